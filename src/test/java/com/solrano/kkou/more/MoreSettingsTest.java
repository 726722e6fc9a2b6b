/*
 * Opens the place picker map in map mode, triggers its set-server-URL menu item, and edits the
 * server URL preference in the settings screen that item starts. The new value must land in
 * default shared preferences under Config.KEY_SERVER_URL and come back from Config.getBaseURL. The
 * edit dialog is opened by clicking position 0 of the preference list, so the URL preference must
 * be the first entry.
 */
package com.solrano.kkou.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.PreferencesActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.map.SinglePointMapActivity;

import kkou.server.KKouServer;

/**
 * The menu key on a map screen opens the settings; a new server URL is kept, and the app
 * reads it (its command URLs take it when their classes load, i.e. from the next start).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@SuppressWarnings("deprecation")
	@Test
	public void mapMenuSetsTheServerUrl() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		AppRun.launch();

		// the place picker as the address management screen opens it
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), SinglePointMapActivity.class)
				.putExtra("com.solrano.kkou.map_mode", true);
		// Built directly instead of through navigation; setup drives it through create, start and
		// resume.
		SinglePointMapActivity map = Robolectric.buildActivity(SinglePointMapActivity.class, pick).setup().get();

		// RoboMenu lets the test fill and query the options menu without a menu key or an action
		// bar.
		Menu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		MenuItem setServerUrl = menu.findItem(R.id.setServerUrl);
		assertEquals(MoreRun.string(R.string.set_server_url), setServerUrl.getTitle().toString());
		map.onOptionsItemSelected(setServerUrl);
		PreferencesActivity settings = MoreRun.next(PreferencesActivity.class);

		EditTextPreference serverUrl = (EditTextPreference) settings.findPreference(Config.KEY_SERVER_URL);
		assertEquals(MoreRun.string(R.string.set_server_url), serverUrl.getTitle().toString());
		// Position 0 of the list is the server URL preference; clicking it opens its edit dialog.
		settings.getPreferenceScreen().onItemClick(settings.getListView(), null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// The edit field starts with the current URL, the one pointAt set before launch.
		assertEquals(server.getBaseURL(), serverUrl.getEditText().getText().toString());
		serverUrl.getEditText().setText("http://127.0.0.1:9099");
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the button's preference write has run before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("http://127.0.0.1:9099", PreferenceManager.getDefaultSharedPreferences(
				RuntimeEnvironment.getApplication()).getString(Config.KEY_SERVER_URL, null));
		assertEquals("http://127.0.0.1:9099", Config.getBaseURL());
	}
}
