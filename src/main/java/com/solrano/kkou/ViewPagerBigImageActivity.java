/*
 * Shows a swipeable, full-screen set of images built from the parcelable list and title passed in
 * the launching intent, with a "current/total" page counter. onCreate reads the extras. initUI
 * wires the title bar, pager, adapter and page listener, and updateUI sets the first counter text.
 * The adapter builds one ImageView per item; for coupon parcels it loads the preview image and
 * opens the coupon detail screen on tap. The page listener rewrites the counter whenever the pager
 * selects a new page.
 */
package com.solrano.kkou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.coupon.CouponDetailActivity;
import com.solrano.kkou.model.KKouCouponParcel;

import java.util.ArrayList;

/**
 * Full-screen pager over the parcelables passed in the "object list" extra, titled from the
 * "com.solrano.kkou.title" extra.
 */
public class ViewPagerBigImageActivity extends BaseActivity implements View.OnClickListener {

	private MyViewPagerAdapter mAdapter;
	private ViewPager viewPager;
	private TextView tvPageIndex;
	private String headTitle;
	/**
	 * May be null when the extra is absent; getCount and both counter updates treat null as an
	 * empty list.
	 */
	private ArrayList<Parcelable> dataList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchandise_big_image_layout);
		
		// The extras must be read before initUI, because setupTitleBar shows headTitle and the
		// adapter's count reads dataList.
		headTitle = getIntent().getStringExtra("com.solrano.kkou.title");
		dataList = getIntent().getParcelableArrayListExtra("object list");
		initUI();
		// updateUI runs after initUI because it writes to tvPageIndex, which initUI looks up.
		updateUI();
	}

	private void initUI() {
		setupTitleBar();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new MyViewPagerAdapter();
		viewPager.setAdapter(mAdapter);		
		// The page listener is attached after this call, so the opening "1/n" text comes from
		// updateUI rather than from onPageSelected.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		tvPageIndex = (TextView) findViewById(R.id.page_index);		
		
	}
	
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_back:
            onBackPressed();
            break;
        }
    }
	
	private void setupTitleBar() {
	    findViewById(R.id.title_back).setOnClickListener(this);
	    findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	    ((TextView)findViewById(R.id.title)).setText(headTitle);
	}
	
	
	private void updateUI() {
		// With a null or empty list the counter text is left as the layout set it.
		if (dataList != null && dataList.size() > 0) 
			tvPageIndex.setText("1/" + dataList.size());
		mAdapter.notifyDataSetChanged();
	}

	public class MyViewPagerAdapter extends PagerAdapter {
		
		@Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }   
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	container.removeView((View)object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {         
            ImageView imgView = new ImageView(ViewPagerBigImageActivity.this);
            imgView.setBackgroundResource(R.drawable.block_floating_normal);
            final Parcelable object = dataList.get(position);
            
			// Items that are not coupon parcels still get a page, but it shows only the
			// background, with no image and no tap action.
			if (object instanceof KKouCouponParcel) {
				final String imageUrl = ((KKouCouponParcel)object).getPreviewImgPath();
				try {
					downloadImage(imgView, imageUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 打开新窗口
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ViewPagerBigImageActivity.this, CouponDetailActivity.class);
						// The coupon id is passed to the detail screen as a string extra.
						intent.putExtra("com.solrano.kkou.coupon_id", String.valueOf(((KKouCouponParcel)object).getId()));
						startActivity(intent);
					}
				});
			}
            
            ((ViewPager) container).addView(imgView, 0);
            // The returned view doubles as the page key: isViewFromObject compares by identity,
            // and destroyItem removes this same view.
            return imgView;
        }
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int position) {
			if (dataList != null && dataList.size() > 0) {
				// position is zero-based, so selecting position 2 of 5 items shows "3/5".
				int index = position + 1; 
				String index1 = index + "/" + dataList.size();
				tvPageIndex.setText(index1);
			} else {
				tvPageIndex.setText("");
			}
		}
	}
}
