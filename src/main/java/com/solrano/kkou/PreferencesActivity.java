package com.solrano.kkou;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 设置服务器地址: edits the server_url preference (R.xml.settings) that Config.getBaseURL() reads.
 * Most command URLs are fixed when their classes load, so a new address fully takes effect on the
 * next start.
 */
public class PreferencesActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
