/*
 * Starts at the home screen and taps city 1's first banner to reach PlazaHomeActivity for plaza
 * 101. It then opens the plaza's fourth block, labelled "其他优惠" (other offers). The test checks
 * that OtherPreferentialActivity lists the plaza's shops with the nearby list's rows and that a
 * row opens the shop's detail. The PlazaRun helpers build each screen from the recorded intent, as
 * PersonalRun does.
 */
package com.solrano.kkou.plazasales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.nearby.NearbyDetailActivity;
import com.solrano.kkou.nearby.OtherPreferentialActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Plaza 101's SERVICE block (其他优惠) lists the shops in that plaza with the nearby list's
 * rows; a row opens the shop's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherPreferentialTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void serviceBlockListsThePlazasShops() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		// the first banner of city 1: PLAZA_HOME,101
		((ViewGroup) screen.getCurrentActivity().findViewById(R.id.adv_view_pager)).findViewWithTag(0).performClick();
		PlazaHomeActivity home = PlazaRun.next(PlazaHomeActivity.class);
		// tv_block_4 is the block labelled "其他优惠"; its label sits in a child tv_unit.
		assertEquals("其他优惠", ((TextView) home.findViewById(R.id.tv_block_4).findViewById(R.id.tv_unit)).getText().toString());
		home.findViewById(R.id.tv_block_4).performClick();
		OtherPreferentialActivity others = PlazaRun.next(OtherPreferentialActivity.class);

		assertEquals("其他优惠", ((TextView) others.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, others.findViewById(R.id.filter_bar_layout).getVisibility());
		ListView list = (ListView) others.findViewById(R.id.nearby_list_view);
		// The adapter holds one more item than the 2 shops counted in the expression.
		assertEquals(2 + 1, list.getAdapter().getCount());
		String rows = PlazaRun.rows(list);
		assertTrue(rows, rows.startsWith("川味坊火锅(徐家汇店)\n"));
		// Shown rows read as name, average price per person ("人均"), then category, one per line.
		assertTrue(rows, rows.contains("徐家汇电影城\n人均 ￥65\n影院\n"));
		// No row may mention 静安; that district name does not belong to this plaza's shops.
		assertFalse(rows, rows.contains("静安"));

		// Index 1 is the second adapter row; its detail id 28 arrives as a string extra.
		PlazaRun.clickRow(list, 1);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NearbyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("28", detail.getStringExtra("com.solrano.kkou.nearby_detail_id"));
	}
}
