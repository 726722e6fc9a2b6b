/*
 * Shows a list of plaza branches in one of two modes picked by a boolean intent extra: promotion
 * entries fetched through PromotionCommand, or branch plazas fetched through PlazaHeadListCommand.
 * onCreate builds the parameter object for the chosen mode, then runs initUI, initFilterToolbar
 * and loadPlazaBranchList in that order. The reply arrives in onSuccess or onError, which refill
 * that mode's list, copy the district facets, and switch between the list and the empty-state
 * view. The inner adapter reads the same isPromotionHead flag and lists to draw rows. A district
 * filter, built from the facets, writes district and circle ids into the active parameters and
 * reloads, and tapping a row opens a detail screen that depends on the row's type.
 */
package com.solrano.kkou.plazasales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.BusinessCircleFacetItem;
import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlazaSearchResult;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotion;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotionSearchResult;

import com.torvavia.mvc.app.comand.PlazaHeadListCommand;
import com.torvavia.mvc.app.comand.PromotionCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.model.PlazaHeadListParams;
import com.solrano.kkou.model.PlazaPromotionParams;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *商圈列表。有两种情况，一、商圈优惠列表；二、天线专卖店列表。使用标志isPromotionHead区分
 */
public class PlazaBranchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private PlazaBranchListAdapter mAdapter;
    /**
     * Shown instead of the list when a reply is null, has no data, or fails; tapping it sends the
     * same request again.
     */
    private TextView tvNoRecords;

    //商圈优惠
    private PromotionCommand mPromotionHeadCommond;
    /**
     * Created only in promotion mode and stays null otherwise, which is why the adapter checks it
     * for null before use.
     */
    private ArrayList<PlazaPromotion> mPromotionHeadList;
    /**
     * One instance is reused for every reload, so district and circle ids set by the filter stay
     * in later requests.
     */
    private PlazaPromotionParams mPromotionHeadParams;

    //天线专卖店
    private PlazaHeadListCommand mPlazaHeadCommond;
    /**
     * Created only in branch mode and stays null in promotion mode; the adapter checks for that.
     */
    private List<BranchPlaza> mPlazaHeadList;
    private PlazaHeadListParams mPlazaHeadParams;

    //头部筛选
    private View.OnClickListener filterDistrictListener;

    private TextView tvFilterDistrict;

    /**
     * Set once in onCreate and read by loading, reply handling, the adapter and the filter
     * callback; it defaults to true when the extra is absent.
     */
    private boolean isPromotionHead;

    /**
     * Created in initFilterToolbar and replaced only when a reply has a non-empty facet list, so
     * an empty facet list keeps the previous districts.
     */
    private List<DistrictFacetItem> districtFacet;

    /**
     * These empty defaults are overwritten from intent extras in onCreate; plazaGroupId is used
     * only in promotion mode.
     */
    private String plazaGroupId = "";
    private String plazaGroupName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plaza_head);

        // A missing extra selects promotion mode.
        isPromotionHead = getIntent().getBooleanExtra("promotion-mode", true);
        // The location is read once and set on the parameters only when non-empty; getView later
        // uses whether it was set to decide if the distance shows.
        final String latLon = getKKApplication().getLatLon();
        if (isPromotionHead) {
            mPromotionHeadCommond = new PromotionCommand();
            mPromotionHeadList = new ArrayList<PlazaPromotion>();

            plazaGroupId = getIntent().getStringExtra("com.solrano.kkou.plaza_group_id");
            plazaGroupName = getIntent().getStringExtra("com.solrano.kkou.telecom_chooser_title");
            mPromotionHeadParams = new PlazaPromotionParams();
            mPromotionHeadParams.setCityId(getKKApplication().getCurrentCityId());
            mPromotionHeadParams.setGroup(false);
            mPromotionHeadParams.setGroupId(plazaGroupId);
            // The start of 0 and the fixed row count mean each load asks for one block from the
            // first row, with no paging in this screen.
            mPromotionHeadParams.setStart(0);
            mPromotionHeadParams.setRows(32767);
            mPromotionHeadParams.setOrderby("D");
            if (!TextUtils.isEmpty(latLon)) {
                mPromotionHeadParams.setLatlon(latLon);
            }
        } else {
            plazaGroupName = getIntent().getStringExtra("com.solrano.kkou.telecom_chooser_title");
            // The category id is sent as text; when the extra is absent the default -1 becomes the
            // string "-1".
            final String plazaClass2Id = String.valueOf(getIntent().getLongExtra("com.solrano.kkou.category_id",
                    -1));
            mPlazaHeadCommond = new PlazaHeadListCommand();
            mPlazaHeadList = new ArrayList<BranchPlaza>();

            mPlazaHeadParams = new PlazaHeadListParams();
            mPlazaHeadParams.setPlazaClass2Id(plazaClass2Id);
            if (!TextUtils.isEmpty(latLon)) {
                mPlazaHeadParams.setLatlon(latLon);
            }
        }
        // initUI must run after the extras are read because the title uses plazaGroupName, and
        // initFilterToolbar must create districtFacet before the first reply writes into it.
        initUI();
        initFilterToolbar();
        loadPlazaBranchList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            // A tap on the empty-state view retries with the current parameters, including any
            // filter ids.
            case R.id.no_records_layout:
                loadPlazaBranchList();
                break;
            default:
                break;
        }
    }

    private void initUI() {
        setupTitleBar();
        mListView = (ListView) findViewById(R.id.plaza_list_view);
        // The adapter reads the activity's fields directly, so refilling the lists and calling
        // notifyDataSetChanged is enough to refresh rows.
        mAdapter = new PlazaBranchListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        tvNoRecords = (TextView) findViewById(R.id.no_records_layout);
        tvNoRecords.setOnClickListener(this);
    }

    private void setupTitleBar() {
        findViewById(R.id.title_back).setOnClickListener(this);
        // The right title button stays hidden but keeps its space.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title)).setText(plazaGroupName);
    }

    /**
     * Sends the current parameter object for the active mode; it is called from onCreate, from the
     * empty-view retry and after a filter choice.
     */
    private void loadPlazaBranchList() {
        if (isPromotionHead) {
            httpRequest(mPromotionHeadCommond, new Request().setData(mPromotionHeadParams));
        } else {
            httpRequest(mPlazaHeadCommond, new Request().setData(mPlazaHeadParams));
        }
    }

    private void initFilterToolbar() {
        tvFilterDistrict = (TextView) findViewById(R.id.filter_category_plaza_branch);
        // Forwards taps to filterDistrictListener, so taps before the first facet-bearing reply do
        // nothing.
        View.OnClickListener filterListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.filter_category_plaza_branch:
                        if (filterDistrictListener != null) {
                            filterDistrictListener.onClick(v);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        tvFilterDistrict.setOnClickListener(filterListener);
        districtFacet = new ArrayList<DistrictFacetItem>();
    }

    private void updateFilterContent() {
        // Builds a two-level menu: menuOne has one item per district, and row i of menuTwo holds
        // that district's business circles. A district without circles leaves its row null. For
        // example, two districts where the first has three circles give menuOne length 2,
        // menuTwo[0] length 3, and menuTwo[1] null.
        if ((filterDistrictListener == null) && (districtFacet != null) && (districtFacet.size() > 0)) {
            FilterItem[] menuOne = new FilterItem[districtFacet.size()];
            FilterItem[][] menuTwo = new FilterItem[districtFacet.size()][];
            for (int i = 0; i < districtFacet.size(); i++) {
                menuOne[i] = new FilterItem();
                menuOne[i].setName(districtFacet.get(i).getName()).setId(districtFacet.get(i).getId())
                        .setNum(districtFacet.get(i).getNum());
                final List<BusinessCircleFacetItem> circleFacet = districtFacet.get(i).getBusinessCircleFacet();
                if ((circleFacet != null) && (circleFacet.size() > 0)) {
                    menuTwo[i] = new FilterItem[circleFacet.size()];
                    for (int n = 0; n < circleFacet.size(); n++) {
                        menuTwo[i][n] = new FilterItem();
                        menuTwo[i][n].setName(circleFacet.get(n).getName()).setId(circleFacet.get(n).getId())
                                .setNum(circleFacet.get(n).getNum());
                    }
                }
            }

            FilterAdapter.FilterSelectedListener districtSelectedListener = new FilterAdapter.FilterSelectedListener() {

                @Override
                public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
                    // The choice writes both ids into the parameters of the active mode, shows the
                    // circle name on the filter label, then reloads so the list matches the
                    // selection.
                    final String distinctId = menuOne.getId();
                    final String circleId = menuTwo.getId();
                    if (isPromotionHead) {
                        mPromotionHeadParams.setBusinessCircleId(circleId);
                        mPromotionHeadParams.setDistrictId(distinctId);
                    } else {
                        mPlazaHeadParams.setBusinessCircleId(circleId);
                        mPlazaHeadParams.setDistrictId(distinctId);
                    }
                    tvFilterDistrict.setText(menuTwo.getName());
                    loadPlazaBranchList();
                }
            };
            // The returned listener is what the toolbar's filterListener forwards taps to from now
            // on.
            filterDistrictListener = LayoutUtils.getFilterClickEvent(this, tvFilterDistrict, districtSelectedListener,
                    menuOne, menuTwo);
        }
    }

    @Override
    public void onSuccess(Response response) {
        hideProgress();
        // The type of the data picks the branch; data of any other type leaves the views as they
        // were, while a null response or null data shows the empty view.
        if ((response != null) && (response.getData() != null)) {
            if (response.getData() instanceof PlazaPromotionSearchResult) {
                final PlazaPromotionSearchResult result = (PlazaPromotionSearchResult) response.getData();
                // Clearing first makes each load replace the list rather than append; an empty
                // result still shows the list view, now with no rows, not the empty-state view.
                mPromotionHeadList.clear();
                if ((result.getPlazaPromotions() != null) && (result.getPlazaPromotions().size() > 0)) {
                    mPromotionHeadList.addAll(result.getPlazaPromotions());
                }
                // Facets are replaced only when the reply has some, so the filter keeps earlier
                // districts otherwise.
                if ((result.getDistrictFacet() != null) && (result.getDistrictFacet().size() > 0)) {
                    districtFacet.clear();
                    districtFacet.addAll(result.getDistrictFacet());
                }
                // This has effect only on the first reply with facets, because the menu is built
                // once.
                updateFilterContent();
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            } else if (response.getData() instanceof BranchPlazaSearchResult) {
                final BranchPlazaSearchResult result = (BranchPlazaSearchResult) response.getData();
                // Same steps as the promotion branch, applied to the branch-plaza list.
                mPlazaHeadList.clear();
                if ((result.getBranchPlazas() != null) && (result.getBranchPlazas().size() > 0)) {
                    mPlazaHeadList.addAll(result.getBranchPlazas());
                }
                if ((result.getDistrictFacet() != null) && (result.getDistrictFacet().size() > 0)) {
                    districtFacet.clear();
                    districtFacet.addAll(result.getDistrictFacet());
                }
                updateFilterContent();
                mAdapter.notifyDataSetChanged();
                mListView.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            }

        } else {
            mListView.setVisibility(View.GONE);
            tvNoRecords.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Response response) {
        // Hides the list and shows the retry view before the base class handles the error.
        mListView.setVisibility(View.GONE);
        tvNoRecords.setVisibility(View.VISIBLE);
        super.onError(response);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open filter panel; a later press clears the cached filter
        // for this filter view id and then leaves the screen.
        final View filterLayout = findViewById(R.id.filter_layout);
        if ((filterLayout != null) && (filterLayout.getVisibility() == View.VISIBLE)) {
            filterLayout.setVisibility(View.GONE);
        } else {
            LayoutUtils.clearFilterCache(R.id.filter_category_plaza_branch);
            super.onBackPressed();
        }
    }

    private class PlazaBranchListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public PlazaBranchListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The count follows the current mode, and a missing list gives 0 rows.
            if ((isPromotionHead) && (mPromotionHeadList != null)) {
                return mPromotionHeadList.size();
            } else if ((!isPromotionHead) && (mPlazaHeadList != null)) {
                return mPlazaHeadList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end of the list give null, which getView and onItemClick treat as
            // an empty row and a no-op.
            if ((isPromotionHead) && (mPromotionHeadList != null) && (position < mPromotionHeadList.size())) {
                return mPromotionHeadList.get(position);
            } else if ((!isPromotionHead) && (mPlazaHeadList != null) && (position < mPlazaHeadList.size())) {
                return mPlazaHeadList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the items carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view caches its three text views in a ViewHolder tag, and a
            // reused view reads them back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.plaza_head_list_item, null);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_branch_name);
                viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
                viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Object object = getItem(position);

            // The item's runtime type, not the mode flag, decides how the row is bound.
            if ((object != null) && (object instanceof PlazaPromotion)) {
                final PlazaPromotion item = (PlazaPromotion) getItem(position);
                viewHolder.tvTitle.setText(item.getBranchPlazaName());
                // Distance shows only when the request carried a location and the item has a
                // distance; intValue drops any fraction before formatting.
                if ((!TextUtils.isEmpty(mPromotionHeadParams.getLatlon())) && (item.getDistance() != null)) {
                    viewHolder.tvDistance.setVisibility(View.VISIBLE);
                    viewHolder.tvDistance.setText(StringUtils.formatDistance(item.getDistance().intValue()));
                } else {
                    viewHolder.tvDistance.setVisibility(View.GONE);
                }
                final String address = item.getBranchPlazaAddress();
                if (!TextUtils.isEmpty(address)) {
                    // The address gets the localized address label as a prefix.
                    viewHolder.tvAddress.setText(getString(R.string.address) + item.getBranchPlazaAddress());
                } else {
                    // Setting empty text clears the address a recycled row may still show.
                    viewHolder.tvAddress.setText("");
                }
            } else if ((object != null) && (object instanceof BranchPlaza)) {
                final BranchPlaza item = (BranchPlaza) getItem(position);
                viewHolder.tvTitle.setText(item.getName());
                // Same distance rule as above, checked against the branch-mode parameters.
                if ((!TextUtils.isEmpty(mPlazaHeadParams.getLatlon())) && (item.getDistance() != null)) {
                    viewHolder.tvDistance.setVisibility(View.VISIBLE);
                    viewHolder.tvDistance.setText(StringUtils.formatDistance(item.getDistance().intValue()));
                } else {
                    viewHolder.tvDistance.setVisibility(View.GONE);
                }
                final String address = item.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    viewHolder.tvAddress.setText(getString(R.string.address) + item.getAddress());
                } else {
                    viewHolder.tvAddress.setText("");
                }
            }
            // A null item leaves the recycled row with its earlier text.
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvDistance;
            TextView tvAddress;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item's type picks the target: a promotion opens PromotionDetailActivity with
        // its activity id, and a branch plaza opens PlazaHomeActivity with its branch id; a null
        // item does nothing.
        final Object object = mAdapter.getItem(position);
        if ((object != null) && (object instanceof PlazaPromotion)) {
            final Intent intent = new Intent(this, PromotionDetailActivity.class);
            intent.putExtra("com.solrano.kkou.plaza_activity_id",
                    ((PlazaPromotion) object).getPromotionActivityId());
            intent.setClass(this, PromotionDetailActivity.class);
            startActivity(intent);
        } else if ((object != null) && (object instanceof BranchPlaza)) {
            final BranchPlaza item = (BranchPlaza) object;
            final Intent intent = new Intent(this, PlazaHomeActivity.class);
            intent.putExtra("com.solrano.kkou.plaza_branch_id", item.getId());
            startActivity(intent);
        }
    }

}
