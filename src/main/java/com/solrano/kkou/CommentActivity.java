/*
 * Lets a user write a comment with a star rating and send it for the item named by the type and id
 * in the launching intent. onCreate builds one reusable CommentRequest, wires the title bar,
 * rating bar and submit button, and then reads the extras. Submitting fills the request and hands
 * a CommentSubmitCommand to the base class's httpRequest, whose outcome comes back through
 * onSuccess or onError. On success the screen returns RESULT_OK and closes, which
 * CommentListActivity uses to reload its list.
 */
package com.solrano.kkou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvavia.mvc.app.comand.CommentSubmitCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.model.CommentRequest;

public class CommentActivity extends BaseActivity implements
		View.OnClickListener {
	
	private EditText etContent;
	private RatingBar rbScore;
	private TextView tvScore;
	private CommentRequest mCommentRequest;
	private String commendType = "PROMOTION_P";
	private String commendId = "1";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		
		mCommentRequest = new CommentRequest();
		initUI();
		
		// getStringExtra returns null for an absent extra, so these lines replace the field
		// defaults with null whenever the launching intent leaves them out.
		commendId = getIntent().getStringExtra("com.solrano.kkou.comment_id");
		commendType = getIntent().getStringExtra("com.solrano.kkou.comment_type");
	}
	
	private void initUI() {
		setupTitleBar();
		tvScore = (TextView) findViewById(R.id.tv_comment_score);
		etContent = (EditText) findViewById(R.id.et_content);
		rbScore = (RatingBar) findViewById(R.id.ratingBar_comment);
		rbScore.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Mirrors each rating change, whether made by the user or by code, as a number
				// beside the bar; for example, 3.5 stars shows "3.5".
				tvScore.setText(String.valueOf(rating));
			}
		});
	}
	
	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.to_comment);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.submit).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.submit:
			submitComment();
			break;
		default:
			break;
		}

	}
	
	private void submitComment() {
		String content = etContent.getText().toString().trim();
		// Blank or whitespace-only text is rejected with an error on the field and nothing is
		// sent, so a rating on its own is not enough.
		if (TextUtils.isEmpty(content)) {
			etContent.setError(getString(R.string.error_null));
		} else {
			float score = rbScore.getRating();
			mCommentRequest.setCommentContent(content);
			mCommentRequest.setScore(score);
			httpRequest(new CommentSubmitCommand(commendType, commendId),
					new Request().setData(mCommentRequest));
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
