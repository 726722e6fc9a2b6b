/*
 * Builds and shows the app's dialogs and popups through static helpers. Each helper inflates its
 * own layout, wires click listeners that usually run a callback and then dismiss, and shows the
 * dialog at once. The showCommonDialog overloads fill in default texts and flags and pass
 * everything to one full version. The phone-input dialogs share the mobile check in
 * InputCheckUtil, and guide pages remember their viewed state in default shared preferences. The
 * favorite popup toggles a row in KKouDatabase and broadcasts a list-updated action; some helpers
 * cast the Context to Activity or BaseActivity.
 */
package com.solrano.kkou.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.synevel.smartphonegw.dto.other.UserGeneralInfo;
import cn.synevel.smartphonegw.dto.promotion.brand.BrandPromotion;

import com.alibaba.fastjson.JSON;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.FavorityModel;
import com.solrano.kkou.R;
import com.solrano.kkou.config.Config;

public class DialogUtils {

	/**
	 * 显示通用的 带按键的Dialog
	 * @param context
	 * @param title
	 * @param body
	 * @param leftListener
	 */
	public static void showSingleButtonDialog(Context context, String title, String body, OnClickListener leftListener) {
		// No right-button text is passed, so the right button is hidden. When leftListener is
		// null, the full version instead shows a lone right OK button that only dismisses.
		showCommonDialog(context, title, body, 
				context.getResources().getString(R.string.OK), leftListener, 
				null, null);
	}
	
	/**
	 * Untitled OK/cancel variant: the null title hides the title row and its separator.
	 */
	public static void showCommonDialog(Context context, String body, OnClickListener leftListener, OnClickListener rightListener) {
		showCommonDialog(context, null, body, 
				context.getResources().getString(R.string.OK), leftListener, 
				context.getResources().getString(R.string.cancel), rightListener);
	}
	
	public static void showCommonDialog(Context context, String title, String body, OnClickListener leftListener, OnClickListener rightListener) {
		showCommonDialog(context, title, body, 
				context.getResources().getString(R.string.OK), leftListener, 
				context.getResources().getString(R.string.cancel), rightListener);
	}
	
	public static void showCommonDialog(Context context, String title, String body, String lButtonText, OnClickListener leftListener, String rButtonText,
			OnClickListener rightListener) {
		// Defaults showCloseIcon to false, which leaves the close icon invisible.
		showCommonDialog(context, 
				title, 
				body, 
				lButtonText, leftListener,
				rButtonText, rightListener, 
				false);
	}
	
	public static void showCommonDialog(Context context, String title, String body, String lButtonText, OnClickListener leftListener, String rButtonText,
			OnClickListener rightListener,boolean showCloseIcon) {
		// Defaults cancelable to true, so the back key can dismiss the dialog.
		showCommonDialog(context, 
				title, 
				body, 
				lButtonText, leftListener,
				rButtonText, rightListener, 
				showCloseIcon,true);
	}
	
	/**
	 * Each button is shown only when its text is non-empty. Its click runs the matching listener,
	 * if any, and then dismisses, so the dialog is still showing while the callback runs.
	 */
	public static void showCommonDialog(Context context, String title, String body, String lButtonText, OnClickListener leftListener, String rButtonText,
			OnClickListener rightListener,boolean showCloseIcon,boolean cancelable) {
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null, false);
		final Dialog dialog = new Dialog(
				context, R.style.dialog);
		// FEATURE_NO_TITLE must be requested before setContentView, or the framework throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		// When false, the back key and outside touches do not dismiss; the buttons and the close
		// icon still do.
		dialog.setCancelable(cancelable);

		// TextUtils.isEmpty treats null and "" alike, so either one hides both the title and its
		// separator.
		if (!TextUtils.isEmpty(title)) {
			// 设置标题
			dialogView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.title_seperator).setVisibility(View.VISIBLE);
			TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
			tvTitle.setText(title);
		}else{
			dialogView.findViewById(R.id.tv_title).setVisibility(View.GONE);
			dialogView.findViewById(R.id.title_seperator).setVisibility(View.GONE);
		}
		// 内容
		TextView tvBody = (TextView) dialogView.findViewById(R.id.tv_body);
		tvBody.setText(body);
		// 确定、取消按钮
		TextView btnLeft = (TextView) dialogView.findViewById(R.id.btn_left);
		if (!TextUtils.isEmpty(lButtonText)) {
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setText(lButtonText);
			btnLeft.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (leftListener != null) {
						leftListener.onClick(v);
					}
					dialog.dismiss();
				}
			});
		} else {
			btnLeft.setVisibility(View.GONE);
		}
		TextView btnRight = (TextView) dialogView.findViewById(R.id.btn_right);
		if (!TextUtils.isEmpty(rButtonText)) {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(rButtonText);
			btnRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (rightListener != null) {
						rightListener.onClick(v);
					}
					dialog.dismiss();
				}
			});
		} else {
			btnRight.setVisibility(View.GONE);
		}

		if(showCloseIcon){
			//显示关闭按钮
			dialogView.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else{
			// INVISIBLE rather than GONE keeps the icon's space in the layout.
			dialogView.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
		}
		// This runs after both buttons are set up, so it overrides them. With no listeners, the
		// right button becomes OK and the left one is hidden, whatever texts were passed. For
		// example, showCommonDialog(ctx, "Hi", null, null) shows a single OK.
		if (leftListener == null && rightListener == null) {
			// 如果没有设置按钮事件，则认为是警告类对话框，显示确定按钮
			btnRight.setText(R.string.OK);
			btnRight.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.GONE);
			btnRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}

	/**
	 * Lists each space-separated number as a tappable row that opens the dialer with a tel: URI.
	 * The dialog stays open after dialing and closes through the close icon or the back key. Null
	 * or empty input shows nothing.
	 */
	public static void showPhoneNumberChooser(final Context context, String phoneSequences) {
		if (!TextUtils.isEmpty(phoneSequences)) {
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.dialog_choose_phone, null, false);
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(dialogView);

			LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.number_container);
			// Splitting on a single space yields empty tokens for repeated spaces; for example
			// "110  120" gives three tokens with an empty middle one. Empty tokens get no row.
			String[] numbers = phoneSequences.split(" ");
			for (int i = 0; i < numbers.length; i ++) {
				View view = LayoutInflater.from(context).inflate(R.layout.phone_number_item, null, false);
				TextView tvNumber = (TextView) view.findViewById(R.id.number);
				final String number = numbers[i];
				if (!TextUtils.isEmpty(number)) {
					tvNumber.setText(number);
					// 设置事件
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
							context.startActivity(intent);
						}
					});
					// The separator is hidden on the row for the last token, so no line sits under
					// the final entry.
					if (i == numbers.length - 1) {
						view.findViewById(R.id.seperator).setVisibility(View.INVISIBLE);
					}
					container.addView(view);
				}
			}
			OnClickListener closeListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
			dialogView.findViewById(R.id.iv_close).setOnClickListener(
					closeListener);
			dialog.show();
		}
	}

	
	/**
	 * Offers four durations as radio buttons. The confirm button reports the checked one as 1, 3,
	 * 6 or 0 (radio0 to radio3) and dismisses; if none is checked, it dismisses without a
	 * callback.
	 */
	public static void showSubscriptionDuration(Context context, String title, final SubscriptionListener onSubscribeListener) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_subscription_duration, null, false);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);


		TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
		tvTitle.setText(title);

		final RadioButton radio0 = (RadioButton) dialogView.findViewById(R.id.radio0);
		final RadioButton radio1 = (RadioButton) dialogView.findViewById(R.id.radio1);
		final RadioButton radio2 = (RadioButton) dialogView.findViewById(R.id.radio2);
		final RadioButton radio3 = (RadioButton) dialogView.findViewById(R.id.radio3);
		//==========以下为设置RadioGroup==========
		OnCheckedChangeListener radioChangedListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Exclusivity is kept here by hand: each check clears the other three. Only check
				// events act. The setChecked(false) calls fire this listener again with isChecked
				// false and stop there, and setChecked(true) on the button already checked fires
				// nothing, so the calls cannot loop.
				if (isChecked) {
					radio0.setChecked(buttonView == radio0);
					radio1.setChecked(buttonView == radio1);
					radio2.setChecked(buttonView == radio2);
					radio3.setChecked(buttonView == radio3);
				}
			}
		};
		radio0.setOnCheckedChangeListener(radioChangedListener);
		radio1.setOnCheckedChangeListener(radioChangedListener);
		radio2.setOnCheckedChangeListener(radioChangedListener);
		radio3.setOnCheckedChangeListener(radioChangedListener);

		TextView btnLeft = (TextView) dialogView.findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onSubscribeListener != null) {
					if (radio0.isChecked()) {
						onSubscribeListener.onSubscribe(1);
					} else if (radio1.isChecked()) {
						onSubscribeListener.onSubscribe(3);
					} else if (radio2.isChecked()) {
						onSubscribeListener.onSubscribe(6);
					} else if (radio3.isChecked()) {
						onSubscribeListener.onSubscribe(0);
					}
				}
				dialog.dismiss();
			}
		});
		// The right button and the close icon both just dismiss, with no callback.
		TextView btnRight = (TextView) dialogView.findViewById(R.id.btn_right);
		btnRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		OnClickListener closeListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				};
		dialogView.findViewById(R.id.iv_close).setOnClickListener(
				closeListener);
		dialog.show();
	}
	
	/**
	 * Dialog 弹出以列表显示选项
	 * @param context
	 * @param title
	 * @param items
	 */
	public static void showListChooser(Context context, String title, String[] items, DialogOnItemSelectedListener selectedListener) {
		// Passes -1 as the empty-text resource, so a null or empty items array shows no dialog at
		// all.
		showListChooser(context, title, items, -1, selectedListener);
	}

	/**
	 * Dialog 弹出以列表显示选项
	 * @param context
	 * @param title
	 * @param items
	 * @param nullStringResId
	 * 			  如果items为空显示的字符串Id
	 */
	public static void showListChooser(final Context context, String title, final String[] items,  int nullStringResId, final DialogOnItemSelectedListener selectedListener) {
		// The dialog opens when there is at least one item, or when an empty-text resource was
		// given to show in place of the list.
		if ((items != null && items.length >= 1) || nullStringResId != -1) {
			// Reuses the phone chooser layout; rows are built like the phone rows but report their
			// index instead of dialing.
			View dialogView = LayoutInflater.from(context).inflate(
					R.layout.dialog_choose_phone, null, false);
			final Dialog dialog = new Dialog(context, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(dialogView);
			
			TextView tvTitle = (TextView) dialogView
					.findViewById(R.id.tv_title);
			tvTitle.setText(title);
			
			LinearLayout container = (LinearLayout) dialogView
					.findViewById(R.id.number_container);
			if (items != null && items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					View view = LayoutInflater.from(context).inflate(
							R.layout.phone_number_item, null, false);
					TextView tvNumber = (TextView) view
							.findViewById(R.id.number);
					final int index = i;
					tvNumber.setText(items[i]);
					// 设置事件
					view.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// index is captured per row as the position in items; a tap calls back
							// and then dismisses.
							if (selectedListener != null) {
								selectedListener.onSelected(index);
							}
							dialog.dismiss();
						}
					});
					if (i == items.length - 1) {
						view.findViewById(R.id.seperator).setVisibility(
								View.INVISIBLE);
					}
					container.addView(view);
				}
			} else {
				// Margins on LayoutParams are in pixels, so 20 and 26 are not scaled by screen
				// density.
				TextView tvNullTips = new TextView(context);
				tvNullTips.setTextAppearance(context, R.style.text_big_grey);
				tvNullTips.setText(nullStringResId);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = 20;
				params.rightMargin = 20;
				params.topMargin = 26;
				params.bottomMargin = 26;
				container.addView(tvNullTips, params);
			}
			OnClickListener closeListener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
			dialogView.findViewById(R.id.iv_close).setOnClickListener(
					closeListener);
			dialog.show();
		}
	}

	/**
	 * Prefills the number if one is given. The confirm button checks the text and keeps the dialog
	 * open, showing an error, until the number passes.
	 */
	public static void showSendMobilePhone(final Context context,
			String phoneNumber, final PhoneNumberChoosedListener listener) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_send_phone_number, null, false);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		// 手机号输入框
		final EditText etPhoneNumber = (EditText) dialogView.findViewById(R.id.tv_phone_number);
		if(!TextUtils.isEmpty(phoneNumber))
			etPhoneNumber.setText(phoneNumber);
		
		// 确定、取消按钮
		TextView btnLeft = (TextView) dialogView.findViewById(R.id.btn_left);
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String input = etPhoneNumber.getText().toString();
					// Empty input gets the required-field error before the format check runs.
					if (TextUtils.isEmpty(input)) {
						etPhoneNumber.setError(context.getString(R.string.error_null));
						return;
					}
					
					// A valid number goes to the listener and the dialog is then dismissed. With a
					// null listener, confirming a valid number does nothing.
					if (InputCheckUtil.isMobileNumber(input)) {
						if (listener != null) {
							listener.onChoosedNumber(etPhoneNumber.getText()
									.toString());
							dialog.dismiss();
						}
					} else {
						etPhoneNumber.setError(context.getString(R.string.error_phone_number));
					}
				}
			});
		TextView btnRight = (TextView) dialogView.findViewById(R.id.btn_right);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialogView.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
			dialogView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		dialog.show();
	}
	
	/**
	 * SharedPreference只有在第一次，弹出GuidePage，显示完成后设为false
	 * @param context
	 * @param index
	 * @param anchor
	 */
	public static void showGuidePage(final Context context, final int index, int anchor) {
		final SharedPreferences sharePreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as true, meaning the guide at this index has not been hidden yet.
		// The key is "is.guide.page.viewed" plus the index, for example "is.guide.page.viewed2".
		boolean isFirst = sharePreferences.getBoolean("is.guide.page.viewed" + index, true);
		if (isFirst) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			// index must be a valid position in Config.guide_layout_resid.
			View view = mLayoutInflater.inflate(Config.guide_layout_resid[index], null);
			// The popup is full-screen and focusable, so the guide covers the activity until
			// btn_hide is tapped.
			final PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// Touches that reach the guide's root are consumed, so they do not fall through to the
			// screen below.
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return true;
				}
			});
			// 点击隐藏按钮：记录已查看并关闭
			view.findViewById(R.id.btn_hide).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Editor editor = sharePreferences.edit();
					// Writing false marks this guide as seen, so later calls skip it. commit
					// writes synchronously before the popup closes.
					editor.putBoolean("is.guide.page.viewed" + index, false);
					editor.commit();
					popupWindow.dismiss();
				}
			});
			// context must be an Activity, and anchor must be a view id in its current layout. The
			// anchor only supplies the window, because the popup is centered.
			popupWindow.showAtLocation((View) ((Activity)context).findViewById(anchor), Gravity.CENTER, 0, 0);
			popupWindow.update();
		}
	}

	/**
	 * Receives the duration chosen in showSubscriptionDuration: 1, 3, 6, or 0 for the fourth
	 * option.
	 */
	public static interface SubscriptionListener {
		public void onSubscribe(int subscriptionDuration);
	}

	/**
	 * context must be a BaseActivity. Its progress indicator shows while the bundled agreement
	 * HTML loads from res/raw, and the dialog appears only when the page reports 100 percent
	 * progress.
	 */
	public static void showAgreementPage(final Context context) {
		((BaseActivity)context).showProgress();
		View view = LayoutInflater.from(context).inflate(R.layout.agreement_layout, null);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		WebView mWebView = (WebView) view.findViewById(R.id.wv_user_agreement_content);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.loadUrl("file:///android_res/raw/user_agreement.html");
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					((BaseActivity)context).hideProgress();
					dialog.show();
				}
			}
		});
	}
	
	
	/**
	 * show favorite or share operation
	 * @param context
	 * @param anchor
	 * @param brandPromotion
	 */
	public static void showFavoriteSharePopup(final Context context, View anchor, final BrandPromotion brandPromotion) {
		// The popup fills the width and wraps its height, and it is shown below anchor. Any touch
		// that reaches the popup's root dismisses it.
		View popupView = LayoutInflater.from(context).inflate(R.layout.popup_share_favorite, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		// favority
		boolean isFavorited = KKouDatabase.getInstance(context).isLocalFavority("PROMOTION_B", String.valueOf(brandPromotion.getId()));
		final Button btnFavority = (Button) popupView.findViewById(R.id.btn_favorite);
		btnFavority.setText(isFavorited ? R.string.favorite_already : R.string.favorite);
		btnFavority.setCompoundDrawablesWithIntrinsicBounds(isFavorited ? R.drawable.btn_tools_footer_favorite_already : R.drawable.btn_tools_footer_favorite, 0, 0, 0);
		//share
		Button btnShare = (Button) popupView.findViewById(R.id.btn_share);
		popupView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return true;
			}
		});
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_favorite: {
						if (brandPromotion != null) {
							// State is read again on each click rather than reusing the value from
							// when the popup opened, so each click toggles what is stored now.
							boolean isFavorited = KKouDatabase.getInstance(context).isLocalFavority("PROMOTION_B", String.valueOf(brandPromotion.getId()));
							if (!isFavorited) {
								//==========进行收藏==========
								FavorityModel favority = new FavorityModel();
								favority.detailId = String.valueOf(brandPromotion.getId());
								favority.infoType = "PROMOTION_B";
								favority.title = brandPromotion.getTitle();
								favority.detailJSON = JSON.toJSONString(brandPromotion);
								// A null date is stored as 0; otherwise its getTime() value is
								// stored.
								favority.startDate = brandPromotion.getStartDate()==null?0:brandPromotion.getStartDate().getTime();
								favority.endDate = brandPromotion.getEndDate()==null?0:brandPromotion.getEndDate().getTime();
								
								if (TextUtils.isEmpty(favority.infoType) || TextUtils.isEmpty(favority.detailId)) {
									break;
								}
								long id = KKouDatabase.getInstance(context).insertFavorite(favority);
								// An insert counts as success only when the returned row id is
								// positive; otherwise the button keeps showing not-favorited.
								isFavorited = id > 0 ? true : false;
							} else {
								// 已经收藏，点击取消收藏
								KKouDatabase.getInstance(context).deleteFavority("PROMOTION_B", String.valueOf(brandPromotion.getId()));
								isFavorited = false;
							}
							btnFavority.setCompoundDrawablesWithIntrinsicBounds(
									isFavorited ? R.drawable.btn_tools_footer_favorite_already : R.drawable.btn_tools_footer_favorite, 0, 0, 0);
							btnFavority.setText(isFavorited ? R.string.favorite_already : R.string.favorite);
							//==========发送通知，favorite list更新==========
							Intent intent = new Intent();
							// Sent after both adds and removals, so favorite-list receivers can
							// reload.
							intent.setAction("android.intent.action.favorite_list_updated");
							context.sendBroadcast(intent);
						}
						break;
					}
				}
			}
		};
		btnFavority.setOnClickListener(listener);
		btnShare.setOnClickListener(listener);
		popupWindow.showAsDropDown(anchor);
		popupWindow.update();
	}

	
	/**
	 * 输入手机号和称呼，提交申请的Dialog
	 * @param context
	 * @param applyListener
	 */
	public static void show2PostCardApply(final Context context, final PostListener applyListener) {
		// Collects a phone number and a form of address. The name is not validated and may be
		// empty. The phone must pass isMobileNumber before onPost receives a UserGeneralInfo and
		// the dialog closes.
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_send_userinfo, null, false);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		EditText etPhoneNumber = (EditText) dialogView.findViewById(R.id.et_phone);
		EditText etCall = (EditText) dialogView.findViewById(R.id.et_call);
		
		// 申请、取消按钮
		TextView btnLeft = (TextView) dialogView.findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = etPhoneNumber.getText().toString();
				String call = etCall.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					etPhoneNumber.setError(context.getString(R.string.error_null));
					return;
				}
				if (InputCheckUtil.isMobileNumber(phone)) {
					if (applyListener != null) {
						UserGeneralInfo object = new UserGeneralInfo();
						object.setName(call);
						object.setPhone(phone);
						applyListener.onPost(object);
						dialog.dismiss();
					}
				} else {
					etPhoneNumber.setError(context.getString(R.string.error_phone_number));
				}
			}
		});
		TextView btnRight = (TextView) dialogView.findViewById(R.id.btn_right);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
		dialogView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Receives the zero-based position of the tapped row in showListChooser.
	 */
	public static interface DialogOnItemSelectedListener {
		public void onSelected(int index);
	}
	
	/**
	 * Receives the phone text exactly as typed, after it passed isMobileNumber. A "+86" prefix is
	 * kept, because the check strips it only locally.
	 */
	public static interface PhoneNumberChoosedListener {
		public void onChoosedNumber(String number);
	}

	/**
	 * Receives the UserGeneralInfo built in show2PostCardApply, typed as Object.
	 */
	public static interface PostListener {
		public void onPost(Object object);
	}
}
