/*
 * Shows a paged list of preferential shops for the plaza branch passed in the intent and the
 * current city, with two drop-down filters for shop class and preferential type. onCreate fills
 * the shared NearbyListParams and calls refreshData(true), which sends the request through
 * httpRequest with mCommand. onSuccess and onError clear the busy flag, add or keep entries, and
 * call updateData, which redraws the list and rebuilds both filter menus from the facets the
 * server returned. Scrolling to the footer row asks for 15 more rows starting at
 * currentLoadedCount unless the last page was reached. The inner adapter draws one row per entry
 * plus a footer row that shows either loading or the last update time.
 */
package com.solrano.kkou.nearby;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.PreferentialTypeFacetItem;
import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;
import cn.synevel.smartphonegw.dto.ShopClass2FacetItem;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopEntry;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopSearchResult;

import com.torvavia.mvc.app.comand.NearbyListCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.model.NearbyListParams;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OtherPreferentialActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Request id given to NearbyListCommand and compared with Response.getId() in onSuccess and
	 * onError to route list responses.
	 */
	private static final int HTTP_REQUEST_DATA_LIST = 0x65;

	/**
	 * Built by LayoutUtils.getFilterClickEvent in updateFilterContent; null until a response
	 * carries the matching facet, so taps on that filter label only reset the arrows until then.
	 */
	private View.OnClickListener filterCategoryListener;
	private View.OnClickListener filterSortListener;

	private TextView tvFilterCategory;
	private TextView tvFilterSource;

	private ListView mListView;
	private NearbyListAdapter mAdapter;

	/**
	 * Query state shared by all requests: start and rows are set by refreshData and addMoreData,
	 * class ids and preferential type by the filter listeners.
	 */
	protected NearbyListParams mNearbyListParams = new NearbyListParams();
	protected NearbyListCommand mCommand = new NearbyListCommand(
			HTTP_REQUEST_DATA_LIST);
	/**
	 * Adapter data; a refresh clears it and each successful page response appends to it.
	 */
	protected List<PreferentialShopEntry> nearbyEntries = new ArrayList<PreferentialShopEntry>(
			15);

	protected List<ShopClass1FacetItem> shopClass1Facet = new ArrayList<ShopClass1FacetItem>();
	protected List<PreferentialTypeFacetItem> sourceFacet = new ArrayList<PreferentialTypeFacetItem>();

	/**
	 * Starts true so the scroll listener asks for no extra page until the first response sets it
	 * from the result.
	 */
	protected boolean isLastPage = true;
	/**
	 * Offset for the next page, kept equal to nearbyEntries.size() after each response.
	 */
	protected int currentLoadedCount = 0;
	/**
	 * True while a list request is in flight; cleared in onSuccess and onError.
	 */
	protected boolean isFreshing = false;

	public static final int TYPE_HOME = 0;
	public static final int TYPE_PLAZA = 1;
	public static final int TYPE_INTEREST = 2;
	public static final int TYPE_GROUPON = 3;

	/**
	 * View id of the filter label tapped last, -1 before any tap; the panel and arrows are reset
	 * only when a different label is tapped.
	 */
	private int lastFilterSelected = -1;

	/**
	 * Time of the last list update, shown in the footer once the last page is reached.
	 */
	private long lastUpdateTime;

	/**
	 * Index of the last visible row, kept by onScroll and read when scrolling stops.
	 */
	private int lastItemInList;

	private long plazaBranchId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_preferential_layout);

		initUI();

		// -1 when the intent carries no plaza branch id.
		plazaBranchId = this.getIntent().getLongExtra(
				"com.solrano.kkou.plaza_branch_id", -1);
		mNearbyListParams.setPlazaId(plazaBranchId);
		mNearbyListParams.setCityId(getKKApplication().getCurrentCityId());
		// Order and operation type are cleared to null before the first request.
		mNearbyListParams.setOrderBy(null);
		mNearbyListParams.setOpType(null);
		refreshData(true);
	}

	private void initUI() {
		setupTitleBar();

		mAdapter = new NearbyListAdapter(this);
		mListView = (ListView) findViewById(R.id.nearby_list_view);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// Paging trigger: when scrolling stops with the last visible row at or past the footer, 15
		// more rows are requested. Example: 15 entries give a count of 16, the footer is index 15,
		// and lastItemInList 15 >= 15 fires addMoreData.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (lastItemInList >= mAdapter.getCount() - 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					addMoreData(15);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItemInList = firstVisibleItem + visibleItemCount - 1;
			}
		});

		initFilterToolbar();
	}

	/**
	 * Does nothing on the last page; otherwise the page starts at the number of entries loaded,
	 * e.g. 30 loaded gives start 30 and rows 15. refreshData(false) still drops the call while a
	 * request is busy.
	 */
	protected void addMoreData(int moreCount) {
		if (!isLastPage) {
			mNearbyListParams.setStart(currentLoadedCount);
			mNearbyListParams.setRows(moreCount);
			refreshData(false);
		}
	}

	public void refreshData(boolean isRefresh) {
		// A refresh wins over a busy request: it is cancelled and a new command object replaces
		// it. A page request while busy returns, so the same page is not fetched twice.
		if (isRefresh && isFreshing) {
			cancelCommand(mCommand);
			mCommand = null;
			mCommand = new NearbyListCommand(HTTP_REQUEST_DATA_LIST);
		} else if (!isRefresh && isFreshing) {
			return;
		}
		if (isRefresh) {
			// The list is emptied and redrawn at once, before the response arrives, and paging
			// restarts at offset 0.
			nearbyEntries.clear();
			mNearbyListParams.setStart(0);
			currentLoadedCount = 0;
			mAdapter.notifyDataSetChanged();
		}
		isFreshing = true;
		httpRequest(mCommand, new Request().setData(mNearbyListParams), this,
				isRefresh);
	}

	/**
	 * Adds one triangle indicator per filter label and one click listener shared by both labels.
	 */
	private void initFilterToolbar() {
		final int FILTER_COUNT = 2;

		final LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);
		// Child order matters: index 0 sits under the category label and index 1 under the source
		// label, matching the switch below.
		for (int i = 0; i < FILTER_COUNT; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1;

			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.filter_top_triangle);

			triangleLayout.addView(imageView);
		}

		tvFilterCategory = (TextView) findViewById(R.id.filter_category_search);
		tvFilterSource = (TextView) findViewById(R.id.filter_source_search);

		android.view.View.OnClickListener filterListener = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a different label hides the open filter panel and resets both arrows to
				// arrow_down before that filter's own handler runs.
				if (lastFilterSelected != v.getId()) {
					findViewById(R.id.filter_layout).setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(
							R.drawable.arrow_down);
					tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(
							null, null, drawable, null);
					tvFilterSource.setCompoundDrawablesWithIntrinsicBounds(
							null, null, drawable, null);
					lastFilterSelected = v.getId();
				}

				switch (v.getId()) {
				case R.id.filter_category_search: {
					// The triangle under the tapped label is shown only when its menu exists;
					// otherwise the tap does nothing more.
					if (filterCategoryListener != null) {
						for (int i = 0; i < triangleLayout.getChildCount(); i++) {
							triangleLayout.getChildAt(i).setVisibility(
									i == 0 ? View.VISIBLE : View.INVISIBLE);
						}
						filterCategoryListener.onClick(v);
					}
					break;
				}
				case R.id.filter_source_search: {
					if (filterSortListener != null) {
						for (int i = 0; i < triangleLayout.getChildCount(); i++) {
							triangleLayout.getChildAt(i).setVisibility(
									i == 1 ? View.VISIBLE : View.INVISIBLE);
						}
						filterSortListener.onClick(v);
					}
					break;
				}
				default:
					break;
				}
			}
		};

		tvFilterCategory.setOnClickListener(filterListener);
		tvFilterSource.setOnClickListener(filterListener);
	}

	/**
	 * Turns the facets of the latest response into FilterItem arrays and recreates both filter
	 * listeners on every updateData call. An empty or null facet list leaves the earlier listener
	 * in place.
	 */
	private void updateFilterContent() {
		if (shopClass1Facet != null && shopClass1Facet.size() > 0) {
			com.solrano.kkou.model.FilterItem[] menuOne;
			com.solrano.kkou.model.FilterItem[][] menuTwo;

			// Two-level menu: menuOne[i] is class-1 item i and menuTwo[i] its class-2 children,
			// left null when item i has none.
			menuOne = new com.solrano.kkou.model.FilterItem[shopClass1Facet
					.size()];
			menuTwo = new com.solrano.kkou.model.FilterItem[shopClass1Facet
					.size()][];

			for (int i = 0; i < shopClass1Facet.size(); i++) {
				menuOne[i] = new com.solrano.kkou.model.FilterItem();
				// Each facet id must be non-null because it is unboxed with longValue().
				menuOne[i].setName(shopClass1Facet.get(i).getName())
						.setId(shopClass1Facet.get(i).getId().longValue())
						.setNum(shopClass1Facet.get(i).getNum());

				List<ShopClass2FacetItem> shopClass2Fact = shopClass1Facet
						.get(i).getShopClass2Facet();
				if (shopClass2Fact != null && shopClass2Fact.size() > 0) {
					menuTwo[i] = new com.solrano.kkou.model.FilterItem[shopClass2Fact
							.size()];
					for (int n = 0; n < shopClass2Fact.size(); n++) {
						menuTwo[i][n] = new com.solrano.kkou.model.FilterItem();
						menuTwo[i][n]
								.setName(shopClass2Fact.get(n).getName())
								.setId(shopClass2Fact.get(n).getId()
										.longValue())
								.setNum(shopClass2Fact.get(n).getNum());
					}
				}
			}

			FilterAdapter.FilterSelectedListener shopClassSelectedListener = new FilterAdapter.FilterSelectedListener() {

				@Override
				public void onFilterSelected(
						com.solrano.kkou.model.FilterItem menuOne,
						com.solrano.kkou.model.FilterItem menuTwo) {
					// Both selected ids go into the query, and the list reloads from offset 0
					// under the new filter.
					String class1Id = menuOne.getId();
					String class2Id = menuTwo.getId();
					mNearbyListParams.setShopClass1Id(class1Id);
					mNearbyListParams.setShopClass2Id(class2Id);

					refreshData(true);

					// The label shows the second-level name chosen, and the second-level list is
					// hidden.
					tvFilterCategory.setText(menuTwo.getName());

					ListView menuTwoListView = (ListView) findViewById(R.id.menu_two);
					if (menuTwoListView != null) {
						menuTwoListView.setVisibility(View.GONE);
					}
				}
			};

			this.filterCategoryListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterCategory, shopClassSelectedListener, menuOne,
					menuTwo);
		}

		// Source menu has one level; each item's id is the facet's preferential type, which
		// becomes the query's type on selection.
		if (sourceFacet != null && sourceFacet.size() > 0) {
			com.solrano.kkou.model.FilterItem[] menuOne;
			menuOne = new com.solrano.kkou.model.FilterItem[sourceFacet.size()];
			for (int i = 0; i < sourceFacet.size(); i++) {
				menuOne[i] = new com.solrano.kkou.model.FilterItem();
				menuOne[i].setName(sourceFacet.get(i).getName()).setId(
						sourceFacet.get(i).getType());
			}

			FilterAdapter.FilterSelectedListener sourceSelectedListener = new FilterAdapter.FilterSelectedListener() {

				@Override
				public void onFilterSelected(
						com.solrano.kkou.model.FilterItem menuOne,
						com.solrano.kkou.model.FilterItem menuTwo) {
					String source = menuOne.getId();
					mNearbyListParams.setShopPreferentialType(source);

					refreshData(true);

					tvFilterSource.setText(menuOne.getName());

				}
			};

			// Passed with a null second-level menu since this filter has only one level.
			this.filterSortListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterSource, sourceSelectedListener, menuOne,
					(com.solrano.kkou.model.FilterItem[][]) null, "ALL", "0",
					true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// The last row is the footer and opens nothing.
		if (position == mAdapter.getCount() - 1) {
			return;
		}

		PreferentialShopEntry entry = (PreferentialShopEntry) mAdapter
				.getItem(position);
		// Other rows open NearbyDetailActivity with the entry's shop plaza type and its branch
		// shop id as a string.
		Intent intent = new Intent(this, NearbyDetailActivity.class);
		intent.putExtra("com.solrano.kkou.shop_plaza_type",
				entry.getShopPlazaType());

		intent.putExtra("com.solrano.kkou.nearby_detail_id",
				String.valueOf(entry.getBranchShopId()));
		startActivity(intent);
	}

	/**
	 * Runs after every list response, success or error: stamps the update time, shows the filter
	 * bar, and chooses between the list and the empty view by currentLoadedCount.
	 */
	protected void updateData() {
		lastUpdateTime = System.currentTimeMillis();
		findViewById(R.id.filter_bar_layout).setVisibility(View.VISIBLE);

		if (currentLoadedCount > 0) {
			findViewById(R.id.nearby_list_view).setVisibility(View.VISIBLE);
			findViewById(R.id.no_records_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.nearby_list_view).setVisibility(View.GONE);
		}

		mAdapter.notifyDataSetChanged();
		updateFilterContent();
	}

	/**
	 * Returns true when the filter panel was already hidden and false when this call hid it and
	 * reset both arrows.
	 */
	@Override
	public boolean closeFilterLayout() {
		boolean isClosed;
		View filterLayout = findViewById(R.id.filter_layout);
		if (filterLayout.getVisibility() == View.VISIBLE) {
			filterLayout.setVisibility(View.GONE);
			Drawable drawable = getResources()
					.getDrawable(R.drawable.arrow_down);
			tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			tvFilterSource.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawable, null);
			isClosed = false;
		} else {
			isClosed = true;
		}

		return isClosed;
	}

	@Override
	public void onBackPressed() {
		// A first back press only closes an open panel; when none is open, the cached selections
		// for the three filter label ids are cleared and the activity leaves.
		if (closeFilterLayout()) {
			LayoutUtils.clearFilterCache(R.id.filter_district_search);
			LayoutUtils.clearFilterCache(R.id.filter_category_search);
			LayoutUtils.clearFilterCache(R.id.filter_source_search);
			super.onBackPressed();
		} else {
			// The panel was already hidden by the call above, so this second call finds it gone
			// and changes nothing.
			closeFilterLayout();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: {
			onBackPressed();
			break;
		}
		// A click from the search field closes any open filter panel.
		case R.id.searchEditText: {
			closeFilterLayout();
			break;
		}
		default:
			break;
		}
	}

	private void setupTitleBar() {
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(R.string.equipment_service);
		findViewById(R.id.title_back).setOnClickListener(this);
		// The right title button is hidden but keeps its space.
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	/**
	 * On failure the entries loaded so far are kept, and updateData still runs so the list or
	 * empty view and filter bar are shown.
	 */
	@Override
	public void onError(Response result) {
		hideProgress();
		this.isFreshing = false;
		currentLoadedCount = nearbyEntries.size();

		if (result != null) {
			switch (result.getId()) {
			case HTTP_REQUEST_DATA_LIST: {
				updateData();
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * A successful page appends its entries, replaces both facet lists with the newest ones and
	 * records the count and last-page flag.
	 */
	@Override
	public void onSuccess(Response result) {
		this.isFreshing = false;
		hideProgress();
		if (result != null) {
			switch (result.getId()) {
			case HTTP_REQUEST_DATA_LIST: {
				if (result.getData() != null) {
					PreferentialShopSearchResult data = (PreferentialShopSearchResult) result
							.getData();

					List<PreferentialShopEntry> list = data
							.getPreferentialShopEntries();
					// A null entry list leaves the list, facets and paging state unchanged; only
					// the busy flag is cleared.
					if (list != null) {
						nearbyEntries.addAll(data.getPreferentialShopEntries());
						shopClass1Facet.clear();
						sourceFacet.clear();
						if (data.getPreferentialTypeFacet() != null) {
							sourceFacet.addAll(data.getPreferentialTypeFacet());
						}
						if (data.getShopClass1Facet() != null) {
							shopClass1Facet
									.addAll(data.getShopClass1Facet());
						}
						currentLoadedCount = nearbyEntries.size();
						isLastPage = data.isLastPage();
						updateData();
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Reads the activity's nearbyEntries directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class NearbyListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public NearbyListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One extra row for the footer, e.g. 15 entries give 16; no entries give 0, so no
			// footer is shown.
			return (nearbyEntries == null || nearbyEntries.isEmpty()) ? 0
					: nearbyEntries.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// The footer position is past the entries and returns null.
			return (nearbyEntries != null) && position < nearbyEntries.size() ? nearbyEntries
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One footer view is inflated once and reused.
		 */
		private View footerView;

		private View makeFooterView() {
			if (footerView == null) {
				footerView = mInflater.inflate(R.layout.listfooter_more, null);
			}
			// On the last page the footer shows the update time as yyyy-MM-dd HH:mm; otherwise it
			// shows the loading container.
			if (isLastPage) {
				footerView.findViewById(R.id.loading_container).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.last_container).setVisibility(
						View.VISIBLE);
				if (lastUpdateTime == 0) {
					lastUpdateTime = System.currentTimeMillis();
				}
				String lastUpdate = StringUtils.dateLongToString(
						"yyyy-MM-dd HH:mm", lastUpdateTime);
				((TextView) footerView.findViewById(R.id.update_time))
						.setText(getString(R.string.update_time_at, lastUpdate));
			} else {
				footerView.findViewById(R.id.last_container).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.loading_container).setVisibility(
						View.VISIBLE);
			}

			return footerView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The footer carries no tag, so the tag check below never reuses it as an entry row.
			if (position == getCount() - 1) {
				return makeFooterView();
			}

			ViewHolder viewHolder;
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.nearby_list_item, null);

				viewHolder.tvShopName = (TextView) convertView
						.findViewById(R.id.tv_shop_name);
				viewHolder.tvSummary = (TextView) convertView
						.findViewById(R.id.tv_summary);
				viewHolder.tvDistance = (TextView) convertView
						.findViewById(R.id.tv_distance);
				viewHolder.tvLabel = (TextView) convertView
						.findViewById(R.id.tv_label);
				viewHolder.tvConsumption = (TextView) convertView
						.findViewById(R.id.tv_consumption);
				viewHolder.typeContainer = (LinearLayout) convertView
						.findViewById(R.id.type_container);
				viewHolder.tvOtherTips = (TextView) convertView
						.findViewById(R.id.tv_other_tips);
				viewHolder.ivStar = (ImageView) convertView
						.findViewById(R.id.iv_dianping_rating);
				convertView.setTag(viewHolder);
			}

			// All four type units are hidden first because a recycled row may show another entry's
			// units; setNearbyIcon shows the ones needed.
			viewHolder.typeContainer.findViewById(R.id.unit_groupon)
					.setVisibility(View.GONE);
			viewHolder.typeContainer.findViewById(R.id.unit_interest)
					.setVisibility(View.GONE);
			viewHolder.typeContainer.findViewById(R.id.unit_sales)
					.setVisibility(View.GONE);
			viewHolder.typeContainer.findViewById(R.id.unit_coupon)
					.setVisibility(View.GONE);

			PreferentialShopEntry nearbyEntry = nearbyEntries.get(position);
			String shopName = nearbyEntry.getShopName();
			String branchName = nearbyEntry.getBranchShopName();
			// The branch name is added in brackets, e.g. shop "A" and branch "B" give "A(B)".
			if (!TextUtils.isEmpty(branchName)) {
				shopName += "(" + branchName + ")";
			}
			viewHolder.tvShopName.setText(shopName);

			viewHolder.tvLabel.setText(nearbyEntry.getTags());

			// The score is scaled by 10 and truncated, e.g. 3.7 gives 37.
			int viewScore = (int) (nearbyEntry.getTotalScore() * 10);
			setDianpingStar(viewHolder, viewScore);

			if (nearbyEntry.getPreferentialInfoCnt() == 1) {
				viewHolder.tvSummary.setText(nearbyEntry.getSummary());
			}

			viewHolder.tvDistance.setVisibility(View.GONE);

			int averageExpense = nearbyEntry.getAverageExpense();
			if (averageExpense > 0) {
				viewHolder.tvConsumption.setVisibility(View.VISIBLE);
				viewHolder.tvConsumption.setText(getString(
						R.string.consumption_person,
						" \uffe5" + averageExpense));
			} else {
				viewHolder.tvConsumption.setVisibility(View.GONE);
			}

			setNearbyIcon(viewHolder, nearbyEntry);

			return convertView;
		}

		/**
		 * Picks one of eleven star images, 5 apart on the scaled score: below 5 gives star0, 50
		 * and above star50, and 37 falls in the 35 to 39 band, giving star35.
		 */
		private void setDianpingStar(ViewHolder viewHolder, int viewScore) {
			int viewResouce = -1;
			if (viewScore < 5) {
				viewResouce = R.drawable.star0;
			} else if (viewScore < 10) {
				viewResouce = R.drawable.star5;
			} else if (viewScore < 15) {
				viewResouce = R.drawable.star10;
			} else if (viewScore < 20) {
				viewResouce = R.drawable.star15;
			} else if (viewScore < 25) {
				viewResouce = R.drawable.star20;
			} else if (viewScore < 30) {
				viewResouce = R.drawable.star25;
			} else if (viewScore < 35) {
				viewResouce = R.drawable.star30;
			} else if (viewScore < 40) {
				viewResouce = R.drawable.star35;
			} else if (viewScore < 45) {
				viewResouce = R.drawable.star40;
			} else if (viewScore < 50) {
				viewResouce = R.drawable.star45;
			} else {
				viewResouce = R.drawable.star50;
			}

			viewHolder.ivStar.setImageResource(viewResouce);
		}

		private void setNearbyIcon(ViewHolder viewHolder,
				PreferentialShopEntry nearbyEntry) {
			if (nearbyEntry.getPreferentialInfoCnt() > 1) {
				String type = nearbyEntry.getCurrentPreferentialType();

				Map<String, Integer> othersMap = new HashMap<String, Integer>();
				othersMap.putAll(nearbyEntry.getOtherPreferentialInfo());

				String currentType = nearbyEntry.getCurrentPreferentialType();
				if (!TextUtils.isEmpty(currentType)) {
					Integer count = othersMap.get(currentType);
					othersMap.put(currentType, count == null ? 1 : count + 1);
				}

				StringBuffer sb = new StringBuffer();
				if (othersMap != null && othersMap.size() > 0) {
					Set<Map.Entry<String, Integer>> set = othersMap.entrySet();
					Iterator<Map.Entry<String, Integer>> iterator = set.iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, Integer> item = iterator.next();
						boolean selected = TextUtils.equals(type, item.getKey());
						setUnitLayout(viewHolder, item.getKey(), selected);
						int num = item.getValue();
						if (num > 0) {
							if (sb.length() < 1) {
								sb.append(getString(R.string.other_prefix));
							} else {
								sb.append(",");
							}
							sb.append(getNumOfStringByType(item.getKey(), num));
						}
					}
				}
				viewHolder.tvSummary.setText(sb.toString());
			}

			// The current type's unit is always shown as selected, whatever the offer count.
			setUnitLayout(viewHolder, nearbyEntry.getCurrentPreferentialType(),
					true);
			int count = nearbyEntry.getPreferentialInfoCnt();
			if (count > 0) {
				viewHolder.tvOtherTips.setVisibility(View.VISIBLE);
				viewHolder.tvOtherTips.setText(getString(
						R.string.interest_info_count, count));
			} else {
				viewHolder.tvOtherTips.setVisibility(View.GONE);
			}
			// This overrides the branch above, so the tips view ends hidden.
			viewHolder.tvOtherTips.setVisibility(View.GONE);
		}

		/**
		 * Type codes G, I, PP and C, in any case, pick one of four unit views; any other code or
		 * null shows none.
		 */
		private void setUnitLayout(ViewHolder viewHolder, String type,
				boolean selected) {
			View itemView = null;
			if ("G".equalsIgnoreCase(type)) {
				itemView = viewHolder.typeContainer
						.findViewById(R.id.unit_groupon);
			} else if ("I".equalsIgnoreCase(type)) {
				itemView = viewHolder.typeContainer
						.findViewById(R.id.unit_interest);
			} else if ("PP".equalsIgnoreCase(type)) {
				itemView = viewHolder.typeContainer
						.findViewById(R.id.unit_sales);
			} else if ("C".equalsIgnoreCase(type)) {
				itemView = viewHolder.typeContainer
						.findViewById(R.id.unit_coupon);
			}

			if (itemView != null) {
				itemView.setVisibility(View.VISIBLE);
				ImageView ivLabel = (ImageView) itemView
						.findViewById(R.id.icon_label);
				ivLabel.setImageResource(getIconLabel(type, selected));
				ImageView ivTriangle = (ImageView) itemView
						.findViewById(R.id.icon_triangle);
				ivTriangle.setVisibility(selected ? View.VISIBLE
						: View.INVISIBLE);
				// This overrides the line above, so the triangle ends hidden.
				ivTriangle.setVisibility(View.GONE);
			}
		}

		/**
		 * Same code-to-image mapping for the label icon; an unknown code gives 0.
		 */
		private int getIconLabel(String type, boolean selected) {
			int resId = 0;
			if ("G".equalsIgnoreCase(type)) {
				resId = R.drawable.nearby_label_icon_groupon;
			} else if ("I".equalsIgnoreCase(type)) {
				resId = R.drawable.nearby_label_icon_interest;
			} else if ("PP".equalsIgnoreCase(type)) {
				resId = R.drawable.nearby_label_icon_sales;
			} else if ("C".equalsIgnoreCase(type)) {
				resId = R.drawable.nearby_label_icon_coupon;
			}

			return resId;
		}

		/**
		 * An unknown code gives an empty string, which still gets a comma before it in the
		 * summary.
		 */
		private String getNumOfStringByType(String type, int num) {
			String tips = "";
			if ("G".equalsIgnoreCase(type)) {
				tips = getString(R.string.num_other_groupon, num);
			} else if ("I".equalsIgnoreCase(type)) {
				tips = getString(R.string.num_other_interest, num);
			} else if ("PP".equalsIgnoreCase(type)) {
				tips = getString(R.string.num_other_sales, num);
			} else if ("C".equalsIgnoreCase(type)) {
				tips = getString(R.string.num_other_coupon, num);
			}

			return tips;
		}

		/**
		 * Row views found once and stored as the row's tag, so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tvShopName;
			TextView tvSummary;
			TextView tvDistance;
			TextView tvLabel;
			TextView tvConsumption;
			LinearLayout typeContainer;
			TextView tvOtherTips;
			ImageView ivStar;
		}
	}
}
