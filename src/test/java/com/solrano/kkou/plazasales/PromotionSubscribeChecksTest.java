package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Checks of the footer's 订阅 on a promotion's detail, for a logged-in user: a tap before the
 * status has loaded gives loading; a plaza that takes no subscriptions (星光天地静安店) gives
 * cannot_subscribe.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionSubscribeChecksTest {

	private static KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void loadingThenCannotSubscribe() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		screen.findViewById(R.id.ll_login).performClick();
		PlazaRun.loginFor(screen, shadowOf(screen).getNextStartedActivityForResult());

		// tab 6: 星光天地 has one branch, its home opens at once
		screen.findViewById(R.id.sale_promotion).performClick();
		AppRun.run(1500);
		PromotionActivity promotions = (PromotionActivity) screen.getCurrentActivity();
		promotions.findViewById(R.id.title_right).performClick();
		AppRun.run(1500);
		PlazaRun.clickRow((GridView) promotions.findViewById(R.id.gridview_promotion), 2);
		PlazaHomeActivity home = PlazaRun.next(PlazaHomeActivity.class);
		((LinearLayout) home.findViewById(R.id.activity_container)).getChildAt(0).performClick();

		// tapped before the status has come: the server is away while the detail opens
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		int port = Integer.parseInt(server.getBaseURL().substring(server.getBaseURL().lastIndexOf(':') + 1));
		server.stop();
		PromotionDetailActivity detail = Robolectric.buildActivity(PromotionDetailActivity.class, intent).setup().get();
		detail.findViewById(R.id.correct_subscription).performClick();
		assertEquals(detail.getString(R.string.loading), ShadowToast.getTextOfLatestToast());

		server = KKouServer.start(port);
		detail = Robolectric.buildActivity(PromotionDetailActivity.class, intent).setup().get();
		AppRun.run(1500);
		detail.findViewById(R.id.correct_subscription).performClick();
		assertEquals("暂不支持订阅", ShadowToast.getTextOfLatestToast());
		assertEquals("订阅", AppRun.texts(detail.findViewById(R.id.correct_subscription_name)).trim());
	}
}
