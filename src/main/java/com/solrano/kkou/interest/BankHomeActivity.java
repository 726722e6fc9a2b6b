/*
 * Shows an organization's home page with its logo and name, a grid of shortcuts and a list of
 * interest activities, and lets a logged-in user follow or unfollow the organization. onCreate
 * builds the page command and the status parameters from the organization id extra. When that id
 * is non-empty, loadData sends both the page request and a status request. onSuccess dispatches on
 * the response id: a status response updates mStatus, isFocused and the title button text; a
 * follow or cancel response shows a toast and asks for the status again; any other id is treated
 * as the home page. A user who is not logged in is sent to login first, and an OK result then runs
 * the same follow or cancel step.
 */
package com.solrano.kkou.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.interest.InterestHomePage;
import cn.synevel.smartphonegw.dto.interest.InterestOrganization;
import cn.synevel.smartphonegw.dto.interest.InterestResult;
import cn.synevel.smartphonegw.dto.other.ShortcutEntry;
import cn.synevel.smartphonegw.dto.user.CommentFavoriteSubscribeStatus;

import com.torvavia.mvc.app.comand.BankHomeCommand;
import com.torvavia.mvc.app.comand.CancelSubscriptionCommand;
import com.torvavia.mvc.app.comand.CommentsFavoritesSubscriptionsStatusCommand;
import com.torvavia.mvc.app.comand.SubscriptionCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.model.CommentsFavoritesSubscriptionsParams;
import com.solrano.kkou.model.SubscriptionBatchPost;
import com.solrano.kkou.model.SubscriptionPostParams;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.StringUtils;
import com.solrano.kkou.widget.AdViewPagerAdapter;

import java.util.Date;
import java.util.List;

public class BankHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the login screen opened from the follow button; onActivityResult checks it.
	 */
	protected static final int REQUEST_CODE_TO_LOGIN_ORDER = 3001;

	/**
	 * 此Activity 用的 comments servcie
	 */

	protected static final int HTTP_REQUEST_CODE_GET_STATUS = 2200;

	/**
	 * Response ids 2200 to 2202 are matched in onSuccess. Every other id is taken to be the home
	 * page response, so a new request type needs its own case there.
	 */
	protected static final int HTTP_REQUEST_ADD_FOCUS = 2201;
	protected static final int REQUEST_SUBSCRITPION_CANCEL = 2202;
	private String organizationId;

	private TextView tvHeadBack;
	private TextView tvHeadRight;
	private TextView tvHeadTitle;
	private TextView tvJumpShopInterest;
	private TextView tvJumpShopService;

	/**
	 * The last status received; its subscribeId is needed to cancel. It is null until the first
	 * status response, so cancelling does nothing before then.
	 */
	private CommentFavoriteSubscribeStatus mStatus;
	/**
	 * Mirrors mStatus.isSubscribed() and decides whether the follow button subscribes or cancels.
	 */
	private boolean isFocused = false;

	private CommentsFavoritesSubscriptionsParams mFocusParams;
	private BankHomeCommand mCommand;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bank_home);

		organizationId = getIntent().getStringExtra("com.solrano.kkou.telecom_organization_id");
		// Built once from the current city and the organization id and sent by loadData.
		mCommand = new BankHomeCommand(getKKApplication().getCurrentCityId(),
				organizationId, -1);

		this.initUI();

		// Status parameters for the status request: the info type, the organization as bank id and
		// the current city.
		mFocusParams = new CommentsFavoritesSubscriptionsParams();
		mFocusParams.setInfoType("INTEREST_A");
		mFocusParams.setBankId(organizationId);
		mFocusParams.setCityId(getKKApplication().getCurrentCityId());

		this.loadData();
	}

	private void initUI() {
		this.setupTitleBar();

		tvJumpShopInterest = (TextView) this
				.findViewById(R.id.tv_shop_interest);
		tvJumpShopInterest.setOnClickListener(this);
		tvJumpShopService = (TextView) this.findViewById(R.id.tv_interest_service);
		tvJumpShopService.setOnClickListener(this);
	}

	private void setupTitleBar() {
		tvHeadBack = (TextView) this.findViewById(R.id.title_back);
		tvHeadTitle = (TextView) this.findViewById(R.id.title);

		tvHeadBack.setOnClickListener(this);

		tvHeadRight = (TextView) this.findViewById(R.id.title_right);
		tvHeadRight.setText(R.string.focus);
		tvHeadRight.setOnClickListener(this);

		tvHeadTitle.setText(R.string.bank_home);
	}

	private void loadData() {

		// With no organization id nothing is requested, and the content layout, which only
		// updateUI makes visible, is never shown.
		if (!TextUtils.isEmpty(this.organizationId)) {
			this.httpRequest(mCommand, new Request());
			refreshStatus();
		}
	}

	private void refreshStatus() {
		// Sends mFocusParams. It runs at load and again after each successful follow or cancel, so
		// the title button matches the server's state.
		this.httpRequest(
				new CommentsFavoritesSubscriptionsStatusCommand(
						HTTP_REQUEST_CODE_GET_STATUS), new Request(
						"Request status", mFocusParams), this, false);
	}

	private void requestFocus() {
		SubscriptionPostParams params = new SubscriptionPostParams();
		params.setCityId(this.getKKApplication().getCurrentCityId());
		// The default of 3 is replaced by the choice made in the duration dialog before anything
		// is sent.
		params.setDuration(3);
		params.setSubscribeType("INTEREST_A");
		params.setInterestOrganizationId(organizationId);

		showDurationChoice(params);
	}

	private void showDurationChoice(final SubscriptionPostParams params) {
		final String title = getString(R.string.subscription_duration_title1);

		DialogUtils.showSubscriptionDuration(this, title,
				new DialogUtils.SubscriptionListener() {
					@Override
					public void onSubscribe(int duration) {
						// The chosen duration overwrites the default, and the parameters are sent
						// as a batch with a single entry.
						params.setDuration(duration);

						SubscriptionBatchPost postParams = new SubscriptionBatchPost();
						postParams.addPostParam(params);
						httpRequest(new SubscriptionCommand(HTTP_REQUEST_ADD_FOCUS),
								new Request("Subscription Bank", postParams));
					}
				});
	}

	private void showCancelDialog() {
		// Without a loaded status there is no subscribe id to cancel, so no dialog is shown.
		if (mStatus != null) {

			DialogUtils.showCommonDialog(this,
					getString(R.string.del_subscription_confirm), new View.OnClickListener() {

						public void onClick(View v) {
							httpRequest(new CancelSubscriptionCommand(
									String.valueOf(mStatus.getSubscribeId()),
									REQUEST_SUBSCRITPION_CANCEL), new Request());
						}
					}, null);
		}

	}

	private void updateUI(InterestHomePage pageInfo) {
		// 背景
		findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);

		InterestOrganization organization = pageInfo.getInterestOrganization();

		// When the page has no organization, the logo, name and city are left as they are.
		if (organization != null) {

			ImageView ivLogo = (ImageView) findViewById(R.id.iv_bank_logo);
			// logo
			downloadImage(ivLogo, organization.getMobileLogoPath());

			// 名称
			this.setText(findViewById(R.id.tv_bank_name),
					organization.getName());

			// 城市
			this.setText(findViewById(R.id.tv_city), this.getString(R.string.sichuan));

		}

		List<ShortcutEntry> shortCutEntries = pageInfo.getShortcutEntries();
		// An empty or null shortcut list hides the whole shortcut section.
		if (shortCutEntries != null && shortCutEntries.size() > 0) {
			updateShortcuts(shortCutEntries);
		} else {
			findViewById(R.id.hot_container).setVisibility(View.GONE);
		}

		// 优惠活动
		List<InterestResult> activities = pageInfo.getInterestResults();
		fillActivity(activities);
	}

	private void fillActivity(List<InterestResult> activities) {
		LinearLayout acitivityContainer = (LinearLayout) findViewById(R.id.activity_container);
		// Old rows are removed first, so a repeated page response replaces the list instead of
		// adding to it.
		acitivityContainer.removeAllViews();

		if (activities != null && activities.size() > 0) {
			findViewById(R.id.activity_label).setVisibility(View.VISIBLE);
			findViewById(R.id.activity_line).setVisibility(View.VISIBLE);

			for (final InterestResult item : activities) {
				View itemLayout = LayoutInflater.from(this).inflate(
						R.layout.bank_home_activity_item, null);

				TextView tvTitle = (TextView) itemLayout
						.findViewById(R.id.tv_title);
				TextView tvDate = (TextView) itemLayout
						.findViewById(R.id.tv_date);

				tvTitle.setText(item.getTitle());

				Date startDate = item.getStartDate();
				Date endDate = item.getEndDate();

				String dateString;
				// With both dates the item shows a start-to-end range; with only an end date it
				// shows a label, a colon and that date; with no end date it shows the "no expiry"
				// text.
				if (startDate != null && endDate != null) {
					dateString = StringUtils.dateStartToEnd(
							startDate.getTime(), endDate.getTime());
				} else if (endDate != null) {
					dateString = this.getString(R.string.date_suffix)
							+ this.getString(R.string.colon)
							+ StringUtils.dateLongToString(endDate.getTime());
				} else {
					dateString = this.getString(R.string.no_expired);
				}
				tvDate.setText(dateString);

				itemLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(BankHomeActivity.this,
								ActivityInterestDetailActivity.class);
						// Only the activity id is passed, so the detail screen opens in normal
						// mode and looks the activity up by id.
						intent.putExtra(
								"com.solrano.kkou.activity_id",
								String.valueOf(item.getId()));
						BankHomeActivity.this.startActivity(intent);
					}
				});

				this.setText(itemLayout.findViewById(R.id.tv_target),
						item.getOwnerCardGroupShow());

				acitivityContainer.addView(itemLayout);
			}
			
			TextView tvNum = (TextView) this.findViewById(R.id.activity_num);
			// The label shows how many activities are listed.
			tvNum.setText(this.getString(R.string.num_interest_act, activities.size()));
		} else {
			findViewById(R.id.activity_label).setVisibility(View.GONE);
			findViewById(R.id.activity_line).setVisibility(View.GONE);
		}
	}

	private void updateShortcuts(List<ShortcutEntry> shortCuts) {
		LinearLayout shortcutContainer = (LinearLayout) this
				.findViewById(R.id.hot_link_container);
		shortcutContainer.removeAllViews();

		LayoutInflater mInflater = LayoutInflater.from(this);

		int length = shortCuts.size();
		// The number of rows is the count divided by 3, rounded up; for example, 7 shortcuts give
		// 7 / 3 = 2 plus 1 for the remainder, so 3 rows.
		int maxRowNumber = length / 3 + (length % 3 == 0 ? 0 : 1);
		for (int row = 0; row < maxRowNumber; row++) {
			View rowView = mInflater.inflate(R.layout.home_shotcut_row, null);

			for (int col = 0; col < 3; col++) {
				RelativeLayout itemLayout;
				ImageView itemIcon;
				TextView itemText;

				switch (col) {
				case 0:
					itemLayout = (RelativeLayout) rowView
							.findViewById(R.id.link_0);
					itemIcon = (ImageView) rowView
							.findViewById(R.id.link_0_icon);
					itemText = (TextView) rowView
							.findViewById(R.id.link_0_text);
					break;
				case 1:
					itemLayout = (RelativeLayout) rowView
							.findViewById(R.id.link_1);
					itemIcon = (ImageView) rowView
							.findViewById(R.id.link_1_icon);
					itemText = (TextView) rowView
							.findViewById(R.id.link_1_text);

					break;
				default:
					itemLayout = (RelativeLayout) rowView
							.findViewById(R.id.link_2);
					itemIcon = (ImageView) rowView
							.findViewById(R.id.link_2_icon);
					itemText = (TextView) rowView
							.findViewById(R.id.link_2_text);
					break;
				}

				// Cells are filled row by row; with 7 shortcuts, row 2 maps its columns to indices
				// 6, 7 and 8, and only index 6 exists.
				int index = row * 3 + col;
				final ShortcutEntry entry = index > shortCuts.size() - 1 ? null
						: shortCuts.get(index);
				if (entry == null) {
					// Empty cells are made INVISIBLE rather than GONE so they keep their width and
					// the last row stays aligned with the rows above it.
					itemLayout.setVisibility(View.INVISIBLE);
				} else {
					itemLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View o) {
							AdViewPagerAdapter.gotoLinkedPage(
									BankHomeActivity.this, entry.getName(),
									entry.getTargetUrl());
						}
					});

					downloadImage(itemIcon, entry.getMobileIconPath());

					itemText.setText(entry.getName());
				}
			}

			shortcutContainer.addView(rowView);
		}
	}

	/**
	 * Null or empty text is shown as an empty string.
	 */
	private void setText(View textView, String text) {
		((TextView) textView).setText(TextUtils.isEmpty(text) ? "" : text);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_shop_interest:
			Intent intent = new Intent(this, ShopInterestActivity.class);
			intent.putExtra("com.solrano.kkou.telecom_organization_id", this.organizationId);
			startActivity(intent);
			break;
		case R.id.tv_interest_service: 
			Intent intent1 = new Intent(this, VipInterestActivity.class);
			intent1.putExtra("com.solrano.kkou.telecom_organization_id", this.organizationId);
			startActivity(intent1);
			break;
		case R.id.title_back:
			this.onBackPressed();
			break;
		case R.id.title_right:
			// Following needs a login. The action is retried in onActivityResult when login
			// returns OK.
			if (!this.isLogin()) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivityForResult(loginIntent, REQUEST_CODE_TO_LOGIN_ORDER);
				break;
			}

			if (isFocused) {
				showCancelDialog();
			} else {
				requestFocus();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class handles the result first; only the login request code is handled here.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_TO_LOGIN_ORDER:

			// After a successful login, the same choice as a direct click is made, based on the
			// current isFocused value.
			if (resultCode == RESULT_OK) {
				if (isFocused) {
					showCancelDialog();
				} else {
					requestFocus();
				}
			}
			break;
		}
	}

	@Override
	public void onError(Response response) {
		super.onError(response);

		// A failure toast is shown only for a follow request, and only when the error response
		// carries data.
		if (response != null && response.getData() != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_ADD_FOCUS:
				Toast.makeText(this, R.string.subscription_fail,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);

		if (response != null && response.getData() != null) {
			switch (response.getId()) {

			case HTTP_REQUEST_CODE_GET_STATUS:
				mStatus = (CommentFavoriteSubscribeStatus) response.getData();
				// The title button text follows the server's subscription state.
				isFocused = mStatus.isSubscribed();

				tvHeadRight.setText(isFocused ? R.string.focus_yet
						: R.string.focus);
				break;
			case HTTP_REQUEST_ADD_FOCUS:
				Toast.makeText(BankHomeActivity.this, R.string.focus_us_success1,
						Toast.LENGTH_LONG).show();
				refreshStatus();
				break;
			case REQUEST_SUBSCRITPION_CANCEL:
				Toast.makeText(BankHomeActivity.this,
						R.string.cancel_subscription_success, Toast.LENGTH_LONG)
						.show();
				refreshStatus();
				break;
			// Any response id not listed above is cast to the home page and shown.
			default:
				InterestHomePage pageInfo = (InterestHomePage) response
						.getData();
				updateUI(pageInfo);
				break;
			}
		}
	}
}
