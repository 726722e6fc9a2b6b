/*
 * Opens the about screen from the More tab and checks its title, its version label and the intro
 * that grows past two lines when the stretch icon is clicked. It also checks the view intent the
 * website link starts and the toast the follow action shows. All checks run against one launched
 * app and a local server shared by the class.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
 * More → 关于我们 shows the version, an intro that opens out, the website, and follows on QQ.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAboutTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void aboutShowsTheVersionAndItsLinks() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());

		more.findViewById(R.id.about_us).performClick();
		// MoreRun.next takes the intent the click started, checks its target class and builds that
		// activity fully.
		HelpAboutActivity about = MoreRun.next(HelpAboutActivity.class);
		assertEquals(MoreRun.string(R.string.about_us),
				((TextView) about.findViewById(R.id.title)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		TextView intro = (TextView) about.findViewById(R.id.about_us_content);
		// The collapsed intro is capped at two lines; the stretch click only has to raise that
		// cap, not set it to any particular value.
		assertEquals(2, intro.getMaxLines());
		about.findViewById(R.id.icon_stretch).performClick();
		assertTrue(intro.getMaxLines() > 2);

		about.findViewById(R.id.tv_kkou_url).performClick();
		// The link opens no in-app screen: it starts an ACTION_VIEW intent, which Robolectric
		// records instead of running.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());

		about.findViewById(R.id.tv_at_qq).performClick();
		// Waits 300 ms through AppRun.run before reading the toast, since the follow result
		// arrives after the click.
		AppRun.run(300);
		assertEquals(MoreRun.string(R.string.focus_us_success), ShadowToast.getTextOfLatestToast());
	}
}
