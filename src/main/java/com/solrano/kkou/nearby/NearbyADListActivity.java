/*
 * Shows a pull-to-refresh list of nearby shops for one advertisement, with location, distance,
 * category and sort filters that reload the list. onCreate reads the ad URL and title from the
 * intent and builds the UI, and onResume calls updateAddress. updateAddress shows the selected
 * address and reloads through refreshData only on first load or after a large enough move. Each
 * finished load arrives in updateData, which redraws the rows and rebuilds the category and sort
 * menus from the facets the load filled in. The relocate button briefly binds BackendService to
 * ask for a new position.
 */
package com.solrano.kkou.nearby;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.ShopClass2FacetItem;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopEntry;

import com.torvavia.common.image.DisplayNextView;
import com.torvavia.common.image.Rotate3dAnimation;
import com.torvavia.mvc.app.comand.NearbyListCommand;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AddressManagementActivity;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.map.NearbyADMapActivity;
import com.solrano.kkou.model.AddressLocal;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.service.BackendService;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NearbyADListActivity extends NearbyADBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = "NearbyListActivity";
	private NearbyListAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;

	private TextView tvFilterDistance, tvFilterSort, tvFilterCategory;
	private View.OnClickListener filterDistanceListener,
			filterCategoryListener, filterSortListener;
	/**
	 * Time of the last accepted move; starting at -1 means the first physical change always passes
	 * the three-minute check.
	 */
	private long lastPhysicalAddressUpdatedTime = -1;

	// Tracks the bottom position when it is used to check when the drawer
	// needs adding
	private int lastItemInList;
	/**
	 * Latitude of the location the list was last loaded for, in millionths of a degree, compared
	 * in checkUpdateNecessity.
	 */
	private int lastLat;
	private int lastLon;
	private TextView tvSetting, tvIndicator, tvAddressContent;
	private ImageView btnRelocate;
	private ProgressBar progressBar;
	/**
	 * Binding is one-shot: once connected it asks the service to relocate, then posts MSG_UNBIND
	 * so the binding lasts only for that call.
	 */
	private ServiceConnection m_engineConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			backendService = ((BackendService.LocalBinder) service)
					.getService();
			backendService.relocate();
			mHander.sendEmptyMessage(MSG_UNBIND);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			backendService = null;
		}
	};
	private BackendService backendService = null;
	private static final int MSG_BIND = 0;
	private static final int MSG_UNBIND = 1;
	/**
	 * Binds and unbinds through the application context, so the binding is not tied to this
	 * activity's lifetime.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BIND:
				getApplicationContext().bindService(
						new Intent(NearbyADListActivity.this, BackendService.class),
						m_engineConnection, Context.BIND_AUTO_CREATE);
				break;
			case MSG_UNBIND:
				// Unbinding is skipped when no service was ever connected, since unbinding a
				// connection that is not bound throws.
				if (null != backendService) {
					getApplicationContext().unbindService(m_engineConnection);
				}
				break;
			default:
				break;
			}
		};

	};
	/**
	 * Id of the filter tab tapped last; -1 matches no tab id, so the first tap always takes the
	 * reset path in filterListener.
	 */
	private int lastFilterSelected = -1;
	private final int FILTER_COUNT = 3;
	/**
	 * Set when a load finishes and printed in the footer's "updated at" text on the last page.
	 */
	private long lastUpdateTime;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nearby_ad_list);
		adUrl = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
		// initUI runs before mCommand is created, so the listeners it installs must not fire a
		// load during onCreate.
		initMapManger();
		initUI();
		
		mCommand = new NearbyListCommand(adUrl, 1);

		
	}

	/**
	 * 初始化筛选栏
	 */
	private void initFilterToolbar() {
		// Holds one triangle pointer per filter tab; child index 0, 1 and 2 match the distance,
		// category and sort tabs used in filterListener.
		final LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);
		LinearLayout.LayoutParams triangleParams;
		// 排三角形图片
		for (int i = 0; i < FILTER_COUNT; i++) {
			triangleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			triangleParams.weight = 1;
			ImageView triangleImage = new ImageView(this);
			triangleImage.setLayoutParams(triangleParams);
			triangleImage.setImageResource(R.drawable.filter_top_triangle);
			triangleLayout.addView(triangleImage);
		}

		tvFilterDistance = (TextView) findViewById(R.id.filter_distance_nearby_ad);
		tvFilterCategory = (TextView) findViewById(R.id.filter_category_nearby_ad);
		tvFilterSort = (TextView) findViewById(R.id.filter_source_nearby_ad);

		View.OnClickListener filterListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on a different tab first closes the open panel and resets all three
				// arrows; a repeat tap on the same tab skips this so the tab's own listener can
				// toggle its panel.
				if (lastFilterSelected != v.getId()) {
					findViewById(R.id.filter_layout)
							.setVisibility(View.GONE);
					Drawable down = getResources().getDrawable(
							R.drawable.arrow_down);
					tvFilterDistance.setCompoundDrawablesWithIntrinsicBounds(
							null, null, down, null);
					tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(
							null, null, down, null);
					tvFilterSort.setCompoundDrawablesWithIntrinsicBounds(null,
							null, down, null);
					lastFilterSelected = v.getId();
				}
				switch (v.getId()) {
				case R.id.filter_distance_nearby_ad:
					// Nothing happens until the tab's listener exists; the category and sort
					// listeners are only created in updateFilterContent after the first load
					// returns facets.
					if (filterDistanceListener != null) {
						for (int i = 0; i < triangleLayout.getChildCount(); i++) {
							triangleLayout.getChildAt(i).setVisibility(
									i == 0 ? View.VISIBLE : View.INVISIBLE);
						}
						filterDistanceListener.onClick(v);
					}
					break;
				case R.id.filter_category_nearby_ad:
					if (filterCategoryListener != null) {
						for (int i = 0; i < triangleLayout.getChildCount(); i++) {
							triangleLayout.getChildAt(i).setVisibility(
									i == 1 ? View.VISIBLE : View.INVISIBLE);
						}
						filterCategoryListener.onClick(v);
					}
					break;
				case R.id.filter_source_nearby_ad:
					if (filterSortListener != null) {
						for (int i = 0; i < triangleLayout.getChildCount(); i++) {
							triangleLayout.getChildAt(i).setVisibility(
									i == 2 ? View.VISIBLE : View.INVISIBLE);
						}
						filterSortListener.onClick(v);
					}
					break;
				default:
					break;
				}
			}
		};
		tvFilterDistance.setOnClickListener(filterListener);
		tvFilterCategory.setOnClickListener(filterListener);
		tvFilterSort.setOnClickListener(filterListener);

		this.sortFacet = new ArrayList<>();
		this.shopClass1Facet = new ArrayList<>();

		/**
		 * 距离筛选选择事件，按照不同的距离需要重新查询
		 */
		RadioGroup distanceRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		// Each radio button maps to a fixed distance string that is stored in the query parameters
		// before the reload.
		distanceRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.radio0:
							mNearbyListParams.setDistance("500");
							break;
						case R.id.radio1:
							mNearbyListParams.setDistance("1000");
							break;
						case R.id.radio2:
							mNearbyListParams.setDistance("2000");
							break;
						case R.id.radio3:
							mNearbyListParams.setDistance("3000");
							break;
						case R.id.radio4:
							mNearbyListParams.setDistance("100000");
							break;
						default:
							break;
						}
						refreshData(true);
						// 选择后自动关闭
						RadioButton rButton = (RadioButton) group
								.findViewById(checkedId);
						// performClick goes back through filterListener with the same id, so it
						// skips the reset and reaches filterDistanceListener again.
						tvFilterDistance.setText(rButton.getText());
						tvFilterDistance.performClick();
					}
				});

		filterDistanceListener = LayoutUtils.getDistanceClickEvent(this,
				tvFilterDistance, true);
	}

	/**
	 * Rebuilds the category and sort menus after every load, because the facets come back with the
	 * data; a facet list that is null or empty leaves the old listener in place.
	 */
	private void updateFilterContent() {
		FilterItem[] menuOne;
		if (shopClass1Facet != null && shopClass1Facet.size() > 0) {
			menuOne = new FilterItem[shopClass1Facet.size()];
			// A second-level row stays null when its first-level category has no subcategories.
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
					for (int j = 0; j < shopClass2Fact.size(); j++) {
						menuTwo[i][j] = new FilterItem();
						menuTwo[i][j].setName(shopClass2Fact.get(j).getName())
								.setId(shopClass2Fact.get(j).getId())
								.setNum(shopClass2Fact.get(j).getNum());
					}
				}
			}
			FilterAdapter.FilterSelectedListener shopClassSelectedListener = new FilterAdapter.FilterSelectedListener() {

				@Override
				public void onFilterSelected(FilterItem menuOne,
						FilterItem menuTwo) {
					String class1Id = menuOne.getId();
					String class2Id = menuTwo.getId();
					mNearbyListParams.setShopClass1Id(class1Id);
					mNearbyListParams.setShopClass2Id(class2Id);
					refreshData(true);
					// 关闭筛选栏
					tvFilterCategory.setText(menuTwo.getName());
					ListView menuTwoListView = (ListView) findViewById(R.id.menu_two);
					if (menuTwoListView != null) {
						menuTwoListView.setVisibility(View.GONE);
					}
				}
			};
			/**
			 * 合并点开分类列表时的点击事件
			 */
			if (filterCategoryListener == null
					&& !TextUtils.isEmpty(presetClassName)) {
				// 1、更换标题
				tvFilterCategory.setText(presetClassName);
				// 2、选中类别
				filterCategoryListener = LayoutUtils.getFilterClickEvent(this,
						tvFilterCategory, shopClassSelectedListener, menuOne,
						menuTwo, (int) presetShopClass1Id,
						(int) presetShopClass2Id);
				// 3、为缓存赋值，默认筛选附近
				String maskString = presetShopClass1Id + "|" + presetShopClass2Id;
				LayoutUtils.putFilterCache(R.id.filter_category_nearby,
						maskString);
			} else {
				filterCategoryListener = LayoutUtils.getFilterClickEvent(this,
						tvFilterCategory, shopClassSelectedListener, menuOne,
						menuTwo);
			}

		}
		if (sortFacet != null && sortFacet.size() > 0) {
			menuOne = new FilterItem[sortFacet.size()];
			for (int i = 0; i < sortFacet.size(); i++) {
				menuOne[i] = new FilterItem();
				menuOne[i].setName(sortFacet.get(i).getName()).setId(
						sortFacet.get(i).getType());
			}
			FilterAdapter.FilterSelectedListener sourceSelectedListener = new FilterAdapter.FilterSelectedListener() {

				@Override
				public void onFilterSelected(FilterItem menuOne,
						FilterItem menuTwo) {
					// For sort items the FilterItem id holds the facet type, which becomes the
					// order-by value.
					String sortBy = String.valueOf(menuOne.getId());
					mNearbyListParams.setOrderBy(sortBy);
					refreshData(true);

					tvFilterSort.setText(menuOne.getName());
				}
			};
			filterSortListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterSort, sourceSelectedListener, menuOne,
					(FilterItem[][]) null, "D");
		}
	}

	/**
	 * Shows the relocating state at once; the result comes back through updateAddress once the
	 * location changes.
	 */
	private void relocate() {
		tvAddressContent.setText(getString(R.string.relocating_tip));
		btnRelocate.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		mHander.sendEmptyMessage(MSG_BIND);
	}

	/**
	 * Shows the selected address and then decides whether the list must reload; an empty address
	 * text falls back to the address_none string.
	 */
	@Override
	protected void updateAddress(boolean isPhysicalChanged) {
		AddressLocal address = getKKApplication()
				.getCurrentSelectedLocation();
		boolean isPhysicalSet = getKKApplication()
				.isCurrentPhysicalAddress();
		if (address != null) {
			String addressString;
			if (TextUtils.isEmpty(address.getAddress())) {
				addressString = getString(R.string.address_none);
			} else {
				addressString = address.getAddress();
			}
			// A chosen saved address is labelled with its own name and cannot be relocated; only
			// the physical position shows the relocate button.
			if (!isPhysicalSet) {
				tvIndicator.setText(address.getName()
						+ getString(R.string.colon));
				btnRelocate.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			} else {
				tvIndicator.setText(R.string.current);
				progressBar.setVisibility(View.GONE);
				btnRelocate.setVisibility(View.VISIBLE);
			}
			tvAddressContent.setText(addressString);
		}
		checkUpdateLoacation(isPhysicalChanged);
	}

	/**
	 * 根据地理位置变化更新列表
	 * 
	 * @param isPhysicalChanged
	 */
	private void checkUpdateLoacation(boolean isPhysicalChanged) {

		String latLon = getKKApplication().getLatLon();
		if (getKKApplication().getCurrentSelectedLocation() == null) {
			return;
		}
		// Scaling by 1E6 turns degrees into integer millionths, e.g. 31.2304 becomes 31230400.
		int lat = (int) (getKKApplication().getCurrentSelectedLocation()
				.getLatitude() * 1E6);
		int lon = (int) (getKKApplication().getCurrentSelectedLocation()
				.getLongitude() * 1E6);
		// 初次更新列表或者满足更新条件
		if ((currentLoadedCount < 1)
				|| checkUpdateNecessity(latLon, lat, lon, isPhysicalChanged)) {
			lastLat = lat;
			lastLon = lon;
			mNearbyListParams.setLatlon(latLon);
			refreshData(true);
		}
	}

	/**
	 * 位置变化超过阈值时更新；真实地点变化时三分钟内最多更新一次
	 * 
	 * @param latLon
	 * @param lat
	 * @param lon
	 * @param isPhysicalChanged
	 * @return
	 */
	private boolean checkUpdateNecessity(String latLon, int lat, int lon,
			boolean isPhysicalChanged) {
		// Needs a non-empty latLon and a move above 2500 millionths of a degree on either axis;
		// e.g. 31230400 to 31233000 differs by 2600 and passes.
		long currentTime = System.currentTimeMillis();
		if (!TextUtils.isEmpty(latLon)
				&& (Math.abs(lastLat - lat) > 2500 || Math
						.abs(lastLon - lon) > 2500)) {
			// 真实地点更改后,在三分钟之内不多于1次更改列表
			if (!isPhysicalChanged
					|| (currentTime - lastPhysicalAddressUpdatedTime) > 3L * 60L * 1000L) {
				lastPhysicalAddressUpdatedTime = currentTime;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.no_records_layout:
			refreshData(true);
			break;
		case R.id.tv_setting:
			intent = new Intent(this, AddressManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.title_back:
			// Back in the title bar first closes an open filter panel and resets the arrows, the
			// same as the hardware back key.
			View layout = findViewById(R.id.filter_layout);
			if (layout.getVisibility() == View.VISIBLE) {
				layout.setVisibility(View.GONE);
				Drawable down = getResources().getDrawable(R.drawable.arrow_down);
				tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null,
						null, down, null);
				tvFilterDistance.setCompoundDrawablesWithIntrinsicBounds(null,
						null, down, null);
				tvFilterSort.setCompoundDrawablesWithIntrinsicBounds(null,
						null, down, null);
			} else {
				onBackPressed();
			}
			break;
		case R.id.title_right:
			intent = new Intent(this, NearbyADMapActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_relocate:
			relocate();
			break;
		default:
			break;
		}
	}

	@Override
	public KKouApplication getKKApplication() {
		return (KKouApplication) this.getApplication();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		setupTitleBar();
		locationUIs();
		mAdapter = new NearbyListAdapter(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.nearby_list_view);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Unlike the other reloads this passes a second false argument to
						// refreshData.
						refreshData(true, false);
					}
				});

		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last visible row at or past the
				// footer and more pages remain.
				boolean hasAdvancedData = !isLastPage
						&& (lastItemInList >= mAdapter.getCount() - 1)
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
				if (hasAdvancedData) {
					// 滚动到底部且不是最后一页时加载更多
					addMoreData(15);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Set the last item in the drawer based off the lastVisibleItem
				// in the bounds of the first and last item.
				lastItemInList = firstVisibleItem + visibleItemCount - 1;
			}

		});

		initFilterToolbar();
		findViewById(R.id.no_records_layout).setOnClickListener(this);
	}

	/**
	 * 标题栏
	 */
	private void setupTitleBar() {
		((TextView) findViewById(R.id.title))
				.setText(adTitle);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		findViewById(R.id.title_back).setBackgroundResource(
				R.drawable.button_title_left);
	}

	/**
	 * 位置
	 */
	private void locationUIs() {
		tvSetting = (TextView) findViewById(R.id.tv_setting);
		tvIndicator = (TextView) findViewById(R.id.tv_location_indicator);
		tvAddressContent = (TextView) findViewById(R.id.tv_current_location);
		tvSetting.setOnClickListener(this);
		btnRelocate = (ImageView) findViewById(R.id.btn_relocate);
		btnRelocate.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateAddress(false);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Query parameters are cleared before the base class tears down.
		mNearbyListParams.clean();
		super.onDestroy();
	}

	/**
	 * Turns the view about its own center through a 3D rotation over 500 ms with a depth of 310
	 * and accelerating speed; DisplayNextView is told the position once it ends.
	 */
	private void applyRotation(View mContainer, int position, float start,
			float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(this, mContainer,
				position));
		mContainer.startAnimation(rotation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifting by one maps the list position to an adapter index, which assumes exactly one
		// row ahead of the adapter's rows.
		position -= 1;

		// The adapter's last index is the footer, so taps on it open nothing.
		if (position != mAdapter.getCount() - 1) {
			PreferentialShopEntry entry = (PreferentialShopEntry) mAdapter.getItem(position);
			if (entry != null) {
				// Plaza entries open the plaza home by plaza id; all others open the shop detail
				// by branch shop id and shop plaza type.
				if ("PLAZA".equals(entry.getShopType())) {
					// 进入商圈
					Intent intent = new Intent(this, PlazaHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("com.solrano.kkou.plaza_branch_id", entry.getPlazaId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, NearbyDetailActivity.class);
					intent.putExtra("com.solrano.kkou.shop_plaza_type",entry.getShopPlazaType());
					intent.putExtra("com.solrano.kkou.nearby_detail_id",String.valueOf(entry.getBranchShopId()));
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void updateData() {
		lastUpdateTime = System.currentTimeMillis();
		// While refreshing with nothing loaded the list is hidden; once rows exist it is shown;
		// with no rows and no refresh both views keep their state.
		if (isFreshing && this.currentLoadedCount < 1) {
			mPullRefreshListView.setVisibility(View.INVISIBLE);
			findViewById(R.id.no_records_layout).setVisibility(View.GONE);
		} else if (this.currentLoadedCount > 0) {
			mPullRefreshListView.setVisibility(View.VISIBLE);
			findViewById(R.id.no_records_layout).setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
		updateFilterContent();
		// Ends the pull-to-refresh animation whichever way the load was started.
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onBackPressed() {
		View layout = findViewById(R.id.filter_layout);
		if (layout.getVisibility() == View.VISIBLE) {
			layout.setVisibility(View.GONE);
			Drawable down = getResources().getDrawable(R.drawable.arrow_down);
			tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null,
					null, down, null);
			tvFilterDistance.setCompoundDrawablesWithIntrinsicBounds(null,
					null, down, null);
			tvFilterSort.setCompoundDrawablesWithIntrinsicBounds(null, null,
					down, null);
		} else if (getParent() instanceof ScreenManager) {
			getKKApplication().getScreenManager().onBackPressed();
		} else {
			if (getIntent().getBooleanExtra("pushmode", false)) {
				Intent intent = new Intent(this, ScreenManager.class);
				intent.putExtra("com.solrano.kkou.home_enter_page", 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * 列表适配器
	 */
	private class NearbyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public NearbyListAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is the number of entries plus the
		 * footer, or zero when there are no entries.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		@Override
		public int getCount() {
			// E.g. 3 entries give a count of 4, with the footer at position 3; no entries give 0,
			// so no footer is shown either.
			return nearbyEntries == null || nearbyEntries.isEmpty() ? 0 : nearbyEntries.size() + 1;
		}

		/**
		 * Since the data comes from a list, just returning the index is
		 * sufficent to get at the data.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// Positions past the entries, such as the footer, give null instead of throwing.
			return nearbyEntries == null || position >= nearbyEntries.size() ? null
					: nearbyEntries.get(position);
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * One footer view is reused for every bind; it has no ViewHolder tag, so getView never
		 * reuses it as a shop row.
		 */
		private View footerView;
		private View makeFooterView() {
			if (footerView == null) {
				// 绑定View
				footerView = mInflater.inflate(R.layout.listfooter_more, null);
			}
			// The footer shows a loading bar while more pages remain and a last-page notice with
			// the update time otherwise.
			if (isLastPage) {
				footerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
				footerView.findViewById(R.id.last_container).setVisibility(View.VISIBLE);
			} else {
				footerView.findViewById(R.id.last_container).setVisibility(View.GONE);
				footerView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
			}
			if (isLastPage) {
				// Falls back to now when no load has finished yet, so the footer never shows a
				// zero time.
				if (lastUpdateTime == 0){
					lastUpdateTime = System.currentTimeMillis();
				}
				String updateTime = StringUtils.dateLongToString("yyyy-MM-dd HH:mm", lastUpdateTime);
				((TextView)footerView.findViewById(R.id.update_time)).setText(getString(R.string.update_time_at, updateTime));
			}
			
			return footerView;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			if (position == getCount() - 1) {
				View footer;
				// A footer at position 0 would be the only row, so its loading bar is hidden
				// there.
				if (position == 0) {
					footer = makeFooterView();
					footer.findViewById(R.id.loading_container).setVisibility(View.GONE);
				} else {
					footer = makeFooterView();
				}
				return footer;
			}
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null || convertView.getTag() == null) {
				// Creates a ViewHolder and store references to the
				// children views we want to bind data to.
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.nearby_list_item, null);

				holder.tvShopName = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				holder.tvSummary = (TextView) convertView
						.findViewById(R.id.tv_summary);
				holder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				holder.tvLabel = (TextView) convertView
						.findViewById(R.id.tv_label);
				holder.tvConsumption = (TextView) convertView
						.findViewById(R.id.tv_consumption);

				holder.typeContainer = (LinearLayout) convertView
						.findViewById(R.id.type_container);
				holder.tvOtherTips = (TextView) convertView
						.findViewById(R.id.tv_other_tips);
				holder.ivStar = (ImageView) convertView
						.findViewById(R.id.iv_dianping_rating);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows are recycled, so all four type icons are hidden before the ones for this entry
			// are shown again.
			holder.typeContainer.findViewById(R.id.unit_groupon).setVisibility(
					View.GONE);
			holder.typeContainer.findViewById(R.id.unit_sales).setVisibility(
					View.GONE);
			holder.typeContainer.findViewById(R.id.unit_coupon).setVisibility(
					View.GONE);
			holder.typeContainer.findViewById(R.id.unit_interest)
					.setVisibility(View.GONE);

			PreferentialShopEntry nearby = nearbyEntries.get(position);
			String shopName = nearby.getShopName();
			String branchName = nearby.getBranchShopName();
			// 只有branchName不为空的时候才显示括号
			if (!TextUtils.isEmpty(branchName)) {
				// E.g. shop "Cafe" with branch "East" shows "Cafe(East)".
				shopName += "(" + branchName + ")";
			}
			holder.tvShopName.setText(shopName);
			holder.tvLabel.setText(nearby.getTags());
			// 点评星级
			int star = (int) (nearby.getTotalScore() * 10);
			setDianpingStar(holder, star);

			// With one offer the summary is the entry's summary; with more, setNearbyIcon replaces
			// it with the count text.
			if (nearby.getPreferentialInfoCnt() == 1) {
				// 摘要为精彩活动内容的第一条摘要
				holder.tvSummary.setText(nearby.getSummary());
			}

			holder.tvDistance
					.setText(StringUtils.formatDistance(nearby.getDistance()));

			// 人均消费
			int averageExpense = nearby.getAverageExpense();
			if (averageExpense > 0) {
				holder.tvConsumption.setVisibility(View.VISIBLE);
				holder.tvConsumption.setText(getString(
						R.string.consumption_person, " ￥" + averageExpense));
			} else {
				holder.tvConsumption.setVisibility(View.GONE);
			}

			setNearbyIcon(holder, nearby);
			return convertView;
		}

		/**
		 * 点评星级
		 * 
		 * @param holder
		 * @param star
		 */
		private void setDianpingStar(ViewHolder holder, int star) {
			// Maps the score in steps of 5 to a star image, e.g. 43 falls in 40 to 44 and gets
			// star40; below 5 gives star0 and 50 or more gives star50.
			int resId;
			if (star < 5) {
				resId = R.drawable.star0;
			} else if (star < 10) {
				resId = R.drawable.star5;
			} else if (star < 15) {
				resId = R.drawable.star10;
			} else if (star < 20) {
				resId = R.drawable.star15;
			} else if (star < 25) {
				resId = R.drawable.star20;
			} else if (star < 30) {
				resId = R.drawable.star25;
			} else if (star < 35) {
				resId = R.drawable.star30;
			} else if (star < 40) {
				resId = R.drawable.star35;
			} else if (star < 45) {
				resId = R.drawable.star40;
			} else if (star < 50) {
				resId = R.drawable.star45;
			} else {
				resId = R.drawable.star50;
			}
			holder.ivStar.setImageResource(resId);
		}

		/**
		 * 图标三角形的处理
		 * 
		 * @param holder
		 * @param nearby
		 */
		private void setNearbyIcon(ViewHolder holder, PreferentialShopEntry nearby) {
			// 大于一种优惠的时候
			if (nearby.getPreferentialInfoCnt() > 1) {
				// Works on a copy, so adding the current type does not change the entry's own map.
				String type = nearby.getCurrentPreferentialType();
				Map<String, Integer> othersMap = new HashMap<String, Integer>();
				othersMap.putAll(nearby.getOtherPreferentialInfo());
				// 当前类型也要补上来
				String currentType = nearby.getCurrentPreferentialType();
				if (!TextUtils.isEmpty(currentType)) {
					Integer count = othersMap.get(currentType);
					// The current type counts once more, e.g. {G=2} with current C becomes {G=2,
					// C=1}, and with current G becomes {G=3}.
					othersMap.put(currentType, count == null ? 1 : count + 1);
				}
				// 带数量“其他团购xxx张”字符串
				StringBuffer sb = new StringBuffer();
				if (null != othersMap && othersMap.size() > 0) {
					Set<java.util.Map.Entry<String, Integer>> set = othersMap
							.entrySet();
					Iterator<java.util.Map.Entry<String, Integer>> iterator = set
							.iterator();
					java.util.Map.Entry<String, Integer> item;
					boolean selected;
					int num;
					while (iterator.hasNext()) {
						item = iterator.next();
						// 选中优惠类型
						selected = TextUtils.equals(type, item.getKey());
						// Each type in the map gets its icon shown, marked selected only when it
						// equals the current type.
						setUnitLayout(holder, item.getKey(), selected);
						num = item.getValue();
						if (num > 0) {
							// The first part gets the other_prefix string and later parts a comma,
							// e.g. prefix then the groupon text then "," then the coupon text;
							// types with count 0 are skipped.
							if (sb.length() < 1) {
								sb.append(getString(R.string.other_prefix));
							} else {
								sb.append(",");
							}
							sb.append(getNumOfStringByType(item.getKey(), num));
						}
					}
				}
				holder.tvSummary.setText(sb.toString());
			}
			// Shows the current type's icon as selected in every case, including entries with one
			// offer that skip the map above.
			setUnitLayout(holder, nearby.getCurrentPreferentialType(), true);

			int count = nearby.getPreferentialInfoCnt();
			if (count > 0) {
				holder.tvOtherTips.setVisibility(View.VISIBLE);
				holder.tvOtherTips
						.setText(getString(R.string.interest_info_count, count));
			} else {
				holder.tvOtherTips.setVisibility(View.GONE);
			}
			// 不显示感兴趣点的数量说明
			holder.tvOtherTips.setVisibility(View.GONE);
		}

		/**
		 * 设置图标显示或隐藏
		 * 
		 * @param holder
		 * @param type
		 * @param selected
		 */
		private void setUnitLayout(ViewHolder holder, String type,
				boolean selected) {
			// Types are matched ignoring case; an unknown or null type matches no icon and changes
			// nothing.
			View itemView = null;
			if ("G".equalsIgnoreCase(type)) { // 团购
				itemView = holder.typeContainer.findViewById(R.id.unit_groupon);
			} else if ("I".equalsIgnoreCase(type)) { // 感兴趣
				itemView = holder.typeContainer
						.findViewById(R.id.unit_interest);
			} else if ("PP".equalsIgnoreCase(type)) { // 现售
				itemView = holder.typeContainer.findViewById(R.id.unit_sales);
			} else if ("C".equalsIgnoreCase(type)) { // 代金券
				itemView = holder.typeContainer.findViewById(R.id.unit_coupon);
			}
			if (itemView != null) {
				//设置为显示
				itemView.setVisibility(View.VISIBLE);
				ImageView ivLabel = (ImageView) itemView
						.findViewById(R.id.icon_label);
				ivLabel.setImageResource(getIconLabel(type, selected));

				ImageView ivTriangle = (ImageView) itemView
						.findViewById(R.id.icon_triangle);
				// The triangle visibility set from selected is then overridden and the triangle is
				// always hidden.
				ivTriangle.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
				// 暂时去掉小三角形
				ivTriangle.setVisibility(View.GONE);
			}
		}

		/**
		 * 根据优惠类型获取相应的图标
		 * 
		 * @param type
		 * @param selected
		 * @return
		 */
		private int getIconLabel(String type, boolean selected) {
			// An unknown type gives 0.
			int resId = 0;
			if ("G".equalsIgnoreCase(type)) { // 团购
				resId = R.drawable.nearby_label_icon_groupon;
			} else if ("I".equalsIgnoreCase(type)) { // 感兴趣
				resId = R.drawable.nearby_label_icon_interest;
			} else if ("PP".equalsIgnoreCase(type)) { // 现售
				resId = R.drawable.nearby_label_icon_sales;
			} else if ("C".equalsIgnoreCase(type)) { // 代金券
				resId = R.drawable.nearby_label_icon_coupon;
			}

			return resId;
		}

		/**
		 * 类型对应数字的字符串
		 * 
		 * @param type
		 * @param num
		 * @return
		 */
		private String getNumOfStringByType(String type, int num) {
			// An unknown type gives an empty string, which still adds a comma in setNearbyIcon if
			// other parts came first.
			String value = "";
			if ("G".equalsIgnoreCase(type)) { // 团购
				value = getString(R.string.num_other_groupon, num);
			} else if ("I".equalsIgnoreCase(type)) { // 感兴趣
				value = getString(R.string.num_other_interest, num);
			} else if ("PP".equalsIgnoreCase(type)) { // 现售
				value = getString(R.string.num_other_sales, num);
			} else if ("C".equalsIgnoreCase(type)) { // 代金券
				value = getString(R.string.num_other_coupon, num);
			}
			return value;
		}

		/**
		 * When we inflate a new view, we store the children view in a
		 * ViewHolder. Once the holder is attached to the convertView as a tag,
		 * we can avoid unneccessary calls to findViewById.
		 * 
		 */
		class ViewHolder {

			TextView tvShopName;// 店名
			TextView tvSummary;// 摘要
			TextView tvDistance;// 距离
			TextView tvLabel;// 标签
			TextView tvConsumption;// 消费
			TextView tvOtherTips;// 其他优惠提示

			ImageView ivStar;

			LinearLayout typeContainer;// 优惠类型容器
		}
	}


}
