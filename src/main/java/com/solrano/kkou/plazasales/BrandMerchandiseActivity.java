/*
 * Shows a plaza promotion's list of either brand promotions or merchandise promotions in a
 * ListView. onCreate reads the promotion id, the title and the isBrand flag from the launching
 * intent and builds the UI. Only when an id was passed does it build the request URL and send one
 * HTTP request. The isBrand flag decides three things that must agree: which endpoint buildUrl
 * targets, which result type onSuccess casts the response to, and whether tapping a row opens
 * BrandDetailActivity. The adapter is created in initUI before any loading, and onSuccess fills it
 * with the returned list.
 */
package com.solrano.kkou.plazasales;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionSearchResult;
import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotionSearchResult;

import com.torvavia.mvc.app.comand.CommonURLCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.MBPromotionAdapter;
import com.solrano.kkou.config.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BrandMerchandiseActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;

    private String mExtraTags;
    private String mExtraTitle;
    private boolean isBrand; //是品牌或者是特价专区
    private MBPromotionAdapter mAdapter;

    /**
     * Stays -1 when the intent lacks the extra; onCreate then skips the URL and the request, so
     * the list stays empty.
     */
    private long promotionId;
    private String brandPromotionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_promotion);

        promotionId = getIntent().getLongExtra("com.solrano.kkou.plaza_activity_id", -1);
        mExtraTags = getIntent().getStringExtra("com.solrano.kkou.brand_promotion_url");
        mExtraTitle = getIntent().getStringExtra("com.solrano.kkou.title");
        // Defaults to true, so a caller that omits the flag gets the brand list.
        isBrand = getIntent().getBooleanExtra("isBrand", true);

        // initUI runs before loadData so the adapter already exists when a response arrives.
        initUI();
        if (promotionId != -1) {
            brandPromotionUrl = buildUrl();
            loadData();
        }
    }

    private void initUI() {
        setupTitleBar();
        mAdapter = new MBPromotionAdapter(this);

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only brand rows navigate; in merchandise mode a tap does nothing. The cast
                // relies on the adapter holding BrandPromotion items, which onSuccess provides
                // through setBrandList in brand mode.
                if (isBrand) {
                    //是品牌
                    BrandPromotion item = (BrandPromotion) mAdapter.getItem(position);
                    String brandId = String.valueOf(item.getId());
                    Intent intent = new Intent(BrandMerchandiseActivity.this, BrandDetailActivity.class);
                    // The brand id is passed on as a String, not as a long.
                    intent.putExtra("com.solrano.kkou.brand_detail_id", brandId);
                    BrandMerchandiseActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void setupTitleBar() {
        // A missing or empty title extra falls back to the brand_promotion string.
        if (TextUtils.isEmpty(mExtraTitle)) {
            ((TextView) findViewById(R.id.title)).setText(R.string.brand_promotion);
        } else {
            ((TextView) findViewById(R.id.title)).setText(mExtraTitle);
        }
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    public ListView getListView() {
        return mListView;
    }

    private String buildUrl() {
        StringBuffer sb = new StringBuffer();
        // Example: id 42 in brand mode gives
        // <base>/promotion/v1/plazapromotions/42/brandpromotions?start=0&rows=10000 before the tag
        // parameter. rows=10000 starting at 0 asks for the whole list in one page.
        sb.append(Config.getBaseURL()).append("/promotion/v1/plazapromotions/");
        sb.append(promotionId);
        if (isBrand) {
            sb.append("/brandpromotions?start=0&rows=10000");
        } else {
            sb.append("/merchandisepromotions?start=0&rows=10000");
        }
        mExtraTags = " ";
        if (!TextUtils.isEmpty(mExtraTags)) {
            try {
                mExtraTags = URLEncoder.encode(mExtraTags,"UTF-8");
                sb.append("&tag=" + mExtraTags);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void loadData() {
        // Request code 100 is not checked in onSuccess, so any successful response is treated as
        // this list.
        httpRequest(new CommonURLCommand(brandPromotionUrl, 100), new Request());
    }

    @Override
    public void onError(Response response) {
        // Progress is hidden first so it does not stay on screen after the base class handles the
        // error.
        hideProgress();
        super.onError(response);
    }

    @Override
    public void onSuccess(Response response) {
        hideProgress();
        // A null response or null data leaves the adapter unchanged, but the response still
        // reaches the base class.
        if (response != null && response.getData() != null) {
            // The cast must match the endpoint that the same flag chose in buildUrl; a different
            // data type would throw ClassCastException.
            if (isBrand) {
                //是品牌
                BrandPromotionSearchResult result = (BrandPromotionSearchResult) response.getData();
                this.mAdapter.setBrandList(result.getBrandPromotions());
            } else {
                //是特价
                MerchandisePromotionSearchResult result = (MerchandisePromotionSearchResult) response.getData();
                this.mAdapter.setMerchanidseList(result.getMerchandisePromotions());
            }

        }
        super.onSuccess(response);
    }

}
