/*
 * Dot indicator bound to an AdViewPager. setViewPager seeds the dot count and current page.
 * getDotCount keeps reading the pager's page count, so later changes resize the row, and
 * setCurrentPage moves the highlight.
 */
package com.solrano.kkou.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AdViewPager 的圆点指示：点数随 pager 的页数变化，翻页时 AdViewPager 调 setCurrentPage。
 */
public class AdViewPagerIndicator extends SimpleListIndicator {
	private AdViewPager mViewPager;

	public AdViewPagerIndicator(Context context) {
		this(context, null);
	}

	public AdViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Until this is called, getDotCount returns 0 and no dots are drawn.
	 */
	public void setViewPager(AdViewPager viewPager) {
		mViewPager = viewPager;
		initIndicator(viewPager.getCount(), viewPager.getCurrentItem());
	}

	public void setCurrentPage(int page) {
		scrollTo(page);
	}

	@Override
	protected int getDotCount() {
		// 广告是后来才 setImageLists 的，每次都从 pager 取页数
		return mViewPager != null ? mViewPager.getCount() : 0;
	}
}
