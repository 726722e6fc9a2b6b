/*
 * Horizontally scrolling strip that builds every adapter view at once into a single horizontal
 * LinearLayout, with no view recycling, and reports taps as item positions. setAdapter appends
 * views to whatever the container already holds. Each view's click handler reads
 * mItemClickListener at tap time, so the listener may be set before or after the adapter.
 */
package com.solrano.kkou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.solrano.kkou.adapter.HSVGalleryAdapter;

public class HSVGallery extends HorizontalScrollView {
	private LinearLayout container;
	private HSVGalleryAdapter mApdater;
	private Context mContext;

	public HSVGallery(Context context) {
		this(context, null);
	}

	public HSVGallery(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.horizontalScrollViewStyle);
	}

	public HSVGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private OnGalleryClickListener mItemClickListener;

	public void setOnGalleryClickListener(OnGalleryClickListener listener) {
		this.mItemClickListener = listener;
	}

	public void setAdapter(HSVGalleryAdapter mAdapter) {
		this.mApdater = mAdapter;
		for (int i = 0; i < mApdater.getCount(); i++) {
			final int position = i;
			// Called with no convertView and no parent, so the adapter must build each view from
			// scratch. The 10 px left and right padding then replaces any the view had.
			View view = mAdapter.getView(i, null, null);
			view.setPadding(10, 0, 10, 0);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onClick(position);
					}
				}
			});
			container.addView(view, view.getLayoutParams());
		}
	}

	public interface OnGalleryClickListener {
		public void onClick(int position);
	}
}
