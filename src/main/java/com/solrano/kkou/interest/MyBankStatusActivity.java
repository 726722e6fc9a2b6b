/*
 * Lets the user pick which banks are in their pocket list. onCreate takes the bank organizations
 * from the category whose code is "BANK" in the application's basic data, and copies the stored
 * pocket cards into an in-memory list. onResume then draws one row per bank, marking the banks
 * already in that list. Tapping a row toggles the bank in memory only and redraws the rows. The
 * finish button writes the list to the database, and only when something changed; the back button
 * and the title back button leave the database untouched.
 */
package com.solrano.kkou.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.interest.InterestOrganization;
import cn.synevel.smartphonegw.dto.interest.InterestOrganizationCategory;

import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.MyInterestModel;
import com.solrano.kkou.R;

import java.util.ArrayList;
import java.util.List;

public class MyBankStatusActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request id matched against Response.getId() in onError and onSuccess to choose the
	 * subscription toast.
	 */
	private final static int HTTP_COMMAND_ORDER_ALL_ACTIVITY = 1;
	/**
	 * Stays null when no category has code "BANK", and then onResume draws no rows.
	 */
	private List<InterestOrganization> mBankOrganizations;

	/** 用户已添加的银行兴趣卡列表 */
	private List<MyInterestModel> myInterestList;

	/**
	 * Set by addInterestCard or deleteInterestCard when the in-memory list changes; it decides
	 * both the result code and whether syncMyBankInPocket writes anything.
	 */
	public boolean isDataChanged = false;

	/** 兴趣卡列表容器 */
	private LinearLayout interestListContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank_status_settings);

		List<InterestOrganizationCategory> categories = getKKApplication()
				.getBasicData().getInterestOrganizationCategories();
		if (categories != null && categories.size() > 0) {
			for (InterestOrganizationCategory category : categories) {
				// The loop does not break, so if several categories have code "BANK" the last one
				// wins.
				if ("BANK".equals(category.getCode())) {
					mBankOrganizations = category.getInterestOrganizations();
				}
			}
		}

		// A separate list is filled from the database so that toggles stay in memory until the
		// finish button syncs them.
		myInterestList = new ArrayList<MyInterestModel>();
		List<MyInterestModel> list = KKouDatabase.getInstance(this)
				.queryInterestCardInPocket();
		if (list != null) {
			myInterestList.addAll(list);
		}
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rows are rebuilt each time the screen resumes, not only once in onCreate.
		if ((mBankOrganizations != null) && (mBankOrganizations.size() > 0)) {
			updateUI();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.slide_out_to_bottom);
			break;
		case R.id.title_right:
			// RESULT_OK is returned only when at least one bank was added or removed.
			setResult(isDataChanged ? RESULT_OK
					: RESULT_CANCELED);
			syncMyBankInPocket();
			finish();
			overridePendingTransition(R.anim.fade, R.anim.slide_out_to_bottom);
			break;
		case R.id.add_interest_card:
			Intent intent = new Intent(MyBankStatusActivity.this,
					MyBankStatusActivity.class);
			startActivity(intent);
			break;
		
		default:
			break;
		}
	}

	private void initUI() {
		setupTitleBar();
		interestListContainer = (LinearLayout) findViewById(R.id.interest_card_list);
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.add);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		((TextView) findViewById(R.id.title_right)).setText(R.string.finish);
	}

	private void updateUI() {
	
		updateListContainer();
	}

	private void updateListContainer() {
		// Clearing first matters because updateUI runs after every toggle; without it each tap
		// would append a second full set of rows.
		interestListContainer.removeAllViews();
		for (final InterestOrganization item : mBankOrganizations) {
			View viewItem = LayoutInflater.from(this).inflate(
					R.layout.user_interest_card_item, null);
			TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_title);

			View added = viewItem.findViewById(R.id.iv_added);

			// INVISIBLE rather than GONE keeps the marker's space, so rows keep the same layout
			// whether or not the bank is added.
			added.setVisibility(isAddedInPocket(item.getId()) ? View.VISIBLE
					: View.INVISIBLE);
			tvTitle.setText(item.getName());

			viewItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeStatus(item);
				}
			});

			interestListContainer.addView(viewItem);
		}
	}

	private boolean isAddedInPocket(long orgId) {
		if ((myInterestList != null) && (myInterestList.size() > 0)) {
			for (MyInterestModel item : myInterestList) {
				// The organization id is a long while the model stores organizationId as a string,
				// so ids are compared as text; for example org 12 matches "12".
				if (String.valueOf(orgId).equals(item.organizationId)) {
					return true;
				}
			}
		}

		return false;
	}

	private void changeStatus(InterestOrganization item) {
		if (isAddedInPocket(item.getId())) {
			// Only orgId is used for matching; the card id is passed as null.
			deleteInterestCard(String.valueOf(item.getId()), null);
		} else {
			addInterestCard(item);
		}
		updateUI();
	}

	private void addInterestCard(InterestOrganization org) {
		if (org != null) {
			// Guards against adding the same organization twice, using the same string comparison
			// as isAddedInPocket.
			boolean exitsinList = false;
			if ((myInterestList != null) && (myInterestList.size() > 0)) {
				for (MyInterestModel item : myInterestList) {
					if (String.valueOf(org.getId())
							.equals(item.organizationId)) {
						exitsinList = true;
						break;
					}
				}
			}

			if (!exitsinList) {
				// The new entry carries name, organization id as text and logo path.
				MyInterestModel inModel = new MyInterestModel();
				inModel.name = org.getName();
				inModel.organizationId = String.valueOf(org.getId());
				inModel.logoUrl = org.getMobileLogoPath();

				myInterestList.add(inModel);

				isDataChanged = true;
			}
		}
	}

	private void deleteInterestCard(String orgId, String cardId) {
		if ((myInterestList != null) && (myInterestList.size() > 0)) {
			for (int i = 0; i < myInterestList.size(); i++) {
				MyInterestModel item = myInterestList.get(i);
				// Entries are matched on the organization id as text, and each removal marks the
				// data as changed.
				if (String.valueOf(orgId).equals(item.organizationId)) {
					myInterestList.remove(item);
					isDataChanged = true;
				}
			}
		}
	}

	@Override
	public void onError(Response ret) {
		if (ret != null) {
			switch (ret.getId()) {
			case HTTP_COMMAND_ORDER_ALL_ACTIVITY:
				toast(this, getString(R.string.subscription_fail), 0);
				break;

			default:
				break;
			}
		}

		super.onError(ret);
	}

	@Override
	public void onSuccess(Response ret) {
		if (ret != null) {
			switch (ret.getId()) {
			case HTTP_COMMAND_ORDER_ALL_ACTIVITY:
				toast(this, getString(R.string.subscription_success), 0);
				break;

			default:
				break;
			}
		}

		super.onSuccess(ret);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade, R.anim.slide_out_to_bottom);
	}

	private void syncMyBankInPocket() {
		if (isDataChanged) {
			// The whole in-memory list is handed to the database, not just the toggled entries.
			KKouDatabase.getInstance(this).syncBankInPocket(myInterestList);
		}
	}
}
