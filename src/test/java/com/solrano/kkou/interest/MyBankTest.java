/*
 * Follows the my-bank flow: a bank is marked in the status screen and a card is added through a
 * two-page picker. The shop offer list in my-interest mode must then hold offers of those two
 * banks only. BankRun.next returns only the activity, so screens whose changes must show on return
 * are rebuilt through an ActivityController, which lets the test pause and resume them. Each later
 * step relies on the state the earlier steps leave behind.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewAnimator;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.personal.AddInterestCardActivity;
import com.solrano.kkou.personal.MyInterestSettingsActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * From "my bank": a bank added in my bank status, a card added to my cards, and the shop
 * offers of "my interest" mode that they filter.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBankTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void addedBankAndCardFilterMyShopOffers() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "我的银行").performClick();
		MyBankHomeActivity myBank = BankRun.next(interestHome, MyBankHomeActivity.class);
		// This rebuilds the screen from the same intent to gain a controller. From here on, myBank
		// names the new instance, not the one BankRun.next built.
		ActivityController<MyBankHomeActivity> myBankController = Robolectric.buildActivity(
				MyBankHomeActivity.class, myBank.getIntent()).setup();
		myBank = myBankController.get();

		// my bank status: 长江银行 in, then "finish"
		BankRun.bankCell(myBank, R.id.my_card_table, "添加银行").performClick();
		MyBankStatusActivity status = BankRun.next(myBank, MyBankStatusActivity.class);
		ViewGroup banks = (ViewGroup) status.findViewById(R.id.interest_card_list);
		assertEquals(3, banks.getChildCount());
		// Child 1 is 长江银行, the bank that the checks below expect to have been added.
		banks.getChildAt(1).performClick();
		// The list is looked up again after the tap, before its added marker is read.
		banks = (ViewGroup) status.findViewById(R.id.interest_card_list);
		assertEquals(View.VISIBLE, banks.getChildAt(1).findViewById(R.id.iv_added).getVisibility());
		status.findViewById(R.id.title_right).performClick();
		assertTrue(status.isFinishing());
		// The home is paused and resumed before its grid is searched again. bankCell throws if no
		// cell shows 长江银行.
		myBankController.pause().resume();
		BankRun.bankCell(myBank, R.id.my_card_table, "长江银行");

		// my cards: add 东方银行 through the card picker
		myBank.findViewById(R.id.my_interest).performClick();
		// BankRun.nextIntent is used here instead of next, so that this screen also gets a
		// controller for the resume below.
		ActivityController<MyInterestSettingsActivity> cardsController = Robolectric.buildActivity(
				MyInterestSettingsActivity.class, BankRun.nextIntent(myBank)).setup();
		MyInterestSettingsActivity cards = cardsController.get();
		assertEquals("长江银行\n", AppRun.texts(cards.findViewById(R.id.interest_card_list)));
		cards.findViewById(R.id.add_interest_card).performClick();
		AddInterestCardActivity add = BankRun.next(cards, AddInterestCardActivity.class);
		ViewAnimator pages = (ViewAnimator) add.findViewById(R.id.view_animator);
		// The animator's current view is the category list. Clicking a category replaces it, so
		// the organisation list is read again from getCurrentView.
		ListView categories = (ListView) pages.getCurrentView();
		assertEquals("银行\n", BankRun.rowTexts(categories, 0));
		BankRun.clickRow(categories, 0);
		ListView organizations = (ListView) pages.getCurrentView();
		assertEquals("东方银行\n", BankRun.rowTexts(organizations, 0));
		BankRun.clickRow(organizations, 0);
		// Picking an organisation finishes the picker with no further step.
		assertTrue(add.isFinishing());
		cardsController.pause().resume();
		assertEquals("长江银行\n东方银行\n", AppRun.texts(cards.findViewById(R.id.interest_card_list)));

		// my shop offers: those of 东方银行 and 长江银行 in 上海, a first page of 15
		myBank.findViewById(R.id.tv_shop_interest).performClick();
		ShopInterestActivity shops = BankRun.next(myBank, ShopInterestActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.shop_list_view);
		// The adapter has 16 entries for a first page of 15 offers, and only the 15 offer rows are
		// read.
		assertEquals(16, list.getAdapter().getCount());
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 15; i++) {
			rows.append(BankRun.rowTexts(list, i));
		}
		assertTrue(rows.toString(), rows.indexOf("[长江银行]") >= 0 && rows.indexOf("[东方银行]") >= 0);
		// 海港银行 was never added, so none of its offers may show.
		assertTrue(rows.toString(), rows.indexOf("[海港银行]") < 0);
	}
}
