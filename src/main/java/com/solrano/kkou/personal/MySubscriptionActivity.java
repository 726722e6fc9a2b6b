/*
 * Shows the signed-in user's plaza, brand and interest subscriptions in three list containers,
 * requiring a login first and letting the user add or cancel entries. onResume either opens
 * LoginActivity or calls loadData, whose list reply arrives in onSuccess, is stored in the shared
 * UserSubscribeManager and is rendered by updateListContainer once per type. Each container starts
 * with an add row whose view id equals its type, and onClick maps that id back to a
 * SubscriptionActivity1 launch. Edit mode toggles the delete links, and a confirmed delete sends a
 * cancel command whose success triggers a fresh load.
 */
package com.solrano.kkou.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.user.GetUserSubscriptionResponse;
import cn.synevel.smartphonegw.dto.user.UserSubscribe;

import com.torvavia.mvc.app.comand.CancelSubscriptionCommand;
import com.torvavia.mvc.app.comand.GetSubscriptionCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.utils.DialogUtils;

import java.util.List;

public class MySubscriptionActivity extends BaseActivity implements OnClickListener {
	/**
	 * These type codes are also the view ids of the add rows, so they must stay equal to the 0, 1
	 * and 2 cases in onClick.
	 */
	public final static int TYPE_PLAZA = 0;
	public final static int TYPE_BRAND = 1;
	public final static int TYPE_INTEREST = 2;

	/**
	 * Ids passed to the commands and compared with Response.getId() in onSuccess and onError to
	 * tell replies apart.
	 */
	private final static int REQUEST_SUBSCRIPTION_LIST = 1;
	private final static int REQUEST_CODE_CANCEL = 2;
	private final static int REQUEST_UPDATE_SUBSCRITPION = 6;

	/**
	 * Request code for SubscriptionActivity1; a RESULT_OK from it reloads the lists.
	 */
	private final static int ACTIVITY_REQUEST_SUBSCRIBE = 9;

	private LinearLayout plazaSubscriptionListContainer;
	private LinearLayout brandSubscriptionListContainer;
	private LinearLayout interestSubscriptionListContainer;
	private LayoutInflater mInflater;

	/**
	 * Read whenever rows are built, so rebuilt lists keep the current delete-link visibility.
	 */
	private boolean isEditMode = false;

	private GetUserSubscriptionResponse mResponse;

	private UserSubscribeManager mUserSubscribeManager;
	/**
	 * Set when the login screen returns without RESULT_OK, so the next onResume leaves instead of
	 * reopening the login screen.
	 */
	private boolean isCancelLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_subscription_layout);

		mInflater = LayoutInflater.from(this);
		mUserSubscribeManager = UserSubscribeManager.getInstance();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Consuming the flag here keeps the cancelled login from looping back to LoginActivity.
		if (isCancelLogin) {
			isCancelLogin = false;
			// 取消登录
			getKKApplication().getScreenManager().switchToScreen(0);
			finish();
		} else {
			if (!isLogin()) {
				// 登陆
				isCancelLogin = false;
				Intent intent = new Intent(this, LoginActivity.class);
				// 10910 is matched in onActivityResult; loading waits until login reports
				// RESULT_OK.
				startActivityForResult(intent, 10910);
			} else {
				loadData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10910:
			// 登陆
			if (Activity.RESULT_OK == resultCode) {
				isCancelLogin = false;
				loadData();
			} else {
				isCancelLogin = true;
				// 取消登录
				getKKApplication().getScreenManager().switchToScreen(0);
				finish();
			}
			// falls through
		case ACTIVITY_REQUEST_SUBSCRIBE:
			// Reached both by the subscribe screen's result and, through the fall-through, by the
			// login result; either one reloads only on RESULT_OK.
			if (Activity.RESULT_OK == resultCode) {
				loadData();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			switchEditMode();
			break;
		// Matches the add rows, whose ids getAddView sets to the type code; the matching type goes
		// to SubscriptionActivity1 as an extra.
		case 0:
			Intent intent = new Intent(MySubscriptionActivity.this, SubscriptionActivity1.class);
			intent.putExtra("com.solrano.kkou.subscription_type", TYPE_PLAZA);
			startActivityForResult(intent, ACTIVITY_REQUEST_SUBSCRIBE);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
			break;
		case 1:
			Intent i = new Intent(MySubscriptionActivity.this, SubscriptionActivity1.class);
			i.putExtra("com.solrano.kkou.subscription_type", TYPE_BRAND);
			startActivityForResult(i, ACTIVITY_REQUEST_SUBSCRIBE);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
			break;
		case 2:
			Intent im = new Intent(MySubscriptionActivity.this, SubscriptionActivity1.class);
			im.putExtra("com.solrano.kkou.subscription_type", TYPE_INTEREST);
			startActivityForResult(im, ACTIVITY_REQUEST_SUBSCRIBE);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
			break;
		}
	}

	private void initUI() {
		setupTitleBar();
		plazaSubscriptionListContainer = (LinearLayout) findViewById(R.id.plaza_subscription_list);
		brandSubscriptionListContainer = (LinearLayout) findViewById(R.id.brand_subscription_list);
		interestSubscriptionListContainer = (LinearLayout) findViewById(R.id.interest_subscription_list);
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.my_subscription);
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_right)).setText(R.string.edit);
		findViewById(R.id.title_right).setOnClickListener(this);
	}

	private void loadData() {
		httpRequest(new GetSubscriptionCommand(REQUEST_SUBSCRIPTION_LIST), new Request());
	}

	private void updateListContainer(LinearLayout container, List<UserSubscribe> list, final int type) {
		// Clearing first lets each reply rebuild the container from scratch, with the add row
		// always at index 0.
		container.removeAllViews();
		// add add view
		container.addView(getAddView(type));
		// A null list, as sent by onError, or an empty one leaves only the add row and a count of
		// 0.
		final boolean hasSubcribe = (null != list && list.size() > 0);
		if (hasSubcribe) {
			for (final UserSubscribe item : list) {
				View viewItem = mInflater.inflate(R.layout.user_subscription_item, null);
				TextView title = (TextView) viewItem.findViewById(R.id.tv_title);
				TextView tvCityName = (TextView) viewItem.findViewById(R.id.tv_order_city);
				TextView tvOrderTime = (TextView) viewItem.findViewById(R.id.tv_order_time);
				ImageView ivLogo = (ImageView) viewItem.findViewById(R.id.iv_logo);

				String cityName = item.getCityName();
				if (TextUtils.isEmpty(cityName)) {
					cityName = "";
				}
				tvCityName.setText(cityName);

				// For example, 0 shows the today text, 5 with a valid date shows the day-count
				// text with 5, and a negative value or a missing valid date shows the permanent
				// text.
				int remainDay = item.getRemainDay();

				if (remainDay == 0) {
					tvOrderTime.setText(R.string.today);
				} else if (remainDay >= 0 && item.getValidDate() != null) {
					tvOrderTime.setText(getString(R.string.time_left_day2, String.valueOf(remainDay)));
				} else {
					tvOrderTime.setText(R.string.permanent);
				}

				View del = viewItem.findViewById(R.id.tv_del);
				// New rows follow the current edit mode, so a reload during editing still shows
				// the delete links.
				del.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);

				// The subscribe type picks which name becomes the title; any other type leaves the
				// title the layout provides.
				if ("PROMOTION_B".equals(item.getSubscribeType())) {
					title.setText(item.getBrandName());
				} else if ("PROMOTION_P".equals(item.getSubscribeType())) {
					title.setText(item.getPlazaName());
				} else if ("INTEREST_A".equals(item.getSubscribeType())) {
					String orgName = item.getInterestOrganizationName();
					String cardName = item.getInterestCardName();
					// An organization "A" with a card "B" gives "AB"; if both are empty the title
					// is left unset.
					if (!TextUtils.isEmpty(orgName) && !TextUtils.isEmpty(cardName)) {
						title.setText(orgName + cardName);
					} else if (!TextUtils.isEmpty(orgName)) {
						title.setText(orgName);
					} else if (!TextUtils.isEmpty(cardName)) {
						title.setText(cardName);
					}
				}

				del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The captured item's id becomes the order id for the cancel command.
						String orderId = String.valueOf(item.getId());
						showCancelConfirm(orderId, REQUEST_CODE_CANCEL);
					}
				});

				downloadImage(ivLogo, item.getMobileLogoUrl());

				container.addView(viewItem);
			}
		}
		// Updates the count label even when there are no rows, so a failed load still shows the
		// zero label.
		updateSubscribeNum(hasSubcribe ? list.size() : 0, type);
	}

	private View getAddView(int type) {
		// Used for any type other than plaza or brand, which in practice is TYPE_INTEREST.
		int i = R.string.add_bank;
		if (type == TYPE_PLAZA) {
			i = R.string.add_plaza;
		} else if (type == TYPE_BRAND) {
			i = R.string.add_brand;
		}
		View view = mInflater.inflate(R.layout.user_subscription_item_add, null);
		((TextView) view.findViewById(R.id.tv_title)).setText(i);
		// The id is what lets the shared onClick tell the three add rows apart.
		view.setId(type);
		view.setOnClickListener(this);
		return view;
	}

	private void updateSubscribeNum(int num, int type) {
		int textId;
		int textViewid;
		switch (type) {
		case TYPE_PLAZA:
			textId = num > 0 ? R.string.plaza_subscribed_num : R.string.plaza_subscribed_no;
			textViewid = R.id.label_plaza_num;
			break;
		case TYPE_BRAND:
			textId = num > 0 ? R.string.brand_subscribed_num : R.string.brand_subscribed_no;
			textViewid = R.id.label_brand_num;
			break;
		default:
			textId = num > 0 ? R.string.interest_subscribed_num : R.string.interest_subscribed_no;
			textViewid = R.id.label_interest_num;
			break;
		}
		// With num 3 the label is the formatted resource with 3 filled in; with 0 it is the plain
		// "_no" resource.
		if (num > 0) {
			((TextView) findViewById(textViewid)).setText(getString(textId, num));
		} else {
			((TextView) findViewById(textViewid)).setText(textId);
		}
	}

	private void switchEditMode() {
		// Only existing rows are changed; rows built later read isEditMode themselves.
		isEditMode = !isEditMode;
		setDelIconVisibility(plazaSubscriptionListContainer);
		setDelIconVisibility(brandSubscriptionListContainer);
		setDelIconVisibility(interestSubscriptionListContainer);
		((TextView) findViewById(R.id.title_right)).setText(isEditMode ? R.string.finish : R.string.edit);
	}

	private void setDelIconVisibility(LinearLayout container) {
		// Children without a tv_del view, such as the add row, get a null lookup and are skipped.
		for (int i = 0; i < container.getChildCount(); i++) {
			View del = container.getChildAt(i).findViewById(R.id.tv_del);
			if (del != null) {
				del.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	private void showCancelConfirm(final String orderId, final int requestCode) {
		// Only the confirm button gets a listener; the null second listener leaves the other
		// button without a cancel action.
		DialogUtils.showCommonDialog(this, getString(R.string.del_subscription_confirm), new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSubscription(orderId, requestCode);
			}
		}, null);
	}

	private void cancelSubscription(String orderId, int requestCodeCancel) {
		httpRequest(new CancelSubscriptionCommand(orderId, requestCodeCancel), new Request());
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
		if (response != null) {
			// Only a failed list request clears the screen; failed cancel or update replies leave
			// the lists as they are.
			if (response.getId() == REQUEST_SUBSCRIPTION_LIST) {
				// 没有数据
				updateListContainer(plazaSubscriptionListContainer, null, MySubscriptionActivity.TYPE_PLAZA);
				updateListContainer(brandSubscriptionListContainer, null, MySubscriptionActivity.TYPE_BRAND);
				updateListContainer(interestSubscriptionListContainer, null, MySubscriptionActivity.TYPE_INTEREST);
			}
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		if (response != null) {
			// Both update and cancel replies reload the full list instead of editing rows in
			// place.
			if (response.getId() == REQUEST_UPDATE_SUBSCRITPION) {
				loadData();
			} else if (response.getId() == REQUEST_CODE_CANCEL) {
				// 取消订阅
				loadData();
			}
			// 获取订阅
			else if (response.getId() == REQUEST_SUBSCRIPTION_LIST) {
				if (response.getData() != null) {
					// The cached reply is also pushed into the shared manager before each
					// container is redrawn.
					mResponse = (GetUserSubscriptionResponse) response.getData();
					if (mResponse != null) {
						// The manager is nulled in onDestroy, so it is fetched again here if
						// needed.
						if (mUserSubscribeManager == null) {
							mUserSubscribeManager = UserSubscribeManager.getInstance();
						}
						mUserSubscribeManager.setPlazaSubscriptionList(mResponse.getPlazaSubscriptions());
						mUserSubscribeManager.setBrandSubscriptionList(mResponse.getBrandSubscriptions());
						mUserSubscribeManager.setInterestSubscriptionList(mResponse.getInterestSubscriptions());

						updateListContainer(plazaSubscriptionListContainer, mResponse.getPlazaSubscriptions(),
								MySubscriptionActivity.TYPE_PLAZA);
						updateListContainer(brandSubscriptionListContainer, mResponse.getBrandSubscriptions(),
								MySubscriptionActivity.TYPE_BRAND);
						updateListContainer(interestSubscriptionListContainer, mResponse.getInterestSubscriptions(),
								MySubscriptionActivity.TYPE_INTEREST);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared manager's lists keeps stale subscriptions from outliving this
		// screen.
		if (null != mUserSubscribeManager) {
			mUserSubscribeManager.clearData();
			mUserSubscribeManager = null;
		}
		super.onDestroy();
	}
}
