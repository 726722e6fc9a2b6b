/*
 * Shows a Baidu map in one of two modes, chosen by a boolean intent extra. In view mode, onCreate
 * builds a pin overlay with a popup view. obtainMapShowArgument then reads plazas from the intent,
 * pins each one that has usable coordinates, and centres on the box that bounds their E6
 * coordinates. In choose mode, a touch listener turns a short tap into chooseOnePlace, and the
 * search box runs a POI search; both share one MKSearch whose ReverseGeocodeListener fills
 * addressChoosed and pointChoosed, which the finish button returns as E6 ints and an address
 * string. The mode flag must be read before setupTitleBar and the overlay setup, since both branch
 * on it.
 */
package com.solrano.kkou.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.torvavia.common.map.widget.KKItemizedOverlay;
import com.torvavia.common.map.widget.MyLocationItemizedOverlay;
import com.torvavia.common.map.widget.OverlayItemTag;
import com.torvavia.mvc.database.models.City;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.model.AddressLocal;
import com.solrano.kkou.model.BranchPlaza;

import java.util.List;
import java.util.Stack;

/**
 * Two modes selected by "com.solrano.kkou.map_mode". View mode pins the plazas passed in the intent.
 * Choose mode lets the user tap or search one place and returns it with RESULT_OK.
 */
public class SinglePointMapActivity extends BaseMapActivity implements
        OnClickListener {
    public static final String TAG = "PlazaMapActivity";

    private static final int ZOOM_DEFAULT_LEVEL = 16;// default zoom level
    /**
     * Static, so the flag is shared by every instance for the life of the process. The first
     * obtainMapShowArgument call with distinct latitudes skips zoomToSpan and clears the flag;
     * later calls do zoom.
     */
    private static boolean isFirstZoomToSpan = true;
    private MapView mMapView = null;
    private MapController mMapController = null;
    private KKouApplication mApp;
    private MKSearch mMKSearch;
    /**
     * Ends up as the application-wide manager set in initMapManger; every MKSearch.init call in
     * this class passes it.
     */
    private BMapManager mBMapMan; // for search engine
    private KKItemizedOverlay mMiniItemizedOverlay;
    private MyLocationItemizedOverlay mMyLocationOverlay;
    private ReverseGeocodeListener mReverseGeocodeListener;
    /**
     * plazaName is prefixed to each pin title; a null or empty mapTitle falls back to the default
     * map title string.
     */
    private String plazaName, mapTitle = "";

    /**
     * Holds plazas that have an address but no usable coordinates. onGetAddrResult pops the most
     * recently pushed unit, so results are paired in last-in, first-out order.
     */
    private Stack<BranchPlaza> geocodeStack = new Stack<BranchPlaza>();

    private TextView tvLocationSelected;
    private Button btnSearch;
    private EditText etComposeName;
    private ImageView ivClearInEditBox;
    /**
     * Set on ACTION_DOWN and cleared once the finger moves more than 6 pixels; only a value still
     * true at ACTION_UP counts as a tap.
     */
    private boolean evtChoosePlace;
    private int lastTouchX, lastTouchY;
    private boolean isChooseAPlace = false;
    /**
     * addressChoosed and pointChoosed form the selection returned by the finish button.
     * pointChoosed is set at tap time, while the address arrives later from the reverse geocode.
     */
    private String addressChoosed;
    private GeoPoint pointChoosed;
    /**
     * Inflated only in view mode and handed to the overlay; in choose mode the overlay gets null
     * instead.
     */
    private View popupViewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map);

        mapTitle = getIntent().getStringExtra(
                "com.solrano.kkou.map_title");

        // Defaults to false, so a missing extra means view mode.
        isChooseAPlace = getIntent().getBooleanExtra(
                "com.solrano.kkou.map_mode", false);

        // The title text depends on mapTitle and isChooseAPlace, so both are read before this
        // call.
        setupTitleBar();

        // Must exist before any MKSearch.init call; those happen lazily in reverseMapPoint,
        // chooseOnePlace and searchAddress.
        mReverseGeocodeListener = new ReverseGeocodeListener();
        initMapManger();

        mMapView = (MapView) findViewById(R.id.bMapView);
        mMapView.setBuiltInZoomControls(true);

        mMapController = mMapView.getController();
        mMapController.setZoom(ZOOM_DEFAULT_LEVEL);

        // 现在我们自定义LocationOverlay<- MyLocationOverlay
        mMyLocationOverlay = new MyLocationItemizedOverlay(mMapView);
        LocationData locData = new LocationData();
        AddressLocal addressLocal = getKKApplication().getCurrentLocation();
        // The location marker is added only when the application has a current location; otherwise
        // no marker is drawn.
        if (addressLocal != null) {
            locData.latitude = addressLocal.getLatitude();
            locData.longitude = addressLocal.getLongitude();
            mMyLocationOverlay.setData(locData);
            mMapView.getOverlays().add(mMyLocationOverlay);
            mMapView.refresh();
        }

        if (!isChooseAPlace) {
            // 创建弹出view
            popupViewCache = LayoutInflater.from(this).inflate(
                    R.layout.map_place_mark_new, null);
            Drawable marker = getResources().getDrawable(
                    R.drawable.map_pin_red_small);
            mMiniItemizedOverlay = new KKItemizedOverlay(this, marker,
                    mMapView, popupViewCache);

            mMapView.getOverlays().add(mMiniItemizedOverlay);
            // Runs after the overlay is added, because addMapPoint writes into
            // mMiniItemizedOverlay.
            startObtainMapArgument();
        } else {
            initComposeAddress();
            AddressLocal currentLocation = getKKApplication().getCurrentLocation();
            if (currentLocation != null) {
                double dLatitude = currentLocation.getLatitude();
                double dlongitude = currentLocation.getLongitude();

                // Values at or below 1.0 degree are treated as unset, and the map keeps the SDK's
                // default centre. Otherwise 31.2304 becomes 31230400 in E6 units.
                if (dLatitude > 1.0 && dlongitude > 1.0) {
                    int latitude = (int) (dLatitude * 1e6);
                    int longitude = (int) (dlongitude * 1e6);
                    GeoPoint centerPoint = new GeoPoint(latitude, longitude);
                    mMapController.setCenter(centerPoint);
                }
            }
            // The tap-to-choose touch handling is installed only in choose mode.
            setMapViewTouchListener();
            Drawable marker = getResources().getDrawable(
                    R.drawable.map_pin_red_small);
            // No popup view here, so choose-mode pins are bare markers.
            mMiniItemizedOverlay = new KKItemizedOverlay(this, marker,
                    mMapView, null);
            mMapView.getOverlays().add(mMiniItemizedOverlay);
        }
    }

    /**
     * The right-hand finish button shows only in choose mode; INVISIBLE rather than GONE keeps its
     * space in the title layout.
     */
    private void setupTitleBar() {
        if (isChooseAPlace) {
            ((TextView) findViewById(R.id.title))
                    .setText(R.string.address_setup_map_title);
        } else {
            ((TextView) findViewById(R.id.title))
                    .setText(TextUtils.isEmpty(mapTitle) ? getString(R.string.map_title)
                            : mapTitle);
        }
        ((TextView) findViewById(R.id.title_right)).setText(R.string.finish);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(
                isChooseAPlace ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A down event records the point, and a move farther than 6 pixels cancels the tap. For
     * example, down at (100,100) and a move to (104,105) gives sqrt(16+25) ≈ 6.4, which is more
     * than 6. On up, the screen pixels are converted through the map projection into a GeoPoint.
     * Returning false lets the MapView still get every event for panning and zooming.
     */
    private void setMapViewTouchListener() {
        // 地图点击事件处理
        OnTouchListener listener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent evt) {
                switch (evt.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    evtChoosePlace = true;
                    lastTouchX = (int) evt.getX();
                    lastTouchY = (int) evt.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currX = (int) evt.getX(), currY = (int) evt.getY();
                    int distantX = currX - lastTouchX, distantY = currY
                            - lastTouchY;
                    double span = Math.sqrt(distantX * distantX + distantY
                            * distantY);
                    if (span > 6)
                        evtChoosePlace = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (evtChoosePlace) {
                        int x = (int) evt.getX();// 点击屏幕位置x坐标
                        int y = (int) evt.getY();// 点击屏幕位置y坐标
                        chooseOnePlace(mMapView.getProjection().fromPixels(x, y));
                    }
                    break;
                }
                return false;
            }
        };

        mMapView.setOnTouchListener(listener);
    }

    /**
     * Returns null when the application has no location. Unlike onCreate, it does not filter out
     * coordinates at or below 1.0.
     */
    private GeoPoint getCurrentLocation() {
        GeoPoint geoPoint = null;
        AddressLocal addressLocal = getKKApplication().getCurrentLocation();
        if (addressLocal != null) {
            double dLatitude = addressLocal.getLatitude();
            double dlongitude = addressLocal.getLongitude();
            int latitude = (int) (dLatitude * 1e6);
            int longitude = (int) (dlongitude * 1e6);
            geoPoint = new GeoPoint(latitude, longitude);
        }
        return geoPoint;
    }

    /**
     * Shows the selected-address label and the search row, which only choose mode uses. It then
     * wires the search button, the keyboard action and the clear icon.
     */
    private void initComposeAddress() {
        tvLocationSelected = (TextView) findViewById(R.id.tv_location_selected);
        tvLocationSelected.setVisibility(View.VISIBLE);
        findViewById(R.id.compose_name_layout).setVisibility(View.VISIBLE);

        btnSearch = (Button) findViewById(R.id.search);
        etComposeName = (EditText) findViewById(R.id.et_compose_name);
        etComposeName.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ivClearInEditBox = (ImageView) findViewById(R.id.iv_clear);
        btnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                searchAddress(etComposeName.getText().toString());
                // Hides the soft keyboard after starting the search.
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        etComposeName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId,
                    KeyEvent event) {
                // Accepts several IME actions as well as hardware Enter or D-pad centre keys.
                if (actionId == 6
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))) {
                    // A hardware key sends a down event and an up event. Searching only on
                    // ACTION_DOWN (or when event is null, as for IME actions) runs one search per
                    // press, while both events are still consumed.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchAddress(etComposeName.getText().toString());
                    }
                    InputMethodManager imm = (InputMethodManager) etComposeName
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etComposeName.getWindowToken(),
                            0);
                    return true;
                }
                return false;
            }
        });

        TextWatcher mNameTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text.
                if (s.length() == 0)
                    ivClearInEditBox.setVisibility(View.INVISIBLE);
                else
                    ivClearInEditBox.setVisibility(View.VISIBLE);

            }
        };

        etComposeName.addTextChangedListener(mNameTextWatcher);

        ivClearInEditBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etComposeName.setText("");
            }
        });
        // Starts hidden because the field starts empty.
        ivClearInEditBox.setVisibility(View.INVISIBLE);
    }

    /**
     * Back cancels. Finish returns RESULT_OK; when no point was chosen, the result intent carries
     * only address_name.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_back:
            setResult(RESULT_CANCELED);
            finish();
            break;
        case R.id.title_right:
            Intent i = new Intent();
            if (pointChoosed != null) {
                // Coordinates go back as E6 ints, for example 31230400 for 31.2304 degrees. The
                // address falls back to the address_none string when it is empty, which happens
                // while a reverse geocode is pending or after it failed.
                i.putExtra("lat", pointChoosed.getLatitudeE6());
                i.putExtra("lon", pointChoosed.getLongitudeE6());
                i.putExtra("address",
                        TextUtils.isEmpty(addressChoosed) ? getString(R.string.address_none)
                                : addressChoosed);
            }
            // Hands the caller's address_name back unchanged.
            String old_address_name = getIntent().getStringExtra("address_name");
            i.putExtra("address_name",old_address_name);
            setResult(RESULT_OK, i);
            finish();
            break;
        default:
            break;
        }
    }

    // 百度地图SDK的地图离线、检索等使用初始化
    private void initMapManger() {
        // The BMapManager is created and initialised at most once, stored on the application and
        // reused. Whatever getBMapManager returned, mBMapMan ends up as mApp.mapManager.
        mApp = (KKouApplication) getApplication();
        mBMapMan = mApp.getBMapManager();
        if (mApp.mapManager == null) {
            mApp.mapManager = new BMapManager(getApplication());
            mApp.mapManager.init("YOUR_BAIDU_MAP_KEY", null);
        }
        mBMapMan = mApp.mapManager;
    }

    /**
     * get point information on the UI thread while showing progress
     */
    private void startObtainMapArgument() {
        showProgress();
        // Called from onCreate on the UI thread, so runOnUiThread runs the runnable at once; the
        // progress indicator is shown and hidden within this call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                obtainMapShowArgument();
                hideProgress();
            }
        });
    }

    /**
     * obtain point information(include plaza and branch plazas)
     */
    private void obtainMapShowArgument() {
        plazaName = getIntent().getExtras().getString(
                "com.solrano.kkou.map_plaza");

        List<BranchPlaza> cloneList = getIntent().getExtras()
                .getParcelableArrayList(
                        "com.solrano.kkou.map_branch_plaza_list");

        if (cloneList != null) {
            // The max bounds start at 0, which works because only values of 1 or more reach the
            // comparisons below.
            int minLatitude = Integer.MAX_VALUE, maxLatitude = 0;
            int minLongitude = Integer.MAX_VALUE, maxLongitude = 0;

            for (BranchPlaza unit : cloneList) {
                int latitude = (int) (unit.getLatitude() * 1e6);
                int longitude = (int) (unit.getLongitude() * 1e6);
                // Coordinates under 1 E6 unit, such as 0.0, count as missing; those units are
                // queued for geocoding by address instead of being pinned.
                if (latitude < 1 || longitude < 1) {
                    reverseMapPoint(unit);
                    continue;
                }

                if (minLatitude >= latitude)
                    minLatitude = latitude;

                if (minLongitude >= longitude)
                    minLongitude = longitude;

                if (maxLatitude <= latitude)
                    maxLatitude = latitude;

                if (maxLongitude <= longitude)
                    maxLongitude = longitude;
                addMapPoint(unit);
            }// for

            // Centres on the midpoint of the bounds, for example latitudes 31200000 and 31300000
            // give 31250000. If every unit was skipped, the bounds are untouched and no centring
            // happens.
            if (minLatitude != Integer.MAX_VALUE && maxLatitude != 0) {
                GeoPoint centerPoint = new GeoPoint((maxLatitude + minLatitude)
                        / 2, (maxLongitude + minLongitude) / 2);
                mMapController.setCenter(centerPoint);

                // When all points share one latitude, the default zoom is used. Otherwise the span
                // is widened by 1.2 for a margin, so 100000 becomes 120000.
                if (minLatitude != maxLatitude) {
                    if (!isFirstZoomToSpan) {
                        int spanLatitude = (int) (Math.abs(maxLatitude
                                - minLatitude) * 1.2);
                        int spanLongitude = (int) (Math.abs(maxLongitude
                                - minLongitude) * 1.2);
                        mMapController.zoomToSpan(spanLatitude, spanLongitude);
                    }
                    isFirstZoomToSpan = false;
                } else {
                    mMapController.setZoom(ZOOM_DEFAULT_LEVEL);
                }
            }
        }// if
        mMapView.refresh();

        // After the refresh, a background thread calls popFirstOverlay twice when the overlay
        // holds at least one item.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mMiniItemizedOverlay != null
                        && mMiniItemizedOverlay.size() > 0) {
                    mMiniItemizedOverlay.popFirstOverlay();
                    mMiniItemizedOverlay.popFirstOverlay();
                }
            }
        }).start();
    }

    /**
     * add point to map
     */
    private void addMapPoint(BranchPlaza unit) {
        // Converts both the main and the Abc coordinates to E6 ints; the Abc point is stored in
        // the item alongside the main one.
        int latitude = (int) (unit.getLatitude() * 1e6);
        int longitude = (int) (unit.getLongitude() * 1e6);
        int latitudeAbc = (int) (unit.getLatitudeAbc() * 1e6);
        int longitudeAbc = (int) (unit.getLongitudeAbc() * 1e6);

        GeoPoint point = new GeoPoint(latitude, longitude);
        GeoPoint pointAbc = new GeoPoint(latitudeAbc, longitudeAbc);

        // create overlay
        String title = (TextUtils.isEmpty(plazaName) ? "" : (plazaName + " "))
                + (TextUtils.isEmpty(unit.getName()) ? "" : (unit.getName() + " "));

        OverlayItemTag overlayitem = new OverlayItemTag(point, title,
                unit.getAddress(), unit.getTrafficRoute(), pointAbc, true);

        // 添加不重复的item
        if (!mMiniItemizedOverlay.hasSamePoint(overlayitem)) {
            mMiniItemizedOverlay.addOverlay(overlayitem);
            // 执行Draw
            mMapView.refresh();
        }
        // move to a place
        mMapController.setCenter(new GeoPoint(latitude, longitude));
    }

    private void reverseMapPoint(BranchPlaza unit) {
        // Only units with a non-empty address are queued. This also makes sure the shared MKSearch
        // exists with the geocode listener attached.
        String address = unit.getAddress();
        if (!TextUtils.isEmpty(address)) {
            geocodeStack.push(unit);
            if (mMKSearch == null) {
                mMKSearch = new MKSearch();
                mMKSearch.init(mBMapMan, mReverseGeocodeListener);
            }
        }
    }

    /**
     * Receives results for every MKSearch request in this activity. Address results branch by
     * mode, and POI results serve the choose-mode search box. The route, bus and suggestion
     * callbacks only show a toast.
     */
    private class ReverseGeocodeListener implements MKSearchListener {
        @Override
        public void onGetAddrResult(MKAddrInfo result, int iError) {// called
                                                                    // from
                                                                    // reverseGeocode
            if (iError != 0 || result == null) {
                // On failure in view mode, the top pending unit is dropped so the next result
                // pairs with the next unit. In choose mode, the label shows no address while
                // pointChoosed is kept.
                if (!isChooseAPlace) {
                    if (!geocodeStack.empty()) {
                        geocodeStack.pop();
                    }
                } else {
                    addressChoosed = null;
                    tvLocationSelected.setText(getString(R.string.address)
                            + getString(R.string.address_none));
                }
            } else {
                if (!isChooseAPlace) {
                    if (!geocodeStack.empty()) {
                        BranchPlaza unit = geocodeStack.pop();
                        GeoPoint point = result.geoPt;
                        // Converts E6 back to degrees, so 31230400 becomes 31.2304; addMapPoint's
                        // multiplication by 1e6 then yields the same ints.
                        unit.setLatitude(point.getLatitudeE6() / 1e6);
                        unit.setLongitude(point.getLongitudeE6() / 1e6);

                        addMapPoint(unit);
                    }
                } else {
                    addressChoosed = result.strAddr;
                    tvLocationSelected.setText(getString(R.string.address)
                            + addressChoosed);
                }
            }
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result,
                int iError) {
            Toast.makeText(SinglePointMapActivity.this, "parsing error",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetPoiResult(MKPoiResult result, int type, int iError) {
            if (iError != 0 || result == null) {
                // On a failed search, the address becomes the long-press prompt text and
                // pointChoosed is left as it was, so finish returns that prompt as the address.
                addressChoosed = getString(R.string.long_press_choose);// 搜索不到地址，显示预制文案
                tvLocationSelected.setText(getString(R.string.address)
                        + addressChoosed);
                Toast.makeText(SinglePointMapActivity.this,
                        R.string.address_search_error, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            List<MKPoiInfo> list = result.getAllPoi();
            // Only the first POI is used: it replaces the pin, becomes the selection and is
            // animated into view. An empty list leaves the label at the searching text.
            if (list != null && list.size() > 0) {
                MKPoiInfo p = list.get(0);
                addressChoosed = p.address;
                tvLocationSelected.setText(getString(R.string.address)
                        + addressChoosed);
                pointChoosed = p.pt;

                mMiniItemizedOverlay.removeAllItems();
                OverlayItem item = new OverlayItem(p.pt, null, null);
                mMiniItemizedOverlay.addItem(item);

                mMapController.animateTo(p.pt);
                mMapView.refresh();

            }
        }

        @Override
        public void onGetPoiDetailSearchResult(int type, int iError) {

        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult result, int type,
                int error) {
        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult result,
                int iError) {
            Toast.makeText(SinglePointMapActivity.this, "parsing error",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result,
                int iError) {
            Toast.makeText(SinglePointMapActivity.this, "parsing error",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult busLineResult,
                int iError) {
            Toast.makeText(SinglePointMapActivity.this, "parsing error",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult suggestionResult,
                int iError) {
            Toast.makeText(SinglePointMapActivity.this, "parsing error",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Rejects null points and points with either E6 coordinate at or below 1. The point is stored
     * and pinned at once, and its address arrives later through onGetAddrResult.
     */
    public void chooseOnePlace(GeoPoint ptOne) {// 点击选择地址
        if (ptOne == null || ptOne.getLatitudeE6() <= 1
                || ptOne.getLongitudeE6() <= 1)
            return;

        tvLocationSelected.setText(getString(R.string.parsing_address)); // 正在解析地址提示
        this.pointChoosed = ptOne;
        if (mMKSearch == null) {
            mMKSearch = new MKSearch();
            mMKSearch.init(mBMapMan, mReverseGeocodeListener);
        }
        mMKSearch.reverseGeocode(ptOne);

        // create overlay
        mMiniItemizedOverlay.removeAllItems();
        OverlayItem item = new OverlayItem(pointChoosed, null, null);
        mMiniItemizedOverlay.addItem(item);
        mMapView.refresh();
    }

    /**
     * When a current city with a name exists, the search runs within that city. If the city exists
     * but has no name, only a toast shows. With no city but a known location, it searches near
     * that point with a 10000 radius; with neither, only the label changes.
     */
    private void searchAddress(String keys) {
        tvLocationSelected.setText(getString(R.string.searching_address_tips));
        if (mMKSearch == null) {
            mMKSearch = new MKSearch();
            mMKSearch.init(mBMapMan, mReverseGeocodeListener);
        }

        City curCity = getKKApplication().getCurrentCity();
        if (curCity != null) {
            if (curCity != null
                    && !TextUtils.isEmpty(curCity.getName()))
                mMKSearch.poiSearchInCity(curCity
                        .getName(), keys);
            else
                Toast.makeText(this, R.string.hard_to_locating,
                        Toast.LENGTH_SHORT)
                        .show();
        } else if (getCurrentLocation() != null) {
            mMKSearch.poiSearchNearBy(keys, getCurrentLocation(), 10000);
        }

    }

    @Override
    protected void onResume() {
        // The MapView has to receive the activity's lifecycle calls so it can pause and resume its
        // own rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Gives the same cancelled result as the title back button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the map view's resources before the activity is destroyed.
        mMapView.destroy();
        super.onDestroy();
    }
}
