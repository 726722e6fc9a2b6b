/*
 * Shows one service interest in detail and serves the footer toolbar's favourite, comment, share
 * and correction actions. loadData picks the source of the detail: an advertisement URL when one
 * was passed, JSON stored with a favourite, or a network request by interest and organization id.
 * A network result arrives in onSuccess, which stores it in mDetail, takes infoId from its id,
 * requests the comment and favourite status and then calls updateUI. updateUI fills the views and
 * the share fields, and buildShopShareContent later joins those fields into the share text.
 */
package com.solrano.kkou.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.interest.service.ServiceInterest;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.app.comand.VIPInterestDetailCommand;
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

public class VIPInterestDetailActivity extends FooterToolsBarActivity implements OnClickListener {
    /**
     * Request id given to each detail command; onSuccess only handles responses that carry it.
     */
    private static final int INFO_DETAIL_ID = 1;
    private ServiceInterest mDetail;
    private String VIPInterestId;
    private String mOrganizationId;
    private String infoId;
    /**
     * Type key sent with favourites, comments, corrections and the status query, so all of them
     * refer to the same kind of item.
     */
    private final String mType = "INTEREST_S";
    /**
     * True when the screen is opened from a favourite; the detail is then parsed from intent JSON
     * and not requested.
     */
    private boolean isFavorityMode;
    /**
     * Share fields are filled by updateUI and read by buildShopShareContent; they stay empty until
     * a detail has been shown.
     */
    private String shareContent = "";
    private String shareTarget = "";
    private String sharePhone = "";
    private String shareDate = "";
    private String adURL;
    private String adTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_interest_detail_layout);
        // The extras are read before initUI and loadData because both branch on adURL and the
        // favourite flag.
        VIPInterestId = getIntent().getStringExtra("com.solrano.kkou.vip_interest_id");
        mOrganizationId = getIntent().getStringExtra("com.solrano.kkou.organization_id");
        isFavorityMode = getIntent().getBooleanExtra("com.solrano.kkou.is_favority", false);
        adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
        adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
        initUI();
        loadData();
    }
    
    private boolean isAdMode(){
        return !TextUtils.isEmpty(adURL);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.favority_icon:
            case R.id.favority:
                // Nothing is saved until a detail has loaded; the model keeps the whole detail as
                // JSON so the favourite can later be reopened without a request.
                if (mDetail != null) {
                    FavorityModel model = new FavorityModel();
                    model.detailId = infoId;
                    model.infoType = mType;
                    model.title = mDetail.getTitle();
                    model.detailJSON = JSON.toJSONString(mDetail);
                    // A missing date is stored as 0.
                    model.startDate = (mDetail.getStartDate() == null ? 0 : mDetail.getStartDate().getTime());
                    model.endDate = (mDetail.getEndDate() == null ? 0 : mDetail.getEndDate().getTime());
                    doFavority(model);
                }
                break;
            case R.id.comment:
            case R.id.comment_icon:
                doComment(mType, infoId);
                break;
            case R.id.share:
            case R.id.share_icon:
                if (mDetail != null) {
                    String localPath = mDetail.getServiceGuideMobileImgPath();
                    SnsAccount.getInstance().openShare(this, mDetail.getInterestOrginazationName(), 
                            buildShareContent(), localPath, null);
                }
                break;
            case R.id.correct_subscription:
            case R.id.correct_subscription_icon:
                doCorrect(mType, infoId);
                break;
            default:
                break;
        }
    }
    
    
    
    private void initUI() {
        setupTitleBar();
        initInterestFooterToolsBar(this);
    }

    private void setupTitleBar() {
        if (!isAdMode()){
            ((TextView) findViewById(R.id.title)).setText(R.string.vip_interest_detail);
        } else {
            ((TextView) findViewById(R.id.title)).setText(adTitle);
        }
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }

    
    /**
     * Ad mode takes priority over the favourite flag. Favourite mode parses the stored JSON and
     * marks the item as favourite at once, with no network call and no status query.
     */
    private void loadData() {
        if (isAdMode()){
            httpRequest(new VIPInterestDetailCommand(adURL, INFO_DETAIL_ID), new Request());
        } else {
            if (isFavorityMode) {
                String json = getIntent().getStringExtra("com.solrano.kkou.detail_json_favority");
                mDetail = JSONParserFactory.getJSONParser().parser(json, ServiceInterest.class);
                if (mDetail != null) {
                    infoId = String.valueOf(mDetail.getId());
                }
                updateUI();
                setFavorite(true);
            } else {
                httpRequest(new VIPInterestDetailCommand(INFO_DETAIL_ID, VIPInterestId, mOrganizationId), new Request());
            }
        }
    }

    /**
     * The organization id is replaced only when one was already set. In favourite mode the intent
     * JSON is parsed again and the new ids are not used for loading.
     */
    public void reloadData(String orgId, String interestId) {
        if (!TextUtils.isEmpty(mOrganizationId)) {
            mOrganizationId = orgId;
        }
        VIPInterestId = interestId;
        if (!isFavorityMode) {
            loadData();
        } else {
            String json = getIntent().getStringExtra("com.solrano.kkou.detail_json_favority");
            mDetail = JSONParserFactory.getJSONParser().parser(json, ServiceInterest.class);
            updateUI();
            setFavorite(true);
        }

    }

    @Override
    public void onError(Response response) {
        hideProgress();
        super.onError(response);
    }

    /**
     * The progress indicator is hidden for every response, but only a response with INFO_DETAIL_ID
     * and non-null data replaces mDetail. The status is requested before updateUI redraws.
     */
    @Override
    public void onSuccess(Response response) {
        hideProgress();
        Object data;
        if (response != null) {
            switch (response.getId()) {
                case INFO_DETAIL_ID:
                    data = response.getData();
                    if (data != null) {
                        mDetail = (ServiceInterest) data;
                        infoId = String.valueOf(mDetail.getId());
                        loadCommentsFavoritesSubscriptionsStatus();
                        updateUI();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onSuccess(response);
    }
    
    private void loadCommentsFavoritesSubscriptionsStatus(){
        // Skipped while infoId is empty, which is the case until a detail has supplied an id.
        if (!TextUtils.isEmpty(infoId)){
            getCommentsFavoritesSubscriptions(mType, infoId, null, 
                    getKKApplication().getCurrentCityId());
        }
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            // Code 1 with RESULT_OK starts a correction for the interest id from the intent. Any
            // other result for code 1 falls through to code 2 and only refreshes the status.
            case 1:
                if (RESULT_OK == resultCode){
                    doCorrect(mType, VIPInterestId);
                    break;
                }
                // not confirmed: fall through and refresh the status
            case 2:
                loadCommentsFavoritesSubscriptionsStatus();
                break;    
            // Results for this code go to the Sina SSO handler of the shared social service, when
            // both exist.
            case 5668:
                UMSocialService controller = SnsAccount.getInstance().getUMSocialService() ;
                if (controller != null){
                    UMSsoHandler handler = controller.getConfig().getSinaSsoHandler();
                    if (handler != null){
                        handler.authorizeCallBack(requestCode, 
                                resultCode, data);
                    }
                } 
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires mDetail to be set. Each detail row goes through setText, so a row appears only when
     * its text is non-empty.
     */
    private void updateUI() {
        findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);
        shareTarget = mDetail.getInterestOrginazationName();
        TextView tv = (TextView) findViewById(R.id.service_title);
        tv.setText(mDetail.getTitle());

        String imgURL = mDetail.getServiceGuideMobileImgPath();
        // The logo is hidden first, so an item without an image path shows no logo from earlier
        // content. Only a non-empty path starts a download.
        findViewById(R.id.iv_service_logo).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(imgURL)) {
            ImageView iv = (ImageView) findViewById(R.id.iv_service_logo);
            downloadImage(iv, imgURL);
        }
        // This replaces the organization name stored above, so the share text uses the card group
        // text as its target.
        shareTarget = mDetail.getOwnerCardGroupShow();
        setText(findViewById(R.id.ll_target), findViewById(R.id.tv_service_object), shareTarget);

        Date startDate = mDetail.getStartDate();
        Date endDate = mDetail.getEndDate();
        shareDate = StringUtils.dateStartToEndFormatted(this, startDate, endDate);
        setText(findViewById(R.id.ll_date), findViewById(R.id.tv_service_date), shareDate);
        String detail = mDetail.getServiceContent();
        shareContent = detail == null ? "" : detail;
        setText(findViewById(R.id.ll_detail), findViewById(R.id.tv_detail), detail);
        
        final String phone = mDetail.getPhone();
        sharePhone = phone;
        setText(findViewById(R.id.ll_phone), findViewById(R.id.tv_phone), phone);
        // The listener captures this detail's phone value in the final local.
        findViewById(R.id.tv_phone).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dialPhoneNumber(phone);
            }});
            
        tv = (TextView) findViewById(R.id.link_to_website);
        final String link = mDetail.getLink();
        // The website link is hidden when the detail has no link.
        if (TextUtils.isEmpty(link)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    linkToWebBrowser(mDetail.getInterestOrginazationName(), link, null);
                }
            });
        }
        setFavoriteNum(mDetail.getFavoriteCnt());
        setCommentNum(mDetail.getCommentCnt());
    }

    /**
     * visible holds whether str is empty. When it is, the row layout is hidden and the text is set
     * to "". A null layout only skips the visibility change.
     */
    private void setText(View layoutView, View view, String str) {
        boolean visible = TextUtils.isEmpty(str);
        if (layoutView != null) {
            layoutView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        ((TextView) view).setText(visible ? "" : str);
    }
    
    @Override
    protected String buildShareContent(){
        // Returns null until a detail has loaded.
        return mDetail == null ? null : buildShopShareContent();
    }
    
    /**
     * Builds the share text from the organization name, the target and content, and an expiry part
     * made of the date range followed by the phone. The content is cut so the fixed parts plus
     * content stay near 85 characters.
     */
    private String buildShopShareContent(){
        String expired = "";
        if (!TextUtils.isEmpty(shareDate)){
            expired = getString(R.string.expired_date) + shareDate;
        }
        
        if (!TextUtils.isEmpty(sharePhone)){
            expired += "，" + getString(R.string.phone) + sharePhone;
        }
        
        String infoName = mDetail.getInterestOrginazationName();
        // Example: a 10-character name, a 20-character expiry part and a 5-character target give
        // tmpLen 35, so leftValidLen is 50. An 80-character content is then cut to 50 characters
        // plus "...".
        int tmpLen = infoName.length() + expired.length() + shareTarget.length();
        int leftValidLen = 85 - tmpLen;
        if (leftValidLen < shareContent.length()){
            // When the fixed parts already exceed 85, leftValidLen is negative and Math.max keeps
            // only "...".
            shareContent = shareContent.substring(0, Math.max(0, leftValidLen)) + "...";
        }
        
        return getString(R.string.share_interest_service_pattern, mDetail.getInterestOrginazationName(),
                shareTarget + getString(R.string.colon) + shareContent, expired);
        
    }
}
