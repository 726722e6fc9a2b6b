package com.solrano.kkou.nearby;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * Steps of the nearby-shop tests: the nearby tab from the sidebar, the shop rows of a list, a tap
 * on a row, a choice in a filter menu.
 */
final class NearbyRun {

	private NearbyRun() {
	}

	/** the sidebar's "nearby" item, then the tab's first page */
	static NearbyListActivity openNearbyTab(ScreenManager screen) throws InterruptedException {
		screen.findViewById(R.id.nearby_shop).performClick();
		AppRun.run(2000);
		return (NearbyListActivity) screen.getCurrentActivity();
	}

	/** the shop names that the list's rows show, in order */
	static List<String> shopNames(ListView list) {
		List<String> names = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.tv_shop_name);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** the row view of a list position, as the list builds it */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** a tap on the list row that shows this shop name */
	static void tapShop(ListView list, String shopName) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.tv_shop_name);
			if (name != null && shopName.equals(name.getText().toString())) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row shows " + shopName + ": " + shopNames(list));
	}

	/** a tap on the row of a filter menu (menu_one or menu_two) that shows this text */
	static void chooseInMenu(View screen, int menuId, String text) {
		ListView menu = (ListView) screen.findViewById(menuId);
		Adapter adapter = menu.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, menu);
			if (text.equals(((TextView) row.findViewById(R.id.text_view)).getText().toString())) {
				AdapterView.OnItemClickListener l = menu.getOnItemClickListener();
				l.onItemClick(menu, row, i, i);
				return;
			}
		}
		throw new AssertionError("no menu row " + text);
	}
}
