/*
 * Shows merchandise promotions in a pull-to-refresh grid, fetched page by page from one of two
 * endpoints chosen by the counterId extra. loadData sends a request through the base activity's
 * httpRequest, and onSuccess appends each returned page to dataList, which the inner adapter reads
 * directly. Pulling down reloads from the first page. Scrolling to the last cell and stopping asks
 * for the next page at offset currentCount, as long as the server's lastPage flag is false. When
 * nothing is loaded, the grid is swapped for a no-records view, and tapping that view reloads.
 */
package com.solrano.kkou.plazasales;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotion;
import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotionSearchResult;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.CommonURLCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solrano.kkou.R;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.MerchandiseListParams;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks from the back button and the no-records view through a single onClick.
 */
public class MerchandiseListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    private MerchandiseListAdapter mAdapter;
    /**
     * Backing list shared with the adapter, whose getCount and getItem read it directly, so every
     * change must be followed by notifyDataSetChanged.
     */
    private ArrayList<MerchandisePromotion> dataList;
    private MerchandiseListParams mCommandParams;
    private CommonURLCommand mCommand;
    /**
     * Offset for the next page, set to dataList.size() after every response and passed as start by
     * addMoreData.
     */
    private int currentCount = 0;
    /**
     * Adapter index of the last visible cell, updated continuously by onScroll.
     */
    private int lastItemInList;
    /**
     * True while a request is out; loadData does nothing until onSuccess or onError clears it.
     */
    private boolean isFreshing = false;
    /**
     * Starts true, so scroll paging stays off until a response reports that more pages exist.
     */
    private boolean isLastPage = true;
    private TextView tvNoRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchandise_list_layout);
        dataList = new ArrayList<MerchandisePromotion>();
        mCommandParams = new MerchandiseListParams();
        mCommandParams.setCityId(getKKApplication().getCurrentCityId());

        //counterId=-1表示显示热门商品促销信息，否则得到该品牌专柜的所有商品促销信息
        long counterId = getIntent().getLongExtra("counterId", -1);
        if (counterId == -1) {
            //获得热门商品促销信息
            mCommand = new CommonURLCommand(Config.getBaseURL()
                    + "/promotion/v1/merchandisepromotions/hot", 110);
        } else {
            //获得某个品牌专柜的促销信息
            mCommand = new CommonURLCommand(Config.getBaseURL() + "/promotion/v1/brandcounters/" + counterId + "/merchandisepromotions", 110);
        }
        initUI();
        // The first load is a refresh, with start 0 and an empty list.
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.no_records_layout:
                loadData(true);
                break;
            default:
                break;
        }
    }

    private void initUI() {
        setupTitleBar();
        //GridView
        mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_merchandise);
        mGridView = mPullRefreshGridView.getRefreshableView();
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }
        });
        mAdapter = new MerchandiseListAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only once scrolling stops with the last cell visible; e.g.
                // firstVisibleItem 12 with 6 visible cells gives 17, which meets a count of 18.
                if (lastItemInList >= (mAdapter.getCount() - 1)
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    addMoreData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                lastItemInList = firstVisibleItem + visibleItemCount - 1;
            }
        });
        tvNoRecords = (TextView) findViewById(R.id.no_records_layout);
        // The no-records view doubles as a retry button, handled in onClick.
        tvNoRecords.setOnClickListener(this);

    }

    private void setupTitleBar() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        final String adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
        // An ad title passed by the caller replaces the default title.
        if (TextUtils.isEmpty(adTitle)) {
            ((TextView) findViewById(R.id.title)).setText(R.string.special_merchandise);
        } else {
            ((TextView) findViewById(R.id.title)).setText(adTitle);
        }
    }

    private void loadData(boolean isRefresh) {
        // Skipped entirely while another request is running, so a pull-down during paging is
        // dropped rather than queued.
        if (!isFreshing) {
            // A refresh rewinds the offset and empties the grid before sending, so onSuccess can
            // always append.
            if (isRefresh) {
                mCommandParams.setStart(0);
                dataList.clear();
                currentCount = 0;
                mAdapter.notifyDataSetChanged();
            }
            isFreshing = true;
            // The params object is reused across requests, so start and rows set earlier stay in
            // effect.
            httpRequest(mCommand, new Request().setData(mCommandParams), isRefresh);
        }
    }

    private void addMoreData() {
        if (!isLastPage) {
            // The next page begins at the count already shown and is 15 rows long; e.g. after 30
            // items, start is 30.
            mCommandParams.setStart(currentCount);
            mCommandParams.setRows(15);
            loadData(false);
        }

    }

    @Override
    public void onError(Response response) {
        super.onError(response);
        mPullRefreshGridView.onRefreshComplete();
        hideProgress();
        isFreshing = false;
        // Items from earlier pages stay on screen after a failure; only when none are loaded is
        // the grid replaced by the no-records view.
        currentCount = dataList.size();

        if (currentCount < 1) {
            tvNoRecords.setText(R.string.no_records2);
            tvNoRecords.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(Response response) {
        hideProgress();
        mPullRefreshGridView.onRefreshComplete();
        isFreshing = false;
        if (response != null) {
            //商品促销信息
            MerchandisePromotionSearchResult result = (MerchandisePromotionSearchResult) response
                    .getData();
            if (result != null) {
                // This flag from the server decides whether scrolling can fetch more.
                isLastPage = result.getLastPage();
                List<MerchandisePromotion> list = result.getMerchandisePromotions();
                if (list != null && list.size() > 0) {

                    // Pages are appended; for a refresh, loadData has already cleared the list.
                    dataList.addAll(list);
                }
            }
            currentCount = dataList.size();
            mAdapter.notifyDataSetChanged();

            if (currentCount > 0) {
                mGridView.setVisibility(View.VISIBLE);
                tvNoRecords.setVisibility(View.GONE);
            } else {
                tvNoRecords.setText(R.string.no_records2);
                tvNoRecords.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
            }
        }
        // The base class handling runs after the list and visibility have been updated.
        super.onSuccess(response);
    }

    /**
     * An inner class, so it reads the activity's dataList and holds no copy of its own.
     */
    class MerchandiseListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public MerchandiseListAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
        }

        class ViewHolder {
            TextView tvSummary;
            TextView tvPrice;
            TextView tvDiscount;
            TextView tvOrgPrice;
            ImageView ivMerchandise;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions yield null, which getView treats as nothing to bind.
            return (dataList != null && position < dataList.size()) ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only views that carry a ViewHolder tag are reused; any others are inflated fresh.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.merchandise_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
                viewHolder.tvOrgPrice = (TextView) convertView.findViewById(R.id.tv_original_price);

                viewHolder.tvOrgPrice.setPaintFlags(viewHolder.tvOrgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.ivMerchandise = (ImageView) convertView
                        .findViewById(R.id.iv_merchandise);
                convertView.setTag(viewHolder);
            }
            // The click listener is replaced on every bind, so a recycled cell opens the item it
            // now shows.
            final MerchandisePromotion entry = (MerchandisePromotion) getItem(position);
            if (entry != null) {
                String imageUrl = entry.getMobileImgPath();
                downloadImage(viewHolder.ivMerchandise, imageUrl, position);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MerchandiseDetailActivity.class);
                        intent.putExtra("com.solrano.kkou.merchandise_id", entry.getId());
                        mContext.startActivity(intent);
                    }
                });
                String priceString = mContext.getString(R.string.price,
                        StringUtils.formatMoney(entry.getPromotionPrice()));
                viewHolder.tvPrice.setText(priceString);
                String oriPriceString = mContext.getString(R.string.original_price,
                        mContext.getString(R.string.price, StringUtils.formatMoney(entry.getPrice())));
                viewHolder.tvOrgPrice.setText(oriPriceString);
                viewHolder.tvOrgPrice.setPaintFlags(viewHolder.tvOrgPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                String rebate = mContext.getString(R.string.rebate, String.valueOf(entry.getRebate()));
                viewHolder.tvDiscount.setText(rebate);
                viewHolder.tvSummary.setText(entry.getTitle());
            }
            return convertView;
        }

        /**
         * Loads a 300x300 bitmap into imageView and keeps a recycled view from showing an older
         * cell's picture.
         */
        public void downloadImage(final ImageView imageView, final String imageUrl,
                final int position) {
            if (TextUtils.isEmpty(imageUrl)) {
                // Clearing the tag makes any pending callback for this view's earlier image fail
                // its tag check.
                imageView.setTag(null);
                imageView.setImageResource(R.drawable.loading_300);
            } else {
                // The tag ties the callback to this view and position: e.g. hashCode 1000 at
                // position 3 gives 1003, and once the view is rebound at position 7 its tag is
                // 1007, so a late callback for 1003 is dropped.
                final Integer tag = imageView.hashCode() + position;
                final ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
                    public void imageLoaded(final Bitmap bitmap, final String imageUrl) {
                        if (imageView != null) {
                            if (tag.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                };
                imageView.setTag(tag);
                // A non-null result is shown at once; a null result shows the placeholder, which
                // imageCallback replaces only if the tag still matches.
                final Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(mContext,
                        imageUrl, imageCallback, 300, 300);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.loading_300);
                }
            }
        }
    }
}
