/*
 * Checks that the shop offer list opened from my bank, with no card added, shows the
 * no_interest_card_tip text in its no-records view.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/** Check of "my interest" mode of the shop offers: with no card in the pocket it gives its tip. */
@RunWith(RobolectricTestRunner.class)
public class ShopInterestNoCardTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void myShopOffersWithoutCardsGiveTheTip() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "我的银行").performClick();
		MyBankHomeActivity myBank = BankRun.next(interestHome, MyBankHomeActivity.class);

		// Nothing is logged in or added before this tap, so my-interest mode opens with no card to
		// go by.
		myBank.findViewById(R.id.tv_shop_interest).performClick();
		ShopInterestActivity shops = BankRun.next(myBank, ShopInterestActivity.class);
		// no_records_layout is itself the TextView that carries the tip.
		TextView tip = (TextView) shops.findViewById(R.id.no_records_layout);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(shops.getString(R.string.no_interest_card_tip), tip.getText().toString());
	}
}
