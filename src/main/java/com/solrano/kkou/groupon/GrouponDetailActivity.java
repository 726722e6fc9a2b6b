/*
 * Shows the details of one groupon deal: price, struck-through original price, rebate, time left,
 * buyer count, shop branches, detail text, traffic route and tips. onCreate reads the intent
 * extras, and loadData picks one of three sources: an advertisement URL, a groupon id fetched over
 * HTTP, or a JSON snapshot saved with a favourite. Network results reach onSuccess, which stores
 * mDetail, takes the groupon id from it, asks for comment/favourite/subscription status and fills
 * the views through refreshInterestDetail. mDetail and grouponId are shared with the footer, share
 * and map handlers; handlers that read mDetail check it for null first, because it stays null
 * until data arrives.
 */
package com.solrano.kkou.groupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.BranchShop;
import cn.synevel.smartphonegw.dto.Shop;
import cn.synevel.smartphonegw.dto.groupon.GrouponDetails;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.app.comand.GrouponDetailCommand;
import com.torvavia.mvc.app.comand.StatisticCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.FooterToolsBarActivity;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.R;
import com.solrano.kkou.model.BranchPlaza;
import com.solrano.kkou.plazasales.BranchShopActivity;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.JSONParserFactory;
import com.solrano.kkou.utils.MapUtils;
import com.solrano.kkou.utils.StringUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class GrouponDetailActivity extends FooterToolsBarActivity implements View.OnClickListener {

    /**
     * Info type sent with every status, comment, correction and favourite call, and stored as the
     * infoType of saved favourites.
     */
    private final String mType = "GROUPON";
    /**
     * Request id handed to GrouponDetailCommand; onSuccess compares response.getId() against it
     * before casting the data to GrouponDetails.
     */
    private static final int GROUPON_DETAIL_ID = 1;
    /**
     * Null until loaded, either from the network response or by parsing the favourite JSON from
     * the intent.
     */
    private GrouponDetails mDetail;
    /**
     * Starts as the intent extra, is replaced by reloadData, and is overwritten in onSuccess with
     * the id of the detail actually loaded.
     */
    private String grouponId;
    private boolean isFavorityMode;
    /**
     * A non-empty value switches the screen to ad mode, where the title is adTitle and the detail
     * is requested by this URL instead of by id.
     */
    private String adURL;
    private String adTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All extras are read before initUI and loadData, because the title choice and the data
        // source both depend on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_detail_layout);
        grouponId = getIntent().getStringExtra("com.solrano.kkou.groupon_id");
        isFavorityMode = getIntent().getBooleanExtra("com.solrano.kkou.is_favority", false);
        adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
        adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
        initUI();
        loadData();
    }

    private boolean isAdMode(){
        return !TextUtils.isEmpty(adURL);
    }

    private void initUI() {
        setupTitleBar();
        initInterestFooterToolsBar(this);
        // Kept hidden until refreshInterestDetail shows it, so the empty layout does not appear
        // while the request runs.
        findViewById(R.id.scrollView).setVisibility(View.INVISIBLE);
    }

    private void setupTitleBar() {
        if (!isAdMode()) {
            ((TextView) findViewById(R.id.title)).setText(R.string.groupon_detail);
        } else{
            ((TextView) findViewById(R.id.title)).setText(adTitle);
        }
        findViewById(R.id.title_back).setOnClickListener(this);
        // The right title button stays invisible here, even though onClick has a case for it.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    private void loadData() {
        // Ad mode wins over both favourite mode and the id. The ad request uses the constructor
        // that takes the request id first and then the URL.
        if ( isAdMode() ){
            httpRequest(new GrouponDetailCommand(GROUPON_DETAIL_ID, adURL),new Request());
        } else if (!isFavorityMode) {
            // With no id nothing is requested, so the scroll view stays hidden.
            if (!TextUtils.isEmpty(grouponId)) {
                Request request = new Request();
                httpRequest(new GrouponDetailCommand(grouponId, GROUPON_DETAIL_ID),request);
            }
        } else {
            // Favourite mode needs no network: the detail is rebuilt from the JSON that onClick
            // stored when the deal was favourited, and setFavorite(true) marks it as already
            // saved. The status request is not made on this path.
            String detailJson = getIntent().getStringExtra("com.solrano.kkou.detail_json_favority");
            mDetail = JSONParserFactory.getJSONParser().parser(detailJson, GrouponDetails.class);
            refreshInterestDetail();
            setFavorite(true);
        }
    }


    /**
     * Empty ids are ignored. loadData runs again, but a new id is only requested outside ad and
     * favourite modes; those modes reuse adURL or the intent JSON.
     */
    public void reloadData(String grouponId ){
        if ( !TextUtils.isEmpty(grouponId) ) {
            this.grouponId = grouponId;
            loadData();
        }
    }

    @Override
    public void onSuccess(Response response) {
        // The progress indicator is hidden before any checks, so it also goes away on a null or
        // unmatched response.
        hideProgress();
        if (response != null) {
            switch (response.getId()) {
                case GROUPON_DETAIL_ID:
                    if (response.getData() != null) {
                        mDetail = (GrouponDetails) response.getData();
                        // Taking the id from the detail gives ad mode, which started without an
                        // id, a value for the later status, comment, correction and statistics
                        // calls.
                        grouponId = String.valueOf(mDetail.getGrouponId());
                        loadCommentsFavoritesSubscriptionsStatus();
                        refreshInterestDetail();
                    }
                    break;
            }
        }
        // Called for every response, including ids not handled here, so the base class can process
        // its own requests.
        super.onSuccess(response);
    }

    private void loadCommentsFavoritesSubscriptionsStatus() {
        // Skipped while no id is known, so no status call goes out with an empty id.
        if (!TextUtils.isEmpty(grouponId)) {
            getCommentsFavoritesSubscriptions(mType,grouponId, null, getKKApplication().getCurrentCityId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 repeats doCorrect only on RESULT_OK; any other result falls through to code 2,
        // which reloads the status. Code 5668 forwards the result to the Sina SSO handler of the
        // Umeng social service, so a login started from sharing can complete.
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    doCorrect(mType, grouponId);
                    break;
                }
                // otherwise falls through to refresh the status
            case 2:
                loadCommentsFavoritesSubscriptionsStatus();
                break;
            case 5668:
                UMSocialService service = SnsAccount.getInstance().getUMSocialService();
                if (service != null) {
                    UMSsoHandler ssoHandler = service.getConfig().getSinaSsoHandler();
                    if (ssoHandler != null) {
                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                }
                break;
            default:
                break;
        }
        // The base class receives every result after the cases above have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据优惠详情刷新界面
     */
    private void refreshInterestDetail() {
        // Callers must set mDetail first. getWebsite() and getEndDate() are dereferenced below
        // without null checks.
        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
        String imageUrl = mDetail.getMobileImgPath();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView ivGroupon = (ImageView) findViewById(R.id.iv_groupon);
            downloadImage(ivGroupon, imageUrl);
        }

        String priceString = getString(R.string.price,
                StringUtils.formatMoney(mDetail.getPrice()));
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPrice.setText(priceString);

        String oriPriceString = getString(R.string.price,
                StringUtils.formatMoney(mDetail.getOriginalPrice()));
        TextView tvOriPrice = (TextView) findViewById(R.id.tv_org_price);
        tvOriPrice.setText(oriPriceString);
        // The strike-through flag is ORed into the existing paint flags, so flags already set,
        // such as anti-aliasing, are kept.
        tvOriPrice.getPaint().setFlags(tvOriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线

        TextView tvRebate = (TextView) findViewById(R.id.tv_rebate);
        String rebate = getString(R.string.rebate, String.valueOf(mDetail.getRebate()));
        tvRebate.setText(rebate);

        TextView tvSummary = (TextView) findViewById(R.id.tv_summary);
        // Stays empty when the site has no name; the summary is then just the title and the link
        // title is empty.
        String webName = "";
        if (!TextUtils.isEmpty(mDetail.getWebsite().getName())) {
            webName = getString(R.string.website_prefix, mDetail.getWebsite().getName());
        }
        tvSummary.setText(webName + mDetail.getTitle());

        // 链接到商家的优惠信息网站
        TextView tvGo = (TextView) findViewById(R.id.go);
        // Copied into a final local so the anonymous listener can use it.
        final String linkTitle = webName;
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads mDetail and grouponId when clicked, not when set up. It opens
                // the deal page and also sends a GROUPON_CLICK statistics request with the city,
                // location and id.
                linkToWebBrowser(linkTitle, mDetail.getWapDetailUrl(), mDetail.getDetailurl());
                StatisticCommand suggestCommand = new StatisticCommand("GROUPON_CLICK",
                        getKKApplication().getCurrentCityId(),getKKApplication().getLatLon(),grouponId, null);
                httpRequest(suggestCommand, new Request(),false);
            }
        });

        // Deals that support mobile payment get the buy text and background; all others get the
        // plain link style.
        if (mDetail.isSupportMobilePay()) {
            tvGo.setText(R.string.link_to_groupon_site_buy);
            tvGo.setBackgroundResource(R.drawable.groupon_go_buy);
        } else {
            tvGo.setText(R.string.link_to_groupon_site);
            tvGo.setBackgroundResource(R.drawable.groupon_go);
        }

        // Expired once the current time passes the end date. Otherwise howLongToEnd formats the
        // span from now to the end date, using the day, hour-minute and "more than" strings.
        boolean isExpired = false;
        if (System.currentTimeMillis() > mDetail.getEndDate().getTime()) {
            isExpired = true;
        }
        TextView tvTimeLeft = (TextView) findViewById(R.id.tv_time_left);
        String timeLeft = null;
        if (isExpired) {
            timeLeft = getString(R.string.expired);
        } else {
            timeLeft = StringUtils.howLongToEnd(getString(R.string.time_left_day),
                    getString(R.string.time_left_hour_minute), getString(R.string.more_than),
                    System.currentTimeMillis(), mDetail.getEndDate().getTime());
        }
        tvTimeLeft.setText(timeLeft);

        TextView tvBuy = (TextView) findViewById(R.id.tv_num_buy);
        // The bought count is a string. If it parses as an int, it is formatted with formatTimes;
        // non-numeric text or null makes parseInt throw, and the raw value is shown instead.
        try {
            int boughtCount = Integer.parseInt(mDetail.getBought());
            tvBuy.setText(getString(R.string.num_buy, StringUtils.formatTimes(boughtCount)));
        } catch (Exception e) {
            tvBuy.setText(getString(R.string.num_buy, mDetail.getBought()));
        }

        // Returns the branch only when there is exactly one; its traffic route is used further
        // down.
        final BranchShop branchShop = addBranchShop();
        // The comment and favourite counts are narrowed to int for the footer.
        setCommentNum((int) mDetail.getCommentCnt());
        setFavoriteNum((int) mDetail.getFavoriteCnt());

        TextView tvDetail = (TextView) findViewById(R.id.tv_detail);
        String content = mDetail.getDetail();
        if (!TextUtils.isEmpty(content)) {
            tvDetail.setText(content);
        } else {
            findViewById(R.id.ll_detail).setVisibility(View.GONE);
        }

        TextView tvTraffic = (TextView) findViewById(R.id.tv_traffic_route);
        // The traffic section is hidden when there are several branches, none, or the single
        // branch has no route.
        if (branchShop == null || TextUtils.isEmpty(branchShop.getTrafficRoute())) {
            findViewById(R.id.ll_traffic).setVisibility(View.GONE);
        } else {
            tvTraffic.setText(branchShop.getTrafficRoute());
        }

        TextView tvTips = (TextView) findViewById(R.id.tv_friend_tips);
        String tips = mDetail.getTips();
        if (!TextUtils.isEmpty(tips)) {
            tvTips.setText(tips);
        } else {
            findViewById(R.id.ll_friend_tips).setVisibility(View.GONE);
        }

    }

    /**
     * 添加商家，仅有一个分店时返回该分店，否则返回null。
     */
    private BranchShop addBranchShop() {
        // A null or empty branch list leaves both containers as laid out and returns null. One
        // branch shows the name, address and a phone icon. Several branches show the shop name
        // plus the branch count, and a click opens BranchShopActivity with the shop name and the
        // branch list.
        View multiContainer = findViewById(R.id.multi_container);
        View singleContainer = findViewById(R.id.single_container);
        final Shop shop = mDetail.getShop();
        // Becomes "" when there is no shop, so the name checks below see it as empty.
        String shopHead = null;
        if (shop == null) {
            shopHead = "";
        } else {
            shopHead = shop.getName();
        }

        final List<BranchShop> branchShops = mDetail.getGrouponShops();
        BranchShop singleBranch = null;
        if (branchShops != null && branchShops.size() > 0) {
            if (1 == branchShops.size()) {
                multiContainer.setVisibility(View.GONE);
                singleContainer.setVisibility(View.VISIBLE);
                TextView tvName = (TextView) findViewById(R.id.tv_single);
                TextView tvAddress = (TextView) findViewById(R.id.tv_address);
                ImageView ivPhone = (ImageView) findViewById(R.id.iv_phone);

                singleBranch = branchShops.get(0);
                // Shop "A" with branch "B" shows "A(B)"; with no branch name it shows "A". With no
                // shop name the view is hidden, even if the branch has a name.
                if (!TextUtils.isEmpty(shopHead) && !TextUtils.isEmpty(singleBranch.getName())) {
                    tvName.setText(shopHead + "(" + singleBranch.getName() + ")");
                } else if (!TextUtils.isEmpty(shopHead)) {
                    tvName.setText(shopHead);
                } else {
                    tvName.setVisibility(View.GONE);
                }
                String address = singleBranch.getAddress();
                // The address click is only wired when there is an address; it opens the map with
                // the shop name as both titles.
                if (!TextUtils.isEmpty(address)) {
                    tvAddress.setText(address);
                    final String shopTitle = shopHead;
                    findViewById(R.id.address_layout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showMap(shopTitle, shopTitle, MapUtils.buildMapArguments(branchShops));
                        }
                    });
                }
                // The phone icon is wired whatever the phone value is, empty included.
                final String phone = singleBranch.getPhone();
                ivPhone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialPhoneNumber(phone);
                    }
                });
            } else {
                TextView tvMultiName = (TextView) findViewById(R.id.tv_multi);
                multiContainer.setVisibility(View.VISIBLE);
                singleContainer.setVisibility(View.GONE);
                final String shopTitle = shopHead;
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(GrouponDetailActivity.this,
                                BranchShopActivity.class);
                        intent.putExtra("com.solrano.kkou.map_plaza", shopTitle);
                        intent.putParcelableArrayListExtra(
                                "com.solrano.kkou.map_branch_plaza_list",
                                MapUtils.buildMapArguments(branchShops));
                        startActivity(intent);
                    }
                };
                // The branch count is filled into num_shop after the shop name, for example the
                // shop name followed by the text for 3 branches.
                tvMultiName.setText(shopHead
                        + getString(R.string.num_shop, branchShops.size()));
                findViewById(R.id.multi_container).setOnClickListener(listener);
            }
        }
        return singleBranch;
    }

    /**
     * 根据团购分店生成地图参数
     */
    private ArrayList<BranchPlaza> buildMapArguments() {
        ArrayList<BranchPlaza> list = new ArrayList<BranchPlaza>();
        List<BranchShop> shopList = mDetail.getGrouponShops();
        if (shopList != null && shopList.size() > 0) {
            for (int i = 0; i < shopList.size(); i++) {
                BranchShop item = shopList.get(i);
                BranchPlaza branch = new BranchPlaza();
                branch.setName(item.getName());
                branch.setAddress(item.getAddress());
                branch.setTrafficRoute(item.getTrafficRoute());
                String latitude = item.getLatitude();
                if (!TextUtils.isEmpty(latitude)) {
                    branch.setLatitude(Double.parseDouble(latitude));
                }
                String longitude = item.getLongitude();
                if (!TextUtils.isEmpty(longitude)) {
                    branch.setLongitude(Double.parseDouble(longitude));
                }
                String latitudeAbc = item.getLatitudeMapabc();
                if (!TextUtils.isEmpty(latitudeAbc)) {
                    branch.setLatitudeAbc(Double.parseDouble(latitudeAbc));
                }
                String longitudeAbc = item.getLongitudeMapabc();
                if (!TextUtils.isEmpty(longitudeAbc)) {
                    branch.setLongitudeAbc(Double.parseDouble(longitudeAbc));
                }
                list.add(branch);
            }
        }
        return list;
    }

    @Override
    protected String buildShareContent() {
        if (mDetail == null) {
            return null;
        } else {
            String title = mDetail.getTitle();
            if (title.length() > 70) {
                title = title.substring(0, 70) + "...";
            }
            boolean isExpired = false;
            if (System.currentTimeMillis() > mDetail.getEndDate().getTime()) {
                isExpired = true;
            }
            String timeLeft = null;
            if (isExpired) {
                timeLeft = getString(R.string.expired);
            } else {
                timeLeft = StringUtils.dateLongToString(mDetail.getEndDate().getTime())
                        + getString(R.string.date_suffix);
            }
            String source = mDetail.getWebsite().getName();
            Shop shop = mDetail.getShop();

            return getString(R.string.share_groupon_pattern, source, shop == null ? null : shop.getName(), title, timeLeft);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the title bar and footer buttons; each footer action maps both its text id and
        // its icon id to the same case.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                if (mDetail != null) {
                    Shop shop = mDetail.getShop();
                    showMap(shop == null ? null : shop.getName(), null, buildMapArguments());
                }
                break;
            case R.id.favority:
            case R.id.favority_icon:
                if (mDetail != null) {
                    FavorityModel favority = new FavorityModel();
                    // The whole detail is stored as JSON so favourite mode can show it later
                    // without a request; a null start or end date is stored as 0.
                    favority.detailId = grouponId;
                    favority.infoType = mType;
                    favority.title = mDetail.getTitle();
                    favority.detailJSON = JSON.toJSONString(mDetail);
                    favority.startDate = mDetail.getStarDate() == null ? 0 : mDetail.getStarDate().getTime();
                    favority.endDate = mDetail.getEndDate() == null ? 0 : mDetail.getEndDate().getTime();
                    doFavority(favority);
                }
                break;
            case R.id.comment:
            case R.id.comment_icon:
                doComment(mType, String.valueOf(grouponId));
                break;
            case R.id.share:
            case R.id.share_icon:
                if (mDetail != null) {
                    String webPageUrl = null;
                    // The share link prefers the WAP URL, then the detail URL, and is null when
                    // both are empty.
                    if (!TextUtils.isEmpty(mDetail.getWapDetailUrl())) {
                        webPageUrl = mDetail.getWapDetailUrl();
                    } else if (!TextUtils.isEmpty(mDetail.getDetailurl())) {
                        webPageUrl = mDetail.getDetailurl();
                    }

                    String imageUrl = mDetail.getMobileImgPath();
                    SnsAccount.getInstance().openShare(this,
                            mDetail.getShop() == null ? null : mDetail.getShop()
                                    .getName(), buildShareContent(), imageUrl, webPageUrl, null);
                }
                break;
            case R.id.correct_subscription:
            case R.id.correct_subscription_icon:
                doCorrect(mType, grouponId);
                break;
            default:
                break;
        }
    }

}
