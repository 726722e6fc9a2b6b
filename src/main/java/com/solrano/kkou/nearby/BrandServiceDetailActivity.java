package com.solrano.kkou.nearby;

import android.os.Bundle;

import com.solrano.kkou.plazasales.PromotionDetailActivity;

/**
 * 周边商户详情中的商场活动: the plaza promotion detail, opened by the promotion id
 */
public class BrandServiceDetailActivity extends PromotionDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("com.solrano.kkou.plaza_activity_id",
				getIntent().getLongExtra("com.solrano.kkou.brand_detail_id", -1));
		super.onCreate(savedInstanceState);
	}
}
