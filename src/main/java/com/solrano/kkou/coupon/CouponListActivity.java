/*
 * Shows a paged list of coupons fetched through CouponListCommand, with pull-to-refresh, load-more
 * on scrolling to the end, keyword or voice search, and three filter menus for district, shop
 * category and sort order. All query state sits in one CouponListParams object. refreshData sends
 * it through httpRequest, and onSuccess appends the returned entries to couponSearchEntries,
 * rebuilds the district and category menus from the returned facets, and updates currentCount. The
 * isFreshing flag keeps requests in order: a full refresh cancels a pending command and builds a
 * new one, while a load-more request is dropped while another is pending. Ad mode, chosen when an
 * ad URL extra is present, swaps the command, the title and the set of filter bar views.
 */
package com.solrano.kkou.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import cn.synevel.smartphonegw.dto.coupon.CouponEntry;
import cn.synevel.smartphonegw.dto.coupon.CouponSearchResult;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.CouponListCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.model.CouponListParams;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;
import com.solrano.kkou.widget.SearchView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen that also serves as the list's item-click and general click listener; the inner adapter
 * reads this activity's fields directly.
 */
public class CouponListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Set only in onCreate, when a search key arrives in the intent. It makes the first back press
	 * slide the search bar out and reload without a key instead of leaving the screen.
	 */
	private boolean isSearchMode = false;
	private CouponListAdapter mAdapter;
	private List<DistrictFacetItem> districtFacet;
	private List<ShopClass1FacetItem> shopClass1Facet;
	private String mSearchKey;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private SearchView mSearchView;
	private View searchBarLayout;
	private CouponListParams mCouponListParams;
	private CouponListCommand mCommand;
	private EditText searchEditText;
	/**
	 * Copied from each successful result. It stops addMoreData and switches the footer row to its
	 * "last page" layout.
	 */
	private boolean isLastPage;
	/**
	 * Index of the last visible ListView row, updated on every scroll and checked when scrolling
	 * stops.
	 */
	private int lastItemInList;
	/**
	 * Time of the last successful response, shown in the footer once the last page is reached.
	 */
	private long lastUpdateTime;
	/**
	 * Each of these stays null until its menu is built. The district and shop-class listeners are
	 * created only in updateFilterContent after facets arrive, so taps on those labels do nothing
	 * before the first result.
	 */
	private View.OnClickListener filterDistrictListener;
	private View.OnClickListener filterShopClassListener;
	private View.OnClickListener filterOrderListener;

	private TextView tvFilterDistrict;
	private TextView tvFilterShopClass;
	private TextView tvFilterOrder;
	private View filterLayout;
	private boolean noPictureMode = false;
	/**
	 * View id of the filter label tapped most recently, or -1 if none has been tapped yet.
	 */
	private int lastFilterSelected = -1;
	/**
	 * Number of triangle pointer images added under the filter bar, one per filter label.
	 */
	private final int FILTER_COUNT = 3;
	private String adURL;
	private String adTitle;

	private String shopCategory1s;
	private String shopCategory2s;
	/**
	 * Entries gathered across all loaded pages. A full refresh clears it, and the adapter reads it
	 * directly for counts and rows.
	 */
	List<CouponEntry> couponSearchEntries;
	/**
	 * Number of entries loaded so far. It is the start offset of the next page and gates opening
	 * any filter menu, which needs at least one result.
	 */
	private int currentCount = 0;
	/**
	 * True from sending a request until onSuccess or onError runs.
	 */
	private boolean isFreshing=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		couponSearchEntries = new ArrayList<CouponEntry>();
		mCouponListParams = new CouponListParams();
		// The ad extras are read before the command is created because isAdMode depends on adURL.
		adURL = getIntent().getStringExtra(
				"com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");

		if (isAdMode())
			mCommand = new CouponListCommand(adURL);
		else
			mCommand = new CouponListCommand();

		mSearchKey = getIntent().getStringExtra("com.solrano.kkou.search_key");
		shopCategory1s = getIntent().getStringExtra("com.solrano.kkou.shop_category_1s");
		// Seeds the query with the current city, the category from the intent and the last known
		// location before the first request.
		mCouponListParams.setCityId(getKKApplication().getCurrentCityId());
		mCouponListParams.setShopClass1Id(shopCategory1s);
		mCouponListParams.setShopClass2Id(shopCategory2s);
		String latLon = getKKApplication().getLatLon();
		mCouponListParams.setLatlon(latLon);

		// initUI must run before the search text is set, because searchEditText is assigned inside
		// initSearchWidget.
		initUI();
		if (!TextUtils.isEmpty(mSearchKey)) {
			searchEditText.setText(mSearchKey);
			mCouponListParams.setKey(mSearchKey);
			isSearchMode = true;
		}

		// First load: a full refresh with no progress dialog.
		refreshData();
	}

	@Override
	protected void onResume() {
		// Read again on every resume so that a change to the picture setting applies to rows bound
		// after returning; getView checks this flag.
		noPictureMode = getKKApplication().isNoPictureMode();
		super.onResume();
	}

	private boolean isAdMode() {
		return !TextUtils.isEmpty(adURL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the empty-result message retries the load.
		case R.id.no_records_layout:
			refreshData();
			break;
		case R.id.title_back:
			// When this screen is hosted inside a ScreenManager, the back button toggles its
			// sliding menu instead of going back.
			if (getParent() instanceof ScreenManager)
				((ScreenManager) getParent()).toggleSlidingMenu();
			else
				onBackPressed();
			break;
		default:
			break;
		}
	}

	private void initUI() {

		setupTitleBar();
		mAdapter = new CouponListAdapter(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.coupon_list_view);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull header with the current date and time, then reloads from
						// the first page without a progress dialog.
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

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page once scrolling stops with the last row in view. Example:
				// with 15 entries getCount is 16, so a stop with lastItemInList at 15 or more
				// calls addMoreData.
				if (lastItemInList >= mAdapter.getCount() - 1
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
		// The empty-result message doubles as a retry button; onClick handles it.
		findViewById(R.id.no_records_layout).setOnClickListener(this);
	}

	private void setupTitleBar() {
		// Ad mode shows the ad title and a different back button background; the right-hand title
		// button is hidden in both modes.
		if (isAdMode()) {
			findViewById(R.id.title_back).setBackgroundResource(
					R.drawable.button_title_left);
			((TextView) findViewById(R.id.title)).setText(adTitle);
		} else
			((TextView) findViewById(R.id.title)).setText(R.string.coupon);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	private void initSearchWidget() {
		filterLayout = findViewById(R.id.filter_layout);
		mSearchView = (SearchView) findViewById(R.id.searchBarLayout);
		searchBarLayout = mSearchView;
		searchEditText = (EditText) mSearchView.findViewById(R.id.searchEditText);
		View searchOuter;
		// The search icon belongs to whichever filter bar the mode shows, so it is looked up
		// inside that bar.
		if (isAdMode())
			searchOuter = findViewById(R.id.filter_bar_layout_ad);
		else
			searchOuter = findViewById(R.id.filter_bar_layout);
		View startSearch = searchOuter.findViewById(R.id.icon_search);

		startSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Closes an open filter panel and resets all three label arrows before the search
				// bar slides in. The tvFilter fields used here are assigned later in
				// initFilterToolbar, which is fine because this handler only runs after initUI
				// completes.
				if (lastFilterSelected != -1 && filterLayout != null
						&& filterLayout.getVisibility() != View.GONE) {
					findViewById(R.id.filter_layout).setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_down);
					tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(
							null, null, drawable, null);
					tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(
							null, null, drawable, null);
					tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null,
							null, drawable, null);
				}
				mSearchView.startSlideIn();
			}
		});

		SearchView.SearchListener mSearchListener = new SearchView.SearchListener() {
			@Override
			public void onSearch(String key) {
				// Reloads only when the key changed and at least one of the old and new keys is
				// non-empty. Example: null to "" is skipped, "tea" to "" clears the search, and
				// null to "tea" starts one.
				if ((!TextUtils.isEmpty(mSearchKey) || !TextUtils
						.isEmpty(key))
						&& (mSearchKey == null || !mSearchKey.equals(key))) {
					mSearchKey = key;
					mCouponListParams.setKey(mSearchKey);
					refreshData(true, true);
				}

			}

			@Override
			public void onCancel() {
			}
		};

		mSearchView.setSearchListener(mSearchListener);
	}

	private void initFilterToolbar() {
		// Each mode has its own bar and label views. Only the chosen bar is made visible, and its
		// labels become the tvFilter fields.
		if (isAdMode()) {
			findViewById(R.id.filter_bar_layout).setVisibility(View.GONE);
			findViewById(R.id.filter_bar_layout_ad).setVisibility(
					View.VISIBLE);
			tvFilterDistrict = (TextView) findViewById(R.id.filter_district_coupon_ad);
			tvFilterShopClass = (TextView) findViewById(R.id.filter_category_coupon_ad);
			tvFilterOrder = (TextView) findViewById(R.id.filter_order_coupon_ad);

		} else {
			findViewById(R.id.filter_bar_layout_ad).setVisibility(View.GONE);
			findViewById(R.id.filter_bar_layout).setVisibility(View.VISIBLE);
			tvFilterDistrict = (TextView) findViewById(R.id.filter_district_coupon);
			tvFilterShopClass = (TextView) findViewById(R.id.filter_category_coupon);
			tvFilterOrder = (TextView) findViewById(R.id.filter_order_coupon);
		}
		final LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);
		// Equal layout weights place one pointer under each of the three labels; the click handler
		// then shows only the matching one.
		for (int i = 0; i < FILTER_COUNT; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.filter_top_triangle);
			triangleLayout.addView(imageView);
		}

		// The ids are captured once so the shared click handler can tell which label was tapped.
		final int districtID = tvFilterDistrict.getId();
		final int shopClassID = tvFilterShopClass.getId();
		final int orderID = tvFilterOrder.getId();

		View.OnClickListener filterListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping a different label than last time closes the open panel and resets every
				// arrow first. lastFilterSelected is updated even when that label's menu cannot
				// open yet.
				if (lastFilterSelected != view.getId()) {
					findViewById(R.id.filter_layout).setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_down);
					tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(
							null, null, drawable, null);
					tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(
							null, null, drawable, null);
					tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null,
							null, drawable, null);
					lastFilterSelected = view.getId();
				}
				// Each branch opens its menu only when the listener exists and results are loaded.
				// The district label shows pointer 1, shop class pointer 0 and order pointer 2.
				if (view.getId() == districtID) {
					if (filterDistrictListener != null && currentCount>0) {
						for (int childIndex = 0; childIndex < triangleLayout
								.getChildCount(); childIndex++)
							triangleLayout.getChildAt(childIndex)
									.setVisibility(
											childIndex == 1 ? View.VISIBLE
													: View.INVISIBLE);// 调整小指针的位置
						filterDistrictListener.onClick(view);
					}
				} else if (view.getId() == shopClassID) {
					if (filterShopClassListener != null && currentCount>0) {
						for (int childIndex = 0; childIndex < triangleLayout
								.getChildCount(); childIndex++)
							triangleLayout.getChildAt(childIndex)
									.setVisibility(
											childIndex == 0 ? View.VISIBLE
													: View.INVISIBLE);
						filterShopClassListener.onClick(view);
					}
				} else if (view.getId() == orderID) {
					if (filterOrderListener != null && currentCount>0) {
						for (int childIndex = 0; childIndex < triangleLayout
								.getChildCount(); childIndex++)
							triangleLayout.getChildAt(childIndex)
									.setVisibility(
											childIndex == 2 ? View.VISIBLE
													: View.INVISIBLE);
						filterOrderListener.onClick(view);
					}
				}
			}
		};
		tvFilterDistrict.setOnClickListener(filterListener);
		tvFilterShopClass.setOnClickListener(filterListener);
		tvFilterOrder.setOnClickListener(filterListener);

		// Created here, before the first request, because onSuccess clears and refills these lists
		// in place.
		districtFacet = new ArrayList<DistrictFacetItem>();
		shopClass1Facet = new ArrayList<ShopClass1FacetItem>();

		// The sort menu is built from a string array, and each item's id is its index in the
		// array.
		String[] orderArray = getResources()
				.getStringArray(R.array.order_in_coupon);
		FilterItem[] menuOne = new FilterItem[orderArray.length];
		for (int i = 0; i < orderArray.length; i++) {
			menuOne[i] = new FilterItem();
			menuOne[i].setName(orderArray[i]).setId(i);
		}

		FilterAdapter.FilterSelectedListener orderSelectedListener = new FilterAdapter.FilterSelectedListener() {
			@Override
			public void onFilterSelected(FilterItem menuOne,
					FilterItem menuTwo) {
				// The item id is parsed back to its index and mapped to an order code: index 0
				// sends an empty code. Any other index leaves the sort unchanged but still updates
				// the label.
				switch (Integer.parseInt(menuOne.getId())) {
				case 0:
					sortDataBy("");
					break;
				case 1:
					sortDataBy("T");
					break;
				case 2:
					sortDataBy("H");
					break;
				case 3:
					sortDataBy("D");
					break;
				}
				tvFilterOrder.setText(menuOne.getName());
			}
		};

		// The sort menu has fixed items, so it is built once here; the other two menus are rebuilt
		// after each response.
		filterOrderListener = LayoutUtils.getFilterClickEvent(this,
				tvFilterOrder, orderSelectedListener, menuOne, null);
	}

	/**
	 * Rebuilds the shop-category and district menus from the facets of the latest response, so
	 * item counts follow the current query. An empty facet list leaves that menu's previous
	 * listener in place.
	 */
	private void updateFilterContent() {
		if (shopClass1Facet != null && shopClass1Facet.size() > 0) {
			FilterItem[] menuOne = new FilterItem[shopClass1Facet.size()];
			FilterItem[][] menuTwo = new FilterItem[shopClass1Facet.size()][];

			// Id of the preselected shop category
			int shopCategorySelectedPosition = 0;

			// Name of the preselected shop category
			String shopCategorySelected = "";

			// One first-level item is built per category, and one second-level row per category
			// holding its subcategories. A category without subcategories leaves its row null.
			for (int i = 0; i < shopClass1Facet.size(); i++) {
				menuOne[i] = new FilterItem();

				String id = String.valueOf(shopClass1Facet.get(i).getId());

				menuOne[i].setName(shopClass1Facet.get(i).getName())
						.setId(shopClass1Facet.get(i).getId())
						.setNum(shopClass1Facet.get(i).getNum());
				// When the category passed in the intent matches this facet, its id (not its list
				// index) and its name are remembered for preselecting the menu and label.
				if (!TextUtils.isEmpty(shopCategory1s)
						&& shopCategory1s.equals(id)) {
					shopCategorySelectedPosition = shopClass1Facet.get(i)
							.getId().intValue();
					shopCategorySelected = shopClass1Facet.get(i).getName();
				}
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

			FilterAdapter.FilterSelectedListener shopClassSelectedListener = new FilterAdapter.FilterSelectedListener() {
				@Override
				public void onFilterSelected(FilterItem menuOne,
						FilterItem menuTwo) {
					// A choice sets both category levels and reloads from the first page with a
					// progress dialog. The label then shows the subcategory name and the
					// second-level list is hidden.
					String class1Id = menuOne.getId();
					String class2Id = menuTwo.getId();

					mCouponListParams.setShopClass1Id(class1Id);
					mCouponListParams.setShopClass2Id(class2Id);

					refreshData(true, true);
					tvFilterShopClass.setText(menuTwo.getName());

					ListView menuTwoListView = (ListView) findViewById(R.id.menu_two);
					if (menuTwoListView != null)
						menuTwoListView.setVisibility(View.GONE);
				}
			};

			// The preselected category id is handed to the menu builder along with the two menu
			// levels.
			filterShopClassListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterShopClass, shopClassSelectedListener, menuOne,
					menuTwo, shopCategorySelectedPosition,100000000);

			// The label is replaced only when a matching category with a non-zero id was found.
			if (shopCategorySelectedPosition != 0)
				tvFilterShopClass.setText(shopCategorySelected);
		}

		// Builds the district menu the same way, with business circles as the second level.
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

			FilterAdapter.FilterSelectedListener districtSelectedListener = new FilterAdapter.FilterSelectedListener() {
				@Override
				public void onFilterSelected(FilterItem menuOne,
						FilterItem menuTwo) {
					// A choice sets the district and business circle together, then reloads from
					// the first page with a progress dialog.
					String distinctId = menuOne.getId();
					String circleId = menuTwo.getId();

					mCouponListParams.setBusinessCircleId(circleId);
					mCouponListParams.setDistrictId(distinctId);

					refreshData(true, true);

					tvFilterDistrict.setText(menuTwo.getName());
					ListView menuTwoListView = (ListView) findViewById(R.id.menu_two);
					if (menuTwoListView != null)
						menuTwoListView.setVisibility(View.GONE);
				}
			};

			filterDistrictListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterDistrict, districtSelectedListener, menuOne,
					menuTwo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions count the pull-to-refresh header, so 1 is subtracted. Tapping the
		// first coupon gives 1, which becomes adapter position 0.
		position -= 1;// Ignore the addHeaderView;
		// The adapter's last position is the footer row, so a tap on it opens nothing.
		if (position != mAdapter.getCount() - 1) {
			Intent intent = new Intent();
			CouponEntry couponEntry = (CouponEntry) mAdapter.getItem(position);
			// Entries in group "N" open the coupon detail. Every other entry opens the branch
			// list, which also gets the shop name. The id is sent as a string in both cases.
			if ("N".equals(couponEntry.getCouponGroup())) {
				intent.setClass(this, CouponDetailActivity.class);

			} else {
				intent.setClass(this, CouponBranchListActivity.class);
				intent.putExtra("com.solrano.kkou.coupon_name", couponEntry.getShopName());

			}
			intent.putExtra("com.solrano.kkou.coupon_id",
					String.valueOf(couponEntry.getId()));

			this.startActivity(intent);
		}
	}

	private void addMoreData() {
		// The next page starts at the count already loaded and asks for 15 rows. Example: after 30
		// entries, start is 30. The call is a non-refresh request, so refreshData drops it while
		// another request is pending.
		if (!isLastPage) {
			mCouponListParams.setStart(currentCount);
			mCouponListParams.setRows(15);
			refreshData(false, false);
		}
	}

	private void sortDataBy(String orderBy) {
		String latLon = getKKApplication().getLatLon();

		// Sort code "D" with no location, or a location string of 10 characters or fewer, shows a
		// "locating" tip. The sort still proceeds with whatever location is stored.
		if ("D".equals(orderBy) && (TextUtils.isEmpty(latLon) || latLon.length() <= 10)) {
			Toast.makeText(this, R.string.locating_progress_tip,
					Toast.LENGTH_LONG).show();
		}
		mCouponListParams.setLatlon(latLon);

		mCouponListParams.setOrderBy(orderBy);
		// The sort restarts paging at 0 and scrolls to the top before reloading.
		mCouponListParams.setStart(0);

		mListView.requestFocusFromTouch();
		mListView.setSelection(0);
		refreshData();
	}

	public void refreshData() {
		refreshData(true, false);
	}

	public void refreshData(boolean isRefresh, boolean showProgress) {
		// A full refresh while a request is pending cancels it and replaces the command, so only
		// the new result fills the list. A load-more request during a pending one is dropped.
		if (isRefresh && isFreshing ){
			cancelCommand(mCommand);
			mCommand=null;
			mCommand=isAdMode() ? new CouponListCommand(adURL) : new CouponListCommand();
		}else if(!isRefresh && isFreshing)
			return;
		
		// A full refresh empties the list and resets the offset before sending, and the adapter is
		// told at once so the old rows disappear.
		if (isRefresh) {
			couponSearchEntries.clear();
			mCouponListParams.setStart(0);
			currentCount = 0;
			mAdapter.notifyDataSetChanged();
		}
		// Set before sending; onSuccess and onError clear it again.
		isFreshing=true;
		httpRequest(mCommand,
				new Request("Prefercial shop interest", mCouponListParams), showProgress);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 500, the first voice recognition match is passed to the search view as
		// the spoken query.
		if (requestCode == 500 && resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && matches.size() > 0) {
				mSearchView.voiceRecognized(matches.get(0));
			}
		}
	}
	
	@Override
	public void onSuccess(Response response) {
		// The progress state and pull state are cleared before the null check, so a response
		// without data still ends the refresh.
		hideProgress();
		mPullRefreshListView.onRefreshComplete();
		isFreshing=false;
		if (response != null && response.getData() !=null) {
			CouponSearchResult mCouponSearchResult = (CouponSearchResult) response
					.getData();
			isLastPage = mCouponSearchResult.isLastPage();

			List<CouponEntry> list = mCouponSearchResult.getCouponEntries();
			lastUpdateTime = System.currentTimeMillis();
			if (list != null) {
				// Entries are appended. A full refresh cleared the list in refreshData, so this
				// either starts a fresh list or extends it by one page.
				couponSearchEntries.addAll(list);
			}
			// Facets are replaced, not merged, so the menus rebuilt next reflect only this
			// response.
			districtFacet.clear();
			shopClass1Facet.clear();
			List<ShopClass1FacetItem> shopClassFacet = mCouponSearchResult
					.getShopClass1FacetItems();
			if (shopClassFacet != null && shopClassFacet.size() > 0)
				shopClass1Facet.addAll(shopClassFacet);

			List<DistrictFacetItem> districtFacet = mCouponSearchResult
					.getDistrictFacetItems();
			if (districtFacet != null && districtFacet.size() > 0)
				this.districtFacet.addAll(districtFacet);
			
			updateFilterContent();
			
			// currentCount is set after appending; it serves as the next page's start offset and
			// decides whether the list or the empty message is shown.
			currentCount = couponSearchEntries.size();
			mAdapter.notifyDataSetChanged();
			
			if (currentCount > 0) {
				mListView.setVisibility(View.VISIBLE);
				findViewById(R.id.no_records_layout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.no_records_layout)
						.setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.no_records_layout)).setText(R.string.no_records3);
				mListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onError(Response response) {
		mPullRefreshListView.onRefreshComplete();
		isFreshing=false;
		
		currentCount = couponSearchEntries.size();
		// With nothing loaded, BaseActivity's error handling runs. With entries already shown,
		// they are kept and only a short toast appears.
		if (currentCount < 1){  
			super.onError(response);
		}else{
			findViewById(R.id.no_records_layout).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(this, R.string.no_records4_toast, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		Animation rightOut = AnimationUtils.loadAnimation(this,
				R.anim.search_right_out);
		// Back works in stages: it first leaves search mode by sliding the bar out, clearing the
		// key and reloading, then closes an open filter panel, and only then leaves the screen.
		if (isSearchMode) {
			rightOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Views are hidden only when the slide-out animation ends, so the bar stays
					// visible while it animates.
					searchBarLayout.setVisibility(View.GONE);
					filterLayout.setVisibility(View.GONE);
				}
			});
			searchBarLayout.startAnimation(rightOut);
			isSearchMode = false;
			mSearchKey = null;
			mCouponListParams.setKey(null);
			refreshData();// SearchBar
		} else if (filterLayout != null
				&& filterLayout.getVisibility() == View.VISIBLE) {// SelectBox
			filterLayout.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
			tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(null,
					null, drawable, null);
			tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(null,
					null, drawable, null);

		} else {
			// A screen opened with the "pushmode" extra goes to the home screen at page 0 in a
			// cleared task instead of returning to whatever screen was there before.
			if (getIntent().getBooleanExtra("pushmode", false)) {
				Intent intent = new Intent(this, ScreenManager.class);
				intent.putExtra("com.solrano.kkou.home_enter_page", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				// Cached filter menus are cleared using the label ids of the current mode, so the
				// next visit builds fresh menus.
				if (isAdMode()) {
					LayoutUtils
							.clearFilterCache(R.id.filter_district_coupon_ad);
					LayoutUtils
							.clearFilterCache(R.id.filter_category_coupon_ad);
					LayoutUtils
							.clearFilterCache(R.id.filter_order_coupon_ad);

				} else {
					LayoutUtils.clearFilterCache(R.id.filter_district_coupon);
					LayoutUtils.clearFilterCache(R.id.filter_category_coupon);
					LayoutUtils.clearFilterCache(R.id.filter_order_coupon);
				}
			
				if (getParent() instanceof ScreenManager)
					getKKApplication().getScreenManager().onBackPressed();
				else
					super.onBackPressed();
			}
		}
	}

	// 列表的适配器类
	private class CouponListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private View footerView;

		/**
		 * Rows are built from couponSearchEntries plus one trailing footer row.
		 */
		public CouponListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Always one more than the number of entries, for the footer. With no entries the
			// count is 1, and the footer alone fills the list.
			return couponSearchEntries != null ? couponSearchEntries.size() + 1
					: 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the footer position, which is why onItemClick skips the last row.
			return couponSearchEntries != null
					&& position < couponSearchEntries.size() ? couponSearchEntries
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A single footer view is inflated once and reused. The last page shows the update time,
		 * and any other page shows the loading indicator.
		 */
		private View makeFooterView() {
			if (footerView == null) {
				footerView = mInflater.inflate(R.layout.listfooter_more, null);
			}
			if (isLastPage) {
				footerView.findViewById(R.id.loading_container).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.last_container).setVisibility(
						View.VISIBLE);

				// Falls back to the current time when no response has arrived yet.
				if (lastUpdateTime == 0)
					lastUpdateTime = System.currentTimeMillis();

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

		class ViewHolder {
			ImageView ivLogo;
			TextView tvShopName;
			TextView tvDistance;
			TextView tvSummary;
			TextView tvLabel;
			TextView tvExpired;
			TextView tvViewCount;
			View noPicModeSwitcher;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When position 0 is also the footer, there are no entries, so the loading indicator
			// is hidden as well.
			if (position == getCount() - 1) {// Set last item as a footerView;
				if (position == 0) {
					View view = makeFooterView();
					view.findViewById(R.id.loading_container).setVisibility(
							View.GONE);
					return view;
				} else
					return makeFooterView();
			}

			ViewHolder viewHolder;
			// The footer view never gets a tag, so a recycled footer fails this check and a fresh
			// item layout is inflated.
			if (convertView == null || convertView.getTag() == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.coupon_list_item, null);
				viewHolder.ivLogo = (ImageView) convertView
						.findViewById(R.id.iv_shop_logo);
				viewHolder.tvShopName = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				viewHolder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				viewHolder.tvSummary = (TextView) convertView
						.findViewById(R.id.tv_summary);
				viewHolder.tvLabel = (TextView) convertView
						.findViewById(R.id.tv_label);
				viewHolder.tvViewCount = (TextView) convertView
						.findViewById(R.id.tv_view_count);
				viewHolder.tvExpired = (TextView) convertView
						.findViewById(R.id.tv_expired);
				viewHolder.noPicModeSwitcher = convertView
						.findViewById(R.id.no_pic_switcher);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			CouponEntry couponEntry = couponSearchEntries.get(position);
			String imageUrl = couponEntry.getMobileListImgPath();
			// Visibility and the image tag are reset on every bind because rows are recycled and
			// may still carry another entry's state.
			viewHolder.noPicModeSwitcher.setVisibility(View.VISIBLE);
			viewHolder.ivLogo.setTag(null);
			if (noPictureMode) {
				viewHolder.noPicModeSwitcher.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(imageUrl)) {
				{
					viewHolder.noPicModeSwitcher.setVisibility(View.VISIBLE);
					// The row position is stored as the image view's tag, so the async callback
					// can find the view still bound to this row. If the row was recycled to
					// another position, the lookup fails and the bitmap is not set.
					final int tag = position;
					viewHolder.ivLogo.setTag(tag);

					ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
						@Override
						public void imageLoaded(final Bitmap imageBitmap,
								String imageUrl) {
							final ImageView imageView = (ImageView) mListView
									.findViewWithTag(tag);

							if (imageView != null && imageBitmap != null
									&& !imageBitmap.isRecycled()) {
								imageView.setImageBitmap(imageBitmap);
							}

						}
					};

					// A cached bitmap is shown at once. Otherwise the placeholder stays until the
					// callback delivers the image.
					Bitmap bitmap = ImageAsyncDownloader
							.getInstance()
							.loadBitmap(
									CouponListActivity.this,
									imageUrl,
									imageCallback,
									132,
									120);
					if (bitmap != null)
						viewHolder.ivLogo.setImageBitmap(bitmap);
					else
						viewHolder.ivLogo.setImageResource(R.drawable.loading_300);
				}

			} else {
				viewHolder.ivLogo.setImageResource(R.drawable.loading_300);
			}

			String branchShopName = "";
			List<String> branchs = couponEntry.getBranchShopNames();
			// One branch name is shown in parentheses after the shop name. Several branches show a
			// count instead, for example 3 branches give the num_shop text with 3.
			if (branchs != null && branchs.size() > 0) {
				if (branchs.size() == 1) {
					branchShopName = branchs.get(0);
					if (!TextUtils.isEmpty(branchShopName))
						branchShopName = "(" + branchShopName + ")";
				} else
					branchShopName = getString(R.string.num_shop,
							branchs.size());
			}

			viewHolder.tvShopName.setText(couponEntry.getShopName()
					+ branchShopName);
			// The distance is shown only when the query carries a location.
			if (!TextUtils.isEmpty(mCouponListParams.getLatlon())) {
				viewHolder.tvDistance.setVisibility(View.VISIBLE);
				viewHolder.tvDistance.setText(StringUtils
						.formatDistance(couponEntry.getDistance()));
			} else {
				viewHolder.tvDistance.setVisibility(View.GONE);
			}
			viewHolder.tvSummary.setText(couponEntry.getTitle());
			viewHolder.tvLabel.setText(couponEntry.getTags());

			couponEntry.setStartDate(null);
			Date startDate = couponEntry.getStartDate();
			// With both dates present the label shows a range; with only an end date it shows that
			// date; with no end date it shows the no-expiry text.
			Date endDate = couponEntry.getEndDate();
			if (endDate != null && startDate != null) {
				String timeExpired = StringUtils.dateStartToEnd(
						startDate.getTime(), endDate.getTime(),
						getString(R.string.period_to));
				viewHolder.tvExpired.setText(getString(R.string.expired_date)
						+ timeExpired);
			} else if (endDate != null) {
				String timeExpired = StringUtils.dateLongToString(endDate
						.getTime());
				viewHolder.tvExpired.setText(getString(R.string.expired_date)
						+ timeExpired);
			} else {
				viewHolder.tvExpired.setText(R.string.no_expired);
			}

			// The hit count is formatted by StringUtils before being placed in the view-count
			// text.
			viewHolder.tvViewCount.setText(getString(R.string.hit_count_s,
					StringUtils.formatTimes(couponEntry.getHitCnt())));

			return convertView;
		}

	}

}
