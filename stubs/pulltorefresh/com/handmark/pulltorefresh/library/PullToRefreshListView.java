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
		// The library puts its loading layout at the top of the list as a header row, so the
		// list's positions run one ahead of the adapter's; callers subtract it.
		ListView list = new ListView(context, attrs);
		list.addHeaderView(new View(context), null, false);
		return list;
	}
}
