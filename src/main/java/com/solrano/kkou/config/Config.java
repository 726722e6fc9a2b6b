package com.solrano.kkou.config;

import android.content.Context;
import android.preference.PreferenceManager;

import com.solrano.kkou.BuildConfig;
import com.solrano.kkou.R;

/**
 * 配置: the server address and the app's fixed settings
 */
public class Config {

	public static final boolean DEBUG_LOG = BuildConfig.DEBUG;

	/** 菜单中显示设置服务器地址 */
	public static final boolean DEBUG_SET_SERVER_URL = BuildConfig.DEBUG;

	/** 服务器地址的设置项(R.xml.settings) */
	public static final String KEY_SERVER_URL = "server_url";

	/** 未设置时的服务器地址: this machine */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090";

	/** 每天查询订阅通知的时间点 {时, 分} */
	public static final int[][] TIME_OF_DAY_POLLING = { { 9, 30 }, { 12, 0 }, { 18, 0 }, { 21, 0 } };

	/** 其中也查询系统通知的时间点 */
	public static final int[][] TIME_OF_DAY_POLLING_SYSTEM = { { 9, 30 } };

	/** 引导页, 按 DialogUtils.showGuidePage 的 index */
	public static final int[] guide_layout_resid = { R.layout.guide_home, // 0 首页
			R.layout.guide_nearby_setting, // 1 周边
			R.layout.guide_promotion, // 2 卖场活动
			R.layout.guide_plaza, // 3 广场频道
			R.layout.guide_promotion_detail, // 4 活动详情
			R.layout.guide_my_bank, // 5 我的银行
			R.layout.guide_plaza_member // 6 会员频道
	};

	/** 卖场子活动前的图标, 依次循环 */
	public static final int[] barResid = { R.drawable.bar_red, R.drawable.bar_yellow,
			R.drawable.bar_green, R.drawable.bar_purple };

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static String getBaseURL() {
		if (sContext == null) {
			return DEFAULT_SERVER_URL;
		}
		return PreferenceManager.getDefaultSharedPreferences(sContext).getString(KEY_SERVER_URL,
				DEFAULT_SERVER_URL);
	}
}
