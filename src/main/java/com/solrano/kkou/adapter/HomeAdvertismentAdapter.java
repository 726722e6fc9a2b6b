/*
 * Backs an advertisement banner: each row shows an ad image loaded asynchronously, and tapping it
 * opens a screen chosen from the ad's link text. setImageLists copies the ads in and refreshes the
 * list. getView binds the image and a click listener for the row's position. gotoLinkedPage splits
 * the link into a page key and a relative URL, and getIntent maps the key to an activity. A key
 * with no mapping makes the tap do nothing.
 */
package com.solrano.kkou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.solrano.kkou.R;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.coupon.CouponListActivity;
import com.solrano.kkou.ernie.ErnieActivity;
import com.solrano.kkou.groupon.GrouponDetailActivity;
import com.solrano.kkou.groupon.GrouponListActivity;
import com.solrano.kkou.interest.ActivityInterestDetailActivity;
import com.solrano.kkou.interest.ShopInterestActivity;
import com.solrano.kkou.interest.ShopInterestDetailActivity;
import com.solrano.kkou.interest.VIPInterestDetailActivity;
import com.solrano.kkou.interest.VipInterestActivity;
import com.solrano.kkou.model.Advertisement;
import com.solrano.kkou.plazasales.BrandDetailActivity;
import com.solrano.kkou.plazasales.PromotionActivity;
import com.solrano.kkou.plazasales.PromotionDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The string constants are the page keys accepted as the first comma-separated part of an ad's
 * info link.
 */
public class HomeAdvertismentAdapter extends BaseAdapter {
	
	/** 平台促销列表(限时特惠) */
	public static final String PLAZA_PROMOTION_LIST = "PLAZA_PROMOTION_LIST";
	/** 平台促销详细Html Page */
	public static final String PLAZA_PROMOTION_DETAIL = "PLAZA_PROMOTION_DETAIL";
	/** 商品促销详细Html Page */
	public static final String BRAND_PROMOTION_DETAIL = "BRAND_PROMOTION_DETAIL";
	public static final String MERCHANDISE_PROMOTION_DETAIL = "MERCHANDISE_PROMOTION_DETAIL";
	/** xxx活动(相当于促销)的详细Html Page */
	public static final String ACTIVITY_INTEREST_DETAIL = "ACTIVITY_INTEREST_DETAIL";
	public static final String ACTIVITY_INTEREST_LIST = "ACTIVITY_INTEREST_LIST";
	/** 会员优惠的商家列表 */
	public static final String PREFERENTIAL_SHOP_INTEREST_LIST = "PREFERENTIAL_SHOP_INTEREST_LIST";
	/** 商家优惠详细Html Page */
	public static final String PREFERENTIAL_SHOP_INTEREST_DETAIL = "PREFERENTIAL_SHOP_INTEREST_DETAIL";
	/** 服务优惠列表 */
	public static final String SERVICE_INTEREST_LIST = "SERVICE_INTEREST_LIST";
	/** 服务优惠详细Html Page */
	public static final String SERVICE_INTEREST_DETAIL = "SERVICE_INTEREST_DETAIL";
	/** 券列表 */
	public static final String COUPON_LIST = "COUPON_LIST";
	/** 券详情 */
	public static final String COUPON_DETAIL = "COUPON_DETAIL";
	/** 团购列表 */	
	public static final String GROUPON_LIST = "GROUPON_LIST";
	/** 团购详情 */	
	public static final String GROUPON_DETAIL = "GROUPON_DETAIL";	
	/** CCB商家优惠列表 */
	public static final String PREFERENTIAL_SHOP_INTEREST_LIST_NEW = "PREFERENTIAL_SHOP_INTEREST_LIST_NEW";
	/**抽奖首页*/
	public static final String ERNIE = "CHOUJIANG";
	
	
	private Context mContext;
	private List<Advertisement> adImageList;
	private LayoutInflater mInflater;

	public HomeAdvertismentAdapter(Context context) {
		mContext = context;
		adImageList = new ArrayList<Advertisement>(5);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies the ad references into the adapter's own list, so later changes to the caller's list
	 * do not affect it; null clears all ads.
	 */
	public void setImageLists(List<Advertisement> list) {
		adImageList.clear();
		if (list != null) {
			for (Advertisement ad : list) {
				adImageList.add(ad);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adImageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return (position >= 0 && position < adImageList.size()) ? adImageList.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Expects info links of the form key,relativeUrl. For example, "COUPON_DETAIL, 12 3" gives the
	 * key COUPON_DETAIL and the URL "123" once whitespace is removed; a link with no comma gives a
	 * null URL.
	 */
	private void gotoLinkedPage(int position) {
		Advertisement ad = (Advertisement)getItem(position);
		if (ad != null && !TextUtils.isEmpty(ad.getInfoLink())) {
			String infoLink = ad.getInfoLink();
			// split drops trailing empty parts, so a link that is just "," yields an empty array
			// and the length check skips it.
			String[] linkInfo = infoLink.split(",");
			if (linkInfo != null && linkInfo.length >= 1) {
				// getIntent compares the key exactly, so spaces around it prevent a match.
				String adsClass = linkInfo[0];				
				String relativeUrl = linkInfo.length > 1 ? linkInfo[1] : null;
				if (!TextUtils.isEmpty(relativeUrl)) {
					relativeUrl = relativeUrl.replaceAll("\\s*", "");				// 去除空格
				}
				Intent intent = getIntent(adsClass);
				if (intent != null) {
					// Every target gets the same two extras: the cleaned URL, which may be null,
					// and the ad's alt text as a title.
					intent.putExtra("com.solrano.kkou.advertisement.relative.url", relativeUrl);
					intent.putExtra("com.solrano.kkou.advertisement.title", ad.getAlt());
					mContext.startActivity(intent);
				}
			}
		}
	}
	
	
	/**
	 * Returns a new Intent for a known key, or null for an unknown key, which gotoLinkedPage
	 * treats as no navigation. equals is called on the constants, so a null key matches nothing.
	 */
	private Intent getIntent(String adsClass) {
		Intent intent = null;
		if (PLAZA_PROMOTION_LIST.equals(adsClass)) {
			intent = new Intent(mContext, PromotionActivity.class);			
		}
		else if (PLAZA_PROMOTION_DETAIL.equals(adsClass)) {
			intent = new Intent(mContext, PromotionDetailActivity.class);
		}
		else if (BRAND_PROMOTION_DETAIL.equals(adsClass)) {
			intent = new Intent(mContext, BrandDetailActivity.class);
		}
		else if (ACTIVITY_INTEREST_DETAIL.equals(adsClass)) {
			// 当作详细Html Page处理
			intent = new Intent(mContext, ActivityInterestDetailActivity.class);
		}
		else if (PREFERENTIAL_SHOP_INTEREST_LIST.equals(adsClass)) {
			intent = new Intent(mContext, ShopInterestActivity.class);
		}
		else if (PREFERENTIAL_SHOP_INTEREST_DETAIL.equals(adsClass)) {
			intent = new Intent(mContext, ShopInterestDetailActivity.class);
		}
		else if (SERVICE_INTEREST_LIST.equals(adsClass)) {
			intent = new Intent(mContext, VipInterestActivity.class);
		}
		else if (SERVICE_INTEREST_DETAIL.equals(adsClass)) {
			intent = new Intent(mContext, VIPInterestDetailActivity.class);
		}
		else if (COUPON_LIST.equals(adsClass)) {
			intent = new Intent(mContext, CouponListActivity.class);
		}
		else if (COUPON_DETAIL.equals(adsClass)) {
			intent = new Intent(mContext, CouponDetailActivity.class);
		}
		else if (GROUPON_LIST.equals(adsClass)) {
			intent = new Intent(mContext, GrouponListActivity.class);
		}
		else if (GROUPON_DETAIL.equals(adsClass)) {
			intent = new Intent(mContext, GrouponDetailActivity.class);
		}		
		else if (PREFERENTIAL_SHOP_INTEREST_LIST_NEW.equals(adsClass)) {
			// 转跳至CCB商家优惠列表
			intent = new Intent(mContext, ShopInterestActivity.class);
			// Both this key and PREFERENTIAL_SHOP_INTEREST_LIST open ShopInterestActivity; only
			// this one adds the isCCBMode flag.
			intent.putExtra("isCCBMode", true);
		}else if (ERNIE.equals(adsClass)) {
			// 转跳至抽奖页面
			intent = new Intent(mContext, ErnieActivity.class);
		}
		return intent;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.image_item_fullscreen, null);
			viewHolder.ivAdvertisement = (ImageView)convertView.findViewById(R.id.imgView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// 先设置为空
		viewHolder.ivAdvertisement.setImageBitmap(null);		
		Advertisement ad = (Advertisement)getItem(position);
		final String imageUrl = ad.getImgPath();
		// Storing the URL on the holder lets the callback below detect that a recycled view has
		// since been bound to another ad.
		viewHolder.imageUrl = imageUrl;
		
		final ViewHolder holder = viewHolder;
		ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String url) {
				if (holder.ivAdvertisement != null && TextUtils.equals(imageUrl, holder.imageUrl)) {
					if (bitmap != null && !bitmap.isRecycled()) {
						holder.ivAdvertisement.setImageBitmap(bitmap);
					}
				}
			}
		};
		
		// A bitmap returned at once is shown now; otherwise the loading placeholder stays until
		// the callback delivers the image.
		Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(mContext,
				imageUrl, imageCallback, -1, -1);
		if (bitmap != null && !bitmap.isRecycled()) {
			viewHolder.ivAdvertisement.setImageBitmap(bitmap);
		} else {
			viewHolder.ivAdvertisement.setImageResource(R.drawable.loading_300);
		}
		
		// The listener is replaced on every bind so a recycled view opens the link for its current
		// position, not the one it showed before.
		viewHolder.ivAdvertisement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoLinkedPage(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivAdvertisement;
		String imageUrl;
	}
}
