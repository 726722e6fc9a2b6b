/*
 * Walks a user through phone registration in three screens that reuse the same two input fields:
 * enter a mobile number, enter the code sent to it, then choose a nickname and password. The
 * submit button sends the request for the current STEP. Each request carries its own id, and
 * onSuccess switches on that id to move to the next STEP, so the screen only advances after the
 * server answers. The number captured on the first screen is kept in cellPhone and sent with every
 * later request. MyHandler runs a 60-second countdown on the title-bar link before a code can be
 * resent.
 */
package com.solrano.kkou;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.error.ErrorMessage;

import com.torvavia.mvc.app.comand.RegisterCommand;
import com.torvavia.mvc.app.comand.SendValidcodeCommand;
import com.torvavia.mvc.app.comand.ValidatecodeCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.model.RegisterParams;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.InputCheckUtil;
import com.solrano.kkou.utils.JSONParserFactory;

import java.lang.ref.WeakReference;

public class RegistrationActivity extends BaseActivity implements
		View.OnClickListener {
	private SharedPreferences mSharedPreferences;
	private EditText etInput1, etInput2;
	private TextView tvTitleRight, tvLabel1, tvLabel2;
	private TextView tvStep1, tvStep2, tvStep3;
	private Button btnConfirm;
	private CheckBox cbShowPassword;
	private View showPasswordLayout, agreementLayout;
	private View input1, input2;
	private View edLine;
	/**
	 * Current screen of the wizard. It is null until initUI enters INPUT_NUMBER, and only
	 * onStepChanged(STEP) changes it.
	 */
	private STEP mStep;
	/**
	 * cellPhone is read on the first screen and sent again with the code check, the resend and the
	 * final registration. validCode is kept from the second screen for the registration request.
	 */
	private String cellPhone, validCode;
	private SendValidcodeCommand sendValidcodeCommand;
	private ValidatecodeCommand validatecodeCommand;
	private RegisterParams mRegisterParams;
	private RegisterCommand mRegisterCommand;

	/**
	 * Request ids given to the three commands; onSuccess and onError match the Response id against
	 * them to know which call answered.
	 */
	private final static int HTTP_REQUEST_SEND_VALID_CODE = 1,
			HTTP_REQUEST_VALIDATE_CODE = 2, HTTP_REQUEST_FINISH_REGISTOR = 3;

	/**
	 * Message codes for MyHandler: restart resets the countdown to 60, and counter is one tick of
	 * it.
	 */
	public static final int MSG_RESTART_COUNTER = 0;
	public static final int MSG_COUNTER = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration);
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		initUI();
		// The handler is created after initUI. This works because initUI only enters INPUT_NUMBER,
		// which does not post to mHandler, while entering INPUT_CODE does.
		mHandler = new MyHandler(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same progress dialog, and it cannot be cancelled with the back
		// key, so the user waits for the request to answer.
		ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage(getString(R.string.in_progress));
		dlg.setCancelable(false);
		return dlg;
	}

	/**
	 * The three screens in order, matching step1_label to step3_label.
	 */
	enum STEP {
		INPUT_NUMBER, INPUT_CODE, SET_PASSWORD;
	}

	private void initUI() {
		setupTitleBar();
		agreementLayout = findViewById(R.id.agreement_layout);
		showPasswordLayout = findViewById(R.id.show_password);
		cbShowPassword = (CheckBox) findViewById(R.id.checkBox);
		etInput1 = (EditText) findViewById(R.id.et_input_1);

		etInput2 = (EditText) findViewById(R.id.et_input_2);

		tvLabel1 = (TextView) findViewById(R.id.tv_label1);
		tvLabel2 = (TextView) findViewById(R.id.tv_label2);

		tvStep1 = (TextView) findViewById(R.id.step1_label);
		tvStep2 = (TextView) findViewById(R.id.step2_label);
		tvStep3 = (TextView) findViewById(R.id.step3_label);

		btnConfirm = (Button) findViewById(R.id.submit);
		btnConfirm.setOnClickListener(this);

		input1 = findViewById(R.id.input_1);
		input2 = findViewById(R.id.input_2);
		edLine = findViewById(R.id.et_line);

		findViewById(R.id.tv_agreement_link).setOnClickListener(this);

		String userName = mSharedPreferences.getString(
				"user_nick_name", "");
		if (!TextUtils.isEmpty(userName)) {
			etInput1.setText(userName);
		}
		// Sets up the first screen; onStepChanged also clears etInput1 here.
		onStepChanged(STEP.INPUT_NUMBER);
		findViewById(R.id.tv_show_password).setOnClickListener(this);

		cbShowPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text, and unchecked masks it again.
						if (isChecked) {
							etInput2.setInputType(InputType.TYPE_CLASS_TEXT);
						} else {
							etInput2.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						// Changing the input type moves the cursor, so it is put back at the end
						// of the typed text.
						etInput2.setSelection(etInput2.getText().length());
					}
				});

	}

	private void setupTitleBar() {
		tvTitleRight = (TextView) findViewById(R.id.title_right);
		// The right title text is the resend-code link. It stays hidden until MyHandler shows it
		// on the code screen.
		tvTitleRight.setVisibility(View.GONE);
		tvTitleRight.setOnClickListener(this);
		((TextView) findViewById(R.id.title))
				.setText(R.string.registrator);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	private void onStepChanged(STEP step) {
		if (!step.equals(mStep)) {
			mStep = step;
		}
		// All three step labels go back to colour c4, and only the current one is set to c7 below,
		// so exactly one step is highlighted. The first field is cleared on every change because
		// it holds the phone number, the code and the nickname in turn.
		tvStep1.setTextColor(getResources().getColor(R.color.c4));
		tvStep2.setTextColor(getResources().getColor(R.color.c4));
		tvStep3.setTextColor(getResources().getColor(R.color.c4));
		etInput1.setText(null);
		if (STEP.INPUT_NUMBER.equals(mStep)) {
			tvStep1.setTextColor(getResources().getColor(R.color.c7));
			input1.setVisibility(View.VISIBLE);
			input2.setVisibility(View.GONE);
			edLine.setVisibility(View.GONE);
			tvLabel1.setText(R.string.registrator_input_mobile);
			etInput1.setHint(R.string.registrator_input_mobile_hint);
			etInput1.setInputType(InputType.TYPE_CLASS_PHONE);
			btnConfirm.setText(R.string.registrator_accquirecode);
			agreementLayout.setVisibility(View.VISIBLE);
			tvTitleRight.setVisibility(View.GONE);
			showPasswordLayout.setVisibility(View.GONE);
		} else if (STEP.INPUT_CODE.equals(mStep)) {
			// Entering the code screen starts the 60-second resend countdown on the title-bar
			// link.
			mHandler.sendEmptyMessage(MSG_RESTART_COUNTER);
			tvStep2.setTextColor(getResources().getColor(R.color.c7));
			input1.setVisibility(View.VISIBLE);
			input2.setVisibility(View.GONE);
			edLine.setVisibility(View.GONE);
			tvLabel1.setText(R.string.registrator_input_code);
			etInput1.setHint(R.string.registrator_input_code_hint);
			etInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
			btnConfirm.setText(R.string.registrator_submitcode);
			agreementLayout.setVisibility(View.GONE);
			showPasswordLayout.setVisibility(View.GONE);
		} else if (STEP.SET_PASSWORD.equals(mStep)) {
			tvTitleRight.setVisibility(View.GONE);
			tvStep3.setTextColor(getResources().getColor(R.color.c7));
			input1.setVisibility(View.VISIBLE);
			input2.setVisibility(View.VISIBLE);
			edLine.setVisibility(View.VISIBLE);
			tvLabel2.setText(R.string.registrator_input_pw);
			etInput2.setHint(R.string.registrator_input_pw_hint);
			tvLabel1.setText(R.string.registrator_input_name);
			etInput1.setHint(R.string.registrator_input_name_hint);
			// The password field starts masked; the show-password checkbox can switch it.
			etInput2.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			etInput1.setInputType(InputType.TYPE_CLASS_TEXT);
			btnConfirm.setText(R.string.registrator_login);
			agreementLayout.setVisibility(View.GONE);
			showPasswordLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Sends the request for the current step. The step itself changes only when onSuccess
			// sees the answer.
			onStepChanged();
			break;
		case R.id.tv_show_password:
			cbShowPassword.setChecked(!cbShowPassword.isChecked());
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right:
			// Resends the code to the number from the first screen. The link is enabled only after
			// the countdown ends, and the countdown restarts at once.
			if (InputCheckUtil.isMobileNumber(cellPhone)) {
				sendValidcodeCommand.setCellPhone(cellPhone);
				httpRequest(sendValidcodeCommand, new Request());
				mHandler.sendEmptyMessage(MSG_RESTART_COUNTER);
			}
			break;
		case R.id.tv_agreement_link:
			DialogUtils.showAgreementPage(RegistrationActivity.this);
			break;
		}
	}

	/**
	 * Reads the visible field, checks it and sends the request for mStep. On bad input it sets an
	 * error on the field and sends nothing. Commands are created on first use and reused on later
	 * submits.
	 */
	private void onStepChanged() {
		if (STEP.INPUT_NUMBER.equals(mStep)) {// input cellphone
			if (sendValidcodeCommand == null) {
				sendValidcodeCommand = new SendValidcodeCommand(
						HTTP_REQUEST_SEND_VALID_CODE, "REGISTER");
			}
			cellPhone = etInput1.getText().toString();
			// An invalid number keeps the user on this screen, with the error shown on the field.
			if (InputCheckUtil.isMobileNumber(cellPhone)) {
				sendValidcodeCommand.setCellPhone(cellPhone);
				httpRequest(sendValidcodeCommand, new Request());
			} else {
				etInput1.setError(getString(R.string.error_phone_number));
			}

		} else if (STEP.INPUT_CODE.equals(mStep)) {// input valid code
			if (validatecodeCommand == null) {
				validatecodeCommand = new ValidatecodeCommand(
						HTTP_REQUEST_VALIDATE_CODE);
			}
			validCode = etInput1.getText().toString();
			// Only emptiness is checked here; whether the code is right is left to the server.
			if (TextUtils.isEmpty(validCode)) {
				etInput1.setError(getString(R.string.error_null));
			} else {
				validatecodeCommand.setCellPhoneAndCode(cellPhone, validCode);
				httpRequest(validatecodeCommand, new Request());
			}

		} else if (STEP.SET_PASSWORD.equals(mStep)) {// set password.
			if (mRegisterCommand == null) {
				mRegisterCommand = new RegisterCommand(HTTP_REQUEST_FINISH_REGISTOR);
			}
			if (mRegisterParams == null) {
				mRegisterParams = new RegisterParams();
			}
			mRegisterParams.setCellPhone(cellPhone);
			String newpwd = etInput2.getText().toString();
			String nickName = etInput1.getText().toString();
			// The password must be at least six characters: "abc12" (5) is rejected and "abc123"
			// (6) is sent. The nickname is sent as typed, even when empty.
			if (TextUtils.isEmpty(newpwd) || newpwd.length() < 6) {
				etInput2.setError(getString(R.string.error_password));
			} else {
				mRegisterParams.setNickname(nickName);
				mRegisterParams.setPassword(newpwd);
				mRegisterParams.setValidCode(validCode);
				Request request = new Request();
				request.setData(mRegisterParams);
				httpRequest(mRegisterCommand, request);
				// The keyboard is hidden once the final request is sent.
				closeSoftKeyboard();
			}
		}

	}

	private void closeSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput2.getWindowToken(), 0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
		hideProgress();
		// The response body, if any, is parsed as an ErrorMessage JSON and its description is
		// toasted. An empty body or a failed parse shows no toast here.
		if (response != null) {
			String s = response.getData() == null ? "" : response.getData()
					.toString();
			switch (response.getId()) {
			case HTTP_REQUEST_SEND_VALID_CODE:
			case HTTP_REQUEST_VALIDATE_CODE:
			case HTTP_REQUEST_FINISH_REGISTOR:
				break;
			default:
			}
			if (!TextUtils.isEmpty(s)) {
				ErrorMessage errMessage = JSONParserFactory.getJSONParser()
						.parser(s, ErrorMessage.class);
				if (errMessage != null) {
					Toast.makeText(RegistrationActivity.this,
							errMessage.getDesc(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Counts down from 60 once a second on the activity's title-bar link, then turns it into an
	 * enabled resend link. The activity is held only through a WeakReference, so queued messages
	 * do nothing once it has been collected.
	 */
	static class MyHandler extends Handler {
		WeakReference<RegistrationActivity> homeActivityWR = null;
		private int count = 60;

		MyHandler(RegistrationActivity activity) {
			this.homeActivityWR = new WeakReference<RegistrationActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RegistrationActivity activity = null;
			if (homeActivityWR != null) {
				activity = homeActivityWR.get();
			}
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case MSG_COUNTER:
				// Each tick shows count, decrements it and reposts after 1000 ms. After a restart
				// the text shows 60, 59, ... 1, and the tick that finds 0 ends the chain about 60
				// seconds later.
				if (count < 1) {
					activity.tvTitleRight.setEnabled(true);
					activity.tvTitleRight.setTextColor(activity.getResources()
							.getColor(R.color.c2));
					activity.tvTitleRight
							.setText(R.string.registrator_resend_code);
				} else {
					activity.tvTitleRight.setText(activity.getString(
							R.string.registrator_resend_code_sec, count));
					count--;
					sendEmptyMessageDelayed(MSG_COUNTER,
							1000);
				}
				break;
			case MSG_RESTART_COUNTER:
				// Restart greys out and disables the link, makes it visible and posts the first
				// tick at once.
				count = 60;
				activity.tvTitleRight.setTextColor(activity.getResources()
						.getColor(R.color.c4));
				activity.tvTitleRight.setVisibility(View.VISIBLE);
				activity.tvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						activity.getResources().getDimension(R.dimen.s5));
				activity.tvTitleRight.setEnabled(false);
				sendEmptyMessage(MSG_COUNTER);
				break;
			}
		}
	}

	private MyHandler mHandler = null;

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_SEND_VALID_CODE:
				// A resend from the code screen answers with this same id. The step only moves
				// forward from the number screen, so a resend does not clear the code field.
				if (STEP.INPUT_NUMBER.equals(mStep)) {
					onStepChanged(STEP.INPUT_CODE);
				}
				Toast.makeText(
						RegistrationActivity.this,
						getString(R.string.valid_code_retrieve_200),
						Toast.LENGTH_LONG).show();
				break;
			case HTTP_REQUEST_VALIDATE_CODE:
				onStepChanged(STEP.SET_PASSWORD);
				Toast.makeText(RegistrationActivity.this,
						getString(R.string.valid_code_200), Toast.LENGTH_LONG)
						.show();
				break;
			case HTTP_REQUEST_FINISH_REGISTOR:
				Toast.makeText(RegistrationActivity.this,
						getString(R.string.register_user_200), Toast.LENGTH_LONG)
						.show();
				// Hands the registered phone number and password back to the caller in the result
				// intent before closing.
				Intent intent = new Intent();
				intent.putExtra("cellPhone", cellPhone);
				intent.putExtra("pwd", mRegisterParams.getPassword());
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful result fills the first field with the returned user_name and empties the
		// password field.
		if (resultCode == RESULT_OK) {
			etInput1.setText(data.getStringExtra("user_name"));
			etInput2.setText("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// When this activity runs inside ScreenManager, back is handed to the application's screen
		// manager instead of closing this activity alone.
		if (getParent() instanceof ScreenManager) {
			getKKApplication().getScreenManager()
					.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

}
