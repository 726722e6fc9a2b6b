/*
 * Sends the push library's "notification opened" broadcast and follows where the app's receiver
 * routes the user. Started activities are read from Robolectric's queue instead of running; only
 * the lottery screen is built, so that its back behaviour can be checked. The single test sends
 * two opens in turn: one with a target, one with extras that are not JSON.
 */
package com.solrano.kkou.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.ernie.ErnieActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * An opened push with a target goes to its screen in push mode, whose back returns to the
 * main screen; a push with malformed extras polls instead, which opens the notice tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void openedPushLandsOnItsTarget() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		AppRun.launch();

		// The target "CHOUJIANG,lottery/v1/text" leads to ErnieActivity, and the part after the
		// comma arrives as the relative-url extra.
		open("{\"title\":\"摇一摇抽大奖\",\"target\":\"CHOUJIANG,lottery/v1/text\"}");
		Intent target = PersonalRun.nextIntent();
		assertEquals(ErnieActivity.class.getName(), target.getComponent().getClassName());
		assertTrue(target.getBooleanExtra("pushmode", false));
		assertEquals("lottery/v1/text", target.getStringExtra("com.solrano.kkou.advertisement.relative.url"));
		ErnieActivity lottery = Robolectric.buildActivity(ErnieActivity.class, target).setup().get();
		AppRun.run(500);
		// In push mode, back starts ScreenManager and finishes the lottery screen, instead of only
		// closing it.
		lottery.onBackPressed();
		Intent back = PersonalRun.nextIntent();
		assertEquals(ScreenManager.class.getName(), back.getComponent().getClassName());
		assertTrue(lottery.isFinishing());

		// When the extras cannot be parsed, the receiver sends the user to the main screen with
		// home_enter_page 2, the notice tab.
		open("{not json");
		Intent polled = PersonalRun.nextIntent();
		assertEquals(ScreenManager.class.getName(), polled.getComponent().getClassName());
		assertEquals(2, polled.getIntExtra("com.solrano.kkou.home_enter_page", -1));
	}

	/** the push stand-in's broadcast for an opened notification */
	private static void open(String extras) throws InterruptedException {
		// The category and setPackage address the app's own receiver; EXTRA_EXTRA carries the
		// push's JSON as a string.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory("com.solrano.kkou")
				.setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		// Running 300 ms lets the receiver finish and record its started intent before the caller
		// reads it.
		AppRun.run(300);
	}
}
