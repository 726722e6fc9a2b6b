/*
 * Checks a bank's shop offer list when the kkou.location property is "0,0". Opening the list
 * raises the locating_progress_tip toast, and its rows show no distances.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowToast;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/** Check of the shop offers: sorting by distance without a location gives its toast. */
@RunWith(RobolectricTestRunner.class)
public class ShopInterestNoLocationTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void distanceSortWithoutLocationToasts() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		// The property is set before AppRun.launch, so it is already in place when the first
		// screens start.
		System.setProperty("kkou.location", "0,0");
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "东方银行").performClick();
		BankHomeActivity bankHome = BankRun.next(interestHome, BankHomeActivity.class);

		bankHome.findViewById(R.id.tv_shop_interest).performClick();
		ShopInterestActivity shops = BankRun.next(bankHome, ShopInterestActivity.class);
		assertEquals(shops.getString(R.string.locating_progress_tip), ShadowToast.getTextOfLatestToast());
		// the list still comes, without distances
		String texts = AppRun.texts(shops);
		// Distances end in 米, as the rows in BankHomeTest show, so the absence of "米" at a line's
		// end means no distance was drawn.
		assertTrue(texts, !texts.contains("米\n"));
	}
}
