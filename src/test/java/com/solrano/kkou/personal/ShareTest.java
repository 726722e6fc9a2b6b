/*
 * Reaches a merchandise detail through FavoriteTest.openMerchandise and opens the footer's share
 * chooser twice. The first pick signs in to Sina; the second passes the detail's share text to the
 * system chooser. Chooser rows are found by their position in number_container, so the order
 * matters: row 0 is Sina and row 2 is other apps.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.MerchandiseDetailActivity;

import kkou.server.KKouServer;

/**
 * Share from a detail's footer: the chooser offers Sina, QQ and other apps (the WeChat stand-in
 * is not installed); Sina signs in and shares; other apps get the detail's share text.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void shareAMerchandise() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MerchandiseDetailActivity detail = FavoriteTest.openMerchandise(AppRun.launch());

		PersonalRun.click(detail, R.id.share);
		// The chooser dialog appears asynchronously, so the test polls for up to 5 s until it is
		// showing.
		PersonalRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
		Dialog chooser = ShadowDialog.getLatestDialog();
		ViewGroup rows = (ViewGroup) chooser.findViewById(R.id.number_container);
		assertEquals(3, rows.getChildCount());
		assertEquals("新浪微博", ((TextView) rows.getChildAt(0).findViewById(R.id.number)).getText().toString());
		rows.getChildAt(0).performClick();
		PersonalRun.waitFor(() -> "授权成功".equals(PersonalRun.toast()), 5000);

		PersonalRun.click(detail, R.id.share);
		// Each share tap builds a new dialog, so the wait is for a latest dialog that is not the
		// first chooser.
		PersonalRun.waitFor(() -> ShadowDialog.getLatestDialog() != chooser, 5000);
		rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.number_container);
		rows.getChildAt(2).performClick();
		Intent share = PersonalRun.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// ACTION_CHOOSER wraps the real send intent in EXTRA_INTENT. Its text starts with the name
		// and price and ends with the app's signature.
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("青岚特价单品1 ¥199"));
		assertTrue(text, text.endsWith("来自KK优惠"));
	}
}
