/*
 * Supplies one full-size ImageView per Advertisement to a ViewPager and turns a tap on a page into
 * navigation. Images come from ImageAsyncDownloader, either at once from its return value or
 * through a callback. Each ad's info link has the form "TYPE,url". gotoLinkedPage splits it,
 * getIntent maps the type to an activity, type-specific extras are added, and unknown types open
 * the url in BrowserActivity through linkToWebBrowser. Page views are tagged with their position
 * so that setImageLists can find and refresh pages already on screen.
 */
package com.solrano.kkou.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.solrano.kkou.BrowserActivity;
import com.solrano.kkou.apply.CardApplyActivity;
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
import com.solrano.kkou.nearby.NearbyADListActivity;
import com.solrano.kkou.plazasales.BrandDetailActivity;
import com.solrano.kkou.plazasales.MerchandiseListActivity;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.plazasales.PromotionActivity;
import com.solrano.kkou.plazasales.PromotionDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AdViewPagerAdapter extends PagerAdapter {
	/**
	 * Links are matched on these values, not on the constant names, so ERNIE and CARD_APPLY match
	 * text that differs from their names.
	 */
	public static final String PLAZA_PROMOTION_LIST = "PLAZA_PROMOTION_LIST";
	public static final String PLAZA_PROMOTION_DETAIL = "PLAZA_PROMOTION_DETAIL";
	public static final String PLAZA_HOME = "PLAZA_HOME";
	public static final String BRAND_PROMOTION_DETAIL = "BRAND_PROMOTION_DETAIL";
	public static final String ACTIVITY_INTEREST_DETAIL = "ACTIVITY_INTEREST_DETAIL";
	public static final String PREFERENTIAL_SHOP_INTEREST_LIST = "PREFERENTIAL_SHOP_INTEREST_LIST"; // shopList
	public static final String PREFERENTIAL_SHOP_INTEREST_DETAIL = "PREFERENTIAL_SHOP_INTEREST_DETAIL";
	public static final String SERVICE_INTEREST_LIST = "SERVICE_INTEREST_LIST"; // vipList
	public static final String SERVICE_INTEREST_DETAIL = "SERVICE_INTEREST_DETAIL";
	public static final String COUPON_LIST = "COUPON_LIST";
	public static final String COUPON_DETAIL = "COUPON_DETAIL";
	public static final String GROUPON_LIST = "GROUPON_LIST";
	public static final String GROUPON_DETAIL = "GROUPON_DETAIL";
	public static final String PREFERENTIAL_SHOP_INTEREST_LIST_NEW = "PREFERENTIAL_SHOP_INTEREST_LIST_NEW"; // CCBShopList
	public static final String ERNIE = "CHOUJIANG"; // Ernie
	public static final String AD_COMMON = "AD_COMMON"; // 通用出图，内容显示通过连接指定
	public static final String HOT_MERCHANDISE_PROMOTION = "HOT_MERCHANDISE_PROMOTION";
	public static final String MERCHANDISE_PROMOTION_DETAIL = "MERCHANDISE_PROMOTION_DETAIL";
	public static final String CARD_APPLY = "APPLY_FOR_CARD"; // 申请建行卡
	public static final String NEARBY_LIST = "NEARBY_LIST"; // 附近广告列表

	/**
	 * The pager this adapter last added a page to. It is null until the first instantiateItem, so
	 * setImageLists cannot refresh live pages before then.
	 */
	private View viewPager;
	private List<Advertisement> advList = new ArrayList<Advertisement>();
	/**
	 * Maps position to page view for pages currently in the pager. Entries are added when a page
	 * is built and removed in destroyItem.
	 */
	private SparseArray<View> mapViewSparse = new SparseArray<View>();
	private Context mContext;
	
	public AdViewPagerAdapter(Context context) {
		mContext = context;
	}
	
	public void setImageLists(List<Advertisement> imageLists) {
		this.advList.clear();
		// A null list leaves the adapter empty but keeps the old map entries, which are cleared
		// only when a new list arrives.
		if (imageLists != null) {
			this.advList.addAll(imageLists);
			mapViewSparse.clear();
		}
		if(viewPager!=null) {
			for (int i = 0; i < this.advList.size(); i++) {
				// Relies on each live page being tagged with its Integer position. downloadImage
				// replaces the tag with the URL, so the position tag is put back right after.
				View view = viewPager.findViewWithTag(i);
				if (view instanceof ImageView) {
					downloadImage((ImageView) view, this.advList.get(i).getImgPath());
					view.setTag(i);
					mapViewSparse.put(i, view);
				}
			}
		}
		// PagerAdapter's default getItemPosition keeps existing pages, which is why the loop above
		// reloads their images directly.
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The view is the page object returned by instantiateItem.
		ImageView v = (ImageView) object;
		// Dropping the entry keeps the map limited to pages still in the pager.
		mapViewSparse.remove(position);
		((ViewPager) container).removeView(v);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return advList.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// Kept so that setImageLists can search the live pages by tag.
		viewPager = container;
		ImageView view = new ImageView(mContext);
		// FIT_XY stretches each ad to fill the page whatever its aspect ratio.
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		downloadImage(view, advList.get(position).getImgPath());
		mapViewSparse.put(position, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the ad at click time, so after setImageLists a tap follows the ad now at
				// this position.
				Advertisement ad = advList.get(position);
				gotoLinkedPage(mContext,ad.getAlt(),ad.getInfoLink());
			}
		});
		// Set after downloadImage has tagged the view with the URL, so the final tag is the
		// position that setImageLists searches for.
		view.setTag(position);
		((ViewPager) container).addView(view);
		return view;
	}

	public void downloadImage(final ImageView imageView, String imgUrl) {
		// An empty or null URL leaves the view without an image.
		if (!TextUtils.isEmpty(imgUrl)) {
			ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
				@Override
				public void imageLoaded(final Bitmap bitmap, String imgUrl) {
					// A null or recycled bitmap is ignored, so only a usable bitmap replaces what
					// the view shows.
					if(imageView != null && bitmap != null && !bitmap.isRecycled()) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
					}
				}
			};
			imageView.setTag(imgUrl);
			// Whether the bitmap comes back here or later through the callback, it is applied the
			// same way.
			Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(
					mContext, imgUrl, imageCallback, -1, -1);
			if (bitmap != null) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	public static void gotoLinkedPage(Context context, String title,
			String adInfo) {
		// An empty link does nothing. TextUtils.isEmpty already covers null as well.
		if(adInfo==null||TextUtils.isEmpty(adInfo)) {
			return;
		}
		// Only the first two comma parts are used. For example, "PLAZA_HOME, 12 " gives type
		// "PLAZA_HOME" and url " 12 ", which the whitespace strip below turns into "12". The type
		// itself is not trimmed.
		String[] ad_link = adInfo.split(",");
		if (ad_link != null && ad_link.length >= 1) {
			String adType = ad_link[0];
			String adUrl = null;
			if (ad_link.length > 1) {
				adUrl = ad_link[1];
			}
			if(!TextUtils.isEmpty(adUrl)) {
				// Removes every whitespace character anywhere in the url, not only at the ends.
				adUrl = adUrl.replaceAll("\\s*", "");
			}
			Intent it = getIntent(context, adType);
			if (it != null) {
				//活动详情 给的link是v1的地址 ，内部活动详情用的V2的地址
				if (PLAZA_PROMOTION_DETAIL.equals(adType)) {
					if (adUrl != null) {
						adUrl = adUrl.replaceAll("/v1/", "/v2/");
					}
				}
				//网页通用
				else if(AdViewPagerAdapter.AD_COMMON.equals(adType)) {
					it.putExtra("com.solrano.kkou.pc_link_url", adUrl);
					it.putExtra("com.solrano.kkou.browser_title", title);
				}
				//论坛首页指定版块ID
				else if(AdViewPagerAdapter.PLAZA_HOME.equals(adType)) {
					try {
						// A missing or non-numeric id ends up in the catch below, and the activity
						// then opens without a branch id.
						long plazaId = Long.parseLong(adUrl);
						it.putExtra("com.solrano.kkou.plaza_branch_id", plazaId);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// Every recognised type also gets the cleaned url and the title, in addition to
				// the extras set above.
				it.putExtra("com.solrano.kkou.advertisement.relative.url", adUrl);
				it.putExtra("com.solrano.kkou.advertisement.title", title);
				context.startActivity(it);
			} else {
				// Unknown types fall back to the browser, passing the url as the wap link. With no
				// url, nothing opens.
				linkToWebBrowser(context,title, adUrl, null);// 第三方链接
			}
		}
	}
	
	/**
	 * Returns null for a null or unrecognised type, which sends gotoLinkedPage to the browser
	 * fallback.
	 */
	private static Intent getIntent(Context context, String adInfoType) {
		Intent it = null;
		// 论坛活动
		if (PLAZA_PROMOTION_LIST.equals(adInfoType)) {
			it = new Intent(context, PromotionActivity.class);
		} else if (PLAZA_PROMOTION_DETAIL.equals(adInfoType)) {
			it = new Intent(context, PromotionDetailActivity.class);
		}
		// 论坛首页
		else if (PLAZA_HOME.equals(adInfoType)) {
			it = new Intent(context, PlazaHomeActivity.class);
			// CLEAR_TOP goes back to an existing PlazaHomeActivity in the task and removes the
			// activities above it, rather than stacking another one.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// 论坛品牌促销
		else if (BRAND_PROMOTION_DETAIL.equals(adInfoType)) {
			it = new Intent(context, BrandDetailActivity.class);
		}
		// 手机活动优惠-----------------------------
		else if (ACTIVITY_INTEREST_DETAIL.equals(adInfoType)) {
			it = new Intent(context, ActivityInterestDetailActivity.class);
		}
		// 商圈优惠-信用卡专享----------------------------
		else if (PREFERENTIAL_SHOP_INTEREST_LIST.equals(adInfoType)) {
			it = new Intent(context, ShopInterestActivity.class);
		} else if (PREFERENTIAL_SHOP_INTEREST_DETAIL.equals(adInfoType)) {
			it = new Intent(context, ShopInterestDetailActivity.class);
		}
		// VIP尊享
		else if (SERVICE_INTEREST_LIST.equals(adInfoType)) {
			it = new Intent(context, VipInterestActivity.class);
		} else if (SERVICE_INTEREST_DETAIL.equals(adInfoType)) {
			it = new Intent(context, VIPInterestDetailActivity.class);
		}
		// 全民实惠券
		else if (COUPON_LIST.equals(adInfoType)) {
			it = new Intent(context, CouponListActivity.class);
		} else if (COUPON_DETAIL.equals(adInfoType)) {
			it = new Intent(context, CouponDetailActivity.class);
		}
		// 百元购
		else if (GROUPON_LIST.equals(adInfoType)) {
			it = new Intent(context, GrouponListActivity.class);
		} else if (GROUPON_DETAIL.equals(adInfoType)) {
			it = new Intent(context, GrouponDetailActivity.class);
		}
		// 商圈优惠-建行专享
		else if (PREFERENTIAL_SHOP_INTEREST_LIST_NEW.equals(adInfoType)) {
			// Shares the activity with PREFERENTIAL_SHOP_INTEREST_LIST; only the "isCCBMode" extra
			// tells the two apart.
			it = new Intent(context, ShopInterestActivity.class);
			it.putExtra("isCCBMode", true);
		}
		// 抽奖
		else if (ERNIE.equals(adInfoType)) {
			it = new Intent(context, ErnieActivity.class);
		}
		//网页通用显示
		else if(AD_COMMON.equals(adInfoType)) {
			it = new Intent(context, BrowserActivity.class);
		}
		//热点商品促销
		else if(HOT_MERCHANDISE_PROMOTION.equals(adInfoType)) {
			it = new Intent(context, MerchandiseListActivity.class);
		}
		//申请建行卡
		else if(CARD_APPLY.equals(adInfoType)) {
			it = new Intent(context, CardApplyActivity.class);
		}
		else if(NEARBY_LIST.equals(adInfoType)) {
			it = new Intent(context, NearbyADListActivity.class);
		}
		return it;
	}
	
	protected static void linkToWebBrowser(Context context, String browserTitle, String link_wap, String link_pc) {
		// Starts nothing when both links are empty. Each extra is added only when its value is
		// non-empty.
		if (!TextUtils.isEmpty(link_wap)||!TextUtils.isEmpty(link_pc)) {
			Intent intent = new Intent(context, BrowserActivity.class);
			if(!TextUtils.isEmpty(link_wap)) {
				intent.putExtra("com.solrano.kkou.wap_link_url", link_wap);
			}
			if(!TextUtils.isEmpty(link_pc)) {
				intent.putExtra("com.solrano.kkou.pc_link_url", link_pc);
			}
			if(!TextUtils.isEmpty(browserTitle)) {
				intent.putExtra("com.solrano.kkou.browser_title", browserTitle);
			}
			context.startActivity(intent);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object str) {
		// Page objects are the ImageViews themselves, so identity is the match.
		return view == str;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, and restoreState ignores its input.
		return null;
	}

	@Override
	public void startUpdate(View v) {
	}
}
