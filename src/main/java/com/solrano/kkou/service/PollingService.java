/*
 * Polls a server for notifications at fixed times of day and posts the results as Android
 * notifications. Each run optionally polls first, then uses AlarmManager to schedule the next run
 * at the next listed time, plus up to a minute of random jitter. A poll close to a listed system
 * time asks for system notifications, even with no user logged in. Any other poll asks for the
 * user's brand, plaza and interest subscriptions, and only when a user id exists. The server's
 * last time from each response is stored in shared preferences and sent back as the starting point
 * of the next poll of the same kind.
 */
package com.solrano.kkou.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfBrand;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfInterestActivity;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfPlaza;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationResponse;
import cn.synevel.smartphonegw.dto.user.SystemNotification;

import com.torvavia.mvc.app.comand.MyNotificationCommand;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.BrowserActivity;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.apply.CardApplyActivity;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.coupon.CouponListActivity;
import com.solrano.kkou.ernie.ErnieActivity;
import com.solrano.kkou.groupon.GrouponListActivity;
import com.solrano.kkou.interest.ShopInterestActivity;
import com.solrano.kkou.model.PollingNotificationParams;
import com.solrano.kkou.model.SubscribeNotificationLocal;
import com.solrano.kkou.nearby.NearbyADListActivity;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.plazasales.PromotionDetailActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PollingService extends IntentService {
	/**
	 * Assigned at the start of onHandleIntent; the polling-time helpers and the response handler
	 * read it, so they rely on that assignment having happened.
	 */
	private SharedPreferences mSharedPreferences;
	
	public static final String TAG = "PollingService";
	
	/**
	 * Delay to the next listed polling time, as last computed by setNextAlarm, before the jitter
	 * is added.
	 */
	private long subscriptionDelayPolling = -1;
	
	/**
	 * Assigned in onHandleIntent, so setNextAlarm only works once a run has started.
	 */
	private AlarmManager alarmManager;

	public PollingService() {
		super("PollingIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The alarm set by setNextAlarm carries no extra, so both alarm runs and null intents fall
		// back to true and poll.
		boolean pollingImmediately = true;
		if (null != intent) {
			// 通过intent标记位来判断是否立刻poll
			pollingImmediately = intent.getBooleanExtra("pollingImmediately",
					true);
		}

		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// when create the polling
		// it imediately notify the sever
		// and then set the next alarm
		if (pollingImmediately) {
			// poll immediately
			pollingSubscriptionNotification();
		}

		// set the next polling task
		setNextAlarm();

	}

	/**
	 * Schedules the next run: the delay to the next listed time, plus 0 to 59,999 ms of random
	 * jitter, as a wake-up alarm on wall-clock time.
	 */
	public void setNextAlarm() {
		subscriptionDelayPolling = calculateSubscriptionDelayPolling();

		// addition a time delay in 60 seconds
		Random rd = new Random(System.currentTimeMillis());
		int deltaMS = rd.nextInt(60 * 1000);
		long delay = subscriptionDelayPolling + deltaMS;

		Intent intent = new Intent(this, PollingService.class);
		// Request code 0 with a plain intent for this service, so cancel below clears any alarm
		// still pending before the new one is set.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);

		alarmManager.cancel(pendingIntent);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ delay, pendingIntent);

		// for debugg --- convert the millisecond to hours minutes 
		int hours = (int) (delay / (1000 * 60 * 60));
		// Example: a delay of 3,723,500 ms gives 1 hour, 2 minutes and 3 seconds; the leftover 500
		// ms are dropped by the integer division.
		int minutes = (int) (delay % (1000 * 60 * 60) / (1000 * 60));
		int seconds = (int) ((delay - hours * 60 * 60 * 1000 - minutes * 60
				* 1000) / 1000);

		String logInfo = "\n" + "The detecting task will be called after "
				+ hours + " hours" + " and " + minutes + " minutes" + " and "
				+ seconds + " seconds";
		Log.i(TAG, logInfo);
	}

	/**
	 * Walks the rows of Config.TIME_OF_DAY_POLLING, read as hour and minute, from today onward and
	 * returns the milliseconds until the first one still in the future. Example: rows 08:00 and
	 * 20:00 at 21:00 put both of today's times in the past, so the index wraps, deltaDay becomes
	 * 1, and the result is the 11 hours to tomorrow's 08:00.
	 */
	public static long calculateSubscriptionDelayPolling() {

		long current = System.currentTimeMillis();

		int deltaDay = 0;
		int deltaYear = 0;

		// poll on several time each day
		for (int i = 0; true; i++) {

			// A fresh Calendar each pass starts from now; the fields set below then move it to the
			// candidate day and time, while milliseconds keep their current value.
			Calendar cal = Calendar.getInstance();
			int curDay = cal.get(Calendar.DAY_OF_YEAR);
			int curYear = cal.get(Calendar.YEAR);

			// travel form today to next year
			cal.set(Calendar.YEAR, curYear + deltaYear);
			cal.set(Calendar.DAY_OF_YEAR, curDay + deltaDay);
			cal.set(Calendar.HOUR_OF_DAY, Config.TIME_OF_DAY_POLLING[i][0]);
			cal.set(Calendar.MINUTE, Config.TIME_OF_DAY_POLLING[i][1]);
			cal.set(Calendar.SECOND, 0);

			long specified = cal.getTimeInMillis();

			// if current than specified then set specified as delayed
			if (current < specified) {
				return specified - current;
			}

			// to next specified time point
			if (i + 1 >= Config.TIME_OF_DAY_POLLING.length) {
				// Set to -1 because the loop's i++ brings it back to 0, the first row of the next
				// day.
				i = -1;
				deltaDay++;

				// Past the largest day-of-year the calendar allows, the search moves to the same
				// day of year in the following year.
				if (curDay + deltaDay > cal
						.getMaximum(Calendar.DAY_OF_YEAR)) {
					deltaYear++;
					deltaDay = 0;
				}
			}

		}

	}

	/**
	 * Picks the poll kind first because the saved last time and the request tag both depend on it;
	 * the tag later tells the response handler which kind answered.
	 */
	private void pollingSubscriptionNotification() {

		// 判断是否要查询系统通知SystemNotification
		boolean isSystemNotification = isSystemNotificationTime();
		long lastPollingTime = getLastPollingTime(isSystemNotification);
		String userId = KKouApplication.getInstance().getUserInfo().getId();

		Log.i(TAG, "POLLING isSystemNotification:" + isSystemNotification);

		PollingNotificationParams params = new PollingNotificationParams();
		params.setLastTime(lastPollingTime);

		// 如果是系统通知,则不管用户是否登录都要去查询
		// 但是如果用户没有登录，则userId为空,所以需要传一个0或者-1
		if (isSystemNotification) {
			if (TextUtils.isEmpty(userId)) {
				// The system last-time key does not include the user id, so replacing the id here
				// does not change the key already read.
				userId = "-1";
			}
			params.setType("S");
			KKouApplication.getInstance().httpRequest(
					new MyNotificationCommand(userId),
					new Request("System Noti", params), responseListener);
		} else if (!TextUtils.isEmpty(userId)) {
			// 如果需要查询的MyNotification,则需要用户登录,否则不必去查询
			KKouApplication.getInstance().httpRequest(
					new MyNotificationCommand(userId),
					new Request("Subscription Noti", params), responseListener);
		}

	}

	/**
	 * Only onSuccess saves a last time; after an error the next poll sends the same last time
	 * again.
	 */
	IResponseListener responseListener = new IResponseListener() {
		@Override
		public void onSuccess(Response response) {
			handSubscriptionNotificationResponse(response);

			Log.i(TAG, "notifications comes");
		}

		@Override
		public void onError(Response response) {

			Log.i(TAG, "no notification yet");
		}
	};
	

	/**
	 * Returns true when now lies within 70 seconds, either side, of any listed system time today.
	 * Example: for 12:00 at 12:00:45 the gap is 45 s, so the answer is true. The window is wider
	 * than the jitter of up to 60 s added in setNextAlarm, so an alarm aimed at a listed time that
	 * is also a system time still falls inside it.
	 */
	private boolean isSystemNotificationTime() {
		boolean result = true;
		long currentTime = System.currentTimeMillis();
		int[][] time = Config.TIME_OF_DAY_POLLING_SYSTEM;

		// 检测当前时间是否在time表中的时间点
		// 并且与该时间点的差值要小于70秒
		for (int i = 0; i < time.length; i++) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, time[i][0]);
			cal.set(Calendar.MINUTE, time[i][1]);
			cal.set(Calendar.SECOND, 0);
			if (Math.abs(cal.getTimeInMillis() - currentTime) < 70 * 1000) {
				return result;
			}
		}

		result = false;

		return result;
	}

	/**
	 * Ignores null responses and null data. It saves the last time after either branch, storing -1
	 * when the server sends no date.
	 */
	private void handSubscriptionNotificationResponse(Response response) {
		if (null != response && null != response.getData()) {
			SubscribeNotificationResponse nResponse = (SubscribeNotificationResponse) response
					.getData();
			
			List<SystemNotification> systemNotiList = nResponse.getSystemNotifications();
			Date date = nResponse.getLastTime();
			
			// The answer to a system poll, or a response holding system notifications, skips the brand,
			// plaza and interest lists in the same response.
			boolean isSystemNotification = "System Noti".equals(response.getTag())
					|| (systemNotiList != null && systemNotiList.size() > 0);
			if (isSystemNotification) { //处理系统通知
				handSystemNotification(systemNotiList);
			} else {
				handSubscriptionNotification(nResponse);
			}
			
			//保存每次轮询的时间
			saveLastPollingTime(isSystemNotification,date == null ? -1L : date.getTime());
		}
	}

	//通知订阅 -- 用户品牌/广场/兴趣活动
	private void handSubscriptionNotification(SubscribeNotificationResponse response) {
		// Builds the list in a fixed order: brands, then plazas, then interest activities. Null
		// lists count as zero.
		ArrayList<SubscribeNotificationLocal> notiList = new ArrayList<SubscribeNotificationLocal>();
		List<SubscribeNotificationOfBrand> brandList = response.getSubscribeNotificationOfBrands();
		List<SubscribeNotificationOfPlaza> plazaList = response.getSubscribeNotificationOfPlazas();
		List<SubscribeNotificationOfInterestActivity> interestList = response.getSubscribeNotificationOfInterestActivities();
		
		int interestCount = interestList == null ? 0 : interestList.size();
		int brandCount =  brandList == null ? 0 : brandList.size();
		int plazaCount =  plazaList == null ? 0 : plazaList.size();
		
		if (brandCount > 0) {
			for (SubscribeNotificationOfBrand item : brandList) {
				notiList.add(new SubscribeNotificationLocal(item));
			}
		}
		
		if (plazaCount > 0) {
			for (SubscribeNotificationOfPlaza item : plazaList) {
				notiList.add(new SubscribeNotificationLocal(item));
			}
		}
		
		if (interestCount > 0) {
			for (SubscribeNotificationOfInterestActivity item : interestList) {
				notiList.add(new SubscribeNotificationLocal(item));
			}
		}
		
		//存入数据库
		KKouDatabase.getInstance(this).insertMyNotification(notiList);
		
		//发出广播,通知数据更新
		Intent intent = new Intent();
		intent.setAction("android.intent.action.notification_list_updated");
		sendBroadcast(intent);
		
		//通知提示
		String tipsTitle = getString(R.string.notification_title);
		String tipsContent;
		// More than one item gives a summary of counts, exactly one item shows its own title, and
		// none shows nothing.
		if(notiList.size()>1){
			tipsContent = getNotificationTips(interestCount, plazaCount,brandCount);
		}else if(notiList.size()==1){
			tipsContent = notiList.get(0).getTitle();
		}else{
			return;
		}
		// "Subscriptions" opens ScreenManager with home_enter_page set to 2.
		Intent intentToPending = getIntent(this, "Subscriptions");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intentToPending, PendingIntent.FLAG_UPDATE_CURRENT);
		showSubscriptionNotification(tipsTitle, tipsContent,pendingIntent);
		
	}
	
	//通知订阅 -- 系统通知
	private void handSystemNotification(List<SystemNotification> systemNotiList) {
		// Only the first system notification in the list is shown; any others are dropped.
		int count = systemNotiList == null ? 0 : systemNotiList.size();
		
		if (count > 0) {
			SystemNotification sNotification = systemNotiList.get(0);
			String title = sNotification.getTitle();
			String content = sNotification.getPushContent();
			String targetUrl = sNotification.getTargetPage();
			showSubscriptionNotification(title, content, fetchTargetPage(this,title,targetUrl));
			
		}
	}

	/**
	 * Builds the pending intent for a system notification target.
	 *
	 * @param context
	 * @param title
	 * @param adInfoLink
	 *      "type" or "type,relativeUrl", e.g. AD_COMMON, PLAZA_HOME,
	 *      NEARBY_LIST, GROUPON_LIST, PLAZA_PROMOTION_DETAIL,
	 *      APPLY_FOR_CARD, CHOUJIANG, COUPON_LIST, Subscriptions
	 * @return the pending intent, or null if no link is given
	 */
	private static PendingIntent fetchTargetPage(Context context,
			String title, String adInfoLink) {

		// The text is split on commas, so only the part before a second comma becomes the URL. The
		// type is not trimmed: "PLAZA_HOME " matches no branch and falls back to the plain
		// ScreenManager intent.
		if (adInfoLink != null && !TextUtils.isEmpty(adInfoLink)) {
			String[] infoLink = adInfoLink.split(",");
			if (infoLink != null && infoLink.length >= 1) {
				String type = infoLink[0];
				String relativeUrl = null;
				if (infoLink.length > 1) {
					relativeUrl = infoLink[1];
				}
				if (!TextUtils.isEmpty(relativeUrl)) {
					// Removes all whitespace from the URL. Example: "PLAZA_HOME, 42" gives a
					// relativeUrl of "42", which the PLAZA_HOME branch parses as plaza id 42.
					relativeUrl = relativeUrl.replaceAll("\\s*", "");
				}
				Intent intent = getIntent(context, type);
				if (intent == null) {
					return null;
				}
				if ("PLAZA_PROMOTION_DETAIL".equals(type)) {
					if (relativeUrl != null) {
						// Promotion links are rewritten from the /v1/ path to the /v2/ path before
						// being passed on.
						relativeUrl = relativeUrl.replaceAll("/v1/", "/v2/");
					}
				} else if ("AD_COMMON".equals(type)) {
					intent.putExtra("com.solrano.kkou.pc_link_url",
							relativeUrl);
					intent.putExtra("com.solrano.kkou.browser_title",
							title);
				} else if ("PLAZA_HOME".equals(type)) {
					try {
						long branchPlazaId = Long.parseLong(relativeUrl);
						intent.putExtra(
								"com.solrano.kkou.plaza_branch_id",
								branchPlazaId);
					} catch (NumberFormatException e) {
						// An id that does not parse leaves the branch id extra unset, but the
						// intent is still built and returned.
						e.printStackTrace();
					}
				}
				// Every type gets the URL and title extras, so the AD_COMMON URL is stored under
				// two keys.
				intent.putExtra("com.solrano.kkou.advertisement.relative.url",
						relativeUrl);
				intent.putExtra("com.solrano.kkou.advertisement.title", title);
				return PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		return null;
	}

	/**
	 * Maps a target type to the activity it opens. Most pushed targets get pushmode=true. Unknown
	 * types open ScreenManager with no extras, so this never returns null.
	 */
	private static Intent getIntent(Context context, String type) {
		Intent mainIntent;
		if ("Subscriptions".equals(type)) {
			mainIntent = new Intent(context, ScreenManager.class);
			mainIntent.putExtra("com.solrano.kkou.home_enter_page", 2);
		} else if ("PLAZA_PROMOTION_DETAIL".equals(type)) {
			mainIntent = new Intent(context, PromotionDetailActivity.class);
			mainIntent.putExtra("pushmode", true);
		} else if ("CHOUJIANG".equals(type)) {
			mainIntent = new Intent(context, ErnieActivity.class);
			mainIntent.putExtra("pushmode", true);
		} else if ("APPLY_FOR_CARD".equals(type)) {
			mainIntent = new Intent(context, CardApplyActivity.class);
			mainIntent.putExtra("pushmode", true);
		} else if ("PREFERENTIAL_SHOP_INTEREST_LIST_NEW".equals(type)) {
			mainIntent = new Intent(context, ShopInterestActivity.class);
			mainIntent.putExtra("pushmode", true);
			mainIntent.putExtra("isCCBMode", true);
		} else if ("AD_COMMON".equals(type)) {
			mainIntent = new Intent(context, BrowserActivity.class);
			mainIntent.putExtra("pushmode", true);
		} else if ("PLAZA_HOME".equals(type)) {
			mainIntent = new Intent(context, PlazaHomeActivity.class);
			mainIntent.putExtra("pushmode", true);
		} else if ("NEARBY_LIST".equals(type)) {
			mainIntent = new Intent(context, NearbyADListActivity.class);
			mainIntent.putExtra("pushmode", true);
		} else if ("GROUPON_LIST".equals(type)) {
			mainIntent = new Intent(context, GrouponListActivity.class);
			mainIntent.putExtra("pushmode", true);
		} else if ("COUPON_LIST".equals(type)) {
			mainIntent = new Intent(context, CouponListActivity.class);
			mainIntent.putExtra("pushmode", true);
		} else {
			mainIntent = new Intent(context, ScreenManager.class);
		}
		return mainIntent;
	}
	
	// Shows a notification only when a target pending intent exists
	@SuppressWarnings("deprecation")
	protected void showSubscriptionNotification(String tipsTitle,String tipsContent,PendingIntent pendingIntent) {
		// With no target there is no notification at all, so a system notification with an empty
		// target page is never shown.
		if(null != pendingIntent){
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notif;
			// Notification.Builder.build needs Jelly Bean; older devices use the deprecated
			// constructor and setLatestEventInfo instead.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Notification.Builder builder = new Notification.Builder(this)
						.setContentTitle(tipsTitle).setContentText(tipsContent)
						.setSmallIcon(R.drawable.icon_noti).setTicker(tipsContent)
						.setContentIntent(pendingIntent)
						.setWhen(System.currentTimeMillis() + 500);
				notif = builder.build();
			} else {
				notif = new Notification(R.drawable.icon_noti, tipsContent,
						System.currentTimeMillis() + 500);
				notif.setLatestEventInfo(this, tipsTitle, tipsContent,
						pendingIntent);
			}

			notif.flags |= Notification.FLAG_AUTO_CANCEL;
			// Every notification here uses the same id, so a new one replaces the previous one
			// rather than stacking.
			nm.notify(R.string.notification_ticker, notif);
		}
	}

	/**
	 * Joins the non-zero counts in the order interest, plaza, brand, separated by full-width
	 * commas, with R.string.own at the front. Example: interest 2, plaza 0 and brand 3 give own +
	 * interest text (2) + "，" + brand text (3).
	 */
	private String getNotificationTips(int interestCount, int plazaCount, int brandCount) {
		StringBuffer tips = new StringBuffer();
		
		if (interestCount > 0) {
			tips.append(getString(R.string.num_interest_act,interestCount));
		}
		
		if (plazaCount > 0) {
			if (tips.length() > 0) {
				tips.append("，");
			}
			tips.append(getString(R.string.num_plaza_act,plazaCount));
		}
		
		if (brandCount > 0) {
			if (tips.length() > 0) {
				tips.append("，");
			}
			tips.append(getString(R.string.num_brand_act,brandCount));
		}
		
		tips.insert(0, getString(R.string.own));
		
		return tips.toString();
	}
	
	//保存每次轮询的时间,如果是系统通知则单独保存,如果是订阅通知则带上用户Id
	private void saveLastPollingTime(boolean isSystemNotification,long millis) {
		String userId = KKouApplication.getInstance().getUserInfo().getId();
		// Subscription keys end with the user id, so each user keeps a separate last time; a null
		// id concatenates as "null". System polls share one key for everyone.
		String key = isSystemNotification ? "last_notification_polling_system_time" : "last_notification_polling_time"+userId;
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(key, millis);
		editor.commit();
	}
	
	//获取上次轮询的时间
	private long getLastPollingTime(boolean isSystemNotification) {
		String userId = KKouApplication.getInstance().getUserInfo().getId();
		String key = isSystemNotification ? "last_notification_polling_system_time" : "last_notification_polling_time"+userId;
		// Returns -1 when no poll of this kind has been saved yet.
		return mSharedPreferences.getLong(key, -1);
	}
}
