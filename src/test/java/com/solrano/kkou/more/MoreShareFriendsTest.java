/*
 * Opens the recommend-to-friends dialog from the More tab and checks its title and its three rows.
 * It then picks the last row and expects a system chooser wrapping an ACTION_SEND intent whose
 * text is the app's share_kk string.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * Share from the More tab: 推荐给好友 offers Sina, QQ and other apps (WeChat is not installed); other apps get the system share.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreShareFriendsTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void shareTheAppWithOtherApps() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());

		more.findViewById(R.id.share_friends).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		assertEquals(MoreRun.string(R.string.share_to),
				((TextView) chooser.findViewById(R.id.tv_title)).getText().toString());
		ViewGroup rows = (ViewGroup) chooser.findViewById(R.id.number_container);
		// Three rows in this environment; the labels of rows 0 and 2 are checked, row 1 is only
		// counted.
		assertEquals(3, rows.getChildCount());
		assertEquals(MoreRun.string(R.string.account_sina),
				((TextView) rows.getChildAt(0).findViewById(R.id.number)).getText().toString());
		assertEquals(MoreRun.string(R.string.other),
				((TextView) rows.getChildAt(2).findViewById(R.id.number)).getText().toString());

		// Row 2 does not share by itself; it starts the system chooser.
		rows.getChildAt(2).performClick();

		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser holds the real send intent in EXTRA_INTENT, and the shared text is read from
		// that one.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(MoreRun.string(R.string.share_kk), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
