/*
 * Opens search from the home screen and checks three inputs in turn on one SearchActivity. A
 * keyword of spaces gets no suggestions. An empty submit fills the nearby list with 15 shops and
 * leaves KKouDatabase's search history empty. A keyword without matches shows no_records_layout
 * with the no_records0 text.
 */
package com.solrano.kkou.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
 * The search screen's checks: a keyword of only spaces gets no suggestion, an empty search lists
 * every shop but is not saved to the history, a keyword that matches nothing shows no_records0.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchChecksTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void spacesEmptySearchAndNoResults() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		SearchActivity search = SearchRun.openFromHome(AppRun.launch());

		SearchRun.type(search, "   ");
		// The spaces are only typed, not submitted, so just the suggestion list is checked here.
		assertTrue(SearchRun.suggestions(search).isEmpty());

		SearchRun.type(search, "");
		SearchRun.submit(search);
		ListView list = (ListView) search.findViewById(R.id.nearby_list_view);
		assertEquals(15, com.solrano.kkou.nearby.NearbyTestRows.shopNames(list).size());
		// The history is read right after the empty search, so an empty result shows that search
		// saved nothing.
		assertTrue(KKouDatabase.getInstance(RuntimeEnvironment.getApplication()).querySearchHistory().isEmpty());

		SearchRun.type(search, "不存在的商家");
		SearchRun.submit(search);
		TextView noRecords = (TextView) search.findViewById(R.id.no_records_layout);
		assertEquals(View.VISIBLE, noRecords.getVisibility());
		// The text is compared with the no_records0 resource rather than a fixed literal.
		assertEquals(search.getString(R.string.no_records0), noRecords.getText().toString());
	}
}
