/*
 * Feeds image URLs to a list of fixed-size image views and loads each image asynchronously.
 * getView creates or reuses an ImageView tagged with a ViewHolder, shows a placeholder and then
 * calls downloadImage. downloadImage records the requested URL on the holder, so a late callback
 * paints the view only if it still wants that URL.
 */
package com.solrano.kkou.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.solrano.kkou.R;

import java.util.ArrayList;
import java.util.List;

public class HSVGalleryAdapter extends BaseAdapter {
	
    private Context context;
	private List<String> imageUrls;
	
	public HSVGalleryAdapter(Context context, List<String> list) {
		this.context = context;
		imageUrls = new ArrayList<String>();
		setImageUrls(list);
	}
	
	/**
	 * Appends rather than replaces, so a second call adds to the URLs already held. Null or empty
	 * input only triggers a refresh.
	 */
	public void setImageUrls(List<String> list) {
		if (list != null && list.size() > 0)
			imageUrls.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public String getItem(int location) {
		return imageUrls.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addObject(String obj) {
		imageUrls.add(obj);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {     
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			Resources res = context.getResources();
			// 图片宽高
			int width = res.getDimensionPixelSize(R.dimen.merchandise_width);
			int height = res.getDimensionPixelSize(R.dimen.merchandise_height);

			holder.imageView = new ImageView(context);
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView = holder.imageView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		// The view is reset to the placeholder first so a recycled view does not keep showing the
		// previous URL's image.
		holder.imageView.setImageResource(R.drawable.loading_300);
		downloadImage(holder.imageView, getItem(position));
		return convertView;
	}
	
    class ViewHolder {        
        ImageView imageView;
        String imageUrl;
    }
    
    /**
     * Requires that the view's tag is a ViewHolder, as getView sets it. A bitmap returned at once
     * is shown immediately; otherwise the placeholder is set and the callback paints the image
     * later.
     */
    public void downloadImage(final ImageView imageView, final String imageUrl) {
        final ViewHolder holder = (ViewHolder) imageView.getTag();
        holder.imageUrl = imageUrl;
        ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String url) {
                // A recycled view may have been rebound to another URL before this fires; the URL
                // check keeps the old image from overwriting the new one.
                if (imageView != null && TextUtils.equals(imageUrl, holder.imageUrl)) {
	                if (bitmap != null && !bitmap.isRecycled()) {
	                    imageView.setImageBitmap(bitmap);
	                }
                }
            }
        };
        Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(context, imageUrl, imageCallback, -1, -1);        
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);            
        } else {
            imageView.setImageResource(R.drawable.loading_300);
        }
    }
}
