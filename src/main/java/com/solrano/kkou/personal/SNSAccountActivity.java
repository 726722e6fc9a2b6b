/*
 * Shows and changes the binding of the Sina and QQ social accounts, with one toggle per account
 * reflecting SnsAccount.isAuthed for SHARE_MEDIA.SINA or SHARE_MEDIA.TENCENT. The toggles are
 * refreshed on resume, after a successful authorization and after an unbinding. Tapping a row
 * reads its toggle to choose between a confirm-and-unbind dialog and a new OAuth request. The
 * strings "SINA" and "QQ" pick the account in every helper, with QQ mapped to TENCENT.
 */
package com.solrano.kkou.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.DialogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class SNSAccountActivity extends BaseActivity implements OnClickListener {

	private View accountSinaView;
	private View accountQqView;
	public static final String TAG = "SNSAccountActivity";

	/**
	 * Shows progress while authorization runs; only success refreshes the toggles, while error and
	 * cancel just hide the progress.
	 */
	SnsAccount.SnsAuthListener mSnsAuthListener = new SnsAccount.SnsAuthListener() {
		@Override
		public void onSuccess() {
			hideProgress();
			updateBindingStatus();
		}

		@Override
		public void onStart() {
			showProgress();
		}

		@Override
		public void onError(String type) {
			hideProgress();
		}

		@Override
		public void onCancel() {
			hideProgress();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_account_layout);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateBindingStatus();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.account_sina:
			// A checked toggle means the account is bound, so the tap asks to unbind; otherwise it
			// starts OAuth with the shared listener.
			final ToggleButton tSina = (ToggleButton) findViewById(R.id.toggleButtonSina);
			if (tSina.isChecked()){
				showUnbindingDialog("SINA");
			}else{
				SnsAccount.getInstance().Oauth(this, SHARE_MEDIA.SINA, mSnsAuthListener);
			}
		
			break;
		case R.id.account_qq:
			final ToggleButton tQq = (ToggleButton) findViewById(R.id.toggleButtonQq);
			if (tQq.isChecked()){
				showUnbindingDialog("QQ");
			}else{
				SnsAccount.getInstance().Oauth(this, SHARE_MEDIA.TENCENT, mSnsAuthListener);
			}
			
			break;

		}
	}

	private void initUI() {
		setupTitleBar();
		accountSinaView = findViewById(R.id.account_sina);
		accountQqView = findViewById(R.id.account_qq);
		accountSinaView.setOnClickListener(this);
		accountQqView.setOnClickListener(this);
	}

	private void setupTitleBar() {
		((TextView)findViewById(R.id.title)).setText(R.string.account_binding);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	private void updateBindingStatus() {
		updateBindingStatus("SINA");
		updateBindingStatus("QQ");
	}

	private void updateBindingStatus(String type) {
		// Any type other than "QQ" is treated as Sina, both for the toggle chosen and for the
		// media checked.
		final int accountViewRes = "QQ".equals(type) ? R.id.toggleButtonQq : R.id.toggleButtonSina;
		
		ToggleButton tb = (ToggleButton) findViewById(accountViewRes);
		boolean isAuth = SnsAccount.getInstance().isAuthed(this, "QQ".equals(type) ? SHARE_MEDIA.TENCENT : SHARE_MEDIA.SINA);
		tb.setChecked(isAuth);
	}

	protected void showUnbindingDialog(final String type) {
		// Starts at the Sina label, so an unknown type also shows the Sina text.
		int typeTextRes = R.string.account_sina;
		if ("SINA".equals(type)) {
			typeTextRes = R.string.account_sina;
		} else if ("QQ".equals(type)) {
			typeTextRes = R.string.account_qq;
		}
		DialogUtils.showCommonDialog(this, null,
				getString(R.string.unbinding_tip, getString(typeTextRes)),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteAuth(type);
						// Refreshes right after asking for the deletion; the delete listener
						// refreshes again once the request completes.
						updateBindingStatus();
						
					}
				}, null);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// For request code 5668 the result goes to the Sina SSO handler of the shared social
		// service, when both exist; other codes are ignored after the base call.
		case 5668:{
			UMSocialService mController = SnsAccount.getInstance().getUMSocialService(); 
			if (mController != null){
				UMSsoHandler ssoHandler = mController.getConfig().getSinaSsoHandler();
				if (ssoHandler != null) {
					ssoHandler .authorizeCallBack(requestCode, resultCode, data);
				}
			}
		}
		break;

		default:
			break;
		}
	}

	private void deleteAuth(String type) {
		SocializeListeners.SocializeClientListener deleteAuthListener = new SocializeListeners.SocializeClientListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, SocializeEntity entity) {
				
				// Refreshes on completion whatever the status, so the toggles show the state
				// SnsAccount reports afterwards.
				updateBindingStatus();
			}
		};
		
		// As elsewhere, "QQ" maps to TENCENT and any other type to SINA.
		final SHARE_MEDIA snsMedia = "QQ".equals(type) ? SHARE_MEDIA.TENCENT : SHARE_MEDIA.SINA;
		SnsAccount.getInstance().deleteAuth(this, snsMedia , deleteAuthListener);
	}
}
