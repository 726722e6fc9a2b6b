// Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView that a downward pull at its top refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// As in the library, the list's first row is a header (its loading layout there), so a
		// row's list position is one more than its adapter position.
		list.addHeaderView(new View(context), null, false);
		return list;
	}
}
