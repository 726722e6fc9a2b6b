// Stand-in for Android-PullToRefresh's ILoadingLayout: the text shown while a list refreshes.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
