/*
 * Shows the interest items saved in the local database as inflated rows in a LinearLayout, removes
 * them after a confirm dialog in edit mode, and opens AddInterestCardActivity to add more. The
 * list is re-read in onResume only while the static isNeedToFresh is true; onCreate sets it and
 * AddInterestCardActivity sets it after saving. Subscribing to all items needs a login, then a
 * duration dialog, then one batch request holding an entry per saved item. onSuccess and onError
 * match that request by its command id and show a toast.
 */
package com.solrano.kkou.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.mvc.app.comand.SubscriptionCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.MyInterestModel;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.model.SubscriptionBatchPost;
import com.solrano.kkou.model.SubscriptionPostParams;
import com.solrano.kkou.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的感兴趣卡片管理
 *
 */
public class MyInterestSettingsActivity extends BaseActivity implements View.OnClickListener {

    // 批量订阅请求
    private static final int HTTP_COMMAND_ORDER_ALL_ACTIVITY = 1;

    private LayoutInflater mInflater;

    private LinearLayout interestListContainer;

    private List<MyInterestModel> myInterestList;

    /**
     * Static, so it is shared by every instance and set from AddInterestCardActivity; true forces
     * a reload on the next onResume.
     */
    public static boolean isNeedToFresh = true;
    /**
     * Also read when rows are built, so rows made during a reload keep the current delete-icon
     * state.
     */
    private boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_interest_settings);
        myInterestList = new ArrayList<MyInterestModel>();
        mInflater = LayoutInflater.from(this);
        initUI();
        // Guarantees the first onResume loads the list.
        isNeedToFresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isNeedToFresh) {
            loadData();
            // Cleared after loading, so coming back from a screen that saved nothing skips the
            // database query.
            isNeedToFresh = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                switchEditMode();
                break;
            case R.id.add_interest_card:
                Intent intent = new Intent(this, AddInterestCardActivity.class);
                startActivity(intent);
                break;
            case R.id.order_all_activity:
                // Without a login the login screen opens and the batch is not started on this tap.
                if (!isLogin()) {
                    startActivityForResult(new Intent(this, LoginActivity.class), 0);
                    return;
                }
                // Uses the list held in memory from the last load, not a fresh query.
                if (myInterestList != null && myInterestList.size() != 0) {
                    showDurationChoice();
                } else {
                    Toast.makeText(this, R.string.no_interest_card_tip1, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initUI() {
        setupTitleBar();
        interestListContainer = (LinearLayout) findViewById(R.id.interest_card_list);
        findViewById(R.id.add_interest_card).setOnClickListener(this);
        findViewById(R.id.order_all_activity).setOnClickListener(this);
    }

    private void setupTitleBar() {
        ((TextView) findViewById(R.id.title)).setText(R.string.my_interest_settings);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_right)).setText(R.string.edit);
    }

    private void switchEditMode() {
        // The flag is flipped first, because setDelIconVisibility reads it to choose each row's
        // icon state.
        isEditMode = !isEditMode;
        setDelIconVisibility(interestListContainer);
        setDelIconVisibility(interestListContainer);
        setDelIconVisibility(interestListContainer);
        ((TextView) findViewById(R.id.title_right)).setText(isEditMode ? R.string.finish : R.string.edit);
    }

    private void setDelIconVisibility(LinearLayout container) {
        for (int i = 0; i < container.getChildCount(); ++i) {
            View del = container.getChildAt(i).findViewById(R.id.tv_del);
            if (del != null) {
                // INVISIBLE rather than GONE keeps the icon's space, so rows keep their layout
                // when edit mode changes.
                del.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void loadData() {
        loadMyInterestList();
    }

    private void loadMyInterestList() {
        // Cleared before the query, so a null result leaves an empty list and an empty container.
        myInterestList.clear();
        List<MyInterestModel> list = KKouDatabase.getInstance(this).queryInterestCardInPocket();
        if (list != null) {
            myInterestList.addAll(list);
        }
        updateListContainer(interestListContainer, myInterestList);
    }

    private void updateListContainer(LinearLayout container, List<MyInterestModel> list) {
        // The container is rebuilt from scratch on each load; an empty list just leaves it blank.
        container.removeAllViews();
        if (list == null || list.size() <= 0) {
            return;
        }
        for (final MyInterestModel item : list) {
            View viewItem = mInflater.inflate(R.layout.user_interest_card_item, null);
            TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_title);
            View del = viewItem.findViewById(R.id.tv_del);
            del.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
            tvTitle.setText(item.name);
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the ids captured for this row; a row saved from a card carries
                    // cardId, one saved from an organization carries organizationId.
                    showCancelConfirm(item.organizationId, item.cardId);
                }
            });
            container.addView(viewItem);
        }
    }

    private void showCancelConfirm(final String orgId, final String cardId) {
        DialogUtils.showCommonDialog(this, getString(R.string.del_interest_card_confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteInterestCard(orgId, cardId);
                    }
                }, null);
    }

    private void orderAllInterestCard(int duration) {
        SubscriptionBatchPost postParams = new SubscriptionBatchPost();

        if (myInterestList != null && myInterestList.size() > 0) {
            // Each saved item becomes one entry with the current city, the chosen duration and
            // type "INTEREST_A"; a non-empty cardId is sent, otherwise the organizationId.
            for (MyInterestModel interest : myInterestList) {
                SubscriptionPostParams params = new SubscriptionPostParams();
                params.setCityId(getKKApplication().getCurrentCityId());
                params.setDuration(duration);
                params.setSubscribeType("INTEREST_A");
                if (!TextUtils.isEmpty(interest.cardId)) {
                    params.setInterestCardId(interest.cardId);
                } else {
                    params.setInterestOrganizationId(interest.organizationId);
                }
                postParams.addPostParam(params);
            }
        }
        // The command id is the one that onSuccess and onError switch on to pick the toast.
        httpRequest(new SubscriptionCommand(HTTP_COMMAND_ORDER_ALL_ACTIVITY), new Request("Subscription", postParams));
    }

    @Override
    public void onError(Response response) {
        if (response != null) {
            switch (response.getId()) {
                case HTTP_COMMAND_ORDER_ALL_ACTIVITY:
                    toast(this, getString(R.string.subscription_fail), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
        // The base class still gets the response after the toast.
        super.onError(response);
    }

    @Override
    public void onSuccess(Response response) {
        if (response != null) {
            switch (response.getId()) {
                case HTTP_COMMAND_ORDER_ALL_ACTIVITY:
                    toast(this, getString(R.string.subscription_success), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
        super.onSuccess(response);
    }

    private void showDurationChoice() {
        String title = getString(R.string.batch_to_order);
        DialogUtils.showSubscriptionDuration(MyInterestSettingsActivity.this, title, new DialogUtils.SubscriptionListener() {
            @Override
            public void onSubscribe(int month) {
                // The month count chosen in the dialog is used as the subscription duration for
                // every entry.
                orderAllInterestCard(month);
            }
        });
    }

    private void deleteInterestCard(String orgId, String cardId) {
        // Both ids are handed to the database, and the full reload afterwards rebuilds all rows.
        KKouDatabase.getInstance(this).deleteMyInterestCard(orgId, cardId);
        loadData();
    }
}
