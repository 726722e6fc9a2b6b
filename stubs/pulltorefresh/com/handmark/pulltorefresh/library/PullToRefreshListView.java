// Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView that a downward pull at its top refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// As in the library, whose list holds its loading layout as a first, unselectable header
		// row: the app's row clicks arrive one position on.
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}
}
