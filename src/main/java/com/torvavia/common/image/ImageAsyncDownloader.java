/*
 * loadBitmap checks the in-memory LRU first, then registers the caller in a pending map keyed by
 * URL plus size, so concurrent requests for one image share a single task. The task reads the
 * cache file named by StringUtils.getMD5 of the URL, or downloads it through a temporary file. It
 * decodes with power-of-two sampling, stores the result in memory and hands it to deliver. deliver
 * removes the pending entry and posts each waiting callback on the main looper. The static methods
 * trim or wipe the file cache apart from any loads in progress.
 */
package com.torvavia.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：内存缓存 + 文件缓存（应用缓存目录下的 images），后台线程池下载，回调在主线程。
 * 无图模式（KKouApplication.isNoPictureMode）下只读缓存，不走网络。
 */
public class ImageAsyncDownloader {
	private static final String CACHE_DIR_NAME = "images";
	/** 文件缓存超过这个大小时，checkToClearImageCached 从最旧的文件删起 */
	private static final long MAX_CACHE_SIZE = 20L * 1024 * 1024;
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * Created lazily inside the synchronized getInstance.
	 */
	private static ImageAsyncDownloader sInstance;

	/** key 为 url + 请求尺寸，同一地址不同尺寸各存一份 */
	private final LruCache<String, Bitmap> mMemoryCache;
	/**
	 * At most three downloads or decodes run at once; further tasks queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** 正在加载的 key 与等待它的回调，同一张图同时只加载一次 */
	private final Map<String, List<LoadBitmapCallback>> mPending = new HashMap<String, List<LoadBitmapCallback>>();

	public interface LoadBitmapCallback {
		/** 在主线程调用；加载失败（或无图模式下没有缓存）时 bitmap 为 null */
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public static synchronized ImageAsyncDownloader getInstance() {
		if (sInstance == null) {
			sInstance = new ImageAsyncDownloader();
		}
		return sInstance;
	}

	private ImageAsyncDownloader() {
		// 内存缓存占最大堆的 1/8，按字节计
		int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes, so the limit above is in bytes too; a 100x100 bitmap with 400
				// bytes per row counts 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * 内存中已有则直接返回，不再回调；否则返回 null，加载完成后在主线程回调 callback。
	 * reqWidth/reqHeight 大于 0 时按该尺寸缩小采样，-1 表示原图。
	 */
	public Bitmap loadBitmap(Context context, final String imageUrl, LoadBitmapCallback callback,
			final int reqWidth, final int reqHeight) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		final String key = imageUrl + "#" + reqWidth + "x" + reqHeight;
		Bitmap cached = mMemoryCache.get(key);
		if (cached != null) {
			// 调用方可能已经 recycle 了缓存里的图
			if (!cached.isRecycled()) {
				return cached;
			}
			// Drops the recycled entry and falls through to load a fresh copy.
			mMemoryCache.remove(key);
		}

		final Context appContext = context.getApplicationContext();
		// Read once per call; a queued task keeps the mode it was started with.
		final boolean noPicture = appContext instanceof KKouApplication
				&& ((KKouApplication) appContext).isNoPictureMode();

		synchronized (mPending) {
			// A pending key means a task is already queued or running, so the caller joins its
			// list and gets null.
			List<LoadBitmapCallback> waiting = mPending.get(key);
			if (waiting != null) {
				if (callback != null) {
					waiting.add(callback);
				}
				return null;
			}
			waiting = new ArrayList<LoadBitmapCallback>();
			// A null callback still registers the key, so the load runs and fills the cache even
			// if nobody is notified.
			if (callback != null) {
				waiting.add(callback);
			}
			mPending.put(key, waiting);
		}

		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					File file = getCacheFile(appContext, imageUrl);
					// An existing cache file is decoded even in no-picture mode; only a missing
					// file triggers a download, and only outside that mode.
					if (file.exists() || (!noPicture && download(imageUrl, file))) {
						bitmap = decodeFile(file, reqWidth, reqHeight);
						if (bitmap == null) {
							// 损坏的缓存文件，下次重新下载
							file.delete();
						}
					}
					if (bitmap != null) {
						mMemoryCache.put(key, bitmap);
					}
				} finally {
					// 出了异常也要回调并移出等待表，否则这个 key 以后再也不会加载
					deliver(key, imageUrl, bitmap);
				}
			}
		});
		return null;
	}

	/**
	 * 从内存缓存中去掉该地址的所有尺寸，让大图可以被回收。
	 */
	public void freeBitmap(String imageUrl) {
		if (imageUrl == null) {
			return;
		}
		// snapshot returns a copy, so removing entries does not disturb the loop.
		for (String key : mMemoryCache.snapshot().keySet()) {
			// Everything before the last '#' is the URL, so URLs that contain '#' themselves still
			// match.
			if (imageUrl.equals(key.substring(0, key.lastIndexOf('#')))) {
				mMemoryCache.remove(key);
			}
		}
	}

	/**
	 * 按需清除图片缓存：文件缓存超过 MAX_CACHE_SIZE 时，从最旧的文件删到限额以内。
	 */
	public static void checkToClearImageCached(Context context) {
		// listFiles returns null if the directory cannot be listed; nothing is trimmed then.
		File[] files = getCacheDir(context).listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		if (total <= MAX_CACHE_SIZE) {
			return;
		}
		// Oldest lastModified first, so the files written longest ago are deleted first.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				long l = lhs.lastModified();
				long r = rhs.lastModified();
				return l < r ? -1 : (l == r ? 0 : 1);
			}
		});
		// With 25 MB over a 20 MB limit, oldest files are deleted until the total is at or under
		// 20 MB; a failed delete is not subtracted and the loop moves on.
		for (File file : files) {
			if (total <= MAX_CACHE_SIZE) {
				break;
			}
			long length = file.length();
			if (file.delete()) {
				total -= length;
			}
		}
	}

	/**
	 * 清除全部图片缓存（文件和内存）。
	 */
	public static void clearCacheImage(Context context) {
		// Delete failures are ignored; the memory cache is cleared either way.
		File[] files = getCacheDir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// Also empties memory so a cleared image is not served from RAM.
		getInstance().mMemoryCache.evictAll();
	}

	private void deliver(String key, final String imageUrl, final Bitmap bitmap) {
		final List<LoadBitmapCallback> waiting;
		synchronized (mPending) {
			// Removed under the lock, so a loadBitmap after this point starts a new task instead
			// of joining a list that will not be notified again.
			waiting = mPending.remove(key);
		}
		if (waiting == null || waiting.isEmpty()) {
			return;
		}
		// Every waiting callback gets the same bitmap, possibly null, on the main thread.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (LoadBitmapCallback callback : waiting) {
					callback.imageLoaded(bitmap, imageUrl);
				}
			}
		});
	}

	private static File getCacheDir(Context context) {
		// Created on first use, so reads, writes and listings all find the directory.
		File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static File getCacheFile(Context context, String imageUrl) {
		// Named from the URL only, so every requested size shares one file and is sampled from it
		// at decode time.
		return new File(getCacheDir(context), StringUtils.getMD5(imageUrl));
	}

	/**
	 * 下载到临时文件，完整后再改名，避免留下半截的缓存文件。
	 */
	private static boolean download(String imageUrl, File target) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200 is a failure and nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// The temp file sits in the target's directory, so renameTo stays within one
			// directory.
			tmp = File.createTempFile("img", ".tmp", target.getParentFile());
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Closed before the rename so all bytes are written out; null stops finally from
			// closing it again.
			out.close();
			out = null;
			// A failed rename returns false, and finally deletes the temp file.
			return tmp.renameTo(target);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename tmp no longer exists, so this removes only files left by
			// failed downloads.
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
		}
	}

	private static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reqWidth > 0 && reqHeight > 0) {
			// The first pass reads only the dimensions, not the pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			// 取不小于请求尺寸的最大 2 的幂次采样
			int sampleSize = 1;
			// A 1000x800 image asked at 200x150: 500x400 passes → 2, 250x200 passes → 4, 125x100
			// fails, so a sample of 4 decodes about 250x200.
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
		}
		try {
			// Out of memory during decode gives null, which the caller treats like a corrupt file
			// and deletes.
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Close errors are swallowed; used in finally blocks, where an exception would hide the real
	 * result.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
