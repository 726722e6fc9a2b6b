package com.solrano.kkou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * 内置浏览器: shows the page of the extra com.solrano.kkou.wap_link_url, or of
 * com.solrano.kkou.pc_link_url when there is no wap link, under the title of
 * com.solrano.kkou.browser_title. Back goes back in the page history first. Opened from a
 * push (pushmode), the last back opens ScreenManager on the home page instead of closing.
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		setupTitleBar();

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page, not in another browser.
		mWebView.setWebViewClient(new WebViewClient());

		String url = getIntent().getStringExtra("com.solrano.kkou.wap_link_url");
		if (TextUtils.isEmpty(url)) {
			url = getIntent().getStringExtra("com.solrano.kkou.pc_link_url");
		}
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	private void setupTitleBar() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		String title = getIntent().getStringExtra("com.solrano.kkou.browser_title");
		TextView tvTitle = (TextView) findViewById(R.id.title);
		if (TextUtils.isEmpty(title)) {
			tvTitle.setText(R.string.browser);
		} else {
			tvTitle.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (getIntent().getBooleanExtra("pushmode", false)) {
			Intent intent = new Intent(this, ScreenManager.class);
			intent.putExtra("com.solrano.kkou.home_enter_page", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
