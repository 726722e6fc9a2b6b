/*
 * Opens the detail of the first promotion on the banner plaza's home and takes its footer 订阅
 * button through the subscribe and cancel flow. The first tap goes to login, and PlazaRun.loginFor
 * hands the login's result back to the detail, which then shows the 订阅时长 dialog. Choosing radio3
 * and confirming gives the 订阅成功 toast and the label 已订阅. A confirmed second tap turns the label
 * back to 订阅.
 */
package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * The footer's 订阅 on a promotion's detail opens login first, then asks the duration and
 * subscribes to the promotion's plaza (已订阅); a second tap cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionSubscribeTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void footerSubscribesToThePlazaAndCancels() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		((ViewGroup) screen.getCurrentActivity().findViewById(R.id.adv_view_pager)).findViewWithTag(0).performClick();
		PlazaHomeActivity home = PlazaRun.next(PlazaHomeActivity.class);
		((LinearLayout) home.findViewById(R.id.activity_container)).getChildAt(0).performClick();
		PromotionDetailActivity detail = PlazaRun.next(PromotionDetailActivity.class);
		TextView order = (TextView) detail.findViewById(R.id.correct_subscription_name);
		// The label starts as 订阅 because no user is logged in yet.
		assertEquals("订阅", order.getText().toString());

		detail.findViewById(R.id.correct_subscription).performClick();
		// Without a login, the tap starts LoginActivity for a result instead of showing the
		// duration dialog.
		ShadowActivity.IntentForResult toLogin = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		PlazaRun.loginFor(detail, toLogin);

		Dialog duration = ShadowDialog.getLatestDialog();
		assertEquals("订阅时长", ((TextView) duration.findViewById(R.id.tv_title)).getText().toString());
		((RadioButton) duration.findViewById(R.id.radio3)).setChecked(true);
		duration.findViewById(R.id.btn_left).performClick();
		// waitFor runs the loop in steps of 100 ms, at most 100 times, until the toast shows; it
		// fails after about 10 s.
		PlazaRun.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已订阅", order.getText().toString());
		AppRun.run(1000); // the status that follows brings the subscription's id

		// a second tap cancels, once confirmed
		detail.findViewById(R.id.correct_subscription_icon).performClick();
		// Cancelling is tapped on correct_subscription_icon, and its confirm text is the same one
		// the plaza follow uses.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定取消关注吗？", ((TextView) confirm.findViewById(R.id.tv_body)).getText().toString());
		confirm.findViewById(R.id.btn_left).performClick();
		// The loop keeps running until the label reads 订阅 again, so the test ends only once the
		// cancel has taken effect.
		PlazaRun.waitFor(() -> "订阅".contentEquals(order.getText()));
	}
}
