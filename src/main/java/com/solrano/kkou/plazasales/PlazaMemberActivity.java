/*
 * Shows a branch plaza's member channel as three pager tabs: member services, promotions and
 * exclusive offers. Each tab's data is fetched lazily: when the pager instantiates a page, the
 * matching load method sends its HTTP command once. onSuccess and onError then route the response
 * by its id, store the data in a field that the adapter reads, and switch between the list and its
 * no-records layout. The exclusive tab also builds a row of category chips from the response, and
 * tapping a chip re-filters that tab's adapter. The tab labels, title bar and pager are kept in
 * step through onClick and the page change listener.
 */
package com.solrano.kkou.plazasales;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.FacetItem;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaMemberPreferential;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaMemberPreferentialResult;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaMemberService;
import cn.synevel.smartphonegw.dto.promotion.plaza.PreferentialContent;
import cn.synevel.smartphonegw.dto.promotion.plaza.SubPlazaPromotion;

import com.torvavia.mvc.app.comand.PlazaMemberActivityCommand;
import com.torvavia.mvc.app.comand.PlazaMemberExclusiveCommand;
import com.torvavia.mvc.app.comand.PlazaMemberServiceCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.R;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.SpannableUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会员通道页
 */
@SuppressWarnings("deprecation")
public class PlazaMemberActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Request ids passed into each command's constructor; onSuccess and onError switch on
	 * response.getId() against these values to tell which tab a response belongs to.
	 */
	protected static final int HTTP_REQUEST_SERVICE = 200;
	protected static final int HTTP_REQUEST_ACTIVITY = 300;
	protected static final int HTTP_REQUEST_EXCLUSIVE = 400;
	private int offset = 0;
	private int bmpW;
	private TextView labelService;
	private TextView labelActivity;
	private TextView labelExclusive;
	private MemberServiceAdapter memberServiceAdapter;
	private MemberActivityAdapter memberActivityAdapter;
	private MemberExclusiveAdapter memberExclusiveAdapter;
	
	private TextView tvHeadBack;
	private TextView tvHeadTitle;
	private TextView tvHeadRight;
	private ListView serviceList;
	private ListView activityList;
	private ListView exclusiveList;
	private LayoutInflater mInflater;
	private View page1, page2, page3;
	private ViewPager viewPager;
	/**
	 * Plaza id read from the launching intent, or -1 when the extra is absent; every command is
	 * built with it.
	 */
	private long branchPlazaId;
	
	private ArrayList<String> mPage1DataList;
	private ArrayList<String> mPage2DataList;
	private ArrayList<String> mPage3DataList;
	
	private ArrayList<PlazaMemberService> mServiceData;
	private ArrayList<SubPlazaPromotion> mActivityData;
	private PlazaMemberPreferentialResult mExclusiveData;
	/**
	 * A non-null command marks its request as already sent, which is how each load method fires at
	 * most once per activity instance; neither response handler clears these fields.
	 */
	private HttpGetCommand mServiceCommand;
	private HttpGetCommand mActivityCommand;
	private HttpGetCommand mExclusiveCommand;
	private LinearLayout mScrollerContainer;
	/**
	 * Text of the chosen category chip, compared against each chip's tag; an empty value is
	 * replaced by the "all" string before comparing.
	 */
	private String selectedText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.plaza_member_channel);
		this.mInflater = LayoutInflater.from(this);
		this.branchPlazaId = this.getIntent().getLongExtra("com.solrano.kkou.map_branch_plaza_list", -1);
		
		this.mPage1DataList = new ArrayList<String>();
		this.mPage2DataList = new ArrayList<String>();
		this.mPage3DataList = new ArrayList<String>();
		for (int i = 0; i < 10; i++){
			this.mPage1DataList.add(String.valueOf(i));
			this.mPage2DataList.add(String.valueOf(i));
			this.mPage3DataList.add(String.valueOf(i));
		}
		
		// initTextView assigns the page views, lists and adapters that the pager adapter and the
		// response handlers read, so it runs before the pager is set up.
		this.setupTitleBar();
		this.initTextView();
		this.initViewPager();
		
		checkToShowGuide();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void setupTitleBar() {
		tvHeadBack = (TextView) this.findViewById(R.id.title_back);
		tvHeadBack.setOnClickListener(this);
		tvHeadTitle = (TextView) this.findViewById(R.id.title);
		tvHeadTitle.setText(R.string.member_channel);
		tvHeadRight = (TextView) this.findViewById(R.id.title_right);
		tvHeadRight.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) this.findViewById(R.id.viewpager);
		viewPager.setAdapter(new MyViewPagerAdapter());
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 初始化标签
	 */
	private void initTextView() {
		page1 = findViewById(R.id.page1);
		page2 = findViewById(R.id.page2);
		page3 = findViewById(R.id.page3);

		serviceList = (ListView) findViewById(R.id.service_list);
		activityList = (ListView) findViewById(R.id.activity_list);
		exclusiveList = (ListView) findViewById(R.id.exclusive_list);
		labelService = (TextView) findViewById(R.id.tv_label_service);
		labelActivity = (TextView) findViewById(R.id.tv_label_activity);
		labelExclusive = (TextView) findViewById(R.id.tv_label_exclusive);
		labelService.setOnClickListener(this);
		labelActivity.setOnClickListener(this);
		labelExclusive.setOnClickListener(this);
		
		this.memberActivityAdapter = new MemberActivityAdapter();
		this.memberServiceAdapter = new MemberServiceAdapter();
		this.memberExclusiveAdapter = new MemberExclusiveAdapter();
		
		this.serviceList.setAdapter(memberServiceAdapter);
		this.activityList.setAdapter(memberActivityAdapter);
		this.exclusiveList.setAdapter(memberExclusiveAdapter);
		
		this.mScrollerContainer = (LinearLayout)findViewById(R.id.category_container);
	}
	
	/**
	 * 加载会员特权数据
	 */
	private void loadService(){
		// Guarded by the command field, so instantiating the same page again (for example after
		// swiping away and back) does not send a second request.
		if(this.mServiceCommand == null){
			this.mServiceCommand = new PlazaMemberServiceCommand(this.branchPlazaId, HTTP_REQUEST_SERVICE);
			this.httpRequest(this.mServiceCommand, new Request());
		}
	}
	
	/**
	 * 加载促销活动数据
	 */
	private void loadActivity(){
		if(this.mActivityCommand == null){
			this.mActivityCommand = new PlazaMemberActivityCommand(this.branchPlazaId, HTTP_REQUEST_ACTIVITY);
			this.httpRequest(this.mActivityCommand, new Request());
		}
	}
	
	/**
	 * 加载专属优惠数据
	 */
	private void loadExclusive(){
		if(this.mExclusiveCommand == null){
			this.mExclusiveCommand = new PlazaMemberExclusiveCommand(this.branchPlazaId, HTTP_REQUEST_EXCLUSIVE);
			this.httpRequest(this.mExclusiveCommand, new Request());
		}
	}
	
	/**
	 * 更新专属优惠中的分类选项
	 * @param categoryList
	 */
	private void updateExclusiveCategoryView(List<FacetItem> categoryList){
		// A null or empty category list leaves any existing chips in place and builds nothing.
		if(categoryList != null && categoryList.size() > 0){
			this.mScrollerContainer.removeAllViews();
			
			// One listener is shared by every chip: it takes the tapped chip's text, maps the
			// "all" text to a null category (no filtering), re-filters the full preferential list
			// from mExclusiveData and re-highlights the chips. mExclusiveData is already set by
			// onSuccess before this method runs.
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					String catName = ((TextView)v).getText().toString();
					selectedText = catName;
					memberExclusiveAdapter.setDataList(mExclusiveData.getPreferentials(), getString(R.string.all).equals(catName) ? null : catName);
					updateScrollTextStatus();
				}
			};
			
			// Passing null makes the first chip the "all" option; the facet chips follow it in
			// list order.
			View view = this.makeScrollTextItem(null, clickListener);
			this.mScrollerContainer.addView(view);
			
			for(FacetItem item : categoryList){
				String facetName = item.getFacetName();
				view = this.makeScrollTextItem(facetName, clickListener);
				this.mScrollerContainer.addView(view);
			}
			
			// Highlights the chip matching selectedText, which is "all" on the first build.
			this.updateScrollTextStatus();
		}
	}
	
	/**
	 * 制作分类项的View 
	 * @param text
	 * @return
	 */
	private View makeScrollTextItem(String text, OnClickListener clickListener){
		TextView textView = new TextView(this);
		// Each chip's tag equals its visible text, so updateScrollTextStatus can match tags
		// against selectedText; an empty facet name therefore becomes a second "all" chip.
		if(TextUtils.isEmpty(text)){
			textView.setText(R.string.all);
			textView.setTag(getString(R.string.all));
		}else{
			textView.setText(text);
			textView.setTag(text);
		}
		textView.setClickable(true);
		int paddingTop = this.getResources().getDimensionPixelSize(R.dimen.member_exlusive_category_padding);
		// Horizontal padding is half the vertical: with a 20 px dimension the chip gets 10 px left
		// and right and 20 px top and bottom.
		textView.setPadding(paddingTop/2, paddingTop, paddingTop/2, paddingTop);
		textView.setOnClickListener(clickListener);
		return textView;
	}
	
	/**
	 * 更新分类项的状态 
	 */
	private void updateScrollTextStatus(){
		// Defaulting to the "all" string makes the "all" chip the highlighted one when nothing has
		// been picked yet.
		if(TextUtils.isEmpty(this.selectedText)){
			this.selectedText = getString(R.string.all);
		}
		for(int i=0; i< this.mScrollerContainer.getChildCount(); i++){
			View view = this.mScrollerContainer.getChildAt(i);
			boolean flag = false;
			// Only String tags are compared, so a child without a String tag is always drawn
			// unselected: white background and grey text, against a light grey rgb(242,242,242)
			// background and blue text for the match.
			if(view.getTag() != null && view.getTag() instanceof String){
				flag = view.getTag().equals(this.selectedText);
			}
			view.setBackgroundColor(flag ? Color.rgb(242, 242, 242) : Color.WHITE);
			((TextView)view).setTextAppearance(this, flag ? R.style.text_mid_blue : R.style.text_mid_grey);
			
		}
	}

	@Override
	public void onError(Response response) {
		// On failure no new data is stored; each tab's list stays visible only if data from an
		// earlier success is present, otherwise its no-records layout is shown. For the exclusive
		// tab, a result whose preferential list is null counts as empty.
		this.hideProgress();
		if (response != null) {
			switch (response.getId()) {
				case HTTP_REQUEST_SERVICE:
					boolean flag = this.mServiceData == null || this.mServiceData.size() < 1;
					this.findViewById(R.id.no_records_layout_service).setVisibility(flag ? View.VISIBLE : View.GONE);
					this.serviceList.setVisibility(!flag ? View.VISIBLE : View.GONE);
					break;
				case HTTP_REQUEST_ACTIVITY:
					flag = this.mActivityData == null || this.mActivityData.size() < 1;
					this.findViewById(R.id.no_records_layout_activity).setVisibility(flag ? View.VISIBLE : View.GONE);
					this.activityList.setVisibility(!flag ? View.VISIBLE : View.GONE);
					break;
				case HTTP_REQUEST_EXCLUSIVE:
					flag = this.mExclusiveData == null || this.mExclusiveData.getPreferentials() == null || this.mExclusiveData.getPreferentials().size() < 1;
					this.findViewById(R.id.no_records_layout_exclusive).setVisibility(flag ? View.VISIBLE : View.GONE);
					this.findViewById(R.id.exclusive_layout).setVisibility(!flag ? View.VISIBLE : View.GONE);
					break;
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Response response) {
		this.hideProgress();
		if (response != null) {
			switch (response.getId()) {
				case HTTP_REQUEST_SERVICE:
					// Unchecked cast: the payload type depends on which command produced the
					// response, as chosen by the id.
					this.mServiceData = (ArrayList<PlazaMemberService>) response.getData();
					this.memberServiceAdapter.notifyDataSetChanged();
					boolean flag = this.mServiceData == null || this.mServiceData.size() < 1;
					this.findViewById(R.id.no_records_layout_service).setVisibility(flag ? View.VISIBLE : View.GONE);
					this.serviceList.setVisibility(!flag ? View.VISIBLE : View.GONE);
					break;
				case HTTP_REQUEST_ACTIVITY:
					this.mActivityData = (ArrayList<SubPlazaPromotion>) response.getData();
					this.memberActivityAdapter.notifyDataSetChanged();
					flag = this.mActivityData == null || this.mActivityData.size() < 1;
					this.findViewById(R.id.no_records_layout_activity).setVisibility(flag ? View.VISIBLE : View.GONE);
					this.activityList.setVisibility(!flag ? View.VISIBLE : View.GONE);
					break;
				case HTTP_REQUEST_EXCLUSIVE:
					this.mExclusiveData = (PlazaMemberPreferentialResult) response.getData();
					// The adapter is filled with the unfiltered list first, then the chips are
					// built; a null result gives an empty adapter and no chips.
					this.memberExclusiveAdapter.setDataList(this.mExclusiveData != null ? this.mExclusiveData.getPreferentials() : null);
					this.updateExclusiveCategoryView(this.mExclusiveData != null ? this.mExclusiveData.getBrandCategorys() : null);
					// Emptiness is judged on the full preferential list, not on the adapter's
					// filtered contents.
					flag = this.mExclusiveData == null || this.mExclusiveData.getPreferentials() == null || this.mExclusiveData.getPreferentials().size() < 1;
					this.findViewById(R.id.no_records_layout_exclusive).setVisibility(flag ? View.VISIBLE : View.GONE);
					this.findViewById(R.id.exclusive_layout).setVisibility(!flag ? View.VISIBLE : View.GONE);
					break;
			}
		}
	}
	
	/**
	 * 会员通道主页ViewPager适配器
	 * 
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		/**
		 * The three pages are views found in the activity layout rather than created here, so
		 * nothing is removed from the container.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			// Position 0 is services, 1 is promotions, and any other position is exclusive offers.
			// Instantiating a page is what triggers its first load, and ViewPager also
			// instantiates neighbouring pages ahead of time, so a neighbour's data can load before
			// its tab is shown.
			switch (position) {
			case 0:
				PlazaMemberActivity.this.loadService();
				view = page1;
				break;
			case 1:
				PlazaMemberActivity.this.loadActivity();
				view = page2;
				break;
			default:
				PlazaMemberActivity.this.loadExclusive();
				view = page3;
				break;
			}

			return view;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are identified by reference, since instantiateItem returns the page view
			// itself as the key.
			return arg0 == arg1;
		}
	}

	/**
	 * 头标滑动监听器
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Only the label whose index matches the selected page gets the focused style; the
			// other two get the unfocused one.
			int focused = R.style.plaza_member_label_focused;
			int unfocused = R.style.plaza_member_label_unfocused;
			labelService.setTextAppearance(PlazaMemberActivity.this, index == 0 ? focused : unfocused);
			labelActivity.setTextAppearance(PlazaMemberActivity.this, index == 1 ? focused : unfocused);
			labelExclusive.setTextAppearance(PlazaMemberActivity.this, index == 2 ? focused : unfocused);
			
			// Index 0 shows page1 and hides page3, index 1 shows both, and index 2 hides page1 and
			// shows page3; page2 is never toggled here.
			page1.setVisibility(index != 2 ? View.VISIBLE : View.GONE);
			page3.setVisibility(index != 0 ? View.VISIBLE : View.GONE);			
		}
	}
	
	@Override
	public void onClick(View v) {
		// Label taps only move the pager; the label restyling then happens in onPageSelected.
		switch (v.getId()) {
			case R.id.title_back:
				this.onBackPressed();
				break;
			case R.id.tv_label_service:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_label_activity:
				viewPager.setCurrentItem(1);
				break;
			case R.id.tv_label_exclusive:
				viewPager.setCurrentItem(2);
				break;
		}
	}
	
	/**
	 * 延迟显示引导页
	 */
	private void checkToShowGuide() {

		// The Handler is created on the main thread in onCreate, so the runnable runs there after
		// a 300 ms delay, once the layout containing the service label has been inflated.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showGuidePage(PlazaMemberActivity.this, 6,
						R.id.tv_label_service);
			}
		}, 300);
	}
	
	/**
	 * Hides the view for null or empty text; otherwise shows it with the label prefixed, e.g.
	 * label "Address: " and text "2F" give "Address: 2F".
	 */
	private void setText(TextView textView, String text, String label){
		if(TextUtils.isEmpty(text)){
			textView.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
			textView.setText(label + text);
		}
	}
	
	/**
	 * 会员专属优惠的适配器
	 *
	 */
	private class MemberExclusiveAdapter extends BaseAdapter{
		
		/**
		 * Holds the adapter's own list, rebuilt on every setDataList call from the caller's list,
		 * so filtering never changes the source data.
		 */
		private List<PlazaMemberPreferential> mDataList;
		
		public MemberExclusiveAdapter(){
			this.mDataList = new ArrayList<PlazaMemberPreferential>();
		}
		
		public void setDataList(List<PlazaMemberPreferential> dataList) {
			this.setDataList(dataList, null);
		}
		
		/**
		 * With a category set, each floor keeps only the contents whose category names contain the
		 * category as a substring; for example, "Shoes,Bags" matches "Bags". Matching contents are
		 * copied into a new item that keeps only the floor name, and floors with no match are
		 * dropped.
		 */
		public void setDataList(List<PlazaMemberPreferential> dataList, String category) {
			// Clearing before the input check means a null or empty source list leaves the adapter
			// empty rather than stale.
			mDataList.clear();
			if(dataList != null && dataList.size() > 0){
				if(TextUtils.isEmpty(category)){
					mDataList.addAll(dataList);
				}else{
					for(PlazaMemberPreferential item : dataList){
						List<PreferentialContent> contents = item.getPreferentialContents();
						if(contents != null && contents.size() > 0){
							ArrayList<PreferentialContent> tempSubItem = new ArrayList<PreferentialContent>();
							for(PreferentialContent subItem : contents){
								if(!TextUtils.isEmpty(subItem.getCategoryNames()) && subItem.getCategoryNames().contains(category)){
									tempSubItem.add(subItem);
								}
							}
							
							if(tempSubItem.size() > 0){
								PlazaMemberPreferential newOne = new PlazaMemberPreferential();
								newOne.setPreferentialContents(tempSubItem);
								newOne.setFloorName(item.getFloorName());
								mDataList.add(newOne);
							}
						}
					}
				}
			}
			// Notifies even when nothing matched, so the list redraws as empty.
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.mDataList != null ? this.mDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			return this.mDataList != null && position < this.mDataList.size() ? this.mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlazaMemberPreferential itemObject;
			ViewHolder viewHolder;
			
			// Reuses a recycled row only when it carries a ViewHolder tag; otherwise the row is
			// inflated and its views are looked up once.
			if(convertView != null && convertView.getTag() != null){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.plaza_member_exclusive_item, null);
				viewHolder.tvObjectContainer = (TextView) convertView.findViewById(R.id.tv_object_container);
				viewHolder.llBrand = (LinearLayout) convertView.findViewById(R.id.brand_container);
				convertView.setTag(viewHolder);
			}
			
			itemObject = (PlazaMemberPreferential) this.getItem(position);
			viewHolder.tvObjectContainer.setText(itemObject.getFloorName());
			
			// A recycled row still holds the previous floor's brand rows, so they are cleared
			// before the new ones are added.
			viewHolder.llBrand.removeAllViews();
			List<PreferentialContent> subList = itemObject.getPreferentialContents();
			if(subList != null && subList.size() > 0){
				
				for(PreferentialContent item : subList){
					View subBrand = mInflater.inflate(R.layout.plaza_member_exclusive_sub_item, null);
					
					TextView tvBrand = (TextView)subBrand.findViewById(R.id.brand_name);
					TextView tvContent = (TextView)subBrand.findViewById(R.id.content);
					
					// With both names present the brand shows as "Brand\nAlias"; with no brand
					// name only the alias is shown, which may itself be empty.
					String brandName = item.getBrandName();
					if(!TextUtils.isEmpty(brandName)){
						brandName += TextUtils.isEmpty(item.getAnotherName()) ? "" : "\n" + item.getAnotherName();
					}else{
						brandName = item.getAnotherName();
					}
					tvBrand.setText(brandName);
					
					// A null content becomes "", so the span below covers the range 0 to 0 and
					// does not fail.
					String content = item.getPreferentialContent() != null ? item.getPreferentialContent() : "";
					// The figure spannable is built with red as its color, then a NORMAL style
					// span is applied over the whole text, from 0 to the content length.
					SpannableString spanRange = SpannableUtils.getFigureSpannable(content, Color.RED);
					StyleSpan boldStyle = new StyleSpan(Typeface.NORMAL);
					spanRange.setSpan(boldStyle, 0, content.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
					tvContent.setText(spanRange);
					
					viewHolder.llBrand.addView(subBrand);
				}
			}
			
			return convertView;
		}
		
		class ViewHolder{
			TextView tvObjectContainer;
			LinearLayout llBrand;
		}
		
	}
	
	/**
	 * 会员通道适配器
	 *
	 */
	private class MemberServiceAdapter extends BaseAdapter{

		public MemberServiceAdapter(){
		}

		@Override
		public int getCount() {
			// Reads the activity's mServiceData directly, so onSuccess must call
			// notifyDataSetChanged after replacing that field.
			return mServiceData != null ? mServiceData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mServiceData != null && position < mServiceData.size() ? mServiceData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlazaMemberService service;
			ViewHolder viewHolder;
			
			if(convertView != null && convertView.getTag() != null){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.plaza_member_service_item, null);
				viewHolder.cardName = (TextView) convertView.findViewById(R.id.tv_card_name);
				viewHolder.cardImage = (ImageView) convertView.findViewById(R.id.iv_card_image);
				viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.applyCondition = (TextView) convertView.findViewById(R.id.tv_apply);
				convertView.setTag(viewHolder);
			}
			
			service = (PlazaMemberService) this.getItem(position);
			// The card name is shown without a label and is hidden when empty.
			setText(viewHolder.cardName, service.getName(), "");
			downloadImage(viewHolder.cardImage, service.getMobileImgPath());
			String content = service.getServiceContent();
			if(!TextUtils.isEmpty(content)){
				// Each "##" in the service text becomes a line break, e.g. "Free parking##Gift
				// wrap" shows on two lines; "##" contains no regex metacharacters, so replaceAll
				// treats it literally.
				setText(viewHolder.content, content.replaceAll("##","\n"), "");
			}else{
				// Empty content is hidden directly, so a recycled row does not keep the previous
				// card's text.
				viewHolder.content.setVisibility(View.GONE);
			}
			// The apply condition is prefixed with the apply_condition string resource.
			setText(viewHolder.applyCondition, service.getApplyCondition(), getString(R.string.apply_condition));
			
			return convertView;
		}
		
		class ViewHolder{
			TextView cardName;
			ImageView cardImage;
			TextView content;
			TextView applyCondition;
		}
		
	}
	
	/**
	 * 促销活动adapter
	 */
	private class MemberActivityAdapter extends BaseAdapter{
		
		public MemberActivityAdapter(){
		}

		@Override
		public int getCount() {
			// Reads the activity's mActivityData directly, so onSuccess must call
			// notifyDataSetChanged after replacing that field.
			return mActivityData != null ? mActivityData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mActivityData != null && position < mActivityData.size() ? mActivityData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SubPlazaPromotion service;
			ViewHolder viewHolder;
			
			if(convertView != null && convertView.getTag() != null){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.plaza_member_activity_item, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address);
				viewHolder.target = (TextView) convertView.findViewById(R.id.tv_target);
				viewHolder.summary = (TextView) convertView.findViewById(R.id.tv_summary);
				viewHolder.remark = (TextView) convertView.findViewById(R.id.tv_remark);
				convertView.setTag(viewHolder);
			}
			
			service = (SubPlazaPromotion) this.getItem(position);
			
			setText(viewHolder.title, service.getTitle(), "");
			
			// The date line is shown only when both start and end dates exist; they are passed to
			// the formatter as epoch milliseconds.
			Date startDate = service.getStartDate();
			Date endDate = service.getEndDate();
			if(startDate != null && endDate != null){
				String dateString = StringUtils.dateStartToEndShort(startDate.getTime(), endDate.getTime());
				setText(viewHolder.date, dateString, "");
			}else{
				viewHolder.date.setVisibility(View.GONE);
			}
			
			// Address, target and remark carry string-resource prefixes, while title and details
			// are shown bare, and each is hidden when empty.
			setText(viewHolder.address, service.getAddress(), getString(R.string.address));
			setText(viewHolder.target, service.getTarget(), getString(R.string.activity_object1));
			setText(viewHolder.summary, service.getDetails(), "");
			setText(viewHolder.remark, service.getMemo(), getString(R.string.remark));
		
			return convertView;
		}
		
		class ViewHolder{
			TextView title;
			TextView date;
			TextView address;
			TextView target;
			TextView summary;
			TextView remark;
		}
		
	}

}
