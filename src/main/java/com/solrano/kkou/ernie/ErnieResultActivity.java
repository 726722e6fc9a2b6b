/*
 * Shows this device's lottery results as a list, takes a phone number for prizes that need one,
 * and lets the user share to request a prize. onCreate signs a "DEVICE_ID,BRAND" fingerprint
 * (Base64 plus salted MD5) into the results command and sends it. onSuccess then routes each reply
 * by request id: results rebuild the list, a sent phone reloads the results, and a prize reply
 * sets ErnieActivity.needRefresh. A share that completes with code 200 posts to mHandler, which
 * calls shareForPrize on the main looper. That path needs mErniePrizeCommand and
 * mShakePrizeRequest, which are built at the end of onCreate.
 */
package com.solrano.kkou.ernie;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.lottery.LotteryResult;

import com.torvavia.mvc.app.comand.ErniePrizeCommand;
import com.torvavia.mvc.app.comand.ErnieResultCommand;
import com.torvavia.mvc.app.comand.ErnieSendPhoneCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.R;
import com.solrano.kkou.model.ShakePrizeRequest;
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
import java.util.ArrayList;

public class ErnieResultActivity extends BaseActivity {
	/**
	 * Each command is built with one of these ids, and onSuccess switches on response.getId() to
	 * tell which request finished.
	 */
	private static final int HTTP_REQUEST_ERNIE = 3;
	private static final int HTTP_REQUEST_PRIZES = 1;
	private static final int HTTP_REQUEST_SEND_PHONE = 2;

	private LinearLayout mListContainer;

	private ErnieResultCommand mErnieResultCommand;
	private ErnieSendPhoneCommand mErnieSendPhoneCommand;
	private ArrayList<LotteryResult> resultList;
	private LayoutInflater mInflater;

	private ErniePrizeCommand mErniePrizeCommand;
	private ShakePrizeRequest mShakePrizeRequest;

	private static final String MD5_SALT = "YOUR_MD5_SALT";

	private ShareCompleteHandler mHandler;

	/**
	 * Holds the activity only weakly, so a queued message does not keep a finished activity
	 * reachable; any message triggers shareForPrize if the activity still exists.
	 */
	static class ShareCompleteHandler extends Handler {
		WeakReference<ErnieResultActivity> wrErnieResultActivity;

		ShareCompleteHandler(ErnieResultActivity activity) {
			wrErnieResultActivity = new WeakReference<ErnieResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (wrErnieResultActivity != null) {
				ErnieResultActivity ernieActivity = (ErnieResultActivity) wrErnieResultActivity.get();
				if (ernieActivity != null) {
					ernieActivity.shareForPrize();
				}
			}
		}
	};

	/**
	 * Fills the prize request with dd, the Base64 of "DEVICE_ID,BRAND" (for example "abc,X"), and
	 * ss, the MD5 of that same string with MD5_SALT appended. If MD5 throws, dd is set but ss is
	 * left unset. This must run after mShakePrizeRequest is created.
	 */
	protected void setupDeviceInfo() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(KKouApplication.DEVICE_ID + ",");
		buffer.append(android.os.Build.BRAND);
		String allDeviceMsg = android.util.Base64.encodeToString(buffer.toString().getBytes(), android.util.Base64.DEFAULT);
		mShakePrizeRequest.setDd(allDeviceMsg);

		String ss = "";
		try {
			ss = StringUtils.getMD5(buffer.toString() + MD5_SALT);
			mShakePrizeRequest.setSs(ss);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ernie_list_layout);

		mInflater = LayoutInflater.from(this);
		mHandler = new ShareCompleteHandler(this);

		initUI();
		// initLoadErniesCommand must come first because it creates the command; if building it
		// threw, the field is null and loadErnieResult sends nothing.
		initLoadErniesCommand();
		loadErnieResult();
		// shareForPrize needs these objects, and it is only reached after a share completes, which
		// comes after onCreate.
		mErniePrizeCommand = new ErniePrizeCommand(HTTP_REQUEST_ERNIE);
		mShakePrizeRequest = new ShakePrizeRequest();
		setupDeviceInfo();
	}

	/**
	 * Marks the request as type "S" before sending; the reply comes back under HTTP_REQUEST_ERNIE.
	 */
	private void shareForPrize() {
		mShakePrizeRequest.setRequestType("S");
		httpRequest(mErniePrizeCommand, new Request().setData(mShakePrizeRequest));
	}

	private void initUI() {
		((TextView) findViewById(R.id.title)).setText(R.string.ernie_query);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_back:
					ErnieResultActivity.this.onBackPressed();
					break;
				case R.id.title_right:
					// Passes true only when at least one result is loaded, which selects the share
					// text.
					ErnieResultActivity.this.showShareDialog(resultList != null&&resultList.size()>0);
					break;
				default:
					break;
				}
			}
		};
		findViewById(R.id.title_back).setOnClickListener(clickListener);
		findViewById(R.id.title_right).setOnClickListener(clickListener);

		mListContainer = (LinearLayout) findViewById(R.id.ernie_list_container);
	}

	/**
	 * Clears and rebuilds every row. A null or empty list yields a single no-prize row, so a
	 * failed first load also shows that row through onError.
	 */
	private void updateUI() {
		mListContainer.removeAllViews();
		if (resultList != null && resultList.size() >= 1) {
			for (LotteryResult lotteryResult : resultList) {
				mListContainer.addView(makeLotteryView(lotteryResult));
			}
		} else {
			mListContainer.addView(makeLotteryView(null));
		}
	}

	/**
	 * Picks one sub-layout per result. If the prize needs a phone and has none, it shows the entry
	 * form; if a phone is stored, it shows that number; otherwise it uses the common layout. For
	 * example, needInputPhone true with phone "" gives the form.
	 */
	private View makeLotteryView(final LotteryResult lottery) {
		View view = mInflater.inflate(R.layout.ernie_list_item, null);
		if (lottery == null) {
			view.findViewById(R.id.no_prize_layout).setVisibility(View.VISIBLE);
		} else {
			View subItem = null;
			if (lottery.isNeedInputPhone() && TextUtils.isEmpty(lottery.getPhone())) {
				subItem = view.findViewById(R.id.prize_with_phone_layout);
				subItem.findViewById(R.id.send_phone_layout).setVisibility(View.VISIBLE);
				subItem.findViewById(R.id.show_phone_layout).setVisibility(View.GONE);
				final EditText etPhone = (EditText) view.findViewById(R.id.ed_phone);
				Button send = (Button) view.findViewById(R.id.btn_send);
				send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
						sendPhoneAfterWon(lottery.getId(), etPhone.getText().toString());
					}
				});
			} else if (!TextUtils.isEmpty(lottery.getPhone())) {
				subItem = view.findViewById(R.id.prize_with_phone_layout);
				subItem.findViewById(R.id.send_phone_layout).setVisibility(View.GONE);
				subItem.findViewById(R.id.show_phone_layout).setVisibility(View.VISIBLE);
				TextView tvPhone = (TextView) subItem.findViewById(R.id.tv_phone_number);
				tvPhone.setText(lottery.getPhone());
			} else {
				subItem = view.findViewById(R.id.prize_common_layout);
			}
			// Only the chosen sub-layout is made visible; the others keep whatever visibility the
			// item layout gives them.
			subItem.setVisibility(View.VISIBLE);
			ImageView ivPrize = (ImageView) subItem.findViewById(R.id.iv_prize);
			downloadImage(ivPrize, lottery.getPrizeImgUrl(), -1);
			TextView tvPrizeName = (TextView) subItem.findViewById(R.id.prize_name);
			tvPrizeName.setText(lottery.getPrizeName());
			TextView tvTips = (TextView) subItem.findViewById(R.id.tv_draw_tips);
			tvTips.setText(lottery.getTips());
			TextView tvWow = (TextView) subItem.findViewById(R.id.tv_prize_wow);
			TextView tvGrade = (TextView) subItem.findViewById(R.id.tv_prize_grade);
			// Type "1" also gets its own background and name colour. Type "2" takes the grade-2
			// texts, and any other value, null included, takes the grade-3 texts.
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
			// findViewById returns null when the chosen sub-layout has no prize_no view, hence the
			// check.
			if (tvCode != null) {
				tvCode.setText(lottery.getCode());
			}
		}
		return view;

	}

	/**
	 * Builds the results command from the same "DEVICE_ID,BRAND" fingerprint and salted MD5 as
	 * setupDeviceInfo, with both values URL-encoded for the request. On an exception the field
	 * stays null.
	 */
	private void initLoadErniesCommand() {

		String ss = "";
		// 将设备号和品牌拼接
		StringBuffer buffer = new StringBuffer();
		buffer.append(KKouApplication.DEVICE_ID + ",");
		buffer.append(android.os.Build.BRAND);

		String allDeviceMsg = android.util.Base64.encodeToString(buffer.toString().getBytes(), android.util.Base64.DEFAULT);
		// 再将上面的内容加盐然后进行md5加密
		try {
			ss = StringUtils.getMD5(buffer.toString() + MD5_SALT);
			mErnieResultCommand = new ErnieResultCommand(URLEncoder.encode(allDeviceMsg, "UTF-8"), URLEncoder.encode(ss, "UTF-8"), HTTP_REQUEST_PRIZES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty phone or one that fails InputCheckUtil only shows a toast. A valid one is signed
	 * like the device fingerprint, but over "id,phone", for example "42," followed by the number.
	 */
	private void sendPhoneAfterWon(long id, String phone) {
		if (TextUtils.isEmpty(phone) || !InputCheckUtil.isMobileNumber(phone)) {
			Toast.makeText(this, R.string.input_phone_number_tips, Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(id + ",");
		buffer.append(phone);

		String allDeviceMsg = android.util.Base64.encodeToString(buffer.toString().getBytes(), android.util.Base64.DEFAULT);
		// 再将上面的内容加盐然后进行md5加密
		String ss;
		try {
			ss = StringUtils.getMD5(buffer.toString() + MD5_SALT);
			mErnieSendPhoneCommand = new ErnieSendPhoneCommand(URLEncoder.encode(allDeviceMsg, "UTF-8"), URLEncoder.encode(ss, "UTF-8"), HTTP_REQUEST_SEND_PHONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A successful reply triggers a full reload of the results, after which the row switches
		// from the form to the stored number.
		if (mErnieSendPhoneCommand != null) {
			httpRequest(mErnieSendPhoneCommand, new Request());
		}
	}

	private void loadErnieResult() {
		if (mErnieResultCommand != null) {
			httpRequest(mErnieResultCommand, new Request());
		}
	}

	/**
	 * Rebuilds from whatever resultList already holds, so earlier results stay on screen after a
	 * failed request.
	 */
	@Override
	public void onError(Response response) {
		super.onError(response);
		hideProgress();
		updateUI();
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		if (response == null || response.getData() == null) {
			return;
		}

		if (response == null || response.getData() == null) {
			return;
		}
		switch (response.getId()) {
		case HTTP_REQUEST_PRIZES:
			// The cast assumes the results command delivers an ArrayList of LotteryResult.
			resultList = (ArrayList<LotteryResult>) response.getData();
			updateUI();
			break;
		case HTTP_REQUEST_SEND_PHONE:
			loadErnieResult();
			break;
		case HTTP_REQUEST_ERNIE:
			// Only the flag on ErnieActivity is set; this screen is not reloaded.
			ErnieActivity.needRefresh = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 新浪微博 SSO 授权回调
		case 5668: {
			UMSocialService socialService = SnsAccount.getInstance().getUMSocialService();
			if (null != socialService) {
				UMSsoHandler sinaSsoHandler = socialService.getConfig().getSinaSsoHandler();
				if (null != sinaSsoHandler) {
					sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * An empty share text means no dialog opens. The shared image is the first result's prize
	 * image, or null when there are no results.
	 */
	private void showShareDialog(boolean hasPrize) {
		String shareContent = ErnieActivity.getShareContent(hasPrize);
		if (!TextUtils.isEmpty(shareContent)) {
			final String title = getString(R.string.ernie_title);
			String imageUrl = null;
			if (resultList != null && resultList.size() > 0) {
				imageUrl = resultList.get(0).getPrizeImgUrl();
			}
			SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// The listener removes itself on completion, so it reacts only to this share.
					SnsAccount.getInstance().getUMSocialService().unregisterListener(this);
					hideProgress();
					if (eCode == 200) {
						// The result is handed to mHandler, which was created in onCreate on the
						// main thread, so shareForPrize runs there.
						mHandler.sendEmptyMessage(0);
					} else if (eCode == -101) {
						Toast.makeText(ErnieResultActivity.this, R.string.auth_fail, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onStart() {
					showProgress();
				}
			};
			SnsAccount.getInstance().openShare(this, title, shareContent, imageUrl, snsPostListener);
		}
	}

}
