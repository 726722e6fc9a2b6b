/*
 * Shows a brand's details within one plaza branch: logo, name, an expandable introduction, branch
 * address and phone, a special-merchandise entry, promotion activities and long-term offers.
 * onCreate takes the branch, brand and counter ids from the intent, or from the query of an ad URL
 * when one is given, and loadData then sends one detail request. onSuccess stores the
 * BrandPromotionDetail under request code 100, and updateUI fills the views, calling fillActivity
 * and fillLongTerm for the two dynamic lists. onClick routes taps on address, phone, merchandise
 * and back, using the branchPlaza and brandCounterId set earlier.
 */
package com.solrano.kkou.plazasales;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.promotion.brand.Brand;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionDetail;
import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.PreferentialContent;

import com.torvavia.mvc.app.comand.BPDetailsCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.utils.MapUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BrandDetailActivity extends BaseActivity implements OnClickListener {
	/** 品牌详情 **/
	private static final int HTTP_REQUEST_CODE_DETAIL = 100;
	private long branchPlazaId;
	private long brandId;
	/**
	 * A value of -1 means no counter, and loadData then sends the request without a counter id.
	 */
	private long brandCounterId;
	private BrandPromotionDetail mDetail;
	/**
	 * Set in updateUI and read by onClick. It stays null until data arrives, and the address and
	 * phone rows get listeners only once it is set.
	 */
	private BranchPlaza branchPlaza;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_detail_layout);
		branchPlazaId = getIntent().getLongExtra("com.solrano.kkou.plaza_branch_id", -1);
		brandId = getIntent().getLongExtra("com.solrano.kkou.brand_detail_id", -1);
		brandCounterId = getIntent().getLongExtra("com.solrano.kkou.brand_counter_id", -1);
		// 广告链接 BRAND_PROMOTION_DETAIL 的相对地址带有广场和品牌id，专柜id可以没有，此时保持-1
		String adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
		// The ad URL overrides the intent ids. Its query must carry numeric plazaId and brandId,
		// while brandCounterId is optional. For example, a query of plazaId=5&brandId=9 gives
		// branch 5 and brand 9 and keeps the counter from the intent, which defaults to -1.
		if (!TextUtils.isEmpty(adURL)) {
			Uri adUri = Uri.parse("/" + adURL);
			branchPlazaId = Long.parseLong(adUri.getQueryParameter("plazaId"));
			brandId = Long.parseLong(adUri.getQueryParameter("brandId"));
			String counterId = adUri.getQueryParameter("brandCounterId");
			if (counterId != null) {
				brandCounterId = Long.parseLong(counterId);
			}
		}
		initUI();
		loadData();
	}

	/**
	 * 初始化controls
	 */
	private void initUI() {
		setupTitleBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化TitleBar
	 */
	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.plaza_brand_detail_title);
		((TextView) findViewById(R.id.title_right)).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void loadData() {
		// 请求数据
		if (brandCounterId > -1) {
			// Reached for any counter id of 0 or more. The -1 default, from a missing extra or an
			// ad URL without brandCounterId, selects the two-id variant below.
			httpRequest(new BPDetailsCommand(branchPlazaId, brandId, brandCounterId, HTTP_REQUEST_CODE_DETAIL),
					new Request());
		} else {
			httpRequest(new BPDetailsCommand(branchPlazaId, brandId, HTTP_REQUEST_CODE_DETAIL), new Request());
		}
	}

	@Override
	public void onError(Response response) {
		// 出错处理
		hideProgress();
		super.onError(response);
	}

	@Override
	public void onSuccess(Response response) {
		// The progress indicator is hidden before dispatch, and a null payload skips updateUI, so
		// the screen stays as it was.
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_CODE_DETAIL:
				mDetail = (BrandPromotionDetail) response.getData();
				if (mDetail != null) {
					updateUI();
				}
				break;

			default:
				break;
			}
		}
		super.onSuccess(response);
	}

	/**
	 * 刷新UI
	 */
	private void updateUI() {
		findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);
		Brand brand = mDetail.getBrand();
		if (brand != null) {
			// 得到品牌logo
			String logoUrl = brand.getMobileLogoPath();
			ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
			downloadImage(ivLogo, logoUrl);
			// 品牌名字
			TextView tvBrandName = (TextView) findViewById(R.id.tv_brand_name);
			String brandName = brand.getName();
			// An empty name falls back to anotherName alone; otherwise both names are joined by a
			// space. For example, "Alpha" and "Beta" give "Alpha Beta", and "Alpha" with no other
			// name gives "Alpha " through getText.
			if (TextUtils.isEmpty(brandName)) {
				brandName = brand.getAnotherName();
			} else {
				brandName += " " + getText(brand.getAnotherName());
			}
			tvBrandName.setText(brandName);

			// 品牌介绍
			final TextView tvBrandIntro = (TextView) findViewById(R.id.tv_brand_intro);
			// 伸缩icon
			final View icon_stretch = findViewById(R.id.icon_stretch);
			// The expand icon is hidden when there is no introduction, but the text view still
			// receives the click listener.
			icon_stretch.setVisibility(TextUtils.isEmpty(brand.getIntroduction()) ? View.GONE : View.VISIBLE);
			tvBrandIntro.setText(getText(brand.getIntroduction()));
			OnClickListener stretch = new View.OnClickListener() {
				// true means the next tap expands. The first tap removes ellipsizing and allows
				// multiple lines, the second truncates back to three lines with an ellipsis, and
				// taps keep alternating. The text view and the icon share this one listener, so
				// they also share the flag.
				private boolean flag = true;

				@Override
				public void onClick(View v) {
					if (flag) {
						tvBrandIntro.setEllipsize(null);
						tvBrandIntro.setSingleLine(false);
					} else {
						tvBrandIntro.setEllipsize(TruncateAt.END);
						tvBrandIntro.setMaxLines(3);
					}
					flag = !flag ? true : false;
				}
			};
			tvBrandIntro.setOnClickListener(stretch);
			icon_stretch.setOnClickListener(stretch);
		}

		// 地址电话
		branchPlaza = mDetail.getBranchPlaza();
		// The address and phone rows get click listeners only when the detail includes a branch
		// plaza.
		if (branchPlaza != null) {
			TextView tvAddress = (TextView) findViewById(R.id.tv_address);
			tvAddress.setText(getText(branchPlaza.getAddress()));
			findViewById(R.id.address_layout).setOnClickListener(this);
			findViewById(R.id.phone_layout).setOnClickListener(this);
		}

		// 特价商品
		View plazaActNum = findViewById(R.id.special_merchandise);
		// The entry is shown only for a positive count, so a count of 0 hides it. The click
		// listener is set either way.
		plazaActNum.setVisibility(mDetail.getSpecialMerchandiseNum() > 0 ? View.VISIBLE : View.GONE);
		plazaActNum.setOnClickListener(this);

		// 动态添加且满的Layout方法
		fillActivity();
		// Both lists are rebuilt after the static views. Each method clears its container first,
		// so a repeated updateUI does not duplicate rows.
		fillLongTerm();

	}

	/**
	 * 广场活动
	 */
	private void fillActivity() {
		View plazaActLabel = findViewById(R.id.plaza_activity_label);
		List<BrandPromotion> dataList = mDetail.getPromotions();
		// Null and empty lists take the same branch, which hides the count view and the section
		// label instead.
		if (dataList != null && dataList.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(this);

			// 动态添加活动且满
			LinearLayout plazaActContainer = (LinearLayout) findViewById(R.id.activity_container);
			plazaActContainer.removeAllViews();
			for (BrandPromotion item : dataList) {
				View view = inflater.inflate(R.layout.plaza_brand_activity_sub_item, null);
				TextView date = (TextView) view.findViewById(R.id.tv_data1);
				TextView detail = (TextView) view.findViewById(R.id.tv_data2);
				Date sDate = item.getStartDate();
				Date eDate = item.getEndDate();
				// Both dates are needed for the short range text. Otherwise the row's date view
				// keeps its layout text.
				if (sDate != null && eDate != null) {
					String text = StringUtils.dateStartToEndShort(sDate.getTime(), eDate.getTime());
					date.setText(text);
				}
				detail.setText(getText(item.getDetails()));
				plazaActContainer.addView(view);
			}

			// 活动数量
			TextView plazaActNum = (TextView) findViewById(R.id.brand_activity_num);
			// The count comes from the list size; three promotions format num_brand_act with 3.
			plazaActNum.setText(getString(R.string.num_brand_act, dataList.size()));
		} else {
			findViewById(R.id.plaza_activity_num).setVisibility(View.INVISIBLE);
			plazaActLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * 长期优惠
	 */
	private void fillLongTerm() {
		View longTermLabel = findViewById(R.id.long_term_label);
		List<PreferentialContent> dataList = mDetail.getLongTermPreferentials();
		if (dataList != null && dataList.size() > 0) {
			LayoutInflater inflater = LayoutInflater.from(this);

			// 动态添加活动且满
			LinearLayout plazaActContainer = (LinearLayout) findViewById(R.id.long_term_container);
			plazaActContainer.removeAllViews();
			// Long-term offers reuse the activity row layout. The left cell shows the card group
			// text and the right cell the offer content, each passed through getText so that null
			// shows as empty.
			for (PreferentialContent item : dataList) {
				View view = inflater.inflate(R.layout.plaza_brand_activity_sub_item, null);
				TextView date = (TextView) view.findViewById(R.id.tv_data1);
				TextView detail = (TextView) view.findViewById(R.id.tv_data2);
				date.setText(getText(item.getOwnerCardGroupShow()));
				detail.setText(getText(item.getPreferentialContent()));
				plazaActContainer.addView(view);
			}
		} else {
			longTermLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps null or empty to "" so the value can be concatenated or shown without a null check. Any
	 * other value is returned unchanged.
	 */
	private String getText(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_layout:
			if (branchPlaza != null) {
				// The map call takes a list of BranchShop, so the plaza's address and both
				// coordinate pairs are copied into a single BranchShop and wrapped in a
				// one-element list before MapUtils builds the arguments.
				BranchShop sp = new BranchShop();
				sp.setAddress(branchPlaza.getAddress());
				sp.setLatitude(branchPlaza.getLatitude());
				sp.setLongitude(branchPlaza.getLongitude());
				sp.setLatitudeMapabc(branchPlaza.getLatitudeMapabc());
				sp.setLongitudeMapabc(branchPlaza.getLongitudeMapabc());
				// 存地址
				ArrayList<BranchShop> list = new ArrayList<BranchShop>();
				list.add(sp);

				showMap(branchPlaza.getPlazaName(), branchPlaza.getPlazaName(), MapUtils.buildMapArguments(list));
			}

			break;
		case R.id.phone_layout:
			if (branchPlaza != null) {
				dialPhoneNumber(branchPlaza.getPhone());
			}
			break;
		case R.id.special_merchandise:
			Intent intent = new Intent(this, MerchandiseListActivity.class);
			// The counter id is passed as is, including -1 when none was given.
			intent.putExtra("counterId", brandCounterId);
			startActivity(intent);
			break;
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
