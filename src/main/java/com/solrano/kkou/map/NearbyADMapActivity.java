/*
 * Shows nearby shops as pins on a Baidu map, fifteen at a time, with back and next buttons that
 * page through the entry list inherited from NearbyADBaseActivity. startIndex and endIndex mark a
 * half-open window [startIndex, endIndex) into nearbyEntries. The paging methods move that window
 * and request more entries from the server when it runs past what is loaded. updateShopPoint
 * redraws the pins, fits the map to them and refreshes the navigation buttons. Requests go through
 * httpRequest with a progress dialog, and isFreshing blocks a second request until hideProgress or
 * a dialog cancel clears it.
 */
package com.solrano.kkou.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopEntry;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.torvavia.common.image.DisplayNextView;
import com.torvavia.common.image.Rotate3dAnimation;
import com.torvavia.common.map.widget.KKItemizedOverlay;
import com.torvavia.common.map.widget.MyLocationItemizedOverlay;
import com.torvavia.common.map.widget.OverlayItemTag;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.http.command.ICommand;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.model.AddressLocal;
import com.solrano.kkou.nearby.NearbyADBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 地图模式
 */
public class NearbyADMapActivity extends NearbyADBaseActivity implements View.OnClickListener {
    public static final String TAG = "NearbyADMapActivity";
    private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526146;
    
    /**
     * Bit flags for a shop's preference types, OR-ed together by getAllInterestMask so one int can
     * carry several types at once.
     */
    public static final int MASK_INTEREST = 1;
    public static final int MASK_COUPON = 2;
    public static final int MASK_SALES = 4;
    public static final int MASK_GROUPON = 8;
    
    private static final int ZOOM_DEFAULT_LEVEL = 14;
    private MyLocationItemizedOverlay mMyLocationOverlay;
    private KKItemizedOverlay mMiniItemizedOverlay;
    private View mPopView = null;
    private MapView mMapView = null;
    private MapController mMapController = null;
    /**
     * startIndex is inclusive and endIndex exclusive; updateShopPoint draws only when 0 <=
     * startIndex < endIndex <= nearbyEntries.size().
     */
    private int startIndex;
    private int endIndex;
    /**
     * Captured in onResume so onPause tears down the same location setup that resume started, even
     * if the application's setting changes in between.
     */
    private boolean isPhysicalSet;
    
    private LocationClient mLocationClient;
    private MyLocationListenner mLocationListener;
    private static boolean isFirstZoomToSpan = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_map);
        initUI();
        initBaiduMap();
        // The first page asks for 15 entries. If fewer are loaded and no more pages exist, the
        // window is clamped to the loaded count, otherwise more are requested. For example, 8
        // loaded on the last page gives endIndex 8.
        endIndex = 15;
        if (endIndex > currentLoadedCount) {
            if (isLastPage) {
                endIndex = currentLoadedCount;
            } else {
                loadMoreData();
            }
        }
        // Runs even while a request is pending, so the buttons reflect the current state. No pins
        // are drawn until the window fits inside the loaded list.
        updateShopPoint();
    }

    @Override
    protected void updateAddress(boolean isPhysicalChanged) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.load_back:
                backPage();
                break;
            case R.id.load_next:
                loadNextPage();
                break;
        }
    }

    @Override
    public KKouApplication getKKApplication() {
        return (KKouApplication)getApplication();
    }

    /**
     * 初始化界面元素
     *
     * @return void
     */
    private void initUI() {
        setupTitleBar();
        findViewById(R.id.load_back).setOnClickListener(this);
        findViewById(R.id.load_next).setOnClickListener(this);
    }

    /**
     * 初始化title栏
     *
     * @return void
     */
    private void setupTitleBar() {
        ((TextView) findViewById(R.id.title)).setText(R.string.map_model);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    /**
     * Spins the given view about its own centre from start to end degrees over 500 ms with depth
     * 310, and hands position to DisplayNextView when the animation ends. setFillAfter keeps the
     * final angle after it finishes.
     */
    private void applyRotation(View mContainer, int position, float start, float end) {
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(this, mContainer, position));

        mContainer.startAnimation(rotation);
    }

    /**
     * 刷新数据
     *
     * @return void
     */
    @Override
    protected void updateData() {
        // Clamps the window to a full page or to what is loaded. For example, startIndex 15 with
        // 22 entries loaded gives endIndex 22.
        endIndex = Math.min(startIndex + 15, currentLoadedCount);
        if (isLastPage) {
            findViewById(R.id.load_next).setVisibility(View.INVISIBLE);
        }
        updateShopPoint();
    }

    /**
     * 查看下一页
     *
     * @return void
     */
    private void loadNextPage() {
        // The popup belongs to a pin on the page being left, so it is hidden before the pins are
        // replaced.
        mPopView.setVisibility(View.GONE);
        if (!isFreshing) {
            // startIndex advances before the data exists, but only past a page that was shown,
            // so a failed or cancelled request leaves it in place. When the next 15 entries are not yet
            // loaded and more pages remain, the method returns after requesting them, and
            // updateData later sets endIndex to the end of the new page and redraws.
            if (startIndex < endIndex) {
                startIndex += 15;
            }
            // Example: window 0..15 with 30 loaded moves to startIndex 15, tempEndIndex 30,
            // endIndex 30. With only 20 loaded and more pages left, more data is requested
            // instead.
            int tempEndIndex = startIndex + 15;
            if (tempEndIndex > currentLoadedCount) {
                if (!isLastPage) {
                    loadMoreData();
                    return;
                } else {
                    endIndex = currentLoadedCount;
                }
            } else {
                endIndex = tempEndIndex;
            }
            updateShopPoint();
        }
    }

    /**
     * 查看前一页
     *
     * @return void
     */
    private void backPage() {
        mPopView.setVisibility(View.GONE);
        // Steps back one page and floors at 0, so pressing back on the first page keeps startIndex
        // at 0. endIndex is then set to a full page past startIndex.
        startIndex -= 15;
        if (startIndex <= 0) {
            startIndex = 0;
        }
        endIndex = startIndex + 15;
        updateShopPoint();
    }

    /**
     * 更新导航按钮
     *
     * @return void
     */
    private void updateNavigationButton() {
        // 当前已在第一页
        if (startIndex <= 0) {
            findViewById(R.id.load_back).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.load_back).setVisibility(View.VISIBLE);
        }

        /**
         * 当前已经是最后一页
         */
        if (endIndex >= currentLoadedCount && isLastPage) {
            findViewById(R.id.load_next).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.load_next).setVisibility(View.VISIBLE);
        }
        View layout = findViewById(R.id.page_show_layout);
        // 是否显示索引页
        if (endIndex > 1) {
            layout.setVisibility(View.VISIBLE);
            TextView tvIndexShow = (TextView)findViewById(R.id.tv_index_show);
            tvIndexShow.setText(getString(R.string.shop_index_show, String.valueOf(startIndex + 1), String.valueOf(endIndex)));
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载更多数据
     *
     * @return void
     */
    private void loadMoreData() {
        if (!isLastPage) {
            // Asks for the 15 entries after those already held, e.g. with 30 loaded it requests
            // start 30, rows 15.
            mNearbyListParams.setStart(currentLoadedCount);
            mNearbyListParams.setRows(15);
            refreshData();
        }
    }

    public void refreshData() {
        // Guards against overlapping requests. The flag stays set until hideProgress runs or the
        // user cancels the progress dialog.
        if (!isFreshing) {
            isFreshing = true;
            // This activity is passed as the response listener. The inherited mCommand and
            // mNearbyListParams decide what is fetched.
            httpRequest(mCommand, new Request("Nearby shop interest", mNearbyListParams), this, true);
        }
    }

    @Override
    protected final void httpRequest(ICommand command, Request request, IResponseListener listener, boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        KKouApplication.getInstance().httpRequest(command, request, listener);
    }

    /**
     * 获取当前位置的GPS地址
     *
     * @return GeoPoint
     */
    @SuppressWarnings("unused")
    private GeoPoint getCurrentLocation() {
        GeoPoint point = null;
        AddressLocal address = getKKApplication().getCurrentLocation();
        if (address != null) {
            double lat = address.getLatitude();
            double lon = address.getLongitude();
            // Degrees are scaled to the integer microdegrees GeoPoint uses, e.g. 39.9 becomes
            // 39900000.
            point = new GeoPoint((int)(lat * 1e6), (int)(lon * 1e6));
        }

        return point;
    }

    /**
     * <p/>
     * 地图配置初始化
     *
     * @return void
     */
    private void initBaiduMap() {
        // The map manager is initialised before the MapView is looked up and configured.
        initMapManger();
        mMapView = (MapView)findViewById(R.id.bMapView);
        mMapView.setBuiltInZoomControls(true);
        
        mLocationClient = new LocationClient(this);
        mLocationListener = new MyLocationListenner();
        mMapController = mMapView.getController();
        mMapController.setZoom(ZOOM_DEFAULT_LEVEL);
        
        Drawable pointPinDrawable = getResources().getDrawable(R.drawable.map_pin_red_small);
        // The popup view is given to the shop overlay so a tapped pin can show details. Paging
        // hides it again.
        mPopView = getLayoutInflater().inflate(R.layout.map_place_mark_new, null);

        // The my-location overlay is added before the shop overlay, so it sits below the shop pins
        // in the overlay list.
        mMyLocationOverlay = new MyLocationItemizedOverlay(mMapView);
        mMapView.getOverlays().add(mMyLocationOverlay);
        
        mMiniItemizedOverlay = new KKItemizedOverlay(this, pointPinDrawable, mMapView, mPopView);
        mMapView.getOverlays().add(mMiniItemizedOverlay);

        mMapView.refresh();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setPriority(1);
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");
        // Requests a location fix every 5 minutes (5 * 60 * 1000 = 300000 ms). start() begins
        // delivery to the listener registered in onResume.
        option.setScanSpan(5 * 60 * 1000);
        option.disableCache(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
    
    /**
     * 更新商家点
     */
    private void updateShopPoint() {
        updateNavigationButton();
        if (nearbyEntries != null) {
            // The bounds start inverted so the first kept pin sets them. Only positive scaled
            // coordinates reach them, which is why 0 works as the starting maximum.
            int minLat = Integer.MAX_VALUE;
            int maxLat = 0;
            int minLon = Integer.MAX_VALUE;
            int maxLon = 0;
            if (startIndex < endIndex && endIndex > 0 && startIndex >= 0 && endIndex <= nearbyEntries.size()) {
                // Old pins are cleared only when the window is valid. Otherwise the previous
                // page's pins stay on screen.
                mMiniItemizedOverlay.removeAllItems();
                for (PreferentialShopEntry unit : nearbyEntries.subList(startIndex, endIndex)) {
                    String latitudeStr = unit.getLatitude();
                    String longitudeStr = unit.getLongitude();
                    String mapAbcLatitudeStr = unit.getLatitudeMapabc();
                    String mapAbcLongitudeStr = unit.getLongitudeMapabc();
                    double latitude = 0;
                    double longitude = 0;
                    double mapAbcLatitude = 0;
                    double mapAbcLongitude = 0;
                    // Map-alternative coordinates are parsed only when the main pair exists. A
                    // parse failure there leaves them at 0 instead of dropping the shop.
                    if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
                        latitude = Double.parseDouble(latitudeStr);
                        longitude = Double.parseDouble(longitudeStr);
                        try {
                            mapAbcLatitude = Double.parseDouble(mapAbcLatitudeStr);
                        } catch (Exception e) {
                        }
                        try {
                            mapAbcLongitude = Double.parseDouble(mapAbcLongitudeStr);
                        } catch (Exception e) {
                        }
                    }
                    int lat = (int)(latitude * 1e6);
                    int lon = (int)(longitude * 1e6);
                    int latAbc = (int)(mapAbcLatitude * 1e6);
                    int lonAbc = (int)(mapAbcLongitude * 1e6);
                    // Shops with a missing or non-positive coordinate scale to below 1 and are
                    // skipped, so they neither get a pin nor widen the bounds.
                    if (lat < 1 || lon < 1) {
                        continue;
                    }
                    if (minLat >= lat) {
                        minLat = lat;
                    }
                    if (minLon >= lon) {
                        minLon = lon;
                    }
                    if (maxLat <= lat) {
                        maxLat = lat;
                    }
                    if (maxLon <= lon) {
                        maxLon = lon;
                    }

                    GeoPoint point = new GeoPoint(lat, lon);
                    GeoPoint pointAbc = new GeoPoint(latAbc, lonAbc);
                    String branchShopName = unit.getBranchShopName();
                    if (!TextUtils.isEmpty(branchShopName)) {
                        branchShopName = "(" + branchShopName + ")";
                    } else {
                        branchShopName = "";
                    }
                    // A branch name is appended in parentheses, e.g. shop "Cafe" with branch
                    // "East" becomes "Cafe(East)".
                    String shopName = unit.getShopName() + branchShopName;
                    OverlayItemTag overlayItem = new OverlayItemTag(point, shopName, unit.getAddress(), unit.getTags(), getAllInterestMask(unit),
                            getAllInterestCount(unit), pointAbc, true);
                    overlayItem.setTag(unit);
                    // Shops at a point already in the overlay are not added twice, though they
                    // still widened the bounds above.
                    if (!mMiniItemizedOverlay.hasSamePoint(overlayItem)) {
                        mMiniItemizedOverlay.addOverlay(overlayItem);
                    }
                }
                
                //地图中心显示
                if (minLat != Integer.MAX_VALUE && maxLat != 0 && minLat != maxLat) {
                    mMapController.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
                    // The centre is the integer midpoint of the bounds, e.g. latitudes 100 and 300
                    // give 200.
                    mMapController.setCenter(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
                    isFirstZoomToSpan = false;
                }
                
                mMapView.refresh();
            }
        }
    }

    /**
     * 获取所有权益类型的mask
     */
    private int getAllInterestMask(PreferentialShopEntry nearbyEntry) {
        // Combines the current type with every key of the other-preferences map, whatever its
        // count. For example, current "C" with keys "G" and "I" gives 2|8|1 = 11.
        Map<String, Integer> othersMap = nearbyEntry.getOtherPreferentialInfo();
        int maskCode = 0;
        String type = nearbyEntry.getCurrentPreferentialType();
        maskCode |= getMaskCodeByType(type);
        if (othersMap != null) {
            Set<Map.Entry<String, Integer>> set = othersMap.entrySet();
            for (Iterator<Map.Entry<String, Integer>> iterator = set.iterator(); iterator.hasNext();) {
                Map.Entry<String, Integer> item = iterator.next();
                String type1 = item.getKey();
                maskCode |= getMaskCodeByType(type1);
            }
        }
        return maskCode;
    }

    /**
     * 获取所有权益的数量
     *
     * @param nearbyEntry
     * @return String
     */
    private String getAllInterestCount(PreferentialShopEntry nearbyEntry) {
        int count = nearbyEntry.getPreferentialInfoCnt();
        return getString(R.string.interest_info_count, count);
    }

    /**
     * 获取所有权益的提示
     *
     * @param nearbyEntry
     * @return String
     */
    @SuppressWarnings("unused")
    private String getAllInterestTips(PreferentialShopEntry nearbyEntry) {
        // Builds a text such as the "own" prefix followed by per-type counts separated by a
        // full-width comma. The current type's entry gets one extra because the map's counts
        // exclude it.
        String type = nearbyEntry.getCurrentPreferentialType();
        Map<String, Integer> othersMap = nearbyEntry.getOtherPreferentialInfo();
        StringBuffer sb = new StringBuffer();
        if (othersMap != null) {
            Set<Map.Entry<String, Integer>> set = othersMap.entrySet();
            for (Iterator<Map.Entry<String, Integer>> iterator = set.iterator(); iterator.hasNext();) {
                Map.Entry<String, Integer> item = iterator.next();
                boolean selected = type.equals(item.getKey());
                int num;
                if (selected) {
                    // For example, current type "G" with map {"G":2} yields a groupon count of 3.
                    num = item.getValue() + 1;
                } else {
                    num = item.getValue();
                }
                if (num > 0) {
                    if (sb.length() < 1) {
                        sb.append(getString(R.string.own));
                    } else {
                        sb.append("，");
                    }
                    sb.append(getNumOfStringByType(item.getKey(), num));
                }
            }
        } else {
            // With no other-preferences map, only the current type is listed, with a count of 1.
            sb.append(getString(R.string.own));
            sb.append(getNumOfStringByType(type, 1));
        }
        return sb.toString();
    }

    /**
     * Types are matched case-insensitively. An unrecognised type yields an empty string, so it
     * adds nothing but the separator.
     */
    private String getNumOfStringByType(String type, int num) {
        if ("G".equalsIgnoreCase(type)) {
            return getString(R.string.num_other_groupon, num);
        } else if ("I".equalsIgnoreCase(type)) {
            return getString(R.string.num_other_interest, num);
        } else if ("PP".equalsIgnoreCase(type)) {
            return getString(R.string.num_other_sales, num);
        } else if ("C".equalsIgnoreCase(type)) {
            return getString(R.string.num_other_coupon, num);
        } else {
            return "";
        }
    }

    private int getMaskCodeByType(String type) {
        // Any type other than G, I, PP or C, including null, maps to the groupon flag.
        int i = MASK_GROUPON;
        if ("G".equalsIgnoreCase(type)) {
            i = MASK_GROUPON;
        } else if ("I".equalsIgnoreCase(type)) {
            i = MASK_INTEREST;

        } else if ("PP".equalsIgnoreCase(type)) {
            i = MASK_SALES;
        } else if ("C".equalsIgnoreCase(type)) {
            i = MASK_COUPON;
        }

        return i;
    }
    
    @Override
    protected void onResume() {
        updateAddress(false);
        // With a physical address selected, live location updates start. Otherwise the chosen
        // address is shown on the my-location overlay, but only when both coordinates exceed 1.
        isPhysicalSet = getKKApplication().isCurrentPhysicalAddress();
        if (isPhysicalSet) {
            mLocationClient.registerLocationListener(mLocationListener);
            setLocationOption();
        } else {
            AddressLocal address = getKKApplication().getCurrentSelectedLocation();
            if (address != null) {
                double latitude = address.getLatitude();
                double longitude = address.getLongitude();
                if (latitude > 1 && longitude > 1) {
                  int lat = (int)(latitude * 1e6);
                  int lon = (int)(longitude * 1e6);
                  LocationData locData = new LocationData();
                  locData.latitude = latitude;
                  locData.longitude = longitude;
                  mMyLocationOverlay.setData(locData);
                  
                }
            }
        }
        // The MapView and analytics are resumed before the superclass, mirroring onPause, which
        // calls the superclass first.
        mMapView.onResume();
        MobclickAgent.onResume(this);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPause(this);
        // Stops the client and unregisters the listener only when onResume started them, using the
        // flag saved there.
        if (isPhysicalSet) {
             mLocationClient.stop();
             mLocationClient.unRegisterLocationListener(mLocationListener);
        } 
    }
    
    @Override
    protected void onDestroy() {
        // The map view is destroyed before the superclass so its resources are released while the
        // activity still exists.
        mMapView.destroy();
        super.onDestroy();
    }
    
    /**
     * Receives fixes from the LocationClient. Each fix moves the my-location overlay and uses the
     * reported radius as its accuracy.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                LocationData locData = new LocationData();
                locData.latitude = lat;
                locData.longitude = lon;
                locData.accuracy = location.getRadius();
                mMyLocationOverlay.setData(locData);

                // Without a refresh the overlay change would not show until the next redraw.
                mMapView.refresh();
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }    
    }
    
    @Override
    protected void showProgress() {
        showDialog(DIALOG_ID_PROGRESS_DEFAULT);
    }

    @Override
    protected void hideProgress() {
        // Clearing isFreshing here lets refreshData send the next request once the current one has
        // finished.
        isFreshing = false;
        try {
            // An IllegalArgumentException from removeDialog, such as when no dialog is showing, is
            // ignored so hiding can be called unconditionally.
            removeDialog(DIALOG_ID_PROGRESS_DEFAULT);
        } catch (IllegalArgumentException e) {
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_ID_PROGRESS_DEFAULT:
                ProgressDialog dialog2 = new ProgressDialog(this);
                dialog = dialog2;
                dialog2.setMessage(getString(R.string.in_progress));
                // The dialog can be cancelled, and cancelling only clears isFreshing so paging can
                // request again. It does not touch the request already sent.
                dialog2.setCancelable(true);
                dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isFreshing = false;
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
