package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapTaps;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.map.NearbyMapActivity;

import kkou.server.KKouServer;

/**
 * The nearby tab's map button shows the listed shops as pins, fifteen a page; a pin's
 * popup opens the shop's detail (the detail from a map pin).
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void pinsPagesAndAPinOpensTheDetail() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		NearbyListActivity nearby = NearbyRun.openNearbyTab(AppRun.launch());

		nearby.findViewById(R.id.title_right).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NearbyMapActivity.class.getName(), next.getComponent().getClassName());
		NearbyMapActivity map = Robolectric.buildActivity(NearbyMapActivity.class, next).setup().get();
		AppRun.run(500);
		assertEquals("第1-15家", ((TextView) map.findViewById(R.id.tv_index_show)).getText().toString());

		// the next page loads the rest of the shops
		map.findViewById(R.id.load_next).performClick();
		AppRun.run(1500);
		assertEquals("第16-23家", ((TextView) map.findViewById(R.id.tv_index_show)).getText().toString());
		map.findViewById(R.id.load_back).performClick();
		assertEquals("第1-15家", ((TextView) map.findViewById(R.id.tv_index_show)).getText().toString());

		// 和平西餐厅, the page's last pin, lies on top
		MapView mapView = (MapView) map.findViewById(R.id.bMapView);
		GeoPoint shop = new GeoPoint(31242000, 121488000);
		MapTaps.tap(mapView, shop, 0, 10);
		AppRun.run(300);
		// the popup's left part, the shop's info, stands 80 px above the pin
		MapTaps.tap(mapView, shop, -10, 85);
		next = shadowOf(map).getNextStartedActivity();
		assertEquals(NearbyDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("14", next.getStringExtra("com.solrano.kkou.nearby_detail_id"));
	}
}
