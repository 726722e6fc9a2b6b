/*
 * Shows one shop's preferential offer. Intent extras pick where the detail comes from: an
 * advertisement URL, which is fetched and titled with the ad title; favorite mode, which parses
 * detail JSON from the intent without any request; or a shop id, which is fetched. Fetched detail
 * arrives in onSuccess, which stores it, derives infoId, loads the comment, favorite and
 * subscription status, and fills the views through refreshInterestDetail. That refresh also fills
 * the share fields that buildShareContent reads later, and the footer actions use mType and
 * infoId.
 */
package com.solrano.kkou.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.interest.preferentialshop.PreferentialShopInterest;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.app.comand.ShopDetailCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.FooterToolsBarActivity;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.BranchShopActivity;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.JSONParserFactory;
import com.solrano.kkou.utils.MapUtils;
import com.solrano.kkou.utils.StringUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.Date;
import java.util.List;

public class ShopInterestDetailActivity extends FooterToolsBarActivity
		implements OnClickListener {
	/**
	 * Request id given to ShopDetailCommand and matched in onSuccess.
	 */
	private static final int INFO_DETAIL_ID = 1;
	/**
	 * Info type sent with comment, favorite and correction calls and stored in saved favorites.
	 */
	private final String mType = "INTEREST_P";
	private String shopId;
	/**
	 * Text form of the detail id; while it is empty, loadCommentsFavoritesSubscriptionsStatus
	 * sends nothing.
	 */
	private String infoId;

	private PreferentialShopInterest mDetail;
	private boolean isFavorityMode;
	private String adURL;
	private String adTitle;

	/**
	 * The share fields start as "" so that buildShareContent can concatenate and measure them even
	 * when no single branch has filled them.
	 */
	private String shareObject = "";
	private String shareShopName = "";
	private String shareAddress = "";
	private String sharePhone = "";
	private String shopDetail = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_interest_detail_layout);
		shopId = getIntent().getStringExtra(
				"com.solrano.kkou.preferential_shop_id");
		isFavorityMode = getIntent().getBooleanExtra("com.solrano.kkou.is_favority",
				false);
		adURL = getIntent().getStringExtra(
				"com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra(
				"com.solrano.kkou.advertisement.title");
		initUI();
		loadData();
	}
	
	/**
	 * Ad mode is checked first in both setupTitleBar and loadData, so it wins over favorite mode.
	 */
	private boolean isAdMode(){
		return !TextUtils.isEmpty(adURL);
	}

	private void initUI() {
		setupTitleBar();
		initInterestFooterToolsBar(this);

		// Hidden until refreshInterestDetail shows it, so unfilled fields are never displayed.
		findViewById(R.id.scrollView).setVisibility(View.INVISIBLE);
	}

	private void setupTitleBar() {
		if(!isAdMode()){
			((TextView) findViewById(R.id.title)).setText(R.string.shop_interest_detail);
		}else{
			((TextView) findViewById(R.id.title)).setText(adTitle);
		}
		
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	private void loadData() {
		if(isAdMode()){
			// The ad request passes the id before the URL and the shop request passes it after the
			// shop id; by Java overloading these call different ShopDetailCommand constructors.
			httpRequest(new ShopDetailCommand(INFO_DETAIL_ID, adURL), new Request());
		}else if (!isFavorityMode) {
			// With an empty shop id no request is made and the content stays hidden.
			if (!TextUtils.isEmpty(shopId)) {
				httpRequest(new ShopDetailCommand(shopId, INFO_DETAIL_ID),
						new Request());
			}
		} else {
			String detailJson = getIntent().getStringExtra(
					"com.solrano.kkou.detail_json_favority");
			// Favorite mode reuses the detail JSON that onClick stored with the favorite, so the
			// screen can be shown without a request.
			mDetail = JSONParserFactory
					.getJSONParser().parser(detailJson,
							PreferentialShopInterest.class);
			if (mDetail != null) {
				infoId = String.valueOf(mDetail.getId());
			}

			refreshInterestDetail();
			setFavorite(true);
		}
	}

	/**
	 * Replaces shopId and refetches through loadData, which still prefers ad mode; in favorite
	 * mode the intent JSON is parsed again and the new id is not used.
	 */
	public void reloadData(String shopId) {
		this.shopId = shopId;
		if (!isFavorityMode) {
			loadData();
		} else {
			String detailJson = getIntent().getStringExtra(
					"com.solrano.kkou.detail_json_favority");
			mDetail = JSONParserFactory
					.getJSONParser().parser(detailJson,
							PreferentialShopInterest.class);

			refreshInterestDetail();
			setFavorite(true);
		}
	}

	@Override
	public void onError(Response ret) {
		hideProgress();
		super.onError(ret);
	}

	@Override
	public void onSuccess(Response ret) {
		hideProgress();
		if (ret != null) {
			switch (ret.getId()) {
			case INFO_DETAIL_ID:
				if (ret.getData() != null) {
					mDetail = (PreferentialShopInterest) ret.getData();
					// infoId must be set before the status load on the next line, which skips an
					// empty id.
					infoId = String.valueOf(mDetail.getId());
					loadCommentsFavoritesSubscriptionsStatus();
					refreshInterestDetail();
				}
				break;
			default:
				break;
			}
		}
		super.onSuccess(ret);
	}

	private void loadCommentsFavoritesSubscriptionsStatus() {
		if (!TextUtils.isEmpty(infoId)) {
			getCommentsFavoritesSubscriptions(mType, infoId, null,
					getKKApplication().getCurrentCityId());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (RESULT_OK == resultCode) {
				// A successful result for request code 1 repeats the correction; other results
				// reach the status reload below.
				doCorrect(mType, infoId);
				break;
			}
			// otherwise falls through to reload the status
		case 2:
			loadCommentsFavoritesSubscriptionsStatus();
			break;
		// Request code used for the Sina single sign-on callback, forwarded to the handler from
		// the shared social service.
		case 5668:
			// Sina SSO authorization callback
			UMSocialService mController = SnsAccount.getInstance()
			.getUMSocialService();
			if (mController != null) {
				UMSsoHandler ssoHandler = mController.getConfig()
						.getSinaSsoHandler();
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			break;

		default:
			break;
		}

		// The base class also sees every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setText(View container, View textView, String text) {
		setText(container, textView, text, "");
	}

	/**
	 * Hides the container when text is empty; otherwise shows it with label in front, e.g. label
	 * "Tips:" and text "Closed Mondays" give "Tips:Closed Mondays".
	 */
	private void setText(View container, View textView, String text, String lable) {
		if (!TextUtils.isEmpty(text)) {
			container.setVisibility(View.VISIBLE);
			((TextView) textView).setText(lable + text);
		} else {
			container.setVisibility(View.GONE);
		}
	}

	private void setText(View textView, String text) {
		setText(textView, "", text);
	}

	/**
	 * Unlike the four-argument form, this never hides the view; empty text just clears it.
	 */
	private void setText(View textView, String lable, String text) {
		((TextView) textView)
				.setText(TextUtils.isEmpty(text) ? "" : lable + text);
	}

	private void refreshInterestDetail() {
		findViewById(R.id.scrollView)
				.setVisibility(View.VISIBLE);
		setText(findViewById(R.id.tv_title), mDetail.getShopName());
		setText(findViewById(R.id.tv_tags), mDetail.getTags());
		setCommentNum(mDetail.getCommentCnt());
		setFavoriteNum(mDetail.getFavoriteCnt());

		final List<BranchShop> branchShops = mDetail.getBranchShops();

		// Only a single branch fills the address, phone and share fields. With several branches
		// the address row shows the shop name with its branch count and opens the branch list;
		// the phone and share fields keep their earlier values, which start as "".
		if (branchShops != null && branchShops.size() > 0) {
			// With exactly one branch, its address and phone are shown and kept for sharing, and
			// tapping the address opens the map for that branch.
			if (1 == branchShops.size()) {
				BranchShop singleBranch = branchShops.get(0);
				shareShopName = mDetail.getShopName();
				shareAddress = singleBranch.getAddress();
				if (!TextUtils.isEmpty(shareAddress)) {
					setText(findViewById(R.id.tv_address), shareAddress);
					findViewById(R.id.address_layout).setOnClickListener(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									showMap(mDetail.getShopName(),
											mDetail.getShopName(),
											MapUtils.buildMapArguments(branchShops));
								}
							});
				}

				sharePhone = singleBranch.getPhone();
				findViewById(R.id.iv_phone).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialPhoneNumber(sharePhone);
							}
						});
			} else {
				// With several branches, e.g. three, the row shows the shop name followed by the
				// num_shop string formatted with 3, and tapping it opens the branch list.
				setText(findViewById(R.id.tv_address), mDetail.getShopName()
						+ getString(R.string.num_shop, branchShops.size()));
				findViewById(R.id.address_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ShopInterestDetailActivity.this,
								BranchShopActivity.class);
						intent.putExtra("com.solrano.kkou.map_plaza",
								mDetail.getShopName());
						intent.putParcelableArrayListExtra(
								"com.solrano.kkou.map_branch_plaza_list",
								MapUtils.buildMapArguments(branchShops));
						startActivity(intent);
					}
				});
			}
		}

		shareObject = mDetail.getOwnerCardGroupShow();
		setText(findViewById(R.id.tv_target), findViewById(R.id.tv_target),
				shareObject,
				getString(R.string.interest_object)
						+ getString(R.string.colon));

		// A null content becomes "" so that the length check in buildShareContent always has a
		// string to measure.
		shopDetail = mDetail.getPreferentialContent() == null ? "" : mDetail.getPreferentialContent();
		setText(findViewById(R.id.tv_detail), findViewById(R.id.tv_detail),
				shopDetail);

		Date startDate = mDetail.getStartDate();
		Date endDate = mDetail.getEndDate();
		// The start and end dates are formatted into one range, which shows with the date label or
		// hides the row when the range is empty.
		String dateString = StringUtils.dateStartToEndFormatted(this,
				startDate, endDate);
		setText(findViewById(R.id.tv_date), findViewById(R.id.tv_date),
				dateString, getString(R.string.interest_date));

		String friendTips = mDetail.getAnnouncement();
		setText(findViewById(R.id.tv_tips), findViewById(R.id.tv_tips),
				friendTips, getString(R.string.service_tips));
	}

	@Override
	protected String buildShareContent() {
		if (mDetail == null) {
			return null;
		}
		String shopInfo = "";
		if (!TextUtils.isEmpty(shareAddress)) {
			shopInfo = getString(R.string.address) + shareAddress;
		}
		if (!TextUtils.isEmpty(shopInfo) && !TextUtils.isEmpty(sharePhone)) {
			shopInfo = shopInfo + "，" + getString(R.string.phone) + sharePhone;
		} else if (!TextUtils.isEmpty(sharePhone)) {
			shopInfo = getString(R.string.phone) + sharePhone;
		}

		//计算商户优惠标题长度，这个长度不应该超过85-（所有其他固定文字内容+前面的已知的变量）
		//如需这部分有变化的，需要在这里做处理。
		int otherLen = mDetail.getInterestOrginazationName().length()+shareObject.length()+shareShopName.length();
		// The detail text is cut to fit 85 characters minus the other values. For example, an
		// organization name of 10, object of 20 and shop name of 15 give 45, so a 60-character
		// detail keeps 40 characters plus "...". Math.max stops a negative cut when the others
		// exceed 85. The shortened text is stored back into shopDetail.
		if((85-otherLen)<shopDetail.length()){
			shopDetail = shopDetail.substring(0, Math.max(0, 85-otherLen))+"...";
		}
		return getString(R.string.share_interest_shop_pattern,
				mDetail.getInterestOrginazationName(), shareObject,
				shareShopName + getString(R.string.colon) + shopDetail,
				shopInfo);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.favority:
		case R.id.favority_icon:
			if (mDetail != null) {
				FavorityModel favority = new FavorityModel();
				favority.detailId = infoId;
				favority.infoType = mType;
				favority.title = mDetail.getShopName();
				// The serialized detail is what favorite mode later parses from the intent extra.
				favority.detailJSON = JSON.toJSONString(mDetail);
				// Missing start or end dates are saved as 0.
				favority.startDate = mDetail.getStartDate() == null ? 0
						: mDetail.getStartDate().getTime();
				favority.endDate = mDetail.getEndDate() == null ? 0 : mDetail
						.getEndDate().getTime();
				doFavority(favority);
			}
			break;
		case R.id.comment:
		case R.id.comment_icon:
			doComment(mType, infoId);
			break;
		case R.id.share:
		case R.id.share_icon:
			if (mDetail != null) {
				// The share title is shareShopName, which stays "" unless the shop has exactly one
				// branch.
				SnsAccount.getInstance().openShare(this, shareShopName,
						buildShareContent(), null);
			}
			break;
		case R.id.correct_subscription:
		case R.id.correct_subscription_icon:
			doCorrect(mType, infoId);
			break;
		default:
			break;
		}
	}
}
