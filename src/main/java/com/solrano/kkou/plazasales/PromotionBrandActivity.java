/*
 * Shows the brand promotions of one plaza promotion as category groups, each listing its brands,
 * with a category filter above the list. onCreate reads the promotion id from the intent, builds
 * the title bar, list and filter toolbar, then sends one HTTP request. onSuccess keeps the result,
 * fills the adapter unfiltered and builds the filter menu from the returned categories. Picking a
 * menu entry re-filters the kept result through the adapter. Back closes an open filter panel
 * first and only leaves the screen on a later press.
 */
package com.solrano.kkou.plazasales;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandCategory1;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionCategorizeGroup;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotionsResult;

import com.torvavia.mvc.app.comand.PromotionBrandCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.http.command.HttpGetCommand;
import com.solrano.kkou.R;
import com.solrano.kkou.adapter.FilterAdapter;
import com.solrano.kkou.model.FilterItem;
import com.solrano.kkou.utils.LayoutUtils;
import com.solrano.kkou.utils.SpannableUtils;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromotionBrandActivity extends BaseActivity implements View.OnClickListener{
	
	private LayoutInflater mInflater;
	
	/**
	 * Request id given to the command and matched against response ids in onSuccess and onError to
	 * route the reply.
	 */
	protected static final int HTTP_REQUEST_BRAND_LIST = 200;
	
	/**
	 * Created once, so a non-null command means the request was already sent and loadBrandList
	 * sends nothing more.
	 */
	private HttpGetCommand mBrandListCommand;
	/**
	 * Last successful result; category selection filters from this stored copy rather than
	 * requesting again.
	 */
	private BrandPromotionsResult mResult;
	private TextView tvHeadBack, tvHeadTitle, tvHeadRight;
	private ListView brandListView;
	private BrandListAdapter brandListAdapter;
	
	/**
	 * Null until updateFilterContent builds it, so tapping the category view before data arrives
	 * only resets the panel and arrow.
	 */
	private View.OnClickListener filterCategoryListener;
	/**
	 * Holds the latest non-empty category list; a null or empty list from the server keeps the
	 * previous categories.
	 */
	private List<BrandCategory1> categoryFacet;
	private TextView tvFilterCategory;
	
	
	private long plazaPromotionId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.promotion_brand_list);
		
		this.mInflater = LayoutInflater.from(this);
		
		// Falls back to -1 when the extra is absent, and that value is passed unchanged to the
		// command.
		plazaPromotionId = getIntent().getLongExtra("com.solrano.kkou.promotion_id", -1);
		
		initUI();
		
		// initUI must come first because onSuccess writes into brandListAdapter and
		// tvFilterCategory.
		loadBrandList();
	}
	
	private void initUI(){
		setupTitleBar();
		
		brandListAdapter = new BrandListAdapter();
		brandListView = (ListView) findViewById(R.id.brand_list_view);
		brandListView.setAdapter(brandListAdapter);
		
		initFilterToolbar();
	}
	
	private void setupTitleBar(){
		tvHeadBack = (TextView)findViewById(R.id.title_back);
		tvHeadBack.setOnClickListener(this);
		
		tvHeadTitle = (TextView)findViewById(R.id.title);
		tvHeadTitle.setText(R.string.classic_brand_promotion);
		
		tvHeadRight = (TextView)findViewById(R.id.title_right);
		tvHeadRight.setVisibility(View.INVISIBLE);
	}
	
	private void loadBrandList(){
		if(mBrandListCommand == null){
			mBrandListCommand = new PromotionBrandCommand(plazaPromotionId, HTTP_REQUEST_BRAND_LIST);
			httpRequest(mBrandListCommand, new Request());
		}
	}
	
	private void initFilterToolbar(){
		tvFilterCategory = (TextView) findViewById(R.id.filter_category);
		
		View.OnClickListener filterListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lastFilterSelected starts at -1, so the first tap always hides the filter panel
				// and resets the arrow before the listener runs; later taps on the same view skip
				// this reset.
				if(lastFilterSelected != v.getId()){
					findViewById(R.id.filter_layout).setVisibility(View.GONE);
					
					Drawable drawable = PromotionBrandActivity.this.getResources().getDrawable(R.drawable.arrow_down);
					tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					
					lastFilterSelected = v.getId();
				}
				
				switch(v.getId()){
				case R.id.filter_category:
					if (filterCategoryListener != null) {
						filterCategoryListener.onClick(v);
					}
					break;
				}
			}
		};
		tvFilterCategory.setOnClickListener(filterListener);
		
		
		categoryFacet = new ArrayList<BrandCategory1>();
	}
	
	/**
	 * 根据商品类别更新过滤条件目录
	 */
	private void updateFilterContent(List<BrandCategory1> categories) {
		// Only a non-empty list replaces the facet, keeping old categories when the response has
		// none.
		if (categories != null && categories.size() > 0){
			categoryFacet.clear();
			categoryFacet.addAll(categories);
		}
	
		FilterItem[] menuClassOne;
		// categoryFacet is set in initFilterToolbar and never reassigned, so the array is sized
		// from it; with 3 categories, 3 FilterItems get name and id copied by index, and an empty
		// facet yields an empty menu.
		if (categoryFacet != null)
			menuClassOne = new FilterItem[categoryFacet.size()];
		else menuClassOne = null;
		
		
		if (menuClassOne != null){
			for (int i = 0; i < menuClassOne.length; i++) {
				menuClassOne[i] = new FilterItem();
				menuClassOne[i].setName(categoryFacet.get(i).getName()).setId(categoryFacet.get(i).getId());
			}
			// Each successful load replaces the click handler with one built from the new menu.
			filterCategoryListener = LayoutUtils.getFilterClickEvent(this, tvFilterCategory, categorySelectedListener,
					menuClassOne, null, 0, 0);
		}
	}
	
	private FilterAdapter.FilterSelectedListener categorySelectedListener = new FilterAdapter.FilterSelectedListener() {
		@Override
		public void onFilterSelected(FilterItem menuOne, FilterItem menuTwo) {
			tvFilterCategory.setText(menuOne.getName());
			
			// The chosen name becomes a substring filter: an entry with id "5" and name "Shoes"
			// keeps promotions whose category name contains "Shoes", while a null category shows
			// everything.
			brandListAdapter.setDataList(mResult.getBrandPromotionExts(), "0".equals(menuOne.getId()) ? null : menuOne.getName()); //0代表全部
		}
	};
	

	@Override
	public void onError(Response response) {
		hideProgress();
		
		// Errors only hide the progress indicator; the list keeps whatever it showed before.
		if(response != null)
			switch(response.getId()){
			case HTTP_REQUEST_BRAND_LIST:
				break;
			}
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		
		if (response != null){
			switch(response.getId()){
			case HTTP_REQUEST_BRAND_LIST:
				if(response.getData() != null){
					// Kept so later filter choices can rebuild the list from the full data.
					mResult = (BrandPromotionsResult)response.getData(); 
					brandListAdapter.setDataList(mResult.getBrandPromotionExts());
					
					// Called after the adapter is filled, so the menu reflects the categories of
					// the same result.
					updateFilterContent(mResult.getBrandCategory1s());
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// A visible panel makes back only close it; a second press clears the cache and leaves.
		View filterLayout = findViewById(R.id.filter_layout);
		if(filterLayout.getVisibility() == View.VISIBLE)
			closeFilterLayout();
		else{
			// Clears the LayoutUtils filter cache kept for the category view before the activity
			// finishes.
			LayoutUtils.clearFilterCache(R.id.filter_category);
			
			super.onBackPressed();
		}
	}
	
	private int lastFilterSelected = -1;
	@Override
	public boolean closeFilterLayout(){
		boolean closed = true;
		View filterLayout = findViewById(R.id.filter_layout);
		if(filterLayout.getVisibility() == View.VISIBLE){
			filterLayout.setVisibility(View.GONE);
			
			Drawable drawable = PromotionBrandActivity.this.getResources().getDrawable(R.drawable.arrow_down);
			tvFilterCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			
			closed = false;
		}
		return closed;
	}
	
	private class BrandListAdapter extends BaseAdapter{
		private List<BrandPromotionCategorizeGroup> mDataList;
		
		public BrandListAdapter(){
			mDataList = new ArrayList<BrandPromotionCategorizeGroup>();
		}
		
		public void setDataList(List<BrandPromotionCategorizeGroup> dataList){
			setDataList(dataList, null);
		}
		
		/**
		 * Always clears first, so a null or empty dataList yields an empty list. With a category,
		 * new groups are built holding only matching promotions, groups left with no matches are
		 * dropped, and the caller's groups are not changed.
		 */
		public void setDataList(List<BrandPromotionCategorizeGroup> dataList, String category){
			mDataList.clear();
			
			if(dataList != null && dataList.size() > 0){
				if(TextUtils.isEmpty(category)){
					mDataList.addAll(dataList);
				}else{
					for(BrandPromotionCategorizeGroup item : dataList){
						List<BrandPromotion> contents = item.getBrandPromotions();
						
						if(contents != null && contents.size() > 0){
							ArrayList<BrandPromotion> tempSubItem = new ArrayList<BrandPromotion>();
							
							for(BrandPromotion subItem : contents){
								if(!TextUtils.isEmpty(subItem.getBrandCategory1Name()) && subItem.getBrandCategory1Name().contains(category)){
									tempSubItem.add(subItem);
								}
							}
							if(tempSubItem.size() > 0){
								BrandPromotionCategorizeGroup newItem = new BrandPromotionCategorizeGroup();
								newItem.setCategorizeName(item.getCategorizeName());
								newItem.setBrandPromotions(tempSubItem);
								mDataList.add(newItem);
							}
						}
					}
				}
			}
			
			// Notifies the ListView so rows redraw from the rebuilt list.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDataList != null ? mDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDataList != null && position < mDataList.size()
					? mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled view without a holder tag is not one this adapter made, so a fresh row is
			// inflated.
			if(convertView == null || convertView.getTag() == null){
				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.promotion_brand_list_item, null);
				
				viewHolder.tvObjectContainer = (TextView) convertView.findViewById(R.id.tv_object_container);
				viewHolder.llBrand = (LinearLayout) convertView.findViewById(R.id.brand_container);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			//Item
			BrandPromotionCategorizeGroup itemObject = (BrandPromotionCategorizeGroup) getItem(position);
			
			viewHolder.tvObjectContainer.setText(itemObject.getCategorizeName());
			
			// Recycled rows still hold brand views from their last group, so they are removed
			// before the new group's brands are added.
			viewHolder.llBrand.removeAllViews();
			//brand sub item
			List<BrandPromotion> subList = itemObject.getBrandPromotions();
			if(subList != null && subList.size() > 0){
				for(BrandPromotion item : subList){
					View subBrand = mInflater.inflate(R.layout.plaza_member_exclusive_sub_item, null);
					
					TextView tvBrand = (TextView) subBrand.findViewById(R.id.brand_name);
					TextView tvContent = (TextView) subBrand.findViewById(R.id.content);
					
					//1、品牌名称：品牌名如果为空，则不显示\n，直接显示英文名；
					String brandName = item.getBrandName();
					// Name "X" with another name "Y" gives "X\nY"; an empty name shows only the
					// other name without a line break.
					if(!TextUtils.isEmpty(brandName)){
						brandName += (TextUtils.isEmpty(item.getBrandAnother()) ? "" : "\n" + item.getBrandAnother());
					}else
						brandName = item.getBrandAnother();
					tvBrand.setText(brandName);
					
					//2. 如果开始时间和结束时间都有，才显示时间区间，否则不显示时间的区域；
					String dateString = "";
					Date startDate = item.getStartDate();
					Date endDate = item.getEndDate();
					// The date range is formatted only when both start and end dates exist;
					// otherwise dateString stays empty.
					if(startDate != null && endDate != null)
						dateString = 
					dateString = 
							StringUtils.dateStartToEndShort(
									startDate.getTime(), 
									endDate.getTime());
					// A leading newline puts a non-empty date on the line below the details; an
					// empty result adds nothing.
					if(TextUtils.isEmpty(dateString))
						dateString = "";
					else
						dateString = "\n" + dateString;
					
					SpannableStringBuilder spanRangeBuffer = new SpannableStringBuilder();
					//4、活动说明：数字突出显示
					SpannableString spanRange1 = SpannableUtils.getFigureSpannable(
							item.getDetails(),
							Color.RED);
					spanRangeBuffer.append(spanRange1);
					
					//5、活动时间：显示在活动说明第2行；
					TextAppearanceSpan textSpanStyle = new TextAppearanceSpan(
							PromotionBrandActivity.this,
							R.style.text_small_grey);
					SpannableString spanRange2 = new SpannableString(dateString);
					// The grey small style covers the whole date string, newline included; an
					// empty string gets a zero-length span.
					spanRange2.setSpan(textSpanStyle, 0, dateString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanRangeBuffer.append(spanRange2);
					
					tvContent.setText(spanRangeBuffer);
					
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
}
