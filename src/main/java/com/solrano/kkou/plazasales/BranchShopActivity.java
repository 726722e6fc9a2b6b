/*
 * Shows one screen that lists the branches of a shop, with one card per BranchPlaza. onCreate
 * reads the shop name and the branch list from the launching intent, then init wires the title bar
 * and fills the container, so both extras must be read before init runs. Each card shows the
 * branch name and address, phone and traffic lines, and an empty field hides both its line and its
 * separator. Tapping an address opens the map for that single branch, and tapping a phone dials
 * it.
 */
package com.solrano.kkou.plazasales;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.model.BranchPlaza;

import java.util.ArrayList;

public class BranchShopActivity extends BaseActivity implements OnClickListener {
	public static final String TAG = "BranchShopActivity";

	private LinearLayout mDynamicContainer;
	/**
	 * Branches passed in by the caller. When this is null or empty, no cards are added.
	 */
	private ArrayList<BranchPlaza> mList;
	private String shopName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.branch_shop_layout);
		// The shop name is both the title text and the fallback card title for branches without a
		// name.
		shopName = getIntent().getStringExtra("com.solrano.kkou.map_plaza");
		mList = getIntent().getExtras().getParcelableArrayList("com.solrano.kkou.map_branch_plaza_list");
		init();
	}

	public void init() {
		setupTitleBar();
		mDynamicContainer = (LinearLayout) findViewById(R.id.dynamic_container);

		fillBranchShop();
	}

	/**
	 * 初始化TitleBar
	 */
	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(shopName);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	private void fillBranchShop() {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				View view = getBranchDetailView(mList.get(i));
				mDynamicContainer.addView(view);
			}
		}
	}

	private View getBranchDetailView(final BranchPlaza bp) {
		final String phone = bp.getPhone();
		final String address = bp.getAddress();
		String traffic = bp.getTrafficRoute();

		// 标题
		View itemView = LayoutInflater.from(this).inflate(R.layout.branch_shop_common_item, null);
		String name;
		// A branch with an empty name takes the shop name, so untitled branches still show the
		// shop's title.
		if (TextUtils.isEmpty(bp.getName())) {
			name = shopName;
		} else {
			name = bp.getName();
		}
		((TextView) itemView.findViewById(R.id.tv_title)).setText(name);

		// 地址
		TextView addressTv = (TextView) itemView.findViewById(R.id.tv_address);
		View view = itemView.findViewById(R.id.iv_separator_address);
		if (!TextUtils.isEmpty(address)) {
			addressTv.setText(getString(R.string.address) + address);
			// The map call takes a list, so the tapped branch is wrapped in a one-element list.
			// The list is built once per card and captured by that card's listener.
			final ArrayList<BranchPlaza> list = new ArrayList<BranchPlaza>(1);
			list.add(bp);
			addressTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showMap(shopName, shopName, list);
				}
			});
		} else {
			addressTv.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}

		// 电话
		TextView phoneTv = (TextView) itemView.findViewById(R.id.tv_phone);
		View phoneSeperator = itemView.findViewById(R.id.iv_separator_phone);
		// Each card's listener dials the phone number captured for its own branch.
		if (!TextUtils.isEmpty(phone)) {
			phoneTv.setText(getString(R.string.phone) + phone);
			phoneTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialPhoneNumber(phone);
				}
			});
		} else {
			phoneTv.setVisibility(View.GONE);
			phoneSeperator.setVisibility(View.GONE);
		}

		// 交通
		TextView trafficTv = (TextView) itemView.findViewById(R.id.tv_traffic);
		View trafficSeperator = itemView.findViewById(R.id.iv_separator_traffic);
		// Traffic text is display only. Unlike address and phone, it gets no click listener.
		if (!TextUtils.isEmpty(traffic)) {
			trafficTv.setText(getString(R.string.traffic_route) + traffic);
		} else {
			trafficTv.setVisibility(View.GONE);
			trafficSeperator.setVisibility(View.GONE);
		}

		return itemView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			super.onBackPressed();
			break;
		case R.id.title_right:
			// Only a non-empty list is sent to the map. Here the whole list is passed with null as
			// the second argument, whereas the per-branch address tap passes the shop name twice.
			if (mList != null && mList.size() > 0) {
				showMap(shopName, null, mList);
			}
			break;
		default:
			break;
		}
	}

}
