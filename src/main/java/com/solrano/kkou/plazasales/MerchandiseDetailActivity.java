/*
 * Shows one merchandise promotion in detail: an image gallery, prices, validity period, counter
 * address, tips, and footer actions for favoriting and sharing. onCreate builds the UI first.
 * Then, when a merchandise id was passed, it sends one detail request through MPDetailsCommand
 * with request code 100. onSuccess stores the returned MerchandisePromotion in mDetail. updateUI
 * fills every view from it and also fills the share* fields, which buildShareContent later joins
 * into the share text.
 */
package com.solrano.kkou.plazasales;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.BrandCounter;
import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotion;
import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.app.comand.MPDetailsCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.FooterToolsBarActivity;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.HSVGalleryAdapter;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.MapUtils;
import com.solrano.kkou.utils.PictureViewerActivity;
import com.solrano.kkou.utils.StringUtils;
import com.solrano.kkou.widget.HSVGallery;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.Date;

public class MerchandiseDetailActivity extends FooterToolsBarActivity implements View.OnClickListener {

    private MPDetailsCommand mCommand;
    /**
     * Passed to the command and matched against response.getId() in onSuccess.
     */
    private static final int HTTP_REQUEST_CODE_DETAIL = 100;

    private long merchandiseId;
    private MerchandisePromotion mDetail;

    private HSVGallery mHSVGallery;
    private HSVGalleryAdapter mGalleryAdapter;

    /**
     * Holds the promotion title once updateUI runs; buildShareContent cuts it to fit and stores
     * the cut value back here.
     */
    private String shareContent;
    /**
     * These share fields stay null until updateUI runs, and buildShareContent appends them as they
     * stand.
     */
    private String sharePrice;
    private String shareDate;
    private String shareAddress;
    private String sharePhone;

    private BranchPlaza branchPlaza;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchandise_detail_layout);
        initUI();

        // -1 means no id was passed: no command is built, no request is made and updateUI never
        // runs.
        merchandiseId = getIntent().getLongExtra("com.solrano.kkou.merchandise_id", -1);
        if (merchandiseId != -1) {
            mCommand = new MPDetailsCommand(merchandiseId, HTTP_REQUEST_CODE_DETAIL);
            loadData();
        }
    }

    private void initUI() {
        setupTitleBar();
        initShareComponent();
        initFooterToolsBar(MerchandiseDetailActivity.this);

        mHSVGallery = (HSVGallery) findViewById(R.id.gallery);
        mHSVGallery.setOnGalleryClickListener(new HSVGallery.OnGalleryClickListener() {

            @Override
            public void onClick(int position) {
                // Uses the large image paths, while the gallery itself shows the small ones. The
                // tapped position is passed along under "position".
                ArrayList<String> imageUrls = (ArrayList<String>) mDetail.getBigMobileImgPaths();
                if (imageUrls != null && imageUrls.size() >= 1) {
                    Intent intent = new Intent(MerchandiseDetailActivity.this, PictureViewerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("com.solrano.kkou.image_urls", imageUrls);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initShareComponent() {
        // The footer's comment and correction entries are hidden. Favorite and share are each
        // wired through both the label and the icon.
        findViewById(R.id.comment).setVisibility(View.GONE);
        findViewById(R.id.correct_subscription).setVisibility(View.GONE);

        findViewById(R.id.favority).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.favority_icon).setOnClickListener(this);
        findViewById(R.id.share_icon).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupTitleBar() {
        ((TextView) findViewById(R.id.title)).setText(R.string.special_merchandise_detail);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_layout:
                if (branchPlaza != null) {
                    dialPhoneNumber(branchPlaza.getPhone());
                }
                break;
            case R.id.title_back:
                // Closes the screen with finish() directly, where the list screens go through
                // onBackPressed.
                finish();
                break;
            case R.id.favority_icon:
            case R.id.favority:
                if (mDetail != null) {
                    FavorityModel favorityM = new FavorityModel();
                    // Type "PROMOTION_M" and this id are the same pair updateUI passes to
                    // refreshFavorityStatus.
                    favorityM.detailId = String.valueOf(mDetail.getId());
                    favorityM.infoType = "PROMOTION_M";
                    favorityM.title = mDetail.getTitle();
                    // The whole detail object is stored as JSON; a missing start or end date is
                    // saved as 0 instead of epoch millis.
                    favorityM.detailJSON = JSON.toJSONString(mDetail);
                    favorityM.startDate = mDetail.getStartDate() == null ? 0 : mDetail.getStartDate().getTime();
                    favorityM.endDate = mDetail.getEndDate() == null ? 0 : mDetail.getEndDate().getTime();
                    this.doFavority(favorityM);
                }
                break;
            case R.id.share_icon:
            case R.id.share:
                if (mDetail != null) {
                    // The share uses the mobile image path, and its text comes from
                    // buildShareContent, which reads fields set by updateUI.
                    String imageUrl = mDetail.getMobileImgPath();
                    SnsAccount.getInstance().openShare(MerchandiseDetailActivity.this,
                            mDetail.getTitle(), buildShareContent(), imageUrl, null);
                }
                break;

            default:
                break;
        }
    }

    private void loadData() {
        httpRequest(mCommand, new Request());
    }

    @Override
    public void onError(Response response) {
        hideProgress();
        super.onError(response);
    }

    @Override
    public void onSuccess(Response response) {
        hideProgress();
        if (response != null) {
            // Only responses with the detail request code are handled here; any other response
            // goes only to the base class.
            switch (response.getId()) {
                case HTTP_REQUEST_CODE_DETAIL:
                    mDetail = (MerchandisePromotion) response.getData();
                    // A null payload leaves the screen unfilled.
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

    private void updateUI() {
        if (mDetail != null) {
            findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);
            // The gallery gets a new adapter on each update, built from the small image paths.
            mGalleryAdapter = new HSVGalleryAdapter(this, mDetail.getSmallMobileImgPaths());
            mHSVGallery.setAdapter(mGalleryAdapter);

            shareContent = mDetail.getTitle();
            setText(R.id.tv_summary, shareContent);

            // The money value is formatted with the price template first and then wrapped in the
            // original_price template, so the old price carries both.
            String originalPrice = getString(R.string.price, StringUtils.formatMoney(mDetail.getPrice()));
            originalPrice = getString(R.string.original_price, originalPrice);

            String price = getString(R.string.price, StringUtils.formatMoney(mDetail.getPromotionPrice()));
            // The rebate is inserted with String.valueOf, without money formatting.
            String discount = getString(R.string.rebate, String.valueOf(mDetail.getRebate()));

            // The share price text lists promotion price, original price and discount, separated
            // by spaces.
            this.sharePrice = price + " " +originalPrice + " " + discount;

            // original price
            setText(R.id.tv_original_price, originalPrice);
            TextView tvPrice = (TextView) findViewById(R.id.tv_original_price);
            // setFlags adds strike-through to the paint's current flags, which marks this
            // price as the old one.
            tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // price
            setText(R.id.tv_price, price);

            // discount
            setText(R.id.tv_discount, discount);

            // time
            Date startDate = mDetail.getStartDate();
            Date endDate = mDetail.getEndDate();
            String time;
            // Both dates give a start-to-end range, and an end date alone gives that single date.
            // Without an end date, no_expired is shown even when a start date exists.
            if ((startDate != null) && (endDate != null)) {
                time = StringUtils.dateStartToEnd(mDetail.getStartDate().getTime(),
                        mDetail.getEndDate().getTime());
                setText(R.id.tv_time, getString(R.string.expired_date1) + " " + time);
            } else if (endDate != null) {
                time = StringUtils.dateLongToString(endDate.getTime());
                setText(R.id.tv_time, getString(R.string.expired_date1) + " " + time);
            } else {
                setText(R.id.tv_time, getString(R.string.no_expired));
            }

            // Read back from the view so the share text uses exactly the time line that is
            // displayed.
            shareDate = ((TextView) findViewById(R.id.tv_time)).getText().toString();

            // address
            StringBuffer sb = new StringBuffer();
            final BrandCounter brandCounter = mDetail.getBrandCounter();
            BranchPlaza plaza = null;
            if (brandCounter != null) {
                // Example: class-2 name "Floor 3" and plaza "Central" give "Floor 3 Central"
                // followed by the counter string. Without a brand counter the text stays empty.
                sb.append(brandCounter.getPlazaClass2Name() + " ");
                plaza = brandCounter.getBranchPlaza();
                if (plaza != null) {
                    sb.append(plaza.getName());
                    sb.append(getString(R.string.counter));
                }
                View ivPlazaPhone = findViewById(R.id.iv_plaza_phone);

                // Set only when a brand counter exists; the phone icon dials this field when
                // tapped, and buildShareContent adds it only when it is non-empty.
                this.sharePhone = brandCounter.getPhone();
                ivPlazaPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialPhoneNumber(sharePhone);
                    }
                });
            }
            setText(R.id.tv_plaza_name, sb.toString());
            setText(R.id.tv_address, mDetail.getPlace());
            this.shareAddress = getString(R.string.address) + sb.toString() + " " + mDetail.getPlace();


            // Copied into a final local so the click listener below can capture it.
            final BranchPlaza obj = plaza;
            findViewById(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing to show on the map without a brand counter
                    if (brandCounter == null) {
                        return;
                    }
                	// The map gets a one-element list holding the counter's branch plaza, and the
                	// class-2 name is passed as both title arguments of showMap.
                	ArrayList<BranchPlaza> branchPlazas = new ArrayList<BranchPlaza>(1);
                	branchPlazas.add(obj);
                    showMap(brandCounter.getPlazaClass2Name(), brandCounter.getPlazaClass2Name(),
                    		MapUtils.buildMapArgumentsFromDTO(branchPlazas));
                }
            });

            // The tips block is hidden when there are no tips. The text is set either way, and
            // setText turns null into an empty string.
            if (TextUtils.isEmpty(mDetail.getTips())) {
                findViewById(R.id.ll_friend_tips).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_friend_tips).setVisibility(View.VISIBLE);
            }
            setText(R.id.tv_friend_tips, mDetail.getTips());
            refreshFavorityStatus("PROMOTION_M", String.valueOf(mDetail.getId()));
        }
    }

    /**
     * Does nothing when the view id is not in the layout, and it shows null or empty text as "".
     */
    private void setText(int viewId, String text) {
        TextView tvText = (TextView) findViewById(viewId);
        if (tvText != null) {
            if (TextUtils.isEmpty(text)) {
                tvText.setText("");
            } else {
                tvText.setText(text);
            }
        }
    }

    @Override
    public String buildShareContent() {
        // This local buffer shadows the shareContent field; this.shareContent below refers to the
        // title.
        StringBuffer shareContent = new StringBuffer();
        shareContent.append(" ");
        shareContent.append(sharePrice);
        // Parts are joined with a full-width comma: prices, the time line, the address, the
        // optional phone, then the share_suffix string.
        shareContent.append("，");
        shareContent.append(shareDate);
        shareContent.append("，");
        shareContent.append(shareAddress);
        if (!TextUtils.isEmpty(sharePhone)) {
            shareContent.append("，");
            shareContent.append(this.getString(R.string.phone));
            shareContent.append(sharePhone);
        }
        shareContent.append("，");
        shareContent.append(this.getString(R.string.share_suffix));

        // The share text is kept under 130 characters. If the body is 100 characters, the title
        // prefix gets 30: a 50-character title becomes its first 27 characters plus "...". If the
        // body is already 130 or longer, no prefix is added.
        int length = shareContent.length();
        int allowed_length = 130;
        if (length < allowed_length) {
            int titleLength = allowed_length - length;
            String suffix = "";
            if (this.shareContent.length() > titleLength) {
                // With room for three or fewer characters there is no ellipsis and the title is
                // cut hard. For example, a 128-character body leaves 2, so a 6-character title
                // becomes its first 2 characters.
                suffix = titleLength > 3 ? "..." : "";
                titleLength -= suffix.length();
            }
            // Keeps substring in range when the title is shorter than the room left.
            titleLength = Math.min(titleLength, this.shareContent.length());
            this.shareContent = this.shareContent.substring(0, titleLength);
            // The cut title is stored back into the field before it is placed in front of the
            // body.
            shareContent.insert(0, this.shareContent + suffix);
        }
        return shareContent.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Results for request code 5668 are handed to the Sina SSO handler of the Umeng
            // service; the service and the handler are each checked for null first.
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
        // Every result, including this one, also reaches the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
