/*
 * Shows an update prompt and, when the user accepts, downloads the APK on a background thread
 * while a horizontal progress dialog tracks the percentage, then hands the file to the system
 * installer. The accept button calls downloadApk, which starts a thread that runs download.
 * download posts progress to the main looper and returns the file, or null on failure. A final
 * Runnable on the main looper closes the dialog and then either installs the file or sends
 * MSG_DOWNLOAD_ERROR to the caller's handler. Declining only stores the current time under
 * PREF_LAST_DECLINE_TIME.
 */
package com.solrano.kkou.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.solrano.kkou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：提示框（立即更新 / 以后再说），下载 APK 后调起系统安装。
 * 选“以后再说”时记下 last_decline_time，HomeActivity 一天内不再自动检查。
 */
public class APKUpdateUtil {
	/** 下载失败时发给调用方 Handler 的消息，HomeActivity、HomeFragment、MoreActivity 都按 2 处理 */
	public static final int MSG_DOWNLOAD_ERROR = 2;
	/**
	 * Key in the default shared preferences for the decline time, in epoch milliseconds. It is
	 * public so callers can read it back.
	 */
	public static final String PREF_LAST_DECLINE_TIME = "last_decline_time";
	/**
	 * The file name is fixed, so each download overwrites the previous one in the same cache
	 * directory.
	 */
	private static final String APK_FILE_NAME = "kkou_update.apk";
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	public static void showUpdataDialog(final Activity activity, final Handler handler, String content,
			final String downloadUrl) {
		// A null or empty content falls back to the default update text resource.
		String body = TextUtils.isEmpty(content) ? activity.getString(R.string.version_upate_content) : content;
		DialogUtils.showCommonDialog(activity, activity.getString(R.string.version_upate), body,
				activity.getString(R.string.update), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloadApk(activity, handler, downloadUrl);
					}
				}, activity.getString(R.string.decline_update), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// commit() writes the preference synchronously before returning.
						PreferenceManager.getDefaultSharedPreferences(activity).edit()
								.putLong(PREF_LAST_DECLINE_TIME, System.currentTimeMillis()).commit();
					}
				});
	}

	/**
	 * 后台线程下载，进度条显示百分比；成功后安装，失败时给 handler 发 MSG_DOWNLOAD_ERROR。
	 */
	private static void downloadApk(Activity activity, final Handler handler, final String downloadUrl) {
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.downloading_tip));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// The dialog is not cancelable, so back cannot close it; only the main-thread Runnable
		// dismisses it after the download ends.
		progressDialog.setCancelable(false);
		progressDialog.show();

		// install runs with the application context, which stays valid if the activity finishes
		// during the download; that is why install adds FLAG_ACTIVITY_NEW_TASK.
		final Context appContext = activity.getApplicationContext();
		// Progress updates, the dismiss and the install must run on the UI thread, so they are
		// posted to this main-looper handler.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final File apk = download(appContext, downloadUrl, progressDialog, mainHandler);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked first so that dismiss is called only on a dialog that is still
						// shown.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (apk != null) {
							install(appContext, apk);
						} else {
							// The caller learns of a failure only through this message; no
							// exception details are passed on.
							handler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 下载到外部缓存目录（没有外部存储时用内部缓存目录），失败返回 null。
	 */
	private static File download(Context context, String downloadUrl, final ProgressDialog progressDialog,
			Handler mainHandler) {
		// getExternalCacheDir returns null when external storage is unavailable, hence the
		// fallback to the internal cache.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File apk = new File(dir, APK_FILE_NAME);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// Any status other than 200 returns null before a file is opened; the finally block
			// still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// This is -1 when the server sends no length; then no progress is ever posted and the
			// bar stays at 0.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// For example, 3,000,000 of 12,000,000 bytes gives 25. The long arithmetic
					// keeps done * 100 from overflowing for large files.
					final int percent = (int) (done * 100 / total);
					// Posting only when the whole percentage changes sends about 100 Runnables
					// instead of one per 8 KB read.
					if (percent != lastPercent) {
						lastPercent = percent;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								progressDialog.setProgress(percent);
							}
						});
					}
				}
			}
			// Reached only after the stream ends with -1; an IOException skips it and leaves ok
			// false.
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close of the output marks the download as failed, while a failed
					// close of the input is ignored.
					ok = false;
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Deletes the partial file so a truncated APK is never installed.
		if (!ok) {
			apk.delete();
			return null;
		}
		// 内部缓存目录里的文件要让安装程序读得到
		apk.setReadable(true, false);
		return apk;
	}

	private static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type lets the system route the file to its installer.
		intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
		// Required because the context is the application context rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
