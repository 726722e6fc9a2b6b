/*
 * Background service that records network traffic snapshots through the application's
 * traffic-stats helper. On creation it registers a receiver for wifi-state and connectivity
 * broadcasts. It also schedules a self-repeating task on a main-thread handler, first after 5
 * seconds and then every hour. Each run, and onDestroy, inserts a snapshot and saves the collected
 * ones, while bound clients reach the service through LocalBinder, for example to call relocate.
 */
package com.solrano.kkou.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.torvavia.common.statistics.NetType;
import com.solrano.kkou.KKouApplication;

public class BackendService extends Service{
    public static final String TAG = "BackendService";

	final boolean umeng_polling = false;
    private KKouApplication mApp;
    private WifiManager wifiManager;
    private TrafficReceiver trafficReceiver;
    private Handler mHandler = new Handler();
    
    /**
     * Used only as a Runnable posted to mHandler, so run executes on the handler's thread rather
     * than on a new thread.
     */
    private Thread sendTrafficThreader = new Thread() {
		public void run() {
			mApp.getTrafficStatsHelper().insertTrafficSnapshot();
			mApp.getTrafficStatsHelper().saveTrafficSnapshots();
			
			// Reposting itself keeps the cycle going: 60*60*1000 = 3,600,000 ms, one hour.
			// removeCallbacks in onDestroy ends it.
			mHandler.postDelayed(this, 60L*60*1000L);  		//每小时记录一次流量统计
		};
	};
    
	private final IBinder mBinder = new LocalBinder();
    public class LocalBinder extends Binder {
    	public BackendService getService() {
            return BackendService.this;
        }
    }
 
	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		mApp = (KKouApplication) getApplication();
        
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		trafficReceiver = new TrafficReceiver();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(trafficReceiver, filter);
        
        mHandler.postDelayed(sendTrafficThreader, 5*1000L);
	}
	
	public void relocate() {
		mApp.relocate();
	}

	@Override
	public void onDestroy() {
		// A last snapshot is taken and saved before teardown, so traffic since the most recent
		// hourly run is kept.
		mApp.getTrafficStatsHelper().insertTrafficSnapshot();
		mApp.getTrafficStatsHelper().saveTrafficSnapshots();
		unregisterReceiver(trafficReceiver);
		mHandler.removeCallbacks(sendTrafficThreader);
		super.onDestroy();
	}
	
	private class TrafficReceiver extends BroadcastReceiver {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		    // Connectivity broadcasts also arrive here, but only wifi state changes lead to a
		    // snapshot; the state is read from WifiManager, not from the intent extras.
		    if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
		      // A snapshot tagged WIFI is taken while wifi is switching off and one tagged MOBILE
		      // while it is switching on; the settled enabled and disabled states record nothing.
		      if (wifiManager.getWifiState() == (WifiManager.WIFI_STATE_DISABLING)) {
		    	  mApp.getTrafficStatsHelper().insertTrafficSnapshot(NetType.WIFI);
			  } else if (wifiManager.getWifiState() == (WifiManager.WIFI_STATE_ENABLING)) {
				  mApp.getTrafficStatsHelper().insertTrafficSnapshot(NetType.MOBILE);
			  }
		    }
		  }
		}
}
