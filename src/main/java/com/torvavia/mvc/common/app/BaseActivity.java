/*
 * Shared base for the app's screens. It fixes the window to portrait without a title, registers
 * each activity with the application and reports resume and pause to the analytics agent. It also
 * offers helpers for dialogs, toasts, dialing, maps, browser links and image loading. Network work
 * goes through httpRequest, which either hands the command to the application or, when offline,
 * builds an error Response and calls onError directly. onSuccess and onError first hide the
 * progress dialog; onError then reads a server error code to show a message, a login prompt or a
 * no-records text.
 */
package com.torvavia.mvc.common.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.http.command.AbstractBaseCommand;
import com.torvavia.mvc.http.command.CommandQueueManager;
import com.torvavia.mvc.http.command.ICommand;
import com.solrano.kkou.BrowserActivity;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.PreferencesActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.map.SinglePointMapActivity;
import com.solrano.kkou.model.BranchPlaza;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.JSONUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract activity wrapped activity and pop the menu.
 */
public abstract class BaseActivity extends Activity implements
		IResponseListener {

	protected static final String TAG = "BaseActivity";

	public static final String INTENT_ACTION_QUIT = "intent_action_quit";

	protected static final int REQUEST_CODE_TO_LOGIN = 10910;

	/**
	 * Maps server error codes to message strings. onError falls back to error_code_default for any
	 * code not listed.
	 */
	public static SparseIntArray ERROR_CODE_MAPPING = new SparseIntArray();
	static {
		ERROR_CODE_MAPPING.put(10001, R.string.error_code_10001);
		ERROR_CODE_MAPPING.put(10002, R.string.error_code_10002);
		ERROR_CODE_MAPPING.put(10003, R.string.error_code_10003);
		ERROR_CODE_MAPPING.put(10004, R.string.error_code_10004);
		ERROR_CODE_MAPPING.put(23001, R.string.error_code_23001);
		ERROR_CODE_MAPPING.put(23002, R.string.error_code_23002);
		ERROR_CODE_MAPPING.put(23003, R.string.error_code_23003);
		ERROR_CODE_MAPPING.put(23004, R.string.error_code_23004);
		ERROR_CODE_MAPPING.put(23005, R.string.error_code_23005);
		ERROR_CODE_MAPPING.put(23006, R.string.error_code_23006);
		ERROR_CODE_MAPPING.put(23007, R.string.error_code_23007);
		ERROR_CODE_MAPPING.put(23008, R.string.error_code_23008);
	}

	/**
	 * Shared by all activities, so a new toast cancels the previous one instead of queueing behind
	 * it.
	 */
	private static Toast mToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getKKApplication().onActivityCreating(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// The server URL and exit items appear only when this debug flag is set.
		// onOptionsItemSelected checks the same flag.
		if (Config.DEBUG_SET_SERVER_URL) {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.settings_home, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Opening the menu toggles the sliding menu instead. Returning false keeps the options
		// menu itself from opening.
		if (getKKApplication().getScreenManager() != null) {
			getKKApplication().getScreenManager().toggleSlidingMenu();
		}

		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public boolean closeFilterLayout() {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (Config.DEBUG_SET_SERVER_URL) {
			switch (item.getItemId()) {
			case R.id.setServerUrl:
				startActivity(new Intent(this, PreferencesActivity.class));
				break;
			case R.id.exit:
				exitApplication();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public KKouApplication getKKApplication() {
		return (KKouApplication) getApplication();
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		// The offline Response built in httpRequest carries no data, so for it only the progress
		// dialog is hidden.
		String errorJSONResponse = (String) response.getData();
		if (!TextUtils.isEmpty(errorJSONResponse)) {
			try {
				// Malformed JSON or a non-numeric code is ignored, leaving the screen unchanged.
				JSONObject errorJSON = new JSONObject(errorJSONResponse);
				int errorCode = JSONUtils.getInt(errorJSON, "code");
				// The mapped string is used only for code 10003. Code 23001, for example, still
				// lands in the default branch and shows no_records0.
				int errorMap = ERROR_CODE_MAPPING.get(errorCode,
						R.string.error_code_default);
				switch (errorCode) {
				// Shows the no-records text only when the current layout has a view with that id.
				case 10001: {
					TextView tvError = (TextView) this
							.findViewById(R.id.no_records_layout);
					if (tvError != null) {
						tvError.setVisibility(View.VISIBLE);
						tvError.setText(R.string.no_records3);
					}
					break;
				}
				case 10003:
					View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转到登陆
							Intent intent = new Intent(BaseActivity.this,
									LoginActivity.class);
							startActivityForResult(intent,
									REQUEST_CODE_TO_LOGIN);
						}
					};
					// The dialog button opens the login screen for result with
					// REQUEST_CODE_TO_LOGIN. The user is logged off right away, before any button
					// is pressed.
					showError(null, getString(errorMap), listener);

					KKouApplication application = getKKApplication();
					application.logoff();

					break;
				default: {
					TextView tvError = (TextView) this
							.findViewById(R.id.no_records_layout);
					if (tvError != null) {
						tvError.setVisibility(View.VISIBLE);
						tvError.setText(R.string.no_records0);
					}
					break;
				}
				}
			} catch (NumberFormatException e) {
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
	}

	protected static void toast(Context context, String text) {
		toast(context, text, Toast.LENGTH_LONG);
	}

	protected static void toast(Context context, String text, int length) {
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the toast from holding on to this activity.
		mToast = Toast.makeText(context.getApplicationContext(), text, length);
		mToast.setText(text);
		mToast.setDuration(length);
		mToast.show();
	}

	public void showProgress() {
		try {
			// The managed dialog API creates the dialog through onCreateDialog. Any exception from
			// showing it is ignored.
			showDialog(DIALOG_ID_PROGRESS_DEFAULT);
		} catch (Exception e) {
		}
	}

	public void hideProgress() {
		try {
			// removeDialog discards the dialog, so the next showProgress builds a fresh one. An
			// IllegalArgumentException from this call is ignored.
			removeDialog(DIALOG_ID_PROGRESS_DEFAULT);
		} catch (IllegalArgumentException e) {
		}
	}

	private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526144;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_PROGRESS_DEFAULT:
			// Back dismisses this dialog, but no cancel listener is set, so dismissing it does not
			// cancel the command.
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.in_progress));
			((ProgressDialog) dialog).setCancelable(true);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * 发送http请求
	 * 
	 * @param command
	 * @param request
	 */
	protected final void httpRequest(ICommand command, Request request) {
		// Defaults to this activity as the listener, with progress shown.
		httpRequest(command, request, this);
	}

	protected final void httpRequest(ICommand command, Request request,
			boolean showProgress) {
		httpRequest(command, request, this, showProgress);
	}

	protected final void httpRequest(ICommand command, Request request,
			IResponseListener listener) {
		httpRequest(command, request, listener, true);
	}

	/**
	 * 发送http请求
	 * 
	 * @param command
	 * @param request
	 */
	protected final void httpRequest(ICommand command, Request request,
			IResponseListener listener, boolean showProgress) {

		// 无网络，不发起请求
		if (!KKouApplication.isNetConnected(this)) {

			// When offline, the command never reaches the queue. An error Response with the
			// command's id goes to this activity's onError, even if a different listener was
			// given.
			Response response = new Response();
			// Requires commands that extend AbstractBaseCommand; other ICommand types fail with
			// ClassCastException here.
			response.setId(((AbstractBaseCommand) command).getCommandId());
			// The tag comes from the request the command already holds, not from the request
			// argument.
			if (command.getRequest() != null) {
				response.setTag(command.getRequest().getTag());
			}
			response.setError(true);
			onError(response);

		} else {

			// Progress is shown before the hand-off, and this activity's onSuccess and onError
			// hide it.
			if (showProgress) {
				showProgress();
			}

			KKouApplication.getInstance().httpRequest(command, request,
					listener);

		}

	}

	/**
	 * 取消命令
	 * 
	 * @param command
	 */
	protected final void cancelCommand(ICommand command) {
		// Null is ignored; otherwise the command is removed from the shared queue.
		if (command != null) {
			CommandQueueManager.getInstance().dequeueCommand(command);
		}
	}

	/**
	 * 是否登陆
	 * 
	 * @return
	 */
	protected boolean isLogin() {
		// Logged in means the stored user info has a non-empty id.
		return !TextUtils.isEmpty(getKKApplication().getUserInfo().getId());
	}

	/**
	 * 拨打电话
	 * @param phones
	 */
	protected void dialPhoneNumber(String phones){
		if (TextUtils.isEmpty(phones)) {
			Toast.makeText(this, R.string.no_phone,Toast.LENGTH_SHORT).show();
		} else {
			// Slashes, commas, pipes and non-breaking spaces all become spaces, so one split
			// separates the numbers. For example, "111/222" becomes "111 222", splits into two
			// entries and opens the chooser.
			phones = phones.replace("/", " ");
			phones = phones.replace(",", " ");
			phones = phones.replace("|", " ");
			phones = phones.replace("\u00a0", " ");
			String[] phoneArry = phones.split(" ");

			// A single entry dials the normalized string directly.
			if (phoneArry.length == 1) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phones));
				startActivity(intent);
			} else {
				DialogUtils.showPhoneNumberChooser(this, phones);
			}
		}
	}
	
	
	protected void showMap(String title,String plazaName,ArrayList<BranchPlaza> mapArguments){
		Intent intent = new Intent(this, SinglePointMapActivity.class);
		intent.putExtra("com.solrano.kkou.map_title", title);
		intent.putExtra("com.solrano.kkou.map_plaza", plazaName);
		intent.putParcelableArrayListExtra("com.solrano.kkou.map_branch_plaza_list", mapArguments);
		startActivity(intent);
	}
	
	protected void linkToWebBrowser(String wapUrl) {
		linkToWebBrowser(wapUrl, null);
	}

	protected void linkToWebBrowser(String wapUrl, String pcUrl) {
		linkToWebBrowser(null, wapUrl, pcUrl);
	}

	protected void linkToWebBrowser(String browserTitle, String wapUrl,
			String pcUrl) {
		// Nothing happens when both URLs are empty. Otherwise only non-empty values are added as
		// extras.
		if (!TextUtils.isEmpty(wapUrl) || !TextUtils.isEmpty(pcUrl)) {
			Intent intent = new Intent(this, BrowserActivity.class);

			if (!TextUtils.isEmpty(wapUrl)) {
				intent.putExtra("com.solrano.kkou.wap_link_url", wapUrl);
			}

			if (!TextUtils.isEmpty(pcUrl)) {
				intent.putExtra("com.solrano.kkou.pc_link_url", pcUrl);
			}

			if (!TextUtils.isEmpty(browserTitle)) {
				intent.putExtra("com.solrano.kkou.browser_title", browserTitle);
			}

			startActivity(intent);
		}
	}

	public void downloadImage(final ImageView imageView, String imageUrl) {
		downloadImage(imageView, imageUrl, R.drawable.loading_300);
	}

	public void downloadImage(final ImageView imageView, String imageUrl,
			int defaultImageResourceId) {
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {

				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					// The tag check drops a late bitmap when the view has since been bound to
					// another URL. Recycled bitmaps are never shown.
					if (imageView != null && bitmap != null
							&& !bitmap.isRecycled()
							&& imageUrl.equals(imageView.getTag())) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
					}
				}
			};

			downloadImage(imageView, imageUrl, imageCallback,
					defaultImageResourceId);
		}
	}

	public void downloadImage(ImageView imageView, String imageUrl,
			ImageAsyncDownloader.LoadBitmapCallback imageCallback) {
		downloadImage(imageView, imageUrl, imageCallback,
				R.drawable.loading_300);
	}

	public void downloadImage(ImageView imageView, String imageUrl,
			ImageAsyncDownloader.LoadBitmapCallback imageCallback,
			int defaultImageResourceId) {
		if (!TextUtils.isEmpty(imageUrl)) {
			// The tag records which URL this view now expects, for the callback's check. imageView
			// must be non-null here.
			imageView.setTag(imageUrl);
			Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(
					this, imageUrl, imageCallback, -1, -1);
			// A non-null return is shown at once. Otherwise the placeholder is shown, unless its
			// id is -1.
			if (bitmap != null) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
			} else if (defaultImageResourceId != -1) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(defaultImageResourceId);
			}
		}
	}

	protected void showError(String errorMessage) {
		showError(null, errorMessage);
	}

	protected void showError(String messageTitle, String errorMessage) {
		showError(messageTitle, errorMessage, null);
	}

	protected void showError(String messageTitle, String errorMessage,
			View.OnClickListener okListener) {

		// Without a listener, the dialog's button closes this activity.
		if (okListener == null) {
			okListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			};
		}

		// Failures to show the dialog are ignored.
		try {
			DialogUtils.showSingleButtonDialog(this, messageTitle,
					errorMessage, okListener);
		} catch (Exception e) {

		}
	}
	public void exitApplication(){
		getKKApplication().exitApplication();
	}

}
