/*
 * Shows a paged, pull-to-refresh list of group-buy deals for the current city, with a search bar
 * and a toolbar of three drop-down filters: shop category, district and sort order. Every query
 * goes through refreshData, which sends mGroupListParams with mCommand through httpRequest.
 * onSuccess or onError then update the shared entry list, the facet lists and the paging flags
 * that the adapter and scroll listener read. A full reload clears the list and resets the start
 * offset, while scrolling to the footer appends the next 15 rows from currentCount. When an
 * advertisement URL is passed in, the screen uses an ad-built command, the ad title and the ad
 * copy of the filter bar.
 */
package com.solrano.kkou.groupon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.BusinessCircleFacetItem;
import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;
import cn.synevel.smartphonegw.dto.ShopClass2FacetItem;
import cn.synevel.smartphonegw.dto.groupon.GrouponEntry;
import cn.synevel.smartphonegw.dto.groupon.GrouponSearchResult;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.common.image.ImageAsyncDownloader.LoadBitmapCallback;
import com.torvavia.mvc.app.comand.GrouponListCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter.FilterSelectedListener;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.model.FilterUnit;
import com.solrano.kkou.model.FilterUnitBundle;
import com.solrano.kkou.model.GrouponListParams;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;
import com.solrano.kkou.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the query parameters, the loaded entries and the request command, and is
 * itself the click target for list rows, the back button and the no-records view.
 */
public class GrouponListActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {

	/**
	 * Query state sent with every request; filters, search key, sort order, location and paging
	 * offset are written into it before refreshData is called.
	 */
	private GrouponListParams mGroupListParams;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Entries from every page loaded since the last full reload, in arrival order; the adapter
	 * reads this list directly and adds one footer row after it.
	 */
	List<GrouponEntry> grouponSearchEntries;
	private GrouponListAdapter mAdapter;
	private View searchBarLayout;
	private EditText searchEditText;
	private ListView mListView;
	private String mSearchKey;
	private boolean isSearchMode = false;
	private SearchView mSearchView;
	/**
	 * Command used for the next request; a full reload that interrupts an outstanding request
	 * replaces it with a newly built one of the same kind.
	 */
	private GrouponListCommand mCommand;
	/**
	 * Set from each successful result; when true the scroll listener stops asking for pages and
	 * the footer shows the update time instead of the loading indicator.
	 */
	private boolean isLastPage;
	/**
	 * Adapter index of the last visible row, recorded on every scroll and compared with the footer
	 * index when scrolling stops.
	 */
	private int lastItemInList;
	/**
	 * Time of the last successful response, shown in the footer once the last page is reached.
	 */
	private long lastUpdateTime;
	private FilterUnitBundle categorySelectedBundle;
	private String shopCategory1s;
	private String shopCategory2s;
	private boolean noPictureMode = false;
	/**
	 * View id of the filter tab clicked last, or -1 before any tab click; clicking a different tab
	 * closes the open panel first.
	 */
	private int lastFilterSelected = -1;
	/**
	 * Number of filter tabs, used to add one pointer triangle per tab.
	 */
	private final int FILTER_COUNT = 3;
	private TextView tvFilterShopClass;
	private TextView tvFilterDistrict;
	private TextView tvFilterOrder;
	private List<ShopClass1FacetItem> shopClass1Facet;
	private List<DistrictFacetItem> districtFacet;
	/**
	 * Click handlers built by LayoutUtils that open each filter's drop-down; the category and
	 * district ones stay null until a result brings non-empty facets, while the order one is built
	 * once in initFilterToolbar.
	 */
	private OnClickListener filterShopClassListener;
	private OnClickListener filterDistrictListener;
	private OnClickListener filterOrderListener;
	/**
	 * Number of entries loaded; it is the start offset for the next page, and while it is zero no
	 * filter tab opens.
	 */
	private int currentCount = 0;
	private View filterLayout;
	/**
	 * True while a request is outstanding; a full reload cancels that request, while a page append
	 * is dropped.
	 */
	private boolean isFreshing = false;
	private String adURL;
	private String adTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon_list);
		// A category chosen on an earlier screen preselects the first and second level category
		// ids; a missing group or child gives an empty id, and with no bundle at all both ids stay
		// null.
		categorySelectedBundle = getIntent().getParcelableExtra(
				"com.solrano.kkou.category_filter_bundle");
		if (categorySelectedBundle != null) {
			FilterUnit group = categorySelectedBundle.getGroupSelected();
			FilterUnit child = categorySelectedBundle.getChildSelected();
			shopCategory1s = group == null ? "" : group.getId();
			shopCategory2s = child == null ? "" : child.getId();
		}
		mSearchKey = getIntent().getStringExtra(
				"com.solrano.kkou.search_key");

		grouponSearchEntries = new ArrayList<GrouponEntry>();
		mGroupListParams = new GrouponListParams();
		mGroupListParams.setCityId(getKKApplication().getCurrentCityId());
		mGroupListParams.setGrouponCategory1Id(shopCategory1s);
		mGroupListParams.setGrouponCategory2Id(shopCategory2s);
		mGroupListParams.setLatlon(getKKApplication().getLatLon());

		adURL = getIntent().getStringExtra(
				"com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra(
				"com.solrano.kkou.advertisement.title");
		// A non-empty ad URL puts the screen in ad mode, and the command is built with that URL.
		if (isAdMode()) {
			mCommand = new GrouponListCommand(adURL);
		} else {
			mCommand = new GrouponListCommand();
		}
		// initUI has to run before the search key is applied, because it is what looks up
		// searchEditText.
		initUI();

		// A search key passed in is shown in the search box and set on the query before the first
		// load; it also turns on search mode, so the first back press clears the key and reloads.
		if (!TextUtils.isEmpty(mSearchKey)) {
			searchEditText.setText(mSearchKey);
			mGroupListParams.setKey(mSearchKey);
			isSearchMode = true;
		}

		refreshData();
	}

	@Override
	protected void onResume() {
		// Read on every resume so that a no-picture setting changed elsewhere applies when rows
		// are next bound.
		noPictureMode = getKKApplication().isNoPictureMode();
		super.onResume();
	}

	private boolean isAdMode() {
		return !TextUtils.isEmpty(adURL);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the no-records view retries with a full reload.
		case R.id.no_records_layout:
			refreshData();
			break;
		case R.id.title_back:
			// Inside the ScreenManager host, the back button first closes an open filter panel and
			// resets all three arrows, and only otherwise toggles the sliding menu; without that
			// host it acts like the back key.
			if (this.getParent() instanceof ScreenManager) {
				if (filterLayout != null
						&& filterLayout.getVisibility() == View.VISIBLE) {
					filterLayout.setVisibility(View.GONE);
					Drawable on = getResources().getDrawable(
							R.drawable.arrow_down);
					tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null,
							null, on, null);
					tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(
							null, null, on, null);
					tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(
							null, null, on, null);
				} else {
					((ScreenManager) this.getParent()).toggleSlidingMenu();
				}
			} else {
				onBackPressed();
			}
			break;
		}
	}

	/**
	 * UI initialize
	 */
	private void initUI() {
		setupTitleBar();
		mAdapter = new GrouponListAdapter(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.groupon_list_view);
		// Pulling down stamps the current date and time as the last-updated label, then clears and
		// reloads everything without the progress indicator.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						refreshData(true, false);
					}
				});
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page is requested only after scrolling stops with the footer in view. Example:
				// 15 entries give a count of 16 with the footer at index 15; first visible 10 with
				// 6 visible rows gives lastItemInList 15, which meets 15 and calls addMoreData.
				if (!isLastPage
						&& lastItemInList >= mAdapter.getCount() - 1
						&& scrollState == SCROLL_STATE_IDLE) {
					addMoreData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemInList = firstVisibleItem + visibleItemCount - 1;
			}
		});
		initSearchWidget();
		initFilterToolbar();
		findViewById(R.id.no_records_layout).setOnClickListener(this);

	}

	/**
	 * set title of current activity
	 */
	private void setupTitleBar() {
		// Ad mode shows the ad title and a different back-button background, otherwise the fixed
		// groupon title is used; the right title button is hidden in both modes.
		if (isAdMode()) {
			((TextView) this.findViewById(R.id.title)).setText(adTitle);
			findViewById(R.id.title_back)
					.setBackgroundResource(R.drawable.button_title_left);
		} else {
			((TextView) this.findViewById(R.id.title)).setText(R.string.groupon);
		}
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);

	}

	/**
	 * initialize search bar
	 */
	private void initSearchWidget() {
		mSearchView = (SearchView) findViewById(R.id.searchBarLayout);
		searchBarLayout = mSearchView;
		searchEditText = (EditText) mSearchView.findViewById(R.id.searchEditText);
		View searchBar = null;
		// The search icon is taken from whichever filter bar the current mode shows.
		if (isAdMode()) {
			searchBar = findViewById(R.id.filter_bar_layout_ad);
		} else {
			searchBar = findViewById(R.id.filter_bar_layout);
		}
		View startSearch = searchBar.findViewById(R.id.icon_search);
		startSearch.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Opening search closes any open filter panel and resets the arrows before the
				// search bar slides in.
				if (lastFilterSelected != -1 && filterLayout != null
						&& filterLayout.getVisibility() != View.GONE) {
					filterLayout.setVisibility(View.GONE);
					Drawable on = getResources().getDrawable(
							R.drawable.arrow_down);
					tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(
							null, null, on, null);
					tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(
							null, null, on, null);
					tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null,
							null, on, null);
				}
				mSearchView.startSlideIn();
			}
		});
		SearchView.SearchListener mSearchListener = new SearchView.SearchListener() {
			public void onSearch(String text) {
				// Searches only when the key changes and old and new are not both empty. Example:
				// old null and new empty does nothing; old "abc" and new "abc" does nothing; old
				// "abc" and new empty reloads with an empty key.
				if ((!TextUtils.isEmpty(mSearchKey) || !TextUtils
						.isEmpty(text))
						&& (mSearchKey == null || !mSearchKey.equals(text))) {
					mSearchKey = text;
					mGroupListParams.setKey(mSearchKey);
					refreshData(true);
				}
			}

			public void onCancel() {
			};
		};
		mSearchView.setSearchListener(mSearchListener);
	}

	@SuppressLint("InflateParams")
	private void initFilterToolbar() {
		// Only one of the two filter bars is shown, and the three tab views are bound from that
		// bar so later clicks and label updates reach the visible tabs.
		if (isAdMode()) {
			findViewById(R.id.filter_bar_layout).setVisibility(View.GONE);
			findViewById(R.id.filter_bar_layout_ad).setVisibility(
					View.VISIBLE);
			tvFilterDistrict = (TextView) findViewById(R.id.filter_district_groupon_ad);
			tvFilterShopClass = (TextView) findViewById(R.id.filter_category_groupon_ad);
			tvFilterOrder = (TextView) findViewById(R.id.filter_order_groupon_ad);
		} else {
			findViewById(R.id.filter_bar_layout_ad).setVisibility(View.GONE);
			findViewById(R.id.filter_bar_layout).setVisibility(
					View.VISIBLE);
			tvFilterDistrict = (TextView) findViewById(R.id.filter_district_groupon);
			tvFilterShopClass = (TextView) findViewById(R.id.filter_category_groupon);
			tvFilterOrder = (TextView) findViewById(R.id.filter_order_groupon);
		}
		filterLayout = findViewById(R.id.filter_layout);
		final LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);
		// Adds one triangle per tab with equal weight; the tab handlers below show index 0 for
		// category, 1 for district and 2 for order and hide the others.
		for (int i = 0; i < FILTER_COUNT; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.filter_top_triangle);
			triangleLayout.addView(imageView);
		}
		OnClickListener filterListener = new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Switching to a different tab hides the shared filter panel and resets every
				// arrow to point down before that tab's handler opens its own menu.
				if (lastFilterSelected != v.getId()) {
					findViewById(R.id.filter_layout).setVisibility(View.GONE);
					lastFilterSelected = v.getId();
					Drawable on = getResources().getDrawable(
							R.drawable.arrow_down);
					tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(
							null, null, on, null);
					tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(
							null, null, on, null);
					tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null,
							null, on, null);
				}
				// Both branches do the same work and differ only in the ad and normal tab ids;
				// each tab opens only when its handler exists and at least one entry is loaded.
				if(isAdMode()){
					switch (v.getId()) {
					case R.id.filter_category_groupon_ad:
						if (filterShopClassListener != null && currentCount > 0) {
							for (int i = 0; i < triangleLayout.getChildCount(); i++) {
								triangleLayout.getChildAt(i).setVisibility(
										i == 0 ? View.VISIBLE : View.INVISIBLE);
							}
							filterShopClassListener.onClick(v);
						}
						break;
					case R.id.filter_district_groupon_ad:
						if (filterDistrictListener != null && currentCount > 0) {
							for (int i = 0; i < triangleLayout.getChildCount(); i++) {
								triangleLayout.getChildAt(i).setVisibility(
										i == 1 ? View.VISIBLE : View.INVISIBLE);
							}
							filterDistrictListener.onClick(v);
						}
						break;
					case R.id.filter_order_groupon_ad:
						if (filterOrderListener != null && currentCount > 0) {
							for (int i = 0; i < triangleLayout.getChildCount(); i++) {
								triangleLayout.getChildAt(i).setVisibility(
										i == 2 ? View.VISIBLE : View.INVISIBLE);
							}
							filterOrderListener.onClick(v);
						}
						break;
					}
				}else{
					switch (v.getId()) {
					case R.id.filter_category_groupon:
						if (filterShopClassListener != null && currentCount > 0) {
							for (int i = 0; i < triangleLayout.getChildCount(); i++) {
								triangleLayout.getChildAt(i).setVisibility(
										i == 0 ? View.VISIBLE : View.INVISIBLE);
							}
							filterShopClassListener.onClick(v);
						}
						break;
					case R.id.filter_district_groupon:
						if (filterDistrictListener != null && currentCount > 0) {
							for (int i = 0; i < triangleLayout.getChildCount(); i++) {
								triangleLayout.getChildAt(i).setVisibility(
										i == 1 ? View.VISIBLE : View.INVISIBLE);
							}
							filterDistrictListener.onClick(v);
						}
						break;
					case R.id.filter_order_groupon:
						if (filterOrderListener != null && currentCount > 0) {
							for (int i = 0; i < triangleLayout.getChildCount(); i++) {
								triangleLayout.getChildAt(i).setVisibility(
										i == 2 ? View.VISIBLE : View.INVISIBLE);
							}
							filterOrderListener.onClick(v);
						}
						break;
					}
				}
			}
		};
		tvFilterDistrict.setOnClickListener(filterListener);
		tvFilterShopClass.setOnClickListener(filterListener);
		tvFilterOrder.setOnClickListener(filterListener);

		// Created empty here and refilled from each successful result in onSuccess.
		districtFacet = new ArrayList<DistrictFacetItem>();
		shopClass1Facet = new ArrayList<ShopClass1FacetItem>();
		// The order menu is fixed: one item per string in order_in_groupon, each with its array
		// index as id.
		final String[] orderArray = getResources().getStringArray(
				R.array.order_in_groupon);
		FilterItem[] menuOne = new FilterItem[orderArray.length];
		for (int i = 0; i < orderArray.length; i++) {
			menuOne[i] = new FilterItem();
			menuOne[i].setName(orderArray[i]).setId(i);
		}
		FilterSelectedListener orderSelectedListener = new FilterSelectedListener() {

			@Override
			public void onFilterSelected(FilterItem menuOne,
					FilterItem menuTwo) {
				// The id was set from the array index, so it parses back to a number from 0
				// upward; an index above 5 matches no case and sorts nothing, yet the tab label
				// still changes.
				int id = Integer.parseInt(menuOne.getId());
				// map the selected order menu index to the server's sort key
				switch (id) {
				case 0:
					sortDataBy("");
					break;
				case 1:
					sortDataBy("R");
					break;
				case 2:
					sortDataBy("P");
					break;
				case 3:
					sortDataBy("T");
					break;
				case 4:
					sortDataBy("H");
					break;
				case 5:
					sortDataBy("D");
					break;
				}

				tvFilterOrder.setText(menuOne.getName());
			}
		};
		// The order menu has one level only, so no second-level array is passed.
		filterOrderListener = LayoutUtils.getFilterClickEvent(this,
				tvFilterOrder, orderSelectedListener, menuOne,
				(FilterItem[][]) null);
	}

	/**
	 * update filter content
	 * 
	 */
	private void updateFilterContent() {
		// Builds a two-level menu from the category facets and another from the district facets,
		// each item carrying the facet's name, id and count; a first-level item whose sub-list is
		// null or empty leaves its menuTwo row null. An empty facet list skips its block and
		// leaves the earlier handler in place.
		if (shopClass1Facet != null && shopClass1Facet.size() > 0) {
			FilterItem[] menuOne = new FilterItem[shopClass1Facet.size()];
			FilterItem[][] menuTwo = new FilterItem[shopClass1Facet.size()][];
			for (int i = 0; i < shopClass1Facet.size(); i++) {
				menuOne[i] = new FilterItem();
				menuOne[i].setName(shopClass1Facet.get(i).getName())
						.setId(shopClass1Facet.get(i).getId())
						.setNum(shopClass1Facet.get(i).getNum());
				List<ShopClass2FacetItem> shopClass2Fact = shopClass1Facet
						.get(i).getShopClass2Facet();
				if (shopClass2Fact != null && shopClass2Fact.size() > 0) {
					menuTwo[i] = new FilterItem[shopClass2Fact.size()];
					for (int n = 0; n < shopClass2Fact.size(); n++) {
						menuTwo[i][n] = new FilterItem();
						menuTwo[i][n].setName(shopClass2Fact.get(n).getName())
								.setId(shopClass2Fact.get(n).getId())
								.setNum(shopClass2Fact.get(n).getNum());

					}
				}
			}
			FilterSelectedListener shopClassSelectedListener = new FilterSelectedListener() {

				@Override
				public void onFilterSelected(FilterItem menuOne,
						FilterItem menuTwo) {
					// Choosing a category sets both category ids and reloads from the first page,
					// then labels the tab with the second-level name and hides the second-level
					// list if it is on screen.
					String class1Id = menuOne.getId();
					String class2Id = menuTwo.getId();
					mGroupListParams.setGrouponCategory1Id(class1Id);
					mGroupListParams.setGrouponCategory2Id(class2Id);
					refreshData(true);
					tvFilterShopClass.setText(menuTwo.getName());
					ListView menuTwoListView = (ListView) findViewById(R.id.menu_two);
					if (menuTwoListView != null) {
						menuTwoListView.setVisibility(View.GONE);
					}

				}
			};
			filterShopClassListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterShopClass, shopClassSelectedListener, menuOne,
					menuTwo);
		}

		// Same construction for districts, whose second level is business circles.
		if (districtFacet != null && districtFacet.size() > 0) {
			FilterItem[] menuOne = new FilterItem[districtFacet.size()];
			FilterItem[][] menuTwo = new FilterItem[districtFacet.size()][];
			for (int i = 0; i < districtFacet.size(); i++) {
				menuOne[i] = new FilterItem();
				menuOne[i].setName(districtFacet.get(i).getName())
						.setId(districtFacet.get(i).getId())
						.setNum(districtFacet.get(i).getNum());
				List<BusinessCircleFacetItem> circleFacet = districtFacet
						.get(i).getBusinessCircleFacet();
				if (circleFacet != null && circleFacet.size() > 0) {
					menuTwo[i] = new FilterItem[circleFacet.size()];
					for (int n = 0; n < circleFacet.size(); n++) {
						menuTwo[i][n] = new FilterItem();
						menuTwo[i][n].setName(circleFacet.get(n).getName())
								.setId(circleFacet.get(n).getId())
								.setNum(circleFacet.get(n).getNum());
					}
				}
			}
			FilterSelectedListener districtSelectedListener = new FilterSelectedListener() {

				@Override
				public void onFilterSelected(FilterItem menuOne,
						FilterItem menuTwo) {
					// The district id comes from the first level and the business circle id from
					// the second; both are set before a full reload.
					String distinctId = menuOne.getId();
					String circleId = menuTwo.getId();
					mGroupListParams.setBusinessCircleId(circleId);
					mGroupListParams.setDistrictId(distinctId);
					refreshData(true);
					tvFilterDistrict.setText(menuTwo.getName());
					ListView menuTwoListView = (ListView) findViewById(R.id.menu_two);
					if (menuTwoListView != null) {
						menuTwoListView.setVisibility(View.GONE);
					}
				}
			};
			filterDistrictListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterDistrict, districtSelectedListener, menuOne,
					menuTwo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// The list position is one above the adapter index, so 1 is subtracted. Example: with 10
		// entries the count is 11; a tap at position 11 gives 10, the footer index, and is
		// ignored, while a tap at 1 opens entry 0.
		int position = pos - 1;
		// if click on footer view
		if (position == mAdapter.getCount() - 1) {
			return;
		}
		// The detail screen receives the deal id as a string.
		Intent intent = new Intent(this, GrouponDetailActivity.class);
		intent.putExtra("com.solrano.kkou.groupon_id",
				String.valueOf(((GrouponEntry) mAdapter.getItem(position))
						.getGrouponId()));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 500 with RESULT_OK is handled, and only the first recognised phrase is
		// passed to the search view.
		if (requestCode == 500 && resultCode == RESULT_OK) {

			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			if (results != null && results.size() > 0) {
				mSearchView.voiceRecognized(results.get(0));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * add more data to list
	 */
	private void addMoreData() {
		// Asks for 15 rows starting after the entries already loaded and appends them without a
		// progress indicator; refreshData drops the call while another request is outstanding.
		if (!isLastPage) {
			mGroupListParams.setStart(currentCount);
			mGroupListParams.setRows(15);
			refreshData(false);
		}
	}

	private void sortDataBy(String orderBy) {
		String latlon = getKKApplication().getLatLon();
		// Sorting by "D" with an empty location, or one of 10 characters or fewer, shows the
		// locating tip, but the sort still goes ahead.
		if ("D".equals(orderBy)
				&& (TextUtils.isEmpty(latlon) || latlon.length() <= 10)) {
			Toast.makeText(this, R.string.locating_progress_tip,
					Toast.LENGTH_LONG).show();
		}
		// The location is read again from the application on every sort, so the query carries the
		// current value.
		mGroupListParams.setLatlon(latlon);
		mGroupListParams.setOrderBy(orderBy);
		mGroupListParams.setStart(0);// 重置当前起始位置
		// Jumps back to the top because the reload replaces the whole list.
		mListView.requestFocusFromTouch();
		mListView.setSelection(0);
		refreshData();
	}

	/**
	 * Full reload with the progress indicator.
	 */
	public void refreshData() {
		refreshData(true);
	}

	/**
	 * One flag decides both whether the list is cleared and whether progress is shown.
	 */
	public void refreshData(boolean removeAll) {
		refreshData(removeAll, removeAll);
	}

	/**
	 * invoke data retrieval service
	 * 
	 * @param removeAll
	 * @param showProgress
	 */
	public void refreshData(boolean removeAll, boolean showProgress) {
		// A full reload during an outstanding request cancels it and continues with a newly built
		// command; an append during a request returns without sending anything.
		if (removeAll && isFreshing) {
			cancelCommand(mCommand);
			mCommand = null;
			if (isAdMode()) {
				mCommand = new GrouponListCommand(adURL);
			} else {
				mCommand = new GrouponListCommand();
			}
		} else if (!removeAll && isFreshing) {
			return;
		}
		// The list is emptied and the adapter notified before sending, and the start offset and
		// currentCount both return to 0 for the new first page.
		if (removeAll) {
			grouponSearchEntries.clear();
			mAdapter.notifyDataSetChanged();
			mGroupListParams.setStart(0);
			currentCount = 0;
		}
		// Marked busy before sending; onSuccess and onError both clear it.
		isFreshing = true;
		httpRequest(mCommand, new Request("Prefercial shop interest",
				mGroupListParams), showProgress);

	}

	/**
	 * call when request successfully
	 */
	@Override
	public void onSuccess(Response response) {
		// Appends the page, replaces both facet lists with the ones in this result, rebuilds the
		// filter menus and switches between the list and the no-records text; a null response or
		// null data changes nothing beyond the progress, busy flag and pull state.
		hideProgress();
		isFreshing = false;
		if (response != null && response.getData() != null) {
			GrouponSearchResult mGrouponSearchResult = (GrouponSearchResult) response
					.getData();
			isLastPage = mGrouponSearchResult.getLastPage();
			List<GrouponEntry> list = mGrouponSearchResult
					.getGrouponSearchEntries();
			if (list != null) {
				grouponSearchEntries.addAll(list);
			}
			lastUpdateTime = System.currentTimeMillis();
			this.districtFacet.clear();
			shopClass1Facet.clear();
			List<ShopClass1FacetItem> shopClassFacet = mGrouponSearchResult
					.getShopClass1FacetItems();
			if (shopClassFacet != null && shopClassFacet.size() > 0) {
				shopClass1Facet.addAll(shopClassFacet);
			}
			List<DistrictFacetItem> districtFacet = mGrouponSearchResult
					.getDistrictFacetItems();
			if (districtFacet != null && districtFacet.size() > 0) {
				this.districtFacet.addAll(districtFacet);
			}
			updateFilterContent();
			// The new size becomes the start offset for the next page.
			currentCount = grouponSearchEntries.size();
			mAdapter.notifyDataSetChanged();
			if (currentCount > 0) {
				mListView.setVisibility(View.VISIBLE);
				findViewById(R.id.no_records_layout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.no_records_layout)
						.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.no_records_layout))
						.setText(R.string.no_records3);
				mListView.setVisibility(View.GONE);
			}
		}
		// Runs whether or not data came back, so the pull header always finishes.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onError(Response response) {
		// With nothing loaded the base activity handles the error; with entries already shown they
		// stay visible and only a short toast appears.
		isFreshing = false;
		currentCount = grouponSearchEntries.size();
		if (currentCount < 1) {
			super.onError(response);
		} else {
			findViewById(R.id.no_records_layout).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(this, R.string.no_records4_toast, Toast.LENGTH_SHORT)
					.show();
		}
		mPullRefreshListView.onRefreshComplete();
	}

	/**
	 * OnkeyEvent listener
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		Animation rightOut = AnimationUtils.loadAnimation(this,
				R.anim.search_right_out);
		// Back works in stages: leave search mode first, then close an open filter panel, then in
		// push mode restart the home screen, and otherwise clear the cached filter menus and
		// leave.
		if (isSearchMode) {
			rightOut.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Hidden only when the slide-out animation ends, so the animation stays
					// visible while it plays.
					searchBarLayout.setVisibility(View.GONE);
					filterLayout.setVisibility(View.GONE);
				}
			});
			searchBarLayout.startAnimation(rightOut);
			// Clearing the key and reloading brings back the unsearched list.
			isSearchMode = false;
			mSearchKey = null;
			mGroupListParams.setKey(mSearchKey);
			refreshData();
		} else if (filterLayout != null
				&& filterLayout.getVisibility() == View.VISIBLE) {
			filterLayout.setVisibility(View.GONE);
			Drawable on = getResources().getDrawable(R.drawable.arrow_down);
			tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					on, null);
			tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(null,
					null, on, null);
			tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(null,
					null, on, null);
		} else if (getIntent().getBooleanExtra("pushmode", false)) {
			// With the pushmode extra set, ScreenManager is started with home_enter_page 0 in a
			// new, cleared task and this activity finishes.
			Intent intent = new Intent(this, ScreenManager.class);
			intent.putExtra("com.solrano.kkou.home_enter_page", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			// Clears the cached menus for the tab ids of the current mode.
			if (isAdMode()) {
				LayoutUtils.clearFilterCache(R.id.filter_district_groupon_ad);
				LayoutUtils.clearFilterCache(R.id.filter_category_groupon_ad);
				LayoutUtils.clearFilterCache(R.id.filter_order_groupon_ad);
			}else{
				LayoutUtils.clearFilterCache(R.id.filter_district_groupon);
				LayoutUtils.clearFilterCache(R.id.filter_category_groupon);
				LayoutUtils.clearFilterCache(R.id.filter_order_groupon);
			}

			// Inside the ScreenManager host, back is passed to the application's screen manager.
			if (getParent() instanceof ScreenManager) {
				getKKApplication().getScreenManager().onBackPressed();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * adapter class
	 * 
	 */
	private class GrouponListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public GrouponListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One row beyond the entries is the footer, so an empty list still counts 1 and shows
			// only the footer.
			return grouponSearchEntries != null ? grouponSearchEntries.size() + 1
					: 0;
		}

		@Override
		public Object getItem(int position) {
			// The footer index, and any index past the entries, returns null.
			return grouponSearchEntries != null
					&& position < grouponSearchEntries.size() ? grouponSearchEntries
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single footer view is inflated on first use and returned for every footer row.
		 */
		private View footerView;

		@SuppressLint("InflateParams")
		private View makeFooterView() {
			if (footerView == null) {
				footerView = mInflater.inflate(R.layout.listfooter_more, null);
			}
			// The footer shows either the loading indicator or the last-page text with the update
			// time.
			if (isLastPage) {
				footerView.findViewById(R.id.loading_container).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.last_container).setVisibility(
						View.VISIBLE);
				// Before any response has arrived the current time is stored and shown.
				if (lastUpdateTime == 0) {
					lastUpdateTime = System.currentTimeMillis();
				}
				String updateTime = StringUtils.dateLongToString(
						"yyyy-MM-dd HH:mm", lastUpdateTime);
				((TextView) footerView.findViewById(R.id.update_time))
						.setText(getString(R.string.update_time_at, updateTime));
			} else {
				footerView.findViewById(R.id.last_container).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.loading_container).setVisibility(
						View.VISIBLE);
			}
			return footerView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The last index is always the footer.
			if (position == getCount() - 1) {
				View footer = makeFooterView();
				// an empty list shows no loading indicator in the footer
				if (position == 0) {
					footer.findViewById(R.id.loading_container).setVisibility(
							View.GONE);
				}
				return footer;
			}
			ViewHolder mHolder;
			final int tag = position;
			// Only a convertView carrying a tag is reused as a ViewHolder row; any other gets a
			// new row inflated and its holder stored as the tag.
			if (convertView == null || convertView.getTag() == null) {
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.groupon_list_item,
						null);
				mHolder.ivLogo = (ImageView) convertView
						.findViewById(R.id.iv_shop_logo);
				mHolder.tvShopName = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				mHolder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				mHolder.tvSummary = (TextView) convertView
						.findViewById(R.id.tv_summary);
				mHolder.tvPrice = (TextView) convertView
						.findViewById(R.id.tv_price);
				mHolder.tvOriPrice = (TextView) convertView
						.findViewById(R.id.tv_ori_price);
				mHolder.tvDiscount = (TextView) convertView
						.findViewById(R.id.tv_discount);
				mHolder.tvCircle = (TextView) convertView
						.findViewById(R.id.tv_circle);
				mHolder.tvBrowCount = (TextView) convertView
						.findViewById(R.id.tv_brow_count);
				mHolder.ivSupportPay = (ImageView) convertView
						.findViewById(R.id.iv_support_pay);
				mHolder.noPicModeSwitcher = convertView
						.findViewById(R.id.no_pic_switcher);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			GrouponEntry grouponEntry = grouponSearchEntries.get(position);

			String path = grouponEntry.getMobileListImgPath();
			// Each bind first undoes state a recycled row may carry: the picture area is made
			// visible and the image tag is removed.
			mHolder.noPicModeSwitcher.setVisibility(View.VISIBLE);
			mHolder.ivLogo.setTag(null);
			if (noPictureMode) {
				mHolder.noPicModeSwitcher.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(path)) {
				// The image is tagged with its position so the callback can find it with
				// findViewWithTag; a view recycled for another row carries a different tag or
				// none, so a late image is not found there.
				mHolder.ivLogo.setTag(position);
				LoadBitmapCallback imageCallback = new LoadBitmapCallback() {

					@Override
					public void imageLoaded(Bitmap imageBitmap,
							String imageUrl) {
						ImageView loadedImage = (ImageView) mListView
								.findViewWithTag(tag);
						if (loadedImage != null && imageBitmap != null
								&& !imageBitmap.isRecycled()) {
							loadedImage.setImageBitmap(imageBitmap);
						}
					}

				};
				// A bitmap returned right away is shown at once; otherwise the placeholder stays
				// until the callback sets the downloaded image.
				Bitmap bitmap = ImageAsyncDownloader.getInstance()
						.loadBitmap(GrouponListActivity.this, path,
								imageCallback, 120, 75);
				if (bitmap != null) {
					mHolder.ivLogo.setImageBitmap(bitmap);
				} else {
					mHolder.ivLogo.setImageResource(R.drawable.loading_300);
				}
			} else {
				mHolder.ivLogo.setImageResource(R.drawable.loading_300);
			}
			String title = grouponEntry.getTitle();
			if (!TextUtils.isEmpty(title)) {
				title = "(" + title + ")";
			}
			String branchShop = "";
			List<String> branchShops = grouponEntry.getBranchShopNames();
			// One branch name is appended in parentheses, while several are replaced by a count.
			// Example: ["East"] gives the shop name plus "(East)"; three names give num_shop with
			// 3.
			if (branchShops != null && branchShops.size() > 0) {
				if (branchShops.size() == 1) {
					branchShop = branchShops.get(0);
					if (!TextUtils.isEmpty(branchShop)) {
						branchShop = "(" + branchShop + ")";
					}
				} else {
					branchShop = getString(R.string.num_shop,
							branchShops.size());
				}
			}
			mHolder.tvShopName.setText(grouponEntry.getShopName() + branchShop);

			String price = getString(R.string.price,
					StringUtils.formatMoney(grouponEntry.getPrice()));
			mHolder.tvPrice.setText(price);
			String discount = getString(R.string.rebate,
					String.valueOf(grouponEntry.getRebate()));
			price = getString(R.string.price,
					StringUtils.formatMoney(grouponEntry.getOriginalPrice()));
			mHolder.tvOriPrice.setText(price);
			// The strike-through flag is added to the paint's existing flags.
			mHolder.tvOriPrice.getPaint().setFlags(
					mHolder.tvOriPrice.getPaint().getFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
			mHolder.tvDiscount.setText(discount);
			mHolder.tvCircle.setText(grouponEntry.getTags());
			// Distance is shown only when the query carries a location.
			if (!TextUtils.isEmpty(mGroupListParams.getLatlon())) {
				mHolder.tvDistance.setVisibility(View.VISIBLE);
				mHolder.tvDistance.setText(StringUtils
						.formatDistance(grouponEntry.getDistance()));
			} else {
				mHolder.tvDistance.setVisibility(View.GONE);
			}
			// The summary is the entry's title, preceded by the website_prefix text when the entry
			// names a website.
			String prefix = "";
			if (!TextUtils.isEmpty(grouponEntry.getWebsitName())) {
				prefix = getString(R.string.website_prefix,
						grouponEntry.getWebsitName());
			}
			mHolder.tvSummary.setText(prefix + grouponEntry.getTitle());
			mHolder.tvBrowCount.setText(getString(R.string.bought)
					+ StringUtils.formatTimes(grouponEntry.getBought()));
			// The mobile-pay marker uses INVISIBLE rather than GONE, so its space is kept either
			// way.
			mHolder.ivSupportPay.setVisibility(grouponEntry.isSupportMobilePay() ? View.VISIBLE
					: View.INVISIBLE);
			return convertView;
		}

		/**
		 * Holds a row's child views in the row's tag so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			ImageView ivLogo;
			TextView tvShopName;
			TextView tvDistance;
			TextView tvSummary;
			TextView tvPrice;
			TextView tvOriPrice;
			TextView tvDiscount;
			TextView tvCircle;
			TextView tvBrowCount;
			ImageView ivSupportPay;
			View noPicModeSwitcher;
		}
	}

}
