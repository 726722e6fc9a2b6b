/*
 * Runs a two-step password reset screen: the user enters a mobile number, which is sent with a
 * "RESET" code request, then enters the received code and a new password. onClick routes the
 * submit button to the no-argument onStepChanged, which sends a command for the current step. The
 * server reply comes back through onSuccess or onError, matched by the request id given to each
 * command. A successful code request moves the screen to RESET_PASSWORD and starts a 60-second
 * MyHandler countdown on the title-bar resend control. A successful reset closes the activity.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.error.ErrorMessage;

import com.torvavia.mvc.app.comand.RegisterSetPasswordCommand;
import com.torvavia.mvc.app.comand.SendValidcodeCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.model.RegisterSetPasswordParams;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.InputCheckUtil;
import com.solrano.kkou.utils.JSONParserFactory;

import java.lang.ref.WeakReference;

public class ForgetPasswordActivity extends BaseActivity implements
    OnClickListener {

  enum STEP {
    INPUT_NUMBER, RESET_PASSWORD;
  }

  /**
   * Message codes read by MyHandler: RESTART resets the countdown and starts it; COUNTER is one
   * tick of the countdown.
   */
  public static final int MSG_RESTART_COUNTER = 0;
  public static final int MSG_COUNTER = 1;

  /**
   * Request ids passed to the command constructors and read back from Response.getId() in
   * onSuccess to tell the two replies apart.
   */
  private static final int HTTP_REQUEST_SEND_VALID_CODE = 1;
  private static final int HTTP_REQUEST_RESET_PWD = 2;

  private SendValidcodeCommand sendValidcodeCommand;
  private RegisterSetPasswordCommand registerSetPasswordCommand;

  private EditText etInput1;
  private EditText etInput2;
  private TextView tvLabel1;
  private TextView tvLabel2;
  private TextView tvStep1;
  private TextView tvStep2;
  private TextView tvTitleRight;
  private Button btnConfirm;

  private RegisterSetPasswordParams setPasswordParams;
  private STEP mStep;
  private MyHandler mHandler = null;
  private SharedPreferences mSharedPreferences;
  private CheckBox cbShowPassword;
  private View showPasswordLayout;
  private View input1;
  private View input2;
  private View edLine;
  /**
   * Number accepted at step one, reused for the reset request and for resending the code from the
   * title bar.
   */
  private String cellPhone;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.forget_password);
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    initUI();
    // Created after initUI, which is safe only because initUI enters INPUT_NUMBER; the
    // RESET_PASSWORD branch of onStepChanged posts to mHandler.
    mHandler = new MyHandler(this);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    ProgressDialog dlg = new ProgressDialog(this);
    dlg.setMessage(getString(R.string.in_progress));
    dlg.setCancelable(false);
    return dlg;
  }

  /**
   * Static with a weak reference so queued delayed messages do not keep a finished activity alive;
   * messages arriving after it is collected are dropped.
   */
  static class MyHandler extends Handler {
    WeakReference<ForgetPasswordActivity> homeActivityWR = null;
    /**
     * Seconds left before resend is allowed, kept across messages in this handler instance.
     */
    private int count = 60;

    MyHandler(ForgetPasswordActivity activity) {
      homeActivityWR = new WeakReference<ForgetPasswordActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      if (homeActivityWR == null) {
        return;
      }
      ForgetPasswordActivity activity = homeActivityWR.get();
      if (activity == null) {
        return;
      }
      switch (msg.what) {
        case MSG_RESTART_COUNTER:
          count = 60;
          activity.tvTitleRight.setTextColor(activity.getResources().getColor(
              R.color.c4));
          activity.tvTitleRight.setVisibility(View.VISIBLE);
          activity.tvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources()
              .getDimension(R.dimen.s5));
          activity.tvTitleRight.setEnabled(false);
          // Starts the tick chain at once, so the label shows 60 immediately.
          sendEmptyMessage(MSG_COUNTER);
          break;
        case MSG_COUNTER:
          // Example: after a restart the label reads 60, then 59 one second later, down to 1; the
          // next tick sees count 0, re-enables the control and shows the plain resend text without
          // posting again, which ends the chain.
          if (count < 1) {
            activity.tvTitleRight.setEnabled(true);
            activity.tvTitleRight.setTextColor(activity.getResources().getColor(
                R.color.c2));
            activity.tvTitleRight
                .setText(R.string.registrator_resend_code);
            return;
          }
          activity.tvTitleRight.setText(activity.getString(
              R.string.registrator_resend_code_sec, count));
          count--;
          // Each tick posts the next one a second later, so the countdown runs only while ticks
          // keep arriving.
          sendEmptyMessageDelayed(MSG_COUNTER, 1000);
          break;
      }
    }
  }

  private void initUI() {
    setupTitleBar();

    showPasswordLayout = findViewById(R.id.show_password);
    cbShowPassword = (CheckBox) findViewById(R.id.checkBox);
    etInput1 = (EditText) findViewById(R.id.et_input_1);
    etInput2 = (EditText) findViewById(R.id.et_input_2);
    tvLabel1 = (TextView) findViewById(R.id.tv_label1);
    tvLabel2 = (TextView) findViewById(R.id.tv_label2);
    tvStep1 = (TextView) findViewById(R.id.step1_label);
    tvStep2 = (TextView) findViewById(R.id.step2_label);
    btnConfirm = (Button) findViewById(R.id.submit);
    btnConfirm.setOnClickListener(this);

    input1 = findViewById(R.id.input_1);
    input2 = findViewById(R.id.input_2);
    edLine = findViewById(R.id.et_line);
    // Pre-fills the first field from the saved "user_nick_name" preference when it is not empty.
    String userName = mSharedPreferences.getString(
        "user_nick_name", "");
    if (!TextUtils.isEmpty(userName)) {
      etInput1.setText(userName);
    }
    onStepChanged(STEP.INPUT_NUMBER);

    findViewById(R.id.tv_show_password).setOnClickListener(this);
    cbShowPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView,
                                   boolean isChecked) {
        // Checked shows the new password as plain text; unchecked masks it again.
        if (isChecked) {
          etInput2.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
          etInput2.setInputType(InputType.TYPE_CLASS_TEXT
              | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Moves the cursor to the end of the text after the input type change.
        etInput2.setSelection(etInput2.getText().length());
      }
    });
  }

  private void setupTitleBar() {
    tvTitleRight = (TextView) findViewById(R.id.title_right);
    // Hidden until the code has been sent; the RESTART message makes it visible.
    tvTitleRight.setVisibility(View.GONE);
    tvTitleRight.setOnClickListener(this);
    ((TextView) findViewById(R.id.title)).setText(R.string.retrieve_password);
    findViewById(R.id.title_back).setOnClickListener(this);
  }

  /**
   * Sets mStep and reconfigures the shared form: the first field takes the phone number in
   * INPUT_NUMBER and the numeric code in RESET_PASSWORD, and the second field and show-password
   * row appear only in the second step.
   */
  private void onStepChanged(STEP step) {
    // mStep starts as null, so the first call always assigns it.
    if (!step.equals(mStep)) {
      mStep = step;
    }
    tvStep1.setTextColor(getResources().getColor(R.color.c4));
    tvStep2.setTextColor(getResources().getColor(R.color.c4));
    // Clears the first field on every step change, so the phone number is not left in the field
    // that now expects the code.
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
      showPasswordLayout.setVisibility(View.GONE);
    } else if (STEP.RESET_PASSWORD.equals(mStep)) {
      // Entering the second step means a code was just sent, so the resend countdown starts here.
      mHandler.sendEmptyMessage(MSG_RESTART_COUNTER);
      tvStep2.setTextColor(getResources().getColor(R.color.c7));
      input1.setVisibility(View.VISIBLE);
      input2.setVisibility(View.VISIBLE);
      edLine.setVisibility(View.VISIBLE);
      tvLabel1.setText(R.string.registrator_input_code);
      etInput1.setHint(R.string.registrator_input_code_hint);
      tvLabel2.setText(R.string.registrator_input_pw);
      etInput2.setHint(R.string.registrator_input_pw_hint);
      etInput2.setInputType(InputType.TYPE_CLASS_TEXT
          | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      etInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
      btnConfirm.setText(R.string.submit);
      showPasswordLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.submit:
        onStepChanged();
        break;
      case R.id.tv_show_password:
        // Clicking the label toggles the checkbox, and its listener switches the password field's
        // masking.
        cbShowPassword.setChecked(cbShowPassword.isChecked() ? false : true);
        break;
      case R.id.title_back:
        onBackPressed();
        break;
      case R.id.title_right:
        // Resends a code to the number stored at step one, then restarts the countdown so the
        // control stays disabled for another 60 seconds.
        if (InputCheckUtil.isMobileNumber(cellPhone)) {
          sendValidcodeCommand.setCellPhone(cellPhone);
          httpRequest(sendValidcodeCommand, new Request());
          mHandler.sendEmptyMessage(MSG_RESTART_COUNTER);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Sends the request for the current step. In INPUT_NUMBER it validates the typed number and asks
   * for a reset code. In RESET_PASSWORD it validates the code and password and sends them with the
   * stored number.
   */
  private void onStepChanged() {
    if (STEP.INPUT_NUMBER.equals(mStep)) {
      // The command is created lazily once and reused by the title-bar resend in onClick.
      if (sendValidcodeCommand == null) {
        sendValidcodeCommand = new SendValidcodeCommand(
            HTTP_REQUEST_SEND_VALID_CODE, "RESET");
      }
      // Stored even when invalid, but only a number that passes isMobileNumber is sent.
      cellPhone = etInput1
          .getText().toString();
      if (InputCheckUtil.isMobileNumber(cellPhone)) {
        sendValidcodeCommand.setCellPhone(cellPhone);
        httpRequest(sendValidcodeCommand, new Request());
      } else {
        etInput1.setError(getString(R.string.error_phone_number));
      }
    } else if (STEP.RESET_PASSWORD.equals(mStep)) {
      if (registerSetPasswordCommand == null) {
        registerSetPasswordCommand = new RegisterSetPasswordCommand(
            HTTP_REQUEST_RESET_PWD);
      }
      if (setPasswordParams == null) {
        setPasswordParams = new RegisterSetPasswordParams();
      }
      setPasswordParams
          .setCellPhone(cellPhone);

      String validCode = etInput1
          .getText().toString();
      String password = etInput2
          .getText().toString();
      // Passwords are checked before the code. Example: "abc12" has five characters, so it is
      // rejected and nothing is sent.
      if (TextUtils.isEmpty(password) || (password.length() < 6)) {
        etInput2.setError(getString(R.string.error_password));
        return;
      }
      if (TextUtils.isEmpty(validCode)) {
        etInput1.setError(getString(R.string.error_null));
        return;
      }
      setPasswordParams.setValidCode(validCode);
      setPasswordParams.setPassword(password);
      Request request = new Request();
      request.setData(setPasswordParams);
      httpRequest(registerSetPasswordCommand, request);
      // Hides the keyboard once the reset request is sent.
      closeSoftKeyboard();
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
    if (response != null) {
      String errStr = response.getData() == null ? ""
          : response.getData().toString();
      if (!TextUtils.isEmpty(errStr)) {
        ErrorMessage errMessage = JSONParserFactory.getJSONParser().parser(errStr, ErrorMessage.class);
        if (errMessage != null) {
          Toast.makeText(this, errMessage.getDesc(), Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  @Override
  public void onSuccess(Response response) {
    super.onSuccess(response);
    hideProgress();
    if (response != null) {
      switch (response.getId()) {
        case HTTP_REQUEST_SEND_VALID_CODE:
          Toast.makeText(this, getString(R.string.valid_code_retrieve_200),
              Toast.LENGTH_LONG).show();
          // The step check keeps a resend, which also replies with this id, from re-running the
          // step change while already in RESET_PASSWORD.
          if (STEP.INPUT_NUMBER.equals(mStep)) {
            onStepChanged(STEP.RESET_PASSWORD);
          }
          break;
        case HTTP_REQUEST_RESET_PWD:
          Toast.makeText(this, getString(R.string.edit_success),
              Toast.LENGTH_LONG).show();
          // A successful reset ends the flow by closing the screen.
          finish();
          break;
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // On an OK result, puts the returned "user_name" extra into the first field and clears the
    // password.
    if (resultCode == RESULT_OK) {
      etInput1.setText(data.getStringExtra("user_name"));
      etInput2.setText("");
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // When hosted inside a ScreenManager parent, back navigation goes to the application's screen
    // manager instead of the default handling.
    if (getParent() instanceof ScreenManager) {
      getKKApplication().getScreenManager().onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

}
