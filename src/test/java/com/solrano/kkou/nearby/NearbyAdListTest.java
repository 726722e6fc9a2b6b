/*
 * Starts from the home screen against a seeded server and moves the banner pager to its fourth
 * item. Tapping that banner records an intent for NearbyADListActivity, which the test builds by
 * hand. After the list loads, the test checks the title, the number of shops, the first shop and
 * that one shop is absent. It then opens NearbyADMapActivity from the title button and checks that
 * the index label covers all seven shops.
 */
package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.map.NearbyADMapActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The home banner's NEARBY_LIST link opens the shops of its URL (those with coupons),
 * titled with the banner's text; its map button opens the map of that list.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyAdListTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void bannerLinkListsTheShopsOfItsUrl() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		// the fourth banner of city 1 in the seed
		ViewPager pager = (ViewPager) screen.getCurrentActivity().findViewById(R.id.adv_view_pager);
		// The page is made current first so the pager builds it; findViewWithTag(3) below expects
		// each page to be tagged with its index.
		pager.setCurrentItem(3);
		// The wait lets the page switch settle before the view lookup.
		AppRun.run(300);
		View banner = pager.findViewWithTag(3);
		banner.performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NearbyADListActivity.class.getName(), next.getComponent().getClassName());
		NearbyADListActivity ad = Robolectric.buildActivity(NearbyADListActivity.class, next).setup().get();
		// The list loads asynchronously, so the rows are read only after a 1500 ms wait.
		AppRun.run(1500);

		assertEquals("附近优惠券商家", ((TextView) ad.findViewById(R.id.title)).getText().toString());
		ListView list = ((PullToRefreshListView) ad.findViewById(R.id.nearby_list_view)).getRefreshableView();
		List<String> names = NearbyRun.shopNames(list);
		// the Shanghai shops with coupons, nearest first
		assertEquals(names.toString(), 7, names.size());
		assertEquals("潮衣馆", names.get(0));
		assertTrue(names.toString(), !names.contains("数码广场"));

		ad.findViewById(R.id.title_right).performClick();
		next = shadowOf(ad).getNextStartedActivity();
		assertEquals(NearbyADMapActivity.class.getName(), next.getComponent().getClassName());
		NearbyADMapActivity map = Robolectric.buildActivity(NearbyADMapActivity.class, next).setup().get();
		AppRun.run(500);
		// "第1-7家" means all seven listed shops fit on the map's first page.
		assertEquals("第1-7家", ((TextView) map.findViewById(R.id.tv_index_show)).getText().toString());
	}
}
