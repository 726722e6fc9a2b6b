/*
 * Builds BranchShopActivity directly from a hand-made intent, with no server involved. The intent
 * carries a title extra and a parcelable list that MapUtils.buildMapArguments makes from two
 * BranchShop objects. The test checks the rows and the hidden phone of a branch with an empty
 * phone. It also checks that an address tap starts the single-point map, and that a phone field
 * holding two numbers fills the chooser with two rows.
 */
package com.solrano.kkou.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.BranchShop;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.solrano.kkou.R;
import com.solrano.kkou.map.SinglePointMapActivity;
import com.solrano.kkou.plazasales.BranchShopActivity;
import com.solrano.kkou.utils.MapUtils;

/**
 * The branch list that a detail's "N shops" row opens (with the intent that
 * CouponDetailActivity builds): each branch's address opens the map, its phone numbers the
 * chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class BranchShopTest {

	@Test
	public void branchesWithMapAndPhones() throws Exception {
		ArrayList<BranchShop> shops = new ArrayList<BranchShop>();
		// The phone field holds two numbers joined by "/"; the chooser check at the end expects
		// two rows from it.
		shops.add(branch("人民广场店", "上海市黄浦区西藏中路100号", "021-63581234/021-63585678", "31.2310", "121.4720"));
		// The empty phone string is what the GONE check on the second row relies on.
		shops.add(branch("新天地店", "上海市黄浦区马当路200号", "", "31.2190", "121.4750"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BranchShopActivity.class);
		intent.putExtra("com.solrano.kkou.map_plaza", "火锅城");
		// The extra is a parcelable list, so the BranchShop objects go through buildMapArguments
		// rather than onto the intent as they are.
		intent.putParcelableArrayListExtra("com.solrano.kkou.map_branch_plaza_list", MapUtils.buildMapArguments(shops));
		BranchShopActivity branches = Robolectric.buildActivity(BranchShopActivity.class, intent).setup().get();

		assertEquals("火锅城", ((TextView) branches.findViewById(R.id.title)).getText().toString());
		LinearLayout rows = (LinearLayout) branches.findViewById(R.id.dynamic_container);
		// There is one row per branch, in the order of the list.
		assertEquals(2, rows.getChildCount());
		View second = rows.getChildAt(1);
		assertEquals("新天地店", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, second.findViewById(R.id.tv_phone).getVisibility());

		View first = rows.getChildAt(0);
		first.findViewById(R.id.tv_address).performClick();
		Intent next = shadowOf(branches).getNextStartedActivity();
		assertEquals(SinglePointMapActivity.class.getName(), next.getComponent().getClassName());
		// This only checks that the map screen sets up without error from the recorded intent.
		Robolectric.buildActivity(SinglePointMapActivity.class, next).setup();

		first.findViewById(R.id.tv_phone).performClick();
		// The two rows come from the first branch's "/"-separated phone field.
		assertEquals(2, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.number_container))
				.getChildCount());
	}

	/**
	 * Fills a BranchShop through its setters; the coordinates are passed as strings because that
	 * is what the setters take.
	 */
	private static BranchShop branch(String name, String address, String phone, String lat, String lon) {
		BranchShop shop = new BranchShop();
		shop.setName(name);
		shop.setAddress(address);
		shop.setPhone(phone);
		shop.setLatitude(lat);
		shop.setLongitude(lon);
		return shop;
	}
}
