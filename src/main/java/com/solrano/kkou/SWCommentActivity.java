/*
 * Lets the user type a comment about the app and submit it. The trimmed text goes into one reused
 * SoftwareCommentRequest, which is sent with a SoftwareCommentCommand. Success toasts, returns
 * RESULT_OK and closes; failure only toasts, so the text stays for another try.
 */
package com.solrano.kkou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavia.mvc.app.comand.SoftwareCommentCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.model.SoftwareCommentRequest;

public class SWCommentActivity extends BaseActivity implements View.OnClickListener {

    private SoftwareCommentRequest mCommentRequest;

    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sw_comment_layout);
        mCommentRequest = new SoftwareCommentRequest();
        initUI();
    }

    private void initUI() {
        setupTitleBar();
        etContent = (EditText) findViewById(R.id.et_content);
    }

    private void setupTitleBar() {
        ((TextView) findViewById(R.id.title)).setText(R.string.complain_software);
        findViewById(R.id.title_back).setOnClickListener(this);
        // This screen has no right title action; INVISIBLE keeps its space in the title bar.
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitComment();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void submitComment() {
        // The text is trimmed first, so text of only spaces counts as empty and gets the error
        // instead of a request.
        String content = etContent.getText().toString().trim();
        if(TextUtils.isEmpty(content)) {
            etContent.setError(getString(R.string.error_null));
        } else {
            // The same request object is reused, so a retry after an error overwrites the earlier
            // content.
            mCommentRequest.setCommentContent(content);
            httpRequest(new SoftwareCommentCommand(), new Request()
                    .setData(mCommentRequest));
        }
    }

    @Override
    public void onError(Response response) {
        super.onError(response);
        hideProgress();
        toast(getApplicationContext(), getString(R.string.comment_fail));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        hideProgress();
        toast(getApplicationContext(), getString(R.string.comment_success));
        setResult(RESULT_OK);
        finish();
    }

}
