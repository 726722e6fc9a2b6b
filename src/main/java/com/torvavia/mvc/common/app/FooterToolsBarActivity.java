/*
 * Drives the footer tool bar of detail screens, which holds favorite, comment and share buttons
 * plus a fourth button for either error correction or subscription. Subclasses first call
 * initInterestFooterToolsBar or initSalesFooterToolsBar to set the mode, bind the views and create
 * the parameter objects. They then call getCommentsFavoritesSubscriptions to load counts and
 * subscription state from the server. Favorite state lives only in the local database, while the
 * comment count and subscription state arrive through onSuccess, dispatched by the id each command
 * carries. Subscribing runs through doSubscription, a duration dialog and the subscription
 * command, and each subscribe or cancel reply triggers a fresh status request.
 */
package com.torvavia.mvc.common.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.user.CommentFavoriteSubscribeStatus;

import com.torvavia.mvc.app.comand.CancelSubscriptionCommand;
import com.torvavia.mvc.app.comand.CommentsFavoritesSubscriptionsStatusCommand;
import com.torvavia.mvc.app.comand.SubscriptionCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.CommentListActivity;
import com.solrano.kkou.CorrectActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.model.CommentsFavoritesSubscriptionsParams;
import com.solrano.kkou.model.SubscriptionBatchPost;
import com.solrano.kkou.model.SubscriptionPostParams;
import com.solrano.kkou.utils.DialogUtils;

public abstract class FooterToolsBarActivity extends BaseActivity {

    /**
     * These ids are handed to the commands and come back from response.getId(), which is how
     * onSuccess tells the status, subscribe and cancel replies apart.
     */
    protected final static int HTTP_REQUEST_CODE_GET_STATUS = 2200;

    protected final static int HTTP_REQUEST_CODE_SUBSCRIBE = 2500;
    protected final static int HTTP_REQUEST_CODE_CANCEL_SUBSCRIBE = 2501;

    protected final static int REQUEST_CODE_TO_COMMENT = 2;
    protected final static int REQUEST_CODE_TO_USE = 3;
    protected final static int REQUEST_CODE_TO_LOGIN_CORRECT = 1;
    protected static final int REQUEST_CODE_TO_LOGIN_FOCUS = 4;

    protected TextView tvFavorite;
    protected TextView tvComment;
    protected TextView tvCorrectSubscription;

    /**
     * Mirrors the local database and decides whether a tap on the favorite button adds the item or
     * asks to remove it.
     */
    protected boolean isFavorited = false;

    /**
     * Chooses the variant of the fourth button; it must be set before initFooterToolsBar runs,
     * which is why the two init wrappers set it first.
     */
    protected boolean isSales = false;

    protected CommentsFavoritesSubscriptionsParams mStatusRequestParams;
    /**
     * Created only in sales mode, so doSubscription and showDurationChoice depend on
     * initSalesFooterToolsBar having run.
     */
    protected SubscriptionBatchPost mSubscriptionBatch;
    protected SubscriptionPostParams mSubscriptionParams;

    /**
     * Holds the last status returned by the server; it stays null until the first status reply,
     * and doSubscription treats null as still loading.
     */
    private CommentFavoriteSubscribeStatus mStatus;

    protected void initInterestFooterToolsBar(View.OnClickListener clickListener) {
        isSales = false;
        initFooterToolsBar(clickListener);
    }

    protected void initSalesFooterToolsBar(View.OnClickListener clickListener) {
        isSales = true;
        initFooterToolsBar(clickListener);
    }

    /**
     * Every view is looked up with findViewById, so this must run after the content view holding
     * these ids has been set.
     */
    protected void initFooterToolsBar(View.OnClickListener clickListener) {
        tvCorrectSubscription = ((TextView) findViewById(R.id.correct_subscription_name));
        if (isSales) {
            ((TextView) findViewById(R.id.correct_subscription_name)).setText(R.string.order);
            ((ImageView) findViewById(R.id.correct_subscription_icon)).setImageResource(R.drawable.btn_tools_footer_subcrption);
            // In sales mode, one subscription parameter object is added to a batch; doSubscription
            // fills the parameters later and subscription() sends the batch.
            mSubscriptionBatch = new SubscriptionBatchPost();
            mSubscriptionParams = new SubscriptionPostParams();
            mSubscriptionBatch.addPostParam(mSubscriptionParams);
        } else {
            ((TextView) findViewById(R.id.correct_subscription_name)).setText(R.string.correct);
            ((ImageView) findViewById(R.id.correct_subscription_icon)).setImageResource(R.drawable.btn_tools_footer_correct);
        }

        // The label and the icon of each of the four buttons both get the listener passed in, so a
        // tap on either one reaches it.
        findViewById(R.id.favority).setOnClickListener(clickListener); // 收藏
        findViewById(R.id.comment).setOnClickListener(clickListener);// 评论
        findViewById(R.id.share).setOnClickListener(clickListener);// 分享
        findViewById(R.id.correct_subscription).setOnClickListener(clickListener);// 报错或者订阅

        findViewById(R.id.favority_icon).setOnClickListener(clickListener); // 收藏
        findViewById(R.id.comment_icon).setOnClickListener(clickListener);// 评论
        findViewById(R.id.share_icon).setOnClickListener(clickListener);// 分享
        findViewById(R.id.correct_subscription_icon).setOnClickListener(clickListener);// 报错或者订阅

        tvFavorite = ((TextView) findViewById(R.id.favority_name));
        tvComment = ((TextView) findViewById(R.id.comment_name));

        // The status parameters are kept in a field so that refreshStatus can repeat the last
        // query without taking arguments.
        mStatusRequestParams = new CommentsFavoritesSubscriptionsParams();
    }

    /**
     * Needs initFooterToolsBar to have run, since this fills mStatusRequestParams. The status
     * request skips the progress hook, and its reply updates the counts in onSuccess.
     */
    protected void getCommentsFavoritesSubscriptions(String infoType, String infoId, String branchOrPlazaId, String cityId) {
        mStatusRequestParams.setInfoType(infoType);
        mStatusRequestParams.setId(infoId);
        mStatusRequestParams.setCityId(cityId);
        // The third id goes to a different field depending on the type: PROMOTION_P sets the
        // branch plaza id, PROMOTION_B sets the brand id, and any other type sends neither.
        if ("PROMOTION_P".equals(infoType)) {
            mStatusRequestParams.setBranchPlazaId(branchOrPlazaId);
        } else if ("PROMOTION_B".equals(infoType)) {
            mStatusRequestParams.setBrandId(branchOrPlazaId);
        }
        httpRequest(new CommentsFavoritesSubscriptionsStatusCommand(HTTP_REQUEST_CODE_GET_STATUS), new Request("Request status", mStatusRequestParams), this, false);
        // The favorite button is set from the database at once, without waiting for the server
        // reply.
        refreshFavorityStatus(infoType, infoId);
    }

    protected void refreshStatus() {
        httpRequest(new CommentsFavoritesSubscriptionsStatusCommand(HTTP_REQUEST_CODE_GET_STATUS), new Request("Request status", mStatusRequestParams), this, false);
    }

    protected void refreshFavorityStatus(String infoType, String detailId) {
        isFavorited = KKouDatabase.getInstance(this).isLocalFavority(infoType, detailId);
        setFavorite(isFavorited);
    }

    @Override
    public void onSuccess(Response response) {
        hideProgress();
        if (response != null) {
            // A reply whose id matches none of the three codes is ignored, apart from hiding the
            // progress.
            switch (response.getId()) {
                case HTTP_REQUEST_CODE_GET_STATUS: {
                    if (response.getData() != null) {
                        mStatus = (CommentFavoriteSubscribeStatus) response.getData();
                        setFavoriteNum(mStatus.getFavoriteCnt());
                        setCommentNum(mStatus.getCommentCnt());
                        // The subscription button is redrawn only in sales mode, and only when the
                        // server allows subscribing; otherwise its look stays as it is.
                        if (isSales) {
                            if (mStatus.isCanSubscribe()) {
                                setSubscription(mStatus.isSubscribed());
                            }
                        }
                    }
                    break;
                }
                case HTTP_REQUEST_CODE_SUBSCRIBE: {
                    Toast.makeText(this, getString(R.string.subscription_success), Toast.LENGTH_SHORT).show();
                    // The button is marked at once, and the status request that follows brings
                    // back the new subscribe id that doSubscription needs in order to offer a
                    // cancel.
                    setSubscription(true);
                    refreshStatus();
                    break;
                }
                // The icon is not reset here; the refreshed status redraws it through the status
                // branch above.
                case HTTP_REQUEST_CODE_CANCEL_SUBSCRIBE: {
                    refreshStatus();
                    break;
                }
                default:
                    break;
            }
        }
    }

    protected abstract String buildShareContent();

    protected CommentFavoriteSubscribeStatus getToolFooterStatus() {
        return mStatus;
    }

    @Override
    public void onError(Response response) {
        hideProgress();
        if (response != null) {
            switch (response.getId()) {
                default:
                    break;
            }
        }
        // No request id gets special handling here; after progress is hidden, the reply always
        // goes on to the parent class's onError.
        super.onError(response);
    }

    /**
     * Stores the flag as well as redrawing the button, so doFavority sees the same state the user
     * sees.
     */
    protected void setFavorite(boolean isFavorited) {
        this.isFavorited = isFavorited;
        int resId = isFavorited ? R.drawable.btn_tools_footer_favorite_already : R.drawable.btn_tools_footer_favorite;
        ((ImageView) findViewById(R.id.favority_icon)).setImageResource(resId);
        int strResId = isFavorited ? R.string.favorite_already : R.string.favorite;
        tvFavorite.setText(strResId);
    }

    /**
     * Only redraws the button; the subscribed state itself is read from mStatus and is not stored
     * here.
     */
    protected void setSubscription(boolean isSubscribbed) {
        int resId = isSubscribbed ? R.drawable.btn_tools_footer_subcrption_already : R.drawable.btn_tools_footer_subcrption;
        ((ImageView) findViewById(R.id.correct_subscription_icon)).setImageResource(resId);
        int strResId = isSubscribbed ? R.string.order_already : R.string.order;
        tvCorrectSubscription.setText(strResId);
    }

    protected void setFavoriteNum(int num) {
    }

    protected void setCommentNum(int num) {
        tvComment.setText(getString(R.string.comment_num, num));
    }

    protected void doComment(String type, String id) {
        // Nothing happens when type or id is empty; the comment list is started for a result under
        // REQUEST_CODE_TO_COMMENT.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            Intent intent = new Intent(this, CommentListActivity.class);
            intent.putExtra("com.solrano.kkou.comment_type", type);
            intent.putExtra("com.solrano.kkou.comment_id", id);
            startActivityForResult(intent, REQUEST_CODE_TO_COMMENT);
        }
    }

    protected void doFavority(final FavorityModel favority) {
        // A tap on an item that is already a favorite asks for confirmation and then removes it,
        // so the button toggles.
        if (isFavorited) { // 已经收藏
            showCancelFavoriteConfirm(favority);
        } else {
            if (!TextUtils.isEmpty(favority.infoType) && !TextUtils.isEmpty(favority.detailId)) {
                // The insert counts as successful only when it returns a value above zero;
                // otherwise the button stays unfavorited.
                isFavorited = KKouDatabase.getInstance(FooterToolsBarActivity.this).insertFavorite(favority) > 0;
                if (isFavorited) {
                    setFavorite(isFavorited);
                }

                // Receivers of this action are told that the favorite list changed; the broadcast
                // goes out whenever both ids are present.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.favorite_list_updated");
                sendBroadcast(intent);

            }
        }
    }

    protected void doCancelFavority(final FavorityModel favority) {
        KKouDatabase.getInstance(FooterToolsBarActivity.this).deleteFavority(favority.infoType, favority.detailId);
        // The state is read back from the database instead of being set to false, so the button
        // shows what the delete actually left.
        refreshFavorityStatus(favority.infoType, favority.detailId);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.favorite_list_updated");
        sendBroadcast(intent);
    }

    /**
     * 删除收藏确认
     */
    private void showCancelFavoriteConfirm(final FavorityModel favority) {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doCancelFavority(favority);
            }
        };
        DialogUtils.showCommonDialog(this, getString(R.string.del_favority_confirm), clickListener, null);
    }

    /**
     * 取消订阅确认
     */
    private void showCancelSubscriptionConfirm(final String orderId) {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelSubscription(orderId, HTTP_REQUEST_CODE_CANCEL_SUBSCRIBE);
            }
        };
        DialogUtils.showCommonDialog(this, getString(R.string.del_subscription_confirm), clickListener, null);
    }

    protected void doSubscription(String type, String id) {
        // The checks run in order: an existing subscription leads to the cancel prompt, a missing
        // status shows a loading toast, a status that forbids subscribing shows a refusal toast,
        // and only then are the parameters filled. For example, a status with isSubscribed true
        // and subscribe id 42 asks whether to cancel order "42".
        if (mStatus != null && mStatus.isSubscribed()) {
            showCancelSubscriptionConfirm(String.valueOf(mStatus.getSubscribeId()));
        } else if (mStatus == null) {
            Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
        } else if (!mStatus.isCanSubscribe()) {
            Toast.makeText(this, getString(R.string.cannot_subscribe), Toast.LENGTH_SHORT).show();
        } else {
            // An empty type or id leaves the parameters untouched and shows no dialog. The type
            // picks the id field as in getCommentsFavoritesSubscriptions, but the city is the
            // application's current city rather than the one passed for the status request.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
                mSubscriptionParams.setSubscribeType(type);
                if ("PROMOTION_P".equals(type)) {
                    mSubscriptionParams.setPlazaId(id);
                } else if ("PROMOTION_B".equals(type)) {
                    mSubscriptionParams.setBrandId(id);
                }
                mSubscriptionParams.setCityId(getKKApplication().getCurrentCityId());
                showDurationChoice(null);

            }
        }
    }

    private void subscription() {
        httpRequest(new SubscriptionCommand(HTTP_REQUEST_CODE_SUBSCRIBE), new Request("Subscription", mSubscriptionBatch));
    }

    /**
     * The order id travels inside the command itself, so the request is a Request built with no
     * arguments.
     */
    private void cancelSubscription(String orderId, final int requestCodeCancel) {
        httpRequest(new CancelSubscriptionCommand(orderId, requestCodeCancel), new Request());
    }

    /**
     * A null or empty address selects the plain title; otherwise the address is formatted into the
     * other title.
     */
    private void showDurationChoice(String address) {
        String text;
        if (TextUtils.isEmpty(address)) {
            text = getString(R.string.subscription_duration_title1);
        } else {
            text = getString(R.string.subscription_duration_title, address);
        }
        DialogUtils.showSubscriptionDuration(this, text, new DialogUtils.SubscriptionListener() {

            @Override
            public void onSubscribe(int duration) {
                mSubscriptionParams.setDuration(duration);
                subscription();
            }
        });
    }

    /**
     * Nothing happens when type or id is empty; the correction screen is started without expecting
     * a result.
     */
    protected void doCorrect(String type, String id) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            Intent intent = new Intent(this, CorrectActivity.class);
            intent.putExtra("com.solrano.kkou.correct_type", type);
            intent.putExtra("com.solrano.kkou.correct_id", id);
            startActivity(intent);
        }
    }

}
