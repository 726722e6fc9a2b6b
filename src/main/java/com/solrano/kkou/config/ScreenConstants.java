package com.solrano.kkou.config;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;

import com.solrano.kkou.HomeActivity;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.coupon.CouponListActivity;
import com.solrano.kkou.groupon.GrouponListActivity;
import com.solrano.kkou.interest.InterestHomeNewActivity;
import com.solrano.kkou.more.MoreActivity;
import com.solrano.kkou.nearby.NearbyListActivity;
import com.solrano.kkou.personal.FavoriteActivity;
import com.solrano.kkou.personal.MyNotificationActivity;
import com.solrano.kkou.plazasales.PromotionActivity;

/**
 * 主界面各页面: the index of a screen in ScreenManager -> its id and its activity
 */
public class ScreenConstants {

	/** 5 卖场活动 and 6 广场频道 are the two modes of one PromotionActivity */
	private static final Class<?>[] SCREENS = { HomeActivity.class, // 0 首页
			NearbyListActivity.class, // 1 周边优惠
			MyNotificationActivity.class, // 2 通知
			FavoriteActivity.class, // 3 收藏
			MoreActivity.class, // 4 更多
			PromotionActivity.class, // 5 卖场活动
			PromotionActivity.class, // 6 广场频道
			InterestHomeNewActivity.class, // 7 卡惠
			GrouponListActivity.class, // 8 团购
			CouponListActivity.class, // 9 优惠券
			LoginActivity.class // 10 登录(通知页未登录时)
	};

	private static final List<Class<?>> TOP_LEVEL = Arrays.asList(SCREENS);

	public static Class<?> getScreenClass(int index) {
		return index >= 0 && index < SCREENS.length ? SCREENS[index] : null;
	}

	public static String getScreenId(int index) {
		Class<?> clas = getScreenClass(index);
		return clas != null ? clas.getName() : null;
	}

	public static boolean isTopLevelActivity(Class<? extends Activity> clas) {
		return TOP_LEVEL.contains(clas);
	}
}
