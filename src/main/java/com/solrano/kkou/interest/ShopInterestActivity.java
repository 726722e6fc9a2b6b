/*
 * Shows a paged list of shops with interest offers, fetched through a command built either from an
 * ad link or from a parameter object filled from intent extras, search text, filter choices,
 * location and, in my-interest mode, the followed entries stored in the local database. A full
 * refresh clears the list and restarts at offset zero. Scrolling to the footer row appends pages
 * of 15 from currentCount until a response reports the last page. Each successful response also
 * carries facet lists that rebuild the two filter menus, and choosing from a menu writes back into
 * the parameters and refreshes. A location client runs between resume and pause, and each fix it
 * delivers updates the application's current point and triggers a refresh.
 */
package com.solrano.kkou.interest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.BusinessCircleFacetItem;
import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;
import cn.synevel.smartphonegw.dto.ShopClass2FacetItem;
import cn.synevel.smartphonegw.dto.interest.InterestOverviewSearchResult;
import cn.synevel.smartphonegw.dto.interest.InterestResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.ShopInterestCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.MyInterestModel;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.map.ListDataMapActivity;
import com.solrano.kkou.model.AddressLocal;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.model.ShopInterestParams;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;
import com.solrano.kkou.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the empty view, the title bar buttons and the relocate
 * button, and as the list's item listener; onSuccess and onError receive the results of the
 * httpRequest calls made in refreshData.
 */
public class ShopInterestActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * In ad mode this command is built with the ad URL and reused for every request; otherwise a
     * full refresh that overlaps a running one cancels it and replaces it with a new instance.
     */
    private ShopInterestCommand mCommand;
    private ShopInterestAdapter mAdapter;
    /**
     * Backing list shared with the adapter; a full refresh clears it and onSuccess appends to it,
     * so its size is the offset of the next page.
     */
    private List<InterestResult> mShopInterestList;

    private ListView mListView;
    private SearchView mSearchView;
    private TextView tvFilterShopClass;
    private TextView tvFilterDistrict;

    private View.OnClickListener filterShopClassListener;
    private View.OnClickListener filterDistrictListener;
    private List<ShopClass1FacetItem> shopClass1Facet;
    /**
     * Created only when the filter bar is shown; each response replaces their contents, and
     * updateFilterContent turns them into menus.
     */
    private List<DistrictFacetItem> districtFacet;

    private String mSearchKey;
    /**
     * Null in ad mode; otherwise it carries every query field and is changed in place by search,
     * filters, paging and location before each request.
     */
    private ShopInterestParams mShopInterestParams;
    private long lastUpdateTime; // 上次数据刷新的时间，用于显示

    /**
     * Index of the last visible row, kept by onScroll so the idle handler can tell whether the
     * footer row is on screen.
     */
    private int lastItemInList;
    private boolean isSearchMode = false;
    private boolean isMyInterest = false; // 是否显示所有的还是仅显示我关注的
    /**
     * Stays null unless the my-interest flag is set; while it is null, refreshData shows the empty
     * tip instead of sending a request.
     */
    private List<MyInterestModel> myInterest; // 要请求列表中关注的商家的ids

    private LocationClient mLocationClient;
    private MyLocationListenner mLocationListener;
    private TextView tvAddressContent;
    private ImageView btnRelocate;
    private ProgressBar progressBar;

    // 广告中传输的几个参数
    private String adURL;
    private String adTitle;
    private boolean isCCBMode = false; // 是否从ccb首页跳转的，是的话不用调广告接口
    private String interestOrganizationId; // 广告或首页传输的参数
    /**
     * Defaults apply unless analysisAdUrl parses other values from a CCB-mode link; they seed the
     * params and pick which subclass name the category label shows first.
     */
    private int shopClass1Id = 0;
    private int shopClass2Id = 100000000;

    private TextView tvNoRecords;
    private TextView tvHeadBack;
    private ImageView ivHeadRight;
    private TextView tvHeadTitle;

    // 是否显示带筛选和搜索的界面
    private boolean isShowFilterSearchBar = true;
    /**
     * View id of the filter label tapped last, or -1 before any tap; it decides whether switching
     * labels must reset the panel and which label closeFilterLayout passes on.
     */
    private int lastFilterSelected = -1;
    private final int FILTER_COUNT = 2;

    private boolean noPictureMode = false; // 是否无图模式
    private int currentCount = 0; // 当前显示了多少条数据
    private boolean isFreshing = false; // 列表刷新中
    private boolean isLastPage = false; // 是否加载到最后一页

    /**
     * onResume sets this again when no relocate is pending, and the next callback clears it.
     */
    private boolean isLocatingBySetup = true; // 为true时忽略下一次定位回调

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_interest);

        mShopInterestList = new ArrayList<InterestResult>();

        // Intent extras decide the mode: a non-empty ad URL without the CCB flag is ad mode, where
        // the URL itself drives the command; with the CCB flag the URL is only parsed for
        // parameters and the ordinary command is used.
        adURL = getIntent().getStringExtra(
                "com.solrano.kkou.advertisement.relative.url");
        adTitle = getIntent().getStringExtra(
                "com.solrano.kkou.advertisement.title");
        isCCBMode = getIntent().getBooleanExtra("isCCBMode", false);
        isMyInterest = getIntent().getBooleanExtra(
                "com.solrano.kkou.is_my_interest", false);
        if (isCCBMode) {
            analysisAdUrl(adURL);
            mCommand = new ShopInterestCommand();
        } else if (isAdMode()) {
            mCommand = new ShopInterestCommand(adURL);
        } else {
            mCommand = new ShopInterestCommand();
        }

        // Parameters exist only outside ad mode, which alone shows the search bar and the filters
        // that set them.
        isShowFilterSearchBar = !isAdMode();
        if (!isAdMode() || isCCBMode) {
            mShopInterestParams = new ShopInterestParams();
            mSearchKey = null;
            mShopInterestParams.setKey(mSearchKey);

            if (isCCBMode) {
                // -99999 is sent as null and any other value as its decimal string, so the default
                // 0 is sent as "0".
                String shopClass1 = -99999 == shopClass1Id ? null : String.valueOf(shopClass1Id);
                mShopInterestParams.setShopClass1Id(shopClass1);
                String shopClass2 = -99999 == shopClass2Id ? null : String.valueOf(shopClass2Id);
                mShopInterestParams.setShopClass2Id(shopClass2);
                mShopInterestParams.setInterestOrganizationId(interestOrganizationId);
            } else {
                // Outside CCB mode the organization comes from its own extra; in both branches the
                // city comes from the application and the order code is "D", for which refreshData
                // warns when no location is known.
                interestOrganizationId = getIntent().getStringExtra("com.solrano.kkou.telecom_organization_id");
                mShopInterestParams.setInterestOrganizationId(interestOrganizationId);
            }
            mShopInterestParams.setCityId(getKKApplication().getCurrentCityId());
            mShopInterestParams.setOrderBy("D");
        }
        // initUI must run before the first refresh, because refreshData touches the adapter, the
        // list and the empty view.
        initUI();

        // The followed entries are loaded before the first request so that their ids are already
        // in the params.
        if (isMyInterest) {
            refreshMyInterestList();
        } else if (!isAdMode()) {
        }

        refreshData(true);

        // The location client and the address view are created here, after the first refresh but
        // before onResume, which starts the client and reads that view's text.
        setupLocationUpdateListener();
    }

    private boolean isAdMode() {
        // Example: a non-empty URL with the CCB flag false is ad mode, while the same URL with the
        // flag true is not.
        return !TextUtils.isEmpty(adURL) && !isCCBMode;
    }

    private void analysisAdUrl(String adURL2) {
        if (!TextUtils.isEmpty(adURL2)) {
            // Everything after the first '?' is parsed; without a '?' indexOf gives -1, so the
            // whole string is parsed. Example: "p?interestOrganizationId=12&shopClass1Id=3" sets
            // the organization to "12" and the first class to 3.
            String params = adURL2.substring(adURL2.indexOf('?') + 1);
            String[] keyValues = params.split("&");
            for (String str : keyValues) {
                String[] keyValue = str.split("=");
                // Only pieces with exactly one key and one value count: "a=b=c" splits into three
                // parts and "key=" into one, so both are skipped.
                if (keyValue != null && 2 == keyValue.length) {
                    String key = keyValue[0];
                    String value = keyValue[1];

                    if ("interestOrganizationId".equals(key)) {
                        // 商家组织机构id
                        interestOrganizationId = value;
                    } else if ("shopClass1Id".equals(key)) {
                        // 门类索引1
                        try {
                            // A value that fails to parse leaves the field at its default.
                            shopClass1Id = Integer.parseInt(value);
                        } catch (Exception e) {
                        }
                    } else if ("shopClass2Id".equals(key)) {
                        // 门类索引2
                        try {
                            shopClass2Id = Integer.parseInt(value);
                        } catch (Exception e) {
                        }
                    } else if ("cityId".equals(key)) {
                        // 城市，暂时不用管
                    }
                }
            }
        }
    }

    private void initUI() {
        mAdapter = new ShopInterestAdapter(this);
        mListView = (ListView) findViewById(R.id.shop_list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // 广告中不需要加载更多
        if (!isAdMode()) {
            // Scroll paging is wired only outside ad mode, where the adapter appends a footer row.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view,
                        int scrollState) {
                    if (!isLastPage) { // 最后一条显示出来且停止滚动时加载更多
                        // The footer is the last adapter row, so this holds once it is visible,
                        // and the load starts only when scrolling has stopped rather than on every
                        // scroll event.
                        if (lastItemInList >= mAdapter.getCount() - 1
                                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            addMoreData();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    // Example: with row 6 first and 10 rows visible, the last visible index is 15.
                    lastItemInList = firstVisibleItem + visibleItemCount - 1;
                }

            });
        }

        // When the bar is hidden, the search and filter views are never bound, so mSearchView and
        // both filter labels stay null.
        if (isShowFilterSearchBar) {
            initSearchWidget();
            if (!TextUtils.isEmpty(mSearchKey)) {
                mSearchView.setSearchText(mSearchKey);
                mSearchView.startSlideIn();
            }
            initFilterToolbar();
        } else {
            findViewById(R.id.sortSearchLayout).setVisibility(View.GONE);
            findViewById(R.id.filter_seperator).setVisibility(View.GONE);
        }

        setupTitleBar();

        // The empty view also works as a retry button through onClick.
        tvNoRecords = (TextView) findViewById(R.id.no_records_layout);
        tvNoRecords.setOnClickListener(this);
    }

    private void setupTitleBar() {
        tvHeadBack = (TextView) findViewById(R.id.title_back);
        ivHeadRight = (ImageView) findViewById(R.id.title_right);
        tvHeadTitle = (TextView) findViewById(R.id.title);
        tvHeadBack.setOnClickListener(this);
        ivHeadRight.setOnClickListener(this);
        // Only ad mode hides the map button, and INVISIBLE keeps its space in the title bar.
        if (isAdMode() && !isCCBMode) { // 广告中不需要该按钮
            ivHeadRight.setVisibility(View.INVISIBLE);
        }
        // An ad title, when present, replaces the default title.
        if (!TextUtils.isEmpty(adTitle)) {
            tvHeadTitle.setText(adTitle);
        } else {
            tvHeadTitle.setText(R.string.shop_interest);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.no_records_layout:
            // Tapping the empty view retries with a full refresh from offset zero.
            refreshData(true);
            break;

        case R.id.title_back:
            onBackPressed();
            break;

        case R.id.title_right:
            // 地图模式
            openListDataMap();
            break;

        case R.id.btn_relocate:
            relocate();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        // The relocating tip is on screen only between relocate and the next fix that is used, so
        // outside that window the first callback after start is skipped; during it the flag is
        // left as it is.
        if (!getString(R.string.relocating_tip).equals(
                tvAddressContent.getText())) {
            // 不在重新定位中时，忽略下一次定位回调
            isLocatingBySetup = true;
        }

        noPictureMode = getKKApplication().isNoPictureMode();

        // The listener is registered before the client starts, and onPause reverses both steps so
        // no fixes arrive while paused.
        mLocationClient.registerLocationListener(mLocationListener);
        mLocationClient.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // 暂停时关闭筛选层
        closeFilterLayout();
        if (mSearchView != null) {
            mSearchView.closeSoftKeyboard(); // 收起键盘
        }

        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(mLocationListener);
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Outside ad mode the last position is the footer row, which has no item and is ignored;
        // any other row opens the detail screen with the shop id passed as a string.
        if (isAdMode() || position != mAdapter.getCount() - 1) {
            Intent intent = new Intent(this, ShopInterestDetailActivity.class);
            intent.putExtra(
                    "com.solrano.kkou.preferential_shop_id",
                    String.valueOf(((InterestResult) mAdapter
                            .getItem(position)).getId()));
            startActivity(intent);
        }
    }

    private void initSearchWidget() {
        mSearchView = (SearchView) findViewById(R.id.searchBarLayout);
        View iconSearch = findViewById(R.id.icon_search);
        iconSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An open filter panel is hidden and both arrows are pointed down before the
                // search bar slides in, so the two are not shown together.
                View filterLayout = findViewById(R.id.filter_layout);
                if (-1 != lastFilterSelected && filterLayout != null
                        && View.VISIBLE == filterLayout.getVisibility()) {
                    filterLayout.setVisibility(View.GONE);
                    Drawable arrowDown = getResources().getDrawable(R.drawable.arrow_down);
                    tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                    tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                }
                mSearchView.startSlideIn();
            }
        });
        SearchView.SearchListener mSearchListener = new SearchView.SearchListener() {

            @Override
            public void onSearch(String keyWord) {
                // The search is skipped when both the old and new keys are empty or when they are
                // equal. Example: key null and word "" returns; key "tea" and word "tea" returns;
                // key "tea" and word "" stores the empty key and refreshes.
                if (TextUtils.isEmpty(mSearchKey)
                        && TextUtils.isEmpty(keyWord)) {
                    return;
                } else if (mSearchKey != null && mSearchKey.equals(keyWord)) {
                    return;
                }
                mSearchKey = keyWord;
                mShopInterestParams.setKey(mSearchKey);
                refreshData(true);
            }

            @Override
            public void onCancel() {
            }
        };
        mSearchView.setSearchListener(mSearchListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Voice input results arrive under request code 500, and only the first candidate is
        // handed to the search view.
        if (requestCode == 500
                && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && results.size() > 0) {
                mSearchView.voiceRecognized(results.get(0));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFilterToolbar() {
        // 生成两个筛选箭头
        LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);
        // Two equal-weight triangles are placed under the two labels; the click handler below
        // shows index 0 under the category filter and index 1 under the district filter.
        for (int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = (float) 1;
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(params);
            mImageView.setImageResource(R.drawable.filter_top_triangle);
            triangleLayout.addView(mImageView);
        }

        tvFilterDistrict = (TextView) findViewById(R.id.filter_district_interest);
        tvFilterShopClass = (TextView) findViewById(R.id.filter_category_interest);

        View.OnClickListener fl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 若不相同，说明第一次打开或切换了，这会点击的元素与上次不同
                if (lastFilterSelected != v.getId()) {
                    // 把之前显示的筛除了
                    findViewById(R.id.filter_layout).setVisibility(View.GONE);
                    // Switching to a different label hides the open panel and points both arrows
                    // down before the tapped filter opens.
                    Drawable arrowDown = getResources().getDrawable(R.drawable.arrow_down);
                    tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                    tvFilterShopClass.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                    lastFilterSelected = v.getId();
                }
                switch (v.getId()) {
                case R.id.filter_category_interest:
                    // Nothing opens until updateFilterContent has built this listener from a
                    // response and the list holds rows, but the tap still updates
                    // lastFilterSelected.
                    if (filterShopClassListener != null
                            && mShopInterestList != null
                            && mShopInterestList.size() > 0) {
                        for (int i = 0; i < triangleLayout.getChildCount(); ++i) {
                            triangleLayout.getChildAt(i).setVisibility(
                                    i == 0 ? View.VISIBLE : View.INVISIBLE);
                        }
                        filterShopClassListener.onClick(v);
                    }
                    break;
                case R.id.filter_district_interest:
                    if (filterDistrictListener != null
                            && mShopInterestList != null
                            && mShopInterestList.size() > 0) {
                        for (int i = 0; i < triangleLayout.getChildCount(); ++i) {
                            triangleLayout.getChildAt(i).setVisibility(
                                    i == 1 ? View.VISIBLE : View.INVISIBLE);
                        }
                        filterDistrictListener.onClick(v);
                    }
                    break;
                default:
                    break;
                }
            }
        };
        tvFilterDistrict.setOnClickListener(fl);
        tvFilterShopClass.setOnClickListener(fl);

        // Filled by onSuccess; they are created only here, so they exist only when the filter bar
        // is shown.
        districtFacet = new ArrayList<DistrictFacetItem>();
        shopClass1Facet = new ArrayList<ShopClass1FacetItem>();
    }

    private void updateFilterContent() {
        FilterItem[] menuOne;
        FilterItem[][] menuTwo;
        // Level one holds one entry per top class, and level two holds a parallel array per entry;
        // an entry with no subclasses keeps a null row in menuTwo.
        if (shopClass1Facet != null && shopClass1Facet.size() > 0) {
            menuOne = new FilterItem[shopClass1Facet.size()];
            menuTwo = new FilterItem[shopClass1Facet.size()][];
            for (int i = 0; i < shopClass1Facet.size(); i++) {
                // menuOne
                menuOne[i] = new FilterItem();
                menuOne[i].setName(shopClass1Facet.get(i).getName())
                        .setId(shopClass1Facet.get(i).getId().longValue())
                        .setNum(shopClass1Facet.get(i).getNum());
                // menuTwo
                List<ShopClass2FacetItem> shopClass2Fact = shopClass1Facet
                        .get(i).getShopClass2Facet();
                if (shopClass2Fact != null && shopClass2Fact.size() > 0) {
                    menuTwo[i] = new FilterItem[shopClass2Fact.size()];
                    for (int n = 0; n < shopClass2Fact.size(); n++) {
                        menuTwo[i][n] = new FilterItem();
                        // 首次显示初始选中的门类名称
                        if (filterShopClassListener == null
                                && shopClass2Fact.get(n).getId().longValue() == shopClass2Id) {
                            tvFilterShopClass
                            .setText(shopClass2Fact.get(n).getName());
                        }
                        menuTwo[i][n]
                                .setName(shopClass2Fact.get(n).getName())
                                .setId(shopClass2Fact.get(n).getId().longValue())
                                .setNum(shopClass2Fact.get(n).getNum());
                    }
                }
            }

            FilterAdapter.FilterSelectedListener shopClassSelectedListener = new FilterAdapter.FilterSelectedListener() {

                @Override
                public void onFilterSelected(FilterItem item1, FilterItem item2) {
                    // These String locals shadow the int fields; the chosen ids go into the
                    // params, and the full refresh restarts at offset zero.
                    String shopClass1Id = item1.getId();
                    String shopClass2Id = item2.getId();

                    mShopInterestParams.setShopClass1Id(shopClass1Id);
                    mShopInterestParams.setShopClass2Id(shopClass2Id);
                    refreshData(true);
                    tvFilterShopClass.setText(item2.getName());

                    // 隐藏二级菜单
                    ListView listView = (ListView) findViewById(R.id.menu_two);
                    if (listView != null) {
                        listView.setVisibility(View.GONE);
                    }

                }
            };
            // The first build passes the initial class ids and caches them under the category
            // label id as "class1|class2", so 3 and 7 give "3|7"; later builds pass no initial ids
            // and cache nothing.
            if (filterShopClassListener == null) {
                filterShopClassListener = LayoutUtils.getFilterClickEvent(
                        ShopInterestActivity.this, tvFilterShopClass,
                        shopClassSelectedListener, menuOne, menuTwo,
                        shopClass1Id, shopClass2Id);
                String shopClass2IdTemp = shopClass1Id + "|" + shopClass2Id;
                LayoutUtils.putFilterCache(R.id.filter_category_interest,
                        shopClass2IdTemp);
            } else {
                filterShopClassListener = LayoutUtils.getFilterClickEvent(
                        ShopInterestActivity.this, tvFilterShopClass,
                        shopClassSelectedListener, menuOne, menuTwo);
            }
        }

        // The district menu is built the same way from districts and their business circles, but
        // it is rebuilt each time with no initial selection and no cached value.
        if (districtFacet != null && districtFacet.size() > 0) {
            menuOne = new FilterItem[districtFacet.size()];
            menuTwo = new FilterItem[districtFacet.size()][];
            for (int i = 0; i < districtFacet.size(); i++) {
                // menuOne
                menuOne[i] = new FilterItem();
                menuOne[i].setName(districtFacet.get(i).getName())
                        .setId(districtFacet.get(i).getId().longValue())
                        .setNum(districtFacet.get(i).getNum());
                // menuTwo
                List<BusinessCircleFacetItem> businessCircleFacet = districtFacet
                        .get(i).getBusinessCircleFacet();
                if (businessCircleFacet != null && businessCircleFacet.size() > 0) {
                    menuTwo[i] = new FilterItem[businessCircleFacet.size()];
                    for (int n = 0; n < businessCircleFacet.size(); n++) {
                        menuTwo[i][n] = new FilterItem();
                        menuTwo[i][n]
                                .setName(businessCircleFacet.get(n).getName())
                                .setId(businessCircleFacet.get(n).getId().longValue())
                                .setNum(businessCircleFacet.get(n).getNum());
                    }
                }
            }

            FilterAdapter.FilterSelectedListener districtSelectedListener = new FilterAdapter.FilterSelectedListener() {

                @Override
                public void onFilterSelected(FilterItem item1, FilterItem item2) {
                    String district = item1.getId();
                    String businessCircle = item2.getId();

                    mShopInterestParams.setBusinessCircleId(businessCircle);
                    mShopInterestParams.setDistrictId(district);
                    refreshData(true);
                    tvFilterDistrict.setText(item2.getName());

                    // 隐藏二级菜单
                    ListView listView = (ListView) findViewById(R.id.menu_two);
                    if (listView != null) {
                        listView.setVisibility(View.GONE);
                    }
                }
            };
            filterDistrictListener = LayoutUtils.getFilterClickEvent(
                    ShopInterestActivity.this, tvFilterDistrict,
                    districtSelectedListener, menuOne, menuTwo);
        }
    }

    private void addMoreData() {
        // Ad mode loads a single page, and paging stops once the last page is reported. Example:
        // with 30 rows loaded, the next request asks for start 30 and 15 rows.
        if (!isLastPage && !isAdMode()) {
            mShopInterestParams.setStart(currentCount); // 已经传回了多少，就当做这么多
            mShopInterestParams.setRows(15);
            refreshData(false);
        }
    }

    public void refreshData(final boolean notAddMore) {
        if (isAdMode()) {
            // Ad mode sends an empty request through the command built from the ad URL and never
            // touches isFreshing or the params.
            httpRequest(mCommand, new Request(), notAddMore);
        } else {
            // The latest known location is copied into the params on every request; with order
            // "D", a missing lat/lon or one of 10 characters or fewer only raises a toast, and the
            // request is still sent.
            AddressLocal addressLocal = getKKApplication().getCurrentLocation();
            if (addressLocal != null) {
                String latlon = addressLocal.getLatLon();
                if ("D".equals(mShopInterestParams.getOrderBy())
                        && (TextUtils.isEmpty(latlon) || latlon.length() <= 10)) {
                    // 按距离排序而当前位置没有找到
                    Toast.makeText(this, R.string.locating_progress_tip,
                            Toast.LENGTH_LONG).show();
                }
                mShopInterestParams.setLatlon(latlon);
            }

            if (notAddMore && isFreshing) {
                // 仅当不加载更多的刷新时才取消加载
                cancelCommand(mCommand);
                // A full refresh that overlaps a running request cancels that command and sends
                // its own request on a new one.
                mCommand = null;
                mCommand = new ShopInterestCommand();
            } else if (!notAddMore && isFreshing) {
                // 加载更多时，列表还在刷新，直接返回
                return;
            }

            // 只有重新刷新时才把现有的列表清空
            if (notAddMore) {
                // Resetting start to zero and clearing the rows keeps currentCount in step with
                // the list, and addMoreData uses that count as the next offset.
                mShopInterestParams.setStart(0);
                currentCount = 0;
                mShopInterestList.clear();
                mAdapter.notifyDataSetChanged();
            }
            // In my-interest mode with no stored entries, no request is sent and the tip replaces
            // the list.
            if (isMyInterest && null == myInterest) {
                tvNoRecords.setText(R.string.no_interest_card_tip);
                tvNoRecords.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                // The flag is set just before sending and cleared in onSuccess or onError; while
                // it is set, a later full refresh cancels and a load-more returns early.
                isFreshing = true;
                httpRequest(mCommand, new Request().setData(mShopInterestParams), notAddMore);
            }
        }
    }

    /**
     * 获取当前已关注卡卷的基本信息
     *
     * @return
     */
    public List<MyInterestModel> getInterestOrderedList() {
        // Reads the followed entries from the local database; refreshData and openListDataMap
        // treat a null result as nothing followed.
        return KKouDatabase.getInstance(this).queryInterestCardInPocket();
    }

    /**
     * 从数据库中刷新当前已关注卡卷的信息
     */
    private void refreshMyInterestList() {
        myInterest = getInterestOrderedList();

        if (isMyInterest && myInterest != null) {
            ArrayList<String> orgIds = new ArrayList<String>();
            ArrayList<String> cardIds = new ArrayList<String>();
            // Each entry with a card id contributes that id, and every other entry contributes its
            // organization id. Example: one entry with card "c1" and one with only org "o2" give
            // cards ["c1"] and organizations ["o2"].
            for (MyInterestModel model : myInterest) {
                if (!TextUtils.isEmpty(model.cardId)) {
                    cardIds.add(model.cardId);
                } else {
                    orgIds.add(model.organizationId);
                }
            }

            // An empty group is sent as null rather than as an empty array.
            if (cardIds.size() > 0) {
                String[] cardIdsArray = new String[cardIds.size()];
                mShopInterestParams.setInterestCardsId(cardIds
                        .toArray(cardIdsArray));
            } else {
                mShopInterestParams.setInterestCardsId(null);
            }
            if (orgIds.size() > 0) {
                String[] orgIdsArray = new String[orgIds.size()];
                mShopInterestParams.setInterestOrganizationsId(orgIds
                        .toArray(orgIdsArray));
            } else {
                mShopInterestParams.setInterestOrganizationsId(null);
            }
        }
    }

    public ShopInterestParams getRequestParams() {
        return mShopInterestParams;
    }

    /**
     * 从标题栏右侧按钮进入地图模式
     */
    public void openListDataMap() {
        // In my-interest mode with nothing followed, a toast is shown and the map is not opened.
        if (isMyInterest && (myInterest == null || myInterest.size() < 1)) {
            Toast.makeText(this, R.string.no_interest_card_tip, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(ShopInterestActivity.this, ListDataMapActivity.class);
            intent.putExtra("com.solrano.kkou.title", getString(R.string.map_model));

            // The map screen receives the current filters; the organization array is added only
            // when non-empty, and null strings are passed as they are.
            Bundle bundle = new Bundle();
            bundle.putString("page", "ShopInterestActivity");
            bundle.putString("city", mShopInterestParams.getCityId());
            String[] orgId = mShopInterestParams.getInterestOrganizationId();
            if (orgId != null && orgId.length > 0) {
                bundle.putStringArray("orgId", orgId);
            }
            bundle.putString("class1", mShopInterestParams.getShopClass1Id());
            bundle.putString("class2", mShopInterestParams.getShopClass2Id());
            bundle.putString("district", mShopInterestParams.getDistrictId());
            bundle.putString("circle",
                    mShopInterestParams.getBusinessCircleId());
            intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    @Override
    public void onSuccess(Response response) {
        // Progress and the in-flight flag are cleared before the null check, so a later refresh is
        // not blocked by an empty response.
        hideProgress();
        isFreshing = false;

        if (response == null || response.getData() == null) {
            return;
        }

        InterestOverviewSearchResult result = (InterestOverviewSearchResult) response.getData();
        // Results are appended to the earlier pages, and after a full refresh the list starts
        // empty; currentCount becomes the next start offset.
        isLastPage = result.getLastPage();
        if (result.getInterestResults() != null) {
            mShopInterestList.addAll(result.getInterestResults());
            currentCount = mShopInterestList.size();
            mAdapter.notifyDataSetChanged();

            // Time
            lastUpdateTime = System.currentTimeMillis();
            // Visibility
            if (currentCount > 0) {
                mListView.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            } else {
                tvNoRecords.setText(R.string.no_records2);
                tvNoRecords.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            // 数据回来重新赋值
            if (isShowFilterSearchBar) {
                // Facets are replaced rather than merged from each response and the filter menus
                // are rebuilt; with the bar hidden these lists were never created, so this is
                // skipped.
                shopClass1Facet.clear();
                districtFacet.clear();
                shopClass1Facet.addAll(result.getShopClass1FacetItems());
                districtFacet.addAll(result.getDistrictFacetItems());
                updateFilterContent();
            }
        }
    }

    @Override
    public void onError(Response response) {
        isFreshing = false;
        // currentCount is taken again from the list so the next page starts after the rows
        // actually shown.
        currentCount = mShopInterestList.size();
        if (currentCount < 1) { // 有数据的情况下，刷新出错不在乎
            tvNoRecords.setVisibility(View.VISIBLE);
            tvNoRecords.setText(R.string.no_records2);
            mListView.setVisibility(View.GONE);
        }
        super.onError(response);
    }

    @Override
    public boolean closeFilterLayout() {
        // Returns true when the panel was already gone and false when it was open; in that case
        // LayoutUtils closes it using the last tapped label, if any label has been tapped.
        View mFilterLayout = findViewById(R.id.filter_layout);
        boolean isClosed = true;
        if (mFilterLayout.getVisibility() != View.GONE) {
            isClosed = false;
            if (lastFilterSelected != -1) {
                LayoutUtils.closeFilterLayout(this,
                        (TextView) findViewById(lastFilterSelected),
                        mFilterLayout);
            }
        }
        return isClosed;
    }

    private class ShopInterestAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ShopInterestAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Outside ad mode one extra row is counted for the footer, so an empty list still has
            // one row. Example: 20 shops give 21 rows, or 20 in ad mode.
            return (mShopInterestList != null ? (isAdMode() ? mShopInterestList
                    .size() : mShopInterestList.size() + 1) : 0);
        }

        @Override
        public Object getItem(int position) {
            // The footer position, which lies past the list, returns null.
            return (mShopInterestList != null && position < mShopInterestList
                    .size()) ? mShopInterestList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView ivLogo;
            TextView tvShopName;
            TextView tvDistance;
            TextView tvSummary;
            TextView tvLabel;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            View view = null;

            // The footer is inflated fresh each time and never tagged, so when it is later offered
            // as convertView, the tag check below inflates a new item row instead.
            if (!isAdMode() && position == getCount() - 1) { // 最后一条为加载更多的底栏
                view = mInflater.inflate(R.layout.listfooter_more, null);
                if (isLastPage) {
                    view.findViewById(R.id.loading_container).setVisibility(
                            View.GONE);
                    view.findViewById(R.id.last_container).setVisibility(
                            View.VISIBLE);
                    // Before any response the time is set to now, so the footer never shows a zero
                    // timestamp.
                    if (lastUpdateTime == 0) {
                        lastUpdateTime = System.currentTimeMillis();
                    }
                    String lastUpdate = StringUtils.dateLongToString(
                            "yyyy-MM-dd HH:mm", lastUpdateTime);
                    ((TextView) view.findViewById(R.id.update_time)).setText(
                            getString(R.string.update_time_at, lastUpdate));

                } else {
                    view.findViewById(R.id.last_container).setVisibility(
                            View.GONE);
                    view.findViewById(R.id.loading_container).setVisibility(
                            View.VISIBLE);
                }
            }else{
                ViewHolder holder;
                if (convertView != null && convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    holder = new ViewHolder();
                    convertView = mInflater
                            .inflate(R.layout.shop_interest_list_item, null);
                    holder.ivLogo = (ImageView) convertView
                            .findViewById(R.id.iv_shop_logo);
                    holder.tvShopName = (TextView) convertView
                            .findViewById(R.id.tv_shop_name);
                    holder.tvDistance = (TextView) convertView
                            .findViewById(R.id.tv_distance);
                    holder.tvSummary = (TextView) convertView
                            .findViewById(R.id.tv_summary);
                    holder.tvLabel = (TextView) convertView
                            .findViewById(R.id.tv_label);
                    convertView.setTag(holder);
                }
                InterestResult result = mShopInterestList.get(position);
                String logoPath = result.getMobileImgPath();

                // The no-picture setting is read again for every bound row.
                noPictureMode = getKKApplication().isNoPictureMode();
                // 设置logo
                holder.ivLogo.setVisibility(View.VISIBLE);
                // The tag is cleared before reuse, so an earlier async load for another position
                // can no longer find this view.
                holder.ivLogo.setTag(null);
                if (noPictureMode) {
                    holder.ivLogo.setVisibility(View.GONE); // 无图模式，隐藏图片
                } else if (!TextUtils.isEmpty(logoPath)) { // 有图则异步加载
                    // The callback finds the view by this position tag, so a bitmap that arrives
                    // after the row has been recycled for another position is dropped.
                    holder.ivLogo.setTag(position);
                    ImageAsyncDownloader.LoadBitmapCallback callback = new ImageAsyncDownloader.LoadBitmapCallback() {
                        @Override
                        public void imageLoaded(Bitmap bitmap, String imageAddress) {
                            // 按位置标记查找对应的ImageView
                            final ImageView iv = (ImageView) mListView
                            .findViewWithTag(position);
                            if (iv != null) {
                                if (bitmap != null) {
                                    if (bitmap != null) {
                                        iv.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    };

                    // A non-null return is shown at once; a null return shows the placeholder
                    // until the callback sets the image.
                    Bitmap bitmap = ImageAsyncDownloader.getInstance()
                            .loadBitmap(ShopInterestActivity.this, logoPath,
                                    callback, -1, -1);
                    if (bitmap != null) {
                        holder.ivLogo.setImageBitmap(bitmap);
                    } else {
                        holder.ivLogo.setImageResource(R.drawable.loading_300);
                    }
                } else { // 无图片时显示默认图
                    holder.ivLogo.setImageResource(R.drawable.loading_300);
                }

                // Only the first branch name is used, wrapped in parentheses. Example: shop "Tea"
                // with branch "East" shows "Tea(East)"; with no branch it shows "Tea".
                String shopBranchName = "";
                List<BranchShop> branchShops = result.getBranchShops();
                if (branchShops != null && branchShops.size() > 0) {
                    shopBranchName = branchShops.get(0).getName();
                }

                if (!TextUtils.isEmpty(shopBranchName)) {
                    shopBranchName = "(" + shopBranchName + ")";
                } else {
                    shopBranchName = "";
                }

                holder.tvShopName.setText(result.getShopName() + shopBranchName);
                // Distance is shown only when the last request carried a location; the params are
                // null in ad mode, so ad rows never show it.
                if (mShopInterestParams == null
                        || TextUtils.isEmpty(mShopInterestParams.getLatlon())) {
                    holder.tvDistance.setVisibility(View.GONE);
                } else {
                    holder.tvDistance.setVisibility(View.VISIBLE);
                    holder.tvDistance.setText(StringUtils.formatDistance(result
                            .getDistance()));
                }
                holder.tvLabel.setText(result.getTags());
                // The summary is prefixed with the organization name in brackets, as in
                // "[Org]text".
                holder.tvSummary.setText("[" + result.getInterestOrganizationName() + "]" + result.getSummary());
                view = convertView;
            }
            return view;
        }
    }

    private void setupLocationUpdateListener() {
        mLocationClient = new LocationClient(this); // 声明LocationClient类
        mLocationListener = new MyLocationListenner();
        LocationClientOption option = new LocationClientOption();
        option.setPriority(1); // 设置定位优先级
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all"); // 返回的定位结果包含地址信息
        option.setScanSpan(1); // 设置请求时间间隔
        option.setTimeOut(8000); // 设置超时时间
        option.disableCache(false); // 开启缓存
        mLocationClient.setLocOption(option);

        // onResume and relocate use these views, so this method must run in onCreate before the
        // first resume.
        tvAddressContent = (TextView) findViewById(R.id.tv_current_location);
        btnRelocate = (ImageView) findViewById(R.id.btn_relocate);
        btnRelocate.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Shows the last stored address, or the no-address text when it is empty; with no stored
        // location the view keeps its layout text.
        AddressLocal addressLocal = getKKApplication().getCurrentLocation();
        if (addressLocal != null) {
            String addressName = !TextUtils.isEmpty(addressLocal.getAddress()) ? addressLocal
                    .getAddress() : getString(R.string.address_none);
            tvAddressContent.setText(addressName);
        }
    }

    private void relocate() {
        // The relocating tip also serves as state, since onResume checks for it to decide whether
        // to skip the next fix.
        mLocationClient.requestLocation();
        tvAddressContent.setText(getString(R.string.relocating_tip));
        progressBar.setVisibility(View.VISIBLE);
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The first fix after setup or resume only clears the flag, and later fixes are used.
            if (isLocatingBySetup) {
                isLocatingBySetup = false;
            } else if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                // Null parts become empty through the local getString. Example: city "A", district
                // null, street "B" and number "3" give "AB3".
                String address = new StringBuffer()
                        .append(getString(location.getCity()))
                        .append(getString(location.getDistrict()))
                        .append(getString(location.getStreet()))
                        .append(getString(location.getStreetNumber())).toString();
                // The new point is stored in the application before refreshData reads it back into
                // the params.
                getKKApplication().setCurrentPoint(lat, lon, address);
                refreshData(true);

                progressBar.setVisibility(View.GONE);
                tvAddressContent.setText(address);
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

        /**
         * Turns null into an empty string so that joining the address parts never adds the text
         * "null".
         */
        private String getString(String value) {
            return (value == null ? "" : value);
        }
    }

    @Override
    public void onBackPressed() {
        View mFilterLayout = findViewById(R.id.filter_layout);
        // Back is handled in order: ad mode leaves at once, search mode outside my-interest clears
        // the key, an open filter panel is closed, and otherwise the screen leaves.
        if (isAdMode()) {
            super.onBackPressed();
        } else if (isSearchMode && !isMyInterest) {
            isSearchMode = false;
            mShopInterestParams.setKey(null);
            refreshData(false); // 退出搜索模式后刷新
        } else if (View.GONE != mFilterLayout.getVisibility()) {
            // 如果有筛选层弹出，返回时应该是把筛选层先关闭
            closeFilterLayout();
        } else {
            // Drops the cached filter selections kept under both label ids before leaving.
            LayoutUtils.clearFilterCache(R.id.filter_district_interest);
            LayoutUtils.clearFilterCache(R.id.filter_category_interest);
            // When opened from a push, back starts the screen manager with entry page value 7 in a
            // new, cleared task and finishes this activity, instead of returning to the previous
            // screen.
            if(getIntent().getBooleanExtra("pushmode", false)){
                Intent intent = new Intent(this, ScreenManager.class);
                intent.putExtra("com.solrano.kkou.home_enter_page", 7);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }else{
                super.onBackPressed();
            }
        }
    }

}
