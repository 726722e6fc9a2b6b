/*
 * Shows a city's plaza promotions in a paged pull-to-refresh list, or plaza channels in a grid,
 * and lets the user switch between the two, filter by category and change the sort order. The
 * static IS_PROMOTION_PLAZA_MODE flag picks the mode. onResume rebuilds the views, title bar and
 * filter menus when PROMOTION_PLAZA_MODE_CHANGED is set, and the right title button flips the mode
 * directly. Requests go through one shared mRequest, whose data is set to the static queryParams
 * or mChannelParams on each switch. onSuccess tells channel replies from promotion replies by the
 * response id and fills mChannelData or mPlazaPromotionList, which the two inner adapters read
 * directly. An advertisement URL in the intent turns the screen into a single unpaged promotion
 * list with the mode switch and filter bar hidden.
 */
package com.solrano.kkou.plazasales;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.PlazaClassFacetItem;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaClass2;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaClass2SearchResult;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotion;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotionSearchResult;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.PromotionCommand;
import com.torvavia.mvc.app.comand.PromotionPlazaChannelCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.model.PlazaChannelListParams;
import com.solrano.kkou.model.PlazaPromotionParams;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 广场活动
 * 
 * 
 */
public class PromotionActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private PromotionAdapter mListAdapter;
	/**
	 * Promotions drawn by PromotionAdapter; emptied on each full refresh and appended to by each
	 * page reply.
	 */
	private List<PlazaPromotion> mPlazaPromotionList;
	/**
	 * Channels drawn by the grid adapter; replaced as a whole by each channel reply in onSuccess.
	 */
	private List<PlazaClass2> mChannelData;
	private ListView mListView;
	private GridView mGridView;
	private PromotionGridViewAdapter mGridViewAdapter;
	/**
	 * Category id from the intent, later replaced by the category picked in the filter menu.
	 */
	private String mCategoryId;
	private String mPlazaId;
	private View sortBarLayout;
	private View searchBarLayout;
	private boolean isSearchMode = false;
	/**
	 * Time of the last promotion reply, shown in the footer once the last page is reached.
	 */
	private long lastUpdateTime;
	private String cityId;
	/**
	 * Shared request object: its data is the parameter set of the current mode, and its tag
	 * carries the promotion sort code.
	 */
	private Request mRequest;
	/**
	 * Static, so all instances share it; initRequestParams rebuilds it with the channel-list
	 * response id.
	 */
	private static PromotionPlazaChannelCommand mChannelCommand;
	/**
	 * Response id that onSuccess uses to recognize channel-list replies; every other id is handled
	 * as a promotion reply.
	 */
	private final int HTTP_REQUST_CHANNEL_LIST = 9;
	/**
	 * Promotion command: built with the ad URL in ad mode, and replaced by a plain command when a
	 * running refresh is cancelled.
	 */
	private PromotionCommand requestCommand;
	/**
	 * Static query parameters outlive the activity; onDestroy clears them and puts back only the
	 * city id.
	 */
	private static PlazaPromotionParams queryParams = new PlazaPromotionParams();
	private static PlazaChannelListParams mChannelParams = new PlazaChannelListParams();
	/**
	 * True shows the channel grid, false the promotion list; switchListGridMode writes it.
	 */
	public static boolean IS_PROMOTION_PLAZA_MODE = false;
	/**
	 * Public and static, so these flags hold across instances; onResume rebuilds the screen while
	 * this one is true and then clears it.
	 */
	public static boolean PROMOTION_PLAZA_MODE_CHANGED = true;
	/**
	 * When true, back returns to screen 0 instead of using the sliding menu, and the left title
	 * button shows a back icon.
	 */
	public static boolean LAUNCH_FROM_HOME = false;
	/** 列表中最后一个可见项的位置 */
	private int lastItemInList;
	/** 是否处于非图片模式 */
	private boolean noPictureMode = false;
	/** 支持商定广场模式的切换 */
	private boolean ENABLE_PROMOTION_PLAZA_MODE_SWITCH = true;
	/**
	 * Number of promotions loaded so far; the start offset for the next page and the has-data test
	 * for the empty view and onError.
	 */
	private int currentCount = 0;
	/**
	 * True while a promotion request is running; a page load is dropped then, while a full refresh
	 * cancels the running request.
	 */
	private boolean isFreshing = false;
	/**
	 * Set from each promotion reply; stops scroll paging and switches the footer to its end state.
	 */
	private boolean isLastPage = false;
	/** 广告相关链接 */
	private String adURL;
	private String adTitle;
	/** 默认广场分类 */
	private static String plazaClassChoosed = "0";
	/** 默认频道分类 */
	private static String plazaClassChannelChoosed = "0";
	/** 默认广场排序 */
	private static String plazaOrderbyChoosed = "0";
	/** 默认频道排序 */
	private static String plazaChannelOrderbyChoosed = "0";
	// filters
	private TextView tvFilterCategory, tvFilterOrder;
	/**
	 * Id of the filter label tapped last, -1 before any tap; tapping a different label closes the
	 * open panel first.
	 */
	private int lastFilterSelected = -1;
	/**
	 * One triangle pointer is made per filter: index 0 sits under the category label, index 1
	 * under the order label.
	 */
	private final int FILTER_COUNT = 2;
	/**
	 * Built by LayoutUtils in updateFilterContent; null until then, so taps on a filter label
	 * before the first build do nothing.
	 */
	private View.OnClickListener filterCategoryListener, filterOrderListener;
	/**
	 * Category facets from the last promotion reply and the last channel reply; each feeds the
	 * category menu of its own mode.
	 */
	private List<PlazaClassFacetItem> plazaClassFacet, plazaChannelClassFacet;
	/**
	 * Sort labels loaded once per mode; a menu item's id is its index in the array.
	 */
	private String[] orderArray, channelOrderArray; // 排序
	/**
	 * Applies a picked category: stores it as that mode's remembered choice, writes it into the
	 * mode's parameters and reloads. The second menu item is not read.
	 */
	private FilterAdapter.FilterSelectedListener categorySelectedListener = new FilterAdapter.FilterSelectedListener() {
		@Override
		public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
			mCategoryId = menuOne.getId();
			tvFilterCategory.setText(menuOne.getName());
			if (!IS_PROMOTION_PLAZA_MODE) {
				plazaClassChoosed = mCategoryId;
				queryParams.setPlazaCategoryId(mCategoryId);
				refreshData(true);
			} else {
				plazaClassChannelChoosed = mCategoryId;
				mChannelParams.setPlazaClass1Id(mCategoryId);
				loadPlazaChannelList();
			}
		}

	};
	/**
	 * Maps the picked sort index to a server sort code. For promotions, 0 sends null, 1 sends T
	 * and 2 sends D; for channels, 0 sends null and 1 sends D.
	 */
	private FilterAdapter.FilterSelectedListener orderSelectedListener = new FilterAdapter.FilterSelectedListener() {
		@Override
		public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
			// Item ids come from setId(i) in updateFilterContent, so they are the menu indices.
			switch (Integer.parseInt(menuOne.getId())) {
			case 0:
				if (IS_PROMOTION_PLAZA_MODE) {
					loadPlazaChannelList(null); // 广场频道默认排序
				} else {
					refreshData(null);
				}
				break;
			case 1:
				if (IS_PROMOTION_PLAZA_MODE) {
					loadPlazaChannelList("D");
				} else {
					refreshData("T");
				}
				break;
			case 2:
				refreshData("D"); // 距离最近
				break;

			default:
				break;
			}
			// The choice is remembered per mode in static fields, so updateFilterContent can mark
			// it again after the menus are rebuilt.
			if (IS_PROMOTION_PLAZA_MODE) {
				plazaChannelOrderbyChoosed = menuOne.getId();
			} else {
				plazaOrderbyChoosed = menuOne.getId();
			}
			tvFilterOrder.setText(menuOne.getName());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_layout);
		mPlazaPromotionList = new ArrayList<PlazaPromotion>();
		mCategoryId = getIntent().getStringExtra("com.solrano.kkou.category_id");
		mPlazaId = getIntent().getStringExtra("com.solrano.kkou.plaza_head_id");
		adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
		// An advertisement URL turns off the mode switch for this instance.
		ENABLE_PROMOTION_PLAZA_MODE_SWITCH = !isAdMode();
		// A list opened by a link is a promotion list, built on its first onResume whatever the
		// tabs left in the shared flags.
		if (isAdMode()) {
			IS_PROMOTION_PLAZA_MODE = false;
			PROMOTION_PLAZA_MODE_CHANGED = true;
		}
		initUI();
		// Creates mRequest, which switchListGridMode needs when onResume calls it.
		initRequestParams();
		checkToShowGuide();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (!LAUNCH_FROM_HOME) {
			getKKApplication().getScreenManager().toggleSlidingMenu();
		}
		return false;
	}

	@Override
	protected void onResume() {
		// Read on every resume so both adapters follow the current no-picture setting.
		noPictureMode = getKKApplication().isNoPictureMode();
		// A pending mode change clears both cached filter menus, then rebuilds the views, title
		// and filter menus for the current flag; otherwise only the back button look and page
		// sliding are refreshed.
		if (PROMOTION_PLAZA_MODE_CHANGED) {
			PROMOTION_PLAZA_MODE_CHANGED = false;
			LayoutUtils.clearFilterCache(R.id.filter_order_promotion); // clear
			LayoutUtils.clearFilterCache(R.id.filter_category_promotion); // cache
			switchListGridMode(IS_PROMOTION_PLAZA_MODE);
			updateFilterContent();
		} else if (ENABLE_PROMOTION_PLAZA_MODE_SWITCH) {
			updateNaviIfLaunchFromHome();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 恢复默认的查询条件，避免因缓存影响体验
		plazaClassChoosed = "0";
		plazaClassChannelChoosed = "0";
		plazaOrderbyChoosed = "0";
		plazaChannelOrderbyChoosed = "0";
		// The parameter objects are static, so they are cleared here but keep the current city for
		// the next instance.
		if (mChannelParams != null) {
			mChannelParams.clean();
			mChannelParams.setCityId(getKKApplication().getCurrentCityId());
		}
		if (queryParams != null) {
			queryParams.clean();
			queryParams.setCityId(getKKApplication().getCurrentCityId());
		}
		super.onDestroy();
	}

	/**
	 * Guide layout 3 for the channel grid and 2 for the promotion list, chosen by the mode at
	 * creation and posted on a new Handler 300 ms later.
	 */
	private void checkToShowGuide() {
		final int layoutId = IS_PROMOTION_PLAZA_MODE ? 3 : 2;
		new Handler().postDelayed(new Runnable() {
			public void run() {
				DialogUtils.showGuidePage(PromotionActivity.this, layoutId, R.id.outter_layout);
			}
		}, 300);
	}

	/**
	 * Any non-empty advertisement URL puts the screen into ad mode.
	 */
	private boolean isAdMode() {
		return !TextUtils.isEmpty(adURL);// 是广告模式
	}

	/**
	 * Ad mode hides the sort, filter and separator bars; the filter bar is still built because
	 * updateFilterContent and closeFilterLayout use its text views.
	 */
	private void initUI() {
		if (isAdMode()) {
			findViewById(R.id.sortSearchLayout).setVisibility(View.GONE);
			findViewById(R.id.filter_toolbar).setVisibility(View.GONE);
			findViewById(R.id.filter_seperator).setVisibility(View.GONE);
		}
		initFilterToolbar();
		// Tapping the empty-state view reloads the current mode.
		findViewById(R.id.no_records_layout).setOnClickListener(this);
	}

	/**
	 * Looks up both views and wires only the one for the current mode, hiding the other. A new
	 * adapter is created on each call, so the current mode's adapter field points to the one now
	 * attached.
	 */
	private void initListGridUI() {
		mGridView = (GridView) findViewById(R.id.gridview_promotion);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_promotion);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull reloads from the first page without the progress indicator.
				refreshData(true, false);
			}
		});
		mListView = mPullRefreshListView.getRefreshableView();
		if (IS_PROMOTION_PLAZA_MODE) {
			mGridView.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			mGridViewAdapter = new PromotionGridViewAdapter(this);
			mGridView.setAdapter(mGridViewAdapter);
			mGridView.setOnItemClickListener(this);
		} else {
			mGridView.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			mListAdapter = new PromotionAdapter(this);
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(this);
			// Paging: once the last visible row reaches the last adapter row, the footer, and
			// scrolling stops, the next page is requested.
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (!isLastPage) {
						// Example: 15 promotions plus the footer give a count of 16; when
						// lastItemInList is at least 15 and the list goes idle, addMoreData runs.
						if (lastItemInList >= mListAdapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
							addMoreData();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					lastItemInList = firstVisibleItem + visibleItemCount - 1;
				}
			});
		}
	}

	/**
	 * Puts the city id into both parameter sets, creates the channel command and picks a promotion
	 * command for ad or normal mode. The intent's category and plaza ids go into queryParams only
	 * when starting in promotion mode.
	 */
	private void initRequestParams() {
		if (mRequest == null) {
			mRequest = new Request();
		}
		cityId = this.getKKApplication().getCurrentCityId();
		// Rebuilt on each call with the id that onSuccess switches on.
		mChannelCommand = new PromotionPlazaChannelCommand(HTTP_REQUST_CHANNEL_LIST);
		if (mChannelParams == null) {
			mChannelParams = new PlazaChannelListParams();
		}
		mChannelParams.setCityId(cityId);
		if (isAdMode()) {
			requestCommand = new PromotionCommand(adURL);
		} else {
			requestCommand = new PromotionCommand();
		}
		if (queryParams == null) {
			queryParams = new PlazaPromotionParams();
		}
		queryParams.setCityId(cityId);
		if (!IS_PROMOTION_PLAZA_MODE) {
			queryParams.setPlazaCategoryId(mCategoryId);
			queryParams.setPlazaId(mPlazaId);
		}
	}

	/**
	 * Flips to the other mode.
	 */
	private void switchListGridMode() {
		switchListGridMode(!IS_PROMOTION_PLAZA_MODE);
	}

	/**
	 * Sets the mode flag, rebuilds the title bar and list or grid, points mRequest at the mode's
	 * parameters, and loads only when that mode has no data yet, so switching back keeps items
	 * already loaded.
	 */
	private void switchListGridMode(boolean isPlazaMode) {
		IS_PROMOTION_PLAZA_MODE = isPlazaMode;
		setupTitleBar();
		initListGridUI();
		mRequest.setData(IS_PROMOTION_PLAZA_MODE ? mChannelParams : queryParams);
		if (IS_PROMOTION_PLAZA_MODE && (mChannelData == null || mChannelData.size() < 1)) {
			loadPlazaChannelList();
		} else if (!IS_PROMOTION_PLAZA_MODE && (mPlazaPromotionList == null || mPlazaPromotionList.size() < 1)) {
			refreshData();
		}
		updateNoDataViews();
		// Inside a ScreenManager the sidebar is updated with 6 in channel mode and 5 in promotion
		// mode.
		if (getParent() instanceof ScreenManager) {
			((ScreenManager) getParent()).updateSidebar(IS_PROMOTION_PLAZA_MODE ? 6 : 5);
		}
	}

	/**
	 * Notifies only the current mode's adapter, since the other is created only when its mode is
	 * first shown.
	 */
	private void notifyDataSetChanged() {
		if (IS_PROMOTION_PLAZA_MODE) {
			mGridViewAdapter.notifyDataSetChanged();
		} else {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the next 15 rows starting at the count already loaded, e.g. start 30 after two full
	 * pages; ad lists are not paged.
	 */
	private void addMoreData() {
		if (!isLastPage && !isAdMode()) {
			queryParams.setStart(currentCount);
			queryParams.setRows(15);
			// false keeps the list and marks a page load, which refreshData drops while another
			// request is running.
			refreshData(false);
		}
	}

	/**
	 * Reloads the current mode: the channel list, the ad list with a new empty Request, or
	 * promotions with an empty sort code.
	 */
	private void refreshData() {
		if (IS_PROMOTION_PLAZA_MODE) {
			loadPlazaChannelList();
		} else {
			if (isAdMode()) {
				httpRequest(requestCommand, new Request(), true);
			} else {
				refreshData("");
			}
		}
	}

	/**
	 * Sort code D needs a location: with none, or one of 10 characters or fewer, a hint is toasted
	 * but the request still goes out. The location is stored in the params either way, and the
	 * code is set as mRequest's tag.
	 */
	private void refreshData(String orderType) {
		if ("D".equals(orderType)) {
			String latlon = getKKApplication().getLatLon();
			if (TextUtils.isEmpty(latlon) || latlon.length() <= 10) {
				Toast.makeText(this, R.string.locating_progress_tip, Toast.LENGTH_LONG).show();
			}
		}
		String latlon = getKKApplication().getLatLon();
		queryParams.setLatlon(latlon);
		queryParams.setOrderby(orderType);
		mRequest.setTag(orderType);
		refreshData(true);
	}

	private void refreshData(boolean isRefresh) {
		refreshData(isRefresh, isRefresh);
	}

	/**
	 * isRefresh restarts from row 0 with an emptied list; otherwise the next page is appended. A
	 * refresh while a request runs cancels it and builds a new plain PromotionCommand, while a
	 * page load during one is ignored.
	 */
	private void refreshData(boolean isRefresh, boolean showProgress) {
		if (isRefresh && isFreshing) {
			cancelCommand(requestCommand);
			requestCommand = null;
			requestCommand = new PromotionCommand();
		} else if (!isRefresh && isFreshing) {
			return;
		}
		if (isRefresh) {
			queryParams.setStart(0);
			queryParams.setRows(15);
			mPlazaPromotionList.clear();
			currentCount = 0;
			// The adapter is told at once, so the emptied list is not drawn with old rows.
			notifyDataSetChanged();
		}
		// Cleared again in onSuccess and onError.
		isFreshing = true;
		// Clears any search key before each promotion request.
		queryParams.setKey(null);
		httpRequest(requestCommand, mRequest, showProgress);
	}

	/**
	 * Sends only in channel mode, when mRequest already carries mChannelParams from
	 * switchListGridMode.
	 */
	private void loadPlazaChannelList() {
		if (IS_PROMOTION_PLAZA_MODE) {
			httpRequest(mChannelCommand, mRequest, true);
		}
	}

	/**
	 * null clears the channel sort.
	 */
	private void loadPlazaChannelList(String orderBy) {
		mChannelParams.setOrderby(orderBy);
		loadPlazaChannelList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The empty view reloads; the left title button opens the sliding menu or goes home; the
		// right button flips the mode.
		switch (v.getId()) {
		case R.id.no_records_layout:
			refreshData();
			break;
		case R.id.title_back: // sliding menu switch button
			// closeFilterLayout returns true only when no panel was open, so a tap that closes a
			// panel does nothing else.
			if (closeFilterLayout()) {
				if (getParent() instanceof ScreenManager) {
					LayoutUtils.clearFilterCache(R.id.filter_order_promotion); // clear
					LayoutUtils.clearFilterCache(R.id.filter_category_promotion); // cache
					// Same exit as the back key uses when the screen was opened from home.
					if (LAUNCH_FROM_HOME) {
						LAUNCH_FROM_HOME = false;
						((ScreenManager) getParent()).enableSlidingWholePage();
						getKKApplication().getScreenManager().switchToScreen(0);
					} else {
						getKKApplication().getScreenManager().toggleSlidingMenu();
					}
				} else {
					onBackPressed();
				}
			}
			break;
		case R.id.title_right:
			// Both filter caches are cleared before the mode flips, so the next menus are built
			// from the new mode's data.
			LayoutUtils.clearFilterCache(R.id.filter_order_promotion); // clear
			LayoutUtils.clearFilterCache(R.id.filter_category_promotion); // cache
			closeFilterLayout();
			switchListGridMode();
			updateFilterContent();
			break;
		}
	}

	/**
	 * The right button names the mode it switches to: the channel label in promotion mode, the
	 * activity label in channel mode.
	 */
	private void setupTitleBar() {
		findViewById(R.id.title_back).setOnClickListener(this);
		TextView titleRight = (TextView) findViewById(R.id.title_right);
		titleRight.setTextColor(getResources().getColor(R.color.c0));
		if (!IS_PROMOTION_PLAZA_MODE) {
			titleRight.setText(R.string.promotion_plaza_channel);
			titleRight.setBackgroundResource(R.drawable.promotion_plaza_title_right);
		} else {
			titleRight.setText(R.string.promotion_activity);
			titleRight.setBackgroundResource(R.drawable.promotion_activity_title_right);
		}
		titleRight.setOnClickListener(this);
		// In ad mode the right button is hidden and the title shows the advertisement title.
		if (ENABLE_PROMOTION_PLAZA_MODE_SWITCH) {
			findViewById(R.id.title_back).setBackgroundResource(R.drawable.side_button_switch);
			((TextView) findViewById(R.id.title)).setText(!IS_PROMOTION_PLAZA_MODE ? R.string.plaza_sales
					: R.string.plaza_channel);
			updateNaviIfLaunchFromHome();
		} else {
			findViewById(R.id.title_back).setBackgroundResource(R.drawable.button_title_left);
			titleRight.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.title)).setText(adTitle);
		}
	}

	/**
	 * Back icon and no whole-page sliding when opened from home; otherwise the menu icon with
	 * sliding on. getParent is cast without a check, so this needs a ScreenManager parent.
	 */
	private void updateNaviIfLaunchFromHome() {
		if (LAUNCH_FROM_HOME) {
			findViewById(R.id.title_back).setBackgroundResource(R.drawable.button_title_left);
			((ScreenManager) getParent()).disableSlidingWholePage();
		} else {
			findViewById(R.id.title_back).setBackgroundResource(R.drawable.side_button_switch);
			((ScreenManager) getParent()).enableSlidingWholePage();
		}
	}

	/**
	 * Adds one triangle per filter to the arrow container, then wires both filter labels to one
	 * listener that shows the triangle under the tapped label and forwards the tap to the menu
	 * listener built by updateFilterContent.
	 */
	private void initFilterToolbar() {
		LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);
		for (int x = 0; x < FILTER_COUNT; x++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1.0f;
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.filter_top_triangle);
			triangleLayout.addView(iv);
		}
		tvFilterOrder = (TextView) findViewById(R.id.filter_order_promotion);
		tvFilterCategory = (TextView) findViewById(R.id.filter_category_promotion);
		View.OnClickListener filterListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lastFilterSelected != v.getId()) { // close when
														// another
														// filter
														// selected
					findViewById(R.id.filter_layout).setVisibility(View.GONE);
					// Both arrows are reset to down before the other filter's panel can open.
					Drawable down = getResources().getDrawable(R.drawable.arrow_down);
					tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
					tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
					lastFilterSelected = v.getId();
				}
				switch (v.getId()) {
				case R.id.filter_category_promotion:
					if (filterCategoryListener != null) {
						for (int i = 0; i < triangleLayout.getChildCount(); i++) {
							triangleLayout.getChildAt(i).setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
						}
						filterCategoryListener.onClick(v);
					}
					break;
				case R.id.filter_order_promotion:
					if (filterOrderListener != null) {
						for (int i = 0; i < triangleLayout.getChildCount(); i++) {
							triangleLayout.getChildAt(i).setVisibility(i == 1 ? View.VISIBLE : View.INVISIBLE);
						}
						filterOrderListener.onClick(v);
					}
					break;
				}
			}
		};
		tvFilterOrder.setOnClickListener(filterListener);
		tvFilterCategory.setOnClickListener(filterListener);
		// Empty facet lists until the first reply, so the first category menus have no items.
		plazaClassFacet = new ArrayList<PlazaClassFacetItem>();
		plazaChannelClassFacet = new ArrayList<PlazaClassFacetItem>();
	}

	/**
	 * Builds both filter menus for the current mode: category items from the mode's facet list and
	 * order items from its string array, with labels set to the remembered choices. Each call
	 * replaces both click listeners.
	 */
	private void updateFilterContent() {
		FilterItem[] menuClassOne = null;
		if (IS_PROMOTION_PLAZA_MODE && plazaChannelClassFacet != null) {
			menuClassOne = new FilterItem[plazaChannelClassFacet.size()];
		} else if (!IS_PROMOTION_PLAZA_MODE && plazaClassFacet != null) {
			menuClassOne = new FilterItem[plazaClassFacet.size()];
		}
		if (menuClassOne != null) {
			// A label changes only where a facet id as text equals the remembered choice, e.g.
			// facet id 12 matches choice "12"; with no match the label keeps its text.
			String classDefault = IS_PROMOTION_PLAZA_MODE ? plazaClassChannelChoosed : plazaClassChoosed;
			for (int i = 0; i < menuClassOne.length; i++) {
				menuClassOne[i] = new FilterItem();
				if (IS_PROMOTION_PLAZA_MODE) {
					menuClassOne[i].setName(plazaChannelClassFacet.get(i).getName())
							.setId(plazaChannelClassFacet.get(i).getId().longValue())
							.setNum(plazaChannelClassFacet.get(i).getNum());
					if (String.valueOf(plazaChannelClassFacet.get(i).getId()).equals(classDefault)) {
						tvFilterCategory.setText(plazaChannelClassFacet.get(i).getName());
					}
				} else {
					menuClassOne[i].setName(plazaClassFacet.get(i).getName())
							.setId(plazaClassFacet.get(i).getId().longValue())
							.setNum(plazaClassFacet.get(i).getNum());
					if (String.valueOf(plazaClassFacet.get(i).getId()).equals(classDefault)) {
						tvFilterCategory.setText(plazaClassFacet.get(i).getName());
					}
				}
			}
			filterCategoryListener = LayoutUtils.getFilterClickEvent(this, tvFilterCategory, categorySelectedListener,
					menuClassOne, (FilterItem[][]) null, classDefault, null, true);
		}
		// Each order array is loaded once and reused.
		if (IS_PROMOTION_PLAZA_MODE && channelOrderArray == null) {
			channelOrderArray = getResources().getStringArray(R.array.order_in_plaza);
		} else if (!IS_PROMOTION_PLAZA_MODE && orderArray == null) {
			orderArray = getResources().getStringArray(R.array.order_in_promotion);
		}
		String orderDefault = IS_PROMOTION_PLAZA_MODE ? plazaChannelOrderbyChoosed : plazaOrderbyChoosed;
		// Order item ids are indices, which orderSelectedListener maps to sort codes.
		FilterItem[] menuOne = IS_PROMOTION_PLAZA_MODE ? new FilterItem[channelOrderArray.length] : new FilterItem[orderArray.length];
		if(IS_PROMOTION_PLAZA_MODE){
			for (int i = 0; i < menuOne.length; i++) {
				menuOne[i] = new FilterItem();
				menuOne[i].setName(channelOrderArray[i]).setId(i);
				if (String.valueOf(i).equals(orderDefault)) {
					tvFilterOrder.setText(channelOrderArray[i]);
				}
			}
		}else{
			for (int i = 0; i < menuOne.length; i++) {
				menuOne[i] = new FilterItem();
				menuOne[i].setName(orderArray[i]).setId(i);
				if (String.valueOf(i).equals(orderDefault)) {
					tvFilterOrder.setText(orderArray[i]);
				}
			}
		}
		filterOrderListener = LayoutUtils.getFilterClickEvent(this, tvFilterOrder, orderSelectedListener, menuOne,
				(FilterItem[][]) null, orderDefault, null, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = null;
		if (IS_PROMOTION_PLAZA_MODE) {
			PlazaClass2 plaza = mChannelData.get(position);
			intent = new Intent();
			// Channels with at most one branch open that plaza's home; others open the branch list
			// in channel mode.
			if (plaza != null && plaza.getBranchCount() <= 1) {
				intent.setClass(this, PlazaHomeActivity.class);
				intent.putExtra("com.solrano.kkou.plaza_branch_id", plaza.getBranchPlazaId());
			} else if (plaza != null) {
				intent.setClass(this, PlazaBranchActivity.class);
				intent.putExtra("promotion-mode", false); // 表明是广场频道
				intent.putExtra("com.solrano.kkou.category_id", plaza.getId());
				intent.putExtra("com.solrano.kkou.telecom_chooser_title", plaza.getName());
			}
			startActivity(intent);
		} else {
			position--;
			// 减去下拉刷新的头部；最后一项是footer布局，不响应点击
			if (position == mListAdapter.getCount() - 1 && !isAdMode()) {
				return;
			} else {
				PlazaPromotion item = mPlazaPromotionList.get(position);
				intent = new Intent();
				// A promotion in exactly one branch opens its detail; otherwise the branch list of
				// its group opens.
				if (item != null && item.getBranchPlazaNum() == 1) {
					intent.setClass(this, PromotionDetailActivity.class);
					intent.putExtra("com.solrano.kkou.plaza_activity_id", item.getPromotionActivityId());
				} else if (item != null) {
					intent.setClass(this, PlazaBranchActivity.class);
					intent.putExtra("com.solrano.kkou.plaza_group_id", item.getGroupId()); // ActivityGroupId
					intent.putExtra("com.solrano.kkou.telecom_chooser_title", item.getPlazaName());
				}
				startActivity(intent);
			}
		}
	}

	@Override
	public void onError(Response response) {
		mPullRefreshListView.onRefreshComplete();
		isFreshing = false;
		updateNoDataViews();
		if (IS_PROMOTION_PLAZA_MODE || currentCount < 1) {
			super.onError(response);
			return;
		}
		// 加载更多失败
		findViewById(R.id.no_records_layout).setVisibility(View.GONE);
		mPullRefreshListView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.no_records4_toast, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		mPullRefreshListView.onRefreshComplete();
		hideProgress();
		isFreshing = false;
		// The running flag is already cleared here, so a later page load can run.
		if (response == null || response.getData() == null) {
			return;
		}
		switch (response.getId()) {
		case HTTP_REQUST_CHANNEL_LIST:
			PlazaClass2SearchResult searchResult_p = (PlazaClass2SearchResult) response.getData();
			if (mChannelData == null) {
				mChannelData = new ArrayList<PlazaClass2>();
			} else {
				mChannelData.clear();
			}
			if (searchResult_p.getPlazaClass2s() != null) {
				mChannelData.addAll(searchResult_p.getPlazaClass2s());
			}
			notifyDataSetChanged();
			plazaChannelClassFacet.clear();
			if (searchResult_p.getPlazaClassFacet() != null) {
				plazaChannelClassFacet.addAll(searchResult_p.getPlazaClassFacet());
			}
			updateFilterContent();
			updateNoDataViews();
			break;
		default:
			PlazaPromotionSearchResult result = (PlazaPromotionSearchResult) response.getData();
			// isLastPage stops paging and switches the footer.
			isLastPage = result.isLastPage();
			lastUpdateTime = System.currentTimeMillis();
			notifyDataSetChanged();
			// Ad replies leave the category facets and menus alone.
			if (!isAdMode()) {
				plazaClassFacet.clear();
				plazaClassFacet.addAll(result.getPlazaClassFacet());
				updateFilterContent();
			}
			mPlazaPromotionList.addAll(result.getPlazaPromotions());
			// Becomes the start offset of the next page, e.g. 30 after two full pages.
			currentCount = mPlazaPromotionList.size();
			updateNoDataViews();
			break;
		}
		notifyDataSetChanged();
	}

	/**
	 * Shows the empty view in place of the current mode's list or grid when it has no rows;
	 * promotion mode tests currentCount, which replies and full refreshes update.
	 */
	private void updateNoDataViews() {
		if (!IS_PROMOTION_PLAZA_MODE) {
			if (mPlazaPromotionList == null || currentCount < 1) { // No
																	// records
				mListView.setVisibility(View.GONE);
				findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				findViewById(R.id.no_records_layout).setVisibility(View.GONE);
			}
		} else {
			if (mChannelData == null || mChannelData.size() < 1) {
				mGridView.setVisibility(View.GONE);
				findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
			} else {
				mGridView.setVisibility(View.VISIBLE);
				findViewById(R.id.no_records_layout).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		Animation searchBackOffAnim = AnimationUtils.loadAnimation(this, R.anim.search_right_out);
		final View filterLayout = findViewById(R.id.filter_layout);
		if (isSearchMode && !TextUtils.isEmpty(mCategoryId)) {
			searchBackOffAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					searchBarLayout.setVisibility(View.GONE);
				}
			});
			sortBarLayout.setVisibility(View.VISIBLE);
			searchBarLayout.startAnimation(searchBackOffAnim);
			isSearchMode = false;
			// Reloads the full list once search mode is left.
			refreshData(true);
		} else if (filterLayout.getVisibility() == View.VISIBLE) {
			closeFilterLayout();
		} else {
			// Both filter caches are cleared before leaving.
			LayoutUtils.clearFilterCache(R.id.filter_order_promotion); // clear
			LayoutUtils.clearFilterCache(R.id.filter_category_promotion); // cache
			// A list opened by a link closes. Opened from home: go back to screen 0 with
			// whole-page sliding on again, and reset the flag so later backs use the sliding menu.
			if (isAdMode()) {
				super.onBackPressed();
			} else if (LAUNCH_FROM_HOME) {
				LAUNCH_FROM_HOME = false;
				((ScreenManager) getParent()).enableSlidingWholePage();
				getKKApplication().getScreenManager().switchToScreen(0);
			} else {
				getKKApplication().getScreenManager().onBackPressed();
			}
		}
	}

	/** 关闭筛选层；已关闭时返回true，本次关闭时返回false */
	@Override
	public boolean closeFilterLayout() {
		// Both arrows are reset to down when the panel closes.
		View filterlayout = findViewById(R.id.filter_layout);
		if (filterlayout.getVisibility() == View.VISIBLE) {
			filterlayout.setVisibility(View.GONE);
			Drawable down = getResources().getDrawable(R.drawable.arrow_down);
			tvFilterOrder.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
			tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, down, null);
			return false;
		}
		return true;
	}

	/**
	 * Row views kept in each item view's tag: the grid uses name, image and hasActivity, the list
	 * uses the others and image.
	 */
	class ViewHolder {
		TextView name;
		TextView summary;
		TextView branchNum;
		TextView distance;
		TextView date;
		ImageView image;
		ImageView hasActivity; // grid only, has activity or not
	}

	/**
	 * Grid adapter over mChannelData, read straight from the activity.
	 */
	private class PromotionGridViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public PromotionGridViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			return mChannelData != null ? mChannelData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mChannelData != null && position < mChannelData.size() ? mChannelData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Views without a holder tag are inflated anew.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.promotion_grid_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.hasActivity = (ImageView) convertView.findViewById(R.id.iv_activity);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PlazaClass2 item = mChannelData.get(position);
			if (!TextUtils.isEmpty(item.getName())) {
				holder.name.setText(item.getName());
			}
			// The marker shows only for channels with at least one activity.
			holder.hasActivity.setVisibility(item.getActivityCount() > 0 ? View.VISIBLE : View.INVISIBLE);
			String imageUrl = item.getMobileImgPath();
			if (TextUtils.isEmpty(imageUrl) || noPictureMode) {
				holder.image.setTag(null);
				holder.image.setImageResource(R.drawable.loading_300); // default
			} else {
				// URL plus position tags the image view; the callback finds the view by this tag,
				// so a recycled view now showing another item gets no bitmap.
				final String imageTag = imageUrl + "-" + position; // keep image consistent with item
				holder.image.setTag(imageTag);
				ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageTag);
						if (imageViewByTag != null && bitmap != null && !bitmap.isRecycled()) {
							holder.image.setVisibility(View.VISIBLE);
							imageViewByTag.setImageBitmap(bitmap);
						}
					}
				};
				// Returns a cached bitmap at once when there is one, at the requested 100x100
				// size; otherwise the callback fires later and the placeholder shows meanwhile.
				Bitmap cachedBitmap = ImageAsyncDownloader.getInstance().loadBitmap(mContext, imageUrl, imageCallback,
						100, 100);
				if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
					holder.image.setVisibility(View.VISIBLE);
					holder.image.setImageBitmap(cachedBitmap);
				} else {
					holder.image.setImageResource(R.drawable.loading_300); // default
				}
			}
			return convertView;
		}
	}

	/**
	 * List adapter over mPlazaPromotionList; outside ad mode a footer row follows the items.
	 */
	private class PromotionAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private View footerView;
		private Context mContext;

		public PromotionAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		@Override
		public int getCount() {
			if (mPlazaPromotionList != null) {
				if (isAdMode()) {
					return mPlazaPromotionList.size();
				} else {
					// Example: 15 items give 16 rows; an empty list gives 0, so no footer shows.
					return mPlazaPromotionList.isEmpty() ? 0 : mPlazaPromotionList.size() + 1;
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return mPlazaPromotionList != null && position < mPlazaPromotionList.size() ? mPlazaPromotionList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses one footer view; at the last page it shows the update time, first setting it to
		 * now if no reply time is stored.
		 */
		private View makeFooterView() {
			if (footerView == null) {
				footerView = mInflater.inflate(R.layout.listfooter_more, null);
			}
			if (isLastPage) {
				footerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
				footerView.findViewById(R.id.last_container).setVisibility(View.VISIBLE);
				if (lastUpdateTime == 0) {
					lastUpdateTime = System.currentTimeMillis();
				}
				String updateTime = StringUtils.dateLongToString("yyyy-MM-dd HH:mm", lastUpdateTime);
				((TextView) footerView.findViewById(R.id.update_time)).setText(mContext.getResources().getString(
						R.string.update_time_at, updateTime));
			} else {
				footerView.findViewById(R.id.last_container).setVisibility(View.GONE);
				footerView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
			}
			return footerView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Outside ad mode the last row is the footer; at row 0 its loading part is hidden as
			// well.
			if (!isAdMode() && position == getCount() - 1) {
				if (position != 0) { // 最后一项显示footer
					return makeFooterView();
				}
				convertView = makeFooterView();
				convertView.findViewById(R.id.loading_container).setVisibility(View.GONE); // 首行时隐藏加载容器
				return convertView;
			}
			final ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.promotion_list_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.branchNum = (TextView) convertView.findViewById(R.id.tv_branch_num);
				holder.summary = (TextView) convertView.findViewById(R.id.tv_summary);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PlazaPromotion item = mPlazaPromotionList.get(position);
			if (!TextUtils.isEmpty(item.getPlazaName())) {
				String branchPlazaName = "";
				if (item.getBranchPlazaNum() <= 1 && !TextUtils.isEmpty(item.getBranchPlazaName())) {
					// 只有一个品牌或有获得到分店名称
					branchPlazaName = " " + item.getBranchPlazaName();
				}
				holder.name.setText(item.getPlazaName() + branchPlazaName);
				String numShop = mContext.getString(R.string.num_shop2, item.getBranchPlazaNum());
				holder.branchNum.setText(numShop + mContext.getString(R.string.join));
			}
			// Distance shows only when the query carried a location.
			if (item.getDistance() != null && !TextUtils.isEmpty(queryParams.getLatlon())) {
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText(StringUtils.formatDistance(item.getDistance().intValue()));
			} else {
				holder.distance.setVisibility(View.GONE);
			}
			Date startDate = item.getStartDate();
			Date endDate = item.getEndDate();
			if (startDate != null && endDate != null) {
				String promtionDate = StringUtils.dateStartToEndShort(startDate.getTime(), endDate.getTime());
				holder.date.setText(promtionDate);
			} else {
				holder.date.setText("");
			}
			// Summary
			holder.summary.setVisibility(View.VISIBLE);
			holder.summary.setText(item.getSummary());
			// The image takes the summary's place once loaded; with no URL, in no-picture mode or
			// with no cached bitmap, the summary shows and the image is removed.
			String imageUrl = item.getListImgURL();
			if (TextUtils.isEmpty(imageUrl) || noPictureMode) {
				holder.image.setTag(null);
				// promotion_item_default
				holder.summary.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.GONE);
				holder.image.setImageBitmap(null);
			} else {
				// URL and position are joined with no separator here.
				final String imageTag = imageUrl + position; // keep image consistent with item
				holder.image.setTag(imageTag);
				ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageTag);
						if (imageViewByTag != null && bitmap != null && !bitmap.isRecycled()) {
							holder.image.setVisibility(View.VISIBLE);
							holder.summary.setVisibility(View.INVISIBLE);
							imageViewByTag.setImageBitmap(bitmap);
						}
					}
				};
				// Requested at 600x300; the callback shows the bitmap later if it is not cached.
				Bitmap cachedBitmap = ImageAsyncDownloader.getInstance().loadBitmap(mContext, imageUrl, imageCallback,
						600, 300);
				if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
					holder.image.setVisibility(View.VISIBLE);
					holder.summary.setVisibility(View.INVISIBLE);
					holder.image.setImageBitmap(cachedBitmap);
				} else {
					// promotion_item_default
					holder.summary.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.GONE);
					holder.image.setImageBitmap(null);
				}
			}
			return convertView;
		}
	}
}
