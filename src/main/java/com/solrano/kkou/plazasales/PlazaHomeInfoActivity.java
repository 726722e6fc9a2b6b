/*
 * Shows a plaza's introduction, business hours and traffic route, passed as bundle strings by
 * PlazaHomeActivity's second tile. Each section and its divider line are removed when its text is
 * null or empty. The title bar offers only Back; the right view is invisible.
 */
package com.solrano.kkou.plazasales;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;

public class PlazaHomeInfoActivity extends BaseActivity implements OnClickListener {
	private TextView tvHeadTitle;
	private TextView tvHeadBack;
	private TextView tvHeadRight;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.plaza_home_info);
		initUI();
		updateUI();
	}
	private void initUI(){
		setupTitleBar();
	}
	private void setupTitleBar() {
		tvHeadBack = (TextView)findViewById(R.id.title_back);
		tvHeadBack.setOnClickListener(this);
		tvHeadTitle = (TextView)findViewById(R.id.title);
		tvHeadTitle.setText(R.string.plaza_info);
		tvHeadRight = (TextView)findViewById(R.id.title_right);
		tvHeadRight.setVisibility(View.INVISIBLE);
		
	}
	private void updateUI(){
		String intro = null;
		String time = null;
		String traffic = null;
		Intent intent = getIntent();
		// Without extras, all three strings stay null and every section is hidden.
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			intro = bundle.getString("intro");//介绍
			time = bundle.getString("business time");//营业时间
			traffic = bundle.getString("traffic");//交通路线
		}
		setText(findViewById(R.id.tv_intro_detail),intro,findViewById(R.id.intro_layout), findViewById(R.id.intro_line));
		setText(findViewById(R.id.tv_time_content),time,findViewById(R.id.time_layout), findViewById(R.id.time_line));
		setText(findViewById(R.id.tv_traffic_content), traffic, findViewById(R.id.traffic_layout), findViewById(R.id.traffic_line));
	}
	
	/**
	 * GONE removes both the section and its divider from the layout, so no gap is left; the text
	 * view is also cleared.
	 */
	private void setText(View textView, String text, View layout, View line) {
		if (TextUtils.isEmpty(text)) {
			layout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			((TextView)textView).setText("");
		}else{
			layout.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			((TextView)textView).setText(text);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
