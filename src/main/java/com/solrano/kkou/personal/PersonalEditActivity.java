/*
 * Lets the user change the nickname: the name from the "com.solrano.kkou.user_name" intent extra
 * prefills the edit box, and submit sends a PersonalEditCommand with the edited text.
 */
package com.solrano.kkou.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavia.mvc.app.comand.PersonalEditCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;

/**
 * 修改昵称界面
 */
public class PersonalEditActivity extends BaseActivity implements
		OnClickListener {
	protected static final int REQUEST_CODE_TO_LOGIN_FAVORITE = 0;
	private String userName;
	private EditText userNameEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_edit_layout);
		userName = getIntent().getStringExtra(
				"com.solrano.kkou.user_name");
		initUI();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			String nickName = userNameEditText.getEditableText().toString();
			// An empty nickname sends no request and shows no message.
			if (!TextUtils.isEmpty(nickName)) {
				httpRequest(new PersonalEditCommand(nickName), new Request());
			}
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	private void initUI() {
		setupTitleBar();
		userNameEditText = (EditText) findViewById(R.id.edit);
		userNameEditText.setText(userName);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	private void setupTitleBar() {
		((TextView)findViewById(R.id.title)).setText(R.string.personal);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		// Every error shows the edit failure toast, whichever request failed.
		toast(this, getString(R.string.edit_fail));
		super.onError(response);
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		// Finishes the screen on success, then shows the success toast.
		finish();
		toast(this, getString(R.string.edit_success));
	}

}
