/*
 * Checks that a logged-in user with no card, who taps order all in my cards, gets the
 * no_interest_card_tip1 toast.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.personal.MyInterestSettingsActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/** Check of "my cards": "order all" with no card gives its tip (a logged-in user). */
@RunWith(RobolectricTestRunner.class)
public class OrderAllNoCardTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void orderAllWithoutCardsGivesTheTip() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		// Here a user_id in the default preferences marks the user as logged in. It is written
		// with commit before AppRun.launch, so it is stored before the first screen starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("user_id", "7").commit();
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "我的银行").performClick();
		MyBankHomeActivity myBank = BankRun.next(interestHome, MyBankHomeActivity.class);

		myBank.findViewById(R.id.my_interest).performClick();
		MyInterestSettingsActivity cards = BankRun.next(myBank, MyInterestSettingsActivity.class);
		// No card is added anywhere in this test, so the card list is empty when order all is
		// tapped.
		cards.findViewById(R.id.order_all_activity).performClick();
		// The toast is read at once, with no AppRun.run in between, so the tap must raise it
		// synchronously.
		assertEquals(cards.getString(R.string.no_interest_card_tip1), ShadowToast.getTextOfLatestToast());
	}
}
