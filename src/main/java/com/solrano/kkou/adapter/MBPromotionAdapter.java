/*
 * Shows either brand promotions or merchandise promotions in one list, never both: each setter
 * clears both backing lists, fills one and sets isBrand, which getCount, getItem and getView then
 * read to pick the active list. getView reuses one row layout through a ViewHolder and fills the
 * name, detail text, date range and expired marker. Brand rows also load a logo through
 * downloadImage. It tags the ImageView with the url plus the position, so the asynchronous
 * callback can find the still-matching row in the hosting BrandMerchandiseActivity's list.
 */
package com.solrano.kkou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;
import cn.synevel.smartphonegw.dto.promotion.merchandise.MerchandisePromotion;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.BrandMerchandiseActivity;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MBPromotionAdapter extends BaseAdapter {

	public static final String TAG = "BrandPromotionAdapter";
	private List<BrandPromotion> mBrandList;
	private List<MerchandisePromotion> mMerchandisePromotions;

	/**
	 * Chooses the list that backs the adapter; it is false until a setter runs, so a new adapter
	 * reads the empty merchandise list and reports zero rows.
	 */
	private boolean isBrand;
	private LayoutInflater mInflater;
	private Context mContext;

	public MBPromotionAdapter(Context context) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mBrandList = new ArrayList<BrandPromotion>();
		this.mMerchandisePromotions = new ArrayList<MerchandisePromotion>();

	}

	/**
	 * Clearing both lists keeps only one mode's data at a time; a null or empty argument still
	 * switches to brand mode, with zero rows, and notifyDataSetChanged makes the list ask again
	 * for its count and rows.
	 */
	public void setBrandList(List<BrandPromotion> brandList) {
		this.mBrandList.clear();
		this.mMerchandisePromotions.clear();
		if (null != brandList && 0 < brandList.size()) {
			this.mBrandList.addAll(brandList);
		}
		this.isBrand = true;
		this.notifyDataSetChanged();
	}

	/**
	 * Same as setBrandList, but switches to merchandise mode.
	 */
	public void setMerchanidseList(
			List<MerchandisePromotion> merchandisePromotions) {
		this.mMerchandisePromotions.clear();
		this.mBrandList.clear();
		if (null != merchandisePromotions && 0 < merchandisePromotions.size()) {
			this.mMerchandisePromotions.addAll(merchandisePromotions);
		}
		this.isBrand = false;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (isBrand) {
			return (null != mBrandList) ? mBrandList.size() : 0;
		} else {
			return (null != mMerchandisePromotions) ? mMerchandisePromotions
					.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// A position past the end of the active list yields null rather than an exception.
		if (isBrand) {
			if (null != mBrandList && position < mBrandList.size()) {
				return mBrandList.get(position);
			}
		} else {
			if (null != mMerchandisePromotions
					&& position < mMerchandisePromotions.size()) {
				return mMerchandisePromotions.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then recycled; the holder kept in the view's tag saves the
		// findViewById lookups on later binds.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.plaza_brand_list_item,
					null);
			holder.tvTitle = (TextView) contentView.findViewById(R.id.tv_name);
			holder.ivLogo = (ImageView) contentView.findViewById(R.id.iv_logo);
			holder.tvDetail = (TextView) contentView
					.findViewById(R.id.tv_detail);
			holder.tvDate = (TextView) contentView.findViewById(R.id.tv_date);
			holder.ivExpired = (ImageView) contentView
					.findViewById(R.id.icon_expired);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (isBrand) {
			final BrandPromotion b = (BrandPromotion) getItem(position);
			holder.tvTitle.setText(b.getBrandName());
			holder.tvDetail.setText(b.getDetails());
			// Passes both dates as epoch milliseconds plus the localized separator text, so a
			// promotion must have non-null start and end dates.
			String date = StringUtils.dateStartToEnd(b.getStartDate().getTime(),
					b.getEndDate().getTime(),
					mContext.getString(R.string.period_to));
			b.getEndDate().getTime();
			
			holder.tvDate.setText(date);
			holder.ivExpired.setVisibility(b.isExpired() ? View.VISIBLE
					: View.GONE);

			// Only brand rows load a logo; merchandise rows leave ivLogo as it is.
			downloadImage(holder.ivLogo, b.getBrandMobileLogoURL(), position);
		} else {
			final MerchandisePromotion m = (MerchandisePromotion) getItem(position);
			holder.tvTitle.setText(m.getMerchandiseName());
			holder.tvDetail.setText(m.getPreferentialInfo());
			String date = StringUtils.dateStartToEnd(m.getStartDate().getTime(),
					m.getEndDate().getTime(),
					mContext.getString(R.string.period_to));
			m.getEndDate().getTime();
			
			holder.tvDate.setText(date);
			holder.ivExpired.setVisibility(m.isExpired() ? View.VISIBLE
					: View.GONE);
		}

		return contentView;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView ivLogo;
		TextView tvDetail;
		TextView tvDate;
		ImageView ivExpired;
	}

	/**
	 * With an empty url the tag is cleared and the placeholder is shown. Otherwise the tag becomes
	 * url plus position, e.g. "logo.png" at row 3 gives "logo.png3". A bitmap that the loader
	 * returns at once is shown directly; otherwise the placeholder stays until the callback fires.
	 */
	public void downloadImage(final ImageView imageView, String url, int position) {
		if (TextUtils.isEmpty(url)) {
			imageView.setTag(null);
			imageView.setImageResource(R.drawable.loading_300);
		} else {
			final String tag = url + position;
			imageView.setTag(tag);
			ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					// The callback can arrive after this view was recycled for another row, so it
					// looks up whichever view still carries the captured tag. If none does, or the
					// context is not BrandMerchandiseActivity, the bitmap is not shown.
					if (imageDrawable != null && !imageDrawable.isRecycled()) {
						if (mContext instanceof BrandMerchandiseActivity) {
							ImageView imageViewByTag = (ImageView) ((BrandMerchandiseActivity) mContext)
									.getListView().findViewWithTag(tag);
							if (imageViewByTag != null) {
								imageViewByTag
										.setImageBitmap(imageDrawable);
							}
						}
					}
				}
			};
			Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(
					mContext, url, imageCallback, 130, 120);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.drawable.loading_300);
			}
		}
	}

}
