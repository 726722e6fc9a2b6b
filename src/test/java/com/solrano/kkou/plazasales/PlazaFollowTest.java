package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Following a plaza and its checks: on the plaza home, 关注 without a login opens login first; after the
 * login the duration dialog asks, and closing it with no duration chosen sends nothing; a chosen
 * duration follows the plaza ("已关注"), and a second tap cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaFollowTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void loginThenFollowAndUnfollowThePlaza() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		((ViewGroup) screen.getCurrentActivity().findViewById(R.id.adv_view_pager)).findViewWithTag(0).performClick();
		PlazaHomeActivity home = PlazaRun.next(PlazaHomeActivity.class);
		TextView follow = (TextView) home.findViewById(R.id.title_right);
		assertEquals("关注", follow.getText().toString());

		// without a login, follow opens login first
		follow.performClick();
		ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		PlazaRun.loginFor(home, toLogin);

		// back from the login, the duration dialog; closed with no duration chosen, nothing is sent
		Dialog duration = ShadowDialog.getLatestDialog();
		assertEquals("订阅时长", ((TextView) duration.findViewById(R.id.tv_title)).getText().toString());
		ShadowToast.reset();
		duration.findViewById(R.id.btn_left).performClick();
		AppRun.run(1500);
		assertFalse(duration.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("关注", follow.getText().toString());

		// three months
		follow.performClick();
		duration = ShadowDialog.getLatestDialog();
		((RadioButton) duration.findViewById(R.id.radio1)).setChecked(true);
		duration.findViewById(R.id.btn_left).performClick();
		PlazaRun.waitFor(() -> "已关注".contentEquals(follow.getText()));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		// a second tap cancels, once confirmed
		follow.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定取消关注吗？", ((TextView) confirm.findViewById(R.id.tv_body)).getText().toString());
		confirm.findViewById(R.id.btn_left).performClick();
		PlazaRun.waitFor(() -> "关注".contentEquals(follow.getText()));
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertTrue(!home.isFinishing());
	}
}
