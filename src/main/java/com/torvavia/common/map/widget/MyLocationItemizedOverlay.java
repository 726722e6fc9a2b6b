/*
 * Marks the user's own position on the map; tapping that marker shows a short iam_here toast,
 * using the map view's context, and consumes the tap.
 */
package com.torvavia.common.map.widget;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.solrano.kkou.R;

public class MyLocationItemizedOverlay extends MyLocationOverlay{

	public MyLocationItemizedOverlay(MapView mapView) {
		super(mapView);
		mContext = mapView.getContext();
	}
	
	private Context mContext;
	
	@Override
	protected boolean dispatchTap(){
		Toast.makeText(mContext, R.string.iam_here, Toast.LENGTH_SHORT).show();
		return true;
	}
}
