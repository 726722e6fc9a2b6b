package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.BranchShopActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * A bank's home from its cell on tab 7, its shop offers and one offer's detail; the
 * offers of its 刷卡优惠 link, and the branch row of an offer with two branches.
 */
@RunWith(RobolectricTestRunner.class)
public class BankHomeTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void bankHomeLeadsToItsShopOffersAndTheirDetail() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);

		BankRun.bankCell(interestHome, R.id.banks_layout, "东方银行").performClick();
		BankHomeActivity bankHome = BankRun.next(interestHome, BankHomeActivity.class);
		String home = AppRun.texts(bankHome);
		assertTrue(home, home.contains("东方银行\n上海\n"));
		assertTrue(home, home.contains("刷卡优惠\nVIP尊享\n火锅专享\n机场贵宾厅\n办卡有礼\n"));
		assertTrue(home, home.contains("3个卡优惠活动\n东方银行储蓄卡加油返现\n东方银行储蓄卡\n"));
		assertTrue(home, home.contains("东方银行信用卡周五美食半价\n"));
		assertTrue(home, !home.contains("长江银行周末超市满减"));

		bankHome.findViewById(R.id.tv_shop_interest).performClick();
		ShopInterestActivity shops = BankRun.next(bankHome, ShopInterestActivity.class);
		ListView list = (ListView) shops.findViewById(R.id.shop_list_view);
		// the bank's 13 offers in 上海, nearest first, then the "last page" footer
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("大光明影院(旗舰店)\n387米\n[东方银行]刷东方银行金卡、东方银行储蓄卡享8折\n电影\n", BankRun.rowTexts(list, 0));
		assertTrue(BankRun.rowTexts(list, 13).startsWith("更新于"));
		// picture mode is on by default, so the row shows its logo
		assertEquals(View.VISIBLE, BankRun.row(list, 0).findViewById(R.id.iv_shop_logo).getVisibility());

		BankRun.clickRow(list, 0);
		ShopInterestDetailActivity detail = BankRun.next(shops, ShopInterestDetailActivity.class);
		String texts = AppRun.texts(detail);
		assertTrue(texts, texts.contains("大光明影院\n电影\n上海市黄浦区南京东路路17号\n优惠对象：东方银行金卡、东方银行储蓄卡\n"));
		assertTrue(texts, texts.contains("温馨提示：节假日通用，请提前预约。"));

		// the link's list has no search bar or filters, which need the parameters it lacks
		BankRun.shortcut(bankHome, "刷卡优惠").performClick();
		ShopInterestActivity linked = BankRun.next(bankHome, ShopInterestActivity.class);
		assertEquals(View.GONE, linked.findViewById(R.id.sortSearchLayout).getVisibility());
		ListView linkedList = (ListView) linked.findViewById(R.id.shop_list_view);
		int hotpot = 0;
		while (!BankRun.rowTexts(linkedList, hotpot).startsWith("川味坊火锅")) {
			hotpot++;
		}
		BankRun.clickRow(linkedList, hotpot);
		ShopInterestDetailActivity branches = BankRun.next(linked, ShopInterestDetailActivity.class);
		assertEquals("川味坊火锅(2家分店)",
				((TextView) branches.findViewById(R.id.tv_address)).getText().toString());
		branches.findViewById(R.id.address_layout).performClick();
		String branchList = AppRun.texts(BankRun.next(branches, BranchShopActivity.class));
		assertTrue(branchList, branchList.contains("上海市徐汇区徐家汇路10号") && branchList.contains("上海市徐汇区宜山路700号"));
	}
}
