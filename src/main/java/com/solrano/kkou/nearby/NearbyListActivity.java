/*
 * Shows a pull-to-refresh list of shops near the currently selected address, with three filter
 * tabs (distance, category, sort order) that rewrite the request parameters in mNearbyListParams
 * and then call refreshData. Address changes flow from onResume through updateAddress into
 * checkUpdateLoacation, which reloads only when nothing is loaded yet or the location has moved
 * far enough. The relocate button binds BackendService, asks it to relocate and then unbinds. When
 * results arrive, updateData redraws the list and rebuilds the category and sort menus from the
 * facets. The inner adapter renders one row per entry in nearbyEntries plus a trailing footer row,
 * and scrolling onto that footer pages in more data.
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
import cn.synevel.smartphonegw.dto.other.NearbyShopClass;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopEntry;

import com.torvavia.common.image.DisplayNextView;
import com.torvavia.common.image.Rotate3dAnimation;
import com.torvavia.mvc.app.comand.NearbyListCommand;
import com.torvavia.mvc.common.Request;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.kkou.AddressManagementActivity;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.map.NearbyMapActivity;
import com.solrano.kkou.model.AddressLocal;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.service.BackendService;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs inside a ScreenManager parent: the title's left button and back navigation cast getParent()
 * to it to switch screens or to turn whole-page sliding on and off.
 */
public class NearbyListActivity extends NearbyBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String TAG = NearbyListActivity.class.getSimpleName();

    /**
     * Static, so its value is shared by every instance; onResume reads it to pick the left
     * button's look, and back navigation clears it when it returns to screen 0.
     */
    public static boolean LAUNCH_FROM_HOME = false;

    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    private NearbyListAdapter mAdapter;

    /**
     * Time of the last data update, shown in the footer once the last page is reached; 0 means no
     * update yet, and makeFooterView then substitutes the current time.
     */
    private long lastUpdateTime;

    private ProgressBar progressBar;
    private ImageView btnRelocate;
    private TextView tvAddressContent;
    private TextView tvIndicator;
    private TextView tvSetting;
    /**
     * filterListener delegates to these three per-tab handlers; while one is null, tapping its tab
     * only resets the arrows and panel.
     */
    private View.OnClickListener filterDistanceListener;   //距离筛选项
    private View.OnClickListener filterCategoryListener;   //类别筛选项
    private View.OnClickListener filterSortListener;    //排序筛选项
    private TextView tvFilterDistance;    //距离筛选器view
    private TextView tvFilterCategory;   //类别筛选器view
    private TextView tvFilterSort;     //排序筛选器view

    /**
     * Starts at -1 so the first physical-location check always passes the three-minute throttle in
     * checkUpdateNecessity.
     */
    private long lastPhysicalAddressUpdatedTime = -1;

    private BackendService backendService = null;
    /**
     * Bound only for the span of one relocation: relocate() queues MSG_BIND, and once connected
     * the service is told to relocate and MSG_UNBIND is queued.
     */
    private ServiceConnection m_engineConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            backendService = ((BackendService.LocalBinder) service).getService();
            backendService.relocate();
            // Unbinding goes through the handler instead of happening inline, so it runs on the
            // main thread after this callback has returned.
            mHander.sendEmptyMessage(MSG_UNBIND);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called only if the service's process goes away; it clears the reference so
            // MSG_UNBIND no longer tries to unbind.
            backendService = null;
        }
    };

    /**
     * Message codes handled by mHander; binding and unbinding both pass through it so they run on
     * the main thread in the order they were queued.
     */
    private static final int MSG_BIND = 0;
    private static final int MSG_UNBIND = 1;

    private Handler mHander = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BIND:
                    // Binding and unbinding both use the application context, which Android
                    // requires: an unbind must go to the same context that made the bind.
                    getApplicationContext().bindService(new Intent(NearbyListActivity.this, BackendService.class),
                        m_engineConnection, Context.BIND_AUTO_CREATE);
                    break;
                case MSG_UNBIND:
                    // Unbinding happens only after onServiceConnected has set backendService, so a
                    // connection that never arrived is not unbound.
                    if (backendService != null) {
                        getApplicationContext().unbindService(m_engineConnection);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_list);

        // Map setup comes from the base class and runs before initUI, which builds the views that
        // later address and data updates write to.
        initMapManger();
        initUI();
        // The guide is requested last, once the layout it overlays exists.
        checkToShowGuide();
    }

    /**
     * Id of the filter tab tapped most recently, -1 before any tap; the click handler compares
     * against it to decide whether to reset the panel.
     */
    private int lastFilterSelected = -1;
    /**
     * Matches the three filter tabs; one triangle marker is created per tab, and indices 0, 1 and
     * 2 stand for distance, category and sort.
     */
    private final int FILTER_COUNT = 3;

    /**
     * 筛选器布局
     */
    private void initFilterToolbar() {

        // Adds one triangle marker per tab to the arrow strip; equal weights of 1.0 spread them
        // evenly so each sits under its tab.
        LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);
        for (int i = 0; i < FILTER_COUNT; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.filter_top_triangle);
            triangleLayout.addView(imageView);
        }

        tvFilterDistance = (TextView) findViewById(R.id.filter_distance_nearby);
        tvFilterCategory = (TextView) findViewById(R.id.filter_category_nearby);
        tvFilterSort = (TextView) findViewById(R.id.filter_source_nearby);

        final View.OnClickListener filterListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 对上一个进行处理，恢复成默认背景
                if (lastFilterSelected != v.getId()) {
                    findViewById(R.id.filter_layout).setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                    tvFilterDistance.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvFilterSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    // When the same tab is tapped again this reset is skipped, leaving the panel
                    // and arrows to that tab's own listener.
                    lastFilterSelected = v.getId();
                }

                // Each case shows only the triangle under the tapped tab (index 0, 1 or 2) and
                // then hands the click to that tab's listener, if one has been built yet.
                switch (v.getId()) {
                    case R.id.filter_distance_nearby:  //切换到远近列表筛选
                        if (filterDistanceListener != null) {
                            // 距离过滤
                            for (int i = 0; i < triangleLayout.getChildCount(); i++) {
                                triangleLayout.getChildAt(i).setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                            }
                            filterDistanceListener.onClick(v);
                        }
                        break;
                    case R.id.filter_category_nearby:  //切换到类别列表筛选
                        if (filterCategoryListener != null) {
                            // 分类筛选
                            for (int i = 0; i < triangleLayout.getChildCount(); i++) {
                                triangleLayout.getChildAt(i).setVisibility(i == 1 ? View.VISIBLE : View.INVISIBLE);
                            }
                            filterCategoryListener.onClick(v);
                        }
                        break;
                    case R.id.filter_source_nearby:    //切换到排序列表筛选
                        if (filterSortListener != null) {
                            // 排序筛选
                            for (int i = 0; i < triangleLayout.getChildCount(); i++) {
                                triangleLayout.getChildAt(i).setVisibility(i == 2 ? View.VISIBLE : View.INVISIBLE);
                            }
                            filterSortListener.onClick(v);
                        }
                        break;
                }
            }
        };

        tvFilterDistance.setOnClickListener(filterListener);
        tvFilterCategory.setOnClickListener(filterListener);
        tvFilterSort.setOnClickListener(filterListener);

        // The facet lists start empty, so updateFilterContent builds no category or sort menu
        // until they hold items.
        sortFacet = new ArrayList<>();
        shopClass1Facet = new ArrayList<>();

        RadioGroup distanceRadioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        distanceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio id maps to a distance string for the request, for example radio2
                // sends "2000"; an unknown id leaves the distance unchanged but still reloads.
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
                // Reloads first, then copies the chosen radio button's caption onto the distance
                // tab.
                refreshData(true);
                RadioButton rButton = (RadioButton) group.findViewById(checkedId);
                tvFilterDistance.setText(rButton.getText());
                // Re-runs the tab's click path, the same one a tap on the distance tab takes.
                tvFilterDistance.performClick();
            }
        });
        // 距离筛选监听器
        filterDistanceListener = LayoutUtils.getDistanceClickEvent(this, tvFilterDistance, true);
    }

    /**
     * 数据加载完成后更新筛选项
     */
    private void updateFilterContent() {

        // Turns the first-level class facets into menuOne and each one's second-level facets into
        // a row of menuTwo; a class with no subclasses leaves its menuTwo row null.
        if (shopClass1Facet != null && shopClass1Facet.size() > 0) {
            FilterItem[] menuOne = new FilterItem[shopClass1Facet.size()];
            FilterItem[][] menuTwo = new FilterItem[shopClass1Facet.size()][];
            for (int i = 0; i < shopClass1Facet.size(); i++) {
                menuOne[i] = new FilterItem();
                menuOne[i].setName(shopClass1Facet.get(i).getName())
                        .setId(shopClass1Facet.get(i).getId())
                        .setNum(shopClass1Facet.get(i).getNum());
                List<ShopClass2FacetItem> shopClass2Fact = shopClass1Facet.get(i).getShopClass2Facet();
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
            // A category pick sends both class ids, reloads, shows the second-level name on the
            // tab and hides the second-level list if it is on screen.
            FilterAdapter.FilterSelectedListener shopClassSelectedListener = new FilterAdapter.FilterSelectedListener() {
                @Override
                public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
                    String class1Id = menuOne.getId();
                    String class2Id = menuTwo.getId();
                    mNearbyListParams.setShopClass1Id(class1Id);
                    mNearbyListParams.setShopClass2Id(class2Id);
                    refreshData(true);
                    tvFilterCategory.setText(menuTwo.getName());

                    ListView menuTwoListView = (ListView) findViewById(R.id.menu_two);
                    if (menuTwoListView != null) {
                        menuTwoListView.setVisibility(View.GONE);
                    }
                }
            };
            //有预设置的筛选类别时，需在此针对presetClassName设置类别文本并创建对应的筛选器
            if (filterCategoryListener == null && !TextUtils.isEmpty(presetClassName)) {
                tvFilterCategory.setText(presetClassName);
                // The preset ids are passed so the menu opens with that class pair already chosen.
                filterCategoryListener = LayoutUtils.getFilterClickEvent(this, tvFilterCategory, shopClassSelectedListener, menuOne, menuTwo, (int) presetShopClass1Id, (int) presetShopClass2Id);

                //将预设置的类别放入缓存，以便在前台用户通过类别筛选项目再次选到此类别时，同样会刷新列表数据
                String maskString = presetShopClass1Id + "|" + presetShopClass2Id;
                // For example ids 3 and 100000000 are cached as "3|100000000" under the category
                // tab's id.
                LayoutUtils.putFilterCache(R.id.filter_category_nearby, maskString);
            } else {
                // Without a preset the category handler is rebuilt on every data update, so the
                // menu follows the latest facets.
                filterCategoryListener = LayoutUtils.getFilterClickEvent(this, tvFilterCategory, shopClassSelectedListener, menuOne, menuTwo);
            }
        }
        if (sortFacet != null && sortFacet.size() > 0) {
            FilterItem[] menuOne = new FilterItem[sortFacet.size()];
            for (int i = 0; i < sortFacet.size(); i++) {
                menuOne[i] = new FilterItem();
                // Each sort option's id is the facet's type, which the selection listener below
                // sends as the order-by value.
                menuOne[i].setName(sortFacet.get(i).getName()).setId(sortFacet.get(i).getType());
            }
            FilterAdapter.FilterSelectedListener sourceSelectedListener = new FilterAdapter.FilterSelectedListener() {
                @Override
                public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
                    String sortBy = String.valueOf(menuOne.getId());
                    mNearbyListParams.setOrderBy(sortBy);
                    refreshData(true);
                    tvFilterSort.setText(menuOne.getName());
                }
            };
            filterSortListener = LayoutUtils.getFilterClickEvent(this, tvFilterSort, sourceSelectedListener, menuOne, (FilterItem[][]) null, "D");
        }
    }

    private void relocate() {
        // The address line shows a relocating hint and the button is swapped for the spinner;
        // updateAddress swaps them back when a physical address arrives.
        tvAddressContent.setText(getString(R.string.relocating_tip));
        btnRelocate.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Binding is queued rather than done directly; the rest of the cycle runs in the handler
        // and the service connection.
        mHander.sendEmptyMessage(MSG_BIND);
    }

    @Override
    protected void updateAddress(boolean isPhysicalChanged) {

        // The selected location and whether it is the device's physical position both come from
        // the application object.
        AddressLocal address = getKKApplication().getCurrentSelectedLocation();
        boolean isPhysicalSet = getKKApplication().isCurrentPhysicalAddress();
        if (address != null) {

            String addressString;
            if (TextUtils.isEmpty(address.getAddress())) {
                addressString = getString(R.string.address_none);
            } else {
                addressString = address.getAddress();
            }

            // A chosen saved address shows its name plus a colon and no relocate button; the
            // physical position shows the "current" label and offers relocation.
            if (!isPhysicalSet) {
                tvIndicator.setText(address.getName() + getString(R.string.colon));
                btnRelocate.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

            } else {
                tvIndicator.setText(R.string.current);
                progressBar.setVisibility(View.GONE);
                btnRelocate.setVisibility(View.VISIBLE);
            }

            tvAddressContent.setText(addressString);
        }

        // Runs even when no address is selected; checkUpdateLoacation then returns at once.
        checkUpdateLoacation(isPhysicalChanged);

    }

    /**
     * 根据当前地址的(lat,lon)组合字符串清分页数、加载数据
     */
    private void checkUpdateLoacation(boolean isPhysicalChanged) {

        String latLon = getKKApplication().getLatLon();
        AddressLocal location = getKKApplication().getCurrentSelectedLocation();
        if (location == null) {
            return;
        }
        // Coordinates are kept as microdegrees in ints; for example latitude 31.2304 becomes
        // 31230400, and the fraction below one microdegree is truncated.
        int lat = (int) (location.getLatitude() * 1E6);
        int lon = (int) (location.getLongitude() * 1E6);

        // An empty list always reloads; otherwise checkUpdateNecessity decides, and a reload first
        // records the new position as the comparison base.
        if (currentLoadedCount < 1 || checkUpdateNecessity(latLon, lat, lon, isPhysicalChanged)) {
            lastLat = lat;
            lastLon = lon;
            mNearbyListParams.setLatlon(latLon);
            refreshData(true);
        }

    }

    /**
     * DISTANCE_RANGE is in microdegrees, so 2500 is 0.0025 degrees on either axis; the interval is
     * in milliseconds, 180000 being three minutes.
     */
    private static final int DISTANCE_RANGE = 2500;
    private static final long INTERVAL_FOR_CONTINUOUS_LOCATION = 180000;

    /**
     * Reload is needed only if latLon is non-empty and either axis moved more than DISTANCE_RANGE;
     * physical-location moves are also throttled to one per interval, while selected addresses are
     * not.
     */
    private boolean checkUpdateNecessity(String latLon, int latValue, int lonValue, boolean isPhysical) {
        long currentTime = System.currentTimeMillis();
        boolean necessary = false;
        // For example lastLat 31230400 and a new latitude 31233400 differ by 3000, which exceeds
        // 2500, so a reload is considered; a 2000 change is not.
        if (!TextUtils.isEmpty(latLon) && (Math.abs(lastLat - latValue) > DISTANCE_RANGE || Math.abs(lastLon - lonValue) > DISTANCE_RANGE)) {
            if (isPhysical) {
                // A physical move 100000 ms after the previous accepted one is rejected, because
                // 100000 is not above 180000.
                if (currentTime - lastPhysicalAddressUpdatedTime > INTERVAL_FOR_CONTINUOUS_LOCATION) {
                    lastPhysicalAddressUpdatedTime = currentTime;
                    necessary = true;
                }
            } else {
                // A non-physical change also stamps the time, so a physical update arriving soon
                // after it is throttled.
                lastPhysicalAddressUpdatedTime = currentTime;
                necessary = true;
            }
        }
        return necessary;
    }

    @Override
    public void onClick(View v) {
        Intent it;

        switch (v.getId()) {
            // Tapping the empty-result view retries the load.
            case R.id.no_records_layout:
                refreshData(true);
                break;
            case R.id.tv_setting:
                it = new Intent(this, AddressManagementActivity.class);
                startActivity(it);
                break;
            case R.id.title_back:

                // An open filter panel takes priority: the first tap closes it and resets all
                // three arrows without navigating.
                View filterLayout = findViewById(R.id.filter_layout);
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    filterLayout.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                    tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvFilterDistance.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvFilterSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    return;
                }

                // Opened from the home screen: the flag is cleared, whole-page sliding re-enabled
                // and screen 0 shown; otherwise the button opens or closes the side menu.
                if (LAUNCH_FROM_HOME) {
                    LAUNCH_FROM_HOME = false;
                    ((ScreenManager) getParent()).enableSlidingWholePage();
                    getKKApplication().getScreenManager().switchToScreen(0);
                } else {
                    getKKApplication().getScreenManager().toggleSlidingMenu();
                }
                break;
            case R.id.title_right:
                // 显示地图
                startActivity(new Intent(this, NearbyMapActivity.class));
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
        // Casts the Application instance to KKouApplication, which holds the selected location and
        // the screen manager.
        return (KKouApplication) getApplication();
    }

    private void initUI() {
        setupTitleBar();
        // The address views are looked up before the list and filters are set up.
        locationUIs();

        mAdapter = new NearbyListAdapter(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.nearby_list_view);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {

                // Formats the current date and time in abbreviated form for the pull header's
                // last-updated label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The second argument is false here, unlike the refreshData(true) calls elsewhere.
                refreshData(true, false);
            }
        });

        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                // lastItemInList comes from onScroll; when it reaches the adapter's last row (the
                // footer) and more pages remain, the next page loads once scrolling stops.
                if (!isLastPage && (lastItemInList >= mAdapter.getCount() - 1)) {
                    // 滚动到当前底部了，加载下一页
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // For example with 15 entries the adapter has 16 rows, so a last visible
                        // row of 15 or more triggers loading 15 more.
                        addMoreData(15);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible row, kept for onScrollStateChanged, which receives no
                // positions of its own.
                lastItemInList = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // Built after the list so the filter handlers can reload data straight away.
        initFilterToolbar();

        findViewById(R.id.no_records_layout).setOnClickListener(this);
    }

    private void setupTitleBar() {
        ((TextView) findViewById(R.id.title)).setText(R.string.nearby_interest);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
    }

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
        // Passing false means a moved selected address reloads without the physical-location
        // throttle.
        updateAddress(false);
        // Redraws rows that are already loaded.
        mAdapter.notifyDataSetChanged();

        updateNaviIfLaunchFromHome();
    }

    /**
     * 当从首页进入到发现界面时，为了使用户能很容易的返回首页，将左上角的按钮变为”返回“。
     */
    private void updateNaviIfLaunchFromHome() {
        // From home the left button becomes a back button and whole-page sliding is disabled;
        // otherwise the side-menu button and sliding come back.
        if (LAUNCH_FROM_HOME) {
            findViewById(R.id.title_back).setBackgroundResource(R.drawable.button_title_left);
            ((ScreenManager) getParent()).disableSlidingWholePage();
        } else {
            findViewById(R.id.title_back).setBackgroundResource(R.drawable.side_button_switch);
            ((ScreenManager) getParent()).enableSlidingWholePage();
        }
    }

    /**
     * 判断是否需要显示引导页
     */
    private void checkToShowGuide() {

        // 显示引导图片
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 300 ms after onCreate on the main thread, passing guide index 1 and the
                // transition layout to DialogUtils.
                DialogUtils.showGuidePage(NearbyListActivity.this, 1, R.id.transition_layout);
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The shared request parameters are cleaned before the base class tears down.
        mNearbyListParams.clean();
        super.onDestroy();
    }

    /**
     * Rotates the container in 3D about its centre from start to end degrees over 500 ms,
     * accelerating, with depth 310; DisplayNextView receives the container and position when the
     * animation events fire.
     */
    private void applyRotation(View mContainer, int position, float start, float end) {
        // 计算中心点
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;
        final float depthZ = 310.0f;

        // 创建一个3d旋转的动画对象
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, depthZ, true);
        rotation.setDuration(500);
        // Keeps the rotated end state after the animation finishes.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(this, mContainer, position));
        mContainer.startAnimation(rotation);
    }

    /**
     * lastItemInList comes from scroll callbacks; lastLat and lastLon are the microdegree position
     * of the last location-driven reload, both 0 until one happens.
     */
    private int lastItemInList;
    private int lastLat;
    private int lastLon;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The click position is reduced by one before it is used as an adapter index, since the
        // list's positions run one ahead of the adapter's; a click on the footer row then returns.
        if (--position == mAdapter.getCount() - 1) {
            return;
        }
        PreferentialShopEntry entry = (PreferentialShopEntry) mAdapter.getItem(position);

        if (entry != null) {
            // Plaza entries open the plaza page with its plaza id and FLAG_ACTIVITY_CLEAR_TOP; all
            // other entries open the detail page with the shop-plaza type and branch shop id.
            if ("PLAZA".equals(entry.getShopType())) {
                Intent intent = new Intent(this, PlazaHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.solrano.kkou.plaza_branch_id", entry.getPlazaId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, NearbyDetailActivity.class);
                intent.putExtra("com.solrano.kkou.shop_plaza_type", entry.getShopPlazaType());
                intent.putExtra("com.solrano.kkou.nearby_detail_id", String.valueOf(entry.getBranchShopId()));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void updateData() {
        // Overrides the base hook; the timestamp set here is what the footer shows once the last
        // page is reached.
        lastUpdateTime = System.currentTimeMillis();
        // While a fresh load has nothing yet, both the list and the empty view are hidden; with
        // entries the list shows; with neither case met the visibilities are left as they are.
        if (isFreshing && currentLoadedCount < 1) {
            mPullRefreshListView.setVisibility(View.INVISIBLE);
            findViewById(R.id.no_records_layout).setVisibility(View.GONE);
        } else if (currentLoadedCount > 0) {
            mPullRefreshListView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_records_layout).setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
        // Filter menus are rebuilt from the facets that came with this data.
        updateFilterContent();

        // Ends the pull-to-refresh spinner whether the reload came from a pull or from code.
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * 根据某一类别进行筛选并重新加载数据。
     *
     * @param category
     */
    public void loadDataFromCategory(NearbyShopClass category) {

        // A missing first-level id becomes 0 and a missing second-level id becomes 100000000; the
        // values are stored so updateFilterContent can preselect them.
        presetShopClass1Id = category.getShopClass1Id() == null ? 0 : category.getShopClass1Id();
        presetShopClass2Id = category.getShopClass2Id() == null ? 100000000L : category.getShopClass2Id();
        presetClassName = category.getName();

        mNearbyListParams.setShopClass1Id(String.valueOf(presetShopClass1Id));
        mNearbyListParams.setShopClass2Id(String.valueOf(presetShopClass2Id));
        tvFilterCategory.setText(presetClassName);
        // Clearing the category handler makes the next updateFilterContent take its preset branch.
        filterCategoryListener = null;

        // A load in flight is cancelled and replaced by a new NearbyListCommand(1); otherwise the
        // existing mCommand is reused.
        if (isFreshing) {
            cancelCommand(mCommand);
            mCommand = null;
            mCommand = new NearbyListCommand(1);
        }
        // Resets paging to the first page and empties the list on screen before the request goes
        // out.
        isFreshing = true;
        nearbyEntries.clear();
        mNearbyListParams.setStart(0);
        currentLoadedCount = 0;

        mAdapter.notifyDataSetChanged();

        // Cached category picks are cleared so the new preset does not collide with an older
        // entry.
        LayoutUtils.clearFilterCache(R.id.filter_category_nearby);
        httpRequest(mCommand, new Request("Nearby shop interest", mNearbyListParams), this, true);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title back button: an open filter panel is closed first and nothing else
        // happens.
        View filterLayout = findViewById(R.id.filter_layout);
        if (filterLayout.getVisibility() == View.VISIBLE) {

            filterLayout.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
            tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tvFilterDistance.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tvFilterSort.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            return;
        }
        // Navigation is handed to the ScreenManager parent when there is one; otherwise the
        // default back behaviour finishes the activity.
        if (getParent() instanceof ScreenManager) {
            if (LAUNCH_FROM_HOME) {

                LAUNCH_FROM_HOME = false;
                ((ScreenManager) getParent()).enableSlidingWholePage();
                getKKApplication().getScreenManager().switchToScreen(0);
            } else {
                getKKApplication().getScreenManager().onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Reads nearbyEntries, isLastPage and lastUpdateTime from the activity; rows are item views,
     * and the last row is the shared footer.
     */
    private class NearbyListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private View footerView;

        public NearbyListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One extra row for the footer, but none at all for an empty list, so an empty result
            // shows no footer; for example 15 entries give 16 rows.
            return nearbyEntries != null && !nearbyEntries.isEmpty() ? nearbyEntries.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the footer index or when nearbyEntries is null.
            return nearbyEntries != null && position < nearbyEntries.size() ? nearbyEntries.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One footer view is inflated and reused; each call refreshes which half is visible from
         * isLastPage.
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

                // The update time is shown in the form "yyyy-MM-dd HH:mm".
                String updateTime = StringUtils.dateLongToString("yyyy-MM-dd HH:mm", lastUpdateTime);
                ((TextView) footerView.findViewById(R.id.update_time)).setText(getString(R.string.update_time_at, updateTime));
            } else {
                footerView.findViewById(R.id.last_container).setVisibility(View.GONE);
                footerView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
            }


            return footerView;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            View view;

            // The last index is always the footer; when the footer is also index 0 its loading
            // spinner is hidden as well.
            if (index == getCount() - 1) {
                if (index == 0) {
                    //只有footer一行时隐藏加载中的布局
                    view = convertView = makeFooterView();
                    footerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
                } else {
                    view = makeFooterView();
                }
            } else {
                ViewHolder nearbyItemHolder = null;
                // The footer view has no tag, so a recycled footer passed in as convertView is
                // replaced by a freshly inflated item view.
                if ((convertView == null) || (convertView.getTag() == null)) {
                    view = convertView = mInflater.inflate(R.layout.nearby_list_item, null);

                    nearbyItemHolder = new ViewHolder();
                    nearbyItemHolder.tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
                    nearbyItemHolder.tvSummary = (TextView) view.findViewById(R.id.tv_summary);
                    nearbyItemHolder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
                    nearbyItemHolder.tvLabel = (TextView) view.findViewById(R.id.tv_label);
                    nearbyItemHolder.tvConsumption = (TextView) view.findViewById(R.id.tv_consumption);
                    nearbyItemHolder.typeContainer = (LinearLayout) view.findViewById(R.id.type_container);
                    nearbyItemHolder.tvOtherTips = (TextView) view.findViewById(R.id.tv_other_tips);
                    nearbyItemHolder.ivStar = (ImageView) view.findViewById(R.id.iv_dianping_rating);
                    view.setTag(nearbyItemHolder);

                } else {
                    view = convertView;
                    nearbyItemHolder = (ViewHolder) view.getTag();
                }

                // Recycled rows keep the badges of the shop they showed before, so all four are
                // hidden before setNearbyIcon shows this entry's ones.
                nearbyItemHolder.typeContainer.findViewById(R.id.unit_groupon).setVisibility(View.GONE);
                nearbyItemHolder.typeContainer.findViewById(R.id.unit_sales).setVisibility(View.GONE);
                nearbyItemHolder.typeContainer.findViewById(R.id.unit_coupon).setVisibility(View.GONE);
                nearbyItemHolder.typeContainer.findViewById(R.id.unit_interest).setVisibility(View.GONE);

                PreferentialShopEntry nearbyEntry = nearbyEntries.get(index);
                String shopName = nearbyEntry.getShopName();
                String branchName = nearbyEntry.getBranchShopName();
                if (!TextUtils.isEmpty(branchName)) {
                    // A branch name is appended in brackets, for example "Shop" and "East" give
                    // "Shop(East)".
                    shopName += "(" + branchName + ")";
                }
                nearbyItemHolder.tvShopName.setText(shopName);
                nearbyItemHolder.tvLabel.setText(nearbyEntry.getTags());

                // The score is scaled by 10 and truncated, so 3.7 becomes 37.
                int star = (int) (nearbyEntry.getTotalScore() * 10);

                // 显示点评星级
                setDianpingStar(nearbyItemHolder, star);

                // A single offer shows its own summary; several offers get a counts summary from
                // setNearbyIcon.
                if (nearbyEntry.getPreferentialInfoCnt() == 1) {
                    nearbyItemHolder.tvSummary.setText(nearbyEntry.getSummary());
                }

                nearbyItemHolder.tvDistance.setText(StringUtils.formatDistance(nearbyEntry.getDistance()));

                int averageExpense = nearbyEntry.getAverageExpense();

                // Average spend is shown only when positive, for example 50 is passed to the
                // string resource as " ￥50".
                if (averageExpense > 0) {
                    nearbyItemHolder.tvConsumption.setVisibility(View.VISIBLE);
                    nearbyItemHolder.tvConsumption.setText(getString(R.string.consumption_person, " ￥" + averageExpense));
                } else {
                    nearbyItemHolder.tvConsumption.setVisibility(View.GONE);
                }

                setNearbyIcon(nearbyItemHolder, nearbyEntry);
            }

            return view;
        }

        /**
         * Maps the scaled score to a half-star image in steps of 5: 37 falls in 35 to 39 and picks
         * star35, anything below 5 (negatives included) picks star0, and 50 or more picks star50.
         */
        private void setDianpingStar(ViewHolder nearbyItemHolder, int star) {
            int starDrawableId = 0;
            if (star < 5) {
                starDrawableId = R.drawable.star0;
            } else if (star < 10) {
                starDrawableId = R.drawable.star5;
            } else if (star < 15) {
                starDrawableId = R.drawable.star10;
            } else if (star < 20) {
                starDrawableId = R.drawable.star15;
            } else if (star < 25) {
                starDrawableId = R.drawable.star20;
            } else if (star < 30) {
                starDrawableId = R.drawable.star25;
            } else if (star < 35) {
                starDrawableId = R.drawable.star30;
            } else if (star < 40) {
                starDrawableId = R.drawable.star35;
            } else if (star < 45) {
                starDrawableId = R.drawable.star40;
            } else if (star < 50) {
                starDrawableId = R.drawable.star45;
            } else {
                starDrawableId = R.drawable.star50;
            }
            nearbyItemHolder.ivStar.setImageResource(starDrawableId);
        }

        private void setNearbyIcon(ViewHolder nearbyItemHolder, PreferentialShopEntry nearbyEntry) {
            // With several offers, the other-offer counts are copied and the current type is
            // counted once more, each type's badge is shown, and a summary such as the prefix plus
            // "3 ... ,1 ..." is built.
            if (nearbyEntry.getPreferentialInfoCnt() > 1) {

                String type = nearbyEntry.getCurrentPreferentialType();
                Map<String, Integer> othersMap = new HashMap<String, Integer>();
                othersMap.putAll(nearbyEntry.getOtherPreferentialInfo());
                String currentType = nearbyEntry.getCurrentPreferentialType();
                if (!TextUtils.isEmpty(currentType)) {

                    Integer count = othersMap.get(currentType);
                    // For example others {G=2, C=1} with current type G become {G=3, C=1}; a type
                    // with no earlier count starts at 1.
                    othersMap.put(currentType, count == null ? 1 : count + 1);
                }
                StringBuffer sb = new StringBuffer();
                if (othersMap != null && othersMap.size() > 0) {

                    Set<Map.Entry<String, Integer>> set = othersMap.entrySet();
                    for (Iterator<Map.Entry<String, Integer>> it = set.iterator(); it.hasNext();) {

                        Map.Entry<String, Integer> item = it.next();
                        // Only the badge of the current type is marked selected; HashMap iteration
                        // order decides the order of the summary parts.
                        boolean selected = TextUtils.equals(type, item.getKey());
                        setUnitLayout(nearbyItemHolder, item.getKey(), selected);
                        int num = item.getValue();

                        // Types with a count of 0 are left out of the summary; the first part gets
                        // the prefix and later parts a comma.
                        if (num > 0) {
                            if (sb.length() < 1) {
                                sb.append(getString(R.string.other_prefix));
                            } else {
                                sb.append(",");
                            }
                            sb.append(getNumOfStringByType(item.getKey(), num));
                        }
                    }
                }
                nearbyItemHolder.tvSummary.setText(sb.toString());

            }

            // The current type's badge is always shown and marked selected, even when there is
            // only one offer.
            setUnitLayout(nearbyItemHolder, nearbyEntry.getCurrentPreferentialType(), true);

            int count = nearbyEntry.getPreferentialInfoCnt();
            if (count > 0) {
                nearbyItemHolder.tvOtherTips.setVisibility(View.VISIBLE);
                nearbyItemHolder.tvOtherTips.setText(getString(R.string.interest_info_count, count));
            } else {
                nearbyItemHolder.tvOtherTips.setVisibility(View.GONE);
            }

            // 目前先隐藏此提示信息
            nearbyItemHolder.tvOtherTips.setVisibility(View.GONE);
        }

        /**
         * Type codes are compared case-insensitively: G, I, PP and C each select one badge; a null
         * or unknown code shows nothing.
         */
        private void setUnitLayout(ViewHolder nearbyItemHolder, String type, boolean selected) {
            View itemView = null;
            if ("G".equalsIgnoreCase(type)) {
                // 团购
                itemView = nearbyItemHolder.typeContainer.findViewById(R.id.unit_groupon);

            } else if ("I".equalsIgnoreCase(type)) {
                // 优惠
                itemView = nearbyItemHolder.typeContainer.findViewById(R.id.unit_interest);
            } else if ("PP".equalsIgnoreCase(type)) {
                // 限时特卖
                itemView = nearbyItemHolder.typeContainer.findViewById(R.id.unit_sales);
            } else if ("C".equalsIgnoreCase(type)) {
                // 优惠券
                itemView = nearbyItemHolder.typeContainer.findViewById(R.id.unit_coupon);
            }

            if (itemView != null) {

                itemView.setVisibility(View.VISIBLE);

                // 图标
                ImageView ivLabel = (ImageView) itemView.findViewById(R.id.icon_label);
                // Only reached for the four known codes, so getIconLabel always returns a real
                // drawable here.
                ivLabel.setImageResource(getIconLabel(type, selected));
                // 右上小三角
                ImageView ivTriangle = (ImageView) itemView.findViewById(R.id.icon_triangle);
                ivTriangle.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                ivTriangle.setVisibility(View.GONE);

            }

        }

        /**
         * Uses the same four codes as setUnitLayout and returns 0 for any other code.
         */
        private int getIconLabel(String type, boolean selected) {

            int id = 0;
            if ("G".equalsIgnoreCase(type)) {
                // 团购
                id = R.drawable.nearby_label_icon_groupon;
            } else if ("I".equalsIgnoreCase(type)) {
                // 优惠
                id = R.drawable.nearby_label_icon_interest;
            } else if ("PP".equalsIgnoreCase(type)) {
                // 限时特卖
                id = R.drawable.nearby_label_icon_sales;
            } else if ("C".equalsIgnoreCase(type)) {
                // 优惠券
                id = R.drawable.nearby_label_icon_coupon;
            }
            return id;
        }

        /**
         * Formats the count with the string resource for that type; an unknown code gives an empty
         * string, which still gets a comma separator in the summary.
         */
        private String getNumOfStringByType(String type, int num) {
            String str = "";
            if ("G".equalsIgnoreCase(type)) {
                // 团购
                str = getString(R.string.num_other_groupon, num);
            } else if ("I".equalsIgnoreCase(type)) {
                // 优惠
                str = getString(R.string.num_other_interest, num);
            } else if ("PP".equalsIgnoreCase(type)) {
                // 限时特卖
                str = getString(R.string.num_other_sales, num);
            } else if ("C".equalsIgnoreCase(type)) {
                // 优惠券
                str = getString(R.string.num_other_coupon, num);
            }
            return str;
        }

        /**
         * Caches the item's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView tvShopName;
            TextView tvSummary;
            TextView tvDistance;
            TextView tvLabel;
            TextView tvConsumption;
            LinearLayout typeContainer;
            TextView tvOtherTips;
            ImageView ivStar;
        }

    }
}
