/*
 * Shows one interest activity's details and lets the user favourite, comment on, share or correct
 * it. onCreate reads the intent extras and picks one of three sources: a favourite's saved JSON
 * parsed on the spot, a detail request by ad URL, or a detail request by activity id (with the
 * organization id when one is given). For the network sources, onSuccess stores mDetail and
 * infoId, asks the base class for comment, favourite and subscription status, then fills the
 * views. The footer clicks and buildShareContent read mDetail, infoId and the share fields that
 * updateUI fills, so they act only after a detail has been loaded.
 */
package com.solrano.kkou.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.interest.activity.ActivityInterest;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.app.comand.ActivityInterestDetailCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.FooterToolsBarActivity;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.R;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.JSONParserFactory;
import com.solrano.kkou.utils.StringUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.Date;

public class ActivityInterestDetailActivity extends FooterToolsBarActivity implements View.OnClickListener {

    /**
     * Response id given to every detail command; onSuccess matches on it to recognise the detail
     * response.
     */
    private static final int INFO_DETAIL_ID = 1;
    private ActivityInterestDetailCommand mCommand;
    private ActivityInterest mDetail;
    private String mOrganizationId;
    private String activityId;
    private String infoId;
    /**
     * Info type sent with the status, comment, correction and favourite calls, so they all refer
     * to the same kind of record.
     */
    private final String mType = "INTEREST_A";

    private String adURL;
    private String adTitle;
    /**
     * The share fields are filled by updateUI from the loaded detail and joined by
     * buildShareContent into the share text.
     */
    private String shareContent = "";
    private String shareDate = "";
    private String sharePhone = "";
    /**
     * True when the screen is opened from favourites; the detail then comes from a JSON extra and
     * no request is sent.
     */
    private boolean isFavorityMode;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interest_detail_layout);
        activityId = getIntent().getStringExtra("com.solrano.kkou.activity_id");
        mOrganizationId = getIntent().getStringExtra("com.solrano.kkou.organization_id");
        adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
        adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
        isFavorityMode = getIntent().getBooleanExtra("com.solrano.kkou.is_favority", false);

        initUI();
        loadData();
    }

    /**
     * A non-empty ad URL changes both the title text and the data source; a missing or empty extra
     * means normal mode.
     */
    private boolean isAdMode() {
        return !TextUtils.isEmpty(adURL);
    }

    private void initUI() {
        setupTitleBar();

        this.initInterestFooterToolsBar(this);
    }

    private void setupTitleBar() {
        if (!isAdMode()) {
            ((TextView) findViewById(R.id.title)).setText(R.string.activity_interest);
        } else {
            ((TextView) findViewById(R.id.title)).setText(adTitle);
        }

        findViewById(R.id.title_back).setOnClickListener(this);

        // The right title button has no use here; INVISIBLE hides it but keeps its space in the
        // layout.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    private void loadData() {
        if (!isAdMode()) {
            if (!isFavorityMode) {
                // The command is built on the first call and reused after that; whether an
                // organization id is present decides which constructor is used.
                if (mCommand == null) {
                    if (TextUtils.isEmpty(mOrganizationId)) {
                        mCommand = new ActivityInterestDetailCommand(this.activityId, INFO_DETAIL_ID);
                    } else {
                        mCommand = new ActivityInterestDetailCommand(INFO_DETAIL_ID, mOrganizationId,
                                this.activityId);
                    }
                }

                this.httpRequest(mCommand, new Request());
            } else {
                // Favourite mode parses the JSON saved by the favourite click in onClick, so the
                // stored record is shown without a network call; infoId is set only when parsing
                // returns a detail.
                String detailJson = getIntent().getStringExtra("com.solrano.kkou.detail_json_favority");
                mDetail = JSONParserFactory.getJSONParser().parser(detailJson, ActivityInterest.class);
                if (mDetail != null) {
                    infoId = String.valueOf(mDetail.getId());
                }

                updateUI();
                // A detail opened from favourites is already a favourite, so the footer state is
                // set directly.
                setFavorite(true);
            }
        } else {
            // Ad mode builds a new command from the URL on every call and ignores the activity and
            // organization ids.
            mCommand = new ActivityInterestDetailCommand(INFO_DETAIL_ID, adURL);
            this.httpRequest(mCommand, new Request());
        }

    }

    public void onError(Response response) {
        hideProgress();

        super.onError(response);
    }

    public void onSuccess(Response response) {
        hideProgress();

        if (response != null) {
            switch (response.getId()) {
                case INFO_DETAIL_ID:
                    // The detail must be stored and infoId set before the status request, because
                    // that request sends infoId.
                    if (response != null && response.getData() != null) {
                        mDetail = (ActivityInterest) response.getData();
                        infoId = String.valueOf(mDetail.getId());

                        loadCommentsFavoritesSubscriptionsStatus();

                        updateUI();
                    }
                    break;
            }
        }

        super.onSuccess(response);
    }

    private void loadCommentsFavoritesSubscriptionsStatus() {
        // No status request is sent while no detail id is known.
        if (!TextUtils.isEmpty(infoId)) {
            this.getCommentsFavoritesSubscriptions(mType, infoId, null, this.getKKApplication().getCurrentCityId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 runs a correction for this record when the result is OK and otherwise only
        // refreshes the status; code 5668 passes the result to the Sina SSO handler, when one is
        // configured, to finish authorization.
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    this.doCorrect(mType, infoId);
                    break;
                }
                // otherwise falls through and refreshes the status
            case 2:
                loadCommentsFavoritesSubscriptionsStatus();
                break;
            case 5668:
                UMSocialService mSocialService = SnsAccount.getInstance().getUMSocialService();

                if (null != mSocialService) {
                    UMSsoHandler sinaSsoHandler = mSocialService.getConfig()
                            .getSinaSsoHandler();
                    if (sinaSsoHandler != null) {
                        sinaSsoHandler.authorizeCallBack(requestCode,
                                resultCode, data);
                    }
                }
                break;
        }
        // The base class receives every result after the switch, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateUI() {
        // The outer layout becomes visible only once a detail is there to show.
        findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);

        String imageUrl = mDetail.getMobileDetailImgPath();

        // load image
        this.findViewById(R.id.iv_activity_logo).setVisibility(View.GONE);
        // The logo stays hidden unless the detail has an image path, which is then passed to
        // downloadImage.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView ivLogo = (ImageView) this.findViewById(R.id.iv_activity_logo);

            downloadImage(ivLogo, imageUrl);
        }

        // title
        this.setText(null, this.findViewById(R.id.activity_title), mDetail.getTitle());

        // 时间
        Date startDate = mDetail.getStartDate();
        Date endDate = mDetail.getEndDate();
        // The formatted date is kept in shareDate so the share text uses the same string as the
        // screen.
        this.shareDate = StringUtils.dateStartToEndFormatted(this, startDate, endDate);
        this.setText(this.findViewById(R.id.ll_date), this.findViewById(R.id.tv_activity_date), this.shareDate);

        // 地址
        String activityAddress = mDetail.getActivityPlace();
        this.setText(this.findViewById(R.id.ll_address), this.findViewById(R.id.tv_activity_address), activityAddress);

        // 对象
        String interestObject = mDetail.getOwnerCardGroupShow();
        this.setText(this.findViewById(R.id.ll_target), this.findViewById(R.id.tv_activity_object), interestObject);

        // 详情
        String interestDetail = mDetail.getActivityContent();
        this.setText(this.findViewById(R.id.ll_detail), this.findViewById(R.id.tv_content), interestDetail);

        // Kept non-null so the length check in buildShareContent can run even when the detail has
        // no content.
        this.shareContent = interestDetail == null ? "" : interestDetail;

        // 电话
        this.sharePhone = mDetail.getPhone();
        this.setText(this.findViewById(R.id.ll_phone), this.findViewById(R.id.tv_phone), this.sharePhone);
        // The listener reads sharePhone when clicked, so it dials whatever number the last
        // updateUI call stored.
        this.findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ActivityInterestDetailActivity.this.dialPhoneNumber(sharePhone);
            }
        });

        // link
        TextView tvLink = (TextView) this.findViewById(R.id.link_to_website);
        final String linkUrl = mDetail.getLink();
        // The website link is shown only when the detail has a URL.
        if (TextUtils.isEmpty(linkUrl)) {
            tvLink.setVisibility(View.GONE);
        } else {
            tvLink.setVisibility(View.VISIBLE);
            tvLink.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    ActivityInterestDetailActivity.this.linkToWebBrowser(mDetail.getInterestOrginazationName(),
                            linkUrl, null);
                }
            });
        }

        this.setFavoriteNum(mDetail.getFavoriteCnt());
        this.setCommentNum(mDetail.getCommentCnt());
    }

    /**
     * Hides the container when the text is null or empty and clears the text. A null container, as
     * used for the title, only sets the text.
     */
    private void setText(View container, View textView, String text) {
        boolean isEmpty = TextUtils.isEmpty(text);
        if (container != null) {
            container.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

        ((TextView) textView).setText(isEmpty ? "" : text);
    }

    @Override
    protected String buildShareContent() {
        // Returns null when no detail has loaded yet.
        if (mDetail == null) {
            return null;
        }

        // shopInfo holds the date label and date, then a comma, the phone label and the phone;
        // each part is added only when it is non-empty.
        String shopInfo = "";
        if (!TextUtils.isEmpty(this.shareDate)) {
            shopInfo = this.getString(R.string.activity_date) + this.shareDate;
        }
        if (!TextUtils.isEmpty(this.sharePhone)) {
            shopInfo += "，" + this.getString(R.string.phone) + this.sharePhone;
        }
        int otherLen = shopInfo.length() + mDetail.getInterestOrginazationName().length();

        // The content is cut to what fits in 90 characters alongside the other parts. For example,
        // shopInfo of 30 characters and an organization name of 10 give otherLen 40, so content of
        // 120 characters becomes its first 50 characters plus "...". When otherLen is 90 or more,
        // Math.max keeps the cut at 0 and only "..." remains.
        int contentMax = 90;
        if (contentMax - otherLen < shareContent.length()) {
            this.shareContent = this.shareContent.substring(0, Math.max(0, contentMax - otherLen)) + "...";
        }

        return this.getString(R.string.share_interest_activity_pattern, mDetail.getInterestOrginazationName(),
                this.shareContent, shopInfo);
    }

    public void onClick(View v) {
        // Each footer action has a text view and an icon, and both ids lead to the same handling.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.favority:
            case R.id.favority_icon:
                if (mDetail != null) {
                    // The favourite stores the whole detail as JSON, which favourite mode later
                    // parses back. A missing start or end date is stored as 0.
                    FavorityModel favority = new FavorityModel();
                    favority.detailId = infoId;
                    favority.infoType = mType;
                    favority.title = mDetail.getTitle();
                    favority.detailJSON = JSON.toJSONString(mDetail);
                    favority.startDate = mDetail.getStartDate() == null ? 0 : mDetail.getStartDate().getTime();
                    favority.endDate = mDetail.getEndDate() == null ? 0 : mDetail.getEndDate().getTime();

                    this.doFavority(favority);
                }
                break;
            case R.id.comment:
            case R.id.comment_icon:
                this.doComment(mType, infoId);
                break;
            case R.id.share:
            case R.id.share_icon:
                if (mDetail != null) {
                    // An empty link is passed as null, so the share carries no website URL.
                    String websiteUrl = null;
                    if (!TextUtils.isEmpty(mDetail.getLink())) {
                        websiteUrl = mDetail.getLink();
                    }

                    String imageUrl = mDetail.getMobileDetailImgPath();

                    SnsAccount.getInstance().openShare(this, mDetail.getInterestOrginazationName(),
                            this.buildShareContent(), imageUrl, websiteUrl, null);
                }
                break;
            case R.id.correct_subscription:
            case R.id.correct_subscription_icon:
                this.doCorrect(mType, infoId);
                break;
        }
    }
}
