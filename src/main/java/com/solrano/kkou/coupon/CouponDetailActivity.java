/*
 * Shows one coupon's details and lets the user favorite, share, comment on, correct or use it.
 * onCreate reads the intent extras and calls loadData, which gets the detail from an ad URL
 * request, a coupon-id request, or (in favorite mode) stored JSON from the local favorites
 * database or the intent. Network results arrive in onSuccess, which stores mDetail, replaces
 * couponId with the server id, requests the footer status and fills the views through
 * refreshInterestDetail. Most later actions read mDetail, so they do nothing useful until it is
 * set. The show button either asks for a phone number to get the coupon by SMS, or opens
 * CouponUseActivity with request code 3; a coupon code returned from there is saved to the
 * favorites database.
 */
package com.solrano.kkou.coupon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.coupon.CouponDetails;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.app.comand.CorrectSubmitCommand;
import com.torvavia.mvc.app.comand.CouponDetailCommand;
import com.torvavia.mvc.app.comand.GetCouponByNumberCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.FooterToolsBarActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.R;
import com.solrano.kkou.model.CorrectRequest;
import com.solrano.kkou.model.CouponDetailsExtra;
import com.solrano.kkou.plazasales.BranchShopActivity;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.JSONParserFactory;
import com.solrano.kkou.utils.MapUtils;
import com.solrano.kkou.utils.StringUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.Date;
import java.util.List;

/**
 * 优惠卷详情
 */
public class CouponDetailActivity extends FooterToolsBarActivity implements OnClickListener {
	/**
	 * Request ids that onSuccess and onError switch on to tell the detail fetch apart from the SMS
	 * request.
	 */
	private final static int COUPON_DETAIL_ID = 1;
	private final static int COUPON_SEND_PHONE_NUMBER = 2;
	/**
	 * Comes from the intent or reloadData, and is replaced by the server's id once a detail
	 * arrives.
	 */
	private String couponId;
	private boolean isFavorityMode;
	private CouponDetails mDetail;
	/**
	 * Info type key for favorites lookups, comments and corrections.
	 */
	private final String mType = "COUPON";
	private String adURL;
	private String adTitle;
	/**
	 * True only while couponCode is nonempty; set from stored favorite JSON or from
	 * CouponUseActivity's result.
	 */
	private boolean hasCouponGot = false;
	private TextView tvShowToUse;
	private String couponCode;
	/**
	 * Derived in refreshInterestDetail; decides whether the show button opens the phone dialog or
	 * CouponUseActivity.
	 */
	private boolean isSMSNeed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_detail_layout_new);
		couponId = getIntent().getStringExtra("com.solrano.kkou.coupon_id");
		isFavorityMode = getIntent().getBooleanExtra("com.solrano.kkou.is_favority", false);
		adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
		// initUI must run first: it hides the scroll view, and loadData may call
		// refreshInterestDetail at once in favorite mode, which makes it visible again.
		initUI();
		loadData();
	}

	/**
	 * Any nonempty ad URL counts; ad mode overrides couponId and favorite mode in loadData and
	 * sets the title.
	 */
	private boolean isAdMode() {
		return !TextUtils.isEmpty(adURL);
	}

	private void initUI() {
		setupTitleBar();
		initInterestFooterToolsBar(this);
		findViewById(R.id.scrollView).setVisibility(View.INVISIBLE);
		tvShowToUse = (TextView) findViewById(R.id.show);
	}

	private void setupTitleBar() {
		if (!isAdMode()) {
			((TextView) findViewById(R.id.title)).setText(R.string.coupon_detail);
		} else {
			((TextView) findViewById(R.id.title)).setText(adTitle);
		}
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	private void loadData() {
		if (isAdMode()) {
			// The ad variant takes the request id before the URL; its reply still comes back under
			// COUPON_DETAIL_ID.
			httpRequest(new CouponDetailCommand(COUPON_DETAIL_ID, adURL), new Request());
		} else {
			boolean favorited = KKouDatabase.getInstance(this).isLocalFavority(mType, couponId);
			// Online mode sends nothing for an empty id, so the screen stays hidden.
			if (!isFavorityMode) {
				if (!TextUtils.isEmpty(couponId)) {
					Request request = new Request();
					httpRequest(new CouponDetailCommand(couponId, COUPON_DETAIL_ID), request);
				}
			} else {
				String detailJson = null;
				// The stored copy is preferred because it may carry a coupon code saved by
				// hasGotCoupon.
				if (favorited) {
					FavorityModel favoriteModel = KKouDatabase.getInstance(this).getLocalFavority(mType, couponId);
					detailJson = favoriteModel.detailJSON;
				} else {
					detailJson = getIntent().getStringExtra("com.solrano.kkou.detail_json_favority");
				}
				// Empty JSON leaves mDetail null and the scroll view hidden.
				if (!TextUtils.isEmpty(detailJson)) {
					try {
						// Parsing as CouponDetailsExtra first keeps any saved coupon code, which
						// refreshInterestDetail uses to pick the button text.
						mDetail = JSONParserFactory.getJSONParser().parser(detailJson, CouponDetailsExtra.class);
					} catch (Exception e) {
						// fall back to the plain detail type
						mDetail = JSONParserFactory.getJSONParser().parser(detailJson, CouponDetails.class);
					}
					refreshInterestDetail();
					setFavorite(true);
				}
			}
		}
	}

	/**
	 * Ignored for an empty id; in ad mode loadData still fetches the ad URL rather than the new
	 * id.
	 */
	public void reloadData(String pid) {
		if (!TextUtils.isEmpty(pid)) {
			this.couponId = pid;
			loadData();
		}
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			// Only the SMS request gets a toast; a failed detail fetch leaves the screen hidden.
			case COUPON_SEND_PHONE_NUMBER:
				Toast.makeText(this, R.string.get_coupon_sms_failed, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
		super.onError(response);
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case COUPON_DETAIL_ID:
				if (response.getData() != null) {
					// Taking the server id lets ad-mode loads favorite, comment and correct by id;
					// the status request waits for it.
					mDetail = (CouponDetails) response.getData();
					couponId = String.valueOf(mDetail.getId());
					loadCommentsFavoritesSubscriptionsStatus();
					refreshInterestDetail();
				}
				break;
			case COUPON_SEND_PHONE_NUMBER:
				Toast.makeText(this, R.string.get_coupon_sms_success, Toast.LENGTH_LONG).show();
				break;
			}
		}
		super.onSuccess(response);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result code -1 is the platform's RESULT_OK value and runs the correction again.
		case 1:
			if (-1 == resultCode) {
				doCorrect(mType, couponId);
				break;
			}
			// otherwise the status is reloaded as in case 2
		case 2:
			loadCommentsFavoritesSubscriptionsStatus();
			break;
		// Code 3 is the request used to start CouponUseActivity. An empty returned code clears
		// hasCouponGot but leaves the button text as it was.
		case 3:
			if (null != data && null != data.getExtras()) {
				couponCode = data.getExtras().getString("coupon_code");
				hasCouponGot = !TextUtils.isEmpty(couponCode);
				if (hasCouponGot) {
					hasGotCoupon(couponCode);
					tvShowToUse.setText(hasCouponGot ? R.string.view_coupon : R.string.get_coupon);
				}
			}
			break;
		// Forwards the result to the Umeng social service's Sina SSO handler when both exist.
		case 5668:
			UMSocialService umSocialService = SnsAccount.getInstance().getUMSocialService();
			if (null != umSocialService) {
				UMSsoHandler umSsoHandler = umSocialService.getConfig().getSinaSsoHandler();
				if (null != umSsoHandler) {
					umSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			break;

		default:
			break;
		}
		// super sees every request code, after the handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadCommentsFavoritesSubscriptionsStatus() {
		if (!TextUtils.isEmpty(couponId)) {
			this.getCommentsFavoritesSubscriptions(mType, couponId, null, this.getKKApplication().getCurrentCityId());
		}
	}

	/**
	 * Null or empty text clears the view.
	 */
	private void setText(int viewId, String text) {
		((TextView) findViewById(viewId)).setText(TextUtils.isEmpty(text) ? "" : text);
	}

	/**
	 * Needs a nonnull mDetail. May run again after reloadData, so it rebinds every view and
	 * listener.
	 */
	private void refreshInterestDetail() {
		findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
		
		setText(R.id.tv_shop_name, mDetail.getShopName());
		setText(R.id.tv_source, mDetail.getSource());
		setText(R.id.tv_title, mDetail.getTitle());
		
		String dateStr ;
		// Both dates give a range, only an end date gives that date, and no end date gives the
		// no-expiry text; buildShareContent uses the same rule.
		if(null != mDetail.getStartDate() && null != mDetail.getEndDate()){
			dateStr = StringUtils.dateStartToEnd(mDetail.getStartDate().getTime(), mDetail.getEndDate().getTime());
			setText(R.id.tv_date, getString(R.string.expired_date1)+" "+dateStr);
		}else if(null != mDetail.getEndDate()){
			dateStr = StringUtils.dateLongToString(mDetail.getEndDate().getTime());
			setText(R.id.tv_date, getString(R.string.expired_date1)+" "+dateStr);
		}else{
			setText(R.id.tv_date, getString(R.string.no_expired));
		}

		// set content
		setText(R.id.tv_detail, mDetail.getDetails());

		tvShowToUse = (TextView) findViewById(R.id.show);
		
		// The listener reads isSMSNeed, mDetail, hasCouponGot and couponCode when clicked, so
		// later changes such as a result for code 3 take effect.
		tvShowToUse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSMSNeed) {
					showSendMobilePhone();
				} else {
					// A coupon that must be received is favorited first, so a local copy exists
					// that hasGotCoupon can later update.
					boolean isNeedReceived = mDetail.isNeedReceived();
					if(isNeedReceived && !isFavorited){
						doFavorite();//收藏优惠券
					}
					
					String url = mDetail.getCouponMobileImgPath();
					Intent intent = new Intent(CouponDetailActivity.this, CouponUseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("com.solrano.kkou.image_urls", url);
					bundle.putString("title", mDetail.getTitle());
					bundle.putString("content", mDetail.getDetails());
					bundle.putString("source", mDetail.getSource());
					bundle.putString("couponId", String.valueOf(mDetail.getId()));
					bundle.putBoolean("isNeedReceived", isNeedReceived);
					if (hasCouponGot) {
						bundle.putString("couponCode", couponCode);
					}
					intent.putExtras(bundle);
					// The result comes back to onActivityResult as request code 3.
					startActivityForResult(intent, 3);
				}
			}
		});
		
		//set shop & brand data
		BranchShop branchShop = setShopAndBrand();

		//set traffic data			
		if(null != branchShop && !TextUtils.isEmpty(branchShop.getTrafficRoute())){
			setText(R.id.tv_traffic_route, branchShop.getTrafficRoute());
		}else{
			// Hidden for zero or several branches, because setShopAndBrand returns a shop only
			// when there is exactly one.
			findViewById(R.id.ll_traffic).setVisibility(View.GONE);
		}
		
		//set friend data
		String tips = mDetail.getTips();
		if(!TextUtils.isEmpty(tips)){
			setText(R.id.tv_friend_tips, tips);
		}else{
			findViewById(R.id.ll_friend_tips).setVisibility(View.GONE);
		}
		
		// Only the exact value "Y" turns on SMS mode; null or empty means false.
		isSMSNeed = TextUtils.isEmpty(mDetail.getIsSmsReceived())?false:mDetail.getIsSmsReceived().equals("Y");
		if (isSMSNeed) {
			tvShowToUse.setText(isSMSNeed ? R.string.get_coupon : R.string.show_to_use);
		} else {
			// With no SMS and no need to receive, the button keeps the text it already had.
			if(mDetail.isNeedReceived()){
				// Only the Extra type, parsed from stored favorite JSON, can carry a coupon code.
				if(mDetail instanceof CouponDetailsExtra){
					couponCode = ((CouponDetailsExtra)mDetail).getCouponCode();
					hasCouponGot = !TextUtils.isEmpty(couponCode);
					tvShowToUse.setText(hasCouponGot ? R.string.view_coupon : R.string.get_coupon);
				}else{
					tvShowToUse.setText(mDetail.isNeedReceived() ? R.string.get_coupon : R.string.show_to_use);
				}
			}
		}
	}
	
	/**
	 * An empty or missing branch list breaks out of the labeled block, returns null and leaves
	 * both containers as they were. One branch fills the single container: the address opens the
	 * map and the phone icon dials. Several branches show the multi container, which opens
	 * BranchShopActivity.
	 */
	private BranchShop setShopAndBrand(){
		BranchShop branchShop = null;
		
		first:{
			View multiContainer = findViewById(R.id.multi_container);
			View singleContainer = findViewById(R.id.single_container);
			
			// Never null, so concatenating it with a branch name or a count never prints "null".
			final String shopName = TextUtils.isEmpty(mDetail.getShopName())?"":mDetail.getShopName();
			final List<BranchShop> listShops = mDetail.getBranchShops();
			
			if(listShops == null || listShops.size() <= 0){ 
				break first;
			}
			
			if(1 == listShops.size()){
				multiContainer.setVisibility(View.GONE);
				singleContainer.setVisibility(View.VISIBLE);
				
				ImageView iv_plaza_phone = ((ImageView)findViewById(R.id.iv_plaza_phone));
				
				branchShop = listShops.get(0);
				setText(R.id.tv_plaza_name, shopName+branchShop.getName());
				setText(R.id.tv_address, branchShop.getAddress());				
				
				findViewById(R.id.tv_address).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showMap(shopName,shopName,MapUtils.buildMapArguments(listShops));
					}
				});
				
				final String phone = branchShop.getPhone();
				iv_plaza_phone.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialPhoneNumber(phone);
					}
				});
				
			}else{
				multiContainer.setVisibility(View.VISIBLE);
				singleContainer.setVisibility(View.GONE);
				findViewById(R.id.multi_container).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CouponDetailActivity.this, BranchShopActivity.class);
						intent.putExtra("com.solrano.kkou.map_plaza", shopName);
						intent.putParcelableArrayListExtra("com.solrano.kkou.map_branch_plaza_list", MapUtils.buildMapArguments(listShops));
						startActivity(intent);
					}
				});
				
				// The count comes from the list size; three branches put 3 into num_shop after the
				// shop name.
				setText(R.id.tv_multi, shopName+getString(R.string.num_shop, listShops.size()));
			}
		}
		return branchShop;
	}

	@Override
	public void onClick(View v) {
		// The title back button and the footer's text and icon views share this handler, so each
		// pair maps to one action.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.favority:
		case R.id.favority_icon:
			doFavorite();
			break;
		case R.id.comment:
		case R.id.comment_icon:
			doComment(mType, String.valueOf(couponId));
			break;
		case R.id.share:
		case R.id.share_icon:
			// Sharing needs the loaded detail for its image and text.
			if (mDetail != null) {
				String imageUrl = mDetail.getCouponMobileImgPath();
				SnsAccount.getInstance().openShare(this, mDetail.getShopName(),buildShareContent(), imageUrl, null);
			}
			break;
		case R.id.correct_subscription:
		case R.id.correct_subscription_icon:
			doCorrect(mType, couponId);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores a JSON snapshot of mDetail so favorite mode can rebuild it later; missing dates are
	 * stored as 0. Does nothing before the detail loads.
	 */
	private void doFavorite() {
		if (null != mDetail) {
			FavorityModel favority = new FavorityModel();
			favority.detailId = couponId;
			favority.infoType = mType;
			favority.title = mDetail.getTitle();
			favority.detailJSON = JSON.toJSONString(mDetail);
			favority.startDate = mDetail.getStartDate()==null ? 0 : mDetail.getStartDate().getTime();
			favority.endDate = mDetail.getEndDate()==null ? 0 : mDetail.getEndDate().getTime();
			doFavority(favority);
		}
	}

	/**
	 * Writes straight to the database, with the code wrapped in CouponDetailsExtra, so reopening
	 * from favorites shows the view-coupon text. Needs a nonnull mDetail; skips the insert when
	 * the type or id is empty.
	 */
	private void hasGotCoupon(String couponCode) {

		FavorityModel favority = new FavorityModel();
		favority.detailId = couponId;
		favority.infoType = mType;
		favority.title = mDetail.getTitle();
		
		CouponDetailsExtra extraDetail = new CouponDetailsExtra(mDetail);
		extraDetail.setCouponCode(couponCode);
		
		favority.detailJSON = JSON.toJSONString(extraDetail);
		favority.startDate = mDetail.getStartDate() == null ? 0 : mDetail.getStartDate().getTime();
		favority.endDate = mDetail.getEndDate() == null ? 0 : mDetail.getEndDate().getTime();
		if (!TextUtils.isEmpty(favority.infoType) && !TextUtils.isEmpty(favority.detailId)) {
			KKouDatabase.getInstance(this).insertFavorite(favority);
		}

	}

	@Override
	protected String buildShareContent() {
		String content = null;
		if (mDetail == null) {
			content = null;
		} else {
			String title = mDetail.getTitle();
			String shopName = mDetail.getShopName();
			
			title = getString(R.string.website_prefix,shopName)+title;
			final int suffixTitleLen = 70;
			if (title.length() > suffixTitleLen) {
				title = title.substring(0, suffixTitleLen)+"...";
			}
			
			//有效期
			String dateStr;
			if(null != mDetail.getStartDate() && null != mDetail.getEndDate()){
				dateStr = StringUtils.dateStartToEnd(mDetail.getStartDate().getTime(), mDetail.getEndDate().getTime());
			}else if(null != mDetail.getEndDate()){
				dateStr = StringUtils.dateLongToString(mDetail.getEndDate().getTime());
			}else{
				dateStr = getString(R.string.no_expired);
			}
			content = getString(R.string.share_coupon_pattern, title,dateStr);
		}
		return content;
	}

	private void couponCanUse(boolean isRight){
		CorrectRequest mCorrectRequest = new CorrectRequest();
		mCorrectRequest.setComplainContent(isRight?"CAN_USE":"CANNOT_USE");
		this.httpRequest(new CorrectSubmitCommand(mType, couponId), new Request().setData(mCorrectRequest), false);
	}
	
	/**
	 * Offers the last saved number. On a choice it requests the coupon by SMS for the current city
	 * and saves the number; the reply comes back as COUPON_SEND_PHONE_NUMBER.
	 */
	private void showSendMobilePhone() {
		String numberDefault = getNumberAsDefault();
		DialogUtils.PhoneNumberChoosedListener phoneNumberCheckedListener = new DialogUtils.PhoneNumberChoosedListener() {

			@Override
			public void onChoosedNumber(String number) {
				httpRequest(new GetCouponByNumberCommand(couponId, CouponDetailActivity.this.getKKApplication()
						.getCurrentCityId(), number, COUPON_SEND_PHONE_NUMBER), new Request());
				saveNumberAsDefault(number);
			}
		};

		DialogUtils.showSendMobilePhone(this, numberDefault, phoneNumberCheckedListener);
	}

	/**
	 * Uses the same preference key as getNumberAsDefault, which returns "" when nothing has been
	 * saved; commit writes synchronously.
	 */
	private void saveNumberAsDefault(String number) {
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("get coupon mobile phone number", number);
		editor.commit();
	}

	private String getNumberAsDefault() {
		SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		return mSharedPreferences.getString("get coupon mobile phone number", "");
	}

}
