/*
 * Shows the shops already loaded into the inherited nearbyEntries list as pins on a Baidu map,
 * fifteen at a time, with back and next buttons that move a window of [startIndex, endIndex) over
 * the list. When the next window needs more entries than are loaded and the inherited isLastPage
 * flag is false, loadMoreData asks for another batch of fifteen, and the updateData override
 * recomputes the window afterwards. The inherited isFreshing flag blocks paging and duplicate
 * requests; refreshData sets it, and hideProgress or cancelling the progress dialog clears it. In
 * onResume the user's own marker comes either from the Baidu location client, when a physical
 * address is set, or once from the stored selected address; onPause stops the client only in the
 * first case.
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
import com.solrano.kkou.nearby.NearbyBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NearbyMapActivity extends NearbyBaseActivity implements View.OnClickListener{

	public static final String TAG = "NearbyMapActivity";
	
	/**
	 * Request code used by showDialog, removeDialog and onCreateDialog for the same progress
	 * dialog.
	 */
	private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526146;

    private static final int ZOOM_DEFAULT_LEVEL = 14;
	
    /**
     * One bit per offer type, so a shop's types combine with OR in getAllInterestMask; for
     * example, groupon plus coupon gives 0b1010.
     */
    public static final int MASK_INTEREST 	= 0b00000001;
    public static final int MASK_COUPON 	= 0b00000010;
    public static final int MASK_SALES 		= 0b00000100;
    public static final int MASK_GROUPON 	= 0b00001000;
    
    /**
     * Static, so it is shared by every instance and survives recreation of the activity;
     * updateShopPoint sets it false after its first fit of the map.
     */
    private static boolean isFirstZoomToSpan = true;
    /**
     * startIndex is inclusive and endIndex exclusive into nearbyEntries; a page is normally 15
     * entries wide.
     */
    private int startIndex;
    private int endIndex;
    /**
     * Inflated in initBaiduMap and handed to the pin overlay; both paging methods hide it so a
     * popup from the previous page does not stay on screen.
     */
    private View mPopView = null;
    private MapView mMapView = null;
    private MapController mMapController = null;
    
    private MyLocationItemizedOverlay mMyLocationOverlay;
    /**
     * 定位相关
     */
    private LocationClient mLocationClient;
    private MyLocationListenner mLocationListener;
    /**
     * 对Map的简单封装
     */
    private KKItemizedOverlay mMiniItemizedOverlay;

	/**
	 * Recorded in onResume so that onPause stops and unregisters the location client only when
	 * onResume started it, even if the setting changes in between.
	 */
	private boolean isPhysicalSet;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nearby_map);
        initUI();
        // 地图初始化
        initBaiduMap();        
        
        // The first page shows up to 15 shops. If fewer are loaded and more exist, a fetch starts,
        // and if nearbyEntries holds fewer than 15 entries, the bounds check in updateShopPoint
        // draws no pins until updateData narrows the window.
        endIndex = 15;
        if(endIndex > currentLoadedCount){
        	if(isLastPage){
        		endIndex = currentLoadedCount;
        	}else{
        		//如果不够你 又还有更多数据  ,直接去加载网络
        		loadMoreData();
        	}
        }
        // Also refreshes the paging buttons and the page label.
        updateShopPoint();
    }
    
	/*
	 * 地图页不需要更新地址
	 */
	@Override
	protected void updateAddress(boolean isCurrentLocation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back://返回
			onBackPressed();
			break;
		case R.id.load_back://上一页
			backPage();
			break;
		case R.id.load_next://下一页
			loadNextPage();
			break;
		default:
			break;
		}

	}


	@Override
	public KKouApplication getKKApplication() {
		return (KKouApplication) getApplication();
	}
	
	 /**
     * 初始化UI部件
     */
    private void initUI(){
    	//顶部
    	setupTitleBar();
       
        //底部 分页栏
    	findViewById(R.id.load_back).setOnClickListener(NearbyMapActivity.this); // 前一页
		findViewById(R.id.load_next).setOnClickListener(NearbyMapActivity.this); // 下一页
    }
    
    /*
     * 显示标题栏
     */
    private void setupTitleBar(){
    	((TextView)findViewById(R.id.title)).setText(R.string.map_model);
    	findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    	findViewById(R.id.title_back).setOnClickListener(NearbyMapActivity.this);
    }
    
    /**
     * Flips the container in 3D about its centre over 500 ms with an accelerating curve;
     * setFillAfter keeps the final frame, and the DisplayNextView listener receives position when
     * the animation ends.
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

	/**
	 * The window becomes min(start + 15, loaded count); for example, start 15 with 22 loaded gives
	 * end 22. The next button is hidden once the source reports no more pages.
	 */
	@Override
	protected void updateData() {
		//不够你也要显示这么多条
		endIndex = Math.min(startIndex + 15, currentLoadedCount);
        if(isLastPage){
        	findViewById(R.id.load_next).setVisibility(View.INVISIBLE);
        }
		updateShopPoint();
	}

	/**
	 * While a request is in flight, this does nothing. The start moves only if the current window
	 * is non-empty. For example, with start 0, end 15, 20 loaded and more on the server, start
	 * becomes 15 and a fetch begins while the old pins stay until updateData. If instead this is
	 * the last page, end becomes 20 and shops 15–19 are drawn.
	 */
	private void loadNextPage(){
        mPopView.setVisibility(View.GONE);
        if(!isFreshing){
        	if(startIndex < endIndex){
        		startIndex += 15;
        	}
            int tempEndIndex = startIndex+15;
        	if(tempEndIndex > currentLoadedCount){
        		//如果不够你 又还有更多数据
        		if(!isLastPage){
        			loadMoreData();
        			return;
        		}else{//最后一页  这个时候对被分成显示页的总数  更新下
        			endIndex = currentLoadedCount;
        		}
        	}else{
        		endIndex = tempEndIndex;
        	}
            updateShopPoint();
        }
	}
	
	/**
	 * Steps back 15, clamped at 0, and resets end to start + 15; for example, start 15 gives a
	 * window of 0–15.
	 */
	private void backPage(){
        mPopView.setVisibility(View.GONE);
        startIndex -= 15;
        if(startIndex<=0){
        	startIndex=0;
        }
        endIndex = startIndex+15;
        updateShopPoint();
	}
	
	
	/**
	 * Back is hidden on the first page. Next is hidden only when the window reaches the loaded end
	 * and no more pages exist. The label shows a 1-based range, so start 15 and end 22 read as 16
	 * and 22; when endIndex is 1 or less, the label is hidden.
	 */
	private void updateNavigationButton(){
    	if(startIndex<=0){
        	findViewById(R.id.load_back).setVisibility(View.INVISIBLE);
        }else{
        	findViewById(R.id.load_back).setVisibility(View.VISIBLE);
        }
    	if(endIndex >= currentLoadedCount && isLastPage ){
    		findViewById(R.id.load_next).setVisibility(View.INVISIBLE);
    	}else{
    		findViewById(R.id.load_next).setVisibility(View.VISIBLE);
    	}
    	View layout = findViewById(R.id.page_show_layout);
    	if(endIndex>1){
    		layout.setVisibility(View.VISIBLE);
            TextView tvIndexShow = (TextView)findViewById(R.id.tv_index_show);
            tvIndexShow.setText(getString(R.string.shop_index_show, String.valueOf(startIndex+1), String.valueOf(endIndex)));
    	}else{
    		layout.setVisibility(View.GONE);
    	}
		
	}
	
    /**
     * The offset is the number already loaded, so the new rows follow those in the list.
     */
    private void loadMoreData(){
    	if(!isLastPage){
            mNearbyListParams.setStart(currentLoadedCount);
            mNearbyListParams.setRows(15);
			refreshData();
    	}
	}
    
	/**
	 * The isFreshing guard keeps a second request from starting while one is pending; it stays
	 * true until hideProgress or a dialog cancel clears it.
	 */
	public void refreshData() {
        if(!isFreshing){
        	isFreshing = true;
        	httpRequest(mCommand, new Request("Nearby shop interest", mNearbyListParams), this, true);
        }
	}
	//请求入口方法  在这里加进度条
	@SuppressWarnings("deprecation")
	@Override
	protected final void httpRequest(ICommand mCommand2, Request request, IResponseListener l,
			boolean isHidden) { 
		// The progress dialog is shown only when the last argument is true; refreshData always
		// passes true.
		if(isHidden){
			showProgress();
		}
		// The request is sent through the application singleton, and its result goes to the
		// listener l.
		KKouApplication.getInstance().httpRequest(mCommand2, request, l);
	} 

	
	/**
     * 获取当前定位地址
     * @return
     */
    private GeoPoint getCurrentLocation(){
    	AddressLocal curLocationAddress = getKKApplication().getCurrentLocation();
    	GeoPoint mCurGeo = null;
    	if(curLocationAddress != null){
    		double latitude = curLocationAddress.getLatitude();
        	double longitude  = curLocationAddress.getLongitude();
        	mCurGeo = new GeoPoint((int) (latitude * 1000000), (int) (longitude * 1000000));
    	}
    	return mCurGeo;
    }
    
    /**
     * 初始化百度地图
     */
    private void initBaiduMap(){
    	// Runs before the MapView from the layout is looked up and configured.
    	initMapManger();
        mMapView = (MapView) findViewById(R.id.bMapView);
        // 设置启用内置的缩放控件
        mMapView.setBuiltInZoomControls(true);
        mLocationClient = new LocationClient(this);
        mLocationListener = new MyLocationListenner();
        mMapController = mMapView.getController();
        
        mMapController.setZoom(ZOOM_DEFAULT_LEVEL);
        
        //大头钉 
        Drawable pinMarker = getResources().getDrawable(R.drawable.map_pin_red_small);

        mPopView = getLayoutInflater().inflate(R.layout.map_place_mark_new, null);

        // 地图上默认定位标记类覆盖物
        mMyLocationOverlay = new MyLocationItemizedOverlay(mMapView);
        mMapView.getOverlays().add(mMyLocationOverlay);
        mMiniItemizedOverlay = new KKItemizedOverlay(this, pinMarker, mMapView, mPopView);
        mMapView.getOverlays().add(mMiniItemizedOverlay);
        mMapView.refresh();
    }
	
    /**
     * 设置百度定位参数
     */
    private void setLocationOption(){
        // The settings ask for bd09ll coordinates with address information, repeating every 300000
        // ms (five minutes); start begins the updates, and onPause stops them.
        LocationClientOption option = new LocationClientOption();
        option.setPriority(1);  // 设置定位优先级
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");                          // 返回的定位结果包含地址信息
        option.setScanSpan(300000);          // 设置发起定位请求的间隔时间
        option.disableCache(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
	}
    
    /**
     * 更新商户（点）
     * 并决定是否显示在一屏幕里面 (同时适配坐标  和 放大比例)
     */
    private void updateShopPoint(){
    	// Buttons and label are updated first, even when the window check below fails and the pins
    	// are left as they were.
    	updateNavigationButton();
    	if(nearbyEntries != null){
    		// The bounding box starts empty: minimums at MAX_VALUE and maximums at 0, which suits
    		// the positive-only filter below.
    		int latitudeValueMin = Integer.MAX_VALUE;
    		int latitudeValueMax = 0;
    		int longitudeValueMin = Integer.MAX_VALUE;
    		int longitudeValueMax = 0;
    		// Only a non-empty window that lies inside the list is drawn; otherwise the previous
    		// pins remain.
    		if(	startIndex < endIndex && endIndex > 0 
    				&& startIndex >= 0 
    				&& endIndex <= nearbyEntries.size() ){
    			mMiniItemizedOverlay.removeAllItems();
	        	 for(PreferentialShopEntry unit : nearbyEntries.subList(startIndex, endIndex)){
	  	           String latitudeStr = unit.getLatitude();
	  	           String longitudeStr = unit.getLongitude();
	  	           String latitudeMapAbcStr = unit.getLatitudeMapabc();
	  	           String longitudeMapAbcStr = unit.getLongitudeMapabc();
	  	           double latitudeMapAbc = 0;
	  	           double longitudeMapAbc = 0;
	  	           double latitude = 0;
	  	           double longitude = 0;
	  	           // Both main coordinates must be non-empty, or they stay 0 and the shop is
	  	           // skipped below. The second pair is optional, and any parse failure, including
	  	           // a null string, leaves it at 0.
	  	           if(!TextUtils.isEmpty(latitudeStr) 
	  	        		   && !TextUtils.isEmpty(longitudeStr)){
	  	               latitude = Double.parseDouble(latitudeStr);
	  	               longitude = Double.parseDouble(longitudeStr);
	  	               try{
	  	            	   latitudeMapAbc = Double.parseDouble(latitudeMapAbcStr);
	  	               }catch(Exception e){
	  	            	   
	  	               }
	  	               try{
	  	            	   longitudeMapAbc = Double.parseDouble(longitudeMapAbcStr);
	  	               }catch(Exception e){
	  	            	   
	  	               }
	  	           }
	  	           
	  	           // Converts degrees × 1E6, truncated; for example, 31.2304 becomes 31230400.
	  	           // Only shops whose microdegree values are both at least 1 are drawn.
	  	           int latitudeInt = (int) (latitude * 1E6);
	  	           int longitudeInt = (int) (longitude * 1E6);
	  	           int latitudeMapAbcInt = (int) (latitudeMapAbc * 1E6);
	  	           int longitudeMapAbcInt = (int) (longitudeMapAbc * 1E6);
	  	           if(latitudeInt >= 1 && longitudeInt >= 1){
	  	        	   if(latitudeValueMin >= latitudeInt){
	  	        		   latitudeValueMin = latitudeInt;
	  	        	   }
	  	        	   if(longitudeValueMin >= longitudeInt){
	  	        		   longitudeValueMin = longitudeInt;
	  	        	   }
	  	        	   
	  	        	   if(latitudeValueMax <= latitudeInt){
	  	        		   latitudeValueMax = latitudeInt;
	  	        	   }
	  	        	   if(longitudeValueMax <= longitudeInt){
	  	        		   longitudeValueMax = longitudeInt;
	  	        	   }
			           GeoPoint point = new GeoPoint(latitudeInt, longitudeInt);
			           GeoPoint pointMapAbc = new GeoPoint(latitudeMapAbcInt, longitudeMapAbcInt);
			           
			           // The branch name is wrapped in parentheses and appended; for example,
			           // "Shop" with branch "East" becomes "Shop(East)", while a null branch
			           // appends nothing.
			           String branchShopName = unit.getBranchShopName();
						if(!TextUtils.isEmpty(branchShopName)){
							branchShopName = "("+branchShopName+")";
						}
	  	        	   String shopName = unit.getShopName() + (branchShopName == null ? "" : branchShopName);
		               
	  	        	   OverlayItemTag itemToal = new OverlayItemTag(point, shopName, unit.getAddress(), unit.getTags(),
	  	        			   getAllInterestMask(unit),
	  	        			   getAllInterestCount(unit),
	  	        			   pointMapAbc,
	  	        			   true
	  	        			   );
	  	        	   // The shop entry itself is attached to the pin item.
	  	        	   itemToal.setTag(unit);
	  	        	   // An item is skipped when the overlay's hasSamePoint reports a match, so
	  	        	   // shops with equal coordinates can share one pin.
	  	        	   if(!mMiniItemizedOverlay.hasSamePoint(itemToal)){
	  	        		   mMiniItemizedOverlay.addOverlay(itemToal);
	  	        	   }
	  	           }
	  	        }
    			 // The map is fitted only when at least one pin was added and the latitudes
    			 // differ. For example, latitudes 31.20 and 31.24 give a span of 40000 and a
    			 // centre of 31.22; a single pin leaves the zoom and centre unchanged.
    			 if(latitudeValueMin !=  Integer.MAX_VALUE
	   	        		 && latitudeValueMax != 0
	   	        		&& latitudeValueMin != latitudeValueMax){
	    			 mMapController.zoomToSpan(Math.abs(latitudeValueMax-latitudeValueMin), Math.abs(longitudeValueMax-longitudeValueMin));
	    			 mMapController.setCenter(new GeoPoint((latitudeValueMax+latitudeValueMin)/2,(longitudeValueMax+longitudeValueMin)/2));
	    			 isFirstZoomToSpan = false;
	    		 }
    			 // Redraws after the overlay items change.
    			 mMapView.refresh();
    		}
    		
    	}
    }
    
    /**
     * 返回当前及其他优惠类型合并后的掩码
     * @param nearbyEntry
     * @return
     */
    private int getAllInterestMask(PreferentialShopEntry nearbyEntry){
    	// ORs the bit of the current type with the bit of every key in the other-offers map,
    	// whatever that key's count is. For example, current "C" with others {"G":2, "I":0} gives
    	// 0b1011.
    	Map<String, Integer> othersMap = nearbyEntry.getOtherPreferentialInfo();
    	int maskCode = 0;
    	String type = nearbyEntry.getCurrentPreferentialType();
    	maskCode = maskCode | getMaskCodeByType(type);
    	if(othersMap != null){
    		Set<Map.Entry<String, Integer>> set = othersMap.entrySet();
		    for(Iterator<Map.Entry<String, Integer>> it = set.iterator(); it.hasNext();){
		    	Map.Entry<String, Integer> item = it.next();
		    	String type1 = item.getKey();
		    	maskCode = maskCode | getMaskCodeByType(type1);
		    }
    	}
    	return maskCode;
    }
    
    /**
     * 返回当前所有优惠信息的文字显示
     * @param nearbyEntry
     * @return
     */
    private String getAllInterestCount(PreferentialShopEntry nearbyEntry){
    	int count = nearbyEntry.getPreferentialInfoCnt();
    	return getString(R.string.interest_info_count, count);
    }
    
    /**
     * 返回所有优惠提示条
     * @param nearbyEntry
     * @return
     */
    private String getAllInterestTips(PreferentialShopEntry nearbyEntry){
    	// Joins, separated by commas after an "own" prefix, each type whose count is positive; the
    	// current type's count is increased by one to include the shop's own offer. For example,
    	// current "G" with others {"G":2, "C":0} yields only a groupon count of 3. With no map,
    	// the result is the current type with a count of 1. The order follows the map's iteration
    	// order.
    	String type = nearbyEntry.getCurrentPreferentialType();
    	Map<String, Integer> othersMap = nearbyEntry.getOtherPreferentialInfo();
    	
    	StringBuffer sb = new StringBuffer();
    	if(othersMap != null){
    		Set<Map.Entry<String, Integer>> set = othersMap.entrySet();
		    for(Iterator<Map.Entry<String, Integer>> it = set.iterator(); it.hasNext();){
		    	Map.Entry<String, Integer> item = it.next();
		    	//本人发出的优惠信息也算上
	    		boolean isSameType = type.equals(item.getKey());
	    		int num = 0;
	    		if(isSameType){
	    			num = item.getValue() + 1 ;//加上本人
	    		}else{
	    			num = item.getValue();
	    		}
	    		if(num > 0){
	    			if(sb.length() < 1){
	    				sb.append(getString(R.string.own));
	    			}else{
	    				sb.append("，");
	    			}
	    			sb.append(getNumOfStringByType(item.getKey(), num));
	    		}
			}
    	}else{
    		sb.append(getString(R.string.own));
    		sb.append(getNumOfStringByType(type, 1));
    	}
    	return sb.toString();
    }
    
    /**
     * 返回本身有的优惠文字提示
     * @return
     */
    private String getNumOfStringByType(String type, int num){
    	
    	// Matching ignores case; an unknown type returns an empty string, unlike
    	// getMaskCodeByType, which falls back to groupon.
    	if("G".equalsIgnoreCase(type)){
    		return getString(R.string.num_other_groupon, num);
    	}else if("I".equalsIgnoreCase(type)){
    		return getString(R.string.num_other_interest, num);
    	}else if("PP".equalsIgnoreCase(type)){
    		return getString(R.string.num_other_sales, num);
    	}else if("C".equalsIgnoreCase(type)){
    		return getString(R.string.num_other_coupon, num);
    	}
    	return "";
    }
    
    /**
     * A null type also falls through to groupon, because equalsIgnoreCase(null) returns false.
     */
    private int getMaskCodeByType(String type){
    	//G：groupon I:interest PP:promotion C:coupon
    	//其他类型按团购处理
    	if("G".equalsIgnoreCase(type)){
    		return MASK_GROUPON;
    	}else if("I".equalsIgnoreCase(type)){
    		return MASK_INTEREST;
    	}else if("PP".equalsIgnoreCase(type)){
    		return MASK_SALES;
    	}else if("C".equalsIgnoreCase(type)){
    		return MASK_COUPON;
    	}
    	return MASK_GROUPON;
    }
    
    /**
     * 监听百度地图坐标请求
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Copies latitude, longitude and radius into the my-location overlay; it does not move
            // the map centre.
            if (location == null)
                return;
            double latitude =location.getLatitude();
            double longitude = location.getLongitude();
            LocationData locData = new LocationData();
            locData.latitude = latitude;
            locData.longitude = longitude;
            locData.accuracy = location.getRadius();
            mMyLocationOverlay.setData(locData);
            mMapView.refresh();
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    
	@Override
    protected void onResume(){
    	updateAddress(false);
    	// 当前是否已经设定物理地址
    	isPhysicalSet = getKKApplication().isCurrentPhysicalAddress();
        // The listener is registered before setLocationOption starts the client. Otherwise the
        // marker is set once from the selected address, and only if both coordinates exceed 1,
        // with no accuracy given.
        if(isPhysicalSet){
        	mLocationClient.registerLocationListener(mLocationListener);
        	setLocationOption();
        }else{
        	AddressLocal curSelectedAddress = getKKApplication().getCurrentSelectedLocation();
        	if(curSelectedAddress != null){
	            double latitude = curSelectedAddress.getLatitude();
	            double longitude = curSelectedAddress.getLongitude();
	            if(latitude > 1 && longitude > 1){
	            	//用户之前的设定
	                int latitudeInt = (int) (latitude * 1E6);
	                int longitudeInt = (int) (longitude * 1E6);
	                LocationData locData = new LocationData();
	                locData.latitude = latitude;
	                locData.longitude = longitude;
	                mMyLocationOverlay.setData(locData);
	            }
            }
        }
        // The map view's lifecycle follows the activity's.
        mMapView.onResume();
        MobclickAgent.onResume(this);
        super.onResume();
    } 
    
    @Override
    protected void onPause(){
        super.onPause();
        mMapView.onPause();
        MobclickAgent.onPause(this);
        // Uses the value recorded at resume, so stop and unregister pair with the registration
        // made there.
        if(isPhysicalSet){
        	mLocationClient.stop();
	        mLocationClient.unRegisterLocationListener(mLocationListener);
        }
    }
    
    @Override
    protected void onDestroy(){
        // The map view is destroyed before the superclass tears down the activity.
        mMapView.destroy();
        super.onDestroy();
    }
    
    /**
     * 显示正在加载 遮蔽提示
     */
    @Override
	protected void showProgress() {
		// showDialog builds the dialog through onCreateDialog the first time this id is used.
		showDialog(DIALOG_ID_PROGRESS_DEFAULT);
	}
    /**
     * 结束加载 遮蔽提示
     */
	@Override
	protected void hideProgress() {
		// isFreshing is cleared before the dialog is removed, and an IllegalArgumentException from
		// removeDialog is ignored.
		isFreshing = false;
		try {
			removeDialog(DIALOG_ID_PROGRESS_DEFAULT);
		} catch (IllegalArgumentException e) {

		}
	}
	
	/*
	 * 显示等待进度条
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_PROGRESS_DEFAULT:
			ProgressDialog dialogEx = new ProgressDialog(this);
			dialog = dialogEx;
			dialogEx.setMessage(getString(R.string.in_progress));
			// Cancelling the dialog clears isFreshing, so paging and new requests work again.
			dialogEx.setCancelable(true);
			dialogEx.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isFreshing = false;
				}
			});
			break;

		default:
			// Any other id goes to the superclass.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	

}
