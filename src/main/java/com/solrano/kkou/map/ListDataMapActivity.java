/*
 * Shows a list of shops as map pins, one window of 15 points at a time, using data fetched from a
 * remote shop-interest request built from the intent extras. onCreate builds the request and the
 * map, then loadMoreData sends the first request. onSuccess turns each result's branch shops into
 * entries of mPointDataList, and updateData and updateShopPoint draw the window [startIndex,
 * endIndex) and fit the camera around it. The back and next buttons move the window by 15 locally,
 * and ask the server for more only when the next window runs past what is loaded. The paging
 * counters, request params and command are static, so every instance of this activity shares them.
 */
package com.solrano.kkou.map;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.interest.InterestOverviewSearchResult;
import cn.synevel.smartphonegw.dto.interest.InterestResult;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.torvavia.common.map.widget.KKItemizedOverlay;
import com.torvavia.common.map.widget.MyLocationItemizedOverlay;
import com.torvavia.common.map.widget.OverlayItemTag;
import com.torvavia.mvc.app.comand.ShopInterestCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.model.AddressLocal;
import com.solrano.kkou.model.MapPointData;
import com.solrano.kkou.model.RequestParams;
import com.solrano.kkou.model.ShopInterestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ListDataMapActivity extends BaseMapActivity implements View.OnClickListener {
	public static final String TAG = "ListDataMapActivity";
	private static final int ZOOM_DEFAULT_LEVEL = 12;
	private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526146;
	/**
	 * Set only when the "page" extra equals "ShopInterestActivity"; otherwise it keeps whatever
	 * value it already had, which is null at first, and refreshData then sends nothing.
	 */
	protected static RequestParams mRequestParams = null;
	protected static HttpGetCommand mCommand = null;
	/** 远程数据是否已经全部加载完成 */
	protected static boolean isLastPage = true;
	/**
	 * True while a request is outstanding; onSuccess, onError, hideProgress and cancelling the
	 * progress dialog all clear it, and while it is set refreshData and loadNextPage do nothing.
	 */
	protected static boolean isFreshing = false;
	/** 已经加载了的总数，如最高的end index*/
	protected static int currentLoadedCount = 0;
	/** 已经加载了的远程结果数，用作服务器请求的起始位置 */
	private static int loadedResultCount = 0;
	private Bundle mRequestBundle;
	
	// 当前定位层视图
	private MyLocationItemizedOverlay mMyLocationOverlay;
	
	protected BMapManager mBMapMan;
	/** 地图覆盖层*/
	private KKItemizedOverlay mMiniItemizedOverlay;
	/** 地图覆盖popupView*/
	private View mPopView = null;
	/** 地图view */
	private MapView mMapView = null;
	/** 地图控制器*/
	private MapController mMapController = null;
	private List<MapPointData> mPointDataList = new ArrayList<MapPointData>();
	private LocationClient mLocationClient;
	private MyLocationListenner mLocationListener;
	private ImageView btnRelocate;
	/** 自己设置到位置上是否定位中*/
	private boolean isLocatingBySetup = true;
	/**
	 * endIndex is exclusive; updateShopPoint draws mPointDataList.subList(startIndex, endIndex).
	 */
	private int endIndex;
	private int startIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_map);
		initUI();
		initRequestParams();
		if(mBMapMan == null) {
			initBaiduMap();
		}
		// 开始加载数据
		endIndex = 15;
		// isLastPage must be reset to false here, because loadMoreData skips the request while it
		// is true, and true is the static field's starting value.
		startIndex = 0;
		currentLoadedCount = 0;
		loadedResultCount = 0;
		isLastPage = false;
		loadMoreData();
		// If the list is still empty at this point, the bounds check in updateShopPoint returns
		// before drawing, so the call only sets the navigation buttons and refreshes the map.
		updateShopPoint();
		// This must run in onCreate, because onResume, which follows, uses mLocationClient and
		// mLocationListener without a null check.
		setupLocationUpdateListener();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.title_back:{ 
				onBackPressed();
				break;
			}
			case R.id.btn_relocate:{
				relocate();	
				break;
			}
			case R.id.load_back:{
				backPage();
				break;
			}
			case R.id.load_next:{
				loadNextPage();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public KKouApplication getKKApplication() {
		return (KKouApplication) getApplication();
	}
	
	private void initUI() {
		setupTitleBar();
		findViewById(R.id.load_back).setOnClickListener(this);
		findViewById(R.id.load_next).setOnClickListener(this);
	}
	
	/**
	 * Only the "ShopInterestActivity" page sets up params and a command; the order key is fixed to
	 * "D", and latlon is added only when the application already knows a location.
	 */
	private void initRequestParams() {
		mRequestBundle = getIntent().getExtras();
		if(mRequestBundle != null) {
			String page = mRequestBundle.getString("page");
			if("ShopInterestActivity".equals(page)){
				mRequestParams = new ShopInterestParams();
				mCommand = new ShopInterestCommand();
				String cityId = mRequestBundle.getString("city");
				String[] orgIds = mRequestBundle.getStringArray("orgId");
				String shopClass1Id = mRequestBundle.getString("class1");
				String shopClass2Id = mRequestBundle.getString("class2");
				String distinct=mRequestBundle.getString("district");
				String circle = mRequestBundle.getString("circle");
				((ShopInterestParams) mRequestParams).setCityId(cityId);
				((ShopInterestParams) mRequestParams).setInterestOrganizationsId(orgIds);
				((ShopInterestParams) mRequestParams).setShopClass1Id(shopClass1Id);
				((ShopInterestParams) mRequestParams).setShopClass2Id(shopClass2Id);
				((ShopInterestParams) mRequestParams).setDistrictId(distinct);
				((ShopInterestParams) mRequestParams).setBusinessCircleId(circle);
				((ShopInterestParams) mRequestParams).setOrderBy("D");

				AddressLocal currentLocation = getKKApplication().getCurrentLocation();
				if(currentLocation != null) {
					String latLon = currentLocation.getLatLon();
					((ShopInterestParams) mRequestParams).setLatlon(latLon);
				}
			}
		}
	}
	private void setupTitleBar() {
		String title = getIntent().getStringExtra("com.solrano.kkou.title");
        ((TextView)findViewById(R.id.title)).setText(title);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_back).setOnClickListener(this);
	}
	
	protected void updateData() {
		// After a load the window ends one page after startIndex, or at the loaded count if that
		// is smaller. startIndex keeps its advanced value, so the newly arrived page becomes the
		// visible one.
		endIndex = Math.min(startIndex + 15, currentLoadedCount);
		// The next button is hidden at once on the last page, and updateShopPoint then sets both
		// buttons again through updateNavigationButton.
		if(isLastPage) {
			findViewById(R.id.load_next).setVisibility(View.INVISIBLE);
		}
		updateShopPoint();
	}
	
	/**
	 * Example: with start 0, end 15, 15 points loaded and more on the server, start becomes 15,
	 * the window 15..30 runs past 15, so a request is sent and onSuccess later sets end to min(30,
	 * loaded). The startIndex < endIndex guard keeps a second click from advancing again when an
	 * earlier click moved startIndex but no new points arrived (an error leaves end equal to
	 * start).
	 */
	private void loadNextPage() {
		mPopView.setVisibility(View.GONE);
		if(!isFreshing) {
			// 本地数据
			if(startIndex < endIndex) {
				startIndex = startIndex + 15;
			}
			int tempEndIndex = startIndex + 15;
			if(tempEndIndex > currentLoadedCount) {
				if(!isLastPage) {
					// 请求远程更多数据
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
	 * Example: start 30 gives start 15 and end 30; start 10 goes below 0, so it is clamped to 0
	 * and end becomes 15.
	 */
	private void backPage() {
		mPopView.setVisibility(View.GONE);
		// 如果开始索引等于0表示没有前一页了
		startIndex = startIndex - 15;
		if(startIndex <= 0) startIndex = 0;
		endIndex = startIndex + 15;
		updateShopPoint();
	}

	/**
	 * The label shows a 1-based range: with start 15 and end 22 it reads 16 to 22. The next button
	 * is hidden only once every loaded point has been reached and the server reported the last
	 * page.
	 */
	private void updateNavigationButton() {
		// 更新前一页和后一页按钮状态
		if(startIndex <= 0) {
			findViewById(R.id.load_back).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.load_back).setVisibility(View.VISIBLE);
		}
		if(endIndex >= currentLoadedCount && isLastPage) {
			findViewById(R.id.load_next).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.load_next).setVisibility(View.VISIBLE);
		}
		// 更新当前显示索引数目
		View layout = findViewById(R.id.page_show_layout);
		if(endIndex > 1) {
			layout.setVisibility(View.VISIBLE);
			TextView tvIndexShow = (TextView) findViewById(R.id.tv_index_show);
			String text = getString(R.string.shop_index_show,
					String.valueOf(startIndex+1),
					String.valueOf(Math.min(startIndex + 15, endIndex))
			);
			tvIndexShow.setText(text);
		} else {
			layout.setVisibility(View.GONE);
		}
	}
	/**
	 * The server offset is loadedResultCount, which counts result rows, not map points.
	 */
	private void loadMoreData() {
		if(!isLastPage) {
			if(mRequestParams instanceof ShopInterestParams) {
				((ShopInterestParams) mRequestParams).setStart(loadedResultCount);
				((ShopInterestParams) mRequestParams).setRows(15);
			}
			refreshData();
		}
	}
	/**
	 * The flag is set before the request, so a second call made before a response arrives is
	 * dropped.
	 */
	public void refreshData() { 
		if(!isFreshing && mCommand != null && mRequestParams != null) {
			isFreshing= true;
			httpRequest(mCommand, new Request("Nearby shop interest", mRequestParams), this, true);
		} 
	}

	/**
	 * The application's map manager is reused when it has one; a manager made here is kept only in
	 * this activity's field.
	 */
	protected void initMapManger() {
		mBMapMan = getKKApplication().getBMapManager();
		if(mBMapMan == null) {
			mBMapMan = new BMapManager(getApplication());
			// 指定MapGLSurfaceView的API的Key
			mBMapMan.init("YOUR_BAIDU_MAP_KEY", null);
    }
	}
	/**
	 * The my-location overlay is added only when a stored location exists. mPopView is shared with
	 * the pin overlay, and the paging methods hide it before they redraw.
	 */
	private void initBaiduMap() {
		initMapManger();
		mMapView = (MapView)findViewById(R.id.bMapView);
		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();
		mMapController.setZoom(ZOOM_DEFAULT_LEVEL);
		//定义地图的覆盖物
		Drawable pointPinDrawable = getResources().getDrawable(R.drawable.map_pin_red_small);
		// 初始化popwindow view
		mPopView = getLayoutInflater().inflate(R.layout.map_place_mark_new, null);
		mMyLocationOverlay = new MyLocationItemizedOverlay(mMapView);
    LocationData locData = new LocationData();
		AddressLocal address = getKKApplication().getCurrentLocation();
		// 如果address为空，不定位，不设置myLocationOverlay
		if(address != null) {
			locData.latitude = address.getLatitude();
			locData.longitude = address.getLongitude();
			mMyLocationOverlay.setData(locData);
			mMapView.getOverlays().add(mMyLocationOverlay);
		}
		// 覆盖物
		mMiniItemizedOverlay = new KKItemizedOverlay(this, pointPinDrawable, mMapView, mPopView);
		mMapView.getOverlays().add(mMiniItemizedOverlay);
		//执行刷新使生效
		mMapView.refresh();
	}
	
	/**
	 * centerX and centerY in fact collect the smallest latitude and longitude in microdegrees, and
	 * maxX and maxY the largest. Points whose converted latitude or longitude is below 1 are
	 * skipped, and so is any point the overlay already holds.
	 */
	private void updateShopPoint() {
		updateNavigationButton();
		if(mPointDataList != null) {
			int centerX = Integer.MAX_VALUE;
			int maxX = 0;
			int centerY = Integer.MAX_VALUE;
			int maxY = 0;
			// Example: with endIndex 15 but only 10 points loaded, the method returns here and
			// leaves the old pins on the map.
			if (startIndex >= endIndex || endIndex <= 0 || startIndex < 0 || endIndex > mPointDataList.size()) {
				return;
			}
			mMiniItemizedOverlay.removeAllItems();
			for(MapPointData unit : mPointDataList.subList(startIndex, endIndex)) {
				double latitude = unit.getLatitude();
				double longitude = unit.getLongitude();
				// The alternate coordinates go only into the item's second GeoPoint; they play no
				// part in the bounds or the centering.
				int latAbc = (int) (unit.getLatitudeAbc()*1E6);
				int lonAbc = (int) (unit.getLongitudeAbc()*1E6);
				//用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
				int lat = (int)(latitude * 1E6);
				int lon = (int)(longitude * 1E6);
				// 只显示坐标点非空的覆盖物
				if(lat >= 1 && lon >= 1) {
					if(centerX >= lat) {
						centerX = lat;
					}
					if(centerY >= lon) {
						centerY = lon;
					}
					if(maxX <= lat) {
						maxX = lat;
					}
					if(maxY <= lon) {
						maxY = lon;
					}
					GeoPoint point = new GeoPoint(lat, lon);
					GeoPoint pointAbc = new GeoPoint(latAbc, lonAbc);
					String shopName = unit.getName();
					OverlayItemTag overlayItem = new OverlayItemTag(point, shopName, unit.getAddress(),
							unit.getTrafficRoute(), pointAbc, true);
					overlayItem.setTag(unit);
					
					if (!mMiniItemizedOverlay.hasSamePoint(overlayItem)) {
						mMiniItemizedOverlay.addOverlay(overlayItem);
					}
				}
			}
			// Example: latitudes 31,200,000 and 31,300,000 give a span of 100,000 × 1.2 = 120,000
			// and a center at 31,250,000. When every pin has the same latitude, only the default
			// zoom and the center are set.
			if (centerX != Integer.MAX_VALUE && maxX != 0) {
				mMapController.setZoom(ZOOM_DEFAULT_LEVEL);
				// 如果不是同一个点，缩放
				if (centerX != maxX) {
					mMapController.zoomToSpan(
							(int) (Math.abs(maxX - centerX) * 1.2),
							(int) (Math.abs(maxY - centerY) * 1.2));
				}
				mMapController.setCenter(new GeoPoint((centerX + maxX) / 2, (centerY + maxY) / 2));
			}
		}
		//刷新地图
		mMapView.refresh();
	}
	/**
	 * The marker is refreshed from the stored location when both coordinates are above 1.
	 * isLocatingBySetup is set again so that the listener ignores the first fix after start. The
	 * listener is registered before start, and onPause stops the client before it unregisters.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		mMapView.onResume();
		// 检测当前位置
		AddressLocal address = getKKApplication().getCurrentLocation();
		if(address != null) {
			double latitude = address.getLatitude();
			double longitude = address.getLongitude();
			if(latitude > 1 && longitude > 1) {
	    	// 设置当前点为我的位置图层
				LocationData locData = new LocationData();
				locData.latitude = latitude;
		    locData.longitude = longitude;
		    locData.direction = 50.0f;
		    mMyLocationOverlay.setData(locData);
		    mMapView.refresh();
			}
		}
		isLocatingBySetup = true;
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(mLocationListener);
		mMapView.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * loadedResultCount grows by the number of result rows, while currentLoadedCount follows the
	 * number of points. For example, 15 results with 2 branches each add 15 to the first and 30 to
	 * the second. The data is cast to InterestOverviewSearchResult without a check.
	 */
	@Override
	public void onSuccess(Response response) {
		hideProgress();
		isFreshing = false;
		if(response != null) {
			response.getId();
			InterestOverviewSearchResult result = (InterestOverviewSearchResult) response.getData();
			// 判断是否所有远程数据已经请求完成
			isLastPage = result.getLastPage();
			if(result.getInterestResults() != null) {
				List<InterestResult> list = result.getInterestResults();
				if(list != null) {
					for(InterestResult item : list) {
						addInterestResult2PointList(item);
					}
					loadedResultCount += list.size();
					currentLoadedCount = mPointDataList.size();
					updateData();
				}
			}
		}
	}
	/**
	 * A result with no branch shops adds no point. Each point's name is the shop name followed by
	 * the branch name. A coordinate is set only when its string is non-empty, and a non-numeric
	 * string makes parseDouble throw NumberFormatException.
	 */
	private void addInterestResult2PointList(InterestResult item) {
		String shopName = item.getShopName();
		List<BranchShop> branchShops = item.getBranchShops();
		if(branchShops != null && branchShops.size() > 0 ) {
			for(BranchShop shop : branchShops) {
				MapPointData mpData = new MapPointData();
				mpData.setName(shopName+shop.getName());
				mpData.setAddress(shop.getAddress());
				mpData.setId("" + item.getId());
				String latitude = shop.getLatitude();
				if(!TextUtils.isEmpty(latitude)) {
					mpData.setLatitude(Double.parseDouble(latitude));
				}
				String longitude = shop.getLongitude();
				if(!TextUtils.isEmpty(longitude)) {
					mpData.setLongitude(Double.parseDouble(longitude));
				}
				String latitudeAbc = shop.getLatitudeMapabc();
				if(!TextUtils.isEmpty(latitudeAbc)) {
					mpData.setLatitudeAbc(Double.parseDouble(latitudeAbc));
				}
				String longitudeAbc = shop.getLongitudeMapabc();
				if(!TextUtils.isEmpty(longitudeAbc)) {
					mpData.setLongitudeAbc(Double.parseDouble(longitudeAbc));
				}
				mpData.setTag("INTEREST_SHOP");
				mPointDataList.add(mpData);
			}
		}
	}

	/**
	 * Points already loaded are kept; the window is recomputed against them, and isLastPage keeps
	 * its earlier value.
	 */
	@Override
	public void onError(Response response) {
		hideProgress();
		isFreshing = false;
		currentLoadedCount = mPointDataList.size();
		updateData();
	}
	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void showProgress() {
		showDialog(DIALOG_ID_PROGRESS_DEFAULT);
	}
	
	/**
	 * isFreshing is also cleared here, so any path that hides the dialog makes new requests
	 * possible again; removeDialog's IllegalArgumentException is swallowed.
	 */
	@Override
	protected void hideProgress() {
		isFreshing = false;
		try {
			removeDialog(DIALOG_ID_PROGRESS_DEFAULT);
		} catch (IllegalArgumentException ignored) {
			// ignore exception if dialog has not be dismissed.
		}
	}
	
	/**
	 * Cancelling the dialog only clears isFreshing, which lets the next click send a new request.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		switch(id) {
			case DIALOG_ID_PROGRESS_DEFAULT : {
				ProgressDialog dialog= new ProgressDialog(this);
				result = dialog;
				dialog.setMessage(getString(R.string.in_progress));
				dialog.setCancelable(true);
				// 取消后重置加载状态
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isFreshing = false;
					}
				});
				break;
			}
			default : {
				result = super.onCreateDialog(id);
			}
		}
		return result;
	}
	
	/**
	 * The relocate button and its separator appear only after the client is set up, so a click
	 * always finds mLocationClient set.
	 */
	private void setupLocationUpdateListener() {
		mLocationClient = new LocationClient(this);
		mLocationListener = new MyLocationListenner();
		LocationClientOption option = new LocationClientOption();
		option.setPriority(1);//设置定位优先级
		option.setCoorType("bd09ll");// 定位后坐标返回类型
		option.setServiceName("com.baidu.location.service_v2.9");// 设置定位服务名
		option.setAddrType("all");//设置返回定位的地址名称 
		option.setScanSpan(1);//设置发起定位请求的间隔时间
		option.setTimeOut(8000);
		option.disableCache(false);// 是否开启缓存
		mLocationClient.setLocOption(option);
		findViewById(R.id.iv_seperator).setVisibility(View.VISIBLE);
		btnRelocate = (ImageView) findViewById(R.id.btn_relocate);
		btnRelocate.setOnClickListener(this);
		btnRelocate.setVisibility(View.VISIBLE);
	}
	/**
	 * The fix arrives in MyLocationListenner and is handled like any later fix, unless it is the
	 * first one after onResume.
	 */
	private void relocate() {
		mLocationClient.requestLocation();
	}
	
	/**
	 * Inside this class, calls to getString resolve to the null-to-empty helper below, not to the
	 * activity's resource lookup, so a missing city, district or street adds nothing to the
	 * address.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The first callback after each onResume only clears the flag. A later non-null fix
			// stores the new point in the application, moves the marker and the camera, then
			// empties the list and reloads from offset 0.
			if(isLocatingBySetup) {
				isLocatingBySetup = false;
			} else if (location != null) {
				double lat = location.getLatitude();
				double lon = location.getLongitude();
				StringBuffer addressBuffer = new StringBuffer()
				.append(getString(location.getCity()))
				.append(getString(location.getDistrict()))
				.append(getString(location.getStreet()))
				.append(getString(location.getStreetNumber()));
				getKKApplication().setCurrentPoint(location.getLatitude(),
						location.getLongitude(), addressBuffer.toString());
		    LocationData locData = new LocationData();
				locData.latitude = lat;
		    locData.longitude = lon;
		    locData.accuracy = location.getRadius();
		    mMyLocationOverlay.setData(locData);
		    mMapView.refresh();
		    mMapController.animateTo(new GeoPoint((int) (lat * 1e6), 
		    		(int) (lon * 1e6)));
		    
		    // 地点改变，重新加载覆盖物
		    mPointDataList.clear();
		    // 清空过后结束开始索引，页数，已经加载的总数等信息
		    endIndex = 15;
		    // The counters are reset before loadMoreData, which would send nothing if isLastPage
		    // were still true from earlier paging.
		    startIndex = 0;
		    currentLoadedCount = 0;
		    loadedResultCount = 0;
		    isLastPage = false;
		    AddressLocal currentLocation = getKKApplication().getCurrentLocation();
		    // latlon is refreshed from the point just stored, so the reload is ordered around the
		    // new position.
		    if(currentLocation != null && mRequestParams instanceof ShopInterestParams) {
		    	((ShopInterestParams) mRequestParams).setLatlon(currentLocation.getLatLon());
		    }
		    loadMoreData();
			}
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {}
		private String getString(String bundleString) {
			return (bundleString == null ? "" : bundleString);
		}
	}

}
