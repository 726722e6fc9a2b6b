package com.solrano.kkou.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.Plaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotionDetailResult;

import com.torvavia.mvc.app.comand.PromotionDetailCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.utils.StringUtils;

/**
 * 商户的广场活动详情: the plaza promotion of a nearby shop's row, by the long extra
 * com.solrano.kkou.brand_detail_id. Shows its title, dates, plaza (first branch) and details.
 */
public class BrandServiceDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final int PROMOTION_DETAIL_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_brand_service_detail_layout);
		setupTitleBar();

		long promotionId = getIntent().getLongExtra("com.solrano.kkou.brand_detail_id", -1);
		if (promotionId != -1) {
			httpRequest(new PromotionDetailCommand(promotionId, PROMOTION_DETAIL_ID), new Request());
		} else {
			showError(getString(R.string.error_code_default), getString(R.string.error_code_10002));
		}
	}

	private void setupTitleBar() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.title)).setText(R.string.nearby_brand_service_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		if (response != null && response.getId() == PROMOTION_DETAIL_ID
				&& response.getData() instanceof PlazaPromotionDetailResult) {
			updateUI((PlazaPromotionDetailResult) response.getData());
		}
	}

	private void updateUI(PlazaPromotionDetailResult detail) {
		findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_activity_title)).setText(detail.getTitle());
		if (detail.getStartDate() != null && detail.getEndDate() != null) {
			((TextView) findViewById(R.id.tv_activity_date)).setText(getString(R.string.activity_date)
					+ StringUtils.dateStartToEndShort(detail.getStartDate().getTime(),
							detail.getEndDate().getTime()));
		}

		// Plaza and branch names are joined with no separator, as in the promotion detail.
		String plazaName = "";
		String address = "";
		Plaza plaza = detail.getPlaza();
		if (plaza != null) {
			plazaName = TextUtils.isEmpty(plaza.getName()) ? "" : plaza.getName();
			if (plaza.getBranchPlazas() != null && plaza.getBranchPlazas().size() > 0) {
				BranchPlaza branch = plaza.getBranchPlazas().get(0);
				if (branch != null) {
					if (!TextUtils.isEmpty(branch.getName())) {
						plazaName += branch.getName();
					}
					address = branch.getAddress();
				}
			}
		}
		setText((TextView) findViewById(R.id.tv_plaza_name), plazaName);
		setText((TextView) findViewById(R.id.tv_address), TextUtils.isEmpty(address) ? null
				: getString(R.string.address) + address);
		setText((TextView) findViewById(R.id.tv_main_activity_content), detail.getDetail());
	}

	/**
	 * Empty text hides the view.
	 */
	private void setText(TextView textView, String text) {
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		textView.setText(text);
	}
}
