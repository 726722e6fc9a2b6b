/*
 * Base for the nearby-shop list screens. It builds a paged query from the current city and the
 * intent extras, sends it through the application's HTTP layer, and appends each page of results
 * to static lists that every subclass instance shares. It then hands rendering to the subclass
 * through updateData. The isFreshing flag allows only one list request at a time. The location
 * receiver is live only between onResume and onPause.
 */
package com.solrano.kkou.nearby;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopEntry;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopSearchResult;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopSortItem;

import com.baidu.mapapi.BMapManager;
import com.torvavia.mvc.app.comand.NearbyListCommand;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.http.command.CommandQueueManager;
import com.torvavia.mvc.http.command.ICommand;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.model.NearbyListParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public abstract class NearbyBaseActivity extends Activity implements
		IResponseListener {
	public static final String TAG = "NearbyBaseActivity";
	/**
	 * The same id must be used by showDialog, removeDialog and the switch in onCreateDialog, or
	 * the progress dialog is never built or removed.
	 */
	private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526146;
	/**
	 * Passed to every NearbyListCommand and matched against response.getId() in onSuccess to pick
	 * out list results.
	 */
	protected static final int HTTP_REQUEST_COMMAND_LIST = 1;

	protected String presetClassName;
	protected long presetShopClass1Id;
	protected long presetShopClass2Id;

	/**
	 * Static, so every subclass instance shares it; a forced refresh replaces it while a request
	 * is still pending.
	 */
	protected static NearbyListCommand mCommand;
	protected static NearbyListParams mNearbyListParams = new NearbyListParams();

	protected static List<PreferentialShopEntry> nearbyEntries = new ArrayList<PreferentialShopEntry>(
			15);

	protected static List<ShopClass1FacetItem> shopClass1Facet = new ArrayList<ShopClass1FacetItem>();

	protected static List<PreferentialShopSortItem> sortFacet = new ArrayList<PreferentialShopSortItem>();

	/**
	 * Starts true, so addMoreData does nothing until a successful response reports that more pages
	 * exist.
	 */
	protected static boolean isLastPage = true;
	protected static int currentLoadedCount = 0;
	protected BMapManager mBMapMan;
	/**
	 * True from the moment a request is sent until onSuccess or onError clears it.
	 */
	protected static boolean isFreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Created before any refresh, so refreshData always has a command to send.
		mCommand = new NearbyListCommand(HTTP_REQUEST_COMMAND_LIST);
		mNearbyListParams.setCityId(getKKApplication().getCurrentCityId());
		initParams();

	}

	private void initParams() {
		Bundle bundle = getIntent().getExtras();

		// With no extras the filters stay as they were; an absent key reads as 0, so the params
		// receive "0".
		if (bundle != null) {
			presetClassName = bundle.getString("name");
			presetShopClass1Id = bundle.getLong("shopClass1Id");
			presetShopClass2Id = bundle.getLong("shopClass2Id");
			mNearbyListParams.setShopClass1Id(String.valueOf(presetShopClass1Id));
			mNearbyListParams.setShopClass2Id(String.valueOf(presetShopClass2Id));
		}

	};

	/**
	 * Uses the application's map manager, and creates and initializes one only when the
	 * application field is still null.
	 */
	protected void initMapManger() {
		mBMapMan = getKKApplication().getBMapManager();
		if (getKKApplication().mapManager == null) {
			getKKApplication().mapManager = new BMapManager(getApplication());
			getKKApplication().mapManager.init("YOUR_BAIDU_MAP_KEY", null);
			mBMapMan = getKKApplication().mapManager;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registered here and unregistered in onPause; the two must stay paired, because
		// unregistering a receiver that is not registered throws.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.location_updated");
		registerReceiver(addressReceiver, intentFilter);

	}

	protected KKouApplication getKKApplication() {
		return (KKouApplication) getApplication();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(addressReceiver);
	}

	private BroadcastReceiver addressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Location or address changed
			if ("android.intent.action.location_updated".equals(intent
					.getAction())) {
				updateAddress(true);
			}
		}

	};

	/**
	 * With 30 entries loaded and moreCount 15, this asks for rows 30 to 44, which onSuccess then
	 * appends to the list.
	 */
	protected void addMoreData(final int moreCount) {
		if (!isLastPage) {
			mNearbyListParams.setStart(currentLoadedCount);
			mNearbyListParams.setRows(moreCount);
			refreshData(false);
		}
	}

	public void refreshData(boolean isRefresh) {
		refreshData(isRefresh, isRefresh);
	}

	/**
	 * If a request is pending, a refresh cancels it and starts over with a new command, while a
	 * page load is dropped. A refresh resets start to 0 but keeps the last rows value. When
	 * isFirst is set it also calls updateData, so the list shows empty before the request goes
	 * out.
	 */
	public void refreshData(boolean isRefresh, boolean isFirst) {
		if (isRefresh && isFreshing) {
			cancelCommand(mCommand);
			mCommand = null;
			mCommand = new NearbyListCommand(HTTP_REQUEST_COMMAND_LIST);
		} else if (!isRefresh && isFreshing) {
			return;
		}
		isFreshing = true;

		if (isRefresh) {
			nearbyEntries.clear();
			mNearbyListParams.setStart(0);
			currentLoadedCount = 0;
			if (isFirst)
				updateData();
		}

		httpRequest(mCommand, new Request("Nearby shop interest", mNearbyListParams), this, isFirst);

	}

	protected void httpRequest(ICommand command, Request request,
			IResponseListener listener, boolean first) {
		// The progress dialog is shown only for a first load, so paging runs without blocking the
		// screen.
		if (first)
			showProgress();
		KKouApplication.getInstance().httpRequest(command, request, listener);
	}

	protected final void cancelCommand(ICommand command) {
		if (command != null)
			CommandQueueManager.getInstance().dequeueCommand(command);
	}

	@Override
	public void onSuccess(Response response) {
		// The flag and dialog are cleared before the response is checked, so a null response
		// cannot leave a request marked as pending.
		hideProgress();
		isFreshing = false;
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_COMMAND_LIST:
				if (response.getData() != null) {// 只判断了成功的时候
					PreferentialShopSearchResult result = (PreferentialShopSearchResult) response
							.getData();
					List<PreferentialShopEntry> list = result
							.getPreferentialShopEntries();
					// Entries are appended, while the facets are replaced by the latest page's. If
					// the entry list is null, nothing changes and updateData is not called.
					if (list != null) {
						nearbyEntries
								.addAll(result.getPreferentialShopEntries());
						shopClass1Facet.clear();
						sortFacet.clear();
						if (result.getSorts() != null)
							sortFacet.addAll(result.getSorts());
						if (result.getShopClass1Facet() != null)
							shopClass1Facet.addAll(result.getShopClass1Facet());
						// The new size becomes the start offset for the next addMoreData call.
						currentLoadedCount = nearbyEntries.size();
						isLastPage = result.isLastPage();
						updateData();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		isFreshing = false;
		currentLoadedCount = nearbyEntries.size();
		updateData();
		TextView no_records_layout = (TextView) findViewById(R.id.no_records_layout);
		if(currentLoadedCount < 1){
			if (response != null && response.getCode() == 404) {
				if(no_records_layout != null){
					no_records_layout.setVisibility(View.VISIBLE);
					no_records_layout.setText(R.string.no_records3);
				}
			} else {
				if(no_records_layout != null){
					no_records_layout.setVisibility(View.VISIBLE);
					no_records_layout.setText(R.string.no_records0);
				}
			}
		}else{
			if(no_records_layout != null){
				no_records_layout.setVisibility(View.GONE);
			}
			Toast.makeText(this, R.string.no_records4_toast, Toast.LENGTH_SHORT).show();
		}
	}

	protected void showProgress() {
		showDialog(DIALOG_ID_PROGRESS_DEFAULT);
	}

	protected void hideProgress() {
		// Called after every response, including page loads that never showed the dialog.
		try {
			removeDialog(DIALOG_ID_PROGRESS_DEFAULT);
		} catch (IllegalArgumentException e) {
			// dialog was never shown
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_ID_PROGRESS_DEFAULT:
			ProgressDialog dialogProgress = new ProgressDialog(this);
			dialogProgress.setMessage(getString(R.string.in_progress));
			dialogProgress.setCancelable(true);
			dialog = dialogProgress;

			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	};

	/**
	 * Called after each result or error, and when a first refresh clears the list.
	 */
	protected abstract void updateData();

	protected abstract void updateAddress(boolean showtoast);

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		if(((KKouApplication)getApplication()).getScreenManager() != null ){ 
			((KKouApplication)getApplication()).getScreenManager().toggleSlidingMenu();
		}
		return false;
	}
}
