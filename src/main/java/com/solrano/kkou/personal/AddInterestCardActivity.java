/*
 * Lets the user drill down through a tree of interest data and save one picked item to the local
 * database. The tree comes from the application's basic data and runs through categories,
 * organizations, telecom operators, provinces, card groups and cards. Each level is a ListView
 * page kept in mListViewStack and shown as the last child of the ViewAnimator; push and pop change
 * both together, so they stay in step. A tap on a navigable page turns the chosen node's children
 * into OrderData rows through one of the static get...List helpers and pushes them as a new page.
 * A tap on a bottom-level page stores the item, sets MyInterestSettingsActivity.isNeedToFresh and
 * finishes, while back removes pages until only the first remains and then leaves.
 */
package com.solrano.kkou.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.synevel.smartphonegw.dto.interest.InterestCard;
import cn.synevel.smartphonegw.dto.interest.InterestCardGroup;
import cn.synevel.smartphonegw.dto.interest.InterestOrganization;
import cn.synevel.smartphonegw.dto.interest.InterestOrganizationCategory;
import cn.synevel.smartphonegw.dto.interest.InterestOrganizationOfTelcom;
import cn.synevel.smartphonegw.dto.interest.PlazaMemberCategory;
import cn.synevel.smartphonegw.dto.interest.ProvinceTelcom;

import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.MyInterestModel;
import com.solrano.kkou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 添加感兴趣的卡片
 *
 */
public class AddInterestCardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Root of the tree, read once in loadData; if it is null no page is ever pushed and the screen
	 * stays empty.
	 */
	private List<InterestOrganizationCategory> mInterestOrganizationCategories;
	/**
	 * Same pages as the ViewAnimator children, in the same order; the top is the page on screen,
	 * and onItemClick reads the tapped row from its adapter.
	 */
	private Stack<ListView> mListViewStack;
	private ViewAnimator viewAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_interest_settings_add);

		// Created before loadData, because loadData pushes the first page onto it.
		mListViewStack = new Stack<ListView>();
		initUI();
		loadData();
	}

	private void initUI() {
		setupTitleBar();
		viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);

	}

	private void setupTitleBar() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText(R.string.add_interest_card);
	}

	private void loadData() {
		mInterestOrganizationCategories = getKKApplication().getBasicData().getInterestOrganizationCategories();
		if (mInterestOrganizationCategories != null) {
			// The category page is not bottom-level, so tapping a category navigates instead of
			// saving.
			pushList2NewPage(getIOCategoryList(mInterestOrganizationCategories), false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mListViewStack != null && mListViewStack.peek() != null) {
			// Every page shares this listener, but only the top page is displayed, so position is
			// resolved against the top page's adapter.
			ListView currentPageList = mListViewStack.peek();
			PageAdapter currentAdapter = (PageAdapter) currentPageList.getAdapter();
			if (currentAdapter != null) {
				OrderData orderDate = (OrderData) currentAdapter.getItem(position);
				// The page's flag, fixed when the page was built, decides whether a tap saves or
				// drills deeper; bottom pages are card lists and the organization lists opened
				// straight from a category.
				if (currentAdapter.isBottomLevel) {
					// 增加到我的感兴趣活动
					addInterestCard2Pocket(orderDate.getId(), orderDate.getString(), orderDate.getTag());
				} else {
					Object object = orderDate.getTag();
					if (object instanceof InterestOrganizationCategory) {
						InterestOrganizationCategory category = (InterestOrganizationCategory) object;
						// The category code picks the next level: "TELCOM" opens a navigable page
						// of telecom operators, while "PLAZAUNION" and any other category with
						// organizations opens a bottom-level organization page, where a tap saves
						// the organization itself.
						if ("TELCOM".equals(category.getCode())) {
							pushList2NewPage(getIOTelcomList(category.getInterestOrganizationOfTelcoms()), false);
						} else if ("PLAZAUNION".equals(category.getCode())) {
							pushList2NewPage(getIOList(category.getInterestOrganizations()), true);
						} else if (category != null && category.getInterestOrganizations() != null && category.getInterestOrganizations().size() > 0) {
							pushList2NewPage(getIOList(category.getInterestOrganizations()), true);
						}
					} else if (object instanceof InterestOrganization) {
						InterestOrganization io = (InterestOrganization) object;
						// An organization with card groups shows the groups for further
						// navigation; without groups it shows its cards as a bottom page; with
						// neither, the tap does nothing.
						if (io != null && io.getInterestCardGroupList() != null && io.getInterestCardGroupList().size() > 0)
							pushList2NewPage(getICardGroupList(io.getInterestCardGroupList()), false);// 卡片列表分组
						else if (io.getInterestCardList() != null && io.getInterestCardList().size() > 0) {
							pushList2NewPage(getICardList(io.getInterestCardList()), true);// 卡片列表
						}
					} else if (object instanceof PlazaMemberCategory) {
						PlazaMemberCategory category = (PlazaMemberCategory) object;
						if (category != null && category.getInterestOrganizations() != null && category.getInterestOrganizations().size() > 0) {
							// Unlike a category's own organizations, this page is navigable, so a
							// tap on one of these organizations goes through the
							// InterestOrganization branch above.
							pushList2NewPage(getIOList(category.getInterestOrganizations()), false);
						}
					} else if (object instanceof InterestCardGroup) {
						InterestCardGroup cardGroup = (InterestCardGroup) object;
						if (cardGroup != null && cardGroup.getInterestCard() != null && cardGroup.getInterestCard().size() > 0) {
							pushList2NewPage(getICardList(cardGroup.getInterestCard()), true);// 卡片列表
						}
					} else if (object instanceof InterestOrganizationOfTelcom) {
						InterestOrganizationOfTelcom cardGroup = (InterestOrganizationOfTelcom) object;
						if (cardGroup != null && cardGroup.getProvinceTelcoms() != null && cardGroup.getProvinceTelcoms().size() > 0) {
							// Telecom path: operator, then its provinces, then each province's
							// cards as a bottom page.
							pushList2NewPage(getProvinceTelcomList(cardGroup.getProvinceTelcoms()), false);
						}
					} else if (object instanceof ProvinceTelcom) {
						ProvinceTelcom proviceTelcom = (ProvinceTelcom) object;
						if (proviceTelcom != null && proviceTelcom.getInterestCards() != null && proviceTelcom.getInterestCards().size() > 0) {
							pushList2NewPage(getICardList(proviceTelcom.getInterestCards()), true);// 卡片列表
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the top page from both the stack and the animator; with an empty stack nothing
	 * happens.
	 */
	public void popPage() {
		if (!mListViewStack.isEmpty()) {
			ListView listView = mListViewStack.pop();
			viewAnimator.removeView(listView);
		}
	}

	public void pushPage(ListView listView) {
		// The contains check keeps a page from being stacked twice; after adding, the new last
		// child is displayed, so the animator index equals the stack position.
		if (listView != null && !mListViewStack.contains(listView)) {
			mListViewStack.push(listView);
			viewAnimator.addView(listView);
			viewAnimator.setDisplayedChild(viewAnimator.getChildCount() - 1);
		}
	}

	public boolean isTopPage() {
		// True with zero or one page, so back on the first page leaves the activity instead of
		// emptying it.
		return mListViewStack == null || mListViewStack.size() <= 1;
	}

	/**
	 * popup the top view
	 */
	private void goPreviousPage() {
		// The previous page is displayed before the top one is removed; with 3 pages, child 1 is
		// shown and then child 2 is popped, so the view being removed is never the displayed one.
		int viewCount = viewAnimator.getChildCount();
		// when not at top level
		if (!isTopPage()) {
			// switch slider to display previous position
			viewAnimator.setDisplayedChild(viewCount - 2);
			popPage();
		} else {
			// when at top level
			super.onBackPressed();
		}
	}

	/**
	 * display data list to a new ListView
	 *
	 * @param dataList
	 * @param isBottomLevel
	 */
	private void pushList2NewPage(List<OrderData> dataList, boolean isBottomLevel) {
		// A null or empty child list pushes nothing, and the user stays on the current page.
		if (dataList != null && dataList.size() > 0) {
			ListView newPageList = new ListView(this);
			newPageList.setDivider(getResources().getDrawable(R.drawable.listitem_divide));
			newPageList.setCacheColorHint(getResources().getColor(R.color.background_default));
			newPageList.setSelector(R.drawable.list_item_bg_white_blue);
			newPageList.addStatesFromChildren();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			newPageList.setLayoutParams(params);
			// The flag drives both the arrow on each row and whether a tap saves in onItemClick.
			PageAdapter newPageAdapter = new PageAdapter(isBottomLevel);
			newPageList.setAdapter(newPageAdapter);
			newPageAdapter.setDateList(dataList);
			newPageList.setOnItemClickListener(this);
			// add the generated list to the slider
			pushPage(newPageList);
		}
	}

	@Override
	public void onBackPressed() {
		// Both the device back key and the title back button go through the page stack.
		goPreviousPage();
	}

	private void addInterestCard2Pocket(String id, String name, Object tag) {
		// Only InterestCard and InterestOrganization objects reach this from bottom pages; a card
		// fills cardId and logo, anything else is stored as organizationId; a null tag saves
		// nothing and keeps the screen open.
		if (tag != null) {
			MyInterestModel interest = new MyInterestModel();
			if (tag instanceof InterestCard) {
				interest.cardId = id;
				interest.logoUrl = ((InterestCard) tag).getMobileImgPath();
			} else {
				interest.organizationId = id;
			}
			interest.name = name;
			KKouDatabase.getInstance(this).insertInterestCard2Pocket(interest);
			// Makes the settings screen re-read the database on its next onResume, after finish
			// returns to it.
			MyInterestSettingsActivity.isNeedToFresh = true;
			finish();
		}
	}

	/**
	 * Each helper wraps every source item, in order, as an OrderData with its id as a string, its
	 * display name and the source object as tag; the tag's class selects the branch in
	 * onItemClick.
	 */
	private static List<OrderData> getIOCategoryList(List<InterestOrganizationCategory> pagnatedList) {
		List<OrderData> orderList = new ArrayList<OrderData>();
		for (int i = 0; i < pagnatedList.size(); i++) {
			InterestOrganizationCategory category = (pagnatedList.get(i));
			OrderData temp = new OrderData();
			temp.setId(String.valueOf(category.getId())).setString(category.getName());
			temp.setTag(category);
			orderList.add(temp);
		}
		return orderList;
	}

	private static List<OrderData> getIOList(List<InterestOrganization> pagnatedList) {
		List<OrderData> orderList = new ArrayList<OrderData>();
		for (int i = 0; i < pagnatedList.size(); i++) {
			InterestOrganization io = (InterestOrganization) (pagnatedList.get(i));
			OrderData temp = new OrderData();
			temp.setId(String.valueOf(io.getId())).setString(io.getName());
			temp.setTag(io);
			orderList.add(temp);
		}
		return orderList;
	}

	private static List<OrderData> getIOTelcomList(List<InterestOrganizationOfTelcom> pagnatedList) {
		List<OrderData> orderList = new ArrayList<OrderData>();
		for (int i = 0; i < pagnatedList.size(); i++) {
			InterestOrganizationOfTelcom iot = (InterestOrganizationOfTelcom) (pagnatedList.get(i));
			OrderData temp = new OrderData();
			temp.setId(String.valueOf(iot.getId())).setString(iot.getName());
			temp.setTag(iot);
			orderList.add(temp);
		}
		return orderList;
	}

	private static List<OrderData> getProvinceTelcomList(List<ProvinceTelcom> pagnatedList) {
		List<OrderData> orderList = new ArrayList<OrderData>();
		for (int i = 0; i < pagnatedList.size(); i++) {
			ProvinceTelcom pt = (ProvinceTelcom) (pagnatedList.get(i));
			OrderData temp = new OrderData();
			// Province rows take the parent organization's id and the sub-organization's name as
			// label.
			temp.setId(String.valueOf(pt.getInterestOrganizationId())).setString(pt.getSubOrginazationName());
			temp.setTag(pt);
			orderList.add(temp);
		}
		return orderList;
	}

	private static List<OrderData> getICardGroupList(List<InterestCardGroup> pagnatedList) {
		List<OrderData> orderList = new ArrayList<OrderData>();
		for (int i = 0; i < pagnatedList.size(); i++) {
			InterestCardGroup io = (InterestCardGroup) (pagnatedList.get(i));
			OrderData temp = new OrderData();
			temp.setId(String.valueOf(io.getId())).setString(io.getGroupName());
			temp.setTag(io);
			orderList.add(temp);
		}
		return orderList;
	}

	private static List<OrderData> getICardList(List<InterestCard> pagnatedList) {
		List<OrderData> orderList = new ArrayList<OrderData>();
		for (int i = 0; i < pagnatedList.size(); i++) {
			InterestCard io = (InterestCard) (pagnatedList.get(i));
			OrderData temp = new OrderData();
			temp.setId(String.valueOf(io.getId())).setString(io.getName());
			temp.setTag(io);
			orderList.add(temp);
		}
		return orderList;
	}

	private static List<OrderData> getPlazaMemberCategoryList(List<PlazaMemberCategory> pagnatedList) {
		List<OrderData> orderList = new ArrayList<OrderData>();
		for (int i = 0; i < pagnatedList.size(); i++) {
			PlazaMemberCategory category = (PlazaMemberCategory) (pagnatedList.get(i));
			OrderData temp = new OrderData();
			temp.setId(String.valueOf(category.getId())).setString(category.getName());
			temp.setTag(category);
			orderList.add(temp);
		}
		return orderList;
	}

	/**
	 * Adapter for one page; it holds its own copy of the rows and the page's level flag.
	 */
	private class PageAdapter extends BaseAdapter {

		private List<OrderData> dataList = new ArrayList<OrderData>();
		private boolean isBottomLevel;

		public PageAdapter(boolean isBottomLevel) {
			this.isBottomLevel = isBottomLevel;
		}

		/**
		 * Copies into the adapter's list, so a null or empty list gives an empty page.
		 */
		public void setDateList(List<OrderData> list) {
			dataList.clear();
			if (list != null && list.size() > 0) {
				dataList.addAll(list);
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView viewHolder;
			// Rows are plain TextViews built in code; a recycled row is reused as is and only gets
			// new text and icon.
			if (convertView == null) {
				viewHolder = new TextView(AddInterestCardActivity.this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				viewHolder.setLayoutParams(params);
				viewHolder.setGravity(Gravity.CENTER_VERTICAL);
				// 10 dp converted to pixels; at density 2.0 this is 20 px on every side.
				int padding = (int) (10 * getResources().getDisplayMetrics().density);
				viewHolder.setPadding(padding, padding, padding, padding);
				viewHolder.setTextAppearance(AddInterestCardActivity.this, R.style.text_middle_black);
				convertView = viewHolder;
			} else {
				viewHolder = (TextView) convertView;
			}

			OrderData item = (OrderData) getItem(position);
			viewHolder.setText(item.getString());
			// Navigable rows get a right arrow to show a deeper level; bottom rows get none.
			if (isBottomLevel) {
				viewHolder.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				viewHolder.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_right), null);
			}

			return convertView;
		}
	}

}
