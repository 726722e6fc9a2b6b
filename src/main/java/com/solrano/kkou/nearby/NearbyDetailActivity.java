/*
 * Shows one shop's detail screen. onCreate reads a detail id from the launching intent, wires the
 * title bar and footer buttons, then sends a NearbyDetailCommand through httpRequest. When a
 * response with data arrives, onSuccess stores the PreferentialShopDetail in mDetail and
 * refreshDetail fills the rating, name, address, phone, tags, the four offer lists, the traffic
 * route and a review sample from it. mDetail and interestInfoCount are shared state read later by
 * the share action and buildShareContent, so both depend on a successful load. Taps on offer rows
 * open the detail screen matching each offer's type, and the fixed buttons go through onClick.
 */
package com.solrano.kkou.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopDetail;
import cn.synevel.smartphonegw.dto.preferentialshop.SimpleCouponInfo;
import cn.synevel.smartphonegw.dto.preferentialshop.SimpleGrouponInfo;
import cn.synevel.smartphonegw.dto.preferentialshop.SimplePlazaPromotionInfo;
import cn.synevel.smartphonegw.dto.preferentialshop.SimplePreferentialShopInterestInfo;

import com.torvavia.mvc.app.comand.NearbyDetailCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.FooterToolsBarActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.groupon.GrouponDetailActivity;
import com.solrano.kkou.interest.ShopInterestDetailActivity;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.MapUtils;
import com.solrano.kkou.utils.StringUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商家详情
 */
public class NearbyDetailActivity extends FooterToolsBarActivity implements OnClickListener {
    /**
     * Payload of the last response that carried data. It stays null until onSuccess receives one,
     * which is why the share click checks it first.
     */
    private PreferentialShopDetail mDetail;
    /**
     * Set only when the review block is built, and read when the all-comments link is tapped.
     */
    private String dianpingCommentLinkUrl;

    /**
     * Parent view that receives the dynamically inflated review block.
     */
    private LinearLayout mDynamicContainer;
    /**
     * Keeps the inflated review block so the next refresh can remove it before adding a new one;
     * without it, each reload would stack another copy.
     */
    private View mDianpingCommentView;
    /**
     * Taken from the intent and replaceable by reloadData. loadData and the correction action both
     * skip their work when it is null or empty.
     */
    private String mDetailId;
    /**
     * Fixed type key sent with mDetailId when a correction is submitted.
     */
    private final String mType = "BRANCH_SHOP";

    private int interestInfoCount = 0;// 商家信息；如优惠、团购，为数量的总和

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_detail_layout);

        // If the extra is missing, mDetailId stays null, no request is sent, and the screen keeps
        // its layout defaults.
        mDetailId = getIntent().getStringExtra("com.solrano.kkou.nearby_detail_id");

        // Views are looked up and listeners attached before any request goes out.
        initUI();

        loadData();

    }

    private void initUI() {
        mDynamicContainer = (LinearLayout) findViewById(R.id.content_container);

        setupTitleBar();

        initShareComponent();

        initFooterToolsBar(this);
    }

    private void setupTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.nearby_detail);

        TextView titleRight = (TextView) findViewById(R.id.title_right);
        titleRight.setText(R.string.map);
        findViewById(R.id.title_back).setOnClickListener(this);
        // The map label text is set, but the button is made invisible, so it keeps its space and
        // receives no listener; only back gets one here.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    private void initShareComponent() {
        // Comment and favourite footer actions are hidden on this screen. Share and correction
        // each have a text view and an icon view, and both route to this activity's onClick.
        findViewById(R.id.comment).setVisibility(View.GONE);
        findViewById(R.id.favority).setVisibility(View.GONE);

        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.share_icon).setOnClickListener(this);
        findViewById(R.id.correct_subscription).setOnClickListener(this);
        findViewById(R.id.correct_subscription_icon).setOnClickListener(this);
    }

    private void loadData() {
        // A null or empty id sends nothing, so reloadData with an empty orgId and no earlier id
        // has no effect.
        if (!TextUtils.isEmpty(mDetailId)) {
            Request r = new Request();
            // The result arrives through onSuccess or onError, and both hide the progress
            // indicator.
            httpRequest(new NearbyDetailCommand(mDetailId), r);
        }
    }

    /**
     * Replaces the stored id only when orgId is non-empty; otherwise the current id is requested
     * again.
     */
    public void reloadData(String orgId, String shopId) {
        if (!TextUtils.isEmpty(orgId)) {
            this.mDetailId = orgId;
        }
        loadData();
    }

    @Override
    public void onError(Response r) {
        hideProgress();
        super.onError(r);
    }

    @Override
    public void onSuccess(Response r) {
        hideProgress();
        if (r != null) {
            r.getId();

            // A response without data leaves mDetail and every view unchanged, so the previously
            // shown shop stays on screen.
            if (r.getData() != null) {
                // Assumes the command's payload is a PreferentialShopDetail.
                mDetail = (PreferentialShopDetail) r.getData();
                refreshDetail();
            }
        }

        super.onSuccess(r);
    }

    /**
     * Expects mDetail to be non-null; onSuccess calls it only right after assigning it. The review
     * block is handled last and goes into mDynamicContainer rather than a fixed layout slot.
     */
    private void refreshDetail() {
        // address
        findViewById(R.id.address_phone_layout).setVisibility(View.VISIBLE);
        // 点评
        updateDianpingData();
        // 商家信息
        addShopInfoDetail();
        addListData();

        // 交通路线
        String traffic = mDetail.getTrafficRoute();
        // An empty route hides the whole traffic section instead of showing a blank label.
        if (!TextUtils.isEmpty(traffic)) {
        	findViewById(R.id.traffic_layout).setVisibility(View.VISIBLE);
        	TextView ivtraffic = (TextView)findViewById(R.id.tv_traffic);
        	ivtraffic.setText(traffic);
        } else {
        	findViewById(R.id.traffic_layout).setVisibility(View.GONE);
        }

        // 点评评论
        addDianpingCommentLayout();
    }

    /**
     * 显示大众点评评分
     */
    private void updateDianpingData() {
        // The score is multiplied by ten and truncated, so each star image covers a half-point
        // band. A score of 3.7 becomes 37, falls under 40 and shows star35. A score of 4.99
        // becomes 49 and shows star45. Only 5.0 or more reaches star50, and a null score shows
        // star0.
        int scoreInt = 0;
        if (mDetail.getTotalScore() == null) {
            scoreInt = 0;
        } else {
            scoreInt = (int) (mDetail.getTotalScore() * 10);
        }

        String gradeStr = mDetail.getScoreDesc();

        ImageView iv_star = (ImageView) findViewById(R.id.iv_dianping_rating);
        TextView tv_grade = (TextView) findViewById(R.id.tv_dianping_grade);
        ImageView iv_logo = (ImageView) findViewById(R.id.iv_dianping_small_logo);
        iv_logo.setImageResource(R.drawable.dianping_logo24);
        // An empty description leaves the grade view with whatever text it already holds.
        if (!TextUtils.isEmpty(gradeStr)) {
            tv_grade.setText(gradeStr);
        }

        int resId;
        if (scoreInt < 5) {
            resId = R.drawable.star0;
        } else if (scoreInt < 10) {
            resId = R.drawable.star5;
        } else if (scoreInt < 15) {
            resId = R.drawable.star10;
        } else if (scoreInt < 20) {
            resId = R.drawable.star15;
        } else if (scoreInt < 25) {
            resId = R.drawable.star20;
        } else if (scoreInt < 30) {
            resId = R.drawable.star25;
        } else if (scoreInt < 35) {
            resId = R.drawable.star30;
        } else if (scoreInt < 40) {
            resId = R.drawable.star35;
        } else if (scoreInt < 45) {
            resId = R.drawable.star40;
        } else if (scoreInt < 50) {
            resId = R.drawable.star45;
        } else {
            resId = R.drawable.star50;
        }
        iv_star.setImageResource(resId);
    }

    /**
     * 显示商家信息
     */
    private void addShopInfoDetail() {
        // The branch name is wrapped in parentheses and appended: shop "A" with branch "B" shows
        // "A(B)", and with no branch it shows just "A".
        String branchShopName = mDetail.getBranchShopName();
        if (!TextUtils.isEmpty(branchShopName))
            branchShopName = "(" + branchShopName + ")";
        else
            branchShopName = "";
        final String shopName = mDetail.getShopName() + branchShopName;
        TextView tv_shopName = (TextView) findViewById(R.id.tv_shop_name);
        tv_shopName.setText(shopName);

        String address = mDetail.getAddress();
        View addressLayout = findViewById(R.id.address_layout);
        TextView plaza_address = (TextView) findViewById(R.id.plaza_address);
        // The address row is always visible, but it becomes a map link only when an address
        // exists; otherwise it shows the no-info text.
        addressLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(address)) {
            // A single BranchShop is filled with both coordinate pairs and the traffic route, then
            // put in a one-element list for MapUtils.buildMapArguments. The combined shop name is
            // passed as both name arguments of showMap.
            BranchShop bs = new BranchShop();
            bs.setAddress(address);
            bs.setLatitude(mDetail.getLatitude());
            bs.setLongitude(mDetail.getLongitude());
            bs.setLatitudeMapabc(mDetail.getLatitudeMapabc());
            bs.setLongitudeMapabc(mDetail.getLongitudeMapabc());
            bs.setTrafficRoute(mDetail.getTrafficRoute());
            final ArrayList<BranchShop> builder = new ArrayList<BranchShop>();
            builder.add(bs);
            plaza_address.setText(address);
            addressLayout.setClickable(true);
            addressLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showMap(shopName, shopName, MapUtils.buildMapArguments(builder));
                }
            });
        } else {
            plaza_address.setText(getString(R.string.no_info));
        }

        // The phone value is captured when the screen is filled, and each refresh attaches a new
        // listener, so a tap dials the number from the latest load.
        final String phone = mDetail.getPhone();
        final ImageView plaza_phone = (ImageView) findViewById(R.id.plaza_phone);
        plaza_phone.setClickable(true);
        plaza_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialPhoneNumber(phone);
            }
        });

        TextView shopLabel = (TextView) findViewById(R.id.tv_shop_label);
        shopLabel.setVisibility(View.VISIBLE);
        shopLabel.setText(mDetail.getTags());
    }

    /**
     * 增加团购、优惠 数据.
     */
    private void addListData() {
        // Clearing the four containers and resetting the counter first keeps a reload from
        // duplicating rows or counting offers twice.
        if (mDetail != null) {
            interestInfoCount = 0;
            ((LinearLayout) findViewById(R.id.coupon_container)).removeAllViews();
            ((LinearLayout) findViewById(R.id.groupon_container)).removeAllViews();
            ((LinearLayout) findViewById(R.id.interest_container)).removeAllViews();
            ((LinearLayout) findViewById(R.id.promotion_container)).removeAllViews();
            // Each list is dispatched by the class of its first element, not by which getter
            // produced it, so every list still lands in its own container whatever order these
            // calls run in.
            addListData(mDetail.getSimpleGrouponInfos());
            addListData(mDetail.getSimplePlazaPromotionInfos());
            addListData(mDetail.getSimpleCouponInfos());
            addListData(mDetail.getSimplePreferentialShopInterestInfos());
        }
    }

    /**
     * A null or empty list adds nothing, and its label and divider keep the visibility the layout
     * gave them. The section is chosen from list.get(0) alone, so each list is treated as holding
     * one element type.
     */
    private void addListData(final List<? extends Object> list) {
        if (list != null && list.size() > 0) {

            // This total of all four lists is reset before each fill. buildShareContent reports it as the
            // shop's offer count.
            interestInfoCount += list.size();

            LinearLayout group_label = null;
            LinearLayout group_container = null;
            View group_line = null;

            Object obj = list.get(0);
            if (obj instanceof SimpleCouponInfo) {
                group_label = (LinearLayout) findViewById(R.id.coupon_label);
                group_container = (LinearLayout) findViewById(R.id.coupon_container);
                TextView other_couponnum = (TextView) findViewById(R.id.coupon_num);
                // The section header shows the list size through a formatted string; for example,
                // three coupons format R.string.num_other_coupon with 3.
                other_couponnum.setText(getString(R.string.num_other_coupon, list.size()));
                group_line = findViewById(R.id.coupon_line);
            } else if (obj instanceof SimpleGrouponInfo) {
                group_label = (LinearLayout) findViewById(R.id.groupon_label);
                group_container = (LinearLayout) findViewById(R.id.groupon_container);
                TextView other_groupnum = (TextView) findViewById(R.id.groupon_num);
                other_groupnum.setText(getString(R.string.num_other_groupon, list.size()));
                group_line = findViewById(R.id.groupon_line);
            } else if (obj instanceof SimplePreferentialShopInterestInfo) {
                group_label = (LinearLayout) findViewById(R.id.interest_label);
                group_container = (LinearLayout) findViewById(R.id.interest_container);
                TextView other_interestnum = (TextView) findViewById(R.id.interest_num);
                other_interestnum.setText(getString(R.string.num_other_interest, list.size()));
                group_line = findViewById(R.id.interest_line);
            } else if (obj instanceof SimplePlazaPromotionInfo) {
                group_label = (LinearLayout) findViewById(R.id.promotion_label);
                group_container = (LinearLayout) findViewById(R.id.promotion_container);
                TextView other_promotionnum = (TextView) findViewById(R.id.promotion_num);
                other_promotionnum.setText(getString(R.string.num_other_sales, list.size()));
                group_line = findViewById(R.id.promotion_line);
            }
            group_label.setVisibility(View.VISIBLE);
            group_line.setVisibility(View.VISIBLE);

            // Each row gets its own listener capturing its item, so a tap builds the target intent
            // from that row's data when it is clicked.
            for (final Object item : list) {
                OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = getIntent(item);
                        // getIntent returns null for a type it does not recognise, and the tap
                        // then does nothing.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                };
                addDetailItem(group_container, item, onClickListener);
            }
        }
    }

    private void addDetailItem(LinearLayout group_container, Object item, View.OnClickListener onClickListener) {
        // Every offer type uses the same body rule. If both dates are present, the body shows a
        // start-to-end range. If only the end date is present, it shows the end date plus a
        // suffix. If there is no end date, the body stays empty and the fallback below replaces
        // it.
        String title = "", body = "";
        if (item instanceof SimpleCouponInfo) {
            SimpleCouponInfo data = (SimpleCouponInfo) item;
            title = data.getSummary();
            Date startDate = data.getStartDate(), endDate = data.getEndDate();
            if (startDate != null && endDate != null)
                body = StringUtils.dateStartToEnd(startDate.getTime(), endDate.getTime());
            else if (endDate != null)
                body = StringUtils.dateLongToString(endDate.getTime()) + getString(R.string.date_suffix);
        } else if (item instanceof SimpleGrouponInfo) {
            SimpleGrouponInfo data = (SimpleGrouponInfo) item;
            title = data.getTitle();
            Date startDate = data.getStartDate(), endDate = data.getEndDate();
            if (startDate != null && endDate != null)
                body = StringUtils.dateStartToEnd(startDate.getTime(), endDate.getTime());
            else if (endDate != null)
                body = StringUtils.dateLongToString(endDate.getTime()) + getString(R.string.date_suffix);
        } else if (item instanceof SimplePreferentialShopInterestInfo) {
            SimplePreferentialShopInterestInfo data = (SimplePreferentialShopInterestInfo) item;
            title = data.getSummary();
            Date startDate = data.getStartDate(), endDate = data.getEndDate();
            if (startDate != null && endDate != null)
                body = StringUtils.dateStartToEnd(startDate.getTime(), endDate.getTime());
            else if (endDate != null)
                body = StringUtils.dateLongToString(endDate.getTime()) + getString(R.string.date_suffix);
        } else if (item instanceof SimplePlazaPromotionInfo) {
            SimplePlazaPromotionInfo data = (SimplePlazaPromotionInfo) item;
            title = data.getSummary();
            Date startDate = data.getStartDate(), endDate = data.getEndDate();
            if (startDate != null && endDate != null)
                body = StringUtils.dateStartToEnd(startDate.getTime(), endDate.getTime());
            else if (endDate != null)
                body = StringUtils.dateLongToString(endDate.getTime()) + getString(R.string.date_suffix);
        }
        // This also covers a date formatter that returned an empty string, so no row is left
        // without a second line.
        if (TextUtils.isEmpty(body)) {
            body = getString(R.string.expired_date) + getString(R.string.no_expired);
        }
        // Rows fill the container's width and wrap their content's height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // A null source hides the tv_source line for every offer row.
        addTitleBody(this, group_container, null, title, body, onClickListener, true, params);
    }

    /**
     * Maps each offer type to its detail screen under that screen's extra key. The coupon, groupon
     * and interest ids are converted with String.valueOf, while the promotion id is passed exactly
     * as its getter returns it.
     */
    private Intent getIntent(Object data) {
        Intent intent = null;
        if (data instanceof SimpleCouponInfo) {
            intent = new Intent(this, CouponDetailActivity.class);
            intent.putExtra("com.solrano.kkou.coupon_id", String.valueOf(((SimpleCouponInfo) data).getCouponId()));
        } else if (data instanceof SimpleGrouponInfo) {
            intent = new Intent(this, GrouponDetailActivity.class);
            intent.putExtra("com.solrano.kkou.groupon_id", String.valueOf(((SimpleGrouponInfo) data).getGrouponId()));
        } else if (data instanceof SimplePreferentialShopInterestInfo) {
            intent = new Intent(this, ShopInterestDetailActivity.class);
            intent.putExtra("com.solrano.kkou.preferential_shop_id", String
                    .valueOf(((SimplePreferentialShopInterestInfo) data).getPreferentialShopInterestId()));
        } else if (data instanceof SimplePlazaPromotionInfo) {
            intent = new Intent(this, BrandServiceDetailActivity.class);
            intent.putExtra("com.solrano.kkou.brand_detail_id",
                    ((SimplePlazaPromotionInfo) data).getPlazaPromotionId());
        }
        return intent;
    }

    private void addTitleBody(Context context, LinearLayout container, String source, String title, String body,
            OnClickListener onClickListener, boolean addSeparetor, LayoutParams params) {
        // The row is inflated with no parent, so the layout params passed to addView below decide
        // its size in the container.
        View item = LayoutInflater.from(context).inflate(R.layout.nearby_detail_sub_item, null);

        if (!TextUtils.isEmpty(source)) {
            ((TextView) item.findViewById(R.id.tv_source)).setText(source);
        } else {
            item.findViewById(R.id.tv_source).setVisibility(View.GONE);
        }
        // The whole row is the tap target, not just the title text.
        item.setOnClickListener(onClickListener);
        TextView title_tv = (TextView) item.findViewById(R.id.tv_title);
        TextView body_tv = (TextView) item.findViewById(R.id.tv_second_line);
        title_tv.setText(title);
        body_tv.setText(body);

        container.addView(item, params);
    }

    private void addDianpingCommentLayout() {
        List<String> list = mDetail.getDianpingReviews();
        // The old block is removed before checking the new data, so a reload whose data has no
        // reviews leaves no stale block behind.
        if (mDianpingCommentView != null) {
            mDynamicContainer.removeView(mDianpingCommentView);
            mDianpingCommentView = null;
        }
        Integer countInt = mDetail.getDianpingReviewsCnt();
        // The block is built only when there is at least one review text and the review count is
        // non-null; only the first review is shown as a sample.
        if (list != null && list.size() >= 1 && countInt != null) {
            View dianpingCommentLayout = LayoutInflater.from(this).inflate(R.layout.dianping_comment_layout, null);
            mDynamicContainer.addView(dianpingCommentLayout);
            mDianpingCommentView = dianpingCommentLayout;

            // Stored in a field because the all-comments tap is handled by the shared onClick, not
            // by a listener local to this block.
            dianpingCommentLinkUrl = mDetail.getMoreDianpingReviewsUrl();
            TextView btnAllComment = (TextView) dianpingCommentLayout.findViewById(R.id.tv_all_comments);
            btnAllComment.setOnClickListener(this);
            btnAllComment.setText(R.string.dianping_comment_all);

            TextView tv_sampleComment = (TextView) dianpingCommentLayout.findViewById(R.id.tv_sample_comment);
            tv_sampleComment.setText(list.get(0));
        }

    }

    @Override
    public String buildShareContent() {
        // Uses the total from the most recent addListData run, so the shared text reflects all
        // four lists of the latest response.
        String shopIntereseCount = getString(R.string.interest_info_count, interestInfoCount);
        // Unlike the title, the branch name is appended without parentheses here, and it is
        // dropped only when it is null.
        String shopName = mDetail.getShopName()
                + (mDetail.getBranchShopName() != null ? mDetail.getBranchShopName() : "");
        // The pattern receives, in order, the combined name, the formatted offer count, the
        // address and the phone.
        String shareContent = getString(R.string.share_shop_pattern, shopName,
                shopIntereseCount, mDetail.getAddress(), mDetail.getPhone());
        return shareContent.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 5668 are forwarded to the Sina SSO handler of the Umeng social
        // service when both exist. Every result, including that one, is then passed on to the
        // superclass.
        switch (requestCode) {
            case 5668:
                UMSocialService mController = SnsAccount.getInstance().getUMSocialService();
                if (mController != null) {
                    UMSsoHandler ssoHandler = mController.getConfig().getSinaSsoHandler();
                    if (ssoHandler != null) {
                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the link saved by addDianpingCommentLayout, under the user-comment title.
            case R.id.tv_all_comments:
                linkToWebBrowser(getString(R.string.user_comment), dianpingCommentLinkUrl, null);
                break;
            case R.id.title_back:
                this.onBackPressed();
                break;

            case R.id.share:
            case R.id.share_icon:
                // Share is ignored until a detail has loaded, which also keeps buildShareContent
                // from reading a null mDetail. The share title is the branch name, and the image
                // is the shop image URL.
                if (mDetail != null) {
                    String url = mDetail.getShopImgUrl();
                    SnsAccount.getInstance().openShare(this, mDetail.getBranchShopName(), buildShareContent(),
                            url, null);
                }
                break;
            case R.id.correct_subscription:
            case R.id.correct_subscription_icon:
                // A correction is sent only when an id is known, together with the fixed
                // BRANCH_SHOP type.
                if (!TextUtils.isEmpty(mDetailId))
                    doCorrect(mType, mDetailId);
                break;
            default:
                break;
        }
    }
}
