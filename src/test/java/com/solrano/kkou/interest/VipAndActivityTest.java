/*
 * Drives the app from launch through the interest home into one bank's home screen. It then checks
 * that bank's VIP offer list, one offer's detail and share text, and one activity's detail against
 * data served by a local KKouServer. Each screen is reached by clicking a view and then building
 * the activity that click started, so the steps must run in this order. bankHome stays built and
 * is reused after the VIP screens to open the activity.
 */
package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/** A bank's VIP offers and one's detail, and one of its activities. */
@RunWith(RobolectricTestRunner.class)
public class VipAndActivityTest {

	/**
	 * One server for the whole class; the test reads its address back through getBaseURL instead
	 * of assuming a port.
	 */
	private static final KKouServer server = KKouServer.start(0);

	/**
	 * Runs once after every test in the class, shutting down the shared server.
	 */
	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void bankHomeLeadsToVipOffersAndActivities() throws Exception {
		// Done before launch, as in every test here, so the launched app talks to this class's
		// server.
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "东方银行").performClick();
		BankHomeActivity bankHome = BankRun.next(interestHome, BankHomeActivity.class);

		bankHome.findViewById(R.id.tv_interest_service).performClick();
		VipInterestActivity vip = BankRun.next(bankHome, VipInterestActivity.class);
		ListView list = (ListView) vip.findViewById(R.id.vip_list_view);
		// the bank's three VIP offers, newest first, and the footer
		assertEquals(4, list.getAdapter().getCount());
		// Row 0 is matched whole, so any change in its text layout fails; rows 1 and 2 are matched
		// only by their title prefix.
		assertEquals("道路救援服务\n服务对象：东方银行金卡、白金卡\n有效期：长期有效\n", BankRun.rowTexts(list, 0));
		assertTrue(BankRun.rowTexts(list, 1).startsWith("机场贵宾厅免费使用\n"));
		assertTrue(BankRun.rowTexts(list, 2).startsWith("跨行取款免手续费\n"));

		// Row 1 is the second offer, whose title the assertion above pins down.
		BankRun.clickRow(list, 1);
		VIPInterestDetailActivity vipDetail = BankRun.next(vip, VIPInterestDetailActivity.class);
		String texts = AppRun.texts(vipDetail);
		// The message argument is the whole screen text, so a failure shows what was actually
		// rendered.
		assertTrue(texts, texts.contains("机场贵宾厅免费使用\n东方银行白金卡\n"));
		assertTrue(texts, texts.contains("凭白金卡及当日登机牌每年免费使用贵宾厅6次。\n95501\n访问网站\n"));
		// shared to other apps, the text holds the offer's phone
		vipDetail.findViewById(R.id.share).performClick();
		// Gives the share dialog time to appear before ShadowDialog.getLatestDialog reads its
		// rows.
		AppRun.run(200);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.number_container)).getChildAt(2).performClick();
		Intent share = BankRun.nextIntent(vipDetail);
		// The started intent is a chooser wrapping the real send intent in EXTRA_INTENT, so the
		// text is read one level down.
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("电话：95501"));

		((android.view.ViewGroup) bankHome.findViewById(R.id.activity_container)).getChildAt(1).performClick();
		ActivityInterestDetailActivity activity = BankRun.next(bankHome, ActivityInterestDetailActivity.class);
		texts = AppRun.texts(activity);
		assertTrue(texts, texts.contains("东方银行信用卡周五美食半价\n"));
		assertTrue(texts, texts.contains("上海各合作餐厅\n东方银行信用卡\n每周五持东方银行信用卡在合作餐厅消费享半价优惠，每卡每日限一次。\n95501\n"));
	}
}
