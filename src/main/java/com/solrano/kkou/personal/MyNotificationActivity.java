/*
 * Shows the user's locally stored subscription notifications in a filterable list, with an edit
 * mode for selecting, marking read and deleting entries, and a drill-down into one brand's grouped
 * notifications. Every reload goes through NotificationHandler: loadNotificationList queries
 * KKouDatabase into notificationList, and the adapter's setDataList filters that by infoType into
 * its own dataList. Database writes send the notification_list_updated broadcast, which this
 * activity also receives, so the list reloads after each change. State is shared through flags
 * that the adapter reads on every bind: isEditMode, isSubBrandList and infoType.
 */
package com.solrano.kkou.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.interest.ActivityInterestDetailActivity;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.model.SubscribeNotificationLocal;
import com.solrano.kkou.plazasales.BrandActivityDetailActivity;
import com.solrano.kkou.plazasales.PromotionDetailActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyNotificationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private NotificationAdapter mAdapter;
	private LinearLayout composeBarLayout;
	/**
	 * Edit-mode actions in the compose bar, which replaces the subscription manager entry while
	 * edit mode is on.
	 */
	private View btnChooseAll, btnMarkRead,btnChooseExpired, btnDelete;
	private TextView headRight;
	private TextView btnSource;
	/**
	 * Current filter code passed to the adapter; null means no filter, TYPE_UNREAD keeps unread
	 * entries, and any other value must equal an item's info type.
	 */
	private String infoType = null;
	public static final String TYPE_UNREAD = "UNREAD";
	private View.OnClickListener filterSourceListener;
	/**
	 * When true, rows show a selection checkbox instead of the arrow and the compose bar is
	 * visible.
	 */
	private boolean isEditMode = false;
	/**
	 * True while the list shows only the notifications of the brand in brandId instead of the main
	 * list.
	 */
	public boolean isSubBrandList = false;
	private RelativeLayout sourceLayout = null;
	private String brandId = "";
	private boolean isNotificationListChanged = false;

	/**
	 * Full unfiltered query result; changing the filter re-filters this list without going back to
	 * the database.
	 */
	private List<SubscribeNotificationLocal> notificationList;
	/**
	 * Static handler that every reload request is posted through; recreated in each onCreate.
	 */
	private static NotificationHandler mNofiHandler;
	private static final int NOTI_NOTIFICATION_CHANGED = 0;
	private static final int REQUEST_CODE_TO_LOGIN = 1;

	/**
	 * The list and the handler are created before initUI and loadNotificationList because both use
	 * them, and the receiver is registered last so that no broadcast arrives before the adapter
	 * exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notification_layout);

		notificationList = new ArrayList<SubscribeNotificationLocal>();
		mNofiHandler = new NotificationHandler(this);
		initUI();
		loadNotificationList();
		registerBroadcast();
	}

	@Override
	protected void onResume() {
		// Without a login the app switches to another screen with the home_mode extra; with one, a
		// reload is queued if the changed flag is set.
		if (!isLogin()) {
			Bundle extras = new Bundle();
			extras.putBoolean("com.solrano.kkou.home_mode", true);
			getKKApplication().getScreenManager().switchToScreen(
					10, extras);
		} else if (isNotificationListChanged) {
			mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
		}

		super.onResume();
	}

	/**
	 * Reacts to every notification_list_updated broadcast, including those this activity sends
	 * after its own database writes, by queueing a reload.
	 */
	private BroadcastReceiver notiChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.notification_list_updated".equals(action)) {
				mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
			}
		};
	};

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.notification_list_updated");
		registerReceiver(notiChangedReceiver, intentFilter);
	}

	/**
	 * Back first leaves edit mode, then the brand sub-list, then the open source filter panel, and
	 * only then navigates away, through the ScreenManager parent if there is one.
	 */
	@Override
	public void onBackPressed() {
		View filterLayout = findViewById(R.id.filter_layout);
		if (isEditMode) {
			setEditMode(false);
		} else if (isSubBrandList) {
			backMainNotificationList();
		} else if (filterLayout.getVisibility() == View.VISIBLE) {
			closeSourceChooser();
		} else if (getParent() instanceof ScreenManager) {
			getKKApplication().getScreenManager().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	private void initUI() {
		setupTitleBar();
		initFilterToolbar();

		listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new NotificationAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		initComposeBar();
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.title))
				.setText(R.string.my_order_notification);
		headRight = (TextView) findViewById(R.id.title_right);
		headRight.setText(R.string.edit);
		headRight.setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	/**
	 * In sub-list mode with an empty brandId nothing is queried, so the list ends up empty and the
	 * no-records view is shown.
	 */
	private void loadNotificationList() {
		notificationList.clear();
		List<SubscribeNotificationLocal> list = null;
		if (!isSubBrandList) {
			list = KKouDatabase.getInstance(this).queryLocalNotification();
		} else {
			if (!TextUtils.isEmpty(brandId)) {
				list = KKouDatabase.getInstance(this)
						.querySubBrandListInNotification(brandId);
			}
		}

		if (list != null && list.size() > 0) {
			notificationList.addAll(list);
		}
		// Passes the shared notificationList; the adapter copies matching items into its own list,
		// so the two lists are never the same object.
		mAdapter.setDataList(notificationList, infoType);
	}

	/**
	 * Toggles only when the adapter has rows, so edit mode cannot be entered on an empty list; any
	 * open filter panel is closed first.
	 */
	private void changeEditMode() {
		if (mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
			isEditMode = !isEditMode;
			if (!isSubBrandList) {
				headRight
						.setText(isEditMode ? R.string.finish : R.string.edit);
			} else {
				headRight.setText(!isEditMode ? R.string.edit : R.string.finish);
			}
			closeSourceChooser();
			showComposeBar(isEditMode);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets edit mode without the non-empty check; the adapter uses it to force edit mode off when
	 * a filter leaves nothing to show.
	 */
	private void setEditMode(boolean state) {
		isEditMode = state;
		if (isSubBrandList) {
			headRight.setText(!isEditMode ? R.string.edit : R.string.finish);
		} else {
			headRight.setText(!isEditMode ? R.string.edit : R.string.finish);
		}
		showComposeBar(isEditMode);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * brandId and the flag are set before the reload message is posted, so the queued
	 * loadNotificationList queries this brand's list.
	 */
	private void gotoSubBrandList(String brandId) {
		isSubBrandList = true;
		this.brandId = brandId;
		mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
		sourceLayout.setVisibility(View.GONE);
		findViewById(R.id.title_back).setBackgroundResource(
				R.drawable.button_title_left);
	}

	/**
	 * Edit mode is left before the switch so that the selection bar does not stay open over the
	 * main list.
	 */
	private void backMainNotificationList() {
		if (isEditMode) {
			changeEditMode();
		}
		isSubBrandList = false;
		mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
		sourceLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setBackgroundResource(
				R.drawable.side_button_switch);
	}

	private void initComposeBar() {
		sourceLayout = (RelativeLayout) findViewById(R.id.source_layout);
		findViewById(R.id.subscription_mgr).setOnClickListener(this);
		composeBarLayout = (LinearLayout) findViewById(R.id.compose_bar);
		btnChooseAll = findViewById(R.id.btn_choose_all);
		btnMarkRead = findViewById(R.id.btn_mark_read);
		btnChooseExpired = findViewById(R.id.btn_choose_expired);
		btnDelete = findViewById(R.id.btn_delete);

		btnChooseAll.setOnClickListener(this);
		btnChooseExpired.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnMarkRead.setOnClickListener(this);
	}

	/**
	 * Visibility is changed only when the state actually differs, and the compose bar and the
	 * subscription manager button are always swapped together.
	 */
	private void showComposeBar(boolean composeBar) {
		if (composeBar) {
			if (composeBarLayout.getVisibility() != View.VISIBLE) {
				composeBarLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.subscription_mgr).setVisibility(View.GONE);
			}
		} else if (composeBarLayout.getVisibility() == View.VISIBLE) {
			composeBarLayout.setVisibility(View.GONE);
			findViewById(R.id.subscription_mgr).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds FILTER_COUNT evenly weighted triangle markers, builds one menu item per
	 * subscription_source entry with its array index as id, and gets the click handler that opens
	 * the menu from LayoutUtils.
	 */
	private void initFilterToolbar() {
		final LinearLayout triangleLayout = (LinearLayout) findViewById(R.id.arrow_container);
		for (int i = 0; i < FILTER_COUNT; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.filter_top_triangle);
			triangleLayout.addView(iv);
		}
		btnSource = (TextView) findViewById(R.id.tv_source);
		View.OnClickListener filterListener = new View.OnClickListener() {
			// Opening the filter leaves edit mode and shows only the first triangle marker, then
			// hands the click to the LayoutUtils handler.
			public void onClick(View v) {
				if (filterSourceListener != null) {
					if (isEditMode) {
						changeEditMode(); // 关闭管理状态
					}
					for (int i = 0; i < triangleLayout.getChildCount(); i++) {
						triangleLayout.getChildAt(i).setVisibility(
								i == 0 ? View.VISIBLE : View.INVISIBLE);
					}
					filterSourceListener.onClick(v);
				}
			}
		};
		btnSource.setOnClickListener(filterListener);

		String[] orderArray = getResources().getStringArray(
				R.array.subscription_source);
		FilterItem[] menuOne = new FilterItem[orderArray.length];
		for (int i = 0; i < orderArray.length; i++) {
			menuOne[i] = new FilterItem();
			menuOne[i].setName(orderArray[i]).setId(i);
		}
		FilterAdapter.FilterSelectedListener orderSelectedListener = new FilterAdapter.FilterSelectedListener() {
			@Override
			public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
				// Item ids are array indexes, so id 0 clears the filter and ids 1 to 4 pick a
				// code; any other id keeps the previous infoType but still re-filters.
				int selectedId = Integer.parseInt(menuOne.getId());
				switch (selectedId) {
				case 0:
					infoType = null;
					break;
				case 1:
					infoType = "PROMOTION_P";
					break;
				case 2:
					infoType = "PROMOTION_B";
					break;
				case 3:
					infoType = "INTEREST_A";
					break;
				case 4:
					infoType = TYPE_UNREAD;
					break;
				default:
					break;
				}

				btnSource.setText(menuOne.getName());
				// Re-filters the cached notificationList without querying the database again.
				mAdapter.setDataList(notificationList, infoType);
			}
		};

		filterSourceListener = LayoutUtils.getFilterClickEvent(this, btnSource,
				orderSelectedListener, menuOne, null);
	}

	/**
	 * Also turns the source label's arrow back to pointing down when the panel is hidden.
	 */
	private void closeSourceChooser() {
		View filterLayout = findViewById(R.id.filter_layout);
		if (filterLayout.getVisibility() == View.VISIBLE) {
			filterLayout.setVisibility(View.GONE);
			Drawable drawableRight = getResources().getDrawable(
					R.drawable.arrow_down);
			btnSource.setCompoundDrawablesWithIntrinsicBounds(null, null,
					drawableRight, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In the brand sub-list the title button goes back to the main list; otherwise it toggles
		// the sliding menu of a ScreenManager parent or acts as back.
		case R.id.title_back:
			if (isSubBrandList) {
				backMainNotificationList();
			} else if (getParent() instanceof ScreenManager) {
				((ScreenManager) getParent()).toggleSlidingMenu();
			} else {
				onBackPressed();
			}
			break;
		case R.id.title_right:
			changeEditMode();
			break;
		case R.id.btn_mark_read:
			List<SubscribeNotificationLocal> list = mAdapter.getChoosedList();
			if (list != null && list.size() > 0) {
				// The background task reads the selection again from the adapter, so it marks
				// whatever is selected when it runs.
				showProgress();
				new DBOperation().execute();
			} else {
				Toast.makeText(this, getString(R.string.choose_item_tip),
						Toast.LENGTH_SHORT).show();
			}
			break;

		// Selects every row, or clears them all when every row is already selected.
		case R.id.btn_choose_all:
			mAdapter.chooseAll();
			break;

		case R.id.btn_choose_expired:
		    // Expired entries are deleted in the database, not chosen in the list, after the user
		    // confirms.
		    showDelExpiredConfirm();
		    break;

		case R.id.btn_delete:
			list = mAdapter.getChoosedList();
			if (list != null && list.size() > 0) {
				showCancelConfirm(mAdapter.getChoosedList());
			} else {
				Toast.makeText(this, getString(R.string.choose_item_tip),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.subscription_mgr:
			startActivity(new Intent(this, MySubscriptionActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Opening an item marks it read in the database first, which broadcasts and reloads the list,
	 * then starts the detail screen for its type; types other than the three handled ones do
	 * nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SubscribeNotificationLocal item = (SubscribeNotificationLocal) mAdapter
				.getItem(position);
		String type = item.getInfoType();
		Intent intent = new Intent();
		if ("INTEREST_A".equals(type)) {
			intent.setClass(this, ActivityInterestDetailActivity.class);
			if (!TextUtils.isEmpty(item.getInfoId())) {
				intent.putExtra("com.solrano.kkou.activity_id",
						item.getInfoId());
			}
			if (!item.isRead()) {
				setNotificationReaded(item, true);
			}
			startActivity(intent);
		} else if ("PROMOTION_B".equals(type)) {
            // A brand entry that groups more than one notification opens the brand sub-list
            // instead of a detail screen, and is not marked read here.
            if (item.getAllCount() > 1) {
                gotoSubBrandList(item.getBrandId());
            } else {
                if (!item.isRead()) {
                    setNotificationReaded(item, true);
                }
                intent.setClass(this, BrandActivityDetailActivity.class);
                intent.putExtra("com.solrano.kkou.brand_detail_id", String.valueOf(item.getInfoId()));
                startActivity(intent);
            }
		} else if ("PROMOTION_P".equals(type)) {
			intent.setClass(this, PromotionDetailActivity.class);
			// infoId must hold a decimal long here, because Long.parseLong throws on empty or
			// non-numeric text.
			intent.putExtra("com.solrano.kkou.plaza_activity_id",
					Long.parseLong(item.getInfoId()));
			if (!item.isRead()) {
				setNotificationReaded(item, true);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A successful result reloads the list; any other result switches to screen 0.
		case REQUEST_CODE_TO_LOGIN:
			if (RESULT_OK == resultCode) {
				mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
			} else {
				getKKApplication().getScreenManager().switchToScreen(0);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the filtered rows, and a parallel listChoosedIndex array that stores 1 for selected
	 * and 0 for unselected rows by position.
	 */
	private class NotificationAdapter extends BaseAdapter {
		private List<SubscribeNotificationLocal> dataList;
		private LayoutInflater mInflater;
		private int[] listChoosedIndex;

		public NotificationAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			dataList = new ArrayList<SubscribeNotificationLocal>();
		}

		/**
		 * Also writes the chosen filter into the activity's infoType field, so a later delete of
		 * expired entries uses the same filter.
		 */
		public void setDataList(List<SubscribeNotificationLocal> list,
				String type) {
			if (dataList != null) {
				dataList.clear();
				infoType = type;
				if (list == null) {
					this.notifyDataSetChanged();
					listView.setVisibility(View.GONE);
					findViewById(R.id.no_records_layout).setVisibility(
							View.VISIBLE);
					setEditMode(false);
				} else {
					// add item as different as type
					if(!TextUtils.isEmpty(infoType)) {
						for (SubscribeNotificationLocal item : list) {
							if(TYPE_UNREAD.equals(infoType)) {
								if ("PROMOTION_B".equals(item.getInfoType())) {
									if (isSubBrandList) {
									    dataList.add(item);
									} else if ((item.getAllCount() <= 1 && !item.isRead()) || 
									        (item.getAllCount() > 1 && (item.getAllCount() - item.getReadedCount() > 0))) {
										dataList.add(item);
									}
								} else {
									if (!item.isRead()) {
										dataList.add(item);
									}
								}
							} else { // by order type
								if (infoType.equals(item.getInfoType())) {
									dataList.add(item);
								}
							}
						}
					} else {
						dataList.addAll(list);
					}
					if (dataList != null && dataList.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						findViewById(R.id.no_records_layout).setVisibility(
								View.GONE);
					} else {
						// An empty result forces edit mode off, because there is nothing left to
						// select.
						setEditMode(false);
						listView.setVisibility(View.GONE);
						findViewById(R.id.no_records_layout).setVisibility(
								View.VISIBLE);
					}

					// The selection array is rebuilt at the new size, so every reload or filter
					// change clears the current selection.
					listChoosedIndex = new int[dataList.size()];
					this.notifyDataSetChanged();
				}
			}
		}

		public List<SubscribeNotificationLocal> getDataList() {
			return this.dataList;
		}

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end; bindView then leaves the row unchanged.
			return dataList != null && position < dataList.size() ? dataList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Toggles a row between 0 and 1; positions outside the array are ignored.
		 */
		private void setChoosed(int position) {
			if (listChoosedIndex != null && position < listChoosedIndex.length) {
				listChoosedIndex[position] = (listChoosedIndex[position] == 1 ? 0
						: 1);
			}
		}

		/**
		 * One 0 anywhere makes the next step select everything; only when every entry is 1 does it
		 * clear them all, so 1,0,1 becomes 1,1,1 and 1,1 becomes 0,0. An empty array stays empty.
		 */
		public void chooseAll() {
			if (listChoosedIndex != null) {
				int isChooseAll = 1;
				for (int i = 0; i < listChoosedIndex.length; i++) {
					if (listChoosedIndex[i] == 0) {
						isChooseAll = 1;
						break;
					} else {
						isChooseAll = 0;
					}
				}
				for (int i = 0; i < listChoosedIndex.length; i++) {
					listChoosedIndex[i] = isChooseAll;
				}
				this.notifyDataSetChanged();
			}
		}

		/**
		 * Walks the selection array and also checks against dataList's size, so a stale array
		 * longer than the data cannot read past it.
		 */
		public List<SubscribeNotificationLocal> getChoosedList() {
			List<SubscribeNotificationLocal> choosedList = new ArrayList<SubscribeNotificationLocal>();
			if (dataList != null && listChoosedIndex != null) {
				int type = 0;
				for (int i = 0; i < listChoosedIndex.length; i++) {
					type = listChoosedIndex[i];
					if (i < dataList.size() && type == 1) {
						choosedList.add(dataList.get(i));
					}
				}
			}
			return choosedList;
		}

		private boolean isChoosed(int position) {
			return listChoosedIndex != null
					&& position < listChoosedIndex.length ? listChoosedIndex[position] == 1
					: false;
		}

		/**
		 * Rows are inflated once and reused through a ViewHolder stored in the view tag; the
		 * checkbox's state and position tag are refreshed on every bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.notification_list_item, null);
				holder.cbDel = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				holder.ivRead = (ImageView) convertView
						.findViewById(R.id.icon_read);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder.ivExpired = (ImageView) convertView
						.findViewById(R.id.icon_expired);
				holder.ivLogo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.ivArrow = (ImageView) convertView
						.findViewById(R.id.icon_arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SubscribeNotificationLocal item = (SubscribeNotificationLocal) getItem(position);
			bindView(holder, item, position);

			holder.ivArrow.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
			holder.cbDel.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
			holder.cbDel.setChecked(isChoosed(position));
			holder.cbDel.setTag(position);
			// The listener reads the position from the tag, not from the captured argument, so a
			// reused checkbox toggles the row it currently shows.
			holder.cbDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					setChoosed(position);
				}
			});

			return convertView;
		}

		class ViewHolder {
			CheckBox cbDel;
			ImageView ivRead;
			TextView tvTitle;
			TextView tvContent;
			TextView tvDate;
			ImageView ivExpired;
			ImageView ivLogo;
			ImageView ivArrow;
		}
		
		/**
		 * Picks the title, subtitle and date range by info type, then sets the date line, the read
		 * dot, the expiry marker and the logo.
		 */
		private void bindView(ViewHolder holder, SubscribeNotificationLocal item, int position) {
			if (item != null) {
				String filterStr = "", content = "";
				long startDate = 0, endDate = 0;
				boolean isRead = item.isRead();
				final int allCount = item.getAllCount();
				final int unReadedCount = allCount - item.getReadedCount();
				String brandCountTips = "";
				String url = item.getImgUrl();
				
			    if ("INTEREST_A".equals(item.getInfoType())) {
                    filterStr = item.getOwnerCardGroupShow();
                    content = item.getTitle();
                    startDate = item.getStartDate();
                    // An end date of 0 becomes -1 for this type, so the row shows the no-expiry
                    // text instead of hiding the date.
                    endDate = item.getEndDate() == 0 ? -1 : item.getEndDate();
                } else if ("PROMOTION_P".equals(item.getInfoType())) {
                    filterStr = item.getPlazaName();
                    content = item.getTitle();
                    startDate = item.getStartDate();
                    endDate = item.getEndDate() == 0 ? -1 : item.getEndDate();
                } else if ("PROMOTION_B"
                        .equals(item.getInfoType())) {
                    if (isSubBrandList) {
                        filterStr = item.getTitle();
                        content = !TextUtils.isEmpty(item.getPlace()) ? (getString(R.string.activity_address) + getString(R.string.colon)) + item.getPlace() : "";
                        startDate = item.getStartDate();
                        endDate = item.getEndDate();
                    } else {
                        filterStr = item.getBrandName();
                        if (allCount == 1) {
                            startDate = item.getStartDate();
                            endDate = item.getEndDate();
                            content = item.getTitle();
                        } else {
                            startDate = -1;
                            endDate = -1;
                            content = filterStr;
                            filterStr = "";
                            brandCountTips = getString(R.string.brand_unread_tips, allCount, unReadedCount);
                        }
                    }
                }

				holder.tvTitle.setText(content);
				holder.tvContent.setText(filterStr);
				holder.tvDate.setVisibility(View.VISIBLE);
                // In the date field, -1 shows the no-expiry text and 0 hides the field; a start
                // date of 0 or less shows only the end date, otherwise the full range.
                if (TextUtils.isEmpty(brandCountTips)) {
                    if (endDate == -1) {
                        holder.tvDate.setText(R.string.no_expired);
                    } else if (endDate == 0) {
                        holder.tvDate.setVisibility(View.GONE);
                    } else {
                        String dateStr;
                        if (startDate <= 0) { // show end date only
                            dateStr = StringUtils.dateLongToString(endDate);
                            holder.tvDate.setText((getString(R.string.date_suffix) + getString(R.string.colon)) + dateStr);
                        } else { // show start date to end date
                            dateStr = StringUtils.dateStartToEnd(startDate, endDate);
                            holder.tvDate.setText(dateStr);
                        }
                    }
                    holder.ivRead.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
                } else {
                    holder.tvDate.setText(brandCountTips);
                    // For a grouped brand the unread dot follows the count of unread items in the
                    // group, not the item's own read flag.
                    holder.ivRead.setVisibility(unReadedCount > 0 ? View.VISIBLE : View.INVISIBLE);
                }
				
				boolean isExpired;
				// Only a real end date can expire, and the row counts as expired once the current
				// time is past it.
				if(endDate != -1 && endDate != 0){
					isExpired = System.currentTimeMillis() > endDate ? true : false;
				} else {
					isExpired = false;
				}
				holder.ivExpired.setVisibility(isExpired ? View.VISIBLE : View.GONE);
                holder.tvDate.setTextColor(getResources().getColor(isExpired ? R.color.c9 : R.color.c3));
				
                holder.ivLogo.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(url)) {
                	holder.ivLogo.setImageResource(R.drawable.loading_300);
                	holder.ivLogo.setVisibility(View.VISIBLE);

                    // The tag combines the URL with the position, and the callback looks the view
                    // up by this tag in the list, so a row reused for another item does not get
                    // the late image.
                    final String imageTag = url + position;
                    holder.ivLogo.setTag(imageTag);

                    ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
                        public void imageLoaded(Bitmap imgBitmap, String imageUrl) {
                            final ImageView img = (ImageView) listView.findViewWithTag(imageTag);
                            if (img != null && imgBitmap != null && !imgBitmap.isRecycled()) {
                                img.setVisibility(View.VISIBLE);
                                img.setImageBitmap(imgBitmap);
                            }
                        }
                    };

                    // A cached bitmap returned straight away is shown at once; otherwise the
                    // placeholder stays until the callback fires.
                    Bitmap cacheBitmap = ImageAsyncDownloader.getInstance().loadBitmap(
                    		MyNotificationActivity.this, url, imageCallback, 160, 140);
                    if (cacheBitmap != null) {
                        holder.ivLogo.setVisibility(View.VISIBLE);
                        holder.ivLogo.setImageBitmap(cacheBitmap);
                    } else {
                    	holder.ivLogo.setImageResource(R.drawable.loading_300);
                    }
                } else {
                	// The tag is cleared so that an earlier image request for a reused row cannot
                	// match it any more.
                	holder.ivLogo.setTag(null);
                	holder.ivLogo.setVisibility(View.GONE);
                }
			}
		}
	}

	/**
	 * Marks the selected rows read off the main thread, then broadcasts the update on the main
	 * thread, and the receiver reloads the list.
	 */
	private class DBOperation extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			List<SubscribeNotificationLocal> list = mAdapter.getChoosedList();
			if (list != null && list.size() > 0) {
				for (SubscribeNotificationLocal item : list) {
					KKouDatabase.getInstance(MyNotificationActivity.this)
							.setNotificationReaded(item, true);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideProgress();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.notification_list_updated");
			sendBroadcast(intent);
			super.onPostExecute(result);
		}

	}

	/**
	 * Writes on the calling thread, then broadcasts so that this screen and any other receivers
	 * reload.
	 */
	private void setNotificationReaded(SubscribeNotificationLocal info,
			boolean isRead) {
		KKouDatabase.getInstance(this).setNotificationReaded(info, isRead);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.notification_list_updated");
		sendBroadcast(intent);
	}

	/**
	 * The second argument is true only on the main list; the change is reloaded by the direct
	 * message and again when the broadcast comes back.
	 */
	private void deleteNotification(List<SubscribeNotificationLocal> noti) {
		KKouDatabase.getInstance(this).deleteSubscribeNofication(noti,
				!isSubBrandList);
		mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.notification_list_updated");
		sendBroadcast(intent);
	}

	private void showCancelConfirm(final List<SubscribeNotificationLocal> noti) {
		DialogUtils.showCommonDialog(this,
				getString(R.string.del_notification_confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteNotification(noti);
					}
				}, null);
	}

	/**
	 * Deletes the expired entries that match the current filter after confirmation, reports the
	 * number of deleted rows or that none were found, and reloads.
	 */
	private void showDelExpiredConfirm() {
	    DialogUtils.showCommonDialog(this,
	            getString(R.string.del_expired_notification_confirm),
	            new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    int rows = KKouDatabase.getInstance(
	                            MyNotificationActivity.this)
	                            .deleteSubscribeNoficationExpired(infoType);
	                    if (rows < 1) {
	                        Toast.makeText(MyNotificationActivity.this, R.string.no_favority_expired, Toast.LENGTH_LONG).show();
	                    } else {
	                        Toast.makeText(MyNotificationActivity.this, getString(R.string.favority_expired_delete_tip, rows), Toast.LENGTH_LONG).show();
	                    }

	                    mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
	                }
	            }, null);
	}

	/**
	 * Keeps only a weak reference, so a message handled after the activity has been collected does
	 * nothing; reloads run on the thread that created the handler.
	 */
	private static class NotificationHandler extends Handler {
		WeakReference<MyNotificationActivity> wrActivity = null;

		NotificationHandler(MyNotificationActivity activity) {
			wrActivity = new WeakReference<MyNotificationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyNotificationActivity activity = wrActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case NOTI_NOTIFICATION_CHANGED:
					activity.loadNotificationList();
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	@Override
    protected void onDestroy() {
        unregisterReceiver(notiChangedReceiver);
        super.onDestroy();
    }
    
    /**
     * Number of triangle markers added under the filter toolbar; only the first one is made
     * visible when the source filter is opened.
     */
    private final int FILTER_COUNT = 3;
}
