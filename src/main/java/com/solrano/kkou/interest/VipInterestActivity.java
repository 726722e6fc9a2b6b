/*
 * Lists service interests page by page and opens VIPInterestDetailActivity for a tapped row.
 * Without an advertisement URL, it builds a ServiceInterestParams for the current city and
 * organization, ordered by "T". For the user's own interests it also adds the card and
 * organization ids stored in the local database. refreshData sends the request, guarded by
 * isFreshing, and onSuccess appends the results and records isLastPage and the item count from
 * which the next page starts. The scroll listener asks for the next page when the footer row comes
 * into view. In advertisement mode a single URL request fills the list, no params exist and there
 * is no footer row.
 */
package com.solrano.kkou.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavia.mvc.app.comand.ServiceInterestCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.MyInterestModel;
import com.solrano.kkou.R;
import com.solrano.kkou.model.Interest;
import com.solrano.kkou.model.InterestList;
import com.solrano.kkou.model.ServiceInterestParams;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VipInterestActivity extends BaseActivity implements OnItemClickListener, OnClickListener {

    private List<Interest> mServiceInterestList;
    private VipInterestAdapter mAdapter;
    private ListView mListView;
    /**
     * Time of the last successful load, shown in the footer once the last page is reached.
     */
    private long lastUpdateTime;

    /**
     * Number of items held so far; it is used as the start offset of the next page.
     */
    private int currentCount = 0;

    private String mSearchKey;

    /**
     * True while a paged request is in flight, so that further scroll or refresh calls do not send
     * another one.
     */
    private boolean isFreshing = false;

    /**
     * Set from each response; when true, addMoreData stops and the footer shows the update time.
     */
    private boolean isLastPage = false;
    /**
     * Only created outside ad mode, so every use of it sits behind an isAdMode check.
     */
    private ServiceInterestParams mServiceInterestParams;
    /**
     * Index of the last visible row, updated on every scroll.
     */
    private int lastItemInList;
    private String adURL;
    private String adTitle;
    
    private TextView tvHeadBack;
    private ImageView ivHeadRight;
    private TextView tvHeadTitle;
    private TextView tvNoRecords;
    
    //我的惠民相关
    private boolean isMyInterest = false;
    /**
     * Cards stored in the local database. When the query gives null, refreshData shows a tip and
     * sends no request.
     */
    private List<MyInterestModel> myInterest;
    private String interestOrganizationId;
    private String interestOrgnizationName;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_interest);
        adURL = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
        adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
        mServiceInterestList = new ArrayList<Interest>();
        // The params and the my-interest ids are prepared only outside ad mode, before the first
        // refreshData needs them.
        if (!isAdMode()){
            isMyInterest = getIntent().getBooleanExtra("com.solrano.kkou.is_my_interest", false);
            interestOrganizationId = getIntent().getStringExtra("com.solrano.kkou.telecom_organization_id");
            interestOrgnizationName = getIntent().getStringExtra("com.solrano.kkou.telecom_chooser_title");
            mServiceInterestParams = new ServiceInterestParams();
            mServiceInterestParams.setInterestOrganizationId(interestOrganizationId);
            mServiceInterestParams.setCityId(getKKApplication().getCurrentCityId());
            mServiceInterestParams.setOrderBy("T");
            if (isMyInterest) {
                refreshMyInterestList();
            }
        }
        initUI();
        
        if (isMyInterest) {
            refreshMyInterestList();
        } else if (!isAdMode()){
        }
        
        // The first load always starts from the first page.
        refreshData(true);
    }
    
    private boolean isAdMode(){
        return !TextUtils.isEmpty(adURL);
    }

    private void initUI() {
        mAdapter = new VipInterestAdapter(this);
        mListView = (ListView) findViewById(R.id.vip_list_view);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        if (!isAdMode()){
            mListView.setOnScrollListener(new OnScrollListener() {
    
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Example: 15 items make a count of 16 with the footer at index 15. Once the
                    // footer is visible and scrolling stops, the next page is requested.
                    if (lastItemInList >= mAdapter.getCount() - 1
                            && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        addMoreData();
                    }
                }
    
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                        int totalItemCount) {
                    // Example: with first row 10 and 6 rows visible, the last visible index is 15.
                    lastItemInList = firstVisibleItem + visibleItemCount - 1;
                }
            });
        }
        setupTitleBar();
        tvNoRecords = (TextView) findViewById(R.id.no_records_layout);
        tvNoRecords.setOnClickListener(this);
    }

    private void setupTitleBar() {
        tvHeadBack = (TextView) findViewById(R.id.title_back);
        ivHeadRight = (ImageView) findViewById(R.id.title_right);
        tvHeadTitle = (TextView) findViewById(R.id.title);
        tvHeadBack.setOnClickListener(this);
        ivHeadRight.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(adTitle)){
            tvHeadTitle.setText(adTitle);            
        } else {
            tvHeadTitle.setText(R.string.vip_interest);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.no_records_layout:
            refreshData(true);
            break;
        case R.id.title_back:
            onBackPressed();
            break;
        }        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addMoreData() {
        // Asks for 15 rows starting after the items already held. After 15 items the next request
        // starts at 15.
        if (!isLastPage && !isAdMode()) {
            mServiceInterestParams.setStart(currentCount);
            mServiceInterestParams.setRows(15);
            refreshData(false);
        }
    }

    /**
     * Splits the stored cards into personal card ids and organization ids. A card with an empty
     * cardId contributes its organizationId instead.
     */
    private void refreshMyInterestList(){
        myInterest = getInterestOrderedList();
        if (isMyInterest && null != myInterest){
            //如果是我的惠民再区分个人卡和机构
            ArrayList<String> listOrganizationsID = new ArrayList<String>();
            ArrayList<String> listCardsID = new ArrayList<String>();
            String [] idArray;
            for (MyInterestModel interestCard : myInterest){
                if(!TextUtils.isEmpty(interestCard.cardId)){
                    listCardsID.add(interestCard.cardId);
                } else {
                    //个人卡id为空的保存机构id
                    listOrganizationsID.add(interestCard.organizationId);
                }
            }
            
            // Each id list is set to null when it is empty, so ids from an earlier call do not
            // stay in the params.
            if (listCardsID.size()>0){
                idArray= new String[listCardsID.size()];
                //个人卡id数组
                mServiceInterestParams.setInterestCardsId(listCardsID.toArray(idArray));
            }
            else {
                mServiceInterestParams.setInterestCardsId(null);
            }
            if (listOrganizationsID.size()>0){
                idArray= new String[listOrganizationsID.size()];
                mServiceInterestParams.setInterestOrganizationsId(listOrganizationsID.toArray(idArray));  
            }
            else{
                mServiceInterestParams.setInterestOrganizationsId(null);
            }
        }        
    }
    
    public List<MyInterestModel> getInterestOrderedList(){
        List<MyInterestModel> myInterest = KKouDatabase.getInstance(this).queryInterestCardInPocket();
        if(null != myInterest) return myInterest;
        else return null;
    }

    /**
     * Loads the list; true reloads from the first page, false appends the next page.
     * 
     * @param notAddMore
     */
    public void refreshData(boolean notAddMore) {
        // Ad mode sends the URL command without touching the params, the list or isFreshing.
        if (isAdMode()){
            httpRequest(new ServiceInterestCommand(adURL), new Request(),
                    notAddMore);
        } else {
            if (!isFreshing) {
                // A full reload resets the offset, the items and the count before requesting, so
                // the adapter first shows only the footer row.
                if (notAddMore) {
                    mServiceInterestParams.setStart(0);
                    mServiceInterestList.clear();
                    currentCount = 0;
                    mAdapter.notifyDataSetChanged();
                }
                //如果是我的惠民 并且个人卡和机构id 为空 直接返回无记录
                if (isMyInterest && null == myInterest){
                    ((TextView)findViewById(R.id.no_records_layout)).setText(R.string.no_interest_card_tip);
                    findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    isFreshing = true;
                    httpRequest(new ServiceInterestCommand(),
                            new Request("Prefercial service interest", mServiceInterestParams),
                            notAddMore);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // In list mode the last position is the footer row, and tapping it opens nothing.
        if (isAdMode() || position != mAdapter.getCount() - 1) {
            Intent intent = new Intent(this, VIPInterestDetailActivity.class);
            Interest current = (Interest) mAdapter.getItem(position);
            intent.putExtra("com.solrano.kkou.vip_interest_id", current.getId());
            intent.putExtra("com.solrano.kkou.organization_id", current.getInterestOrganizationId());
            startActivity(intent);
        }
    }
    
    public ServiceInterestParams getRequestParams(){
        return mServiceInterestParams;
    }

    /**
     * Any response clears isFreshing. Only a response with data appends a page, and the new list
     * size becomes the next start offset.
     */
    @Override
    public void onSuccess(Response response) {
        hideProgress();
        isFreshing = false;
        if (response != null && response.getData() != null) {
            InterestList result = (InterestList) response.getData();
            lastUpdateTime = System.currentTimeMillis();
            mServiceInterestList.addAll(result.getInterestList());
            isLastPage = result.isLastPage();
            currentCount = mServiceInterestList.size();
            mAdapter.notifyDataSetChanged();
            // The list is shown when it holds any item; otherwise the no-records text takes its
            // place and can be tapped to reload.
            if (currentCount > 0) {
                mListView.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            } else {
                tvNoRecords.setText(R.string.no_records2);
                tvNoRecords.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(Response response) {
        // Items already loaded stay visible after a failed page; the no-records text appears only
        // when nothing has loaded.
        isFreshing = false;
        currentCount = mServiceInterestList.size();
        if (currentCount < 1) {
            tvNoRecords.setText(R.string.no_records2);
            tvNoRecords.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
        super.onError(response);
    }

    private class VipInterestAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public VipInterestAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Outside ad mode the count includes one extra footer row after the items.
            return (mServiceInterestList == null ? 0 : 
                isAdMode() ? mServiceInterestList.size() :
                mServiceInterestList.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            // The footer position lies past the items, so it returns null there.
            return mServiceInterestList != null && position < mServiceInterestList.size() ? 
                    mServiceInterestList
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            // Item rows are every row in ad mode and every row except the last otherwise.
            if (isAdMode() || position != getCount() - 1) {
                ViewHolder viewHolder = null;// 先获取缓存的viewHolder
                // Footer views are inflated without a tag, so a recycled footer is not reused as
                // an item row and a new item view is inflated.
                if ((convertView == null) || (convertView.getTag() == null)) {
                    viewHolder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.vip_interest_list_item, null);
                    viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tvObject = (TextView) convertView.findViewById(R.id.tv_object);
                    viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                Interest interest = (Interest) getItem(position);
                viewHolder.tvTitle.setText(interest.getTitle());
                viewHolder.tvObject.setText(getString(R.string.service_object)
                        + interest.getOwnerCardGroupShow());
                // Both dates set gives a range, only an end date gives an expiry date, and neither
                // gives the no-expiry text. Values that are 0 or less count as unset.
                if (interest.getEndDate() > 0 && interest.getStartDate() > 0) {
                    String date = StringUtils.dateStartToEnd(interest.getStartDate(),
                            interest.getEndDate());
                    viewHolder.tvDate.setText(date);
                } else if (interest.getEndDate() > 0){
                    String date = StringUtils.dateLongToString(interest.getEndDate());
                    viewHolder.tvDate.setText(getString(R.string.expired_date) + date);
                } else{
                    viewHolder.tvDate.setText(getString(R.string.expired_date) + getString(R.string.no_expired));
                }
                result = convertView;
            } else {
                // Get the more item.
                result = mInflater.inflate(R.layout.listfooter_more, null);
                // The footer shows the update time on the last page and a loading view otherwise.
                if (isLastPage) {
                    result.findViewById(R.id.loading_container).setVisibility(View.GONE);
                    result.findViewById(R.id.last_container).setVisibility(View.VISIBLE);
                    // The time is taken now when no load has succeeded yet.
                    if (lastUpdateTime == 0){
                        lastUpdateTime = System.currentTimeMillis();
                    }
                    String date = StringUtils.dateLongToString("yyyy-MM-dd HH:mm", lastUpdateTime);
                    ((TextView) result.findViewById(R.id.update_time)).setText(getString(
                            R.string.update_time_at, date));
                } else {
                    result.findViewById(R.id.last_container).setVisibility(View.GONE);
                    result.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
                }
            }
            return result;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvObject;
            TextView tvDate;
        }
    }
}
