package com.solrano.kkou.accounts;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric has no web engine: this WebView finishes each page it is given, on the main looper
 * after the call, with the callbacks a real page load makes (progress up to 100).
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {

	@Implementation
	@Override
	protected void loadUrl(String url) {
		performSuccessfulPageLoadClientCallbacks();
		super.loadUrl(url);
	}
}
