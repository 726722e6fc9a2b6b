/*
 * Logs in, then changes the portrait through the sidebar header: the choice dialog's album entry,
 * a chooser answered with a content URI, and a crop request answered with a 200×200 bitmap. It
 * then waits for the sidebar to show that bitmap and checks that the server's user record and the
 * app's preferences hold the same uploaded URL under the server's portraits path.
 */
package com.solrano.kkou.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * Change the portrait from the sidebar header: album, crop, upload, new portrait.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void albumPictureBecomesTheSidebarPortrait() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		LoginActivity login = Accounts.openLoginFromSidebar(screen);
		Accounts.login(login, Accounts.PHONE, Accounts.PASSWORD);
		Accounts.returnToMain(screen, login);
		assertEquals("你好，" + Accounts.NICKNAME, Accounts.sidebarName(screen));

		// the device has a crop app
		ComponentName crop = new ComponentName("com.android.gallery", "com.android.camera.CropImage");
		shadowOf(screen.getPackageManager()).addActivityIfNotPresent(crop);
		IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
		cropFilter.addDataType("image/*");
		shadowOf(screen.getPackageManager()).addIntentFilterForActivity(crop, cropFilter);

		// Now that a user is logged in, the same header click opens a choice dialog instead of the
		// login screen.
		screen.findViewById(R.id.ll_login).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) choose.findViewById(R.id.number_container);
		// The text is checked so that a change in the items' order fails here, not at a later
		// step.
		assertEquals("从相册选择", ((TextView) items.getChildAt(1).findViewById(R.id.number)).getText());
		items.getChildAt(1).performClick();

		ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(crop, cropping.intent.getComponent());
		assertEquals(200, cropping.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.rgb(30, 140, 90));
		shadowOf(screen).receiveResult(cropping.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", cropped));

		ImageView portrait = (ImageView) screen.findViewById(R.id.iv_login_portrait);
		// Width 200 tells the new portrait apart from whatever was shown before; up to eight
		// seconds are allowed for the upload and for image loading off the main thread.
		Accounts.waitFor(() -> portrait.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 200, 8000);
		String url = server.userByPhone(Accounts.PHONE).getString("portraitURL");
		assertTrue(url, url.startsWith(server.getBaseURL() + "/portraits/"));
		// The package name plus _preferences in mode 0 is the file that default SharedPreferences
		// use, so this reads the same store as PreferenceManager.
		assertEquals(url, screen.getSharedPreferences(screen.getPackageName() + "_preferences", 0)
				.getString("user_portrait_net_url", ""));
	}
}
