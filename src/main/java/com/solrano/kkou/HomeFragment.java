/*
 * Home screen fragment that starts three jobs as soon as it is created and then reacts to their
 * results in onSuccess. It checks for an app update, throttled to once a day after the user
 * declines one, requests the city list and warns if the device is offline. Each request carries
 * one of the HTTP_REQUEST_* ids, and onSuccess switches on response.getId() to route the result:
 * an image list goes to the flipper adapter and indicator, a version record goes to HomeHandler
 * and a city list goes into the local database.
 */
package com.solrano.kkou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.City;
import cn.synevel.smartphonegw.dto.other.MobileVersion;

import com.torvavia.mvc.app.comand.AdvertisementCommand;
import com.torvavia.mvc.app.comand.AppVersionCommand;
import com.torvavia.mvc.app.comand.CitiesUpdateCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseFragment;
import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.adapter.HomeAdvertismentAdapter;
import com.solrano.kkou.utils.APKUpdateUtil;
import com.solrano.kkou.widget.FlowFlipperIndicator;
import com.solrano.kkou.widget.FlowFlipperView;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request ids that onSuccess matches against response.getId(), so each must stay distinct.
	 */
	protected static final int HTTP_REQUEST_AD = 100;

	protected static final int HTTP_REQUEST_APP_VERSION = 200;

	protected static final int HTTP_REQUEST_UPDATE_CITY = 300;

	private EditText searchEditText;

	private FlowFlipperView mFlowFlipperView;

	private FlowFlipperIndicator mFlowFlipperIndicator;

	private HomeAdvertismentAdapter mAdapter;

	private HomeHandler mVersionChecker;

	/**
	 * Obtained lazily in checkAppVersion, which reads the stored last_decline_time from it.
	 */
	private SharedPreferences mSharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before any request whose result is forwarded to it, so it is
		// created first.
		mVersionChecker = new HomeHandler(this);
		checkAppVersion();
		updateCities();
		checkNetState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 检测网络 弹出提示
	 * 
	 */
	private void checkNetState() {
		// This only warns; the requests started in onCreate are issued whether or not the device
		// is connected.
		if (!KKouApplication.isNetConnected(getActivity())) {
			toast(getActivity(), getString(R.string.network_error));
		}
	}

	private void initNavigate(View container) {
	}

	private void initSearchComponent(View container) {

		searchEditText = (EditText) container.findViewById(R.id.editText);
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});

	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * 下载广告
	 */
	private void loadAdvertisement() {
		Request request = new Request();
		httpRequest(new AdvertisementCommand("HOMEPAGE_TOP",HTTP_REQUEST_AD),request, this, false);
	}

	/**
	 * 获取版本信息，并检测版本更新
	 */
	private void checkAppVersion() {
		if (mSharedPreferences == null) {
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		}
		// A missing key yields -1, so the difference below is larger than a day and the first
		// launch always asks the server.
		long lastDeclineTime = mSharedPreferences.getLong("last_decline_time", -1);
		long currentTime = System.currentTimeMillis();
		// 24*60*60*1000 = 86,400,000 ms; for example, a decline stored 20 hours ago gives
		// 72,000,000 ms, and the request is skipped.
		if ((currentTime - lastDeclineTime) > 24 * 60 * 60 * 1000) {
			// 如果距离上次用户取消弹窗大于1天,则再次弹出软件更新弹窗
			httpRequest(new AppVersionCommand(HTTP_REQUEST_APP_VERSION), new Request(), false);
		}
	}

	/**
	 * Static, with a weak reference, so pending messages do not keep the fragment alive; a message
	 * is ignored once the fragment is collected or detached from its activity.
	 */
	static class HomeHandler extends Handler {
		WeakReference<HomeFragment> homeActivityWR = null;

		HomeHandler(HomeFragment homeActivity) {
			homeActivityWR = new WeakReference<HomeFragment>(homeActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (homeActivityWR != null) {
				HomeFragment activity = homeActivityWR.get();
				if (activity != null && activity.getActivity() != null) {
					switch (msg.what) {
					case 0:
						MobileVersion mobileVersion = (MobileVersion) msg.obj;
						try {
							Long version = mobileVersion.getVersion();
							String downloadUrl = mobileVersion.getLink();
							int localVersion = activity.getActivity().getPackageManager().getPackageInfo(activity.getActivity().getPackageName(), 0).versionCode;

							// The int versionCode is widened and compared with the server's Long;
							// for example, local 12 and server 13 with a non-empty link shows the
							// dialog, while equal versions or an empty link do nothing.
							if (localVersion < version && !TextUtils.isEmpty(downloadUrl)) {
								APKUpdateUtil.showUpdataDialog(activity.getActivity(), this, mobileVersion.getContent(), downloadUrl);
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						break;
					// Message 2 reports a failed download with a short toast.
					case 2:
						Toast.makeText(activity.getActivity(), R.string.download_version_failed, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			}
		}

	}

	/**
	 * 更新城市列表
	 */
	private void updateCities() {
		httpRequest(new CitiesUpdateCommand(HTTP_REQUEST_UPDATE_CITY), new Request(), false);
	}

	public void onBackPressed() {
		// Back navigation is handled by the screen manager that the application holds.
		getKKApplication().getScreenManager().onBackPressed();
	}

	@Override
	public void onError(Response response) {
		// A failure only dismisses the progress indicator; nothing is retried.
		hideProgress();
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_AD:
				if (response.getData() != null) {
					Object imagesList = response.getData();
					if (imagesList != null && imagesList instanceof List) {
						// 指示圆点隐藏
						if (((List) imagesList).size() > 1) {
							mFlowFlipperIndicator.setVisibility(View.VISIBLE);
						} else {
							mFlowFlipperIndicator.setVisibility(View.GONE);
						}
						mAdapter.setImageLists((List) imagesList);
					}
				}
				break;
			case HTTP_REQUEST_APP_VERSION:
				if (response.getData() != null && response.getData() instanceof MobileVersion) {
					// The result is posted to the handler as message 0, so the version check runs
					// only after HomeHandler has confirmed that the fragment is still attached.
					mVersionChecker.sendMessage(mVersionChecker.obtainMessage(0, response.getData()));
				}
				break;
			case HTTP_REQUEST_UPDATE_CITY:
				if (response.getData() != null) {
					// Unchecked cast: for this id the data is taken to be a list of City.
					List<City> citiesList = (List<City>) response.getData();
					KKouDatabase.getInstance(getActivity()).insertCities(citiesList);
				}
				break;
			default:
				break;
			}
		}
	}


}
