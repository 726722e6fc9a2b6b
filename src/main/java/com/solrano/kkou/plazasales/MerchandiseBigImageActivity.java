/*
 * Pages through full-size images of one plaza promotion's merchandise promotions with a ViewPager.
 * It shows a "current/total" counter and the selected item's preferential info. onCreate creates
 * the shared imageUrlList before initUI, because the pager adapter reads its size as soon as it is
 * set. loadData then requests the merchandise list, but only for a positive promotion id.
 * onSuccess refills the list in place, updateUI sets the counter and notifies the adapter, and the
 * page listener keeps counter and info in step as the user swipes.
 */
package com.solrano.kkou.plazasales;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotion;
import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotionSearchResult;

import com.torvavia.mvc.app.comand.CommonURLCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.config.Config;

import java.util.ArrayList;

public class MerchandiseBigImageActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private MyViewPagerAdapter mAdapter;
    private TextView tvPageIndex; //当前真实页数的index
    private ArrayList<MerchandisePromotion> imageUrlList;

    /**
     * Stays -1 when the intent lacks the extra; loadData skips the request for any value not above
     * zero, leaving an empty pager.
     */
    private long promotionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchandise_big_image_layout);

        promotionId = getIntent().getLongExtra("com.solrano.kkou.plaza_activity_id", -1);

        imageUrlList = new ArrayList<MerchandisePromotion>();
        initUI();
        loadData();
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

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // For page 2 of 5 (arg0 = 1) the counter reads "2/5". The bounds check only guards the
            // info update; the counter is still written. An empty list clears the counter.
            if (imageUrlList != null && imageUrlList.size() > 0) {
                if (arg0 < imageUrlList.size()) {
                    setPreferentialInfo(imageUrlList.get(arg0).getPreferentialInfo());
                }
                tvPageIndex.setText((arg0 + 1) + "/"  + imageUrlList.size());
            } else {
                tvPageIndex.setText("");
            }
        }
    }

    private void initUI() {
        setupTitleBar();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(mAdapter);
        // Starts on the first page, matching the "1/N" that updateUI writes.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        tvPageIndex = (TextView) findViewById(R.id.page_index);
    }

    private void setupTitleBar() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText(R.string.merchandise_view);
    }

    private void loadData() {
        if (promotionId > 0) {
            httpRequest(new CommonURLCommand(buildPromotionUrl(), 120), new Request());
        }
    }

    private String buildPromotionUrl() {
        StringBuffer sb = new StringBuffer();
        sb.append(Config.getBaseURL()).append("/promotion/v1/plazapromotions/");
        // Same endpoint as the merchandise list screen, with rows=10000 to get all items in one
        // page and no tag parameter.
        sb.append(promotionId).append("/merchandisepromotions?start=0&rows=10000");
        return sb.toString();
    }

    private void updateUI() {
        // Only a non-empty list writes the counter.
        if (imageUrlList != null && imageUrlList.size() > 0) {
            tvPageIndex.setText("1/" + imageUrlList.size());
        }

        // The pager calls getCount again and creates pages for the new items.
        mAdapter.notifyDataSetChanged();
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is the ImageView added in instantiateItem, so removing the object removes
            // the page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrlList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(MerchandiseBigImageActivity.this);

            // The background shows until downloadImage fills the view, and it stays when the
            // position has no item.
            iv.setBackgroundResource(R.drawable.block_floating_normal);

            if (position < imageUrlList.size()) {
                MerchandisePromotion item = imageUrlList.get(position);
                String imageUrl;
                // Prefers the detail image path and falls back to the mobile image path when the
                // detail path is null or empty.
                if (TextUtils.isEmpty(item.getDetailImgPath())) {
                    imageUrl = item.getMobileImgPath();
                } else {
                    imageUrl = item.getDetailImgPath();
                }
                // A failed download is caught and printed, so the page is still added with only
                // its background.
                try {
                    downloadImage(iv, imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ((ViewPager) container).addView(iv, 0);

            return iv;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the view itself as the key object.
            return arg0 == arg1;
        }
    }

    private void setPreferentialInfo(String preferentialInfo) {
        TextView tvDetail = (TextView) findViewById(R.id.tv_detail);
        // Null or empty info hides the view with GONE, so it takes no layout space.
        if (!TextUtils.isEmpty(preferentialInfo)) {
            tvDetail.setVisibility(View.VISIBLE);
            tvDetail.setText(preferentialInfo);
        } else {
            tvDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Response response) {
        super.onError(response);
        hideProgress();
    }

    @Override
    public void onSuccess(Response response) {
        hideProgress();

        // A response with null data still clears the list and refreshes, leaving the pager empty.
        if (response != null) {
            MerchandisePromotionSearchResult result = (MerchandisePromotionSearchResult) response.getData();
            // The list is cleared and refilled in place rather than replaced, because the adapter
            // and the listener read this same list object.
            imageUrlList.clear();
            if (result != null && result.getMerchandisePromotions() != null) {
                for (MerchandisePromotion obj : result.getMerchandisePromotions()) {
                    imageUrlList.add(obj);
                }
            }
            updateUI();
            // The first page's info is set here directly, because the pager starts on page 0
            // without a page switch that would call onPageSelected.
            if (imageUrlList.size() > 0) {
                setPreferentialInfo(imageUrlList.get(0).getPreferentialInfo());
            }
        }
        super.onSuccess(response);
    }

}
