/*
 * Home screen that shows advertisement pages, a grid of nearby-shop categories and a row of
 * shortcut links, all built from a homepage-info object. In onCreate it wires up views, starts the
 * backend service and sends app-version and city-update requests; it then records the launch time
 * and schedules a traffic-statistics upload. onResume first shows a cached or bundled copy of the
 * homepage info, then requests a fresh one. onSuccess dispatches each reply by its request id: new
 * homepage info redraws the screen and is cached again, and a version reply is handed to
 * HomeHandler, which may show an update dialog.
 */
package com.solrano.kkou;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.City;
import cn.synevel.smartphonegw.dto.other.AdvertisementImage;
import cn.synevel.smartphonegw.dto.other.HomepageInfo;
import cn.synevel.smartphonegw.dto.other.MobileDataStream;
import cn.synevel.smartphonegw.dto.other.MobileVersion;
import cn.synevel.smartphonegw.dto.other.NearbyShopClass;
import cn.synevel.smartphonegw.dto.other.ShortcutEntry;

import com.torvavia.common.statistics.TrafficStatisticsReport;
import com.torvavia.common.statistics.TrafficStatsHelper;
import com.torvavia.mvc.app.comand.AppVersionCommand;
import com.torvavia.mvc.app.comand.CitiesUpdateCommand;
import com.torvavia.mvc.app.comand.HomepageInfoCommand;
import com.torvavia.mvc.app.comand.StatisticCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.interest.InterestHomeNewActivity;
import com.solrano.kkou.model.Advertisement;
import com.solrano.kkou.nearby.NearbyListActivity;
import com.solrano.kkou.plazasales.ParkGuideActivity;
import com.solrano.kkou.plazasales.ParkMapActivity;
import com.solrano.kkou.plazasales.ParkMapDataManager;
import com.solrano.kkou.plazasales.PromotionActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.service.BackendService;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.APKUpdateUtil;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.JSONParserFactory;
import com.solrano.kkou.widget.AdViewPager;
import com.solrano.kkou.widget.AdViewPagerAdapter;
import com.solrano.kkou.widget.AdViewPagerIndicator;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Request ids given to each command; onSuccess matches response.getId() against them to choose
	 * how to handle the reply, so each must stay distinct.
	 */
	protected static final int HTTP_REQUEST_AD = 100;
	protected static final int HTTP_REQUEST_APP_VERSION = 200;
	protected static final int HTTP_REQUEST_UPDATE_CITY = 300;
	protected static final int HTTP_REQUEST_HOME_INFO = 400;
	protected static final int HTTP_REQUEST_TRAFFIC_STATISTICS = 500;

	/**
	 * Serves both as the target for version-check messages and as the main-thread handler for the
	 * delayed traffic upload in baseTasks.
	 */
	private HomeHandler mVersionChecker;
	/**
	 * 广告翻页控件
	 */
	private AdViewPager mAdViewPager;
	/**
	 * Set in checkAppVersion during onCreate; getHomeInfo and saveHomeInfo use it without a null
	 * check, so checkAppVersion must run before onResume.
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Previous launch time read from preferences, or -1 when none has been stored yet.
	 */
	private long lastLaunchAppTime;

	private AdViewPagerAdapter mAdAdapter;

	private AdViewPagerIndicator mIndicator;

	private HomepageInfo homePageInfo;
	private boolean guideShowed = false;
	/**
	 * Reports sent by the last traffic upload, kept so onSuccess can clear exactly those records
	 * once the server accepts them.
	 */
	private TrafficStatisticsReport [] trafficStatisticsPendingList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		mVersionChecker = new HomeHandler(this);
		startService(new Intent(this, BackendService.class));
		mAdViewPager = (AdViewPager) findViewById(R.id.adv_view_pager);

		mAdAdapter = new AdViewPagerAdapter(this);
		mAdViewPager.setAdapter(mAdAdapter);

		mIndicator = (AdViewPagerIndicator) findViewById(R.id.adv_pager_indicator);
		mAdViewPager.setAdViewPagerIndicator(mIndicator);
		
		initNavigate();
		initSearchComponent();
		
		checkAppVersion();
		updateCities();
		
		checkNetState();
		
		baseTasks();
	}
	
	/**
	 * Turns every pending traffic report into a MobileDataStream with its start and end times,
	 * operator type and mobile and Wi-Fi byte counts, then sends them under the ACTIVATE statistic
	 * command. With no pending reports the same command is still sent, but with an empty Request.
	 */
	private void sendTrafficStatisticsReport() {
		final TrafficStatsHelper helper = getKKApplication().getTrafficStatsHelper();
		trafficStatisticsPendingList = helper.queryTrafficStatisticsReportPendingSend();
		if (trafficStatisticsPendingList != null && trafficStatisticsPendingList.length > 0) {
			ArrayList<MobileDataStream> pendingList = new ArrayList<MobileDataStream>(
					trafficStatisticsPendingList.length);
			for (TrafficStatisticsReport report : trafficStatisticsPendingList) {
				MobileDataStream trafficDetail = new MobileDataStream();
				trafficDetail.setStartTime(new Date(report.getStartTime()));
				trafficDetail.setEndTime(new Date(report.getEndTime()));
				trafficDetail.setIspType(KKouApplication.NET_OPERATOR);
				trafficDetail.setMobileDownloadDataBytes(report.getMobileRxBytes());
				trafficDetail.setMobileUploadDataBytes(report.getMobileTxBytes());
				trafficDetail.setWifiDownloadDataBytes(report.getWifiRxBytes());
				trafficDetail.setWifiUploadDataBytes(report.getWifiTxBytes());
				pendingList.add(trafficDetail);
			}
			Request payload = new Request();
			payload.setData(pendingList);
			StatisticCommand statisticsCommand = new StatisticCommand(
					"ACTIVATE", getKKApplication().getCurrentCityId(), getKKApplication()
							.getLatLon(), null, getKKApplication().getChannel());
			statisticsCommand.setCommandId(HTTP_REQUEST_TRAFFIC_STATISTICS);

			httpRequest(statisticsCommand, payload, false);
		} else {
			StatisticCommand statisticsCommand = new StatisticCommand(
					"ACTIVATE", getKKApplication().getCurrentCityId(), getKKApplication()
							.getLatLon(), null, getKKApplication().getChannel());
			statisticsCommand.setCommandId(HTTP_REQUEST_TRAFFIC_STATISTICS);
			httpRequest(statisticsCommand, new Request(), false);
		}
	}

	/**
	 * Reads the stored launch time and then overwrites it with now, so -1 means this is the first
	 * launch, and only then is the sliding menu toggled. The traffic upload is delayed by 5000 ms
	 * on the handler, and WeChat registration runs on its own thread so it stays off the UI
	 * thread.
	 */
	private void baseTasks() {
		SharedPreferences sharePreferences = PreferenceManager.getDefaultSharedPreferences(this);
		lastLaunchAppTime = sharePreferences.getLong("last_login_time", -1);
		sharePreferences.edit().putLong("last_login_time", System.currentTimeMillis()).commit();
		if (lastLaunchAppTime == -1) {
			this.getKKApplication().getScreenManager().toggleSlidingMenu();
		}
		mVersionChecker.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendTrafficStatisticsReport();
			}
		}, 5000);
	    new Thread(new Runnable() {
			@Override
			public void run() {
		        SnsAccount.getInstance().registerWeiXin(getApplicationContext());
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// homePageInfo stays null only until info is first obtained: a cached or bundled copy is
		// drawn at once, and loadHomeinfo then asks for fresh data, which onSuccess draws over it.
		if (homePageInfo == null) {
			homePageInfo = getHomeInfo();
			if (homePageInfo != null) {
				updateHomeInfo();
			}
			loadHomeinfo(); // 获取主页信息
		}

		// The guard in checkToShowGuide limits the guide to the first resume of each activity
		// instance.
		checkToShowGuide();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Only warns with a toast; the requests started in onCreate are sent anyway.
	 */
	private void checkNetState() {
		if (!KKouApplication.isNetConnected(this)) {
			toast(this, getString(R.string.network_error));
		}
	}
	
	private void initNavigate() {
		findViewById(R.id.classic_channel_card).setOnClickListener(this);
		findViewById(R.id.classic_channel_promotion).setOnClickListener(this);
		findViewById(R.id.side_button_switch).setOnClickListener(this);
		
	}
	
	private void initSearchComponent() {
		findViewById(R.id.home_search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.this.startActivity(new Intent(HomeActivity.this, SearchActivity.class));
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// This button reaches the ScreenManager through getParent(), while the other buttons reach
		// it through the application.
		case R.id.side_button_switch:
			((ScreenManager)getParent()).toggleSlidingMenu();
			break;
		case R.id.classic_channel_promotion:
			// The static flags of the target screen are set before switching to it.
			PromotionActivity.IS_PROMOTION_PLAZA_MODE = false;
			PromotionActivity.PROMOTION_PLAZA_MODE_CHANGED = true;
			PromotionActivity.LAUNCH_FROM_HOME = true;
			getKKApplication().getScreenManager().switchToScreen(5);
			break;
		case R.id.classic_channel_card:
			InterestHomeNewActivity.LAUNCH_FROM_HOME = true;
			getKKApplication().getScreenManager().switchToScreen(7);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * A logged-in user, meaning a non-empty id, gets the four-argument command, which also carries
	 * the device id and user id; otherwise only the city id is sent. Both requests use this
	 * activity as the callback.
	 */
	private void loadHomeinfo() {
		String userId = getKKApplication().getUserInfo().getId();
		if(!TextUtils.isEmpty(userId)){
			httpRequest(new HomepageInfoCommand(getKKApplication().getCurrentCityId(), HTTP_REQUEST_HOME_INFO,KKouApplication.DEVICE_ID,userId),
					new Request(), this, true);
		}else{
			httpRequest(new HomepageInfoCommand(getKKApplication().getCurrentCityId(), HTTP_REQUEST_HOME_INFO), new Request(),
					this, true);
		}
	}

	private void checkAppVersion() {
		if (mSharedPreferences == null)
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// -1 when no decline time has been stored, so the check below always passes in that case.
		long lastDeclineTime = mSharedPreferences.getLong("last_decline_time", -1);
		long currentTime = System.currentTimeMillis();
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. The version request is skipped while less
		// than a day has passed since the stored decline time.
		if (currentTime - lastDeclineTime > 24 * 60 * 60 * 1000) {
			httpRequest(new AppVersionCommand(HTTP_REQUEST_APP_VERSION), new Request(), false);
		}
	}

	private void updateCities() {
		httpRequest(new CitiesUpdateCommand(HTTP_REQUEST_UPDATE_CITY), new Request(), false);
	}

	/**
	 * Ads are rebuilt only when the list is non-empty, so an empty ad list leaves the pager as it
	 * was. The category grid and shortcuts are refreshed either way.
	 */
	private void updateHomeInfo() {
		if (homePageInfo != null) {
			List<AdvertisementImage> adImgs = homePageInfo.getAdvertisementImages();
			if (adImgs != null && adImgs.size() > 0) {
				List<Advertisement> adList = new ArrayList<Advertisement>(3);
				for (AdvertisementImage item : adImgs) {
					Advertisement ad = new Advertisement();
					ad.setAlt(item.getAlt());
					ad.setImgPath(item.getImgPath());
					ad.setInfoLink(item.getInfoLink());
					adList.add(ad);
				}
				// With two or more ads the indicator is shown, and the ScreenManager gets the
				// pager's on-screen top and bottom, each shifted up by 48. With one ad it gets -1,
				// -1 and the indicator is hidden.
				if (adList.size() > 1) {
					Rect r = new Rect();
					mAdViewPager.getGlobalVisibleRect(r);
					getKKApplication().getScreenManager().setupSubviewAdvertisement(r.top - 48, r.bottom - 48);
					mIndicator.setVisibility(View.VISIBLE);
				} else {
					mIndicator.setVisibility(View.GONE);
					getKKApplication().getScreenManager().setupSubviewAdvertisement(-1, -1);
				}
				mAdAdapter.setImageLists(adList);
			}
			updatePreferentialShopCategory(homePageInfo.getNearbyShopClasses());
			updateShortcuts(homePageInfo.getShortcutEntries());
		}

	}
	
	/**
	 * Always builds two rows of three slots, so only the first six categories can show. Slots past
	 * the end of the list are made INVISIBLE so the columns keep their places. For example, with 4
	 * categories the first row is full, the second row shows index 3, and indexes 4 and 5 are
	 * hidden. A null or empty list leaves the old grid untouched.
	 */
	private void updatePreferentialShopCategory(List<NearbyShopClass> categories) {
		if (categories != null && categories.size() > 0) {
			LinearLayout categoryContainer = (LinearLayout) findViewById(R.id.preferential_shop_category_container);
			LayoutInflater mInflater = LayoutInflater.from(this);
			categoryContainer.removeAllViews();

			View rowView = null;
			int length = categories.size();
			for (int index = 0; index < 2; index++) {

				rowView = mInflater.inflate(R.layout.home_preferential_row, null);

				for (int i = 0; i < 3; i++) {
					RelativeLayout itemLayout = null;
					ImageView itemIcon = null;
					TextView itemName = null, itemNum = null;
					int tmpIndex = 0;
					// Row-major slot index: for index 1 and i 2, slot 5.
					tmpIndex = index * 3 + i;

					switch (i) {
					case 0:

						itemLayout = (RelativeLayout) rowView.findViewById(R.id.column_1);
						itemIcon = (ImageView) rowView.findViewById(R.id.column_1_icon);
						itemName = (TextView) rowView.findViewById(R.id.column_1_text);
						itemNum = (TextView) rowView.findViewById(R.id.column_1_num);
						break;
					case 1:
						itemLayout = (RelativeLayout) rowView.findViewById(R.id.column_2);
						itemIcon = (ImageView) rowView.findViewById(R.id.column_2_icon);
						itemName = (TextView) rowView.findViewById(R.id.column_2_text);
						itemNum = (TextView) rowView.findViewById(R.id.column_2_num);
						break;
					default:
						itemLayout = (RelativeLayout) rowView.findViewById(R.id.column_3);
						itemIcon = (ImageView) rowView.findViewById(R.id.column_3_icon);
						itemName = (TextView) rowView.findViewById(R.id.column_3_text);
						itemNum = (TextView) rowView.findViewById(R.id.column_3_num);
						break;
					}
					NearbyShopClass tmpCate;
					if (tmpIndex > length - 1) {
						tmpCate = null;
					} else {
						tmpCate = categories.get(tmpIndex);
					}
					if (tmpCate == null) {
						itemLayout.setVisibility(View.INVISIBLE);
					} else {
						// Background colour is expected as two hex values separated by a comma,
						// normal then pressed, each prefixed with "#" for Color.parseColor. Any
						// other shape leaves the default background and adds no touch listener, so
						// that category cannot be tapped.
						String rgb = tmpCate.getBackgroundColorRgb();
						if (!TextUtils.isEmpty(rgb)) {
							String[] rgbBg = rgb.split(",");
							if (rgbBg != null && rgbBg.length == 2) {
								final int colorNormal = Color.parseColor("#" + rgbBg[0]);
								final int colorPressed = Color.parseColor("#" + rgbBg[1]);
								itemLayout.setBackgroundColor(colorNormal);
								final NearbyShopClass nsc = tmpCate;
								itemLayout.setOnTouchListener(new View.OnTouchListener() {
									@Override
									public boolean onTouch(View view, MotionEvent event) {
										switch(event.getAction()){
										case MotionEvent.ACTION_DOWN:
											view.setBackgroundColor(colorPressed);
											break;
										// Opens the category and then falls through, so the normal
										// colour is restored after a release just as after a
										// cancel.
										case MotionEvent.ACTION_UP:
											openNearbyList(nsc);
										case MotionEvent.ACTION_CANCEL:
										case MotionEvent.ACTION_OUTSIDE:
											view.setBackgroundColor(colorNormal);
											break;
										}
										return false;
									}									
								});
							}
						}
						downloadImage(itemIcon, tmpCate.getMobileIconPath(), -1);
						itemName.setText(tmpCate.getName());
						itemNum.setText(getString(R.string.shop_num, tmpCate.getCount()));
					}
				}
				categoryContainer.addView(rowView);
			}
		}
	}
	
	private void openNearbyList(NearbyShopClass category) {
		NearbyListActivity.LAUNCH_FROM_HOME = true;
		getKKApplication().getScreenManager().openNearbyFromCategorySepecified(category);
	}

	/**
	 * Unlike the category grid, this always clears the container first and hides the whole
	 * hot-link row when there are no shortcuts.
	 */
	private void updateShortcuts(List<ShortcutEntry> shortCuts) {
		LinearLayout shortcutContainer = (LinearLayout) findViewById(R.id.hot_link_container);
		shortcutContainer.removeAllViews();
		if (shortCuts != null && shortCuts.size() > 0) {
			findViewById(R.id.hot_link_row).setVisibility(View.VISIBLE);
			LayoutInflater mInflater = LayoutInflater.from(this);

			View rowview;
			int length = shortCuts.size();
			// Ceiling of length / 3: 7 shortcuts give 2 + 1 = 3 rows, and the last row shows one
			// link with two hidden slots.
			int maxRowNumber = length / 3 + ((length % 3 == 0) ? 0 : 1);
			for (int index = 0; index < maxRowNumber; index++) {

				rowview = mInflater.inflate(R.layout.home_shotcut_row, null);

				for (int i = 0; i < 3; i++) {
					RelativeLayout itemLayout = null;
					ImageView itemIcon = null;
					TextView itemText = null;

					int tmpIndex = 0;
					tmpIndex = index * 3 + i;

					switch (i) {
					case 0:
						itemLayout = (RelativeLayout) rowview.findViewById(R.id.link_0);
						itemIcon = (ImageView) rowview.findViewById(R.id.link_0_icon);
						itemText = (TextView) rowview.findViewById(R.id.link_0_text);
						break;
					case 1:
						itemLayout = (RelativeLayout) rowview.findViewById(R.id.link_1);
						itemIcon = (ImageView) rowview.findViewById(R.id.link_1_icon);
						itemText = (TextView) rowview.findViewById(R.id.link_1_text);
						break;
					default:
						itemLayout = (RelativeLayout) rowview.findViewById(R.id.link_2);
						itemIcon = (ImageView) rowview.findViewById(R.id.link_2_icon);
						itemText = (TextView) rowview.findViewById(R.id.link_2_text);
						break;
					}
					ShortcutEntry tmpCate;
					if (tmpIndex > shortCuts.size() - 1) {
						tmpCate = null;
					} else {
						tmpCate = shortCuts.get(tmpIndex);
					}
					if (tmpCate == null) {
						itemLayout.setVisibility(View.INVISIBLE);
					} else {
						final ShortcutEntry entry = tmpCate;
						// Each slot captures its own final entry, so a tap opens that entry's name
						// and target URL through the pager adapter's link handling.
						itemLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								AdViewPagerAdapter.gotoLinkedPage(HomeActivity.this, entry.getName(),
										entry.getTargetUrl());
							}							
						});
						downloadImage(itemIcon, tmpCate.getMobileIconPath());
						itemText.setText(tmpCate.getName());
					}
				}
				shortcutContainer.addView(rowview);
			}
		} else {
			findViewById(R.id.hot_link_row).setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the map data off the UI thread and then picks the next screen on that same worker
	 * thread; the progress shown here is hidden in gotoParkMapIfHasRecord.
	 */
	private void readParkMapData(final long plazaId) {
		showProgress();
		new Thread(new Runnable() {

			@Override
			public void run() {
				ParkMapDataManager.getInstance().readPlazaMapDataByPlaza(HomeActivity.this, plazaId);
				gotoParkMapIfHasRecord(plazaId);
			}
		}).start();

	}

	private void gotoParkMapIfHasRecord(long plazaId) {
		// With no saved trip record for this plaza the guide screen opens; otherwise the map
		// opens. Both get the same plaza id and name extras.
		if (KKouDatabase.getInstance(this).queryParkTripRecord(plazaId) == null) {
			Intent intent = new Intent(this, ParkGuideActivity.class);
			intent.putExtra("com.solrano.kkou.plaza_branch_id", plazaId);
			intent.putExtra("com.solrano.kkou.map_plaza", "茂业百货");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ParkMapActivity.class);
			intent.putExtra("com.solrano.kkou.plaza_branch_id", plazaId);
			intent.putExtra("com.solrano.kkou.map_plaza", "茂业百货");
			startActivity(intent);
		}
		hideProgress();
	}

	@Override
	public void onBackPressed() {
		// Handed to the ScreenManager, so this activity does not finish itself on back.
		getKKApplication().getScreenManager().onBackPressed();
	}
	
	@Override
	public void onError(Response response) {
		// Failures are ignored apart from hiding progress, so the cached or default content stays
		// on screen and pending traffic reports stay queued.
		hideProgress();
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		if(response != null){
			switch (response.getId()) {
			case HTTP_REQUEST_APP_VERSION:
				// Forwarded as message 0 so HomeHandler can compare versions through its weak
				// reference.
				if(response.getData() != null && response.getData() instanceof MobileVersion){
					mVersionChecker.sendMessage(mVersionChecker.obtainMessage(0, response.getData())); 
				}
				
				break;
			case HTTP_REQUEST_UPDATE_CITY:
				if (response.getData() != null) {
					@SuppressWarnings("unchecked")
					List<City> citiesList = (List<City>) response.getData();
					KKouDatabase.getInstance(this).insertCities(citiesList);
				}
				break;
			case HTTP_REQUEST_HOME_INFO:// 主页信息
				if(response.getData() != null){
					// Redrawn on the UI thread, then written to preferences on a worker thread so
					// the JSON serialisation and commit do not block it.
					homePageInfo = (HomepageInfo)response.getData();
					updateHomeInfo();
					new Thread(new Runnable() {
						@Override
						public void run() {
							saveHomeInfo(homePageInfo);
						}
					}).start();
				}
				break;
			case HTTP_REQUEST_TRAFFIC_STATISTICS:
				KKouDatabase db = KKouDatabase.getInstance(this);
				// Deletes the reports that were just sent; sendTrafficStatisticsReport fills this
				// list again on its next run.
				db.clearTrafficStats(trafficStatisticsPendingList);
				trafficStatisticsPendingList = null;
				break;
			default:
				break;
			}
		}
	}
	
	private void saveHomeInfo(HomepageInfo homeInfo) {
		// Stored as JSON under "home info", the key getHomeInfo reads.
		String str = JSONParserFactory.getJSONParser().toJSONString(homeInfo);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("home info", str);
		editor.commit();
	}

	/**
	 * Prefers the JSON cached by saveHomeInfo. When none exists, the bundled raw resource is read
	 * in one buffer sized by available() and decoded as UTF-8. Any read error is printed and
	 * leaves the result null, which onResume treats as having nothing to show yet.
	 */
	private HomepageInfo getHomeInfo() {
		String string = mSharedPreferences.getString("home info", "");
		HomepageInfo info = null;
		if (!TextUtils.isEmpty(string)) {
			info = JSONParserFactory.getJSONParser().parser(string, HomepageInfo.class);
		} else {
			InputStream in;
			try {
				// fall back to the bundled default home info
				in = getResources().openRawResource(R.raw.homeinfo_default);
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				string = EncodingUtils.getString(buffer, "UTF-8");
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(string)) {
				info = JSONParserFactory.getJSONParser().parser(string, HomepageInfo.class);
			}
		}
		return info;
	}
	
	private void checkToShowGuide() {
		if (!guideShowed) {
			guideShowed = true;
			// The guide is posted 400 ms later on a handler for the current thread rather than
			// shown at once.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DialogUtils.showGuidePage(HomeActivity.this, 0, R.id.outter_layout);
				}
			}, 400);
		}
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a destroyed activity alive;
	 * messages that arrive after it is collected are dropped. Message 0 carries a MobileVersion,
	 * and message 2 shows a download-failure toast.
	 */
	static class HomeHandler extends Handler {
		WeakReference<HomeActivity> homeActivityWR = null;

		HomeHandler(HomeActivity homeActivity) {
			homeActivityWR = new WeakReference<HomeActivity>(homeActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (homeActivityWR != null) {
				final HomeActivity activity = homeActivityWR.get();
				if (activity != null) {
					switch (msg.what) {
					case 0: // check app version
						final MobileVersion mobileVersion = (MobileVersion) msg.obj;
						try {
							Long version = mobileVersion.getVersion();
							final String downloadUrl = mobileVersion.getLink();
							int localVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
							// An update dialog appears only if the server version is higher than
							// the installed versionCode and a download link is present. This
							// handler is passed to the dialog so it can post messages back here.
							if (localVersion < version && !TextUtils.isEmpty(downloadUrl)) {
								APKUpdateUtil.showUpdataDialog(activity, this, mobileVersion.getContent(), downloadUrl);
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						Toast.makeText(activity, R.string.download_version_failed, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		}
	}

	
}
