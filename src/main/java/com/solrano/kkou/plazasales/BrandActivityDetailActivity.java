/*
 * Shows the details of one brand promotion: its date range, place and description. onCreate picks
 * one of three modes. Ad mode applies when an ad URL extra is present and requests the detail by
 * that URL. Normal mode requests it by brand id. Favourite mode parses a JSON copy from the intent
 * and fills the screen at once, with no request. Request results arrive in onSuccess under request
 * code 100, where the promotion is stored, the views are filled and mBrandId is replaced by the
 * promotion's brand id.
 */
package com.solrano.kkou.plazasales;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;

import com.torvavia.mvc.app.comand.BrandActivityDetailsCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.utils.JSONParserFactory;
import com.solrano.kkou.utils.StringUtils;

import java.util.Date;

public class BrandActivityDetailActivity extends BaseActivity implements OnClickListener {
	/** 活动详情 **/
	private static final int HTTP_REQUEST_CODE_DETAIL = 100;
	/**
	 * Read from the intent and consulted only when not in ad mode.
	 */
	private boolean isFavorityMode;
	private String mBrandId;
	private BrandPromotion mBPDetailsResponse;
	
	/**
	 * Ad settings read from the intent. A non-empty adURL switches the screen to ad mode, and
	 * adTitle then replaces the default title.
	 */
	private String adURL;
	private String adTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_activity_detail_layout);
		mBrandId = getIntent().getStringExtra("com.solrano.kkou.brand_detail_id");
		isFavorityMode = getIntent().getBooleanExtra("com.solrano.kkou.is_favority", false);
		
		/**
		 * 这里检查如果有广告的配置情况下，会直接修改该Activity的模式
		 */
		adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
		adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
		// adURL and adTitle must be read before initUI and loadData, because both branch on
		// isAdMode.
		initUI();
		loadData();
	}
	
	/**
	 * 该Detail Activity是否是广告模式
	 * @return
	 */
	private boolean isAdMode(){
		return !TextUtils.isEmpty(adURL);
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
		if(!isAdMode()){
			((TextView) findViewById(R.id.title)).setText(R.string.brand_promotion_detail);
		}else{
			((TextView) findViewById(R.id.title)).setText(adTitle);
		}
		((TextView) findViewById(R.id.title_right)).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void loadData() {
		// 请求数据
		if(isAdMode()){
			// In ad mode the command carries the ad URL and the Request has no data. The argument
			// order is the reverse of the brand-id constructor used below.
			httpRequest(new BrandActivityDetailsCommand(HTTP_REQUEST_CODE_DETAIL, adURL), new Request());
		}else{
			if (!isFavorityMode) {
				Request request = new Request();
				request.setData(mBrandId);
				httpRequest(new BrandActivityDetailsCommand(mBrandId, HTTP_REQUEST_CODE_DETAIL), request);
			} else {
				// Favourite mode uses the stored JSON instead of the network, so updateUI runs
				// synchronously here. mBrandId is then taken from the parsed promotion; for
				// example, a promotionBrandId of 42 becomes "42".
				String json = getIntent().getStringExtra("com.solrano.kkou.detail_json_favority");
				mBPDetailsResponse = JSONParserFactory.getJSONParser().parser(json, BrandPromotion.class);
				updateUI();
				mBrandId = String.valueOf(mBPDetailsResponse.getPromotionBrandId());
			}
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
		hideProgress();
		// hideProgress runs before the null check, so the progress indicator is dismissed even for
		// a null response.
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_CODE_DETAIL:
				mBPDetailsResponse = (BrandPromotion) response.getData();
				// A null payload leaves the views untouched, so updateUI is reached only when a
				// promotion exists.
				if (mBPDetailsResponse != null) {
					updateUI();
					mBrandId = String.valueOf(mBPDetailsResponse.getPromotionBrandId());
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

		// The outer layout is made visible here, once promotion data is available.
		findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);

		// 日期
		TextView date = (TextView) findViewById(R.id.tv_date);
		Date sDate = mBPDetailsResponse.getStartDate();
		Date eDate = mBPDetailsResponse.getEndDate();
		// Both dates are needed to build the range. If either is null, the date view keeps the
		// text it had from the layout.
		if (sDate != null && eDate != null) {
			String text = getString(R.string.time) + StringUtils.dateStartToEnd(sDate.getTime(), eDate.getTime());
			date.setText(text);
		}

		// 地址
		if (!TextUtils.isEmpty(mBPDetailsResponse.getPlace())) {
			TextView address = (TextView) findViewById(R.id.tv_address);
			address.setText(getString(R.string.address) + mBPDetailsResponse.getPlace());
		} else {
			findViewById(R.id.tv_address).setVisibility(View.GONE);
			findViewById(R.id.tv_address_seperator).setVisibility(View.GONE);
		}

		// 活动内容
		TextView tv_detail = (TextView) findViewById(R.id.tv_detail_content);
		String shareDetail = mBPDetailsResponse.getDetails();
		tv_detail.setText(shareDetail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
