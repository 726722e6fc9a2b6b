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

/**
 * 广告周边列表的基类: the twin of NearbyBaseActivity for the shop list an advertisement links to
 * (NearbyADListActivity and its map, NearbyADMapActivity).
 * 
 * The state is static, as in NearbyBaseActivity, so the AD list and the AD map share one
 * command, one parameter set and one result list. It is not NearbyBaseActivity's state: that
 * belongs to the nearby tab, which stays alive in ScreenManager while an ad list is open.
 * 
 * The ad's URL drives the command: NearbyADListActivity creates it from adUrl in onCreate, and a
 * refresh that replaces a running request builds it from adUrl again. onCreate makes no
 * command, so the AD map keeps the list's.
 */
public abstract class NearbyADBaseActivity extends Activity implements
		IResponseListener {
	public static final String TAG = "NearbyADBaseActivity";
	private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526146;
	protected static final int HTTP_REQUEST_COMMAND_LIST = 1;

	/** 广告链接(相对地址)与标题 */
	protected String adUrl;
	protected String adTitle;

	protected String presetClassName;
	protected long presetShopClass1Id;
	protected long presetShopClass2Id;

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
	protected static boolean isFreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mNearbyListParams.setCityId(getKKApplication().getCurrentCityId());
		initParams();
	}

	/**
	 * A class preset is taken only from extras that carry it; an ad's intent carries none.
	 */
	private void initParams() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			presetClassName = bundle.getString("name");
			presetShopClass1Id = bundle.getLong("shopClass1Id");
			presetShopClass2Id = bundle.getLong("shopClass2Id");
			if (bundle.containsKey("shopClass1Id")) {
				mNearbyListParams.setShopClass1Id(String.valueOf(presetShopClass1Id));
			}
			if (bundle.containsKey("shopClass2Id")) {
				mNearbyListParams.setShopClass2Id(String.valueOf(presetShopClass2Id));
			}
		}
	}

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
			// 位置或地址变化
			if ("android.intent.action.location_updated".equals(intent
					.getAction())) {
				updateAddress(true);
			}
		}

	};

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
	 * A refresh cancels any running request and issues a new command for the ad's URL, while a
	 * load-more that arrives during a request is dropped. isFirst decides whether the progress
	 * dialog shows and whether the view is redrawn right after the list is cleared.
	 */
	public void refreshData(boolean isRefresh, boolean isFirst) {
		if (isRefresh && isFreshing) {
			cancelCommand(mCommand);
			mCommand = new NearbyListCommand(adUrl, HTTP_REQUEST_COMMAND_LIST);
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
		hideProgress();
		isFreshing = false;
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_COMMAND_LIST:
				if (response.getData() != null) {
					PreferentialShopSearchResult result = (PreferentialShopSearchResult) response
							.getData();
					List<PreferentialShopEntry> list = result
							.getPreferentialShopEntries();
					if (list != null) {
						nearbyEntries.addAll(list);
						shopClass1Facet.clear();
						sortFacet.clear();
						if (result.getSorts() != null)
							sortFacet.addAll(result.getSorts());
						if (result.getShopClass1Facet() != null)
							shopClass1Facet.addAll(result.getShopClass1Facet());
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

	/**
	 * Rows already loaded are kept. An empty list shows a message chosen by the 404 code, and a
	 * non-empty list only gets a toast.
	 */
	@Override
	public void onError(Response response) {
		hideProgress();
		isFreshing = false;
		currentLoadedCount = nearbyEntries.size();
		updateData();
		TextView no_records_layout = (TextView) findViewById(R.id.no_records_layout);
		if (currentLoadedCount < 1) {
			if (no_records_layout != null) {
				no_records_layout.setVisibility(View.VISIBLE);
				no_records_layout.setText(response != null && response.getCode() == 404
						? R.string.no_records3 : R.string.no_records0);
			}
		} else {
			if (no_records_layout != null) {
				no_records_layout.setVisibility(View.GONE);
			}
			Toast.makeText(this, R.string.no_records4_toast, Toast.LENGTH_SHORT).show();
		}
	}

	protected void showProgress() {
		showDialog(DIALOG_ID_PROGRESS_DEFAULT);
	}

	protected void hideProgress() {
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
	}

	protected abstract void updateData();

	protected abstract void updateAddress(boolean showtoast);

	/**
	 * The menu key toggles the sliding menu instead of opening the options menu.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (getKKApplication().getScreenManager() != null) {
			getKKApplication().getScreenManager().toggleSlidingMenu();
		}
		return false;
	}
}
