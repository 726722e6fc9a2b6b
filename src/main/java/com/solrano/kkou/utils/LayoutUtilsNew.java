/*
 * Inflates title/body detail rows and fills TextViews so that missing text hides the view instead
 * of leaving it blank.
 */
package com.solrano.kkou.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.kkou.R;

public class LayoutUtilsNew {
	
	/**
	 * 创建baseItemNew
	 * @param forwardListener  为null表示点击不调转
	 */
	public static View createTitleBody(Context context,String title,String body, final View.OnClickListener forwardListener, boolean showSeparetor){
		// Inflated with no parent, so the caller must attach the returned row itself.
		View layout = LayoutInflater.from(context).inflate(R.layout.detail_common_item,null);
		
		TextView tvTitle = (TextView)layout.findViewById(R.id.tv_title);
		TextView tvBody = (TextView)layout.findViewById(R.id.tv_body);
		ImageView ivArrow = (ImageView)layout.findViewById(R.id.iv_arrow);
		ImageView ivSeparetor = (ImageView)layout.findViewById(R.id.iv_separator);
		
		if(!TextUtils.isEmpty(title)){
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}else{
			tvTitle.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(body)){
			tvBody.setVisibility(View.VISIBLE);
			tvBody.setText(body);
		}else{
			tvBody.setVisibility(View.GONE);
		}
		
		// An empty title or body is removed with GONE, so the row collapses around the text that
		// remains.
		ivSeparetor.setVisibility(showSeparetor ? View.VISIBLE : View.GONE);
		
		// Only a row with a listener shows the arrow, gets the selector background and becomes
		// clickable. Clicks are forwarded with the row as the view.
		if(forwardListener != null){
			ivArrow.setVisibility(View.VISIBLE);
			layout.setBackgroundResource(R.drawable.grey_dark_selector);
			layout.setClickable(true);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forwardListener.onClick(v);
				}
			});
		}else{
			ivArrow.setVisibility(View.GONE);
		}
		return layout;
	}
	
	public static void setTextViewAndVisible(TextView tv,String info){
		// Uses INVISIBLE, so an empty text keeps its space in the layout, unlike createTitleBody,
		// which uses GONE.
		if(TextUtils.isEmpty(info)){
			tv.setVisibility(View.INVISIBLE);
		}else{
			tv.setVisibility(View.VISIBLE);
			tv.setText(info);
		}
	}
	public static void setTextViewAndVisible(View tv,String info){
		// A null or non-TextView view is ignored, because instanceof is false for null.
		if(tv != null && tv instanceof TextView){
			setTextViewAndVisible((TextView) tv, info);
		}
	}

}
