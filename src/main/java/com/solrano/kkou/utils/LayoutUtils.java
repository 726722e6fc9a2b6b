/*
 * Builds click listeners that open and close a shared drop-down filter panel in the hosting
 * Activity, fill its one- or two-level lists from FilterItem arrays, and remember the last choice
 * for each filter button. Every getFilterClickEvent overload ends in the eight-argument String
 * version, which looks up filter_layout, menu_one and menu_two by id on each click, so the
 * Activity's layout must contain them. Selections live in the static filterCache, keyed by the
 * button's view id, and are reported through FilterSelectedListener. showFilterLayout and
 * closeFilterLayout toggle the panel and, when showTriangle is set, swap the button's arrow
 * drawable.
 */
package com.solrano.kkou.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.model.FilterItem;

public class LayoutUtils {

	/** 筛选缓存，保存最后一次筛选选择的项 **/
	public static SparseArray<String> filterCache = new SparseArray<String>();
	
	/**
	 * Because filterCache is static, entries outlive the Activity; clearing all of them or one
	 * button's entry makes the next open fall back to the defaults.
	 */
	public static void clearFilterCache(){
		filterCache.clear();
	}
	
	public static void clearFilterCache(int id){
		filterCache.delete(id);
	}
	
	public static void putFilterCache(int viewId, String mask) {
		filterCache.put(viewId, mask);
	}

	public static View.OnClickListener getFilterClickEvent(Activity context,
			TextView filterButton,FilterAdapter.FilterSelectedListener subItemClickListener,
			FilterItem[] menuDataOne,FilterItem[][] menuDataTwo) {
		return getFilterClickEvent(context,filterButton,subItemClickListener,menuDataOne,menuDataTwo,0,100000000);
	}
	
	public static View.OnClickListener getFilterClickEvent(Activity context,
			TextView filterButton,FilterAdapter.FilterSelectedListener subItemClickListener,
			FilterItem[] menuDataOne,FilterItem[][] menuDataTwo, boolean showTriangle) {
		return getFilterClickEvent(context,filterButton,subItemClickListener,menuDataOne,menuDataTwo,0,100000000, showTriangle);
	}

	/**
	 * Only this overload takes the first-level default as a String; the int overloads pass through
	 * String.valueOf.
	 */
	public static View.OnClickListener getFilterClickEvent(Activity context,
			TextView filterButton,FilterAdapter.FilterSelectedListener subItemClickListener,
			FilterItem[] menuDataOne,FilterItem[][] menuDataTwo,String menuOneDefault) {
		return getFilterClickEvent(context,filterButton,subItemClickListener,menuDataOne,menuDataTwo,menuOneDefault,"100000000", true);
	}
	
	public static View.OnClickListener getFilterClickEvent(Activity context,
			TextView filterButton,FilterAdapter.FilterSelectedListener subItemClickListener,
			FilterItem[] menuDataOne,FilterItem[][] menuDataTwo,int menuOneDefault,int menuTwoDefault) {
		return getFilterClickEvent(context,filterButton,subItemClickListener,menuDataOne,menuDataTwo,menuOneDefault,menuTwoDefault, true);
	}
	
	public static View.OnClickListener getFilterClickEvent(Activity context,
			TextView filterButton,FilterAdapter.FilterSelectedListener subItemClickListener,
			FilterItem[] menuDataOne,FilterItem[][] menuDataTwo,int menuOneDefault,int menuTwoDefault, boolean showTriangle) {
		return getFilterClickEvent(context,filterButton, subItemClickListener,menuDataOne, menuDataTwo, String.valueOf(menuOneDefault), String.valueOf(menuTwoDefault), showTriangle);
	}
	
	/**
	 * The two defaults are joined into the cache mask only the first time this button opens the
	 * panel; later opens restore whatever the cache holds.
	 */
	public static View.OnClickListener getFilterClickEvent(final Activity context,
			final TextView filterButton,final FilterAdapter.FilterSelectedListener subItemClickListener,
			final FilterItem[] menuDataOne,final FilterItem[][] menuDataTwo,
			final String menuOneDefault,final String menuTwoDefault,
			final boolean showTriangle) {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// 获取context中默认的控件：最外层的筛选layout，一级和二级菜单
				final View filterLayout = context
						.findViewById(R.id.filter_layout);
				ListView menuOnelv = (ListView) context
						.findViewById(R.id.menu_one);
				ListView menuTwolv = (ListView) context
						.findViewById(R.id.menu_two);

				// 判断是否已经展开菜单
				boolean isExpand = filterLayout.getVisibility() == View.VISIBLE;
				// Closing hides both lists as well as the panel. The clicked view is cast to
				// TextView for the arrow swap, so the listener must be attached to a TextView.
				if (isExpand) {
					// 菜单展开状态，点击此按钮时要收缩菜单
					menuOnelv.setVisibility(View.GONE);
					menuTwolv.setVisibility(View.GONE);
					LayoutUtils.closeFilterLayout(context, (TextView) view,
							filterLayout, showTriangle);
				} else {
					// 菜单收缩状态，点击此按钮时要展开菜单，同时收缩距离筛选布局，并且初始化菜单数据
					filterLayout.findViewById(R.id.menu_container)
							.setVisibility(View.VISIBLE);
					// The panel is shared with the distance filter, so the distance content is
					// hidden before the menus show.
					filterLayout.findViewById(R.id.distance_container)
							.setVisibility(View.GONE);

					// 初始化一级菜单数据
					menuOnelv.setVisibility(View.VISIBLE);
					// 菜单级数：有二级菜单数据时为2，否则为1
					int type = (menuDataTwo != null && menuDataTwo.length >= 1) ? 2 : 1;
					// Two levels are used whenever menuDataTwo has at least one row; a null or
					// empty array gives a single level.
					final FilterAdapter menuAdapterOne = new FilterAdapter(context,0,type);
					menuOnelv.setAdapter(menuAdapterOne);
					menuAdapterOne.setListData(menuDataOne);
					
					// On this button's first open the cache is seeded with the defaults, for
					// example "0|100000000"; after that the stored selection is used.
					if(filterCache.indexOfKey(filterButton.getId()) < 0){
						//如果筛选按钮的缓存中没有改ID的缓存，则插入默认值
						String mask = menuOneDefault + "|" + menuTwoDefault;
						filterCache.put(filterButton.getId(), mask);
					}
					String menuOneIndex = "";
					String menuTwoIndex = "";
					// The mask is split at the first "|": "3|12" gives menuOneIndex "3" and
					// menuTwoIndex "12", while a one-level entry "5" gives "5" and an empty second
					// part. Both parts are the item ids that the list listeners store.
					if(filterCache.indexOfKey(filterButton.getId()) > -1){
						String mask = filterCache.get(filterButton.getId());
						if(!TextUtils.isEmpty(mask)){
							int index = mask.indexOf("|");
							if(index > -1){
								menuOneIndex = mask.substring(0, index);
								menuTwoIndex = mask.substring(index + 1, mask.length());
							}else{
								menuOneIndex = mask;
							}
						}
						menuAdapterOne.setSelectedItem(menuOneIndex);
					}
					if(type == 1){
						// 隐藏二级菜单
						menuTwolv.setVisibility(View.GONE);

						// 一级菜单选中的事件，点击后直接回调
						menuOnelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View arg1, int pos, long arg3) {
								FilterItem item = (FilterItem) parent.getAdapter().getItem(pos);
								// A one-level pick stores the bare id with no "|", then closes the
								// panel and reports the item with a null second item.
								filterCache.put(filterButton.getId(), item.getId());
								menuAdapterOne.setSelectedItem(item.getId());
								
								// 隐藏筛选布局
								LayoutUtils.closeFilterLayout(context,filterButton, filterLayout, showTriangle);
								// 通知外部更新数据--只有一级菜单的选中项
								if (subItemClickListener != null) {
									subItemClickListener.onFilterSelected(item,null);
								}
							}

						});
						
					}else{
						//显示二级菜单
						menuTwolv.setVisibility(View.VISIBLE);
						// 初始化二级菜单内容
						final FilterAdapter menuAdapterTwo = new FilterAdapter(context,1);
						menuTwolv.setAdapter(menuAdapterTwo);
						if(filterCache.indexOfKey(filterButton.getId()) > -1){
							// menuDataTwo is indexed by the first list's selected position, so its
							// rows must line up with menuDataOne. With no selected first item, the
							// second list gets no data.
							int indexPos = menuAdapterOne.getSelectedItemPosition();
							if(indexPos > -1){
								menuAdapterTwo.setListData(menuDataTwo[indexPos]);
							}
							if(!TextUtils.isEmpty(menuTwoIndex)){
								menuAdapterTwo.setSelectedItem(menuTwoIndex);
							}
						}
						
						//一级菜单选中的点击事件
						menuOnelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View arg1, int pos, long arg3) {
								FilterItem item = (FilterItem) parent.getAdapter().getItem(pos);
								String typeId = item.getId();
								// Picking a first-level item only swaps the second list to
								// menuDataTwo[pos] and moves the highlight. Nothing is cached,
								// reported or closed until a second-level item is picked.
								menuAdapterTwo.setListData(menuDataTwo[pos]);
								menuAdapterOne.setSelectedItem(typeId);
							}
						});
						//二级菜单选中的点击事件
						menuTwolv.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent,
									View arg1, int pos, long arg3) {
								FilterItem item = (FilterItem) parent.getAdapter().getItem(pos);
								String typeId = item.getId();
								// Stores "firstId|secondId" from the first adapter's current
								// selection, for example "3|12", which the next open splits to
								// restore both highlights.
								String firstId = menuAdapterOne.getSelectedItem().getId();
								String idStr =  firstId + "|" + typeId;
								menuAdapterTwo.setSelectedItem(typeId);
								
								// 存储最后一次筛选的选中项
								filterCache.put(filterButton.getId(), idStr);
								//隐藏筛选布局
								LayoutUtils.closeFilterLayout(context, filterButton,filterLayout, showTriangle);
								//通知外部更新数据
								if (subItemClickListener != null) {
									subItemClickListener.onFilterSelected(menuAdapterOne.getSelectedItem(),item);
								}
							}
						});
					}

					// 展开或收缩菜单布局
					if (!isExpand) {
						LayoutUtils.showFilterLayout(context, (TextView) view,
								filterLayout, showTriangle);
					} else {
						LayoutUtils.closeFilterLayout(context, (TextView) view,
								filterLayout, showTriangle);
					}
				}
			}
		};
	}

	/**
	 * 距离筛选按钮的公共点击事件
	 */
	public static View.OnClickListener getDistanceClickEvent(
			final Activity context, final TextView filterButton, final boolean showTriangle) {

		return new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// 获取context中最外层的筛选layout
				final View filterLayout = context
						.findViewById(R.id.filter_layout);

				// 隐藏一级二级菜单，显示距离筛选布局
				filterLayout.findViewById(R.id.menu_container).setVisibility(
						View.GONE);
				filterLayout.findViewById(R.id.distance_container)
						.setVisibility(View.VISIBLE);

				// 判断是否已经展开菜单
				boolean isExpand = filterLayout.getVisibility() == View.VISIBLE;

				// 展开或收缩菜单布局
				if (!isExpand) {
					// Toggling depends only on the panel's visibility, not on which content it
					// showed. An open menu panel is therefore closed by this click, after its
					// content has already been swapped to distance.
					LayoutUtils.showFilterLayout(context, (TextView) view,
							filterLayout,showTriangle);
				} else {
					LayoutUtils.closeFilterLayout(context, (TextView) view,
							filterLayout, showTriangle);
				}

			}
		};
	}

	/**
	 * 展开筛选布局
	 */
	public static void showFilterLayout(Activity context,
			final TextView filterButton, final View filterLayout) {
		showFilterLayout(context, filterButton, filterLayout, true);
	}

	/**
	 * 展开筛选布局
	 */
	private static void showFilterLayout(Activity context,
			final TextView filterButton, final View filterLayout, final boolean showTriangle) {
		// The panel is shown first. Then, if showTriangle is set, arrow_up becomes the button's
		// right drawable and the left, top and bottom drawables are set to null.
		filterLayout.setVisibility(View.VISIBLE);
		if(showTriangle) {
			// 按钮的箭头图标反向
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.arrow_up);
			filterButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
		}
	}

	/**
	 * 收缩筛选布局
	 */
	public static void closeFilterLayout(Activity context,
			final TextView filterButton, final View filterLayout) {
		closeFilterLayout(context, filterButton, filterLayout, true);
	}

	/**
	 * 收缩筛选布局
	 */
	public static void closeFilterLayout(Activity context,
			final TextView filterButton, final View filterLayout, final boolean showTriangle) {
		// Mirror of showFilterLayout: arrow_down replaces the right drawable, with the other three
		// set to null, before the panel is hidden.
		if(showTriangle) {
			// 按钮的箭头图标反向
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.arrow_down);
			filterButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
		}
		filterLayout.setVisibility(View.GONE);
	}

}
