/*
 * Shows the user's locally stored favorites in one list under five tabs (all, sales, interest,
 * groupon, coupon), with an edit mode for choosing and deleting entries. A load reads every row
 * from KKouDatabase, parses each row's stored JSON into a detail object chosen by infoType, and
 * files the row into the all list plus the list for its type. It then gives copies of those lists
 * to one FavoriteAdapter per tab. switchToTab sets which adapter the ListView shows, and
 * refreshList swaps between the list and an empty-state text. Deletions and a
 * favorite_list_updated broadcast both post FAVORITE_LIST_CHANGED to a handler, which reruns the
 * whole load.
 */
package com.solrano.kkou.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.coupon.CouponDetails;
import cn.synevel.smartphonegw.dto.groupon.GrouponDetails;
import cn.synevel.smartphonegw.dto.interest.activity.ActivityInterest;
import cn.synevel.smartphonegw.dto.interest.preferentialshop.PreferentialShopInterest;
import cn.synevel.smartphonegw.dto.interest.service.ServiceInterest;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;
import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotion;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaPromotionDetailResult;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.R;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.groupon.GrouponDetailActivity;
import com.solrano.kkou.interest.ActivityInterestDetailActivity;
import com.solrano.kkou.interest.ShopInterestDetailActivity;
import com.solrano.kkou.interest.VIPInterestDetailActivity;
import com.solrano.kkou.model.CouponDetailsExtra;
import com.solrano.kkou.plazasales.BrandDetailActivity;
import com.solrano.kkou.plazasales.MerchandiseDetailActivity;
import com.solrano.kkou.plazasales.PromotionDetailActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.JSONParserFactory;
import com.solrano.kkou.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收藏
 * 
 */
public class FavoriteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Compose bar buttons: toggle-select all rows, delete expired rows through the database, and
	 * delete the chosen rows after a confirmation.
	 */
	private View btnChooseAll, btnChooseExpired, btnDelete;
	private LinearLayout composeBarLayout;// 编辑栏
	/**
	 * Message code that makes FavoriteHandler reload every list from the database.
	 */
	private final static int FAVORITE_LIST_CHANGED = 0;
	/**
	 * Holds the current edit state; getView reads it to show or hide each row's checkbox.
	 */
	private boolean isEditMode = false;
	private ListView listView;

	/**
	 * Each instance has its own handler, which reaches the instance only through a weak reference.
	 */
	private FavoriteHandler mFavoriteHandler;// 内部Handler对象

	/**
	 * One adapter per tab, so each keeps its own rows and its own selection; getCurrentAdapter
	 * picks one by currentTab.
	 */
	private FavoriteAdapter mAllAdapter;
	private FavoriteAdapter mSalesAdapter;
	private FavoriteAdapter mInterestAdapter;
	private FavoriteAdapter mGrouponAdapter;
	private FavoriteAdapter mCouponAdapter;
	/**
	 * 标签名称对应的控件Id
	 */
	private final static int[] tabResId = { R.id.tab_all, R.id.tab_sales, R.id.tab_interest, R.id.tab_groupon,
			R.id.tab_coupon };
	/**
	 * 标签名称对应的索引,与tabResId[]对应
	 */
	private final static int TAB_ALL = 0, TAB_SALES = 1, TAB_INTEREST = 2, TAB_GROUPON = 3, TAB_COUPON = 4;
	/**
	 * Starts at -1, so the first switchToTab(TAB_ALL) in onCreate always passes the change check
	 * and sets the adapter.
	 */
	private int currentTab = -1;

	/**
	 * The five lists must exist before initUI runs. The tab switch runs before loading, so the
	 * first refreshList sees empty adapters and shows the empty text until
	 * restoreLocalFavoriteList refills them. Registering the receiver here pairs with
	 * unregistering it in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_layout);
		mFavoriteHandler = new FavoriteHandler(this);
		allDataList = new ArrayList<FavorityModel>();
		salesDataList = new ArrayList<FavorityModel>();
		interestDataList = new ArrayList<FavorityModel>();
		grouponDataList = new ArrayList<FavorityModel>();
		couponDataList = new ArrayList<FavorityModel>();
		initUI();
		if (currentTab == -1) {
			switchToTab(TAB_ALL);
		}
		loadFavoriteList();
		registerBroadcast();
	}

	/**
	 * When a ScreenManager parent hosts this activity, the application's screen manager handles
	 * back instead of this activity finishing.
	 */
	public void onBackPressed() {
		if (getParent() instanceof ScreenManager) {
			getKKApplication().getScreenManager().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only the favorite_list_updated action is acted on, and it is forwarded to the handler rather
	 * than reloading inside onReceive.
	 */
	private BroadcastReceiver favoriteChangedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.favorite_list_updated".equals(action)) {
				mFavoriteHandler.sendEmptyMessage(FAVORITE_LIST_CHANGED);
			}
		}
	};

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.favorite_list_updated");
		registerReceiver(favoriteChangedReceiver, intentFilter);
	}

	private void initUI() {
		setupTitleBar();
		listView = (ListView) findViewById(R.id.list_view);
		mAllAdapter = new FavoriteAdapter(this,TAB_ALL);
		mSalesAdapter = new FavoriteAdapter(this,TAB_SALES);
		mCouponAdapter = new FavoriteAdapter(this,TAB_COUPON);
		mInterestAdapter = new FavoriteAdapter(this,TAB_INTEREST);
		mGrouponAdapter = new FavoriteAdapter(this,TAB_GROUPON);
		listView.setOnItemClickListener(this);
		initComposeBar();
		initTabbar();
	}

	/**
	 * Cases match the TAB_ constants. Any other value, including the initial -1, falls back to the
	 * sales adapter.
	 */
	private FavoriteAdapter getCurrentAdapter() {
		switch (currentTab) {
		case 0:
			return mAllAdapter;
		case 1:
			return mSalesAdapter;
		case 2:
			return mInterestAdapter;
		case 3:
			return mGrouponAdapter;
		case 4:
			return mCouponAdapter;
		}
		return mSalesAdapter;
	}

	/**
	 * Each adapter copies the given list into its own list and gets a fresh all-zero selection
	 * array, so every reload drops earlier choices.
	 */
	private void setDataList() {
		mAllAdapter.setDataList(allDataList);
		mSalesAdapter.setDataList(salesDataList);
		mCouponAdapter.setDataList(couponDataList);
		mInterestAdapter.setDataList(interestDataList);
		mGrouponAdapter.setDataList(grouponDataList);
	}

	/**
	 * title_right starts with the edit label; setEditMode later swaps it between edit and finish.
	 */
	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.my_favority);
		((TextView) findViewById(R.id.title_right)).setText(R.string.edit);

		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
	}

	/**
	 * tabResId is in the same order as the TAB_ indices, which switchToTab relies on when it reads
	 * tabResId[index].
	 */
	private void initTabbar() {
		for (int resId : tabResId) {
			findViewById(resId).setOnClickListener(this);
		}
	}

	/**
	 * 切换到指定标签
	 * 
	 * @param index
	 */
	private void switchToTab(int index) {
		// Choosing the current tab again does nothing. The chosen tab's view is disabled and the
		// rest are enabled, and edit mode is left so choices made on one tab are not carried into
		// another tab's delete bar.
		if (currentTab != index) {
			currentTab = index;
			listView.setAdapter(getCurrentAdapter());
			for (int res : tabResId) {
				findViewById(res).setEnabled(tabResId[index] != res);
			}
			setEditMode(false);
			refreshList();
		}
	}

	/**
	 * Called on the UI thread, runOnUiThread runs the load at once. The progress indicator stays
	 * up until restoreLocalFavoriteList hides it at its end.
	 */
	private void loadFavoriteList() {
		showProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				restoreLocalFavoriteList();
			}
		});
	}

	/**
	 * 加载本地收藏
	 * 
	 */
	private void restoreLocalFavoriteList() {
		// Lists are cleared first because a reload appends into the same list objects. Every row
		// goes into allDataList, and each known infoType also puts the same object into one typed
		// list. One FavorityModel can therefore show under All and under its own tab, sharing its
		// detailObject. Rows of any other infoType get no parsed detail and go only into
		// allDataList.
		clearLists();
		List<FavorityModel> allList = KKouDatabase.getInstance(this).queryLocalFavority();
		if (allList != null && allList.size() > 0) {
			allDataList.addAll(allList);
			for (FavorityModel item : allList) {
				if ("INTEREST_A".equals(item.infoType)) {

					item.detailObject = JSON.parseObject(item.detailJSON, ActivityInterest.class);
					interestDataList.add(item);
				} else if ("INTEREST_S".equals(item.infoType)) {

					item.detailObject = JSON.parseObject(item.detailJSON, ServiceInterest.class);
					interestDataList.add(item);
				} else if ("INTEREST_P".equals(item.infoType)) {

					item.detailObject = JSON.parseObject(item.detailJSON, PreferentialShopInterest.class);
					interestDataList.add(item);
				} else if ("PROMOTION_B".equals(item.infoType)) {
					item.detailObject = JSON.parseObject(item.detailJSON, BrandPromotion.class);
					salesDataList.add(item);
				} else if ("PROMOTION_P".equals(item.infoType)) {
					item.detailObject = JSON.parseObject(item.detailJSON, PlazaPromotionDetailResult.class);
					salesDataList.add(item);
				} else if ("PROMOTION_M".equals(item.infoType)) {
					item.detailObject = JSON.parseObject(item.detailJSON, MerchandisePromotion.class);
					salesDataList.add(item);
				} else if ("COUPON".equals(item.infoType)) {

					// Coupons are parsed first as CouponDetailsExtra; if that throws, the same
					// JSON is parsed again as CouponDetails.
					try {
						item.detailObject = JSONParserFactory.getJSONParser().parser(item.detailJSON,
								CouponDetailsExtra.class);
					} catch (Exception e) {

						item.detailObject = JSONParserFactory.getJSONParser().parser(item.detailJSON,
								CouponDetails.class);
					}
					couponDataList.add(item);
				} else if ("GROUPON".equals(item.infoType)) {
					item.detailObject = JSON.parseObject(item.detailJSON, GrouponDetails.class);
					grouponDataList.add(item);
				}
			}
		}
		// Adapters get the data only here, after all lists are filled, and then the visible
		// adapter is refreshed.
		setDataList();
		refreshList();
		hideProgress();
	}

	/**
	 * When the current tab has no rows, edit mode is left and no_records_layout, used as a
	 * TextView, shows the tip with that tab's label; for example, on TAB_GROUPON the label is the
	 * groupon string. Otherwise the list shows and the tip hides. The adapter is notified in both
	 * cases.
	 */
	private void refreshList() {
		if (getCurrentAdapter().getCount() < 1) {
			setEditMode(false);
			int replacementId = -1;
			switch (currentTab) {
			case TAB_ALL:
				replacementId = R.string.all;
				break;
			case TAB_SALES:
				replacementId = R.string.sales;
				break;
			case TAB_COUPON:
				replacementId = R.string.coupon;
				break;
			case TAB_INTEREST:
				// The interest tab's label comes from the bank_card string.
				replacementId = R.string.bank_card;
				break;
			case TAB_GROUPON:
				replacementId = R.string.groupon;
				break;
			}
			((TextView) findViewById(R.id.no_records_layout)).setText(getString(R.string.no_favorite_tips1, getString(replacementId)));
			listView.setVisibility(View.GONE);
			findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			findViewById(R.id.no_records_layout).setVisibility(View.GONE);
		}
		getCurrentAdapter().notifyDataSetChanged();
	}

	/**
	 * Flips the flag and applies it, so each title_right click alternates between edit and finish.
	 */
	private void changeEditMode() {
		isEditMode = !isEditMode;
		setEditMode(isEditMode);
	}

	/**
	 * Notifying the adapter makes getView redraw every row's checkbox with the new isEditMode.
	 */
	private void setEditMode(boolean flag) {
		isEditMode = flag;
		((TextView) findViewById(R.id.title_right)).setText(isEditMode ? R.string.finish : R.string.edit);
		showComposeBar(isEditMode);
		getCurrentAdapter().notifyDataSetChanged();
	}

	private void initComposeBar() {
		composeBarLayout = (LinearLayout) findViewById(R.id.compose_bar);
		btnChooseAll = findViewById(R.id.btn_choose_all);
		btnChooseExpired = findViewById(R.id.btn_choose_expired);
		btnDelete = findViewById(R.id.btn_delete);
		btnChooseAll.setOnClickListener(this);
		btnChooseExpired.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
	}

	/**
	 * Visibility is set directly. clearAnimation first removes any animation still attached to the
	 * bar.
	 */
	private void showComposeBar(boolean toShow) {
		final Animation composeUp = AnimationUtils.loadAnimation(this, R.anim.compose_bar_up_in);
		final Animation composeDown = AnimationUtils.loadAnimation(this, R.anim.compose_bar_down_out);
		Animation.AnimationListener animListener = new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (composeUp.equals(animation)) {
					composeBarLayout.setVisibility(View.VISIBLE);
				} else {
					composeBarLayout.setVisibility(View.GONE);
				}
				composeBarLayout.clearAnimation();
			}

			public void onAnimationRepeat(Animation animation) {
			}
		};
		composeUp.setAnimationListener(animListener);
		composeDown.setAnimationListener(animListener);
		composeBarLayout.clearAnimation();
		if (toShow) {
			if (composeBarLayout.getVisibility() != View.VISIBLE) {
				composeBarLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (composeBarLayout.getVisibility() == View.VISIBLE) {
				composeBarLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Edit mode toggles only when the current tab has rows, so it cannot be entered on an empty
	 * tab. Delete opens a confirm dialog for the chosen rows, or shows a toast when none are
	 * chosen.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			if (getParent() instanceof ScreenManager) {
				((ScreenManager) getParent()).toggleSlidingMenu();
			} else {
				onBackPressed();
			}
			break;
		case R.id.title_right:
			if (getCurrentAdapter().getCount() > 0) {
				changeEditMode();
			}
			break;
		case R.id.tab_all:
			switchToTab(TAB_ALL);
			break;
		case R.id.tab_sales:
			switchToTab(TAB_SALES);
			break;
		case R.id.tab_coupon:
			switchToTab(TAB_COUPON);
			break;
		case R.id.tab_interest:
			switchToTab(TAB_INTEREST);
			break;
		case R.id.tab_groupon:
			switchToTab(TAB_GROUPON);
			break;
		case R.id.btn_choose_all:
			getCurrentAdapter().chooseAll();
			break;
		case R.id.btn_choose_expired:
			showDelExpired();
			break;
		case R.id.btn_delete:
			List<FavorityModel> list = getCurrentAdapter().getChoosedList();
			if (list != null && list.size() > 0) {
				showCancelConfirm(getCurrentAdapter().getChoosedList());
			} else {
				Toast.makeText(this, getString(R.string.choose_item_tip), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The tapped row's model selects the detail screen. A row with an unknown infoType gives a
	 * null intent, and nothing starts.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		FavorityModel item = (FavorityModel) parent.getAdapter().getItem(position);
		Intent intent = getJumpIntent(item);
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 获取收藏列表项的跳转的Intent
	 * 
	 * @param item
	 * @return
	 */
	private Intent getJumpIntent(FavorityModel item) {
		// Every intent carries the favorite flag and the stored JSON, so the detail screen gets
		// both the stored JSON and the id. Most types pass the id as a String. PROMOTION_P and
		// PROMOTION_M parse it to a long; for PROMOTION_M a failed parse is caught, and the intent
		// then goes without the merchandise id extra.
		Intent intent = new Intent();
		intent.putExtra("com.solrano.kkou.is_favority", true);
		intent.putExtra("com.solrano.kkou.detail_json_favority", item.detailJSON);
		String id = item.detailId;
		String type = item.infoType;
		if ("GROUPON".equals(type)) {
			intent.setClass(this, GrouponDetailActivity.class);
			intent.putExtra("com.solrano.kkou.groupon_id", id);
		} else if ("PROMOTION_P".equals(type)) {
			intent.setClass(this, PromotionDetailActivity.class);
			intent.putExtra("com.solrano.kkou.plaza_activity_id", Long.parseLong(id));
		} else if ("PROMOTION_B".equals(type)) {
			intent.setClass(this, BrandDetailActivity.class);
			intent.putExtra("com.solrano.kkou.brand_detail_id", id);
		} else if ("PROMOTION_M".equals(type)) {
			intent.setClass(this, MerchandiseDetailActivity.class);
			try {
				long mId = Long.parseLong(id);
				intent.putExtra("com.solrano.kkou.merchandise_id", mId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if ("INTEREST_P".equals(type)) {
			intent.setClass(this, ShopInterestDetailActivity.class);
			intent.putExtra("com.solrano.kkou.preferential_shop_id", id);
		} else if ("INTEREST_A".equals(type)) {
			intent.setClass(this, ActivityInterestDetailActivity.class);
			intent.putExtra("com.solrano.kkou.activity_id", id);
		} else if ("INTEREST_S".equals(type)) {
			intent.setClass(this, VIPInterestDetailActivity.class);
			intent.putExtra("com.solrano.kkou.vip_interest_id", id);
		} else if ("COUPON".equals(type)) {
			intent.setClass(this, CouponDetailActivity.class);
			intent.putExtra("com.solrano.kkou.coupon_id", id);
		} else {
			intent = null;
		}
		return intent;
	}

	private void clearLists() {
		allDataList.clear();
		salesDataList.clear();
		interestDataList.clear();
		grouponDataList.clear();
		couponDataList.clear();
	}

	/**
	 * restoreLocalFavoriteList fills these backing lists. The adapters hold copies, so changes to
	 * these lists show only after setDataList.
	 */
	private List<FavorityModel> allDataList;
	private List<FavorityModel> salesDataList;
	private List<FavorityModel> interestDataList;
	private List<FavorityModel> grouponDataList;
	private List<FavorityModel> couponDataList;

	/**
	 * Adapter for one tab's rows. Each row shows a title, a content line, a date line, an expired
	 * icon, and a checkbox that appears in edit mode.
	 */
	private class FavoriteAdapter extends BaseAdapter {
		private List<FavorityModel> dataList;
		private LayoutInflater mInflater;
		/**
		 * One slot per row, 1 when the row is chosen and 0 otherwise. setDataList sets its length
		 * from the data size.
		 */
		private int[] listChoosedIndex;
		/**所属标签索引,为TAB_ALL时标题显示分类前缀*/
		private final int category;
		/**
		 * Starts with an empty list and no selection array until setDataList is called.
		 */
		public FavoriteAdapter(Context context,int category) {
			this.category = category;
			mInflater = LayoutInflater.from(context);
			dataList = new ArrayList<FavorityModel>();
		}

		/**
		 * A null list leaves the current rows and selection unchanged.
		 */
		public void setDataList(List<FavorityModel> list) {
			if (list != null) {
				dataList.clear();
				dataList.addAll(list);
				listChoosedIndex = new int[dataList.size()];
			}
		}

		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		/**
		 * Positions at or past the end give null instead of throwing.
		 */
		public Object getItem(int position) {
			if (dataList == null || position >= dataList.size()) {
				return null;
			} else {
				return dataList.get(position);
			}
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Flips the row between chosen and not chosen; positions past the array are ignored.
		 */
		public void setChoosed(int position) {
			if (listChoosedIndex != null && position < listChoosedIndex.length) {
				listChoosedIndex[position] = listChoosedIndex[position] == 0 ? 1 : 0;
			}
		}

		public boolean isChoosed(int position) {
			if (listChoosedIndex != null && position < listChoosedIndex.length) {
				return listChoosedIndex[position] == 1;
			}
			return false;
		}

		/**
		 * If any row is unchosen, all rows become chosen; if all are chosen, all are cleared. For
		 * example, [1,0,1] becomes [1,1,1] and [1,1] becomes [0,0]. An empty array stays empty.
		 */
		public void chooseAll() {
			if (listChoosedIndex != null) {
				int value = 0;
				for (int i = 0; i < listChoosedIndex.length; i++) {
					if (listChoosedIndex[i] == 0) {
						value = 1;
						break;
					} else {
						value = 0;
					}
				}
				for (int i = 0; i < listChoosedIndex.length; i++) {
					listChoosedIndex[i] = value;
				}
				notifyDataSetChanged();
			}
		}
		public void chooseExpired(){
			if (listChoosedIndex != null) {
				for (int i = 0; i < listChoosedIndex.length; i++) {
					
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Collects chosen rows in list order and skips indices past the data list. It returns an
		 * empty list, never null, when nothing is chosen.
		 */
		public List<FavorityModel> getChoosedList() {
			List<FavorityModel> orginalList = dataList;
			List<FavorityModel> choosedList = new ArrayList<FavorityModel>();
			if (orginalList != null && listChoosedIndex != null) {
				for (int i = 0; i < listChoosedIndex.length; i++) {
					int value = listChoosedIndex[i];
					if (i < orginalList.size() && value == 1) {
						choosedList.add(orginalList.get(i));
					}
				}
			}
			return choosedList;
		}

		/**
		 * Row views are recycled through the ViewHolder tag, so every field, the checkbox listener
		 * included, is set again on each call. The checkbox tag holds the row position so the
		 * listener flips the right slot. No notify follows, because the box already shows its new
		 * state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			FavorityModel item = (FavorityModel) getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.favority_list_item, null);
				viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.cbDel = (CheckBox) convertView.findViewById(R.id.checkBox);
				viewHolder.ivExpired = (ImageView) convertView.findViewById(R.id.icon_expired);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.cbDel.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
			viewHolder.cbDel.setChecked(isChoosed(position));
			viewHolder.cbDel.setTag(position);
			viewHolder.cbDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					setChoosed(position);
				}
			});

			bindView(viewHolder, item);
			return convertView;
		}

		/**
		 * Casts detailObject according to infoType and builds the row's three text lines. Only the
		 * All tab's adapter builds the category prefix mark, so mixed rows there show their kind.
		 * Shop interest and coupon rows pass their own third line and expired flag; the other
		 * types use the date-based overload, which decides the expired icon itself.
		 */
		private void bindView(ViewHolder viewHolder, FavorityModel item) {
			boolean isExpired = false;
			String mark = "";
			if ("INTEREST_A".equals(item.infoType)) {
				ActivityInterest object = (ActivityInterest) item.detailObject;
				if (category == TAB_ALL) {
					mark = getString(R.string.website_prefix1, getString(R.string.interest));
				}
				bindView(viewHolder, mark + object.getTitle(),
						getString(R.string.interest_object) + getString(R.string.colon) + object.getOwnerCardGroupShow(), object
								.getStartDate(), object.getEndDate());
			} else if ("INTEREST_S".equals(item.infoType)) {
				ServiceInterest object = (ServiceInterest) item.detailObject;
				if (category == TAB_ALL) {
					mark = getString(R.string.website_prefix1, getString(R.string.interest));
				}
				bindView(viewHolder, mark + object.getTitle(),
						getString(R.string.interest_object) + getString(R.string.colon) + object.getOwnerCardGroupShow(), object
								.getStartDate(), object.getEndDate());
			} else if ("INTEREST_P".equals(item.infoType)) {
				if (category == TAB_ALL) {
					mark = getString(R.string.website_prefix1, getString(R.string.interest));
				}
				PreferentialShopInterest object = (PreferentialShopInterest) item.detailObject;
				Date endDate = object.getEndDate();
				// A shop interest with no end date counts as not expired.
				isExpired = endDate==null?false:System.currentTimeMillis() > endDate.getTime();
				bindView(viewHolder, mark + object.getShopName(),getString(R.string.interest_object)
						+ getString(R.string.colon) + object.getOwnerCardGroupShow(), getString(R.string.interest_content)
						+ getString(R.string.colon) + object.getPreferentialSummary(),isExpired);
			} else if ("PROMOTION_B".equals(item.infoType)) {
				BrandPromotion object = (BrandPromotion) item.detailObject;
				if (category == TAB_ALL) {
					mark = getString(R.string.website_prefix1, getString(R.string.sales));
				}
				// The website_prefix1 format wraps the brand name, and the plaza name is appended
				// after a space when present.
				String title = String.format(getString(R.string.website_prefix1), object.getBrandName());
				if (object.getPlaza() != null) {
					title += (" " + object.getPlaza().getName());
				}
				bindView(viewHolder, mark + title, getString(R.string.details) + getString(R.string.colon) + object.getDetails(),
						object.getStartDate(), object.getEndDate());
			} else if ("PROMOTION_P".equals(item.infoType)) {
				PlazaPromotionDetailResult object = (PlazaPromotionDetailResult) item.detailObject;
				String shopName = "";
				if (category == TAB_ALL) {
					mark = getString(R.string.website_prefix1, getString(R.string.sales));
				}
				// When the detail object is null, no field of the row is set here.
				if (object != null) {
					if(object.getPlaza()!=null){
						shopName = object.getPlaza().getName();
						if(!TextUtils.isEmpty(shopName)){
							shopName = String.format(getString(R.string.website_prefix1),shopName);
						}
					}
					bindView(viewHolder, mark + shopName + " " + object.getTitle(), getString(R.string.summary1)
							+ object.getDetail(), object.getStartDate(), object.getEndDate());
				}

			} else if ("PROMOTION_M".equals(item.infoType)) {
				MerchandisePromotion object = (MerchandisePromotion) item.detailObject;
				if (category == TAB_ALL) {
					mark = getString(R.string.website_prefix1, getString(R.string.sales));
				}
				String title = String.format(getString(R.string.website_prefix1), object.getMerchandiseName());
				if (object.getBrandCounter() != null) {
					title += (" " + object.getBrandCounter().getPlazaClass2Name() + " " + object.getBrandCounter().getName());
				}
				bindView(viewHolder, mark + title, getString(R.string.summary1) + object.getTitle(), object.getStartDate(),
						object.getEndDate());
			} else if ("COUPON".equals(item.infoType)) {
				CouponDetails object = (CouponDetails) item.detailObject;
				if (category == TAB_ALL) {
					mark = getString(R.string.website_prefix1, getString(R.string.coupon));
				}
				String date;
				Date endDate = object.getEndDate();
				// Coupons show the end date, or the no_expired text when there is none.
				if (endDate == null) {
					date = getString(R.string.no_expired);
				} else {
					date = StringUtils.dateLongToString(endDate.getTime());
				}

				bindView(viewHolder, mark + object.getShopName(), object.getTitle(),
						getString(R.string.expired_date) + date, isExpired);
			} else if ("GROUPON".equals(item.infoType)) {
				if (category == TAB_ALL) {
					mark = getString(R.string.website_prefix1, getString(R.string.groupon));
				}
				GrouponDetails object = (GrouponDetails) item.detailObject;
				// The date overload runs first and sets the expired icon, then the title, content
				// and date line are overwritten. The title gets the mark, the content gets the
				// groupon title, and the date line gets either the expired label or the time left
				// until the end date from StringUtils.howLongToEnd.
				bindView(viewHolder, object.getShop().getName(),object.getDetail(), object.getStarDate(),
						object.getEndDate());

				isExpired = System.currentTimeMillis() > object.getEndDate().getTime();
				viewHolder.tvTitle.setText(mark + object.getShop().getName());
				viewHolder.tvContent.setText(object.getTitle());
				String timeLeft;
				if (isExpired) {
					timeLeft = getString(R.string.expired);
				} else {
					timeLeft = StringUtils.howLongToEnd(getString(R.string.time_left_day),
							getString(R.string.time_left_hour_minute), getString(R.string.more_than),
							System.currentTimeMillis(), object.getEndDate().getTime());
				}
				viewHolder.tvDate.setText(timeLeft);
			}
		}

		/**
		 * 第三行显示有效期：无结束时间时显示不过期，无开始时间时显示截止日期，否则显示起止时间
		 * 
		 * @param viewHolder
		 * @param title
		 * @param content
		 * @param startData
		 * @param endData
		 */
		private void bindView(ViewHolder viewHolder, String title, String content, Date startData, Date endData) {
			viewHolder.tvTitle.setText(title);
			viewHolder.tvContent.setText(content);
			String date;
			boolean isExpired = false;
			// With no end date, the date line reads as not expiring and the icon stays hidden.
			// Past the end date, both branches show the expired label instead of a date.
			// Otherwise, a missing start date gives the end date alone, and a start date gives a
			// range joined by period_to.
			if (endData == null){
				viewHolder.tvDate.setText(getString(R.string.time)
						+ getString(R.string.no_expired));
			}else{
				if (startData == null) {
					isExpired = (System.currentTimeMillis() > endData.getTime());
					if(isExpired){
						date = getString(R.string.expired);
					}else{
						date = StringUtils.dateLongToString(endData.getTime());
					}
					viewHolder.tvDate.setText(getString(R.string.enddate) + getString(R.string.colon) + date);
				} else {
					isExpired = (System.currentTimeMillis() > endData.getTime());
					if(isExpired){
						date = getString(R.string.expired);
					}else{
						date = StringUtils.dateStartToEnd(startData.getTime(), endData.getTime(), getString(R.string.period_to));
					}
					viewHolder.tvDate.setText(getString(R.string.time) + date);
				}
			}
			viewHolder.ivExpired.setVisibility(isExpired?View.VISIBLE:View.GONE);
		}

		/**
		 * Uses the caller's text as the third line and the caller's flag for the expired icon.
		 */
		private void bindView(ViewHolder viewHolder, String title, String content, String textLine3,boolean isExpired) {
			viewHolder.tvTitle.setText(title);
			viewHolder.tvContent.setText(content);
			viewHolder.tvDate.setText(textLine3);
			viewHolder.ivExpired.setVisibility(isExpired?View.VISIBLE:View.GONE);
		}

		/**
		 * Holds the row views for one recycled item view; cbDel is the edit-mode selection
		 * control.
		 */
		class ViewHolder {
			ImageView ivExpired;
			TextView tvTitle; // 行1
			TextView tvContent; // 行2
			TextView tvDate; // 行3
			CheckBox cbDel; // 复选框
		}
	}

	/**
	 * Created in onCreate, it runs messages on the main thread's looper, so reloads posted from
	 * dialogs and from the receiver run there. If the activity has already been collected,
	 * FAVORITE_LIST_CHANGED is ignored.
	 */
	private static class FavoriteHandler extends Handler {
		WeakReference<FavoriteActivity> wrActivity = null;

		FavoriteHandler(FavoriteActivity activity) {
			wrActivity = new WeakReference<FavoriteActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FavoriteActivity activity = wrActivity.get();

			switch (msg.what) {
			case FAVORITE_LIST_CHANGED:
				if (activity != null) {
					activity.loadFavoriteList();
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * The list chosen at click time is captured, and cancelFavority runs only from the dialog's
	 * confirm click.
	 */
	private void showCancelConfirm(final List<FavorityModel> delList) {
		DialogUtils.showCommonDialog(this, getString(R.string.del_favority_confirm), new View.OnClickListener() {
			public void onClick(View arg0) {
				cancelFavority(delList);
			}
		}, null);
	}
	/**
	 * Maps the current tab to the comma-joined infoType names passed to deleteFavorityExpired; on
	 * TAB_ALL it passes null. After confirmation, a toast reports the deleted row count, or that
	 * no row was expired, and the lists reload in both cases.
	 */
	private void showDelExpired(){
		String infoType = null;
		switch (currentTab) {
		case TAB_ALL:
			break;
		case TAB_SALES:
			infoType = "PROMOTION_P,PROMOTION_B,PROMOTION_M";
			break;
		case TAB_COUPON:
			infoType = "COUPON";
			break;
		case TAB_GROUPON:
			infoType = "GROUPON";
			break;
		case TAB_INTEREST:
			infoType = "INTEREST_P,INTEREST_S,INTEREST_A";
			break;
		}
		final String internalInfoType = infoType;
		DialogUtils.showCommonDialog(this, getString(R.string.del_expired_favority_confirm), new View.OnClickListener() {
			public void onClick(View arg0) {
				int rowsDelete = KKouDatabase.getInstance(FavoriteActivity.this).deleteFavorityExpired(internalInfoType);
				if(rowsDelete>0){
					Toast.makeText(FavoriteActivity.this, FavoriteActivity.this.getString(R.string.favority_expired_delete_tip, rowsDelete), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(FavoriteActivity.this, R.string.no_favority_expired, Toast.LENGTH_LONG).show();
				}
				mFavoriteHandler.sendEmptyMessage(FAVORITE_LIST_CHANGED);
			}
		}, null);
	}

	// 执行删除操作
	private void cancelFavority(List<FavorityModel> list) {
		// The reload is posted rather than run directly, so it happens after the current click
		// handling returns.
		KKouDatabase.getInstance(this).deleteFavority(list);
		mFavoriteHandler.sendEmptyMessage(FAVORITE_LIST_CHANGED);
	}

	/**
	 * Unregisters the receiver added in registerBroadcast before the activity is destroyed.
	 */
	protected void onDestroy() {
		unregisterReceiver(favoriteChangedReceiver);
		super.onDestroy();
	}
}
