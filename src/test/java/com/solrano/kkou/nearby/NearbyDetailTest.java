/*
 * Follows a shop from the nearby list into NearbyDetailActivity and through every link on it,
 * against a seeded server. For one shop the test checks the offer counts and the group-buy rows.
 * It opens a coupon, a group buy and a card offer, and uses opened to wait until each screen shows
 * a known text. For a second shop it checks the name, address and promotion and opens the
 * promotion detail, the map, the dialer and the correction screen. It also checks the intents'
 * extras, and each screen is built by hand from the intent Robolectric recorded.
 */
package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.solrano.kkou.AppRun;
import com.solrano.kkou.CorrectActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.groupon.GrouponDetailActivity;
import com.solrano.kkou.interest.ShopInterestDetailActivity;
import com.solrano.kkou.map.SinglePointMapActivity;

import kkou.server.KKouServer;

/**
 * A row of the nearby tab opens the shop's detail, which shows its offers grouped
 * by kind, each opening its own screen with the offer; the address opens the map, the phone the
 * dialer, the correction action its screen, a plaza promotion its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyDetailTest {

	private static final KKouServer server = KKouServer.start(0);

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void detailFromTheListWithOffersMapDialAndCorrection() throws Exception {
		AppRun.pointAt(server.getBaseURL());
		NearbyListActivity nearby = NearbyRun.openNearbyTab(AppRun.launch());
		ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.nearby_list_view)).getRefreshableView();

		// a shop with coupons, group buys and a card offer: each row opens a detail that shows it
		NearbyRun.tapShop(list, "老城厢火锅");
		// getNextStartedActivity removes the intent it returns, so each later read sees only
		// starts that came after it.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NearbyDetailActivity.class.getName(), next.getComponent().getClassName());
		NearbyDetailActivity detail = Robolectric.buildActivity(NearbyDetailActivity.class, next).setup().get();
		// The detail fetches its data asynchronously; the counts are read after the wait.
		AppRun.run(1500);
		assertEquals("优惠券2个", text(detail, R.id.coupon_num));
		assertEquals("团购2个", text(detail, R.id.groupon_num));
		assertEquals("刷卡优惠1个", text(detail, R.id.interest_num));
		LinearLayout groupons = (LinearLayout) detail.findViewById(R.id.groupon_container);
		assertEquals(2, groupons.getChildCount());
		// Child 1 is the second group buy; child 0 is the one opened below.
		assertEquals("仅售64元！老城厢火锅双人套餐", ((TextView) groupons.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

		((LinearLayout) detail.findViewById(R.id.coupon_container)).getChildAt(0).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
		// opened builds the coupon screen and polls until the text appears.
		opened(next, CouponDetailActivity.class, "凭券到店消费可享双人套餐8折");
		groupons.getChildAt(0).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(GrouponDetailActivity.class.getName(), next.getComponent().getClassName());
		opened(next, GrouponDetailActivity.class, "单人自助餐，有效期内每日可用，无需预约。");
		((LinearLayout) detail.findViewById(R.id.interest_container)).getChildAt(0).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopInterestDetailActivity.class.getName(), next.getComponent().getClassName());
		opened(next, ShopInterestDetailActivity.class, "持东方银行金卡刷卡消费享折扣优惠，特价菜品除外。");

		NearbyRun.tapShop(list, "南京路小笼馆");
		// The second detail is also started from the list, so its intent is read from the
		// application's shadow, like the first.
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		detail = Robolectric.buildActivity(NearbyDetailActivity.class, next).setup().get();
		AppRun.run(1500);
		assertEquals("南京路小笼馆", text(detail, R.id.tv_shop_name));
		assertEquals("上海市黄浦区南京东路300号", text(detail, R.id.plaza_address));
		assertEquals("特卖1个", text(detail, R.id.promotion_num));

		// the plaza promotion opens its detail
		LinearLayout promotions = (LinearLayout) detail.findViewById(R.id.promotion_container);
		assertEquals("美食节：指定商品低至5折", ((TextView) promotions.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		promotions.getChildAt(0).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		// The promotion row starts BrandServiceDetailActivity, a class in this package.
		assertEquals(BrandServiceDetailActivity.class.getName(), next.getComponent().getClassName());
		BrandServiceDetailActivity promotion = Robolectric.buildActivity(BrandServiceDetailActivity.class, next).setup().get();
		AppRun.run(1500);
		assertEquals("美食节", text(promotion, R.id.tv_activity_title));

		detail.findViewById(R.id.address_layout).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(SinglePointMapActivity.class.getName(), next.getComponent().getClassName());
		SinglePointMapActivity map = Robolectric.buildActivity(SinglePointMapActivity.class, next).setup().get();
		// The map screen is titled with the shop's name.
		assertEquals("南京路小笼馆", text(map, R.id.title));

		detail.findViewById(R.id.plaza_phone).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		// For this shop the phone tap starts a dial intent directly, not a chooser dialog.
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:021-63221001", next.getDataString());

		detail.findViewById(R.id.correct_subscription).performClick();
		next = shadowOf(detail).getNextStartedActivity();
		assertEquals(CorrectActivity.class.getName(), next.getComponent().getClassName());
		// The correction screen receives the kind BRANCH_SHOP and the shop id, both as string
		// extras.
		assertEquals("BRANCH_SHOP", next.getStringExtra("com.solrano.kkou.correct_type"));
		assertEquals("13", next.getStringExtra("com.solrano.kkou.correct_id"));

		assertTrue(detail.findViewById(R.id.tv_all_comments).getVisibility() == View.VISIBLE);
	}

	/**
	 * Reads a TextView's text as a String; the cast fails if the id names another kind of view.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** the screen that an offer row started, once its detail has loaded, shows the text */
	private static void opened(Intent intent, Class<? extends android.app.Activity> screen, String text)
			throws InterruptedException {
		// The screen is built from the recorded intent.
		android.app.Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		String texts = AppRun.texts(activity);
		// Polls up to 30 times, 100 ms apart, for about 3 s at most, and stops as soon as the text
		// appears; text that appears after the fourth wait ends the loop after about 400 ms.
		for (int i = 0; i < 30 && !texts.contains(text); i++) {
			AppRun.run(100);
			texts = AppRun.texts(activity);
		}
		// On failure the message prints every text the screen shows.
		assertTrue(texts, texts.contains(text));
	}
}
