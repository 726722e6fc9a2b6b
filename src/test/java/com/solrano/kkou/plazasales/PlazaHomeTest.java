/*
 * Taps the first home banner, whose link is PLAZA_HOME,101, and checks each block of the plaza
 * home it opens. The member block and the info block are followed into their activities, which
 * PlazaRun.next builds from the started intents. The brand, other-offers and coupon blocks are
 * checked only by the intent each one starts: its target class and its extras. All text checks
 * match against the newline-separated texts that AppRun.texts and PlazaRun.rows gather.
 */
package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.ViewPagerBigImageActivity;
import com.solrano.kkou.nearby.OtherPreferentialActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The home banner's PLAZA_HOME link opens the plaza home with its blocks; the
 * member channel (tv_block_1) shows its three pages, the info (tv_block_2) its intro, hours and
 * traffic; the brand, other-offers and KK-coupon blocks start their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaHomeTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void bannerLinkOpensThePlazaHomeAndItsBlocks() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		// the first banner of city 1: PLAZA_HOME,101
		((ViewGroup) screen.getCurrentActivity().findViewById(R.id.adv_view_pager)).findViewWithTag(0).performClick();
		PlazaHomeActivity home = PlazaRun.next(PlazaHomeActivity.class);
		String texts = AppRun.texts(home);
		assertTrue(texts, texts.contains("海棠广场徐家汇店\n上海市徐汇区虹桥路1号"));
		// Five labels appear in this order, ending with KK优惠券; the sixth block is checked at the
		// end to be invisible.
		assertTrue(texts, texts.contains("会员频道\n商场信息\n品牌活动\n其他优惠\nKK优惠券\n"));
		assertTrue(texts, texts.contains("特卖4个\n海棠广场春季焕新季"));

		// member channel: services first, then activities and exclusive offers
		home.findViewById(R.id.tv_block_1).performClick();
		PlazaMemberActivity member = PlazaRun.next(PlazaMemberActivity.class);
		AppRun.run(1000);
		// rows builds every row from the adapter rather than reading drawn children, so rows
		// outside the visible area are checked too.
		String services = PlazaRun.rows((android.widget.ListView) member.findViewById(R.id.service_list));
		assertTrue(services, services.contains("海棠金卡\n免费停车3小时，生日礼遇\n办卡条件：单日消费满2000元"));
		member.findViewById(R.id.tv_label_exclusive).performClick();
		// The exclusive list fills only after its label switches the page, so the loop runs before
		// the rows are read.
		AppRun.run(1500);
		String exclusive = PlazaRun.rows((android.widget.ListView) member.findViewById(R.id.exclusive_list));
		assertTrue(exclusive, exclusive.contains("1F\n蓝鲸\nBLUE WHALE\n会员9折"));
		String categories = AppRun.texts(member.findViewById(R.id.category_container));
		// assertEquals rather than contains: exactly these four category entries, with 全部 first
		// and a trailing newline after the last one.
		assertEquals("全部\n服饰\n化妆品\n运动\n", categories);
		member.findViewById(R.id.tv_label_activity).performClick();
		AppRun.run(1500);
		String activities = PlazaRun.rows((android.widget.ListView) member.findViewById(R.id.activity_list));
		assertTrue(activities, activities.contains("会员日双倍积分"));

		// plaza info
		home.findViewById(R.id.tv_block_2).performClick();
		PlazaHomeInfoActivity info = PlazaRun.next(PlazaHomeInfoActivity.class);
		String infoTexts = AppRun.texts(info);
		assertTrue(infoTexts, infoTexts.contains("海棠广场徐家汇店共七层"));
		assertTrue(infoTexts, infoTexts.contains("10:00 ~ 22:00 (节假日：09:30 ~ 22:30 )"));
		assertTrue(infoTexts, infoTexts.contains("地铁1号线徐家汇站3号口"));

		// brand activity, other offers and KK coupons start their screens for this plaza
		home.findViewById(R.id.tv_block_3).performClick();
		// Robolectric's getNextStartedActivity removes the intent it returns, so each block's
		// intent is read right after that block's click.
		Intent brands = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlazaBrandActivity.class.getName(), brands.getComponent().getClassName());
		// 101 is the plaza id from the banner link; the default of -1 would show up here if the
		// extra were missing.
		assertEquals(101L, brands.getLongExtra("com.solrano.kkou.plaza_branch_id", -1));
		home.findViewById(R.id.tv_block_4).performClick();
		Intent others = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OtherPreferentialActivity.class.getName(), others.getComponent().getClassName());
		assertEquals(101L, others.getLongExtra("com.solrano.kkou.plaza_branch_id", -1));
		home.findViewById(R.id.tv_block_5).performClick();
		Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ViewPagerBigImageActivity.class.getName(), coupons.getComponent().getClassName());
		// The coupon screen receives the plaza's two coupons in the "object list" extra.
		assertEquals(2, coupons.getParcelableArrayListExtra("object list").size());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_block_6).getVisibility());
	}
}
