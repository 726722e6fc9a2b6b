// Stand-in for the Baidu Map SDK's PopupClickListener: told which picture of a PopupOverlay was tapped.
package com.baidu.mapapi.map;

public interface PopupClickListener {

	/** index is the tapped picture's place in the array given to showPopup. */
	void onClickedPopup(int index);
}
