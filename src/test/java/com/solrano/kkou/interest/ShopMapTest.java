package com.solrano.kkou.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapTaps;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.map.ListDataMapActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The shop offer list's map mode: the branches of a bank's shop offers on the map, from the list's title button.
 * The navigate chooser on a pin's popup: the no-map tip, then an installed map app that gets
 * the direction.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopMapTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void shopOffersShowOnTheMapAndNavigate() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		InterestHomeNewActivity interestHome = BankRun.openInterestHome(screen);
		BankRun.bankCell(interestHome, R.id.banks_layout, "东方银行").performClick();
		BankHomeActivity bankHome = BankRun.next(interestHome, BankHomeActivity.class);
		bankHome.findViewById(R.id.tv_shop_interest).performClick();
		ShopInterestActivity shops = BankRun.next(bankHome, ShopInterestActivity.class);

		shops.findViewById(R.id.title_right).performClick();
		ListDataMapActivity map = BankRun.next(shops, ListDataMapActivity.class);
		String texts = AppRun.texts(map);
		assertTrue(texts, texts.contains("地图模式\n"));
		assertTrue(texts, texts.contains("第1-14家\n"));

		// 如家快捷酒店 stands alone; no map app is installed
		MapView mapView = (MapView) map.findViewById(R.id.bMapView);
		GeoPoint shop = new GeoPoint(31230000, 121520000);
		Dialog chooser = navigate(mapView, shop);
		texts = AppRun.texts(chooser.getWindow().getDecorView());
		assertTrue(texts, texts.contains("选择地图应用\n"));
		assertTrue(texts, texts.contains("没有可用于导航的地图应用\n"));
		chooser.dismiss();

		PackageInfo autonavi = new PackageInfo();
		autonavi.packageName = "com.autonavi.minimap";
		shadowOf(map.getPackageManager()).installPackage(autonavi);
		chooser = navigate(mapView, shop);
		LinearLayout apps = (LinearLayout) chooser.findViewById(R.id.number_container);
		assertEquals(1, apps.getChildCount());
		assertEquals("高德地图\n", AppRun.texts(apps.getChildAt(0)));
		apps.getChildAt(0).performClick();

		Intent direction = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, direction.getAction());
		assertEquals("com.autonavi.minimap", direction.getPackage());
		assertEquals(Uri.parse("geo:31.230000,121.520000?q=31.230000,121.520000(如家快捷酒店如家快捷酒店总店)"),
				direction.getData());
	}

	/** a tap on the pin, then on its popup's right part, the navigate button: the chooser it opens */
	private static Dialog navigate(MapView mapView, GeoPoint pin) throws InterruptedException {
		MapTaps.tap(mapView, pin, 0, 10);
		AppRun.run(300);
		// the popup, centred 80 px above the pin, is the shop's info (32 px wide under the test's
		// fonts) and the 48 px navigate button right of it
		MapTaps.tap(mapView, pin, 20, 85);
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser != null && chooser.isShowing());
		return chooser;
	}
}
