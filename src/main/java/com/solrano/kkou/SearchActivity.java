/*
 * Runs a keyword search for shops and shows the paged results in a list with a load-more footer,
 * narrowed by district, category and preferential-type filter menus. Typing sends a suggestion
 * request. When the box is empty, locally stored search history fills the same clickable panel
 * instead. Every search path (panel tap, keyboard search action, voice result, clear icon) goes
 * through doSearch, which stores the key and calls refreshData to start a fresh list request.
 * onSuccess and onError clear the in-flight flag, append entries, replace the facet lists and
 * rebuild the filter menus through updateData. The isTextWatcher flag stops the text written by
 * doSearch from starting a new suggestion request.
 */
package com.solrano.kkou;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.BusinessCircleFacetItem;
import cn.synevel.smartphonegw.dto.DistrictFacetItem;
import cn.synevel.smartphonegw.dto.PreferentialTypeFacetItem;
import cn.synevel.smartphonegw.dto.ShopClass1FacetItem;
import cn.synevel.smartphonegw.dto.ShopClass2FacetItem;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopEntry;
import cn.synevel.smartphonegw.dto.preferentialshop.PreferentialShopSearchResult;

import com.torvavia.mvc.app.comand.NearbyListCommand;
import com.torvavia.mvc.app.comand.SuggestCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.adapter.FilterAdapter.FilterSelectedListener;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.groupon.GrouponDetailActivity;
import com.solrano.kkou.interest.ShopInterestDetailActivity;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.model.NearbyListParams;
import com.solrano.kkou.nearby.NearbyDetailActivity;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.plazasales.PromotionDetailActivity;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Serves as the item-click listener of the result list and the click listener of the back button
 * and the search box. Network results arrive through the overridden onSuccess and onError.
 */
public class SearchActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {

	// input controls
	private ImageView ivTool;
	private EditText mEditText;
	/**
	 * Gets one inflated row per suggestion or history entry. It is shown and hidden together with
	 * the suggest_container_sv view.
	 */
	private LinearLayout mSuggestionContainer;

	// result list
	private ListView mListView;
	private NearbyListAdapter mAdapter;

	// params
	protected NearbyListParams mNearbyListParams = new NearbyListParams();
	/**
	 * refreshData replaces this with a new instance after cancelling a running list request, so
	 * the next request does not reuse the cancelled command.
	 */
	protected NearbyListCommand mCommand = new NearbyListCommand(HTTP_REQUEST_COMMAND_LIST);

	/**
	 * Response id that onSuccess and onError use to tell list results apart from suggestion
	 * results, which come back with id 1.
	 */
	private static final int HTTP_REQUEST_COMMAND_LIST = 101;

	/**
	 * Collects entries across pages. refreshData(true) empties it for a new search, and each
	 * successful list response appends to it.
	 */
	protected List<PreferentialShopEntry> nearbyEntries = new ArrayList<PreferentialShopEntry>(
			15);

	/**
	 * Replaced as a whole on every list response and turned into the category filter menu by
	 * updateFilterContent.
	 */
	protected List<ShopClass1FacetItem> shopClass1Facet = new ArrayList<ShopClass1FacetItem>();

	/**
	 * Source of the single-level preferential-type filter menu. It is replaced on each list
	 * response.
	 */
	protected List<PreferentialTypeFacetItem> sourceFacet = new ArrayList<PreferentialTypeFacetItem>();

	/**
	 * Source of the district and business-circle filter menu. It is replaced on each list
	 * response.
	 */
	private List<DistrictFacetItem> districtFacet = new ArrayList<DistrictFacetItem>();

	/**
	 * Starts true, so the scroll listener requests no extra page before the first response sets
	 * the real value.
	 */
	protected boolean isLastPage = true;

	/**
	 * Becomes the start offset of the next page. For example, after two pages of 15 it is 30, so
	 * addMoreData asks for rows from 30.
	 */
	protected int currentLoadedCount = 0;

	/**
	 * refreshData sets it. onSuccess and onError clear it for list or null responses. While it is
	 * set, a load-more call is dropped and a new search cancels the running request.
	 */
	protected boolean isFreshing = false; // whether a list request is running now

	/**
	 * Adapter index of the last visible row, kept up to date by onScroll. It includes the footer
	 * row.
	 */
	private int lastItemInList;

	/**
	 * Time of the last list response, shown in the footer once the last page is reached. A value
	 * of 0 means no response yet.
	 */
	private long lastUpdateTime;

	private TextView tvFilterDistrict;
	private TextView tvFilterCategory;
	private TextView tvFilterSource;

	/**
	 * Holds only the strings of the latest suggestion response, because clearSuggest empties it
	 * before each response is handled.
	 */
	private ArrayList<String> mSuggests;

	/**
	 * When true, isVoiceRecognizeSupport() asks the package manager on every call; when false,
	 * that method returns false at once.
	 */
	private boolean isVoiceRecognizeSupport = true;

	/**
	 * Chooses what a tap on the tool icon does: voice input when true, clearing the search when
	 * false. updateToolIcon keeps it in step with the text box.
	 */
	private boolean isVoiceMode = true;

	/**
	 * Matched in onActivityResult to pick out the recognizer's answer.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 500;

	/**
	 * Built by LayoutUtils in updateFilterContent. All three filter listeners stay null until a
	 * list response brings a non-empty facet, and until then a tap on that tab only resets the
	 * arrows and hides the keyboard.
	 */
	private View.OnClickListener filterCategoryListener;

	private View.OnClickListener filterDistrictListener;

	/**
	 * Opens the preferential-type menu on the source tab, despite the name.
	 */
	private View.OnClickListener filterSortListener;

	/*** type of search start **/
	public static final int TYPE_HOME = 0;

	public static final int TYPE_PLAZA = 1;

	public static final int TYPE_INTEREST = 2;

	public static final int TYPE_GROUPON = 3;
	/*** type of search end **/

	private int lastFilterSelected = -1;
	
	/**
	 * Number of arrow images under the filter bar. Index 0 belongs to district, 1 to category and
	 * 2 to source, matching the checks in the filter click listener.
	 */
	private final int FILTER_COUNT = 3;

	/*** override methods start **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.search_home);
		// Must run before the text listener is added below, because initSearchUI is what assigns
		// mEditText.
		initUI();
		mSuggests = new ArrayList<String>(8);
		// Fixed request parameters: current city and location from the application, no sort order,
		// and the "search" operation type.
		mNearbyListParams.setCityId(getKKApplication().getCurrentCityId());
		mNearbyListParams.setOrderBy(null);
		String latLon = getKKApplication().getLatLon();
		mNearbyListParams.setLatlon(latLon);
		mNearbyListParams.setOpType("search");
		// Added after the initial setup, so later text changes drive the suggestion panel through
		// mSuggestWather.
		mEditText.addTextChangedListener(mSuggestWather);
		mSuggestionContainer.setVisibility(View.GONE);
		findViewById(R.id.suggest_container_sv).setVisibility(View.GONE);
		// On gaining focus with an empty box, shows the stored history unless a suggestion panel
		// is already open.
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (TextUtils.isEmpty(mEditText.getEditableText()
							.toString())) {
						if (mSuggestionContainer.getVisibility() != View.VISIBLE) {
							showHistorySuggest();
						}
					}
				}

			}
		});
	}

	@Override
	protected void onResume() {
		// Moves focus to the outer layout so the search box starts unfocused. The next tap on the
		// box then fires its focus listener, which shows the history.
		findViewById(R.id.searchLayout).requestFocus();
		super.onResume();
	}

	/** 初始化UI **/
	private void initUI() {

		mSuggestionContainer = (LinearLayout) findViewById(R.id.suggest_container);

		setupTitleBar();

		// List
		mAdapter = new NearbyListAdapter(this);
		mListView = (ListView) findViewById(R.id.nearby_list_view);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Pages are loaded from the scroll listener rather than from the footer view.
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads 15 more rows when scrolling stops with the footer in view. For example,
				// with 30 entries getCount is 31, the footer sits at index 30, and lastItemInList
				// must reach 30.
				if (!isLastPage && lastItemInList >= mAdapter.getCount() - 1
						&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					addMoreData(15);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible 20 with 11 rows visible gives 30.
				lastItemInList = firstVisibleItem + visibleItemCount - 1;
			}
		});

		// Filter tabs are wired before the search box. Neither depends on data, because the filter
		// menus are built only after the first response.
		initFilterToolbar();

		initSearchUI();

	}

	/**
	 * Asks for moreCount rows starting after the loaded ones. Nothing happens on the last page,
	 * and refreshData(false) drops the call while a request is running.
	 */
	protected void addMoreData(int moreCount) {
		if (!isLastPage) {
			mNearbyListParams.setStart(currentLoadedCount);
			mNearbyListParams.setRows(moreCount);
			refreshData(false);
		}
	}

	/**
	 * notAddMore true starts a new search from offset 0; false fetches the next page with the
	 * offsets set by addMoreData.
	 */
	public void refreshData(boolean notAddMore) {
		// A new search wins over a running request: the old command is cancelled and replaced so
		// its result cannot be appended.
		if (notAddMore && isFreshing) {
			cancelCommand(mCommand);
			mCommand = null;
			mCommand = new NearbyListCommand(HTTP_REQUEST_COMMAND_LIST);
		} else if (!notAddMore && isFreshing) {
			return;
		}
		// Emptying the list and notifying the adapter clears the rows, and the footer, from the
		// screen before the new answer arrives. Rows is not reset here; the params keep whatever
		// addMoreData set last, if anything.
		if (notAddMore) {
			nearbyEntries.clear();
			mNearbyListParams.setStart(0);
			currentLoadedCount = 0;
			mAdapter.notifyDataSetChanged();
		}
		isFreshing = true;
		// The answer returns through onSuccess or onError with id HTTP_REQUEST_COMMAND_LIST.
		httpRequest(mCommand, new Request("Nearby shop interest",
				mNearbyListParams), this, notAddMore);
	}

	/** 初始化 搜索的元素 **/
	private void initSearchUI() {
		ivTool = (ImageView) findViewById(R.id.iv_tool);
		mEditText = (EditText) findViewById(R.id.searchEditText);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// A tap on the box goes to onClick, which closes any open filter panel.
		mEditText.setOnClickListener(this);

		mEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts any of the keyboard action ids or an Enter or D-pad centre key event.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
					closeFilterLayout();
					closeSoftkeyBoard();
					// Searches only on key-down, or when there is no key event, so a key press
					// does not search once for down and again for up. The action is consumed
					// either way.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						doSearch(mEditText.getEditableText().toString());
					}
					return true;
				}
				return false;
			}
		});

		// The same icon serves as the microphone while the box is empty and as the clear button
		// while it holds text.
		ivTool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isVoiceMode) {
					if (isVoiceRecognizeSupport()) {
						startVoiceRecognize();
					} else {
						Toast.makeText(
								SearchActivity.this,
								getResources().getString(
										R.string.voice_recognize_not_support),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Clearing goes through doSearch, which empties the box, sets an empty key and
					// reloads the list. An empty key is not written to history.
					doSearch("");
				}
			}
		});

	}

	/**
	 * Called after each text change: an empty box gives the voice icon and voice mode, otherwise
	 * the clear icon.
	 */
	private void updateToolIcon(boolean isVoice) {
		if (isVoice) {
			ivTool.setImageResource(R.drawable.yuyin);
		} else {
			ivTool.setImageResource(R.drawable.clear_in_editbox);
		}
		isVoiceMode = isVoice;
	}

	/**
	 * Support means at least one installed activity answers ACTION_RECOGNIZE_SPEECH.
	 */
	private boolean isVoiceRecognizeSupport() {
		if (isVoiceRecognizeSupport) {
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (activities.size() == 0)
				return false;
			else
				return true;
		} else {
			return isVoiceRecognizeSupport;
		}
	}

	/** 初始化condition item **/
	private void initFilterToolbar() {

		// Holds the arrow images that mark which filter tab is open.
		final LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);

		// Adds FILTER_COUNT images of equal weight, one under each tab in the order district,
		// category, source.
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

		tvFilterDistrict = (TextView) findViewById(R.id.filter_district_search);

		tvFilterCategory = (TextView) findViewById(R.id.filter_category_search);

		tvFilterSource = (TextView) findViewById(R.id.filter_source_search);

		// Shared by the three filter tabs and split by view id below.
		OnClickListener filterListener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				
				//clear icon
				if(lastFilterSelected != view.getId()){
					// Switching to another tab hides any open filter panel and resets all three
					// tab icons to the down arrow. A repeat tap on the same tab leaves the panel
					// and icons to that tab's own listener.
					findViewById(R.id.filter_layout).setVisibility(View.GONE);
					Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
					tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					tvFilterSource.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					lastFilterSelected = view.getId();
				}
				
				closeSoftkeyBoard();

				// Each case shows only the arrow at its tab's index and then hands the click to
				// the LayoutUtils listener. If that listener is still null, no arrow is shown.
				switch (view.getId()) {
				case R.id.filter_category_search:
					if (filterCategoryListener != null) {
						// 显示箭头
						for (int j = 0; j < triangleLayout.getChildCount(); j++) {
							triangleLayout.getChildAt(j)
									.setVisibility(
											j == 1 ? View.VISIBLE
													: View.INVISIBLE);
						}

						filterCategoryListener.onClick(view);
					}

					break;
				case R.id.filter_source_search:
					if (filterSortListener != null) {
						// 显示箭头
						for (int j = 0; j < triangleLayout.getChildCount(); j++) {
							triangleLayout.getChildAt(j)
									.setVisibility(
											j == 2 ? View.VISIBLE
													: View.INVISIBLE);
						}

						filterSortListener.onClick(view);
					}
					break;

				case R.id.filter_district_search:
					if (filterDistrictListener != null) {
						// 显示箭头
						for (int j = 0; j < triangleLayout.getChildCount(); j++) {
							triangleLayout.getChildAt(j)
									.setVisibility(
											j == 0 ? View.VISIBLE
													: View.INVISIBLE);
						}

						filterDistrictListener.onClick(view);
					}

					break;

				default:
					break;
				}
			}
		};

		tvFilterDistrict.setOnClickListener(filterListener);

		tvFilterCategory.setOnClickListener(filterListener);

		tvFilterSource.setOnClickListener(filterListener);

	}

	/** 更新筛选条件的内容 **/
	private void updateFilterContent() {

		// Builds a two-level menu with one first-level item per district and, beneath it, one item
		// per business circle. A district without circles leaves its menuTwo row null.
		if (districtFacet != null && districtFacet.size() > 0) {

			FilterItem[] menuOne = new FilterItem[districtFacet.size()];
			FilterItem[][] menuTwo = new FilterItem[districtFacet.size()][];

			for (int i = 0; i < districtFacet.size(); i++) {
				menuOne[i] = new FilterItem();
				menuOne[i].setName(districtFacet.get(i).getName()).setId(districtFacet.get(i).getId())
				.setNum(districtFacet.get(i).getNum());

				List<BusinessCircleFacetItem> shopClass2Fact = districtFacet
						.get(i).getBusinessCircleFacet();
				if (shopClass2Fact != null && shopClass2Fact.size() > 0) {
					menuTwo[i] = new FilterItem[shopClass2Fact.size()];

					for (int n = 0; n < shopClass2Fact.size(); n++) {
						menuTwo[i][n] = new FilterItem();
						menuTwo[i][n].setName(shopClass2Fact.get(n).getName())
						.setId(shopClass2Fact.get(n).getId()).setNum(shopClass2Fact.get(n).getNum());
					}
				}

			}

			// Stores both ids, restarts the search from offset 0, labels the tab with the circle
			// name and hides the second-level list.
			FilterSelectedListener districtSelectedListener = new FilterSelectedListener() {

				@Override
				public void onFilterSelected(FilterItem menuOne,
						FilterItem menuTwo) {

					String class1Id = menuOne.getId();
					String class2Id = menuTwo.getId();

					mNearbyListParams.setDistrictId(class1Id);
					mNearbyListParams.setBusinessCircleId(class2Id);

					refreshData(true);

					tvFilterDistrict.setText(menuTwo.getName());
					ListView menuTwoListView = (ListView) SearchActivity.this
							.findViewById(R.id.menu_two);
					if (menuTwoListView != null) {
						menuTwoListView.setVisibility(View.GONE);
					}
				}
			};

			// Called after every list response, including page loads, so the listener is rebuilt
			// from the latest facets each time.
			filterDistrictListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterDistrict, districtSelectedListener, menuOne,
					menuTwo);

		}

		// Same two-level construction for first-level and second-level shop classes.
		if (shopClass1Facet != null && shopClass1Facet.size() > 0) {

			FilterItem[] menuOne = new FilterItem[shopClass1Facet.size()];
			FilterItem[][] menuTwo = new FilterItem[shopClass1Facet.size()][];

			for (int i = 0; i < shopClass1Facet.size(); i++) {
				menuOne[i] = new FilterItem();
				menuOne[i].setName(shopClass1Facet.get(i).getName()).setId(shopClass1Facet.get(i).getId())
				.setNum(shopClass1Facet.get(i).getNum());

				List<ShopClass2FacetItem> shopClass2Fact = shopClass1Facet
						.get(i).getShopClass2Facet();
				if (shopClass2Fact != null && shopClass2Fact.size() > 0) {
					menuTwo[i] = new FilterItem[shopClass2Fact.size()];

					for (int n = 0; n < shopClass2Fact.size(); n++) {
						menuTwo[i][n] = new FilterItem();
						menuTwo[i][n].setName(shopClass2Fact.get(n).getName())
						.setId(shopClass2Fact.get(n).getId()).setNum(shopClass2Fact.get(n).getNum());
					}
				}

			}

			// Stores both class ids, restarts the search, labels the tab with the second-level
			// name and hides the second-level list.
			FilterSelectedListener shopClassSelectedListener = new FilterSelectedListener() {

				@Override
				public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
					
					String class1Id = menuOne.getId();
					String class2Id = menuTwo.getId();
					
					mNearbyListParams.setShopClass1Id(class1Id);
					mNearbyListParams.setShopClass2Id(class2Id);
					
					refreshData(true);

					tvFilterCategory.setText(menuTwo.getName());
					ListView menuTwoListView = (ListView) SearchActivity.this
							.findViewById(R.id.menu_two);
					if (menuTwoListView != null) {
						menuTwoListView.setVisibility(View.GONE);
					}
				}
			};

			filterCategoryListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterCategory, shopClassSelectedListener, menuOne,
					menuTwo);

		}

		// Single-level menu. The item id is the preferential type code and no count is set.
		if (sourceFacet != null && sourceFacet.size() > 0) {

			FilterItem[] menuOne = new FilterItem[sourceFacet.size()];

			for (int i = 0; i < sourceFacet.size(); i++) {
				menuOne[i] = new FilterItem();
				menuOne[i].setName(sourceFacet.get(i).getName()).setId(sourceFacet.get(i).getType());
			}

			// Only the first-level item is used here. Its id becomes the preferential type of the
			// next search.
			FilterSelectedListener sourceSelectedListener = new FilterSelectedListener() {

				@Override
				public void onFilterSelected(FilterItem menuOne,
						FilterItem menuTwo) {

					String sourceId = menuOne.getId();
					mNearbyListParams.setShopPreferentialType(sourceId);
					refreshData(true);
					tvFilterSource.setText(menuOne.getName());

				}
			};

			// No second level is passed for this menu.
			filterSortListener = LayoutUtils.getFilterClickEvent(this,
					tvFilterSource, sourceSelectedListener, menuOne, (FilterItem[][]) null,
					"ALL");
		}

	}

	/** for voice recognize **/
	private void startVoiceRecognize() {
		// Asks for free-form speech with a prompt. The result comes back in onActivityResult.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				getString(R.string.please_speech));
		// If no activity can handle the intent, startActivityForResult throws
		// ActivityNotFoundException, and the catch turns that into the not-supported toast.
		try {
			startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
		} catch (Exception e) {
			Toast.makeText(this,
					getString(R.string.voice_recognize_not_support),
					Toast.LENGTH_SHORT).show();
		}
	}

	/** Nearby List view **/
	private class NearbyListAdapter extends BaseAdapter {
		/**
		 * Shows one row per entry plus a footer row that shows either a loading indicator or the
		 * last-page time.
		 */
		private LayoutInflater mInflater;

		/**
		 * Inflated once and then reused on each call to makeFooterView.
		 */
		private View footerView;

		public NearbyListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reports no rows at all, footer included, when there are no entries. For example, 15
			// entries give 16 rows with the footer at position 15.
			return nearbyEntries == null || nearbyEntries.isEmpty() ? 0
					: nearbyEntries.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the footer position.
			return nearbyEntries == null || position >= nearbyEntries.size() ? null
					: nearbyEntries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * On the last page it shows the last-update text; otherwise it shows the loading indicator
		 * while the next page is fetched.
		 */
		private View makeFooterView() {
			if (footerView == null) {
				footerView = mInflater.inflate(R.layout.listfooter_more, null);
			}
			if (isLastPage) {
				footerView.findViewById(R.id.loading_container).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.last_container).setVisibility(
						View.VISIBLE);
				// Falls back to the current time when the footer is drawn before any response has
				// set lastUpdateTime.
				if (lastUpdateTime == 0) {
					lastUpdateTime = System.currentTimeMillis();
				}
				String updateTime = StringUtils.dateLongToString(
						"yyyy-MM-dd HH:mm", lastUpdateTime);
				((TextView) footerView.findViewById(R.id.update_time))
						.setText(getString(R.string.update_time_at, updateTime));
			} else {
				footerView.findViewById(R.id.last_container).setVisibility(
						View.GONE);
				footerView.findViewById(R.id.loading_container).setVisibility(
						View.VISIBLE);

			}
			return footerView;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// The last position is always the footer, so every other position is a valid index
			// into nearbyEntries.
			if (position == getCount() - 1) {
				return makeFooterView();
			} else {
				// set layout
				ViewHolder holder = null;
				// Only views tagged with a ViewHolder are reused. The footer has no tag, so a
				// recycled footer view is replaced by a newly inflated item row.
				if (view != null && view.getTag() != null) {
					holder = (ViewHolder) view.getTag();
				} else {
					holder = new ViewHolder();
					view = mInflater.inflate(R.layout.nearby_list_item, null);
					holder.tvShopName = (TextView) view
							.findViewById(R.id.tv_shop_name);
					holder.tvSummary = (TextView) view
							.findViewById(R.id.tv_summary);
					holder.tvDistance = (TextView) view
							.findViewById(R.id.tv_distance);
					holder.tvLabel = (TextView) view.findViewById(R.id.tv_label);
					holder.tvConsumption = (TextView) view
							.findViewById(R.id.tv_consumption);
					holder.typeContainer = (LinearLayout) view
							.findViewById(R.id.type_container);
					holder.tvOtherTips = (TextView) view
							.findViewById(R.id.tv_other_tips);
					
					holder.ivStar = (ImageView) view.findViewById(R.id.iv_dianping_rating);
					// All four unit views are hidden below on every bind, because a recycled row
					// may still show units from its previous entry.
					view.setTag(holder);
				}

				// initialize visibility

				holder.typeContainer.findViewById(R.id.unit_groupon)
						.setVisibility(View.GONE);
				holder.typeContainer.findViewById(R.id.unit_interest)
						.setVisibility(View.GONE);
				holder.typeContainer.findViewById(R.id.unit_sales)
						.setVisibility(View.GONE);
				holder.typeContainer.findViewById(R.id.unit_coupon)
						.setVisibility(View.GONE);

				PreferentialShopEntry nearbyEntry = nearbyEntries.get(position);

				final String shopName = nearbyEntry.getShopName();
				String branchName = nearbyEntry.getBranchShopName();
				// A branch name is added in parentheses, as in "Shop(Branch)".
				if (!TextUtils.isEmpty(branchName)) {
					holder.tvShopName.setText(shopName + "(" + branchName + ")");
				} else {
					holder.tvShopName.setText(shopName);
				}

				holder.tvLabel.setText(nearbyEntry.getTags());
				// Scales the score by ten and truncates. For example, 3.7 becomes 37, which picks
				// the star35 image.
				int star = (int) (nearbyEntry.getTotalScore() * 10);
				setDianpingStar(holder,star);

				// A single offer shows its summary. With more than one, setNearbyIcon overwrites
				// the text with per-type counts; with none, it stays empty.
				if (nearbyEntry.getPreferentialInfoCnt() == 1) {
					holder.tvSummary.setText(nearbyEntry.getSummary());
				} else {
					holder.tvSummary.setText("");
				}

				holder.tvDistance.setText(StringUtils.formatDistance(nearbyEntry
						.getDistance()));

				final int averageExpense = nearbyEntry.getAverageExpense();
				// Per-person cost is shown only when positive; zero or a negative value hides the
				// view.
				if (averageExpense > 0) {
					holder.tvConsumption.setVisibility(View.VISIBLE);
					holder.tvConsumption.setText(getString(
							R.string.consumption_person, " \uffe5" + averageExpense));
				} else {
					holder.tvConsumption.setVisibility(View.GONE);
				}


				setNearbyIcon(holder, nearbyEntry);
				
			}

			return view;
		}
		
		/**
		 * Buckets of five: below 5 gives star0, 5 to 9 gives star5, and so on, with 50 and above
		 * giving star50.
		 */
		private void setDianpingStar(ViewHolder holder,int star){
			int resId = 0;
			if(star < 5){
				resId = R.drawable.star0;
			}else if(star >= 5 && star < 10){
				resId = R.drawable.star5;
			}else if(star >= 10 && star < 15){
				resId = R.drawable.star10;
			}else if(star >= 15 && star < 20){
				resId = R.drawable.star15;
			}else if(star >= 20 && star < 25){
				resId = R.drawable.star20;
			}else if(star >= 25 && star < 30){
				resId = R.drawable.star25;
			}else if(star >= 30 && star < 35){
				resId = R.drawable.star30;
			}else if(star >= 35 && star < 40){
				resId = R.drawable.star35;
			}else if(star >= 40 && star < 45){
				resId = R.drawable.star40;
			}else if(star >= 45 && star < 50){
				resId = R.drawable.star45;
			}else{
				resId = R.drawable.star50;
			}
			
			holder.ivStar.setImageResource(resId);
		}

		/**
		 * With more than one offer, lists every offer type present and its count in the summary,
		 * then always shows the unit for the current type.
		 */
		private void setNearbyIcon(ViewHolder holder,
				PreferentialShopEntry prefEntry) {

			if (prefEntry.getPreferentialInfoCnt() > 1) {

				String type = prefEntry.getCurrentPreferentialType();

				Map<String, Integer> othersMap = new HashMap<String, Integer>();
				// Counts are copied into a new map, so adding the current offer does not change
				// the entry's own map. For example, others {G:2, C:1} with current type G gives
				// {G:3, C:1}.
				othersMap.putAll(prefEntry.getOtherPreferentialInfo());
				String currentType = prefEntry.getCurrentPreferentialType();
				if (!TextUtils.isEmpty(currentType)) {
					Integer count = othersMap.get(currentType);
					othersMap.put(currentType, count == null ? 1 : count + 1);
				}

				StringBuffer sb = new StringBuffer();

				if (othersMap != null && othersMap.size() > 0) {

					Set<Entry<String, Integer>> set = othersMap.entrySet();
					// Iteration follows HashMap order, so the order of types in the summary text
					// is not fixed.
					for (Iterator<Entry<String, Integer>> it = set.iterator(); it
							.hasNext();) {
						Entry<String, Integer> item = it.next();

						boolean selected = TextUtils.equals(type, item.getKey());

						setUnitLayout(holder, item.getKey(), selected);

						int num = item.getValue();
						// Zero counts are left out of the text. The first listed count gets the
						// prefix string and each later one a comma.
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

				holder.tvSummary.setText(sb.toString());

			}

			// 直接设置点击的item
			setUnitLayout(holder, prefEntry.getCurrentPreferentialType(), true);

			int count = prefEntry.getPreferentialInfoCnt();
			if (count > 0) {
				holder.tvOtherTips.setVisibility(View.VISIBLE);
				holder.tvOtherTips.setText(getString(
						R.string.interest_info_count, count));

			} else {
				holder.tvOtherTips.setVisibility(View.GONE);
			}
			holder.tvOtherTips.setVisibility(View.GONE);
		}

		/**
		 * Maps a type code to its unit view, ignoring case. A null or unknown code matches none
		 * and changes nothing.
		 */
		private void setUnitLayout(ViewHolder holder, String type,
				boolean selected) {
			View itemView = null;
			if ("G".equalsIgnoreCase(type)) {
				itemView = holder.typeContainer.findViewById(R.id.unit_groupon);
			} else if ("I".equalsIgnoreCase(type)) {
				itemView = holder.typeContainer
						.findViewById(R.id.unit_interest);
			} else if ("PP".equalsIgnoreCase(type)) {
				itemView = holder.typeContainer.findViewById(R.id.unit_sales);
			} else if ("C".equalsIgnoreCase(type)) {
				itemView = holder.typeContainer.findViewById(R.id.unit_coupon);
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
				ivTriangle.setVisibility(View.GONE);
			}
		}

		/**
		 * Returns 0 for codes other than the four known ones. setUnitLayout calls it only after a
		 * code has matched.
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
		 * Returns an empty string for codes other than the four known ones.
		 */
		private String getNumOfStringByType(String type, int num) {
			String numOfStr = "";

			if ("G".equalsIgnoreCase(type)) {
				numOfStr = getString(R.string.num_other_groupon, num);
			} else if ("I".equalsIgnoreCase(type)) {
				numOfStr = getString(R.string.num_other_interest, num);

			} else if ("PP".equalsIgnoreCase(type)) {
				numOfStr = getString(R.string.num_other_sales, num);

			} else if ("C".equalsIgnoreCase(type)) {
				numOfStr = getString(R.string.num_other_coupon, num);
			}
			return numOfStr;
		}

		/**
		 * Caches the child views of an item row so a rebind skips findViewById lookups.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the footer are ignored.
		if (position == mAdapter.getCount() - 1) {
			return;
		}
		PreferentialShopEntry entry = (PreferentialShopEntry) mAdapter
				.getItem(position);
		if (entry != null) {
			// Plaza entries open the plaza screen with CLEAR_TOP, which removes screens above an
			// existing plaza screen in the task. Other entries open the shop detail with the
			// branch shop id as a string.
			if ("PLAZA".equals(entry.getShopType())) {
				Intent intent = new Intent(this, PlazaHomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("com.solrano.kkou.plaza_branch_id",
						entry.getPlazaId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, NearbyDetailActivity.class);
				intent.putExtra("com.solrano.kkou.shop_plaza_type",
						entry.getShopPlazaType());
				intent.putExtra("com.solrano.kkou.nearby_detail_id",
						String.valueOf(entry.getBranchShopId()));
				startActivity(intent);
			}
		}
	}

	/**
	 * Picks the detail screen by exact, case-sensitive type code and returns without starting
	 * anything for other codes. For "PP" the id must be numeric, or Long.parseLong throws
	 * NumberFormatException.
	 */
	private void gotoDetailDirectly(String type, String id) {
		Intent intent = new Intent();
		if ("G".equals(type)) {
			intent.setClass(this, GrouponDetailActivity.class);
			intent.putExtra("com.solrano.kkou.groupon_id", id);
		} else if ("I".equals(type)) {
			intent.setClass(this, ShopInterestDetailActivity.class);
			intent.putExtra("com.solrano.kkou.preferential_shop_id", id);
		} else if ("PP".equals(type)) {
			intent.setClass(this, PromotionDetailActivity.class);
			intent.putExtra("com.solrano.kkou.plaza_activity_id",
					Long.parseLong(id));
		} else if ("C".equals(type)) {
			intent.setClass(this, CouponDetailActivity.class);
			intent.putExtra("com.solrano.kkou.coupon_id", id);
		} else {
			return;
		}

		startActivity(intent);
	}

	/**
	 * Runs after both successful and failed list responses. It stamps the time, shows the filter
	 * bar, switches between the list and the empty layout, and rebuilds the filter menus.
	 */
	protected void updateData() {
		lastUpdateTime = System.currentTimeMillis();
		findViewById(R.id.filter_bar_layout).setVisibility(View.VISIBLE);
		// With no loaded entries, for example an empty search or a failed first request, the
		// empty-records layout replaces the list.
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
	 * Returns false when it had an open panel to close and true when none was open, which
	 * onBackPressed reads as permission to leave.
	 */
	@Override
	public boolean closeFilterLayout() {

		View filterLayout = findViewById(R.id.filter_layout);

		if (filterLayout.getVisibility() == View.VISIBLE) {
			filterLayout.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
			tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			tvFilterDistrict.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			tvFilterSource.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			return false;
		} else {
			return true;
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the suggestion panel, then an open filter panel, and only after that
		// clears the cached filter state of the three tabs and finishes.
		if (mSuggestionContainer.getVisibility() == View.VISIBLE) {
			findViewById(R.id.nearby_list_view).setVisibility(View.VISIBLE);
			mSuggestionContainer.setVisibility(View.GONE);
			findViewById(R.id.suggest_container_sv).setVisibility(View.GONE);
		} else {
			if (closeFilterLayout()) {
				LayoutUtils.clearFilterCache(R.id.filter_district_search);
				LayoutUtils.clearFilterCache(R.id.filter_category_search);
				LayoutUtils.clearFilterCache(R.id.filter_source_search);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the title back button and the search box use this listener.
		switch (view.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.searchEditText:
			closeFilterLayout();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the watcher before teardown so text changes during destruction do not start
		// requests.
		mEditText.removeTextChangedListener(mSuggestWather);
		super.onDestroy();
	}

	TextWatcher mSuggestWather = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs on every change, including text set by doSearch. Only the suggestion request is
			// held back by isTextWatcher.
			boolean isEmpty = s.length() == 0 ? true : false;
			updateToolIcon(isEmpty);
			// Replaces the suggestion panel with a new request for the current prefix.
			if (isTextWatcher) {
				clearSuggest();
				updateSuggestion();
			}
			// Runs after updateSuggestion, whose clearSuggest would otherwise hide the history
			// just shown.
			if (isEmpty) {
				showHistorySuggest();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed recognition does nothing. A result searches for the first returned
		// string.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// search with the best match of the recognition engine
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && matches.size() > 0) {
				doSearch(matches.get(0));
			}

		}
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.kkou_search);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	private void updateSuggestion() {
		// The prefix is trimmed, so input made only of spaces clears the panel instead of sending
		// a request.
		String prefix = mEditText.getEditableText().toString().trim();

		if (!TextUtils.isEmpty(prefix)) {
			// Uses id 1, which onSuccess treats as a suggestion response.
			SuggestCommand suggestCommand = SuggestCommand.getInstance(1);
			httpRequest(suggestCommand,
					new Request().setData(prefix).setTag("Suggest Command"),
					false);
		} else {
			clearSuggest();
		}
	}

	/**
	 * Set to false by doSearch and back to true by onSuccess, onError, showSuggestResults and
	 * showHistorySuggest.
	 */
	private boolean isTextWatcher = true;

	/**
	 * Every search path ends here. It stores a non-empty key in history and reloads the list from
	 * offset 0.
	 */
	private void doSearch(String search) {
		if (!TextUtils.isEmpty(search)) {
			insertSearchHistory(search);
		}
		findViewById(R.id.searchLayout).requestFocus();
		// Must come before setText, because the text change runs afterTextChanged at once and
		// would otherwise request suggestions for the chosen key.
		isTextWatcher = false;
		clearSuggest();
		mEditText.setText(search);
		mNearbyListParams.setKey(search);
		refreshData(true);
		closeSoftkeyBoard();
		// Puts the cursor after the newly set text.
		mEditText.setSelection(mEditText.getText().toString().length());
	}

	private void closeSoftkeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the search box's window token, so it also works when the box does not have focus.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	@Override
	public void onError(Response response) {
		isTextWatcher = true;
		hideProgress();
		clearSuggest();
		// A null response also clears the flag, so a failed request cannot block later page loads.
		if (response == null || response.getId() == HTTP_REQUEST_COMMAND_LIST) {
			isFreshing = false;
		}
		// Keeps the next page offset equal to the entries already shown, so a failed page can be
		// requested again.
		currentLoadedCount = nearbyEntries.size();
		if (response != null) {

			// Only list errors refresh the screen. Suggestion errors only clear the panel.
			switch (response.getId()) {
			case HTTP_REQUEST_COMMAND_LIST: {
				updateData();
			}
				break;
			}
		}

	}

	@Override
	public void onSuccess(Response response) {
		isTextWatcher = true;
		if (response == null || response.getId() == HTTP_REQUEST_COMMAND_LIST) {
			isFreshing = false;
		}
		hideProgress();
		// Empties mSuggests before a suggestion response is added. A list response also closes any
		// open panel.
		clearSuggest();
		if (response != null) {
			switch (response.getId()) {
			case 1:
				if(response.getData()!=null){
					if (response.getData() instanceof ArrayList) {
						@SuppressWarnings("unchecked")
						ArrayList<String> suggests = (ArrayList<String>) response
								.getData();
						// Adds the strings only if the data is an ArrayList. Otherwise the cleared
						// panel is simply redrawn empty.
						for (String suggest : suggests) {
							mSuggests.add(suggest);
						}
					}
				}
				
				showSuggestResults();
				break;
			case HTTP_REQUEST_COMMAND_LIST: {
				// Appends the page and replaces the facets only when the result has an entry list.
				// Otherwise nothing changes apart from the flags reset above.
				if (response.getData() != null) {
					PreferentialShopSearchResult result = (PreferentialShopSearchResult) response
							.getData();
					List<PreferentialShopEntry> list = result
							.getPreferentialShopEntries();
					if (list != null) {
						nearbyEntries.addAll(result
								.getPreferentialShopEntries());
						shopClass1Facet.clear();
						sourceFacet.clear();
						districtFacet.clear();
						sourceFacet.addAll(result.getPreferentialTypeFacet());
						shopClass1Facet.addAll(result.getShopClass1Facet());
						districtFacet.addAll(result.getDistrictFacet());
						currentLoadedCount = nearbyEntries.size();
						// The server decides whether the footer shows loading or the last-page
						// time.
						isLastPage = result.isLastPage();
						updateData();
					}

				}
			}
				break;
			}
		}
	}

	/**
	 * With no suggestions the container is only emptied, and its visibility stays as clearSuggest
	 * set it. Each row searches for its own text when tapped.
	 */
	private void showSuggestResults() {
		mSuggestionContainer.removeAllViews();

		if (mSuggests.size() > 0) {
			LayoutInflater mInflater = LayoutInflater.from(this);

			mSuggestionContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.suggest_container_sv).setVisibility(
					View.VISIBLE);
			for (final String result : mSuggests) {
				LinearLayout viewItem = (LinearLayout) mInflater.inflate(
						R.layout.search_auto_complete_item, null);
				TextView tvLabel = (TextView) viewItem.findViewById(R.id.label);
				tvLabel.setText(result);
				viewItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						doSearch(result);
					}
				});
				mSuggestionContainer.addView(viewItem);
			}
		}
		// Turns suggestion requests back on after the panel is rebuilt.
		isTextWatcher = true;
	}
	
	private void insertSearchHistory(String key) {
		// Saves the key through the app database; doSearch calls this only for non-empty keys.
		KKouDatabase.getInstance(this).insertSearchHistory(key);	
	}
	
	/**
	 * Lists stored searches from the database in the returned order. An empty history leaves the
	 * panel empty without showing it.
	 */
	private void showHistorySuggest() {
		mSuggestionContainer.removeAllViews();
		List<String> histories = KKouDatabase.getInstance(this)
				.querySearchHistory();
		if (histories.size() > 0) {
			LayoutInflater mInflater = LayoutInflater.from(this);

			mSuggestionContainer.setVisibility(View.VISIBLE);

			findViewById(R.id.suggest_container_sv).setVisibility(
					View.VISIBLE);

			for (final String result : histories) {
				LinearLayout viewItem = (LinearLayout) mInflater.inflate(
						R.layout.search_auto_complete_item, null);
				TextView tvLabel = (TextView) viewItem.findViewById(R.id.label);
				tvLabel.setText(result);
				viewItem.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						doSearch(result);
					}
				});
				mSuggestionContainer.addView(viewItem);
			}

		}
		isTextWatcher = true;

	}

	/**
	 * Empties both the data and the rows, and hides the panel and its scroll view together.
	 */
	private void clearSuggest() {
		mSuggests.clear();
		mSuggestionContainer.removeAllViews();
		mSuggestionContainer.setVisibility(View.GONE);
		findViewById(R.id.suggest_container_sv).setVisibility(
				View.GONE);
	}
}
