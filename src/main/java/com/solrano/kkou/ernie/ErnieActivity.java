/*
 * Runs a shake-to-draw lottery screen: on creation it loads the rules, tips and share texts, and
 * on the first resume it queries the remaining chances with request type "Q". A shake sends a "Y"
 * draw, and a successful share sends an "S" draw through a weakly held handler. Each call reuses
 * one ShakePrizeRequest whose type is set just before sending. Replies come back through onSuccess
 * and onError and are routed by request id. They update mResponse, the remaining-chance text and
 * the enableShake gate, which blocks further shakes while a draw is in flight or a result popup is
 * open.
 */
package com.solrano.kkou.ernie;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.lottery.DrawLotteryResponse;
import cn.synevel.smartphonegw.dto.lottery.LotteryResult;
import cn.synevel.smartphonegw.dto.lottery.LotteryText;

import com.torvavia.mvc.app.comand.ErnieInfoCommand;
import com.torvavia.mvc.app.comand.ErniePrizeCommand;
import com.torvavia.mvc.app.comand.ErnieSendPhoneCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.model.ShakePrizeRequest;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.InputCheckUtil;
import com.solrano.kkou.utils.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * 摇奖启动界面
 */

public class ErnieActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Sound ids 1 to 3 are the keys registered with addSound in onCreate and passed back to
	 * playSound.
	 */
	private SoundManager mSoundManager;
	private static final int SOUND_SHAKE = 1;
	private static final int SOUND_MATCH = 2;
	private static final int SOUND_NOMATCH = 3;

	// 震动接口
	private ShakeListener mShakeListener = null;

	// 摇奖业务逻辑接口
	private ErniePrizeCommand mErniePrizeCommand;
	/**
	 * Rebuilt for each phone submission; saveSendNumber keeps the submitted phone so onSuccess can
	 * write it into the cached result once the server confirms.
	 */
	private ErnieSendPhoneCommand mErnieSendPhoneCommand;
	private String saveSendNumber;

	/**
	 * onResume sends a "Q" query only while this is true and then clears it; onCreate sets it so
	 * the first resume always queries. Being public and static, other code can set it to force a
	 * re-query.
	 */
	public static boolean needRefresh = true;
	
	// 请求类型：抽奖信息刷新
	private final static int HTTP_REQUEST_ERNIE_INFO = 0;
	// 请求类型：抽奖，同时返回抽奖次数
	private final static int HTTP_REQUEST_ERNIE = 1;
	// 请求类型：发送手机号码
	private final static int HTTP_REQUEST_SEND_PHONE = 2;

	/**
	 * Appended to the payload before MD5 hashing, both in setupDeviceInfo and in
	 * sendPhoneAfterWon.
	 */
	private static final String MD5_SALT = "ARt5i*l)_12,>Fr'Va";

	private LayoutInflater mLayoutInflater;
	
	/**
	 * Receives the share-success message and turns it into an "S" draw request.
	 */
	private ShareCompleteHandler mHandler;
	
	/**
	 * Latest draw response; it supplies the remaining count, the lottery result and the share
	 * picture, and is null until the first draw reply arrives.
	 */
	private DrawLotteryResponse mResponse;

	/**
	 * onShake ignores shakes unless this is true. It is cleared on each accepted shake and when a
	 * result popup opens, and restored from the remaining count afterwards.
	 */
	private boolean enableShake = false;
	
	/**
	 * One request object is reused for every draw call; only its request type changes between
	 * calls.
	 */
	private ShakePrizeRequest mShakePrizeRequest;

	/**
	 * 分享内容(未中奖)
	 */
	private static String SHARE_CONTENT;
	/**
	 * 分享内容(中奖的)
	 */
	private static String WON_SHARE_CONTENT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ernie_layout);
		mLayoutInflater = LayoutInflater.from(this);
		mHandler = new ShareCompleteHandler(this);
		// init UI
		initUI();

		// init SoundManager
		mSoundManager = new SoundManager();
		// 初始化声音管理器并添加需要加载的声音
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(SOUND_SHAKE,R.raw.shake_sound);
		mSoundManager.addSound(SOUND_MATCH,R.raw.shake_match);
		mSoundManager.addSound(SOUND_NOMATCH,R.raw.shake_nomatch);

		// init shake
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new Shake());

		// Replies carrying HTTP_REQUEST_ERNIE reach the default branch of onSuccess, whether the
		// type was "Q", "Y" or "S".
		mErniePrizeCommand = new ErniePrizeCommand(HTTP_REQUEST_ERNIE);

		mShakePrizeRequest = new ShakePrizeRequest();
		// Must run after the request object above exists, because it writes the device fields into
		// it.
		setupDeviceInfo();

		// first load ernie info
		needRefresh = true;
		// Loads only the texts; the chance count arrives later from the "Q" query in onResume.
		loadDrawLotteryInfo();

	}
	
	/**
	 * Builds "<deviceId>,<brand>": for example, id "abc" and brand "B" give "abc,B". It stores the
	 * Base64 of that text and the MD5 of the text plus MD5_SALT on the request. If hashing throws,
	 * the digest is left unset and the error is only printed.
	 */
	protected void setupDeviceInfo() {
		String deviceId = KKouApplication.DEVICE_ID;
		StringBuffer buf = new StringBuffer();
		buf.append(deviceId + ",");
		buf.append(Build.BRAND);
		String devUuid = Base64.encodeToString(buf.toString().getBytes(), Base64.DEFAULT);
		mShakePrizeRequest.setDd(devUuid);
		try {
			String ss = StringUtils.getMD5(buf.toString() + MD5_SALT);
			mShakePrizeRequest.setSs(ss);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 加载抽奖信息 :规则、提示、分享内容等
	 */
	private void loadDrawLotteryInfo() {
		// Sent with an empty Request; onSuccess casts the reply data to LotteryText.
		httpRequest(new ErnieInfoCommand(HTTP_REQUEST_ERNIE_INFO),new Request());
	}

	/**
	 * 抽奖，同时返回是否中奖。
	 */
	private void shakePrize() {
		// Sends whatever request type was last set; only shakePrize(String) sets it.
		httpRequest(mErniePrizeCommand,new Request().setData(mShakePrizeRequest));
	}
	
	/**
	 * 更新摇奖状态
	 * S : 分享成功后提交摇奖次数
	 * Y : 震动摇奖
	 * Q : 查询，初始化状态
	 * @param type
	 */
	private void shakePrize(String type){
		// The type is read back in showLotteryResultOrChances, so only "Y" replies open the result
		// popup.
		mShakePrizeRequest.setRequestType(type);
		shakePrize();
	}

	private void initUI(){
		findViewById(R.id.button_share).setOnClickListener(this);
		findViewById(R.id.button_query).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		
		// An optional title extra replaces the layout's default title when it is non-empty.
		String title = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
		if(!TextUtils.isEmpty(title)){
			((TextView)findViewById(R.id.title)).setText(title);
		}
	}
	
	/**
	 * 更新摇奖规则、提示文字、分享内容等
	 * @param info
	 */
	private void updateInfo(LotteryText info){
		if (info != null) {
			TextView tvTips = (TextView) findViewById(R.id.tv_lottery_tips);
			tvTips.setText(info.getTips());
			TextView tvRules = (TextView) findViewById(R.id.tv_lottery_rules);
			tvRules.setText(info.getRules());
			
			// 设置分享内容
			String win = info.getWinShareContent();
			String lose = info.getShareContent();
			// Each text falls back to the other, so if the server sends only one, both the win and
			// lose shares use it. If both are empty, both stay empty and showShareDialog does
			// nothing.
			WON_SHARE_CONTENT = TextUtils.isEmpty(win) ? lose : win;
			SHARE_CONTENT = TextUtils.isEmpty(lose) ? win : lose;
		} 
	}

	private void showLotteryResultOrChances(){
		
		TextView tvChanceLeft = (TextView) findViewById(R.id.tv_chance_remain);
		// With no response yet, the count is 0. For example, 3 shows the "chances left" text with
		// 3 and enables shaking, -10 shows not started, -20 shows ended, and 0 or any other value
		// below 1 shows no chances left.
		int count = mResponse == null ? 0 : mResponse.getRemainCnt();
		enableShake = count >= 1;
		if (count < 1) {
			// -10：活动未开始，-20：活动已结束
			if (count == -10) {
				tvChanceLeft.setText(R.string.ernie_not_start);
			} else if (count == -20) {
				tvChanceLeft.setText(R.string.ernie_end_already);
			} else {
				tvChanceLeft.setText(R.string.no_chance_any_more);
			}
		} else {
			tvChanceLeft.setText(getString(R.string.ernie_chance_left, count));
		}
		// Only replies to a "Y" shake play a result sound and open the popup; "Q" and "S" replies
		// just refresh the count text.
		if("Y".equals(mShakePrizeRequest.getRequestType())){
			LotteryResult result = mResponse.getLotteryResult();
			if(result != null){
				// Result types "1", "2" and "3" play the match sound, and a null result plays the
				// no-match sound. A result of any other type plays nothing but still shows the
				// popup.
				if("1".equals(result.getType())
						|| "2".equals(result.getType())
						|| "3".equals(result.getType())){
					mSoundManager.playSound(SOUND_MATCH);
				}
			}else{
				mSoundManager.playSound(SOUND_NOMATCH);
			}
			showErnieShakeResult(result);
		}
	}
	
	

	private void showErnieShakeResult(final LotteryResult result){
		ViewGroup mView = (ViewGroup)mLayoutInflater.inflate(R.layout.ernie_shake_result_popup, null);
		// A full-screen popup; the final true makes it focusable, so the phone field inside it can
		// take input.
		final PopupWindow popupWindow = new PopupWindow(mView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		LinearLayout resultContainer = (LinearLayout)mView.findViewById(R.id.result_container);
		resultContainer.removeAllViews();
		resultContainer.addView(makeLotteryView(result,popupWindow));
		View share = mView.findViewById(R.id.button_share);
		View tryAgain = mView.findViewById(R.id.button_try_again);
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Read at click time, so the gate reflects the latest reply rather than the count
				// when the popup opened.
				int count = mResponse.getRemainCnt();
				switch(view.getId()){
				case R.id.button_share://分享
					enableShake = count >= 1;//可以分享，至少准备继续摇
					popupWindow.dismiss();
					// A non-null result selects the winning share text; a null result selects the
					// losing one.
					showShareDialog(result == null ? false : true);
					break;
				case R.id.button_try_again://再摇
					enableShake = count >= 1;
					popupWindow.dismiss();
					break;
				}				
				
			}
		};
		share.setOnClickListener(onClickListener);
		tryAgain.setOnClickListener(onClickListener);
		popupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		popupWindow.update();
		// Cleared after showing, so shaking stays off until one of the popup buttons restores it.
		enableShake = false;//弹出框出来，不允许摇
	}
	
	
	/**
	 * Chooses one sub-layout. A null result gives no_prize_layout. A prize that needs a phone with
	 * none recorded gives the phone input form. A prize with a known phone shows the number. Any
	 * other prize uses the common layout. The chosen sub-layout is then filled with the prize
	 * image, name, tips, grade and code.
	 */
	private View makeLotteryView(final LotteryResult lottery,final PopupWindow popupWindow){
		View view = mLayoutInflater.inflate(R.layout.ernie_list_item, null);
		if(lottery == null){
			view.findViewById(R.id.no_prize_layout).setVisibility(View.VISIBLE);
		}else{
			View subItem;
			if(lottery.isNeedInputPhone() && TextUtils.isEmpty(lottery.getPhone())){
				subItem = view.findViewById(R.id.prize_with_phone_layout);
				subItem.findViewById(R.id.send_phone_layout).setVisibility(View.VISIBLE);
				subItem.findViewById(R.id.show_phone_layout).setVisibility(View.GONE);
				final EditText etPhone = (EditText) view.findViewById(R.id.ed_phone);
				Button send = (Button) view.findViewById(R.id.btn_send);
				send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
						String phone = etPhone.getText().toString();
						// The popup stays open on an invalid number, so the user can correct it;
						// sendPhoneAfterWon repeats this check.
						if (TextUtils.isEmpty(phone) || !InputCheckUtil.isMobileNumber(phone)) {
							Toast.makeText(ErnieActivity.this, R.string.input_phone_number_tips,Toast.LENGTH_SHORT).show();
							return;
						}
						popupWindow.dismiss();
						// After a successful submit, onSuccess reopens the popup with the phone
						// filled in, so this method then takes the phone-display branch.
						sendPhoneAfterWon(lottery.getId(), phone);
					}
				});
			}else{
				if(!TextUtils.isEmpty(lottery.getPhone())){
					subItem = view.findViewById(R.id.prize_with_phone_layout);
					subItem.findViewById(R.id.send_phone_layout).setVisibility(View.GONE);
					subItem.findViewById(R.id.show_phone_layout).setVisibility(View.VISIBLE);
					TextView tvPhone = (TextView) subItem.findViewById(R.id.tv_phone_number);
					tvPhone.setText(lottery.getPhone());
				}else{
					subItem = view.findViewById(R.id.prize_common_layout);
				}
			}
			subItem.setVisibility(View.VISIBLE);
			ImageView ivPrize = (ImageView) subItem.findViewById(R.id.iv_prize);
			downloadImage(ivPrize, lottery.getPrizeImgUrl(),-1);
			TextView tvPrizeName = (TextView) subItem.findViewById(R.id.prize_name);
			tvPrizeName.setText(lottery.getPrizeName());
			TextView tvTips = (TextView) subItem.findViewById(R.id.tv_draw_tips);
			tvTips.setText(lottery.getTips());
			TextView tvWow = (TextView) subItem.findViewById(R.id.tv_prize_wow);
			TextView tvGrade = (TextView) subItem.findViewById(R.id.tv_prize_grade);
			// Only type "1" gets its own background and name colour. Type "2" changes just the
			// texts, and every other type uses the prize-3 texts.
			if ("1".equals(lottery.getType())) {
				subItem.setBackgroundResource("1".equals(lottery.getType()) ? R.drawable.prize_1_bg : R.drawable.prize_2_bg); 
				tvPrizeName.setTextColor(getResources().getColor(R.color.cr));
				tvWow.setText(R.string.ernie_prize_1_wow);
				tvGrade.setText(R.string.ernie_prize_1_grade);
			} else if ("2".equals(lottery.getType())) {
				tvWow.setText(R.string.ernie_prize_2_wow);
				tvGrade.setText(R.string.ernie_prize_2_grade);
			} else {
				tvWow.setText(R.string.ernie_prize_3_wow);
				tvGrade.setText(R.string.ernie_prize_3_grade);
			}
			TextView tvCode = (TextView) subItem.findViewById(R.id.prize_no);
			// Guarded because the chosen sub-layout may not contain a prize_no view.
			if (tvCode != null) {
				tvCode.setText(lottery.getCode());
			}
		}
		return view;
	}
	
	/**
	 * 中奖后提交手机号码
	 */
	private void sendPhoneAfterWon(long id, String phone) {

		if (TextUtils.isEmpty(phone) || !InputCheckUtil.isMobileNumber(phone)) {
			Toast.makeText(this, R.string.input_phone_number_tips,Toast.LENGTH_SHORT).show();
			return;
		}

		// The payload is "<id>,<phone>": for example, id 42 and phone "13800000000" give
		// "42,13800000000". Its Base64 form and salted MD5 are URL-encoded before being put in the
		// command, since Base64.DEFAULT output can contain '+', '/', '=' and line breaks.
		StringBuffer buf = new StringBuffer();
		buf.append(id + ",");
		buf.append(phone);
		// Saved before the request so onSuccess can copy it into the cached lottery result.
		saveSendNumber = phone;
		String code = Base64.encodeToString(buf.toString().getBytes(),
				Base64.DEFAULT);
		String ss = null;
		try {
			ss = StringUtils.getMD5(buf.toString() + MD5_SALT);
			mErnieSendPhoneCommand = new ErnieSendPhoneCommand(URLEncoder.encode(code, "UTF-8"),
					URLEncoder.encode(ss, "UTF-8"), HTTP_REQUEST_SEND_PHONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mErnieSendPhoneCommand != null) {
			httpRequest(mErnieSendPhoneCommand,new Request());
		}
	}

	/**
	 * 处理用户点击事件
	 */
	@Override
	public void onClick(View view) {
		// The page share button and the title's right button both share with won=false, so they
		// always use the non-winning text.
		switch (view.getId()) {
		default:
			break;
		case R.id.button_share:// 立即分享按钮点击事件
		case R.id.title_right:
			showShareDialog(false);
			break;
		case R.id.button_query:// 查看中奖情况点击事件
			startActivity(new Intent(ErnieActivity.this,
					ErnieResultActivity.class));
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		// A failed draw leaves the gate cleared by onShake, so it is restored from the last known
		// count. Replies without data are then dropped with no message.
		enableShake = mResponse != null && mResponse.getRemainCnt() >= 1;
		if(response == null || response.getData() == null)
			return;
		// Draw failures fall to the default branch and show no toast.
		switch (response.getId()) {
		case HTTP_REQUEST_ERNIE_INFO:
			Toast.makeText(this, R.string.get_ernie_info_failed,
					Toast.LENGTH_LONG).show();
			break;
		case HTTP_REQUEST_SEND_PHONE:
			Toast.makeText(this, R.string.send_phone_number_failed,
					Toast.LENGTH_LONG).show();
			break;
		default:
			if(response.getCode() == 404){
				
			}
			break;
		}
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		if(response == null || response.getData() == null)
			return;
		switch (response.getId()) {
		case HTTP_REQUEST_ERNIE_INFO:
			LotteryText info = (LotteryText) response.getData();
			updateInfo(info);
			break;
		case HTTP_REQUEST_SEND_PHONE:
			Toast.makeText(this, R.string.send_phone_number_success,
					Toast.LENGTH_LONG).show();
			// Writing the phone into the cached result makes the reopened popup show the number
			// instead of the input form.
			mResponse.getLotteryResult().setPhone(saveSendNumber);
			LotteryResult result = mResponse.getLotteryResult();
			showErnieShakeResult(result);
			break;
		default:
			// Covers every draw reply; the request type still stored on mShakePrizeRequest decides
			// whether a popup follows.
			mResponse = (DrawLotteryResponse) response.getData();
			// 更新抽奖信息
			showLotteryResultOrChances();
			break;
		}
	}

	// 监听shake
	class Shake implements ShakeListener.OnShakeListener {

		@Override
		public void onShake() {
			// Rejects shakes while a draw is pending or a popup is open; the gate is cleared
			// before sending, so rapid repeated shakes yield one request.
			if(!enableShake)
				return ;
			enableShake = false;
			shakePrize("Y");
			mSoundManager.playSound(SOUND_SHAKE);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Shake detection stops while the screen is paused and restarts in onResume.
		mShakeListener.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShakeListener.start();
		if(needRefresh){
			shakePrize("Q");
			needRefresh = false;
		}
	}

	@Override
	public void onBackPressed() {
		// When opened with the "pushmode" extra, back starts ScreenManager on page 0 in a new,
		// cleared task and finishes this screen, instead of the normal back behaviour.
		if (getIntent().getBooleanExtra("pushmode", false)) {
			Intent intent = new Intent(ErnieActivity.this, ScreenManager.class);
			intent.putExtra("com.solrano.kkou.home_enter_page",
					0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sound manager is destroyed here, so no sound may be played after this point.
		mShakeListener.stop();
		mSoundManager.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码 根据requestCode获取对应的SsoHandler
		 */
		switch (requestCode) {
		// Only results for this request code are forwarded to the social service's SSO handler;
		// every other code is ignored.
		case 5668:
			UMSocialService umSocialService = SnsAccount.getInstance().getUMSocialService();
			if (umSocialService != null) {
				UMSsoHandler ssoHandler = umSocialService.getConfig().getSinaSsoHandler();
				if (ssoHandler != null) {
					ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			break;
		}
	}

	/**
	 * 获取分享内容
	 * 
	 * @return
	 */
	public static String getShareContent(boolean won) {
		// Static, so the value is shared by all instances and holds whatever the last updateInfo
		// stored, or null before any.
		return won ? WON_SHARE_CONTENT : SHARE_CONTENT;
	}

	/***
	 * 展示分享对话框
	 * @param won 是否有奖品
	 */
	protected void showShareDialog(boolean won) {
		String shareContent = getShareContent(won);
		// Does nothing until updateInfo has stored a non-empty text.
		if(!TextUtils.isEmpty(shareContent)){

			String shareTitle = getString(R.string.ernie_title);
			// The picture comes from the latest draw result whenever one exists, even when won is
			// false.
			LotteryResult lotteryResult = mResponse == null ? null : mResponse.getLotteryResult();
			String pictureUrl = null;
			if(lotteryResult != null){
				pictureUrl = lotteryResult.getPrizeImgUrl();
	        }
			
			SocializeListeners.SnsPostListener  snsPostListener = new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					showProgress();
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Removes this listener from the service as soon as one share completes.
					SnsAccount.getInstance().getUMSocialService()
							.unregisterListener(this);
					hideProgress();
					if (eCode == 200) {
						// A success code of 200 is routed through the handler, which sends the "S"
						// draw. That reply refreshes the count without opening a popup, because
						// the type is no longer "Y".
						mHandler.sendEmptyMessage(0);
					} else if (eCode == -101) { // 授权未通过
						Toast.makeText(ErnieActivity.this, R.string.auth_fail,
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			
			SnsAccount.getInstance().openShare(this,shareTitle
					,shareContent,pictureUrl,snsPostListener);
		}
	}
	
	/**
	 * Static and holding the activity through a WeakReference, so a queued message does not keep
	 * the activity reachable; if the activity is gone, the message is ignored.
	 */
	static class ShareCompleteHandler extends Handler{
		WeakReference<ErnieActivity> wrErnieActivity;
		ShareCompleteHandler(ErnieActivity ernieActivity){
			wrErnieActivity = new WeakReference<ErnieActivity>(ernieActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(wrErnieActivity != null){
				ErnieActivity activity = wrErnieActivity.get();
				if(activity != null){
					// Reports the completed share as an "S" draw request.
					activity.shakePrize("S");
				}
			}
		}
	}
}
