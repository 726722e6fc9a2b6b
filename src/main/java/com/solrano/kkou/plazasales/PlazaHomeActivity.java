/*
 * Shows a shopping plaza's home screen and lets the user follow or unfollow it. onCreate reads the
 * plaza branch id from the intent, then sends a request for the plaza home data and a request for
 * the subscription status. If the id is missing, it shows only an error that closes the screen.
 * Each response returns through onSuccess, keyed by request id: plaza data fills the header, the
 * feature tiles and the promotion list, and status data sets isFocused and the title-bar label.
 * The follow button sends a logged-out user to login first, then either cancels or subscribes, and
 * both results fetch the status again.
 */
package com.solrano.kkou.plazasales;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.coupon.KKouCoupon;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaHome;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotion;
import cn.synevel.smartphonegw.dto.user.CommentFavoriteSubscribeStatus;

import com.torvavia.mvc.app.comand.CancelSubscriptionCommand;
import com.torvavia.mvc.app.comand.CommentsFavoritesSubscriptionsStatusCommand;
import com.torvavia.mvc.app.comand.PromotionHomeCommand;
import com.torvavia.mvc.app.comand.SubscriptionCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.ViewPagerBigImageActivity;
import com.solrano.kkou.model.CommentsFavoritesSubscriptionsParams;
import com.solrano.kkou.model.KKouCouponParcel;
import com.solrano.kkou.model.SubscriptionBatchPost;
import com.solrano.kkou.model.SubscriptionPostParams;
import com.solrano.kkou.nearby.OtherPreferentialActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.MapUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlazaHomeActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Optional feature tiles; fillPlazaBlockInfo adds them to the grid in this declared order.
	 */
	enum Block {
		BRAND_ACTIVITY, SERVICE, KK_COUPON, KK_PARK 
	};

	/**
	 * -1 means no id was supplied, so onCreate loads nothing; once data arrives, onSuccess
	 * replaces it with the id the server returns.
	 */
	private long branchPlazaId = -1; //商场门店Id;
	private PromotionHomeCommand mCommand;
	private PlazaHome mPlazaInfo;
	private LayoutInflater mLayoutInflater;
	/**
	 * Login started from the follow button uses this code; onActivityResult matches it to resume
	 * the follow action.
	 */
	protected static final int REQUEST_CODE_TO_LOGIN_ORDER = 3001;
	private TextView tvHeadTitle;
	private TextView tvHeadBack;
	private TextView tvHeadRight;
	/**
	 * This value and the other request ids declared here come back as response.getId() and select
	 * the branch in onSuccess.
	 */
	protected static final int HTTP_REQUEST_CODE_GET_STATUS = 2200;
	protected static final int HTTP_REQUEST_ADD_FOCUS = 2201;
	protected static final int REQUEST_SUBSCRITPION_CANCEL = 2202;
	private static final int HTTP_REQUEST_PLAZA_HOME_ID = 1;
	/**
	 * Last status returned by the server; showCancelDialog needs its subscribe id and does nothing
	 * while this is null.
	 */
	private CommentFavoriteSubscribeStatus mStatus;
	/**
	 * Built once in onCreate (type, city, plaza id) and reused by every refreshStatus call.
	 */
	private CommentsFavoritesSubscriptionsParams mFocusParams;

	/**
	 * Non-empty only when the intent carries an advertisement URL; isAdMode uses it to pick the
	 * title text.
	 */
	private String adURL;

	private String adTitle;
	private String phoneNumber;
	
	/**
	 * Mirrors the last status response; the follow button cancels when true and subscribes when
	 * false.
	 */
	private boolean isFocused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_home_layout);

		mLayoutInflater = LayoutInflater.from(this);
		adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
		initUI();
		// The status query parameters must be filled before refreshStatus below sends them.
		mFocusParams = new CommentsFavoritesSubscriptionsParams();
		mFocusParams.setInfoType("PROMOTION_P");
		mFocusParams.setCityId(getKKApplication().getCurrentCityId());
		branchPlazaId = getIntent().getLongExtra("com.solrano.kkou.plaza_branch_id", -1); // 购物中心id
		if (branchPlazaId != -1) {
			mCommand = new PromotionHomeCommand(branchPlazaId, HTTP_REQUEST_PLAZA_HOME_ID);
			// The plaza id goes into the status parameters so the status query targets this plaza.
			mFocusParams.setBranchPlazaId(String.valueOf(branchPlazaId));
			httpRequest(mCommand, new Request());
			refreshStatus();
		}else{
			OnClickListener clickListener=new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};
			// With no plaza id, nothing is requested; tapping the error's button finishes the
			// activity.
			showError(getString(R.string.error_code_default), getString(R.string.error_code_10002), clickListener);
		}
	}

	private boolean isAdMode() {
		return !TextUtils.isEmpty(adURL);
	}

	private void initUI() {
		setupTitleBar();
	}

	private void setupTitleBar() {
		tvHeadBack = (TextView) findViewById(R.id.title_back);
		tvHeadTitle = (TextView) findViewById(R.id.title);

		tvHeadBack.setOnClickListener(this);
		tvHeadRight = (TextView) findViewById(R.id.title_right);
		tvHeadRight.setVisibility(View.VISIBLE);
		tvHeadRight.setText(R.string.focus);
		tvHeadRight.setOnClickListener(this);
		// Advertisement launches show the advertisement's title instead of the fixed plaza-home
		// title.
		if (isAdMode()) {
			tvHeadTitle.setText(adTitle);
		} else {
			tvHeadTitle.setText(R.string.plaza_home);
		}
	}
	
	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_PLAZA_HOME_ID:
				if (response.getData() != null) {
					mPlazaInfo = (PlazaHome) response.getData();
					if (mPlazaInfo != null) {
						// The server's id replaces the intent's id; tile clicks and later
						// subscription requests read branchPlazaId.
						branchPlazaId=mPlazaInfo.getId();
						updateUI();
					}
				}
				break;
			case HTTP_REQUEST_CODE_GET_STATUS:
				 // Updating both the flag and the label keeps the next follow-button tap
				 // consistent with what is shown.
				 mStatus = (CommentFavoriteSubscribeStatus) response.getData();
				 isFocused = mStatus.isSubscribed();
				 tvHeadRight.setText(isFocused ? R.string.focus_yet : R.string.focus);
				break;
			case HTTP_REQUEST_ADD_FOCUS:
				Toast.makeText(PlazaHomeActivity.this, R.string.focus_us_success1, Toast.LENGTH_LONG).show();
				// The status is fetched again instead of setting isFocused locally, so mStatus
				// gains the subscribe id that a later cancel sends.
				refreshStatus();
				break;
			case REQUEST_SUBSCRITPION_CANCEL:
				Toast.makeText(PlazaHomeActivity.this, R.string.cancel_subscription_success, Toast.LENGTH_LONG).show();
				// After cancelling, the refreshed status flips the label back and clears
				// isFocused.
				refreshStatus();
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Opened from a push: rather than return to an earlier screen, it sets PromotionActivity's
		// static flag and restarts ScreenManager at entry page 6.
		if (getIntent().getBooleanExtra("pushmode", false)) {
			// 推广跳转
			PromotionActivity.PROMOTION_PLAZA_MODE_CHANGED = true;
			Intent intent = new Intent(this, ScreenManager.class);
			intent.putExtra("com.solrano.kkou.home_enter_page", 6);
			// NEW_TASK with CLEAR_TASK discards the current task, so Back cannot return to this
			// screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login, the interrupted follow action runs again, using isFocused as
		// last set by a status response; other request codes and results are ignored.
		switch (requestCode) {
		case REQUEST_CODE_TO_LOGIN_ORDER:
			// 登录结束返回
			if (resultCode == RESULT_OK) {
				// 检查是否关注, 已关注, 取消订阅, 未关注, 订阅商铺
				if (isFocused) {
					showCancelDialog();
				} else {
					requestFocus();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs only after plaza data has arrived; it shows the outer layout, which stays in its layout
	 * state until then.
	 */
	private void updateUI() {
		if (mPlazaInfo != null) {
			findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);
			TextView tvPlazaName = (TextView) findViewById(R.id.plaza_name);
			TextView tvAddress = (TextView) findViewById(R.id.plaza_address);
			String plazaname = mPlazaInfo.getName();
			String address = mPlazaInfo.getAddress();
			phoneNumber = mPlazaInfo.getPhone();
			// Name and address are set only when non-empty, so the layout's own text remains
			// otherwise.
			if (!TextUtils.isEmpty(plazaname)) {
				tvPlazaName.setText(plazaname);
			}
			if (!TextUtils.isEmpty(address)) {
				tvAddress.setText(address);
			}
			// The phone and address listeners are attached only now, because their handlers read
			// plaza data.
			findViewById(R.id.plaza_phone).setOnClickListener(this);
			downloadImage((ImageView) findViewById(R.id.iv_plaza_image), mPlazaInfo.getBgImgPath());
			// The logo falls back to a default drawable; the background image call passes no
			// fallback.
			downloadImage((ImageView) findViewById(R.id.plaza_logo), mPlazaInfo.getLogoImgPath(), R.drawable.plaza_logo_default);
			findViewById(R.id.address_layout).setOnClickListener(this);
			fillPlazaBlockInfo();
			//init plaza activity
			fillPlazaActivity();
		}
	}

	/**
	 * Tiles 1 and 2 are always clickable; up to four optional tiles are filled in priority order.
	 * Example: brand promotion and coupons only gives blockList [BRAND_ACTIVITY, KK_COUPON] and
	 * showCount 2, so row 2 shows, row 3 is gone, tiles 3 and 4 are filled, and tiles 5 and 6 are
	 * invisible.
	 */
	private void fillPlazaBlockInfo() {
		findViewById(R.id.tv_block_1).setOnClickListener(this);
		findViewById(R.id.tv_block_2).setOnClickListener(this);
		if (mPlazaInfo != null) {
			View line2 = findViewById(R.id.block_row_2_seperator);
			View line3 = findViewById(R.id.block_row_3_seperator);
			LinearLayout row2layout = (LinearLayout) findViewById(R.id.block_row_2);
			LinearLayout row3layout = (LinearLayout) findViewById(R.id.block_row_3);
			// 判断应该有几个visible blocks, 优先BrandPromotion, 然后PreferentialShop, 然后KKouCoupon, 然后KKouPark
			final boolean hasBrandPromotion = mPlazaInfo.getBrandPromotion();
			final List<KKouCoupon> coupons = mPlazaInfo.getKkouCoupons();
			// A null coupon list counts as no coupons, the same as an empty one.
			final boolean hasKKouCoupon = coupons != null && coupons.size() > 0;
			final boolean hasPreferentialShop = mPlazaInfo.getPreferentialShop();
			final boolean hasKKouPark = mPlazaInfo.isHasParkNavi();
			// The 3 is only the starting capacity; the list grows to hold all four blocks.
			final List<Block> blockList = new ArrayList<Block>(3);
			if (hasBrandPromotion) blockList.add(Block.BRAND_ACTIVITY);
			if (hasPreferentialShop) blockList.add(Block.SERVICE);
			if (hasKKouCoupon) blockList.add(Block.KK_COUPON);
			if (hasKKouPark) blockList.add(Block.KK_PARK);
			
			final int showCount = blockList.size(); 
			
			row2layout.setVisibility(showCount > 0? View.VISIBLE : View.GONE);
			line2.setVisibility(showCount > 0? View.VISIBLE : View.GONE);
			// Row 3 and its separator appear only with three or more blocks; with zero blocks, row
			// 2 is gone too.
			row3layout.setVisibility(showCount > 2? View.VISIBLE : View.GONE);
			line3.setVisibility(showCount > 2? View.VISIBLE : View.GONE);
			final int []resIds = {R.id.tv_block_3, R.id.tv_block_4, R.id.tv_block_5, R.id.tv_block_6};
			for (int i=0; i<resIds.length; i++) {
				// set visibility
				if (i > showCount-1) {
					findViewById(resIds[i]).setVisibility(View.INVISIBLE);
				}else{
					findViewById(resIds[i]).setVisibility(View.VISIBLE);
					TextView tvUnit = (TextView)findViewById(resIds[i]).findViewById(R.id.tv_unit);
					ImageView ivIcon = (ImageView)findViewById(resIds[i]).findViewById(R.id.iv_icon);
					// Each listener captures its own final block, so each tile opens the screen
					// for the block it shows.
					final Block block = blockList.get(i);
					// 可用的返回的BlockList长度可能小于3
					if (Block.BRAND_ACTIVITY.equals(block)) {
						tvUnit.setText(R.string.brand_activity);
						tvUnit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_brand_activity), null, null, null);
						ivIcon.setImageResource(R.drawable.icon_discount1);
					}else if (Block.SERVICE.equals(block)) {
						tvUnit.setText(R.string.equipment_service);
						tvUnit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_equipment), null, null, null);
						ivIcon.setImageResource(R.drawable.icon_discount1);
					}else if (Block.KK_COUPON.equals(block)) {
						tvUnit.setText(R.string.kkou_coupon);
						tvUnit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_kkou_coupon), null, null, null);
						// The coupon tile hides its badge image; the other blocks set one.
						ivIcon.setVisibility(View.INVISIBLE);
					}else if (Block.KK_PARK.equals(block)) {
						tvUnit.setText(R.string.park_navi);
						tvUnit.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_kkou_park), null, null, null);
						ivIcon.setImageResource(R.drawable.icon_new);
					}
					findViewById(resIds[i]).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (Block.BRAND_ACTIVITY.equals(block)) {
								Intent intent = new Intent(PlazaHomeActivity.this,PlazaBrandActivity.class);
								intent.putExtra("com.solrano.kkou.plaza_branch_id",branchPlazaId);
								startActivity(intent);
							}else if (Block.SERVICE.equals(block)) {
								Intent intent = new Intent(PlazaHomeActivity.this,OtherPreferentialActivity.class);
								intent.putExtra("com.solrano.kkou.plaza_branch_id",branchPlazaId);
								startActivity(intent);
							}else if (Block.KK_COUPON.equals(block)) {
								// Only coupons with a preview image path are copied (id and path)
								// into parcels for the pager; if none has one, the tap does
								// nothing.
								ArrayList<KKouCouponParcel> couponsUrl=new ArrayList<KKouCouponParcel>();
								for(KKouCoupon coupon: coupons){
									if(!TextUtils.isEmpty(coupon.getPreviewImgPath())){
										KKouCouponParcel couponParcel=new KKouCouponParcel();
										couponParcel.setId(coupon.getId());
										couponParcel.setPreviewImgPath(coupon.getPreviewImgPath());
										couponsUrl.add(couponParcel);
									}
								}
								if(couponsUrl.size()>0){
									Intent intent = new Intent(PlazaHomeActivity.this,ViewPagerBigImageActivity.class);
									intent.putExtra("com.solrano.kkou.title", getString(R.string.kkou_coupon));
									intent.putParcelableArrayListExtra("object list", couponsUrl);
									startActivity(intent);
								}
							}else if (Block.KK_PARK.equals(block)) {
								// The parking tile loads map data off the main thread before
								// choosing a screen.
								readParkMapData(branchPlazaId, mPlazaInfo.getName());
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Runs the map-data load on a new thread and opens the next screen from that same thread; the
	 * progress shown here is hidden at the end of gotoParkMapIfHasRecord.
	 */
	private void readParkMapData(final long plazaId, final String plazaName){
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ParkMapDataManager.getInstance().readPlazaMapDataByPlaza(PlazaHomeActivity.this, plazaId);
				gotoParkMapIfHasRecord(plazaId, plazaName);
			}
		}).start();
	}
	
	/**
	 * A stored park trip record for this plaza leads straight to the map; without one, the guide
	 * opens. Both receive the plaza id and name.
	 */
	private void gotoParkMapIfHasRecord(final long plazaId, final String plazaName){
		KKouDatabase db = KKouDatabase.getInstance(PlazaHomeActivity.this);
		if (db.queryParkTripRecord(plazaId) != null) {
			Intent intent = new Intent(PlazaHomeActivity.this,ParkMapActivity.class);
			intent.putExtra("com.solrano.kkou.plaza_branch_id",plazaId);
			intent.putExtra("com.solrano.kkou.map_plaza",plazaName);
			startActivity(intent);
		} else {
			Intent intent = new Intent(PlazaHomeActivity.this,ParkGuideActivity.class);
			intent.putExtra("com.solrano.kkou.plaza_branch_id",plazaId);
			intent.putExtra("com.solrano.kkou.map_plaza",plazaName);
			startActivity(intent);
		}
		hideProgress();
	}
	
	/**
	 * Clears the container first, so a repeated call does not duplicate rows, then adds one
	 * clickable row per promotion; the label and separator show only when there is at least one.
	 */
	private void fillPlazaActivity(){
		List<PlazaPromotion> activities = mPlazaInfo.getPlazaPromotions();
		// 加入商场活动,可以跳到活动详情
		LinearLayout acitivityContainer=(LinearLayout)findViewById(R.id.activity_container);
		acitivityContainer.removeAllViews();
		if (activities != null && activities.size() >0) {
			findViewById(R.id.plaza_activity_label).setVisibility(View.VISIBLE);
			findViewById(R.id.block_seperator).setVisibility(View.VISIBLE);
			for (final PlazaPromotion item : activities) {
				// Inflated with no parent; the row is added to the container at the end of each
				// loop pass.
				View itemLayout = mLayoutInflater.inflate(R.layout.plaza_home_activity_item, null);
				TextView tvActivityTitle = (TextView) itemLayout.findViewById(R.id.tv_activity_title);
				TextView tvActivityDate = (TextView) itemLayout.findViewById(R.id.tv_activity_date);
				tvActivityTitle.setText(item.getTitle());
				Date startDate = item.getStartDate();
				Date endDate = item.getEndDate();
				
				// The date range is written only when both dates exist; otherwise the row keeps
				// the layout's default date text.
				if(startDate!=null&&endDate!=null){
					String dateString = StringUtils.dateStartToEndShort(startDate.getTime(), endDate.getTime());
					tvActivityDate.setText(dateString);
				}
				itemLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PlazaHomeActivity.this, PromotionDetailActivity.class);
						// CLEAR_TOP brings an existing PromotionDetailActivity in the task to the
						// front and drops the activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("com.solrano.kkou.plaza_activity_id", item.getPromotionActivityId());
						startActivity(intent);
					}
				});
				acitivityContainer.addView(itemLayout);
				
			}
			TextView tvNum = (TextView) findViewById(R.id.plaza_activity_num);
			tvNum.setText(getString(R.string.num_other_sales, activities.size()));
		} else {
			findViewById(R.id.plaza_activity_label).setVisibility(View.GONE);
			findViewById(R.id.block_seperator).setVisibility(View.GONE);
		}
		
	}

	/**
	 * Builds "start ~ end" from regular hours and appends vacation hours in parentheses. Example:
	 * 10:00/22:00 with vacation 10:00/22:30 gives "10:00 ~ 22:00 (" + the vacation label + "10:00
	 * ~ 22:30 )". With no data it returns "", which the info screen hides.
	 */
	private String getBussinessTime() {
		String s = "";
		if (mPlazaInfo != null) {
			String startTime = mPlazaInfo.getBusinessStartTime();
			String endTime = mPlazaInfo.getBusinessEndTime();
			String vStartTime = mPlazaInfo.getBusinessStartTimeInVacationDay();
			String vEndTime = mPlazaInfo.getBusinessEndTimeInVacationDay();
			if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
				s += startTime + " ~ " + endTime;
			}
			// Vacation hours are appended only when both are present and at least one differs from
			// the regular hours.
			if (!TextUtils.isEmpty(vStartTime) && !TextUtils.isEmpty(vEndTime) && (!vStartTime.equals(startTime) || !vEndTime.equals(endTime))) {
				s += " (" + getString(R.string.vocation) + vStartTime + " ~ " + vEndTime + " )";
			}
		}
		return s;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout:
			// The plaza's address and both coordinate pairs are wrapped as a single BranchShop, so
			// the shared map helper can build its arguments.
			BranchShop shop = new BranchShop();
			shop.setAddress(mPlazaInfo.getAddress());
			shop.setLatitude(mPlazaInfo.getLatitude());
			shop.setLongitude(mPlazaInfo.getLongitude());
			shop.setLatitudeMapabc(mPlazaInfo.getLatitudeMapabc());
			shop.setLongitudeMapabc(mPlazaInfo.getLongitudeMapabc());
			ArrayList<BranchShop> builder = new ArrayList<BranchShop>();
			builder.add(shop);
			showMap(mPlazaInfo.getName(), mPlazaInfo.getName(), MapUtils.buildMapArguments(builder));
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right:
			//检查是否登录，没有登录先去登录
			if (!isLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_TO_LOGIN_ORDER);
				return;
			}
			// 检查是否关注, 已关注, 取消订阅, 未关注, 订阅商铺
			if (isFocused) {
				showCancelDialog();
			} else {
				requestFocus();
			}
			break;
		case R.id.plaza_phone:
			dialPhoneNumber(phoneNumber);
			break;
		case R.id.tv_block_1:
			Intent intent = new Intent(this, PlazaMemberActivity.class);
			// Tile 1 passes the plaza id under the "map_branch_plaza_list" key.
			intent.putExtra("com.solrano.kkou.map_branch_plaza_list", branchPlazaId);
			startActivity(intent);
			break;
		case R.id.tv_block_2:
			// These bundle keys must match the ones PlazaHomeInfoActivity.updateUI reads; an empty
			// or null value hides that section there.
			Intent infoIntent = new Intent(this, PlazaHomeInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("intro", mPlazaInfo.getIntroduction());// 介绍
			bundle.putString("business time", getBussinessTime());// 营业时间
			bundle.putString("traffic", mPlazaInfo.getTrafficRoute());// 交通路线
			infoIntent.putExtras(bundle);
			startActivity(infoIntent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the status query built in onCreate; the answer lands in the
	 * HTTP_REQUEST_CODE_GET_STATUS branch of onSuccess.
	 */
	private void refreshStatus() {
		httpRequest(new CommentsFavoritesSubscriptionsStatusCommand(HTTP_REQUEST_CODE_GET_STATUS), new Request("Request status", mFocusParams), this, false);
	}

	private void requestFocus() {
		SubscriptionPostParams params = new SubscriptionPostParams();
		params.setCityId(getKKApplication().getCurrentCityId());
		// 3 is only an initial value; showDurationChoice overwrites it with the months chosen
		// before anything is sent.
		params.setDuration(3);
		params.setSubscribeType("PROMOTION_P");
		params.setPlazaId(String.valueOf(branchPlazaId));
		showDurationChoice(params);
	}

	private void showDurationChoice(final SubscriptionPostParams params) {
		String title = getString(R.string.subscription_duration_title1);
		// The chosen months go into the params, which are wrapped in a one-item batch and posted;
		// success is handled under HTTP_REQUEST_ADD_FOCUS.
		DialogUtils.showSubscriptionDuration(this, title, new DialogUtils.SubscriptionListener() {
			@Override
			public void onSubscribe(int months) {
				params.setDuration(months);
				SubscriptionBatchPost postParams = new SubscriptionBatchPost();
				postParams.addPostParam(params);
				httpRequest(new SubscriptionCommand(HTTP_REQUEST_ADD_FOCUS), new Request("Subscription Bank", postParams));
			}

		});
	}

	private void showCancelDialog() {
		// The subscribe id comes from mStatus, so cancelling waits for at least one status
		// response.
		if (mStatus == null) {
			return;
		}

		DialogUtils.showCommonDialog(this, getString(R.string.del_subscription_confirm), new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交服务器
				httpRequest(new CancelSubscriptionCommand(String.valueOf(mStatus.getSubscribeId()),REQUEST_SUBSCRITPION_CANCEL), new Request());

			}
		}, null);

	}
}
