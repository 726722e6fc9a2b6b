/*
 * Runs one search end to end against a KKouServer shared by the class. The app is pointed at the
 * server, search is opened from home and a prefix is typed. The first suggestion is then tapped,
 * and the result list, the stored search history and the filter bar are checked.
 */
package com.solrano.kkou.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.SearchActivity;
import com.torvavia.mvc.database.KKouDatabase;

import kkou.server.KKouServer;

/**
 * From home's search button, a typed prefix brings the server's suggestions, a chosen
 * suggestion finds the shop by name and goes into the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Started once for the whole class, before any test runs.
	 */
	private static final KKouServer server = KKouServer.start(0);

	/**
	 * Stops the shared server after the last test of the class.
	 */
	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void findsAShopByName() throws Exception {
		// pointAt comes before launch, so the app started below talks to this server.
		AppRun.pointAt(server.getBaseURL());
		SearchActivity search = SearchRun.openFromHome(AppRun.launch());

		SearchRun.type(search, "南京路");
		// The order of the suggestions is checked as well as their text.
		assertEquals(Arrays.asList("南京路小笼馆", "南京路服饰"), SearchRun.suggestions(search));

		((LinearLayout) search.findViewById(R.id.suggest_container)).getChildAt(0).performClick();
		AppRun.run(1500);
		ListView list = (ListView) search.findViewById(R.id.nearby_list_view);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The row texts are read through the nearby screen's test helper.
		List<String> names = com.solrano.kkou.nearby.NearbyTestRows.shopNames(list);
		assertEquals(Arrays.asList("南京路小笼馆"), names);
		// The chosen suggestion must be the only history entry.
		assertEquals(Arrays.asList("南京路小笼馆"),
				KKouDatabase.getInstance(RuntimeEnvironment.getApplication()).querySearchHistory());
		assertTrue(search.findViewById(R.id.filter_bar_layout).getVisibility() == View.VISIBLE);
	}
}
