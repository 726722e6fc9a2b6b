// Stand-in for JPush's JPushInterface: keeps the alias, tags and notification builders; its constants name the push broadcasts.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * No push service is contacted. The broadcasts named by the ACTION_ constants carry the EXTRA_
 * extras; whoever sends one (e.g. a test) reaches the app's receiver registered for them.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** An int extra. */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	/** A JSON object as a string. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String sAlias;
	private static Set<String> sTags;
	private static final Map<Integer, BasicPushNotificationBuilder> sBuilders = new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	/** Keeps the alias and tags (either may be null) and reports success to the callback, if any. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			sAlias = alias;
			sTags = tags;
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}

	public static synchronized void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
		sBuilders.put(builderId, builder);
	}
}
