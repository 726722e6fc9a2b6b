/*
 * Lets the user browse a drill-down list of plazas, brands or interest organizations, and
 * subscribe to or cancel subscriptions on the entries of its deepest pages. Each level is a
 * ListView that pushList2NewPage builds from OrderData rows. It is pushed onto mListViewStack and
 * the ViewAnimator together, so the stack top is the page on screen; back pops one page until only
 * the first remains, then closes the screen. The first page comes from cached basic data for
 * plazas and interests, or from a brand-category request answered in onSuccess. Successful
 * subscribe and cancel requests update the local mUserSubscribe list and redraw the top page so
 * its ticks follow.
 */
package com.solrano.kkou.personal;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import cn.synevel.smartphonegw.dto.interest.InterestCard;
import cn.synevel.smartphonegw.dto.interest.InterestCardGroup;
import cn.synevel.smartphonegw.dto.interest.InterestOrganization;
import cn.synevel.smartphonegw.dto.interest.InterestOrganizationCategory;
import cn.synevel.smartphonegw.dto.interest.InterestOrganizationOfTelcom;
import cn.synevel.smartphonegw.dto.interest.PlazaMemberCategory;
import cn.synevel.smartphonegw.dto.interest.ProvinceTelcom;
import cn.synevel.smartphonegw.dto.promotion.brand.Brand;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategoryWithBrand;
import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.Plaza;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaCategory;
import cn.synevel.smartphonegw.dto.user.GetUserSubscriptionResponse;
import cn.synevel.smartphonegw.dto.user.UserSubscribe;

import com.torvavia.mvc.app.comand.CancelSubscriptionCommand;
import com.torvavia.mvc.app.comand.GetBrandCategoryCommand;
import com.torvavia.mvc.app.comand.SubscriptionCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.model.SubscriptionBatchPost;
import com.solrano.kkou.model.SubscriptionPostParams;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.DialogUtils.SubscriptionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Rows on pages that are not bottom level reach onItemClick; rows on bottom-level pages and the
 * title buttons go through their own click listeners.
 */
public class SubscriptionActivity1 extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * These values are used for mType and for each PageAdapter's type, and are the values the
	 * subscription_type intent extra is expected to hold; any other value pushes no page and
	 * leaves the title as laid out.
	 */
	public static final int TYPE_PLAZA = 0;

	public static final int TYPE_BRAND = 1;

	public static final int TYPE_INTEREST = 2;

	/**
	 * Request ids; onSuccess and onError match Response.getId() against these to tell the replies
	 * apart.
	 */
	private static final int REQUEST_BRAND_CATEGORY = 1;

	private static final int REQUEST_SUBSCRITPION = 2;

	private static final int REQUEST_SUBSCRITPION_CANCEL = 3;

	private ViewAnimator viewAnimator;

	/**
	 * Holds the pages in the order they were opened, mirroring the ViewAnimator's children;
	 * pushPage and popPage change both together so their indexes line up.
	 */
	private Stack<ListView> mListViewStack;

	private List<BrandCategoryWithBrand> mBranchCategories;

	private List<InterestOrganizationCategory> mInterestOrganizationCategories;

	private List<PlazaCategory> mPlazaCategories;

	/**
	 * Holds the user's subscriptions of this screen's type. A row is ticked when an entry's target
	 * id equals the row id, and the success handlers add or remove entries so the ticks refresh
	 * without a reload.
	 */
	private List<UserSubscribe> mUserSubscribe;

	private int mType;

	/**
	 * Set after any successful subscribe or cancel; leaving the screen then reports RESULT_OK.
	 */
	private boolean isDateChanged = false;

	/**
	 * Holds the subscription id of the cancel request in flight, or null; it blocks a second
	 * cancel and tells onSuccess which entry to drop.
	 */
	private String taskIdInProgress = null;

	/**
	 * Removes the top page from both the stack and the animator; does nothing when no page is
	 * open.
	 */
	public void popPage() {
		if (!mListViewStack.isEmpty()) {
			ListView curTop = mListViewStack.pop();
			viewAnimator.removeView(curTop);
		}
	}

	public void pushPage(ListView lv) {
		// A null ListView or one already on the stack is ignored, so a page is never added twice.
		if (lv != null && !mListViewStack.contains(lv)) {
			mListViewStack.push(lv);
			viewAnimator.addView(lv);
			// The new page is the animator's last child, so showing index count - 1 shows it at
			// once.
			viewAnimator.setDisplayedChild(viewAnimator.getChildCount() - 1);
		}
	}

	/**
	 * True when at most one page is open, or before onCreate has built the stack; back then closes
	 * the screen instead of popping a page.
	 */
	public boolean isTopPage() {
		return mListViewStack == null || mListViewStack.size() <= 1;
	}

	/**
	 * Redraws only the visible page so its ticks match mUserSubscribe. At least one page must be
	 * open, because Stack.peek throws on an empty stack.
	 */
	private void notifyDataSetChangedTop() {
		ListView topList = mListViewStack.peek();
		PageAdapter topAdapter = (PageAdapter) topList.getAdapter();
		topAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscription_layout1);
		// The stack must exist before loadData runs, because its pushes go through pushPage.
		// initUI also runs before loadData so that viewAnimator is set.
		mListViewStack = new Stack<ListView>();
		// Falls back to TYPE_PLAZA when the extra is missing.
		mType = getIntent().getIntExtra("com.solrano.kkou.subscription_type", 0);
		mUserSubscribe = UserSubscribeManager.getInstance().getUserSubscribe(mType);
		initUI();
		loadData();
	}

	/**
	 * Builds the first page. Plazas and interests come synchronously from cached basic data;
	 * brands come only after the GetBrandCategoryCommand reply reaches onSuccess.
	 */
	private void loadData() {
		switch (mType) {
		case TYPE_PLAZA: {
			mPlazaCategories = getKKApplication().getBasicData().getPlazaCategories();
			// With no cached plaza categories, no page is pushed; the screen stays empty and back
			// closes it, since isTopPage holds.
			if (mPlazaCategories != null) {
				pushList2NewPage(TYPE_PLAZA, getPlazaCategoryList(mPlazaCategories), false);
			}
			break;
		}
		case TYPE_BRAND:
			httpRequest(new GetBrandCategoryCommand(REQUEST_BRAND_CATEGORY), new Request());
			break;
		case TYPE_INTEREST:
			if (getKKApplication().getBasicData() != null) {
				mInterestOrganizationCategories = getKKApplication().getBasicData()
						.getInterestOrganizationCategories();
				if (mInterestOrganizationCategories != null && mInterestOrganizationCategories.size() > 0) {
					for (InterestOrganizationCategory item : mInterestOrganizationCategories) {
						// Only categories whose code is BANK are shown here. Their organizations
						// form a bottom-level page, so tapping one subscribes directly.
						if ("BANK".equals(item.getCode())) {
							pushList2NewPage(TYPE_INTEREST, getIOList(item.getInterestOrganizations()), true);
						}
					}
				}
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right:
			// The finish button ignores the page stack and closes the screen from any depth,
			// without the slide-out transition that back uses.
			if (isDateChanged) {
				setResult(Activity.RESULT_OK);
			}
			super.onBackPressed();
			break;
		}
	}

	private void initUI() {
		setupTitleBar();
		viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
	}

	private void setupTitleBar() {
		updateTitle();
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_right)).setText(R.string.finish);
		findViewById(R.id.title_right).setOnClickListener(this);
	}

	private void updateTitle() {
		// -1 marks an unknown type and keeps the title text from the layout.
		int titleRes = -1;
		switch (mType) {
		case TYPE_PLAZA:
			titleRes = R.string.plaza_subscribe_title;
			break;
		case TYPE_BRAND:
			titleRes = R.string.brand_subscribe_title;
			break;
		case TYPE_INTEREST:
			titleRes = R.string.interest_subscribe_title;
			break;
		}
		if (titleRes != -1) {
			((TextView) findViewById(R.id.title)).setText(titleRes);
		}
	}

	private void goPreviousPage() {
		int viewCount = viewAnimator.getChildCount();
		// Shows the page below before popping, so the animator switches to a child that remains
		// before the top one is removed. Example: with three pages open, the child count is 3, so
		// child 1 is shown and then the third page is removed.
		if (!isTopPage()) {
			viewAnimator.setDisplayedChild(viewCount - 2);
			popPage();
		} else {
			if (isDateChanged) {
				setResult(Activity.RESULT_OK);
			}
			super.onBackPressed();
			// The slide-out animation plays only when back closes the screen, not when it pops a
			// page.
			overridePendingTransition(R.anim.fade, R.anim.slide_out_to_bottom);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's type and the row's tag, checked with instanceof, decide which page opens
		// next; a child list that is empty opens nothing.
		if (mListViewStack != null && mListViewStack.peek() != null) {
			ListView currentPageList = mListViewStack.peek();
			PageAdapter currentAdapter = (PageAdapter) currentPageList.getAdapter();
			if (currentAdapter != null) {
				int type = currentAdapter.type;
				switch (type) {
				case TYPE_PLAZA:// type: 0
					OrderData orderData = (OrderData) currentAdapter.getItem(position);
					Object object = orderData.getTag();
					if (object instanceof PlazaCategory) {
						PlazaCategory category = (PlazaCategory) object;
						if (category != null && category.getPlazas() != null && category.getPlazas().size() > 0) {
							pushList2NewPage(type, getPlazaList(category.getPlazas()), false);
						}
					} else if (object instanceof Plaza) {
						Plaza plaza = (Plaza) object;
						if (plaza != null && plaza.getBranchPlazas() != null && plaza.getBranchPlazas().size() > 0) {
							// a plaza with a single branch is subscribed to directly
							if (plaza.getBranchPlazas().size() == 1) {
								// The target is the branch's id, not the plaza's, matching the
								// tick that getView draws for such plazas.
								BranchPlaza item = plaza.getBranchPlazas().get(0);
								boolean isSubscribed = isSubscribed(String.valueOf(item.getId()));
								if (isSubscribed) {
									showCancelDialog(String.valueOf(item.getId()));
								} else {
									final SubscriptionPostParams params = new SubscriptionPostParams();
									params.setCityId(getKKApplication().getCurrentCityId());
									// Default of 3 months; showDurationChoice overwrites it with
									// the value the user picks before the request goes out.
									params.setDuration(3);
									params.setSubscribeType("PROMOTION_P");
									params.setPlazaId(String.valueOf(item.getId()));
									showDurationChoice(params, item.getName());
								}
							} else {
								// A plaza with several branches opens a bottom-level page of its
								// branches, each subscribed to separately.
								pushList2NewPage(type, getBranchPlazaList(plaza.getBranchPlazas()), true);
							}
						}
					}
					break;
				case TYPE_BRAND:
					orderData = (OrderData) currentAdapter.getItem(position);
					object = orderData.getTag();
					if (object instanceof BrandCategoryWithBrand) {
						BrandCategoryWithBrand category = (BrandCategoryWithBrand) object;
						if (category != null && category.getBrands() != null && category.getBrands().size() > 0) {
							pushList2NewPage(type, getBrandList(category.getBrands()), true);
						}
					}
					break;
				case TYPE_INTEREST:
					orderData = (OrderData) currentAdapter.getItem(position);
					object = orderData.getTag();
					if (object instanceof InterestOrganizationCategory) {
						InterestOrganizationCategory category = (InterestOrganizationCategory) object;
						// TELCOM passes through two more levels, telecom organizations and then
						// provinces, before reaching cards. PLAZAUNION, and any other category
						// that has organizations, opens a bottom-level page of organizations.
						if ("TELCOM".equals(category.getCode())) {
							pushList2NewPage(type, getIOTelcomList(category.getInterestOrganizationOfTelcoms()),
									false);
						} else if ("PLAZAUNION".equals(category.getCode())) {
							pushList2NewPage(type, getIOList(category.getInterestOrganizations()), true);
						} else if (category != null && category.getInterestOrganizations() != null
								&& category.getInterestOrganizations().size() > 0) {
							pushList2NewPage(type, getIOList(category.getInterestOrganizations()), true);
						}
					} else if (object instanceof InterestOrganization) {
						InterestOrganization io = (InterestOrganization) object;
						if (io != null && io.getInterestCardGroupList() != null
								&& io.getInterestCardGroupList().size() > 0) {
							// An organization with card groups opens a group page; otherwise its
							// cards form a bottom-level page. With neither, nothing opens.
							pushList2NewPage(type, getICardGroupList(io.getInterestCardGroupList()), false);
						} else if (io.getInterestCardList() != null && io.getInterestCardList().size() > 0) {
							pushList2NewPage(type, getICardList(io.getInterestCardList()), true);
						}
					} else if (object instanceof PlazaMemberCategory) {
						PlazaMemberCategory category = (PlazaMemberCategory) object;
						if (category != null && category.getInterestOrganizations() != null
								&& category.getInterestOrganizations().size() > 0) {
							pushList2NewPage(type, getIOList(category.getInterestOrganizations()), false);
						}
					} else if (object instanceof InterestCardGroup) {
						InterestCardGroup cardGroup = (InterestCardGroup) object;
						if (cardGroup != null && cardGroup.getInterestCard() != null
								&& cardGroup.getInterestCard().size() > 0) {
							pushList2NewPage(type, getICardList(cardGroup.getInterestCard()), true);
						}
					} else if (object instanceof InterestOrganizationOfTelcom) {
						InterestOrganizationOfTelcom cardGroup = (InterestOrganizationOfTelcom) object;
						if (cardGroup != null && cardGroup.getProvinceTelcoms() != null
								&& cardGroup.getProvinceTelcoms().size() > 0) {
							pushList2NewPage(type, getProvinceTelcomList(cardGroup.getProvinceTelcoms()), false);
						}
					} else if (object instanceof ProvinceTelcom) {
						ProvinceTelcom proviceTelcom = (ProvinceTelcom) object;
						if (proviceTelcom != null && proviceTelcom.getInterestCards() != null
								&& proviceTelcom.getInterestCards().size() > 0) {
							pushList2NewPage(type, getICardList(proviceTelcom.getInterestCards()), true);
						}
					}
					break;
				}
			}
		}
	}

	private void pushList2NewPage(int type, List<OrderData> list, boolean isBottomLevel) {
		// A page is built and shown only for a non-empty list, so an empty result leaves the
		// current page in place.
		if (list != null && list.size() > 0) {
			ListView newPageList = new ListView(this);
			newPageList.setCacheColorHint(getResources().getColor(R.color.background_default));
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			newPageList.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
			newPageList.setLayoutParams(params);
			// isBottomLevel makes the rows subscription targets, drawn with ticks instead of
			// arrows.
			PageAdapter newPageAdapter = new PageAdapter(type, isBottomLevel);
			newPageList.setAdapter(newPageAdapter);
			newPageAdapter.setDateList(list);
			newPageList.setOnItemClickListener(this);
			pushPage(newPageList);
		}
	}

	private void subscription(SubscriptionPostParams params) {
		// Wraps a single parameter set in a batch post. The reply is read as a
		// GetUserSubscriptionResponse and merged into mUserSubscribe in onSuccess.
		final SubscriptionBatchPost postParams = new SubscriptionBatchPost();
		postParams.addPostParam(params);
		httpRequest(new SubscriptionCommand(REQUEST_SUBSCRITPION), new Request("Subscription", postParams));
	}

	private void cancelSubscription(String subscribeId) {
		// Only one cancel runs at a time: further requests are dropped until onSuccess or onError
		// clears taskIdInProgress.
		if (TextUtils.isEmpty(taskIdInProgress)) {
			final Request request = new Request();
			httpRequest(new CancelSubscriptionCommand(subscribeId, REQUEST_SUBSCRITPION_CANCEL), request);
			taskIdInProgress = subscribeId;
		}

	}

	@Override
	public void onBackPressed() {
		goPreviousPage();
	}

	@Override
	public void onError(Response response) {
		if (response != null) {
			switch (response.getId()) {
			case REQUEST_BRAND_CATEGORY:
				toast(this, getString(R.string.timeout_retry), Toast.LENGTH_SHORT);
				// Without brand categories there is no first page, so the screen closes.
				finish();
				break;
			case REQUEST_SUBSCRITPION:
				toast(this, getString(R.string.subscription_fail), Toast.LENGTH_SHORT);
				taskIdInProgress = null;
				break;
			case REQUEST_SUBSCRITPION_CANCEL:
				taskIdInProgress = null;
				break;
			}
		}
		// The local handling runs before super.onError here, while onSuccess calls its super
		// first.
		super.onError(response);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		if (response != null) {
			switch (response.getId()) {
			case REQUEST_BRAND_CATEGORY:
				if (response.getData() != null) {
					// The reply to GetBrandCategoryCommand is cast straight to the category list
					// and becomes the first page.
					mBranchCategories = (List<BrandCategoryWithBrand>) response.getData();
					pushList2NewPage(TYPE_BRAND, getBrandCategoryList(mBranchCategories), false);
				}
				break;
			case REQUEST_SUBSCRITPION:
				toast(this, getString(R.string.subscription_success), Toast.LENGTH_SHORT);

				isDateChanged = true;
				// Only the list that matches this screen's type is merged; an unknown mType leaves
				// newAddList null, and nothing is added.
				GetUserSubscriptionResponse mResponse = (GetUserSubscriptionResponse) response.getData();
				List<UserSubscribe> newAddList = null;
				if (mType == TYPE_PLAZA) {
					newAddList = mResponse.getPlazaSubscriptions();
				} else if (mType == TYPE_BRAND) {
					newAddList = mResponse.getBrandSubscriptions();
				} else if (mType == TYPE_INTEREST) {
					newAddList = mResponse.getInterestSubscriptions();
				}
				pushNewAddedTargetId(newAddList);
				notifyDataSetChangedTop();
				break;
			case REQUEST_SUBSCRITPION_CANCEL:
				toast(this, getString(R.string.cancel_subscription_success), Toast.LENGTH_SHORT);
				// This runs before taskIdInProgress is cleared, because that field holds the
				// subscription id to remove.
				popNewCancelledTargetId(taskIdInProgress);
				notifyDataSetChangedTop();
				isDateChanged = true;
				taskIdInProgress = null;
				break;

			}

		}
	}

	// appends each new subscription whose id is not yet in the list
	private void pushNewAddedTargetId(List<UserSubscribe> newAddList) {
		if (newAddList != null) {
			if (mUserSubscribe == null) {
				mUserSubscribe = new ArrayList<UserSubscribe>();
			}
			// An empty list takes the new entries as they are.
			if (mUserSubscribe.size() == 0) {
				mUserSubscribe.addAll(newAddList);
			} else {
				// Each new entry's id is compared with every existing id. The entry is appended
				// only when the inner scan reaches the last index without hitting the break.
				// Example: with two existing entries and neither matching, i = 0 mismatches, then
				// at i = 1 the index equals size - 1 and the entry is added.
				for (int m = 0; m < newAddList.size(); m++) {
					UserSubscribe newOne = newAddList.get(m);
					for (int i = 0; i < mUserSubscribe.size(); i++) {
						if (newOne.getId() != mUserSubscribe.get(i).getId()) {
							if (i >= mUserSubscribe.size() - 1) {
								mUserSubscribe.add(newOne);
							}
						} else {
							break;
						}
					}
				}
			}
		}
	}

	private void popNewCancelledTargetId(String newCancelId) {
		// Matches on the subscription id, the UserSubscribe id that cancelSubscription stored, not
		// on the target id. Only the first match is removed; a null or empty id does nothing.
		if (newCancelId != null && !TextUtils.isEmpty(newCancelId) && mUserSubscribe != null) {
			for (int i = 0; i < mUserSubscribe.size(); i++) {
				if (newCancelId.equals(String.valueOf(mUserSubscribe.get(i).getId()))) {
					mUserSubscribe.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Each builder below wraps DTOs as OrderData rows. The row id is the DTO's id as a string, the
	 * label is its name, and the DTO itself becomes the tag so onItemClick can tell the level by
	 * instanceof.
	 */
	private static List<OrderData> getPlazaCategoryList(List<PlazaCategory> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		PlazaCategory category;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			category = list.get(i);
			item = new OrderData();
			item.setId(String.valueOf(category.getId())).setString(category.getName());
			item.setTag(category);
			dataList.add(item);
		}
		return dataList;
	}

	private static List<OrderData> getPlazaList(List<Plaza> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		Plaza item;
		OrderData data;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			data = new OrderData();
			data.setId(String.valueOf(item.getId())).setString(item.getName());
			data.setTag(item);
			dataList.add(data);
		}
		return dataList;
	}

	private static List<OrderData> getBranchPlazaList(List<BranchPlaza> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		BranchPlaza item;
		OrderData data;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			data = new OrderData();
			data.setId(String.valueOf(item.getId())).setString(item.getName());
			data.setTag(item);
			dataList.add(data);
		}
		return dataList;
	}

	public static List<OrderData> getBrandCategoryList(List<BrandCategoryWithBrand> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		BrandCategoryWithBrand category;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			category = list.get(i);
			item = new OrderData();
			item.setId(String.valueOf(category.getId())).setString(category.getName());
			item.setTag(category);
			dataList.add(item);
		}
		return dataList;
	}

	private static List<OrderData> getBrandList(List<Brand> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		Brand category;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			category = list.get(i);
			item = new OrderData();
			item.setId(String.valueOf(category.getId())).setString(category.getName());
			item.setTag(category);
			dataList.add(item);
		}
		return dataList;
	}

	public static List<OrderData> getIOCategoryList(List<InterestOrganizationCategory> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		InterestOrganizationCategory category;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			category = list.get(i);
			item = new OrderData();
			item.setId(String.valueOf(category.getId())).setString(category.getName());
			item.setTag(category);
			dataList.add(item);
		}
		return dataList;
	}

	private static List<OrderData> getIOList(List<InterestOrganization> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		InterestOrganization io;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			io = list.get(i);
			item = new OrderData();
			item.setId(String.valueOf(io.getId())).setString(io.getName());
			item.setTag(io);
			dataList.add(item);
		}
		return dataList;
	}

	private static List<OrderData> getIOTelcomList(List<InterestOrganizationOfTelcom> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		InterestOrganizationOfTelcom iot;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			iot = list.get(i);
			item = new OrderData();
			item.setId(String.valueOf(iot.getId())).setString(iot.getName());
			item.setTag(iot);
			dataList.add(item);
		}
		return dataList;
	}

	private static List<OrderData> getProvinceTelcomList(List<ProvinceTelcom> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		ProvinceTelcom pt;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			pt = list.get(i);
			item = new OrderData();
			// Rows here carry the interest organization id, not a province id, with the
			// sub-organization name as the label.
			item.setId(String.valueOf(pt.getInterestOrganizationId())).setString(pt.getSubOrginazationName());
			item.setTag(pt);
			dataList.add(item);
		}
		return dataList;
	}

	private static List<OrderData> getICardGroupList(List<InterestCardGroup> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		InterestCardGroup io;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			io = list.get(i);
			item = new OrderData();
			// Card groups are labelled with their group name rather than a name field.
			item.setId(String.valueOf(io.getId())).setString(io.getGroupName());
			item.setTag(io);
			dataList.add(item);
		}
		return dataList;
	}

	private static List<OrderData> getICardList(List<InterestCard> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		InterestCard io;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			io = list.get(i);
			item = new OrderData();
			item.setId(String.valueOf(io.getId())).setString(io.getName());
			item.setTag(io);
			dataList.add(item);
		}
		return dataList;
	}

	private static List<OrderData> getPlazaMemberCategoryList(List<PlazaMemberCategory> list) {
		List<OrderData> dataList = new ArrayList<OrderData>();
		PlazaMemberCategory category;
		OrderData item;
		for (int i = 0; i < list.size(); i++) {
			category = list.get(i);
			item = new OrderData();
			item.setId(String.valueOf(category.getId())).setString(category.getName());
			item.setTag(category);
			dataList.add(item);
		}
		return dataList;
	}

	/**
	 * Compares target ids, so callers pass the id of the subscribed item (branch, brand,
	 * organization or card), never a subscription id. Returns false for a null or empty list.
	 */
	private boolean isSubscribed(String targetOrgId) {
		if (mUserSubscribe != null && mUserSubscribe.size() > 0) {
			for (UserSubscribe item : mUserSubscribe) {
				if (String.valueOf(item.getTargetId()).equals(targetOrgId)) {
					return true;
				}
			}
		}
		return false;
	}

	private void showDurationChoice(final SubscriptionPostParams params, String name) {
		String title = this.getString(R.string.subscription_duration_title, name);
		// The listener fires only when the user picks a duration. It changes the params passed in,
		// so each tap builds fresh params.
		DialogUtils.showSubscriptionDuration(this, title, new SubscriptionListener() {
			@Override
			public void onSubscribe(int months) {
				params.setDuration(months);
				subscription(params);
			}
		});
	}

	private void showCancelDialog(String orgId) {
		// Every subscription whose target id equals orgId gets a confirm dialog; entries with a
		// null target id are skipped. Confirming cancels by that entry's subscription id, which
		// popNewCancelledTargetId later uses to find the entry.
		for (int i = 0; i < mUserSubscribe.size(); i++) {
			UserSubscribe item = mUserSubscribe.get(i);
			if (item != null) {
				if (item.getTargetId() != null) {
					long targetId = item.getTargetId();
					if (String.valueOf(targetId).equals(orgId)) {
						final String subscribeId = String.valueOf(mUserSubscribe.get(i).getId());
						DialogUtils.showCommonDialog(SubscriptionActivity1.this,
								getString(R.string.del_subscription_confirm), new Button.OnClickListener() {
									@Override
									public void onClick(View v) {
										cancelSubscription(subscribeId);
									}
								}, null);
					}
				}
			}
		}
	}

	/**
	 * Adapter for one page. type routes taps in onItemClick, and isBottomLevel switches rows
	 * between navigation, shown with an arrow, and subscription, shown with a tick and handled by
	 * a click listener of their own.
	 */
	private class PageAdapter extends BaseAdapter {
		private int type;

		private List<OrderData> dataList;

		private boolean isBottomLevel;

		public PageAdapter(int type, boolean isBottomLevel) {
			super();
			this.type = type;
			dataList = new ArrayList<OrderData>();
			this.isBottomLevel = isBottomLevel;
		}

		/**
		 * Copies the given rows into the adapter's own list, so later changes to the caller's list
		 * don't reach the page; a null or empty list shows an empty page.
		 */
		public void setDateList(List<OrderData> list) {
			dataList.clear();
			if (list != null && list.size() > 0) {
				dataList.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row is reused only if it carries a ViewHolder tag.
			if (convertView != null && convertView.getTag() != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(SubscriptionActivity1.this).inflate(
						R.layout.user_interest_card_item, null);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
				viewHolder.ivHook = (ImageView) convertView.findViewById(R.id.iv_added);
				convertView.setTag(viewHolder);
			}

			final OrderData item = (OrderData) getItem(position);

			viewHolder.tvName.setText(item.getString());
			if (isBottomLevel) {
				convertView.setClickable(true);
				// Read when the row is bound, and captured by the click listener.
				// notifyDataSetChangedTop rebinds the rows after each change, which keeps this
				// value current.
				final boolean isSubscribed = isSubscribed(item.getId());
				viewHolder.ivHook.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);
				viewHolder.ivArrow.setVisibility(View.GONE);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isSubscribed) {
							showCancelDialog(item.getId());
						} else {
							final SubscriptionPostParams params = new SubscriptionPostParams();
							params.setCityId(getKKApplication().getCurrentCityId());
							params.setDuration(3);
							// The page type picks the subscription kind. On bottom-level interest
							// pages, organization rows set the organization id and all other rows
							// set the card id.
							if (type == TYPE_BRAND) {
								params.setSubscribeType("PROMOTION_B");
								params.setBrandId(item.getId());
							} else if (type == TYPE_INTEREST) {
								params.setSubscribeType("INTEREST_A");
								if (item.getTag() instanceof InterestOrganization) {
									params.setInterestOrganizationId(item.getId());
								} else {
									params.setInterestCardId(item.getId());
								}
							} else if (type == TYPE_PLAZA) {
								params.setSubscribeType("PROMOTION_P");
								params.setPlazaId(item.getId());
							}
							showDurationChoice(params, item.getString());
						}
					}
				});

			} else {
				viewHolder.ivHook.setVisibility(View.GONE);
				viewHolder.ivArrow.setVisibility(View.VISIBLE);

				// A plaza with a single branch acts as a subscription target in onItemClick, so
				// its row shows that branch's tick instead of an arrow.
				if (item.getTag() != null && item.getTag() instanceof Plaza) {
					Plaza plaza = (Plaza) item.getTag();
					if (plaza.getBranchPlazas() != null && plaza.getBranchPlazas().size() == 1) {
						viewHolder.ivHook.setVisibility(isSubscribed(String.valueOf(plaza.getBranchPlazas().get(0)
								.getId())) ? View.VISIBLE : View.GONE);
						viewHolder.ivArrow.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvName;

			ImageView ivHook;

			ImageView ivArrow;
		}
	}

}
