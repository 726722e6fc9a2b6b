/*
 * Opens the brand list of plaza 102 straight from an intent and checks the empty case. The server
 * gives no brand activities for that plaza, so the list should show its no-records view with its
 * message. The screen's texts are polled until that message appears or the time runs out.
 */
package com.solrano.kkou.brands;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.PlazaBrandActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * PlazaBrandActivity's check: a plaza without brand activities shows the no-records view.
 */
@RunWith(RobolectricTestRunner.class)
public class PlazaBrandEmptyTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void emptyBrandListShowsNoRecords() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();

		Intent block = new Intent(screen.getCurrentActivity(), PlazaBrandActivity.class)
				.putExtra("com.solrano.kkou.plaza_branch_id", 102L);
		PlazaBrandActivity brands = Robolectric.buildActivity(PlazaBrandActivity.class, block).setup().get();
		// Returns after at most 10 s even if the message never appears; the assertions below then
		// fail.
		BrandRun.waitFor(brands, "没有找到相关记录");

		TextView noRecords = (TextView) brands.findViewById(R.id.no_records_layout);
		// The no-records view has to be visible and not only present in the layout.
		assertEquals(View.VISIBLE, noRecords.getVisibility());
		assertEquals("没有找到相关记录", noRecords.getText().toString());
	}
}
