/*
 * Opens the bank-card offers screen from home's channel and checks the order of its text and the
 * three-page banner with its indicator. It also checks the shop list opened by the link on the
 * first banner page.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.widget.AdViewPager;

import kkou.server.KKouServer;

/** Tab 7, the bank-card offers home, opened from home's channel. */
@RunWith(RobolectricTestRunner.class)
public class InterestHomeTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void homeChannelShowsTheBanksAndTheBanner() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);

		String texts = AppRun.texts(interestHome);
		// startsWith fixes the order of the title bar and the bank grid, with 我的银行 before the
		// three banks.
		assertTrue(texts, texts.startsWith("返回\n银行卡优惠\n我的银行\n东方银行\n长江银行\n海港银行\n"));
		AdViewPager banner = (AdViewPager) interestHome.findViewById(R.id.adv_view_pager);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(View.VISIBLE, interestHome.findViewById(R.id.adv_pager_indicator).getVisibility());

		// the banner's CCB-mode link: the bank's hotpot offers
		banner.findViewWithTag(0).performClick();
		ShopInterestActivity shops = BankRun.next(interestHome, ShopInterestActivity.class);
		String list = AppRun.texts(shops);
		assertTrue(list, list.contains("东方银行刷卡满减\n火锅\n"));
		assertTrue(list, list.contains("川味坊火锅(川味坊总店)"));
		assertTrue(list, list.contains("老城厢火锅(旗舰店)"));
		// Only the link's hotpot offers are listed, and 渝香火锅 must not be among them even though it
		// is a hotpot name.
		assertTrue(list, !list.contains("渝香火锅"));
	}
}
