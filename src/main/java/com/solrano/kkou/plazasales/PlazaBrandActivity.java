/*
 * Shows a paged list of brand promotions for one plaza, whose id comes from the launching intent,
 * and lets the user narrow the list by a first-level brand category. onCreate builds the list and,
 * when the id is positive, also builds the request parameters and command; loadData then sends the
 * first request. onSuccess appends each returned page, rebuilds the category filter menu and
 * records whether the last page was reached. Scrolling to the footer row while idle asks for the
 * next page, and picking a category restarts from the first page. The isFreshing flag keeps one
 * request in flight: a refresh cancels the running one, and a page load is dropped.
 */
package com.solrano.kkou.plazasales;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategory1;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionSearchResponse;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.common.image.ImageAsyncDownloader.LoadBitmapCallback;
import com.torvavia.mvc.app.comand.PlazaBrandCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter.FilterSelectedListener;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.model.PlazaBrandParams;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlazaBrandActivity extends BaseActivity implements OnClickListener {
    private PlazaBrandAdapter mAdapter;
    private ListView mListView;
    /**
     * Plaza id from the intent, or -1 when the extra is absent; any value not above zero leaves
     * the screen without parameters, command, list or requests.
     */
    private long plazaId;

    private PlazaBrandParams mBrandParams;
    private List<BrandPromotion> mBrandList;
    private PlazaBrandCommand mCommand;
    /**
     * Time of the last successful response, shown in the footer once the last page is reached;
     * zero until a response arrives.
     */
    private long lastUpdateTime;

    /**
     * Count of brands already held, used as the start offset of the next page; loadData(true)
     * resets it to zero.
     */
    private int currentCount = 0;
    /**
     * Adapter position of the last visible row, rewritten on every scroll so the idle check can
     * tell whether the footer is on screen.
     */
    private int lastItemInList;
    /**
     * True while a request is running; both onSuccess and onError clear it.
     */
    private boolean isFreshing = false;
    /**
     * Taken from the latest response; while it is true, reaching the end of the list sends no
     * further request.
     */
    private boolean isLastPage = false;

    /**
     * Categories shown in the filter menu; a response with an empty or null category list leaves
     * the previous entries in place.
     */
    private List<BrandCategory1> categoryFacet;

    /**
     * 上一个被点击过的筛选条件
     */
    private int lastFilterSelected = -1;
    private TextView tvFilterCategory;
    /**
     * Click handler built by LayoutUtils from the category list; it stays null until the first
     * response, so tapping the filter tab before then opens nothing.
     */
    private OnClickListener filterCategoryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_promotion);
        Intent intent = getIntent();
        plazaId = intent.getLongExtra("com.solrano.kkou.plaza_branch_id", -1);
        initUI();
        // Without a valid id, mBrandList stays null, so the adapter reports zero rows and nothing
        // is loaded.
        if (plazaId > 0) {
            initFilterToolbar();
            mBrandParams = new PlazaBrandParams();
            mBrandParams.setPlazaId(plazaId);
            mCommand = new PlazaBrandCommand(-1);
            mBrandList = new ArrayList<BrandPromotion>();
            // A refresh clears the list and starts from offset 0.
            loadData(true);
        }
    }

    private void initUI() {
        setupTitleBar();
        mAdapter = new PlazaBrandAdapter(this);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrandPromotion item = (BrandPromotion) mAdapter.getItem(position);
                // the footer row has no item
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(PlazaBrandActivity.this, BrandDetailActivity.class);
                intent.putExtra("com.solrano.kkou.plaza_branch_id", plazaId);//广场
                intent.putExtra("com.solrano.kkou.brand_detail_id", item.getPromotionBrandId());
                intent.putExtra("com.solrano.kkou.brand_counter_id", item.getBrandCounterId());
                startActivity(intent);
            }
        });
        mListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer counts as a row, so getCount() - 1 is its position; with 15 brands
                // there are 16 rows, and the next page is requested once row 15 is visible and
                // scrolling has stopped.
                if (lastItemInList >= mAdapter.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    addMoreData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, 10 as the first visible position with 6 rows visible gives 15 as
                // the last visible position.
                lastItemInList = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    private void addMoreData() {
        if (!isLastPage) {
            // The offset equals the number already loaded: after two pages of 15, start is 30 and
            // rows is 15.
            mBrandParams.setStart(currentCount);
            mBrandParams.setRows(15);
            // Passing false keeps the rows already shown; loadData drops this call while another
            // request is running.
            loadData(false);
        }
    }

    private void setupTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.brand_activity);
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.INVISIBLE);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    public class PlazaBrandAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private View footerView;

        public PlazaBrandAdapter(Context c) {
            mContext = c;
            mInflater = LayoutInflater.from(c);
        }

        /**
         * Adds one row for the footer whenever the list exists, so an empty list still shows the
         * footer alone.
         */
        public int getCount() {
            return mBrandList == null ? 0 : mBrandList.size() + 1;
        }

        public Object getItem(int position) {
            // Returns null for the footer position; the click handler and getView rely on this.
            return mBrandList != null && position < mBrandList.size() ? mBrandList.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the footer once and reuses it, showing the loading panel until isLastPage is
         * set, then the end panel with the last update time.
         */
        private View makeFooterView() {
            if (footerView == null) {
                footerView = mInflater.inflate(R.layout.listfooter_more, null);
            }
            if (isLastPage) {
                footerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
                footerView.findViewById(R.id.last_container).setVisibility(View.VISIBLE);
                // Falls back to the current time when no response time has been recorded.
                if (lastUpdateTime == 0) {
                    lastUpdateTime = System.currentTimeMillis();
                }
                String updateTime = StringUtils.dateLongToString("yyyy-MM-dd HH:mm", lastUpdateTime);
                ((TextView) footerView.findViewById(R.id.update_time)).setText(mContext.getResources().getString(R.string.update_time_at, updateTime));
            } else {
                footerView.findViewById(R.id.last_container).setVisibility(View.GONE);
                footerView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
            }
            return footerView;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // The last position is always the footer, which is returned without using convertView.
            if (position == getCount() - 1) {
                return makeFooterView();
            }
            ViewHolder viewHolder;
            // The footer has no tag, so if it is offered for reuse as a brand row, the tag check
            // fails and a fresh item layout is inflated rather than casting the footer.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.plaza_brand_list_item, null);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
                viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.ivExpired = (ImageView) convertView.findViewById(R.id.icon_expired);
                viewHolder.tvFloor = (TextView) convertView.findViewById(R.id.tv_floor);
                convertView.setTag(viewHolder);
            }

            BrandPromotion itemObject = (BrandPromotion) getItem(position);
            if (itemObject != null) {
                viewHolder.tvTitle.setText(itemObject.getBrandName());
                // When the brand has more than one promotion, a count string replaces the detail
                // text.
                if (itemObject.getNum() > 1) {
                    viewHolder.tvDetail.setText(getString(R.string.num_brand_act, itemObject.getNum()));
                } else {
                    viewHolder.tvDetail.setText(itemObject.getDetails());
                }
                Date startDate = itemObject.getStartDate();
                Date endDate = itemObject.getEndDate();
                // Both dates are needed for the range; otherwise the text is cleared so a reused
                // row does not keep an older row's date.
                if (startDate != null && endDate != null) {
                    String date = StringUtils.dateStartToEndShort(startDate.getTime(), endDate.getTime());
                    viewHolder.tvDate.setText(date);
                } else {
                    viewHolder.tvDate.setText("");
                }
                viewHolder.ivExpired.setVisibility(itemObject.isExpired() ? View.VISIBLE : View.GONE);
                downloadImage(viewHolder.ivLogo, itemObject.getBrandMobileLogoURL(), position);
                // An empty or null floor name becomes an empty string, so a reused row's old floor
                // text is cleared.
                viewHolder.tvFloor.setText(TextUtils.isEmpty(itemObject.getFloorName()) ? "" : itemObject.getFloorName());
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            ImageView ivLogo;
            TextView tvDetail;
            TextView tvDate;
            ImageView ivExpired;
            TextView tvFloor;
        }

        /**
         * Tags the view with the URL plus the position; when a late download finishes, the
         * callback finds the view by that tag and sets the bitmap only if the view still shows
         * that row, since a reused view has a new tag.
         */
        public void downloadImage(final ImageView imageView, String imageUrl, final int position) {
            if (TextUtils.isEmpty(imageUrl)) {
                // Clearing the tag means no pending callback can find this view and overwrite the
                // placeholder.
                imageView.setTag(null);
                imageView.setImageResource(R.drawable.loading_300);
            } else {
                final String imageTag = imageUrl + position;
                imageView.setTag(imageTag);

                LoadBitmapCallback imageCallback = new LoadBitmapCallback() {
                    public void imageLoaded(Bitmap bitmap, String imageUrl) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ImageView image = (ImageView) mListView.findViewWithTag(imageTag);
                            if (image != null) {
                                image.setImageBitmap(bitmap);
                            }
                        }
                    }
                };
                // A bitmap the downloader can return at once is shown immediately; otherwise the
                // placeholder stays until the callback fires.
                Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(mContext, imageUrl, imageCallback, 130, 120);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.loading_300);
                }
            }
        }
    }

    /**
     * A refresh during a running request cancels it and replaces the command; a page load during a
     * running request is dropped. A refresh also clears the list and notifies the adapter, so only
     * the footer shows until the response arrives.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh && isFreshing) {
            cancelCommand(mCommand);
            mCommand = null;
            mCommand = new PlazaBrandCommand(-1);
        } else if (!isRefresh && isFreshing) {
            return;
        }

        isFreshing = true;
        if (isRefresh) {
            mBrandList.clear();
            mBrandParams.setStart(0);
            mBrandParams.setRows(15);
            currentCount = 0;
            mAdapter.notifyDataSetChanged();
        }
        httpRequest(mCommand, new Request().setData(mBrandParams), isRefresh);

    }

    private void loadData(String category) {
        // Stores the chosen category so that this request and every later page are filtered by it,
        // then reloads from offset 0.
        mBrandParams.setBrandCategory1Id(category);
        loadData(true);
    }

    private void initFilterToolbar() {
        tvFilterCategory = (TextView) findViewById(R.id.filter_category);
        OnClickListener filterListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当点击其他筛选条件
                if (lastFilterSelected != v.getId()) {
                    // Tapping a different filter tab closes the overlay and turns the arrow back
                    // down before that tab's own action runs.
                    findViewById(R.id.filter_layout).setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
                    tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    lastFilterSelected = v.getId();
                }
                switch (v.getId()) {

                    case R.id.filter_category:
                        if (filterCategoryListener != null) {
                            filterCategoryListener.onClick(v);
                        }
                        break;
                }
            }
        };
        tvFilterCategory.setOnClickListener(filterListener);

        // Starts empty; updateFilterContent fills it from responses.
        categoryFacet = new ArrayList<BrandCategory1>();
    }

    private FilterSelectedListener categorySelectedListener = new FilterSelectedListener() {
        @Override
        public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
            // Only the first-level item is used, because the menu is built without a second level.
            tvFilterCategory.setText(menuOne.getName());
            loadData(menuOne.getId());
        }
    };

    /**
     * Keeps the previous categories when a response brings none, then rebuilds the menu items and
     * click handler from categoryFacet on every response; three categories give three FilterItems,
     * each with its name and id.
     */
    private void updateFilterContent(List<BrandCategory1> facets) {
        if (facets != null && facets.size() > 0) {
            this.categoryFacet.clear();
            this.categoryFacet.addAll(facets);
        }

        FilterItem[] menuClassOne = null;

        if (categoryFacet != null) {
            menuClassOne = new FilterItem[categoryFacet.size()];
        }

        if (menuClassOne != null) {
            for (int i = 0; i < menuClassOne.length; i++) {
                menuClassOne[i] = new FilterItem();
                menuClassOne[i].setName(categoryFacet.get(i).getName()).setId(categoryFacet.get(i).getId().longValue());
            }

            // The second-level array is null, so the menu has a single level.
            filterCategoryListener = LayoutUtils.getFilterClickEvent(this, tvFilterCategory, categorySelectedListener, menuClassOne, (FilterItem[][]) null, 0, 0);

        }
    }

    @Override
    public void onError(Response response) {
        hideProgress();
        // Clearing the flag lets later scrolls and refreshes send requests again.
        isFreshing = false;
        super.onError(response);
    }

    @Override
    public void onSuccess(Response response) {
        hideProgress();
        isFreshing = false;
        if (response != null && response.getData() != null) {
            lastUpdateTime = System.currentTimeMillis();
            BrandPromotionSearchResponse result = (BrandPromotionSearchResponse) response.getData();
            updateFilterContent(result.getBrandCategory1s());
            // New brands are appended; a refresh has already emptied the list, so its results
            // replace the old content.
            mBrandList.addAll(result.getBrandPromotions());
            isLastPage = result.isLastPage();
            // Setting the count from the list size after appending makes the next start offset
            // match the rows held.
            currentCount = mBrandList.size();
            mAdapter.notifyDataSetChanged();
        }
        super.onSuccess(response);
    }

    @Override
    public void onBackPressed() {
        View filterLayout = findViewById(R.id.filter_layout);
        // Back first closes an open filter overlay; only when the overlay is closed does it clear
        // the cached filter state and leave the screen.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            closeFilterLayout();
        } else {
            LayoutUtils.clearFilterCache(R.id.filter_category);
            super.onBackPressed();
        }
    }

    /**
     * 关闭筛选覆盖层
     * 
     * @return 已是关闭状态返回true，还没有关闭则返回false,并关闭它
     */
    @Override
    public boolean closeFilterLayout() {
        // Stays true when the overlay is already closed; set to false only when this call closes
        // it.
        boolean result = true;
        View filterLayout = findViewById(R.id.filter_layout);
        if (filterLayout.getVisibility() == View.VISIBLE) {
            filterLayout.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
            tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            result = false;
        }
        return result;
    }
}
