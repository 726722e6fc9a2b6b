/*
 * Checks that clearing the cache from the More tab first shows a confirmation dialog, and only
 * removes the files under the app's images cache directory once its left button is clicked.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;

import kkou.server.KKouServer;

/**
 * More → 清除缓存 asks first, then empties the image cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreCacheClearTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void clearCacheAsksThenEmptiesTheImageCache() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		MoreActivity more = MoreRun.openMore(AppRun.launch());
		// home's pictures were cached on the way
		File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
		// Launching and opening More has already filled the cache, so the zero count at the end
		// means files were removed, not that none existed.
		assertTrue(images.list().length > 0);

		more.findViewById(R.id.cache_clear).performClick();
		Dialog ask = MoreRun.dialog(MoreRun.string(R.string.clear_cache_confirm));
		// Still non-empty while the dialog is up: showing it must not clear anything.
		assertTrue(images.list().length > 0);
		// btn_left is the confirming button of the common dialog, as in the log-off and unbind
		// tests.
		ask.findViewById(R.id.btn_left).performClick();

		assertEquals(0, images.list().length);
	}
}
