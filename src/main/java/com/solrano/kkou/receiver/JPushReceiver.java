/*
 * Routes JPush broadcasts for the app: registration, message and notification events are only
 * logged, while a tapped notification either opens a page named in its JSON extras or falls back
 * to polling the server for subscription notifications. On a tap, onReceive hands the bundle to
 * processCustomMessage. That method calls launchTargetPage, which uses getIntent, when the extras
 * carry a non-empty "target"; otherwise it calls pollingSubscriptionNotification. The poll reply
 * comes back through responseListener and is stored in the local database, and a per-user
 * last-poll time in default shared preferences is read before each poll and written after each
 * successful reply.
 */
package com.solrano.kkou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfBrand;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfInterestActivity;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationOfPlaza;
import cn.synevel.smartphonegw.dto.user.SubscribeNotificationResponse;

import com.torvavia.mvc.app.comand.MyNotificationCommand;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.BrowserActivity;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.apply.CardApplyActivity;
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
import com.solrano.kkou.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "MyReceiver";

	/**
	 * Context and preferences from the latest onReceive call; the poll callback, launchTargetPage
	 * and the polling-time helpers read these fields rather than parameters.
	 */
	private Context mContext;
	private SharedPreferences mSharedPreferences;

	@Override
	public void onReceive(final Context context, Intent intent) {
		mContext = context;
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext.getApplicationContext());

		// The JPush action decides which branch runs; only ACTION_NOTIFICATION_OPENED leads to
		// navigation or network work.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction() + ", extras: "
				+ printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "用户点击打开了通知");

			// A tapped notification either navigates directly or, when its extras name no target,
			// triggers a subscription poll.
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的intent extra数据
	private static String printBundle(Bundle bundle) {
		// The notification id is read with getInt because it is stored as an int, and every other
		// key is read as a string for the log line.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Invalid JSON, empty extras, an empty object or a missing or empty "target" all end in the
	 * polling call below. Only a non-empty target returns early after launching the page.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (!TextUtils.isEmpty(extras)) {
			JSONObject extraJson;
			try {
				extraJson = new JSONObject(extras);

				if (null != extraJson && extraJson.length() > 0) {
					String title = JSONUtils.getString(extraJson, "title");
					String adInfoLink = JSONUtils.getString(extraJson, "target");
					if (!TextUtils.isEmpty(adInfoLink)) {
						launchTargetPage(context, title, adInfoLink);
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Other special push:
		pollingSubscriptionNotification();
	}

	/**
	 * Poll callback held in a field so each request can pass the same listener; only a successful
	 * response changes stored data.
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
	 * The stored last time, -1 if this user has never polled, is sent so the server can limit the
	 * reply. ScreenManager is opened on home page 2 before, and regardless of, the request. The
	 * request itself is skipped when the user id is empty.
	 */
	private void pollingSubscriptionNotification() {

		String userId = KKouApplication.getInstance().getUserInfo()
				.getId();
		Log.i(TAG, "POLLING Notification, userId:" + userId);
		long lastPollingTime = getLastPollingTime();

		PollingNotificationParams params = new PollingNotificationParams();
		params.setLastTime(lastPollingTime);

		Intent mainIntent = new Intent(mContext, ScreenManager.class);
		mainIntent.putExtra("com.solrano.kkou.home_enter_page", 2);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(mainIntent);

		if(!TextUtils.isEmpty(userId))
			KKouApplication
					.getInstance()
					.httpRequest(new MyNotificationCommand(userId), new Request("Subscription Notification", params),
							responseListener);
	}

	/**
	 * The response data is cast to SubscribeNotificationResponse. After the items are stored, the
	 * reply's last time is saved for the next poll, or -1 when the reply has none.
	 */
	private void handSubscriptionNotificationResponse(Response response) {
		if (response != null && response.getData() != null) {
			SubscribeNotificationResponse nResponse = (SubscribeNotificationResponse) response
					.getData();
			handSubscriptionNotification(nResponse);

			Date date = nResponse.getLastTime();
			saveLastPollingTime(date == null ? -1 : date.getTime());
		}
	}

	/**
	 * Merges the three lists into one local list in a fixed order: brands, then plazas, then
	 * interest activities. A null list counts as zero items.
	 */
	private void handSubscriptionNotification(SubscribeNotificationResponse response) {
		ArrayList<SubscribeNotificationLocal> notiList = new ArrayList<SubscribeNotificationLocal>();

		List<SubscribeNotificationOfBrand> brandList = response.getSubscribeNotificationOfBrands();
		List<SubscribeNotificationOfPlaza> plazaList = response
				.getSubscribeNotificationOfPlazas();
		List<SubscribeNotificationOfInterestActivity> interestList = response
				.getSubscribeNotificationOfInterestActivities();

		int i_count = interestList == null ? 0 : interestList.size();
		int b_count = brandList == null ? 0 : brandList.size();
		int p_count = plazaList == null ? 0 : plazaList.size();

		if (b_count > 0) {
			for (SubscribeNotificationOfBrand item : brandList)
				notiList.add(new SubscribeNotificationLocal(item));
		}

		if (p_count > 0) {
			for (SubscribeNotificationOfPlaza item : plazaList)
				notiList.add(new SubscribeNotificationLocal(item));
		}

		if (i_count > 0) {
			for (SubscribeNotificationOfInterestActivity item : interestList)
				notiList.add(new SubscribeNotificationLocal(item));
		}

		// Runs even when all three lists are empty; the broadcast tells listeners with this action
		// that the stored notification list may have changed.
		KKouDatabase.getInstance(mContext).insertMyNotification(notiList);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.notification_list_updated");
		mContext.sendBroadcast(intent);

	}

	/**
	 * The target has the form "type,relativeUrl". For example, "AD_COMMON, /page/1 \n" gives type
	 * "AD_COMMON" and relativeUrl "/page/1" once whitespace is stripped. Only the url part is
	 * stripped, so a type with spaces matches no known type.
	 */
	private void launchTargetPage(Context context, String title, String adInfoLink) {
		if (adInfoLink != null && !TextUtils.isEmpty(adInfoLink)) {
			String[] infoLink = adInfoLink.split(",");
			if (null != infoLink && infoLink.length >= 1) {
				String type = infoLink[0];
				String relativeUrl = null;
				if(infoLink.length > 1) {
					relativeUrl = infoLink[1];
				}
				if (!TextUtils.isEmpty(relativeUrl)) {
					// 去掉空格或者回车
					relativeUrl = relativeUrl.replaceAll("\\s*", "");
				}
				// getIntent falls back to a plain ScreenManager intent, so the null check never
				// skips a launch in the code shown.
				Intent intent = getIntent(context, type);
				if (intent != null) {
					// Type-specific extras are set before the shared ones. For a promotion detail,
					// "/api/v1/p/5" becomes "/api/v2/p/5", and that rewritten value is what the
					// shared extra below carries.
					if ("PLAZA_PROMOTION_DETAIL".equals(type)) {
						if (relativeUrl != null) {
							relativeUrl = relativeUrl.replaceAll("/v1/", "/v2/");
						}
					} else if ("AD_COMMON".equals(type)) {
						intent.putExtra("com.solrano.kkou.pc_link_url", relativeUrl);
						intent.putExtra("com.solrano.kkou.browser_title", title);
					} else if ("PLAZA_HOME".equals(type)) {
						// "PLAZA_HOME,123" adds branch id 123L. A non-numeric or missing url
						// leaves the branch id extra out but still launches the page.
						try {
							long branchPlazaId = Long.parseLong(relativeUrl);
							intent.putExtra("com.solrano.kkou.plaza_branch_id", branchPlazaId);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					// Every launched intent gets the relative url (possibly null) and the title,
					// whatever its type.
					intent.putExtra("com.solrano.kkou.advertisement.relative.url", relativeUrl);
					intent.putExtra("com.solrano.kkou.advertisement.title", title);
					// NEW_TASK is needed to start an activity from a receiver context, and
					// CLEAR_TOP reuses an existing instance of the target in the task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Maps a target type to an activity. Every known type except "Subscriptions" adds "pushmode"
	 * true. "Subscriptions" opens ScreenManager on home page 2, and any unknown type opens
	 * ScreenManager with no extras.
	 */
	private static Intent getIntent(Context context, String type) {
		Intent mainIntent = null;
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

	/**
	 * The key joins a fixed prefix with the user id, so each signed-in user keeps a separate poll
	 * time. commit writes synchronously before returning.
	 */
	private void saveLastPollingTime(long millis) {

		String userId = KKouApplication.getInstance()
				.getUserInfo().getId();
		String key = "last_notification_polling_time"+userId;

		SharedPreferences.Editor editor = mSharedPreferences
				.edit();

		editor.putLong(key, millis);
		editor.commit();

	}

	/**
	 * Returns -1 when this user has no saved time yet.
	 */
	private long getLastPollingTime() {

		String userId = KKouApplication.getInstance()
				.getUserInfo().getId();
		String key = "last_notification_polling_time"+userId;

		return mSharedPreferences.getLong(key, -1);
	}
}
