/*
 * Runs the login screen for two kinds of sign-in: a name and password typed by the user, or a
 * third-party account through Baidu, QQ or Sina. Both paths build a LoginParams and send it
 * through one shared LoginCommand, so onSuccess and onError handle them the same way. The
 * thirdPartType field holds which third-party platform is in progress, from the tap in auth until
 * jointSnsAccount sends it. isHomeMode, read from the launch extras, decides how the back button
 * acts and where the screen goes after a successful login.
 */
package com.solrano.kkou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.api.AccessTokenManager;
import com.baidu.api.AsyncBaiduRunner;
import com.baidu.api.Baidu;
import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;
import com.torvavia.mvc.app.comand.LoginCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.model.LoginParams;
import com.solrano.kkou.model.SnsUserInfo;
import com.solrano.kkou.model.UserInfo;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.JSONParserFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request id passed to LoginCommand; onSuccess and onError match response.getId() against it
	 * to pick the login branch.
	 */
	private final static int HTTP_REQUEST_LOGIN = 1;
	/**
	 * Request code for the registration screen; onActivityResult uses it to log in automatically
	 * with the returned credentials.
	 */
	private final static int ACTIVITY_REQUEST_REGISTER = 0;

	/**
	 * Must be read from the extras before initUI runs, because setupTitleBar picks the back
	 * button's background from it.
	 */
	private boolean isHomeMode = false;

	private LoginCommand mLoginCommand;
	private EditText nickNameEditText;
	private EditText passwordEditText;
	private SharedPreferences mSharedPreferences;
	
	private Baidu baidu = null;
	/**
	 * Holds "BAIDU", "QQ" or "SINA" across the asynchronous auth callbacks; mSnsAuthListener reads
	 * it to choose the platform and jointSnsAccount sends it to the server.
	 */
	private String thirdPartType;	

	private final static String BDKEY = "YOUR_BAIDU_API_KEY";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isHomeMode = bundle.getBoolean("com.solrano.kkou.home_mode", false);
		}
		
		// Assigned before initUI, which reads the saved nickname from these preferences.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);		
		initUI();
	}

	private void initUI() {
		setupTitleBar();
		nickNameEditText = (EditText) findViewById(R.id.et_username);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		
		findViewById(R.id.iv_account_baidu).setOnClickListener(this);
		findViewById(R.id.iv_account_qq).setOnClickListener(this);
		findViewById(R.id.iv_account_sina).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		
		// Prefills the last login name that login(LoginParams) saved, so a returning user only
		// types the password.
		String userName = mSharedPreferences.getString("user_nick_name", "");
		
		if(!TextUtils.isEmpty(userName)) {
			nickNameEditText.setText(userName);
		}
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.login);
		((TextView) findViewById(R.id.title_right)).setText(R.string.registrator);

		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		if (isHomeMode) {
			findViewById(R.id.title_back).setBackgroundResource(R.drawable.side_button_switch);
		} else {
			findViewById(R.id.title_back).setBackgroundResource(R.drawable.button_title_left);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			// In home mode there is no screen to go back to, so the button toggles the parent
			// ScreenManager's sliding menu instead.
			if (!isHomeMode) {
				onBackPressed();
			} else {
				((ScreenManager) getParent()).toggleSlidingMenu();
			}
			break;
		case R.id.submit:
			submit();
			break;
		case R.id.title_right:
			Intent intent = new Intent(this, RegistrationActivity.class);
			startActivityForResult(intent, ACTIVITY_REQUEST_REGISTER);
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.iv_account_sina:
			auth(SHARE_MEDIA.SINA);			
			break;
		case R.id.iv_account_qq:
			auth(SHARE_MEDIA.TENCENT);
			break;
		case R.id.iv_account_baidu:
			// A null platform selects the Baidu branch in auth.
			auth(null);
			break;
		default:
			break;
		}
	}

	private void submit() {
		closeSoftKeyboard();
		login();
	}

	private void closeSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the password field's window token to hide the keyboard for the whole window.
		imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
	}

	private void login() {
		LoginParams params = new LoginParams();
		// The name is trimmed but the password is not, so spaces around a password are sent as
		// typed.
		params.setLoginName(nickNameEditText.getEditableText().toString().trim());
		params.setPassword(passwordEditText.getEditableText().toString());
		login(params);
	}
	
	private void login(String cellPhone, String pwd) {
		LoginParams params = new LoginParams();
		params.setLoginName(cellPhone);
		params.setPassword(pwd);
		login(params);
	}
	
	private void login(LoginParams params) {
		// Created lazily and reused by every login path; onStop cancels it.
		if (mLoginCommand == null) {
			mLoginCommand = new LoginCommand(HTTP_REQUEST_LOGIN);
		}
		// Clears any type left from an earlier third-party attempt, since a typed login is not a
		// third-party login.
		thirdPartType = null;
		if (checkLoginInput(params)) {
			if(TextUtils.isEmpty(thirdPartType)){
				SharedPreferences.Editor editor = mSharedPreferences.edit();			
				// Saves the trimmed name, so typing " bob " stores "bob", which initUI shows next
				// time.
				editor.putString("user_nick_name", params.getLoginName());
				editor.commit();
			}			
			Request request = new Request();
			request.setData(params);
			httpRequest(mLoginCommand, request);
		}
	}

	/**
	 * Returns false with no toast for null params, and false with a toast when either field is
	 * empty; only both fields filled gives true.
	 */
	private boolean checkLoginInput(LoginParams params) {
		boolean valid = false;
		if(params != null) {
			String userName = params.getLoginName();
			String password = params.getPassword();
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				Toast.makeText(this, getString(R.string.login_input_error), Toast.LENGTH_LONG).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}

	@Override
	protected void onStop() {
		// Cancels any login request still in flight when the screen stops.
		cancelCommand(mLoginCommand);
		super.onStop();
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_LOGIN:
				// Separates "no network" from a server-side failure so the user sees the matching
				// message.
				if (!KKouApplication.isNetConnected(this)) {
					toast(this, getString(R.string.network_error));
				} else {
					Toast.makeText(this, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_LOGIN:
				// The response data is turned into a string and parsed into a UserInfo, which is
				// stored on the application for other screens.
				UserInfo userInfo = new UserInfo(response.getData().toString());
				getKKApplication().setUserInfo(userInfo);				
				Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_LONG).show();

				// Three broadcasts tell other components that the user, the notification list and
				// notification polling should refresh after login.
				Intent userInfoChangedIntent = new Intent();
				userInfoChangedIntent.setAction("android.intent.action.userinfo_changed");
				sendBroadcast(userInfoChangedIntent);
				
				Intent notificationListIntent = new Intent();
				notificationListIntent.setAction("android.intent.action.notification_list_updated");
				sendBroadcast(notificationListIntent);
				
				Intent firstPollingIntent = new Intent();
				firstPollingIntent.setAction("android.intent.action.first_polling_notification");
				sendBroadcast(firstPollingIntent);
				
				// Home mode switches the host to screen index 2; otherwise the caller that started
				// this screen for a result gets RESULT_OK.
				if (isHomeMode) {
					getKKApplication().getScreenManager().switchToScreen(2);
				} else {
					setResult(RESULT_OK);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case ACTIVITY_REQUEST_REGISTER:
				if (resultCode == Activity.RESULT_OK) {
					// Registration returns the phone number and password as extras; the phone
					// number is used as the login name.
					String cellPhone = data.getStringExtra("cellPhone");
					String pwd = data.getStringExtra("pwd");
					//注册成功后，自动登录
					login(cellPhone, pwd);
				}
				break;
			// Both request codes are SSO results, forwarded to the Sina SSO handler that
			// getPlatformInfo installed on the shared social service.
			case 5668: 
			case 64132:
				// SSO authorization callbacks
				UMSocialService mController = SnsAccount.getInstance().getUMSocialService();
				if (mController != null) {
					UMSsoHandler sinaSsoHandler = mController.getConfig().getSinaSsoHandler();
					if (sinaSsoHandler != null) {
						sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
					}
				}
				break;
			default:
				// Any other request code that returns RESULT_OK fills in the returned user name
				// and clears the password field.
				if (resultCode == Activity.RESULT_OK) {
					nickNameEditText.setText(data.getStringExtra("user_name"));
					passwordEditText.setText("");
				}
				break;
		}		
	}

	@Override
	public void onBackPressed() {
		// When hosted inside a ScreenManager, back navigation goes to the application's screen
		// manager rather than closing this activity.
		if (getParent() instanceof ScreenManager) {
			getKKApplication().getScreenManager().onBackPressed();
		} else {
			super.onBackPressed();
		}
	}	

	private void authBaidu() {			
		// A new Baidu client is made on each tap; the progress shown here is hidden by whichever
		// dialog or request callback ends the flow.
		baidu = new Baidu(BDKEY, this);
		showProgress();
		baidu.authorize(this, true, true, new BaiduDialog.BaiduDialogListener() {
			@Override
			public void onComplete(Bundle values) {
				// After authorization, the logged-in user is requested by POST; the reply is
				// handled by DefaultRequstListener.
				AccessTokenManager atm = baidu.getAccessTokenManager();
				atm.getAccessToken();

				AsyncBaiduRunner runner = new AsyncBaiduRunner(baidu);
				runner.request("https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser",
						null, "POST", new DefaultRequstListener());
			}

			@Override
			public void onBaiduException(BaiduException e) {
				hideProgress();
			}

			@Override
			public void onError(BaiduDialogError e) {
				hideProgress();
			}

			@Override
			public void onCancel() {
				hideProgress();				
			}

		});
	}
	
	/**
	 * Handles QQ and Sina OAuth; on success "QQ" maps to TENCENT and any other value to SINA, then
	 * the profile is fetched.
	 */
	SnsAccount.SnsAuthListener mSnsAuthListener = new SnsAccount.SnsAuthListener() {

		@Override
		public void onError(String msg) {
			hideProgress();
		}

		@Override
		public void onSuccess() {
			hideProgress();
			
			SHARE_MEDIA shareMedia = "QQ".equals(thirdPartType) ? SHARE_MEDIA.TENCENT : SHARE_MEDIA.SINA;			
			getPlatformInfo(shareMedia);
		}

		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public void onCancel() {
			hideProgress();
		}
	};
	
	private void auth(SHARE_MEDIA shareMedia) {
		if (shareMedia == null) { //baidu
			thirdPartType = "BAIDU";
			authBaidu();
		} else {			
			// When the platform is already authorized, OAuth is skipped and the profile is fetched
			// directly.
			if (!UMInfoAgent.isOauthed(this, shareMedia)) {
				showProgress();
				thirdPartType = (shareMedia.equals(SHARE_MEDIA.TENCENT)? "QQ" : "SINA"); 
				SnsAccount.getInstance().Oauth(this, shareMedia, mSnsAuthListener);
			} else {
				thirdPartType = (shareMedia.equals(SHARE_MEDIA.TENCENT)? "QQ" : "SINA");
				getPlatformInfo(shareMedia);
			}
		}		
	}
	
	/**
	 * Only status 200 with a non-null map leads to a login; it copies uid, screen_name and
	 * profile_image_url and ignores other keys. Any other status just hides the progress.
	 */
	SocializeListeners.UMDataListener uMDataListener = new SocializeListeners.UMDataListener() {
		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			hideProgress();
			if (status == 200 && info != null) {

				SnsUserInfo userInfo = new SnsUserInfo();

				Set<String> keys = info.keySet();				
				for (String kStr : keys) {
					if ("uid".equals(kStr)) {
						userInfo.setUid(info.get(kStr).toString());
					} else if ("screen_name".equals(kStr)) {
						userInfo.setUname(info.get(kStr).toString());
					} else if ("profile_image_url".equals(kStr)) {
						userInfo.setPortrait(info.get(kStr).toString());
					}
				}
				
				jointSnsAccount(userInfo);
			}
		}
	};
	
	private void getPlatformInfo(SHARE_MEDIA shareMedia) {
		// Installs a fresh Sina SSO handler before each profile fetch; onActivityResult forwards
		// SSO results to it.
		SnsAccount.getInstance().getUMSocialService().getConfig().setSinaSsoHandler(new SinaSsoHandler());		
		SnsAccount.getInstance().getPlatformInfo(this, shareMedia, uMDataListener);
	}
	
	/**
	 * Sends the SNS identity without a password and skips checkLoginInput; using the same command
	 * lets onSuccess finish both login kinds.
	 */
	private void jointSnsAccount(SnsUserInfo userInfo) {
		LoginParams params = new LoginParams();
		params.setNickName(userInfo.getUname());
		params.setUID(userInfo.getUid());
		params.setPortrait(userInfo.getPortrait());		
		params.setThirdPartType(thirdPartType);	
		if (mLoginCommand == null) {
			mLoginCommand = new LoginCommand(HTTP_REQUEST_LOGIN);
		}
		
		Request request = new Request();
		request.setData(params);
		httpRequest(mLoginCommand, request);
	}

	/**
	 * Handles the Baidu user query: an empty reply or a failed parse only hides the progress;
	 * otherwise the portrait id is prefixed with a fixed image base address before joining.
	 */
	public class DefaultRequstListener implements AsyncBaiduRunner.RequestListener {
		@Override
		public void onBaiduException(BaiduException e) {
			hideProgress();
		}

		@Override
		public void onComplete(String value) {
			hideProgress();
			if (!TextUtils.isEmpty(value)) {
				SnsUserInfo userInfo = JSONParserFactory
						.getJSONParser().parser(value,
								SnsUserInfo.class);
				if (userInfo != null) {					
					String portrait = userInfo.getPortrait();
					portrait = "http://tb.himg.baidu.com/sys/portrait/item/" + portrait;
					userInfo.setPortrait(portrait);					
					jointSnsAccount(userInfo);
				}
			}
		}

		@Override
		public void onIOException(IOException e) {
			hideProgress();
		}
	}
}
