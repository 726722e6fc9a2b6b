/*
 * Runs the "more" screen: a picture-display toggle backed by default SharedPreferences, cache
 * clearing, SNS account settings, sharing, market rating, feedback, version check, following the
 * Sina account, the about page and log-off. onClick dispatches every tap by view id. The version
 * check is an HTTP command whose onSuccess and onError callbacks post messages to MyHandler, which
 * shows toasts or the update dialog. The follow result comes back through mulStatusListener, and
 * Sina single sign-on results arrive through onActivityResult. When the activity runs inside a
 * ScreenManager parent, back presses and the title back button go to that host instead.
 */
package com.solrano.kkou.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.synevel.smartphonegw.dto.other.MobileVersion;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.AppVersionCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.SWCommentActivity;
import com.solrano.kkou.personal.SNSAccountActivity;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.APKUpdateUtil;
import com.solrano.kkou.utils.DialogUtils;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request id given to AppVersionCommand; onSuccess and onError compare response.getId() with
	 * it to recognise the version-check reply.
	 */
	private static final int HTTP_REQUEST_APP_VERSION = 100;
	/**
	 * These are what-codes for MyHandler. This class itself posts only MSG_CHECK_VERSION and
	 * MSG_CHECK_VERSION_ERROR, and the handler is also passed to APKUpdateUtil.showUpdataDialog.
	 */
	public static final int MSG_CHECK_VERSION = 0;
	public static final int MSG_CHECK_VERSION_ERROR = 1;
	public static final int MSG_DOWNLOAD_ERROR = 2;
	public static final int MSG_FOCUS_SUCCESS = 3;
	public static final int MSG_FOCUS_SUCCESS_ALREADY = 4;
	public static final int MSG_FOCUS_FAILED = 5;
	/**
	 * Created as a field, so it exists before onCreate runs; it holds this activity only through a
	 * weak reference.
	 */
	final Handler mHandler = new MyHandler(this);
	private static final int HTTP_REQUEST_FOCUS_OUR_SINA = 200;

	private ToggleButton tbShowPic;
	private boolean isShowPic = false;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MoreActivity.this);
		setContentView(R.layout.more_layout);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private void showClearCacheConfirm() {
		DialogUtils.showCommonDialog(this, getString(R.string.clear_cache_confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming clears the image cache kept by ImageAsyncDownloader, using
						// this activity as context.
						ImageAsyncDownloader.clearCacheImage(MoreActivity.this);
					}
				}, null);
	}

	/**
	 * A static nested class holding a WeakReference, so queued messages do not keep a finished
	 * activity alive. Once the activity has been collected, incoming messages are dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<MoreActivity> mMoreActivity;

		public MyHandler(MoreActivity activity) {
			this.mMoreActivity = new WeakReference<MoreActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (this.mMoreActivity == null) {
				return;
			}
			final MoreActivity moreActivity = mMoreActivity.get();
			if (this.mMoreActivity == null || moreActivity == null) {
				return;
			}
			switch (msg.what) {
			case MSG_CHECK_VERSION_ERROR:
				Toast.makeText(moreActivity.getApplicationContext(),
						R.string.check_version_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_DOWNLOAD_ERROR:
				Toast.makeText(moreActivity.getApplicationContext(),
						R.string.download_version_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_FOCUS_SUCCESS:
				moreActivity.hideProgress();
				Toast.makeText(mMoreActivity.get(), R.string.focus_us_success,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_FOCUS_SUCCESS_ALREADY:
				moreActivity.hideProgress();
				Toast.makeText(mMoreActivity.get(), R.string.focus_us_success_already,
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_FOCUS_FAILED:
				moreActivity.hideProgress();
				Toast.makeText(mMoreActivity.get(), R.string.focus_us_failed,
						Toast.LENGTH_SHORT).show();
				break;
			// msg.obj carries the MobileVersion posted by onSuccess, and its Long version is
			// compared with the installed versionCode. Example: local 12 against server 13 with a
			// non-empty link opens the update dialog, and the break skips the toast. Equal
			// versions, or a newer one with an empty link, reach the version_latest toast.
			case MSG_CHECK_VERSION:
				MobileVersion mobileVersion = (MobileVersion) msg.obj;
				try {
					Long version = mobileVersion.getVersion();
					String downloadUrl = mobileVersion.getLink();
					int localVersion = moreActivity.getPackageManager()
							.getPackageInfo(moreActivity.getPackageName(), 0).versionCode;
					if (localVersion < version) {
						if (!TextUtils.isEmpty(downloadUrl)) {
							APKUpdateUtil.showUpdataDialog(moreActivity,
									this, mobileVersion.getContent(),
									downloadUrl);
							break;
						}
					}
					Toast.makeText(moreActivity,
							R.string.version_latest, Toast.LENGTH_SHORT).show();

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Inside a ScreenManager host, back goes to the application's screen manager instead of
		// finishing this activity.
		Activity parent = getParent();
		if (parent instanceof ScreenManager) {
			getKKApplication().getScreenManager().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// When hosted by a ScreenManager, the title back button opens or closes the sliding
			// menu instead of going back.
			Activity parent = getParent();
			if (parent instanceof ScreenManager) {
				((ScreenManager) getParent()).toggleSlidingMenu();
			} else {
				onBackPressed();
			}
			break;
		case R.id.pic_show:
			// A tap on the whole row flips the toggle through performClick. That also fires
			// checkedChangeListener, which saves the new value.
			tbShowPic.performClick();
			break;
		case R.id.cache_clear:
			showClearCacheConfirm();
			break;
		case R.id.share_setting:
			startActivity(new Intent(MoreActivity.this,SNSAccountActivity.class));
			break;
		case R.id.share_friends:
			String title = getResources().getString(R.string.share_app_title);
			String content = getResources().getString(R.string.share_kk);
			SnsAccount.getInstance().openShare(MoreActivity.this, title, content, null);
			break;
		case R.id.complain_software:
			startActivity(new Intent(MoreActivity.this,SWCommentActivity.class));
			break;
		case R.id.comment_software:
			try {
				// The market URI comes from a string resource. If no app can handle it, the
				// ActivityNotFoundException is caught and a toast is shown instead.
				Uri uri = Uri.parse(getResources().getString(R.string.kkou_market_url));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(MoreActivity.this, R.string.market_not_found,
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.check_update:// 检查新版本
			checkAppVersion();
			break;
		case R.id.focus_us:
			focusUs();
			break;
		case R.id.about_us:
			startActivity(new Intent(MoreActivity.this,HelpAboutActivity.class));
			break;
		case R.id.logoff:
			showLogoffDialog();
			break;
		}

	}

	/**
	 * 界面初始化
	 */
	private void initUI() {
		setupTitleBar();
		findViewById(R.id.cache_clear).setOnClickListener(this); // 清除缓存
		findViewById(R.id.about_us).setOnClickListener(this);
		findViewById(R.id.focus_us).setOnClickListener(this);
		findViewById(R.id.share_setting).setOnClickListener(this);
		findViewById(R.id.share_friends).setOnClickListener(this);
		findViewById(R.id.comment_software).setOnClickListener(this);
		findViewById(R.id.complain_software).setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.logoff).setOnClickListener(this);
		setupShowPicSetting();
	}

	/**
	 * 界面初始化设置标题
	 */
	private void setupTitleBar() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.more);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	/**
	 * 检查新版本
	 */
	private void checkAppVersion() {
		Request request = new Request();
		// The command carries HTTP_REQUEST_APP_VERSION so the reply can be matched in onSuccess or
		// onError; the Request is sent empty.
		AppVersionCommand cmd = new AppVersionCommand(HTTP_REQUEST_APP_VERSION);
		httpRequest(cmd, request);
	}

	/**
	 * 关注我们
	 */
	private void focusUs() {
		// Progress stays visible until mulStatusListener.onComplete calls hideProgress.
		this.showProgress();
		SnsAccount.getInstance().follow(this, SHARE_MEDIA.SINA, mulStatusListener);
	}

	/**
	 * 是否显示图片
	 */
	private void setupShowPicSetting() {
		tbShowPic = (ToggleButton) findViewById(R.id.showPicButton);
		// The preference stores the opposite of the toggle: true means no pictures. With nothing
		// saved, the default false gives a checked toggle, so pictures are shown.
		isShowPic = !sharedPreferences
				.getBoolean("list without picture mode under 2G3G", false);
		tbShowPic.setChecked(isShowPic);
		tbShowPic.setOnCheckedChangeListener(checkedChangeListener);
		findViewById(R.id.pic_show).setOnClickListener(this);
	}

	/**
	 * 处理Http请求命令每一条命令的失败回调
	 */
	@Override
	public void onError(Response response) {
		// Progress is hidden for every failed command. Only the version request gets a message,
		// which MyHandler shows as the check_version_failed toast; other ids are ignored.
		this.hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_APP_VERSION:
				mHandler.sendEmptyMessage(MSG_CHECK_VERSION_ERROR);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 处理Http请求命令每一条命令的成功回调
	 */
	@Override
	public void onSuccess(Response response) {
		this.hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_APP_VERSION:
				// Only a MobileVersion payload is forwarded to MyHandler. A null or other payload
				// posts nothing, so the user sees no message.
				if (response.getData() != null
						&& response.getData() instanceof MobileVersion) {
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_CHECK_VERSION,
							(MobileVersion) response.getData()));
				}
				break;
			}
		}
		// The base onSuccess runs after this class's own handling.
		super.onSuccess(response);
	}

	private SocializeListeners.MulStatusListener mulStatusListener = new SocializeListeners.MulStatusListener() {
		@Override
		public void onStart() {
		}
		@Override
		public void onComplete(MultiStatus multiStatus, int stCode,
				SocializeEntity entity) {
			hideProgress();
			// A status code of 200 counts as success; any other code shows the failure toast for a
			// longer time.
			if (stCode == 200) {
				StringBuilder sb = new StringBuilder();
				Map<String, Integer> allStatus = multiStatus.getAllChildren();
				Set<String> keys = allStatus.keySet();
				for (String kStr : keys) {
					sb.append(kStr + "=" + allStatus.get(kStr).toString()
							+ "\r\n");
				}
				Toast.makeText(MoreActivity.this, R.string.focus_us_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MoreActivity.this, R.string.focus_us_failed, Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton cButton, boolean checked) {
			// A new editor is opened for each change, and commit writes synchronously. It stores
			// !checked under the same key read in setupShowPicSetting, so unchecking saves true.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			switch (cButton.getId()) {
			case R.id.showPicButton:
				editor.putBoolean("list without picture mode under 2G3G",
						!checked);
				editor.commit();
				break;
			}
		}
	};

	
    protected void showLogoffDialog() {
    	// Without a login, only a hint toast appears and no confirm dialog opens.
    	if (!isLogin()) {
    		Toast.makeText(this, R.string.not_login_tips, Toast.LENGTH_SHORT).show();
    		return;
    	}
		DialogUtils.showCommonDialog(MoreActivity.this, getString(R.string.logoff_confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logs off before broadcasting, so receivers see the logged-out state. A copy
						// goes first, as the host may deliver after the action below is changed.
						MoreActivity.this.getKKApplication().logoff();
						Intent broad = new Intent();
						broad.setAction("android.intent.action.userinfo_changed");
						sendBroadcast(new Intent(broad));
						broad.setAction("android.intent.action.notification_list_updated");
						sendBroadcast(broad);
					}
				}, null);
	}

	@Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Same forwarding as on the about screen: results for request code 5668 go to the Sina SSO
		// handler, but only when both the service and the handler exist.
		case 5668:
			UMSocialService umSocialService = SnsAccount.getInstance().getUMSocialService();
			if (umSocialService != null) {
				UMSsoHandler sinaSsoHandler = umSocialService.getConfig().getSinaSsoHandler();
				if (sinaSsoHandler != null) {
					sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			break;
		default:
			break;
		}
		
	}
}
