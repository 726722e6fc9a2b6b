/*
 * Shows tagged points on a Baidu map and reacts to taps on them. Items live both in the private
 * overlays list and in the base overlay, which reads them back through createItem and size, so
 * every add and remove updates both in step. A tap on an item stores lastTapIndex; when a popup
 * view was supplied, the tap also renders the bubble and navigation views into bitmaps shown by a
 * PopupOverlay. Clicking the bubble opens a detail screen chosen by the item's tag, and clicking
 * the navigation part offers the installed map apps. A tap on empty map hides the popup.
 */
package com.torvavia.common.map.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopEntry;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrano.kkou.R;
import com.solrano.kkou.interest.ShopInterestDetailActivity;
import com.solrano.kkou.model.MapPointData;
import com.solrano.kkou.nearby.NearbyDetailActivity;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.utils.DialogUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class KKItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItemTag> overlays = new ArrayList<OverlayItemTag>();
	private Context mContext;
	private PopupOverlay popupOverlay = null;
	private View infoView;
	private View naviView;
	// 用于判断是否有popupview
	private boolean hasPopup = true;
    private int lastTapIndex=0;

	/***
	 * 
	 * @param mark
	 *            覆盖物图标
	 * @param mapView
	 *            地图View
	 * @param popView
	 *            点击覆盖物时显示popupView
	 */
	public KKItemizedOverlay(Context context, Drawable mark, MapView mapView,
			View popView) {
		// A null popView leaves hasPopup false and popupOverlay null; every popup call below is
		// guarded by hasPopup.
		super(mark, mapView);

		mContext = context;
		if (null != popView) {
			hasPopup = true;
			infoView = popView.findViewById(R.id.place_bubble);
			naviView = popView.findViewById(R.id.pop_navi);
			popupOverlay = new PopupOverlay(mapView, new PopupClickListener() {
				@Override
				public void onClickedPopup(int index) {
					// The click index matches the bitmap order built in popupByIndex: 0 is the
					// info bubble and 1 the navigation view. The popup is hidden after any click.
					switch (index) {
					case 0:
						jumpActivity();
						break;
					case 1:
						//开启导航
						showChooserDialog();
						break;
					default:
						break;
					}
					popupOverlay.hidePop();
				}
			});
		} else {
			hasPopup = false;
		}
		mMapView=mapView;
	}

	/**
	 * Builds an overlay with no context and no popup, so the context-using click paths in this
	 * class cannot be reached.
	 */
	public KKItemizedOverlay(Drawable mark, MapView mapView) {
		this(null, mark, mapView, null);
	}

	/***
	 * 添加覆盖物
	 * 
	 * @param item
	 */
	public void addOverlay(OverlayItemTag item) {
		// The list and the base overlay must hold the same items in the same order, since
		// createItem serves base indexes from this list.
		overlays.add(item);
		addItem(item);
	}

	/***
	 * 查询是否包含此覆盖物
	 * 
	 * @param item
	 * @return
	 */
	public boolean containsOverlay(OverlayItemTag item) {
		return overlays.contains(item);
	}

	/**
	 * Does nothing for an item not in the list; otherwise drops it from both stores and hides any
	 * open popup.
	 */
	public void removeOverylay(OverlayItemTag item) {
		if (containsOverlay(item)) {
			overlays.remove(item);
			removeItem(item);
			if (hasPopup) {
				popupOverlay.hidePop();
			}
		}
	}

	/***
	 * 判断一个点是否与列表中的某个点相同
	 */
	public boolean hasSamePoint(OverlayItemTag point) {

		if (null == overlays || null == point) {
			return false;
		}

		// Compares integer microdegree coordinates exactly, so 39.900000 and 39.900001 degrees
		// (39900000 vs 39900001) count as different points.
		for (OverlayItemTag item : overlays) {
			if (item.getPoint().getLatitudeE6() == point.getPoint()
					.getLatitudeE6()
					&& item.getPoint().getLongitudeE6() == point.getPoint()
							.getLongitudeE6()) {
				return true;
			}
		}

		return false;
	}

	/***
	 * 弹出第一个标注
	 */
	public void popFirstOverlay() {
		// Shows the first item's popup without changing lastTapIndex, so a later popup click acts
		// on the last tapped index, or 0 if none yet.
		if (null != overlays && !overlays.isEmpty() && hasPopup) {
			popupByIndex(0);
		}
	}

	public void removeItem(int position) {
		// Indexes at or past the end are ignored; the removed object is then taken out of the base
		// overlay too.
		if (overlays != null && size() > position) {
			OverlayItemTag item = overlays.remove(position);
			removeItem(item);
			if (hasPopup) {
				popupOverlay.hidePop();
			}
		}
	}

	public void removeAllItems() {
		if (overlays != null) {
			overlays.clear();
			removeAll();
		}

		if (hasPopup) {
			popupOverlay.hidePop();
		}
	}

	// 点击标注 跳转界面
	private void jumpActivity() {
		// Uses the index stored by the last onTap. A PreferentialShopEntry tag of shop type PLAZA
		// opens the plaza home with its plaza id, clearing activities above it. Other shop types
		// open the nearby detail screen with the shop plaza type, and with the branch shop id as a
		// string.
		OverlayItemTag focusItem = overlays.get(lastTapIndex);
		if (focusItem instanceof OverlayItemTag) {
			Object tag = ((OverlayItemTag) focusItem).getTag();

			if (tag != null && tag instanceof PreferentialShopEntry) {
				PreferentialShopEntry entity = (PreferentialShopEntry) tag;
				if (entity != null) {
					if ("PLAZA".equals(entity.getShopType())) {

						Intent it = new Intent(mContext,
								PlazaHomeActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.putExtra("com.solrano.kkou.plaza_branch_id",
								entity.getPlazaId());
						mContext.startActivity(it);
					} else {
						Intent it = new Intent(mContext,
								NearbyDetailActivity.class);
						it.putExtra("com.solrano.kkou.shop_plaza_type",
								entity.getShopPlazaType());
						it.putExtra("com.solrano.kkou.nearby_detail_id",
								String.valueOf(entity.getBranchShopId()));
						mContext.startActivity(it);
					}
				}

			}else if(tag!=null&&tag instanceof MapPointData){
				MapPointData entity=(MapPointData) tag;
				// Only MapPointData tagged INTEREST_SHOP opens a screen; any other MapPointData is
				// ignored.
				if("INTEREST_SHOP".equals(entity.getTag())){
					//此分支为进入兴趣店铺详情
					Intent intent = new Intent(mContext, ShopInterestDetailActivity.class);
					intent.putExtra("com.solrano.kkou.preferential_shop_id", entity.getId());
					mContext.startActivity(intent);
				}
			} else {
				// A null tag or any other tag type closes the screen, which requires the context
				// to be an Activity.
				Activity activity = (Activity) mContext;
				activity.finish();
			}

		}

	}

	@Override
	protected OverlayItem createItem(int i) {

		// The base overlay asks for items by index, so list order is the item index order.
		return null == overlays ? null : overlays.get(i);
	}

	@Override
	public int size() {

		return (overlays == null) ? 0 : overlays.size();
	}

	@Override
	protected boolean onTap(int index) {

		// Stored before showing the popup so the popup click handlers act on this item; returning
		// true marks the tap as handled.
		lastTapIndex=index;
		if (hasPopup) {
			popupByIndex(index);
		}
		return true;
	}

	private void popupByIndex(int index) {
		// Out-of-range indexes are ignored. An empty address or empty interest tips hide their
		// rows, and maskCode picks the label icons.
		if (index >= 0 && index < overlays.size()) {
			OverlayItemTag item = overlays.get(index);

			TextView tvTitle = (TextView) infoView
					.findViewById(R.id.title_text);
			TextView tvAddress = (TextView) infoView
					.findViewById(R.id.address_text);
			TextView tvTag = (TextView) infoView.findViewById(R.id.tv_label);
			TextView tvInterestCount = (TextView) infoView
					.findViewById(R.id.interest_count);

			if (item instanceof OverlayItemTag) {
				OverlayItemTag entity = item;

				if (entity != null) {
					tvTitle.setText(entity.title);

					if (TextUtils.isEmpty(entity.address)) {
						infoView.findViewById(R.id.address_layout).setVisibility(View.GONE);
					} else {
						infoView.findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
						tvAddress.setText(entity.address);
					}

					tvTag.setText(entity.shopTag);

					if (!TextUtils.isEmpty(entity.interestTips)) {
						tvInterestCount.setVisibility(View.VISIBLE);
						tvInterestCount.setText(entity.interestTips);
					} else {
						tvInterestCount.setVisibility(View.GONE);
					}

					updateLabelIcon(entity.maskCode, infoView);
				}
			}

			infoView.setVisibility(View.VISIBLE);

			// Array elements are evaluated left to right, so infoView is laid out first. Its
			// height is therefore already set when the navigation view is laid out to that same
			// height.
			Bitmap[] bitMaps = {
					getBitmapFromView(infoView),
					getBitmapFromView(naviView, infoView.getHeight()) };
			popupOverlay.showPopup(bitMaps, item.getPoint(), 80);
		}
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
		// Any tap that reaches the map hides the popup; returning false leaves the tap unconsumed.
		super.onTap(pt, mMapView);
		if (hasPopup) {
			popupOverlay.hidePop();
		}
		return false;
	}

	/**
	 * 获取一个view对应的Bitmap
	 * 
	 * @param view
	 *            View
	 */
	public static Bitmap getBitmapFromView(View view) {

		// Drops the old cache so new text is redrawn, and measures with UNSPECIFIED specs to get
		// the view's natural size. It then lays the view out at the origin and returns the rebuilt
		// drawing cache.
		view.destroyDrawingCache();
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	/**
	 * 获取一个view对应的Bitmap
	 * 
	 * @param view
	 *            View
	 */
	public static Bitmap getBitmapFromView(View view, int height) {

		view.destroyDrawingCache();
		view.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), height);
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

	private void updateLabelIcon(int code, View infoView) {
		// Code 0 hides the whole label row; otherwise each bit shows one icon: 1 interest, 2
		// coupon, 4 sales, 8 groupon. For example, 5 = 1 + 4 shows the interest and sales icons
		// and hides the other two.
		if (code == 0) {
			infoView.findViewById(R.id.label_layout).setVisibility(View.GONE);
		} else {
			infoView.findViewById(R.id.label_layout).setVisibility(View.VISIBLE);
			boolean buy_visible = false;
			boolean interest_visible = false;
			boolean coupon_visible = false;
			boolean groupon_visible = false;
			
			//订阅折扣标签
			interest_visible = ((code & 1) != 0 );
			infoView.findViewById(R.id.icon_label_interest).setVisibility(interest_visible? View.VISIBLE: View.GONE);
			//特卖的标签
			buy_visible = ((code & 4) != 0 );
			infoView.findViewById(R.id.icon_label_sales).setVisibility(buy_visible? View.VISIBLE: View.GONE);
			//团购的标签
			groupon_visible = ((code & 8) != 0 );
			infoView.findViewById(R.id.icon_label_groupon).setVisibility(groupon_visible? View.VISIBLE: View.GONE);
			//优惠券的标签
			coupon_visible = ((code & 2) != 0 );
			infoView.findViewById(R.id.icon_label_coupon).setVisibility(coupon_visible? View.VISIBLE: View.GONE);
		}
	}
	
	
	//导航
	protected void showChooserDialog(){
		OverlayItemTag item = null;
		// Returns without a dialog when lastTapIndex is past the end of the list.
		if (lastTapIndex>overlays.size()-1){
			item= null;
		} else {
			item = overlays.get(lastTapIndex);
		}
		final OverlayItemTag tag =item;
		if (tag==null) {
			return;
		}
		
		List<String> list = new ArrayList<String>(3);
		if (isAppInstalled(mContext,"com.baidu.BaiduMap")){
			list.add(mContext.getString(R.string.baidu_map));
		}
        if (isAppInstalled(mContext,"com.google.android.apps.maps")) {
            list.add(mContext.getString(R.string.google_map));
        }
        if (isAppInstalled(mContext,"com.autonavi.minimap")){
        	list.add(mContext.getString(R.string.autonavi_map)); 
        }
        
        
        list.toArray();
        final String items[] = new String[list.size()];
        list.toArray(items);
		
		
		DialogUtils.DialogOnItemSelectedListener l=new DialogUtils.DialogOnItemSelectedListener(){
			// Maps the chosen label back to a launch type: the google_map label gives 1, the
			// autonavi_map label gives 2, and any other label gives 0.
			public void onSelected(int which) {
				if (items[which].equals(mContext.getString(R.string.google_map))){
					launchMapAppForDirection(tag,1);
				} else if(items[which].equals(mContext.getString(R.string.autonavi_map))) {
					launchMapAppForDirection(tag,2);
				} else {
					launchMapAppForDirection(tag,0);
				}
			}
		};
		
		DialogUtils.showListChooser(mContext, mContext.getString(R.string.open_with), items, R.string.no_navi_map_tips, l);
	}
	
	
	private boolean isAppInstalled(Context context,String appPackage){
	    PackageInfo packageInfo = null;
	    boolean result=false;
	        try {
	            // getPackageInfo throws NameNotFoundException for a missing package; it is caught,
	            // leaving packageInfo null and the result false.
	            packageInfo = mContext.getPackageManager().getPackageInfo(appPackage, 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            e.printStackTrace();
	        }
	        if (packageInfo != null){
	        	result=true;
	        }
	        return result;       
    }
    
    private void launchMapAppForDirection(OverlayItemTag overlayItem, int type){
        Intent intent = null;
        // Type 0 puts the item's main point into a bdapp intent URI and launches nothing if that
        // URI fails to parse. Types 1 and 2 use mapAbcPoint, and a null point ends the method.
        // Microdegrees become degrees, e.g. 39915000 / 1E6 = 39.915, which %f prints as 39.915000.
        if (type == 0 ){
            if (overlayItem.getPoint() == null){
                return ;
            }
 
            double lan = overlayItem.getPoint().getLatitudeE6()/1E6;
            double lon = overlayItem.getPoint().getLongitudeE6()/1E6;
            String uriString = String.format(Locale.CHINA, "intent://map/marker?location=%f,%f&title=%s&referer=%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", lan, lon, overlayItem.title, mContext.getString(R.string.app_name));
            try {
                intent = Intent.getIntent(uriString);
            } catch (URISyntaxException e) {
            }
        } else {
            if (overlayItem.mapAbcPoint == null){
                return ;
            }
 
            double lan = overlayItem.mapAbcPoint.getLatitudeE6()/1E6;
            double lon = overlayItem.mapAbcPoint.getLongitudeE6()/1E6;
            String uriString;
            // Type 1 opens an http map URL in an explicitly named activity, and type 2 sends a geo
            // URI restricted to one package. Any other type leaves intent null, so nothing starts.
            if ( 1 == type ) {
	            uriString = String.format(Locale.CHINA,"http://ditu.google.cn/maps?hl=zh&mrt=loc&q=%f,%f(%s)", lan, lon, overlayItem.title);
	            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
	            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"); 
	            intent.addFlags(0);
            } else if(2 == type) {
            	uriString = String.format(Locale.CHINA, "geo:%f,%f?q=%f,%f(%s)", lan, lon, lan, lon, overlayItem.title);
            	intent= new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            	intent.setPackage("com.autonavi.minimap");
            }
        }
        if (intent != null){
            mContext.startActivity(intent);
        }
    }
}
