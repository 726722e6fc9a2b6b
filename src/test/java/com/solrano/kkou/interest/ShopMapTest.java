package com.solrano.kkou.interest;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.map.ListDataMapActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/** Job 45's map mode: the branches of a bank's shop offers on the map, from the list's title button. */
@RunWith(RobolectricTestRunner.class)
public class ShopMapTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void shopOffersShowOnTheMap() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "东方银行").performClick();
		BankHomeActivity bankHome = BankRun.next(interestHome, BankHomeActivity.class);
		bankHome.findViewById(R.id.tv_shop_interest).performClick();
		ShopInterestActivity shops = BankRun.next(bankHome, ShopInterestActivity.class);

		shops.findViewById(R.id.title_right).performClick();
		ListDataMapActivity map = BankRun.next(shops, ListDataMapActivity.class);
		String texts = BankRun.texts(map);
		assertTrue(texts, texts.contains("地图模式\n"));
		assertTrue(texts, texts.contains("第1-14家\n"));
	}
}
