/*
 * Opens the share settings from the More tab and binds both accounts by clicking their rows. It
 * then clicks the first bound row again and confirms the unbind dialog. The toggles track binding:
 * both start off, both turn on, then only the first turns off, so unbinding one must leave the
 * other bound.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ToggleButton;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.personal.SNSAccountActivity;

import kkou.server.KKouServer;

/**
 * More → 分享设置 binds Sina and QQ through the SNS stand-in and unbinds Sina after asking.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSnsAccountTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void bindBothThenUnbindSinaAfterAsking() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());

		more.findViewById(R.id.share_setting).performClick();
		SNSAccountActivity accounts = MoreRun.next(SNSAccountActivity.class);
		ToggleButton sina = (ToggleButton) accounts.findViewById(R.id.toggleButtonSina);
		ToggleButton qq = (ToggleButton) accounts.findViewById(R.id.toggleButtonQq);
		assertFalse(sina.isChecked());
		assertFalse(qq.isChecked());

		accounts.findViewById(R.id.account_sina).performClick();
		// Each bind finishes after its click, so the test waits before the next click and before
		// reading the toggles.
		AppRun.run(300);
		accounts.findViewById(R.id.account_qq).performClick();
		AppRun.run(300);
		assertTrue(sina.isChecked());
		assertTrue(qq.isChecked());

		// Clicking a bound row asks first instead of unbinding at once; the dialog body names the
		// account being unbound.
		accounts.findViewById(R.id.account_sina).performClick();
		Dialog ask = MoreRun.dialog(MoreRun.string(R.string.unbinding_tip, MoreRun.string(R.string.account_sina)));
		ask.findViewById(R.id.btn_left).performClick();
		AppRun.run(300);
		assertFalse(sina.isChecked());
		assertTrue(qq.isChecked());
	}
}
