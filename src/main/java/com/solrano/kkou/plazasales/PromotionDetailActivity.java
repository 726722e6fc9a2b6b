/*
 * Shows one plaza promotion and its sub-promotions, and fills the shared footer bar for share,
 * comment, subscription and favorite actions. onCreate picks the data source from the launch
 * extras: a relative URL (ad mode) or a promotion id both trigger a network request answered in
 * onSuccess, while favorite mode parses stored JSON directly. Either path ends in updateUI, which
 * fills the views and caches the share strings, branch and ids. Click handlers and
 * buildShareContent later read that cached state. Status loading needs branchPlazaId, so it must
 * run after updateUI or onSuccess has set it.
 */
package com.solrano.kkou.plazasales;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.Plaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotionDetailResult;
import cn.synevel.smartphonegw.dto.promotion.plaza.SubPlazaPromotion;

import com.alibaba.fastjson.JSON;
import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.PromotionDetailCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.FooterToolsBarActivity;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.map.SinglePointMapActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.JSONParserFactory;
import com.solrano.kkou.utils.MapUtils;
import com.solrano.kkou.utils.StringUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromotionDetailActivity extends FooterToolsBarActivity implements
		OnClickListener {
	/**
	 * Request id passed to the command and matched again in onSuccess to recognise the detail
	 * response.
	 */
	private static final int PROMOTION_DETAIL_ID = 1;

	/**
	 * -1 means unknown; it is replaced by the id from the intent or the loaded detail and used in
	 * intents and footer calls.
	 */
	private long promotionActivityId = -1;
	/**
	 * Stays -1 until a branch is read from the detail; loadCommentsFavoritesSubscriptionsStatus
	 * does nothing while it is -1.
	 */
	private long branchPlazaId = -1;

	private TextView tvHeadBack;
	private TextView tvHeadRight;
	private TextView tvHeadTitle;

	private PromotionDetailCommand mCommand;
	private PlazaPromotionDetailResult mActivityDetails;
	private LayoutInflater mLayoutInflater;

	/**
	 * The share fields start as "" and are filled in updateUI; buildShareContent skips any that
	 * are empty or null.
	 */
	private String shareTitle = "";
	private String sharePlazaName = "";
	private String shareDate = "";
	private String sharePhone = "";
	private String shareAddress = "";

	/**
	 * First branch of the loaded plaza, used for the phone button and the map screen; null until
	 * updateUI finds one.
	 */
	private BranchPlaza mBranchPlaza;
	private Plaza mPlaza;

	/**
	 * True when the screen was opened from a stored favorite; the detail then comes from intent
	 * JSON instead of the network.
	 */
	private boolean isFavorityMode;

	// 网页广告模式相关变量
	private String adURL;
	private String adTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_detail_layout);
		mLayoutInflater = LayoutInflater.from(this);
		adURL = getIntent().getStringExtra(
				"com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
		initUI();
		// A non-empty ad URL wins over every other extra, and the request is built from the URL
		// instead of an id.
		if (isAdMode()) {
			mCommand = new PromotionDetailCommand(adURL, PROMOTION_DETAIL_ID);
			httpRequest(mCommand, new Request());
		} else {
			promotionActivityId = getIntent().getLongExtra(
					"com.solrano.kkou.plaza_activity_id", -1);
			isFavorityMode = getIntent().getBooleanExtra(
					"com.solrano.kkou.is_favority", false);
			if (promotionActivityId != -1) {
				if (isFavorityMode == false) {
					mCommand = new PromotionDetailCommand(promotionActivityId,
							PROMOTION_DETAIL_ID);
					httpRequest(mCommand, new Request());
				} else {
					String detailJson = getIntent().getStringExtra(
							"com.solrano.kkou.detail_json_favority");
					// Favorite mode rebuilds the detail from JSON without a request, so no
					// progress or onSuccess step follows.
					mActivityDetails = JSONParserFactory.getJSONParser()
							.parser(detailJson,
									PlazaPromotionDetailResult.class);
					// A failed parse returns before the guide check, leaving the content layout in
					// its inflated state.
					if (mActivityDetails == null) {
						return;
					}
					// updateUI sets branchPlazaId, so it must run before the status load, which is
					// skipped while that id is -1.
					updateUI(mActivityDetails);
					loadCommentsFavoritesSubscriptionsStatus();
					setFavorite(true);
				}
			} else {
				// Without an id there is nothing to show, and dismissing the error closes the
				// screen.
				OnClickListener clickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						PromotionDetailActivity.this.finish();
					}
				};
				showError(getString(R.string.error_code_default),
						getString(R.string.error_code_10002), clickListener);
			}
		}

		checkToShowGuide();
	}

	private boolean isAdMode() {
		// Ad mode is defined only by a non-empty URL extra; null and "" both count as normal mode.
		return !TextUtils.isEmpty(adURL);
	}

	private void initUI() {
		setupTitleBar();
		initSalesFooterToolsBar(this);
	}

	private void setupTitleBar() {
		tvHeadBack = (TextView) findViewById(R.id.title_back);
		tvHeadRight = (TextView) findViewById(R.id.title_right);
		tvHeadTitle = (TextView) findViewById(R.id.title);
		tvHeadBack.setOnClickListener(this);
		tvHeadRight.setOnClickListener(this);
		tvHeadRight.setText(R.string.map);
		// The right title button is set up with the map label but kept invisible, holding its
		// space without showing it.
		tvHeadRight.setVisibility(View.INVISIBLE);
		if (isAdMode()) {
			tvHeadTitle.setText(adTitle);
		} else {
			tvHeadTitle.setText(R.string.branch_detail);
		}
	}

	protected void onResume() {
		super.onResume();
	};

	/**
	 * 检测是否要显示新手指导
	 */
	private void checkToShowGuide() {
		// The guide is posted 300 ms later rather than shown at once, presumably so the layout it
		// anchors on has been laid out first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				DialogUtils.showGuidePage(PromotionDetailActivity.this,
						4,
						R.id.outter_layout);
			}
		}, 300);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		hideProgress();
		if (response != null) {
			// Only the detail request id is handled; other response ids fall through with no
			// effect.
			switch (response.getId()) {
			case PROMOTION_DETAIL_ID:
				if (response.getData() != null) {
					mActivityDetails = (cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotionDetailResult) response
							.getData();
					if (mActivityDetails != null) {
						updateUI(mActivityDetails);
						try {
							// In ad mode the promotion id is known only from this response, so it
							// is copied back here for later intents and footer calls.
							promotionActivityId = mActivityDetails.getId();
							// get(0) on a null or empty branch list throws, and the catch then
							// silently skips the status load.
							BranchPlaza bPlaza = mActivityDetails.getPlaza()
									.getBranchPlazas().get(0);
							if (bPlaza != null) {
								branchPlazaId = bPlaza.getId();
							}

							loadCommentsFavoritesSubscriptionsStatus();
						} catch (Exception ex) {
						}

					}
				}
				break;
			}
		}
	}

	/**
	 * Footer state is fetched with the type "PROMOTION_P", the promotion id, the branch id and the
	 * current city id.
	 */
	private void loadCommentsFavoritesSubscriptionsStatus() {
		if (branchPlazaId != -1) {
			getCommentsFavoritesSubscriptions("PROMOTION_P",
					String.valueOf(promotionActivityId),
					String.valueOf(branchPlazaId), getKKApplication()
							.getCurrentCityId());
		}
	}

	private void updateUI(PlazaPromotionDetailResult detail) {
		if (detail != null) {
			findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.button_plaza_entry).setOnClickListener(this);
			findViewById(R.id.merchandise_row).setOnClickListener(this);
			findViewById(R.id.brand_activity_row).setOnClickListener(this);

			String imageUrl = detail.getImagePath();
			ImageView imageView = (ImageView) findViewById(R.id.activity_image);
			downloadImage(imageView, imageUrl);
			// Reads the id from the field, not the parameter; both callers assign that field
			// before calling.
			promotionActivityId = mActivityDetails.getId();
			// A null title becomes "" so the share text never contains "null".
			shareTitle = detail.getTitle() == null ? "" : detail.getTitle();
			((TextView) findViewById(R.id.tv_activity_title))
					.setText(shareTitle);
			Date startDate = detail.getStartDate();
			Date endDate = detail.getEndDate();
			// The date row keeps its layout text unless both dates exist.
			if (startDate != null && endDate != null) {
				shareDate = StringUtils.dateStartToEndShort(
						startDate.getTime(), endDate.getTime());
				((TextView) findViewById(R.id.tv_activity_date))
						.setText(shareDate);
			}
			String details = detail.getDetail();
			((TextView) findViewById(R.id.tv_main_activity_content))
					.setText(details);
			mPlaza = detail.getPlaza();
			// The plaza name starts the share name; a non-empty branch name is appended without a
			// separator, e.g. plaza "A" plus branch "B" gives "AB".
			if (mPlaza != null && mPlaza.getBranchPlazas() != null) {
				sharePlazaName = detail.getPlaza().getName();
				List<BranchPlaza> branchs = detail.getPlaza()
						.getBranchPlazas();
				// Only the first branch is used for address, phone and branchPlazaId, even when
				// the list holds several.
				if (branchs.size() > 0) {
					mBranchPlaza = branchs.get(0);
					if (mBranchPlaza != null) {
						// 配置商场地址
						if (!TextUtils.isEmpty(mBranchPlaza.getName())) {
							sharePlazaName += mBranchPlaza
									.getName();
						}
						shareAddress = mBranchPlaza.getAddress();
						sharePhone = mBranchPlaza.getPhone();
						branchPlazaId = mBranchPlaza.getId();
					}
				}
				((TextView) findViewById(R.id.tv_address))
						.setText(shareAddress);
				((TextView) findViewById(R.id.tv_address))
						.setOnClickListener(this);
				((TextView) findViewById(R.id.tv_plaza_name))
						.setText(sharePlazaName);
				findViewById(R.id.iv_plaza_phone).setOnClickListener(this);
			}

			// Each row shows only when its count is above zero; e.g. a brand count of 0 hides the
			// brand row and it cannot be tapped.
			boolean showBranchRow = detail.getBrandPromotionNum() > 0 ? true
					: false;
			findViewById(R.id.brand_activity_row).setVisibility(
					showBranchRow ? View.VISIBLE : View.GONE);
			boolean showMerchandise = detail.getMerchandisePromotionNum() > 0 ? true
					: false;
			findViewById(R.id.merchandise_row).setVisibility(
					showMerchandise ? View.VISIBLE : View.GONE);

			List<SubPlazaPromotion> subActivities = detail
					.getSubPlazaPromotions();
			fillActivities(subActivities);
		}
	}

	private void setText(TextView textView, String text) {
		setText(textView, "", text);
	}

	/**
	 * Empty or null text hides the view completely, so label-only rows never appear; otherwise the
	 * label is prepended, e.g. label "L:" and text "x" give "L:x".
	 */
	private void setText(TextView textView, String label, String text) {
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(label + text);
		}
	}

	public void fillActivities(List<SubPlazaPromotion> subActivities) {
		LinearLayout subActivityContainer = (LinearLayout) findViewById(R.id.acitivty_container);
		// An empty or null list hides the container; otherwise old rows are removed first so a
		// repeated call does not duplicate them.
		if (subActivities != null && subActivities.size() >= 1) {
			subActivityContainer.setVisibility(View.VISIBLE);
			subActivityContainer.removeAllViews();
			for (int i = 0; i < subActivities.size(); i++) {
				SubPlazaPromotion subPromotion = subActivities.get(i);
				LinearLayout itemLayout = (LinearLayout) mLayoutInflater
						.inflate(R.layout.promotion_sub_activity_item, null);
				TextView tvActivityName = (TextView) itemLayout
						.findViewById(R.id.tv_activity_name);
				setText(tvActivityName, subPromotion.getTitle());
				// Icons cycle through Config.barResid by index modulo its length; with three
				// entries, for example, the fourth item reuses the first icon.
				tvActivityName
						.setCompoundDrawablesWithIntrinsicBounds(
								Config.barResid[i % Config.barResid.length],
								0, 0, 0);

				TextView tvActivityDate = (TextView) itemLayout
						.findViewById(R.id.tv_activity_date);
				Date startDate = subPromotion.getStartDate();
				Date endDate = subPromotion.getEndDate();
				// Without both dates setText is not called, so the date view keeps whatever
				// visibility the item layout inflates with.
				if (startDate != null && endDate != null) {
					String dateString = StringUtils.dateStartToEnd(
							startDate.getTime(), endDate.getTime());
					setText(tvActivityDate,
							getString(R.string.activity_date), dateString);
				}

				TextView tvActivityAddress = (TextView) itemLayout
						.findViewById(R.id.tv_activity_address);
				setText(tvActivityAddress,
						getString(R.string.activity_address1),
						subPromotion.getAddress());
				TextView tvActivityObject = (TextView) itemLayout
						.findViewById(R.id.tv_activity_object);
				setText(tvActivityObject,
						getString(R.string.activity_object1),
						subPromotion.getTarget());
				TextView tvActivityContent = (TextView) itemLayout
						.findViewById(R.id.tv_activity_content);
				setText(tvActivityContent, subPromotion.getDetails());
				TextView tvActivityComment = (TextView) itemLayout
						.findViewById(R.id.tv_activity_comment);
				setText(tvActivityComment, getString(R.string.remark),
						subPromotion.getMemo());

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The bottom margin is in raw pixels, not dp.
				params.bottomMargin = 8;
				subActivityContainer.addView(itemLayout, params);
			}
		} else {
			subActivityContainer.setVisibility(View.GONE);
		}
	}

	// ===底部toolsBar实现

	@Override
	protected String buildShareContent() {
		// Returning null before any detail is loaded tells the footer there is nothing to share.
		if (mActivityDetails == null) {
			return null;
		}

		// Parts are joined with a full-width comma; with date D, address X and phone P the result
		// is dateLabel+D，addressLabel+X，phoneLabel+P, and it fills the third slot of the share
		// pattern after plaza name and title.
		String order = "";
		if (!TextUtils.isEmpty(shareDate)) {
			order += getString(R.string.activity_date) + shareDate;
		}
		if (!TextUtils.isEmpty(shareAddress)) {
			order += "，" + getString(R.string.address) + shareAddress;
		}
		if (!TextUtils.isEmpty(sharePhone)) {
			order += "，" + getString(R.string.phone) + sharePhone;
		}

		return getString(R.string.share_plaza_pattern, sharePlazaName,
				shareTitle, order);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;

		case R.id.button_plaza_entry:
			Intent intent2 = new Intent(this, PlazaHomeActivity.class);
			// CLEAR_TOP reuses an existing plaza home activity in the back stack instead of
			// stacking another.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent2.putExtra("com.solrano.kkou.plaza_branch_id", branchPlazaId);
			startActivity(intent2);
			break;

		case R.id.brand_activity_row:
			Intent intent3 = new Intent(this, PromotionBrandActivity.class);
			intent3.putExtra("com.solrano.kkou.promotion_id", promotionActivityId);
			startActivity(intent3);
			break;
		case R.id.merchandise_row:
			Intent intent4 = new Intent(this, MerchandiseBigImageActivity.class);
			intent4.putExtra("com.solrano.kkou.plaza_activity_id",
					promotionActivityId);
			startActivity(intent4);
			break;
		case R.id.share:
		case R.id.share_icon:
			if (mActivityDetails != null) {
				String imageUrl = mActivityDetails.getImagePath();
				SnsAccount.getInstance().openShare(this, sharePlazaName,
						buildShareContent(), imageUrl, null);
			}
			break;
		case R.id.comment:
		case R.id.comment_icon:
			doComment("PROMOTION_P", String.valueOf(promotionActivityId));
			break;

		case R.id.correct_subscription:
		case R.id.correct_subscription_icon:
			// A guest is sent to login with request code 4, and onActivityResult repeats the
			// subscription once login returns RESULT_OK.
			if(!isLogin()){
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivityForResult(intentLogin,
						4);
			}else{
				// The subscription key is the branch id, not the promotion id used for comments
				// and favorites.
				doSubscription("PROMOTION_P", String.valueOf(branchPlazaId));
			}
			break;
		case R.id.favority:
		case R.id.favority_icon:
			if (mActivityDetails != null) {
				// The favorite stores the whole detail as JSON, the same type favorite mode parses
				// back; missing dates are stored as 0, and the title is the id string.
				FavorityModel favority = new FavorityModel();
				favority.detailId = String.valueOf(promotionActivityId);
				favority.infoType = "PROMOTION_P";
				favority.title = String.valueOf(promotionActivityId);
				favority.detailJSON = JSON.toJSONString(mActivityDetails);
				Date startDate = mActivityDetails.getStartDate();
				Date endDate = mActivityDetails.getEndDate();
				favority.startDate = startDate == null ? 0 : startDate
						.getTime();
				favority.endDate = endDate == null ? 0 : endDate.getTime();
				doFavority(favority);
			}
			break;
			
		case R.id.iv_plaza_phone:
			if (mBranchPlaza != null) {
				dialPhoneNumber(mBranchPlaza.getPhone());
			}
			break;
			
		case R.id.tv_address:
			// The map screen gets a one-element list built from the single cached branch, plus
			// branch name and plaza name ("" if no plaza).
			if (mBranchPlaza != null) {
				ArrayList<BranchPlaza> plazas = new ArrayList<BranchPlaza>();
				plazas.add(mBranchPlaza);
				Intent intent = new Intent(this,
						SinglePointMapActivity.class);
				intent.putExtra("com.solrano.kkou.map_title",
						mBranchPlaza.getName());
				// 商场名
				intent.putExtra("com.solrano.kkou.map_plaza", mPlaza == null ? ""
						: mPlaza.getName());
				// 打开地图
				intent.putParcelableArrayListExtra(
						"com.solrano.kkou.map_branch_plaza_list",
						MapUtils.buildMapArgumentsFromDTO(plazas));
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// Screens opened from a push have no app stack behind them, so back restarts the home
		// ScreenManager as a fresh task at entry page 5 instead of leaving the app.
		boolean mPushMode = getIntent().getBooleanExtra("pushmode", false);
		if (mPushMode) {
			// This static flag is set on PromotionActivity before the home screen is relaunched.
			PromotionActivity.PROMOTION_PLAZA_MODE_CHANGED = true;
			// 启动ScreenManager
			Intent i = new Intent(this, ScreenManager.class);
			i.putExtra("com.solrano.kkou.home_enter_page",
					5);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 4 matches the login launched for subscription; a cancelled login does
		// nothing.
		case 4:
			if (resultCode == RESULT_OK) {
				// 登陆返回
				doSubscription("PROMOTION_P", String.valueOf(branchPlazaId));
			}
			break;
		case 2:
			// Request code 2 reloads the footer counts and status.
			loadCommentsFavoritesSubscriptionsStatus();
			break;
		case 5668:
			// Request code 5668 results are forwarded to the Sina SSO handler of the shared social
			// service, if both exist.
			UMSocialService service = SnsAccount.getInstance()
					.getUMSocialService();
			if (service != null) {
				UMSsoHandler sinaSsoHandler = service.getConfig()
						.getSinaSsoHandler();
				if (sinaSsoHandler != null) {
					sinaSsoHandler.authorizeCallBack(requestCode, resultCode,
							data);
				}
			}

			break;
		}
		// The super call runs for every request code, after the cases above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 绑定图片下载
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	@Override
	public void downloadImage(final ImageView imageView, String imageUrl) {
		// An empty URL hides the image instead of showing a blank frame.
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setVisibility(View.GONE);
		} else {
			ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {

				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					// The callback shows the image only when a live, non-recycled bitmap arrives;
					// a failed load leaves the view hidden.
					if (imageView != null && bitmap != null
							&& bitmap.isRecycled() == false) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
					}
				}
			};
			// The URL is stored as the view tag, tying the view to the image it is waiting for.
			imageView.setTag(imageUrl);
			Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(this,
					imageUrl, imageCallback, -1,
					-1);
			// A bitmap returned at once is shown now; otherwise the view stays hidden until
			// imageLoaded makes it visible.
			if (bitmap != null) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}
	}
}
