/*
 * Search bar widget. The constructor inflates the layout and wires the keyboard search action, the
 * text watcher, the tool button and cancel. These paths end in doSearch or slideOut, which hide
 * the keyboard before telling the SearchListener. The tool icon is recomputed after every text
 * change, so it matches the empty/non-empty test the click handler uses. Voice results arrive from
 * outside through voiceRecognized, which fills the field and searches. startSlideIn shows the bar
 * with an animation; cancel hides it, waiting for the slide-out to end.
 */
package com.solrano.kkou.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.kkou.R;

/**
 * 列表页的搜索条（布局 search_widget_layout）：输入框、语音/清除按钮、取消。
 * 输入框为空时按钮是语音，有字时是清除。语音识别用请求码 500 交给所在 Activity，
 * 结果由 Activity 的 onActivityResult 传回 voiceRecognized。
 */
public class SearchView extends LinearLayout {
	/** 语音识别的请求码，GrouponListActivity 等在 onActivityResult 里按 500 取结果 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 500;

	private EditText mEditText;
	private ImageView mToolView;
	/**
	 * Optional; every use is null-checked, so a bar without a listener still closes the keyboard
	 * and animates.
	 */
	private SearchListener mSearchListener;

	public interface SearchListener {
		void onSearch(String text);

		void onCancel();
	}

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this with attach=true makes the layout's views children of this LinearLayout,
		// which the findViewById calls below rely on.
		LayoutInflater.from(context).inflate(R.layout.search_widget_layout, this, true);
		mEditText = (EditText) findViewById(R.id.searchEditText);
		mToolView = (ImageView) findViewById(R.id.iv_tool);

		// Puts a search key on the soft keyboard, so the IME reports IME_ACTION_SEARCH.
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts both the IME search action and a hardware Enter key; event can be null
				// for IME actions, so it is checked before use.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Hardware Enter sends a down and an up event. Searching only on ACTION_DOWN,
					// or when there is no event, gives one search per press. Returning true for
					// both consumes the up as well.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						doSearch(mEditText.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also fires for setText from setSearchText and the clear button, so the icon
				// follows every change.
				updateToolIcon();
			}
		});
		mToolView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same emptiness test as updateToolIcon, so the click does what the current icon
				// shows: voice when empty, clear otherwise.
				if (TextUtils.isEmpty(mEditText.getText())) {
					startVoiceRecognize();
				} else {
					// Clearing triggers afterTextChanged, which switches the icon back to voice.
					mEditText.setText("");
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// slideOut only starts the animation and returns; the view becomes GONE later,
				// when the animation ends.
				slideOut();
				if (mSearchListener != null) {
					mSearchListener.onCancel();
				}
			}
		});
		// Sets the starting icon, since the watcher fires only on later changes.
		updateToolIcon();
	}

	public void setSearchListener(SearchListener listener) {
		mSearchListener = listener;
	}

	public void setSearchText(String text) {
		mEditText.setText(text);
		// Places the cursor after the new text, so further typing appends to it.
		mEditText.setSelection(mEditText.getText().length());
	}

	/**
	 * 滑入显示搜索条，输入框取得焦点并弹出键盘。
	 */
	public void startSlideIn() {
		setVisibility(View.VISIBLE);
		// The view is made visible first so the slide-in animation is actually seen.
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.search_left_in));
		mEditText.requestFocus();
		// The keyboard request is posted, so it runs after the focus request and the current
		// message have been handled.
		post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * 语音识别的结果：填入输入框并搜索；没识别出文字时提示。
	 */
	public void voiceRecognized(String text) {
		// Null or empty text shows a tip and leaves the field and the listener untouched.
		if (TextUtils.isEmpty(text)) {
			Toast.makeText(getContext(), R.string.no_voice_recongnize_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		// Fills the field first so it shows what was heard, then searches with the same text.
		setSearchText(text);
		doSearch(text);
	}

	public void closeSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	private void doSearch(String text) {
		closeSoftKeyboard();
		if (mSearchListener != null) {
			// Only the text handed to the listener is trimmed; the field keeps its spaces.
			mSearchListener.onSearch(text.trim());
		}
	}

	/**
	 * 收起键盘，滑出后隐藏。
	 */
	private void slideOut() {
		closeSoftKeyboard();
		// GONE is set in onAnimationEnd so the view stays drawn for the whole slide; hiding at
		// once would cut the animation off.
		Animation rightOut = AnimationUtils.loadAnimation(getContext(), R.anim.search_right_out);
		rightOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}
		});
		startAnimation(rightOut);
	}

	private void updateToolIcon() {
		mToolView.setImageResource(TextUtils.isEmpty(mEditText.getText()) ? R.drawable.yuyin
				: R.drawable.clear_in_editbox);
	}

	private void startVoiceRecognize() {
		Context context = getContext();
		// Voice input needs an Activity to receive the result and at least one installed app that
		// handles ACTION_RECOGNIZE_SPEECH; the instanceof test also guards the cast below.
		boolean supported = context instanceof Activity
				&& !context.getPackageManager()
						.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
		if (!supported) {
			Toast.makeText(context, R.string.voice_recognize_not_support, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model suits arbitrary search phrases; the prompt text is shown by the
		// recognizer while listening.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, context.getString(R.string.please_speech));
		((Activity) context).startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}
}
