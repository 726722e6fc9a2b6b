/*
 * Shows the comments for one item, named by a type and id from the launching intent, and routes
 * the user to write a new one. onCreate reads the extras, wires the title bar and list adapter,
 * and then requests the list with a CommentListCommand. The result arrives in onSuccess or
 * onError, which set the count in the title and switch between the list and an empty-state layout.
 * The title-right button opens CommentActivity when the user is logged in and LoginActivity
 * otherwise. onActivityResult goes on to the comment screen after a successful login and reloads
 * the list after a comment is posted.
 */
package com.solrano.kkou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvavia.mvc.app.comand.CommentListCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.model.Comment;
import com.solrano.kkou.model.CommentList;
import com.solrano.kkou.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These request codes let onActivityResult tell the comment screen's result apart from the
	 * login screen's.
	 */
	private static final int REQUEST_CODE_TO_COMMENT = 1;
	private static final int REQUEST_CODE_TO_LOGIN = 2;

	private ListView mListView;
	private CommentAdapter mAdapter;
	private CommentList mCommentList;

	private String commendType = "PROMOTION_P";
	private String commendId = "1";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_layout);
		// The extras are read before loadCommentList runs, so the request and any later
		// CommentActivity launch use the same type and id; an absent extra yields null.
		commendId = getIntent().getStringExtra("com.solrano.kkou.comment_id");
		commendType = getIntent().getStringExtra("com.solrano.kkou.comment_type");
		initUI();
		loadCommentList();
	}

	private void initUI() {
		setupTitleBar();
		mListView = (ListView) findViewById(R.id.listview_comment);
		mAdapter = new CommentAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.comment);
		((TextView) findViewById(R.id.title_right)).setText(R.string.comment);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
	}

	private void loadCommentList() {
		httpRequest(new CommentListCommand(commendType, commendId),
				new Request());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_right:
			if (isLogin()){
				toComment();
			}else{
				toLogin();
			}
			break;
		default:
			break;
		}
	}

	private void toComment() {
		Intent intent = new Intent(CommentListActivity.this,
				CommentActivity.class);
		intent.putExtra("com.solrano.kkou.comment_type", commendType);
		intent.putExtra("com.solrano.kkou.comment_id", commendId);
		startActivityForResult(intent, REQUEST_CODE_TO_COMMENT);
	}
	
	private void toLogin() {
		Intent intent = new Intent(CommentListActivity.this,
				LoginActivity.class);
		startActivityForResult(intent,REQUEST_CODE_TO_LOGIN);
	}
	
	/**
	 * Puts the count in the title; for example, 4 comments gives the comment string followed by
	 * "(4)".
	 */
	private void setCommentNum(int num) {
		((TextView) findViewById(R.id.title)).setText(getString(R.string.comment) + "(" + num + ")");
	}

	@Override
	public void onError(Response response) {
		super.onError(response);
		hideProgress();
		// A failed load is shown the same way as an empty one: a count of 0, the list hidden and
		// the empty-state layout shown.
		setCommentNum(0);
		mListView.setVisibility(View.GONE);
		findViewById(R.id.no_comments_layout).setVisibility(View.VISIBLE);
	}

	@Override
	public void onSuccess(Response response) {
		super.onSuccess(response);
		hideProgress();
		mCommentList = (CommentList) response.getData();
		// A null payload, a null comment list and an empty list are all treated as having no
		// comments.
		if (mCommentList != null &&
				mCommentList.getComments() != null &&
				mCommentList.getComments().size() >= 1) {
			setCommentNum(mCommentList.getComments().size());
			mAdapter.setCommentList(mCommentList.getComments());
			mListView.setVisibility(View.VISIBLE);
			findViewById(R.id.no_comments_layout).setVisibility(View.GONE);
		} else {
			setCommentNum(0);
			mListView.setVisibility(View.GONE);
			findViewById(R.id.no_comments_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_TO_COMMENT:
			if (RESULT_OK == resultCode) {
				loadCommentList();
				// Passes RESULT_OK on to this screen's own caller, marking that a comment was
				// added by the time this list finishes.
				setResult(RESULT_OK);
			}
			break;
		case REQUEST_CODE_TO_LOGIN:
			if (RESULT_OK == resultCode){
				// After a successful login the user goes straight on to the comment screen without
				// pressing the button again.
				toComment();
			}
			break;
		}
	}

	/**
	 * Keeps its own list of comments, filled only by setCommentList, and the ListView reads from
	 * that list between refreshes.
	 */
	private class CommentAdapter extends BaseAdapter {
		private List<Comment> mList;
		private LayoutInflater mInflater;

		public CommentAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mList = new ArrayList<Comment>();
		}

		/**
		 * Clears the list and then copies entries in one by one, so a null or empty list leaves
		 * the adapter empty. In both cases notifyDataSetChanged makes the ListView redraw.
		 */
		private void setCommentList(List<Comment> list) {
			mList.clear();
			if (list != null && list.size() > 0) {
				for (Comment comment : list) {
					mList.add(comment);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids stay stable only while the list is unchanged.
			return position;
		}

		class ViewHolder {
			TextView userName;
			RatingBar score;
			TextView commentContent;
			TextView commentTime;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates the row and looks up its child views only for a new row; a recycled row
			// reuses the ViewHolder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.comment_list_item,
						null);

				holder.userName = (TextView) convertView
						.findViewById(R.id.tv_user_name);
				holder.commentContent = (TextView) convertView
						.findViewById(R.id.tv_comment_content);
				holder.commentTime = (TextView) convertView
						.findViewById(R.id.tv_comment_time);
				holder.score = (RatingBar) convertView.findViewById(R.id.score);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Comment item = mList.get(position);
			holder.userName.setText(item.getUserNickName());
			holder.commentContent.setText(item.getCommentContent());
			long commentTime = item.getCommentTime();
			// A time of zero or less is treated as unknown and shown blank; otherwise StringUtils
			// formats the long value with a date-and-minute pattern.
			if (commentTime > 0) {
				String formatCommentTime = StringUtils.dateLongToString("yyyy-MM-dd HH:mm",
						commentTime);
				holder.commentTime.setText(formatCommentTime);
			} else {
				holder.commentTime.setText("");
			}
			float score = item.getScore();
			// Scores outside 0 to 5 are not applied to the rating bar; it is cleared instead.
			if (score >= 0 && score <= 5){
				holder.score.setRating(score);
			} else {
				holder.score.setRating(0);
			}
			// The rating bar only displays the score; swallow touches so it can't be changed
			holder.score.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			return convertView;
		}

	}
}
