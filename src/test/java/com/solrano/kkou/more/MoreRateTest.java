/*
 * Rates the app from the More tab twice. With activity checking on and nothing resolving the
 * market URL, a not-found toast appears. After a resolver is registered for that exact view
 * intent, the same click starts it.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * More → 给我们评分 opens the market, or says there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreRateTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void rateOpensTheMarketOrSaysThereIsNone() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());
		// With checkActivities on, starting an intent that nothing resolves throws instead of
		// being recorded, which sends the first click down the not-found path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Uri market = Uri.parse(MoreRun.string(R.string.kkou_market_url));

		more.findViewById(R.id.comment_software).performClick();
		assertEquals(MoreRun.string(R.string.market_not_found), ShadowToast.getTextOfLatestToast());

		// A made-up package and class are enough; only that the view intent with the market URI
		// resolves matters.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.market";
		store.activityInfo.name = "com.example.market.Details";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store);
		more.findViewById(R.id.comment_software).performClick();

		// This time the start is recorded, carrying the same action and data as the registered
		// intent.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(market, opened.getData());
	}
}
