/*
 * Shows the coupon entries of one coupon group, whose id and name arrive as intent extras.
 * onCreate reads the extras, sets the request parameters, builds the title bar and list, then
 * calls refreshData, which sends one request through a command built from the group id. onSuccess
 * appends the returned entries to the list field that the inner adapter reads, then shows either
 * the list or an empty-records layout. Tapping a row opens the detail screen for that entry, and
 * each row loads its logo image asynchronously.
 */
package com.solrano.kkou.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.coupon.CouponEntry;
import cn.synevel.smartphonegw.dto.coupon.CouponSearchResult;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.CouponBranchListCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.model.CouponListParams;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponBranchListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView mListView;
	private CouponBranchListAdapter mAdapter;
	
	private CouponListParams mCouponListParams;
	/**
	 * Backing list shared with the adapter; it is only appended to and never cleared here, so it
	 * holds every entry received since onCreate.
	 */
	List<CouponEntry> couponSearchEntries;
	
	private String grouponGroupId = null;
	private String grouponGroupName = null;
	
	private CouponBranchListCommand mCommand;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_branch_list);
		
		// Both extras are null if the launching intent omits them; the id feeds the command and
		// the name becomes the title text.
		grouponGroupId = getIntent().getStringExtra("com.solrano.kkou.coupon_id");
		grouponGroupName = getIntent().getStringExtra("com.solrano.kkou.coupon_name");
		couponSearchEntries = new ArrayList<CouponEntry>();
		
		mCouponListParams = new CouponListParams();
		// Sets the row count in the request parameters to 1500; this activity sends no further
		// page requests.
		mCouponListParams.setRows(1500);
		
		mCommand = new CouponBranchListCommand(grouponGroupId);
		
		// initUI must run before refreshData, because onSuccess and onError use mAdapter and
		// mListView.
		initUI();
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	private void initUI(){

		setupTitleBar();

		mAdapter = new CouponBranchListAdapter(this);
		mListView = (ListView) findViewById(R.id.groupon_list_view);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	};

	private void setupTitleBar(){
		((TextView) findViewById(R.id.title)).setText(grouponGroupName);

		findViewById(R.id.title_back).setOnClickListener(this);
		
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		Intent intent = new Intent();
		CouponEntry couponEntry = (CouponEntry) mAdapter.getItem(position);
		intent.setClass(this, CouponDetailActivity.class);
		// The entry id is passed as a string under the same extra key this activity reads its own
		// group id from.
		intent.putExtra("com.solrano.kkou.coupon_id", String.valueOf(couponEntry.getId()));
		startActivity(intent);
	}
	
	public void refreshData() {
		httpRequest(mCommand, new Request("coupon branch list", mCouponListParams), true);
	}

	@Override
	public void onSuccess(Response response) {
		// Hides the progress shown for the request before the null check, so even an empty
		// response clears it.
		hideProgress();

		if (response == null || response.getData() == null)
			return;

		CouponSearchResult mCouponSearchResult = (CouponSearchResult) response.getData();

		List<CouponEntry> list = mCouponSearchResult.getCouponEntries();
		int currentCount = 0;
		if (list != null){
			// Entries are appended, not replaced, so calling refreshData again would add the
			// returned entries a second time.
			couponSearchEntries.addAll(list);
			currentCount = list.size();
		}

		mAdapter.notifyDataSetChanged();
		
		// Visibility follows the size of this response only, not the list total: after an earlier
		// batch of 5, a response with 0 entries still shows the empty layout.
		if (currentCount > 0) {
			mListView.setVisibility(View.VISIBLE);
			findViewById(R.id.no_records_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		
		// 数据展示
		if (couponSearchEntries.size() < 1) {
			// The empty layout appears on error only if nothing has loaded yet; otherwise the
			// entries already shown stay visible.
			findViewById(R.id.no_records_layout).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	private class CouponBranchListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		
		public CouponBranchListAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return couponSearchEntries != null? couponSearchEntries.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return (couponSearchEntries == null || position >= couponSearchEntries.size() ?
					null : couponSearchEntries.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			
			// A recycled view without a holder tag is treated like a new one and re-inflated.
			if (convertView == null || convertView.getTag() == null){
				viewHolder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.coupon_branch_list_item, null);
				
				viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_shop_logo);
				viewHolder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
				viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.tvExpired = (TextView) convertView.findViewById(R.id.tv_expired);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			CouponEntry couponEntry = couponSearchEntries.get(position);
			String imageUrl = couponEntry.getMobileListImgPath();
			if (!TextUtils.isEmpty(imageUrl)) {
				// Tagging the ImageView with its row position lets the callback find it through
				// findViewWithTag. Once the view is reused for another row, its tag changes, so a
				// late bitmap is not put on the wrong row.
				viewHolder.ivLogo.setTag(position);
				
				ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String url) {

						// 这个时候 listView里面的view可能已经被回收了。
						ImageView ivPz = (ImageView) mListView.findViewWithTag(position);
						if (ivPz != null && bitmap != null && !bitmap.isRecycled())
							ivPz.setImageBitmap(bitmap);
					}
				};
				Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(CouponBranchListActivity.this, imageUrl,
						imageCallback, 160, 140);
				// A non-null return is drawn at once; otherwise the placeholder stays until the
				// callback supplies the bitmap.
				if (bitmap != null) {
					viewHolder.ivLogo.setImageBitmap(bitmap);
				} else {
					viewHolder.ivLogo.setImageResource(R.drawable.loading_300);
				}
			} else {
				// Clearing the tag stops a pending callback from an earlier position from matching
				// this recycled view.
				viewHolder.ivLogo.setTag(null);
				viewHolder.ivLogo.setImageResource(R.drawable.loading_300);
			}
			
			Integer price = couponEntry.getPrice();
			// A null price clears the text so a recycled row does not keep the previous row's
			// price.
			if(price != null){
				String priceString = CouponBranchListActivity.this.getString(R.string.price,StringUtils.formatMoney(price.intValue()));
				viewHolder.tvPrice.setText(priceString);
			}else{
				viewHolder.tvPrice.setText("");
			}
			
			viewHolder.tvSummary.setText(couponEntry.getTitle());
			
			// Only the end date is shown
			couponEntry.setStartDate(null);
			
			Date startDate = couponEntry.getStartDate();
			Date endDate = couponEntry.getEndDate();
			if(endDate != null && startDate != null){
				String timeExpired = StringUtils.dateStartToEnd(startDate.getTime(), endDate.getTime(),CouponBranchListActivity.this.getString(R.string.period_to));
				viewHolder.tvExpired.setText(CouponBranchListActivity.this.getString(R.string.expired_date) + timeExpired);
				viewHolder.tvExpired.setVisibility(View.VISIBLE);
			}else{
				// The end date alone is shown after the expired_date label; without one the field
				// is hidden so a recycled row shows no stale date.
				if(endDate != null){
					String timeExpired = StringUtils.dateLongToString(endDate.getTime());
					viewHolder.tvExpired.setText(CouponBranchListActivity.this.getString(R.string.expired_date) + timeExpired);
					viewHolder.tvExpired.setVisibility(View.VISIBLE);
				}else{
					viewHolder.tvExpired.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
		
		class ViewHolder{
			/**
			 * Views cached per row so getView does not repeat findViewById on recycled rows.
			 */
			ImageView ivLogo;
			TextView tvSummary;
			TextView tvPrice;
			TextView tvExpired;
		}
	}
}
