// Stand-in for the Umeng Social SDK's UMImage: a picture to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UMImage {

	private final Context mContext;
	private final Bitmap mBitmap;

	public UMImage(Context context, Bitmap bitmap) {
		mContext = context;
		mBitmap = bitmap;
	}

	/** Writes the picture as PNG into the cache folder and returns the file's path, or null on failure. */
	public String getImageCachePath() {
		File file = new File(mContext.getCacheDir(), "umimage_" + System.identityHashCode(this) + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
		return file.getAbsolutePath();
	}
}
