/*
 * Lets a user report a correction for an item named by a type and id from the launching intent,
 * either by choosing a preset reason or by typing one. Picking a radio button copies its label
 * into the text field, except the correct_tips6 option, which clears the field for free text.
 * Submit sends the trimmed text in a CorrectRequest through a CorrectSubmitCommand. onSuccess
 * returns RESULT_OK and closes the screen, while onError shows a failure toast.
 */
package com.solrano.kkou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvavia.mvc.app.comand.CorrectSubmitCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.model.CorrectRequest;

public class CorrectActivity extends BaseActivity implements
		View.OnClickListener {
	
	private EditText etContent;
	private CorrectRequest mCorrectRequest;
	private String correctType = "PROMOTION_P";
	private String correctID = "1";
	RadioGroup radioGroup;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correct_layout);
		
		mCorrectRequest = new CorrectRequest();
		initUI();

		// An absent extra yields null here and replaces the defaults. These values are read after
		// initUI but before any submit can happen.
		correctID = getIntent().getStringExtra("com.solrano.kkou.correct_id");
		correctType = getIntent().getStringExtra("com.solrano.kkou.correct_type");
	}
	
	private void initUI() {
		setupTitleBar();
		etContent = (EditText) findViewById(R.id.et_content);
		initRadioGroup();
	}
	
	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.to_correct);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	private void initRadioGroup() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						etContent.getText().toString().trim();
						RadioButton rb = (RadioButton) group.findViewById(group
								.getCheckedRadioButtonId());
						String checkedButtonContent = rb.getText().toString();
						// The chosen option is recognised by its visible label, so its text must
						// exactly match the correct_tips6 string.
						if (getString(R.string.correct_tips6).equals(
								checkedButtonContent)) {
							etContent.setText("");
						} else {
							etContent.setText(checkedButtonContent);
							// Clears any earlier empty-content error, since the field now holds
							// the preset text.
							etContent.setError(null);
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.submit:
			submitComplain();
			break;
		default:
			break;
		}

	}
	
	private void submitComplain() {
		String content = etContent.getText().toString().trim();
		// Whitespace-only text is rejected with an error on the field, and no request is made.
		if (TextUtils.isEmpty(content)) {
			etContent.setError(getString(R.string.error_null));
		} else {
			mCorrectRequest.setComplainContent(content);
			httpRequest(new CorrectSubmitCommand(correctType, correctID),
					new Request().setData(mCorrectRequest));
		}
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
		hideProgress();
		// A response code of 409 gets its own message, correct_fail1, while a null response or any
		// other code gets the general correct_fail message.
		if(response != null && 409 == response.getCode()){
			toast(getApplicationContext(), getString(R.string.correct_fail1));
		}else{
			toast(getApplicationContext(), getString(R.string.correct_fail));
		}
		
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		hideProgress();
		toast(getApplicationContext(), getString(R.string.correct_success));
		setResult(RESULT_OK);
		finish();
	}
	
}
