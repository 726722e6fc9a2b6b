/*
 * Shows a membership card application page. The apply type taken from the intent drives a request
 * for ApplyInfo, and onSuccess stores that in mDetail and lets updateInfo fill the views and wire
 * the apply, address and phone listeners. The apply button opens a dialog, and its user info is
 * posted with a second command. The two requests are told apart by the response id in onSuccess
 * and onError. The share button builds its text from mDetail and the address and phone saved by
 * updateInfo, so sharing does nothing before the first request succeeds.
 */
package com.solrano.kkou.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.other.ApplyInfo;
import cn.synevel.smartphonegw.dto.other.UserGeneralInfo;
import cn.synevel.smartphonegw.dto.promotion.plaza.BranchPlaza;

import com.torvavia.mvc.app.comand.CardApplyInfoCommand;
import com.torvavia.mvc.app.comand.CardApplyUserInfoCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.sns.SnsAccount;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.MapUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;

/**
 * 会员申请
 */
public class CardApplyActivity extends BaseActivity implements 
	View.OnClickListener {
	
	/**
	 * Request ids handed to each command and read back from Response.getId() to route results.
	 */
	private final static int HTTP_REQUEST_CARD_APPLY_INFO = 0;
	private final static int HTTP_REQUEST_POST_USERINFO = 2;
	/**
	 * Read from an intent extra; when it is empty no request is made, so updateInfo never runs.
	 */
	private String cardApplyType;
	/**
	 * Set only by updateInfo, and only when the ApplyInfo has a branch plaza.
	 */
	private String phoneNumber;
	private String shareAddress;
	private ApplyInfo mDetail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_apply_layout);
		
		cardApplyType = getIntent().getStringExtra("com.solrano.kkou.advertisement.relative.url");
		
		// Runs before loading, so the title bar listeners exist before any response arrives.
		initUI();
		
		if (!TextUtils.isEmpty(cardApplyType)) {
			loadCardApplyInfo();
		}
	}
	
	//===========================================================================
	// UI
	//===========================================================================
	public void initUI() {
		// setupTitleBar writes the card_apply title, and the lines below then replace it on the
		// same view with the ad title or special_merchandise.
		setupTitleBar();
		
		String adTitle = getIntent().getStringExtra("com.solrano.kkou.advertisement.title");
		if (TextUtils.isEmpty(adTitle)) {
			((TextView)findViewById(R.id.title)).setText(R.string.special_merchandise);
		} else {
			((TextView)findViewById(R.id.title)).setText(adTitle);
		}
	}
	
	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.card_apply);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
	}
	
	//===========================================================================
	// HTTP REQUEST
	//===========================================================================
	private void loadCardApplyInfo() {
		// The activity itself receives the result through onSuccess or onError.
		httpRequest(new CardApplyInfoCommand(cardApplyType, HTTP_REQUEST_CARD_APPLY_INFO), new Request(), this);
	}
	
	private void postUserInfo(UserGeneralInfo userinfo) {
		httpRequest(new CardApplyUserInfoCommand(cardApplyType, HTTP_REQUEST_POST_USERINFO).setPostParams(userinfo), new Request(), this);
	}
	
	private void inputUserInfo() {

		// Only a UserGeneralInfo result from the dialog is posted; any other object is ignored.
		DialogUtils.show2PostCardApply(this, new DialogUtils.PostListener() {

			@Override
			public void onPost(Object object) {
				if (object instanceof UserGeneralInfo) {
					postUserInfo((UserGeneralInfo)object);
				}
			}
			
		});
	}
	
	/**
	 * Builds the address, phone and share suffix first, then puts in front of it as much of the
	 * title-plus-details text as fits in 130 characters, followed by "...". Returns an empty
	 * string while mDetail is null.
	 */
	private String buildShareContent() {
		StringBuffer sb = new StringBuffer();

		if (mDetail != null) {
			
			sb.append("，");
			sb.append(getString(R.string.address));
			sb.append(shareAddress);

			if (!TextUtils.isEmpty(phoneNumber)) {
				sb.append("，");
				sb.append(getString(R.string.phone));
				sb.append(phoneNumber);
			}

			sb.append("，");
			sb.append(getString(R.string.share_suffix));
			
			String content = getString(R.string.website_prefix1, mDetail.getTitle());
			content += mDetail.getDetails();
			
			// E.g. a 50-character suffix leaves 80, so the first 80 characters of content plus
			// "..." are inserted, 133 in all; a suffix of 130 or more gets no prefix.
			int len = sb.length();
			int maxLen = 130;
			if (len < maxLen) {
				len = maxLen - len;
				int rLen = Math.min(len, content.length());
				content = content.substring(0, rLen);
				content += "...";
				sb.insert(0, content);
			}
		}

		return sb.toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 地址
		case R.id.tv_address: {
			// MapUtils takes a list, so the single branch plaza is wrapped in one.
			ArrayList<BranchPlaza> points = new ArrayList<BranchPlaza>(1);
			points.add(mDetail.getBranchPlaza());
			showMap(mDetail.getBranchPlaza().getName(), "", MapUtils.buildMapArgumentsFromDTO(points));
		}
		break;
		case R.id.tv_apply:
			inputUserInfo();
			break;
		// 拨打电话
		case R.id.iv_plaza_phone:
			dialPhoneNumber(phoneNumber);
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.title_right:
			// Ignored until card info has loaded.
			if (mDetail != null) {
				String imageUrl = mDetail.getImgPath();
				SnsAccount.getInstance().openShare(this, mDetail.getTitle(), 
						buildShareContent(), imageUrl, null);
			}
			break;
		}
	}
	
	@Override
	public void onError(Response response) {
		hideProgress();
		// A failure with no response or no data shows no message.
		if (response == null || response.getData() == null) {
			return;
		}
		
		switch (response.getId()) {
		case HTTP_REQUEST_CARD_APPLY_INFO:
			Toast.makeText(this, R.string.card_apply_get_failed, Toast.LENGTH_LONG).show();
			break;
		case HTTP_REQUEST_POST_USERINFO:
			Toast.makeText(this, R.string.card_apply_failed, Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		// A response with no data leaves the page unchanged.
		if (response == null || response.getData() == null) {
			return;
		}

		switch (response.getId()) {
		case HTTP_REQUEST_CARD_APPLY_INFO:
			mDetail = (ApplyInfo)response.getData();
			updateInfo();
			break;
			
		case HTTP_REQUEST_POST_USERINFO:
			Toast.makeText(this, R.string.card_apply_success, Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	private void updateInfo() {
		if (mDetail == null) {
			return ;
		}
		
		// The content container is made visible only once card info has arrived.
		findViewById(R.id.outter_layout).setVisibility(View.VISIBLE);
		
		// 申请
		findViewById(R.id.tv_apply).setOnClickListener(this);
		
		// 优惠活动图片
		ImageView ivPicture = (ImageView) findViewById(R.id.activity_image);
		downloadImage(ivPicture, mDetail.getImgPath());
		
		TextView tvPlazaName = (TextView) findViewById(R.id.tv_plaza_name);
		TextView tvAddress = (TextView) findViewById(R.id.tv_address);
		ImageView ivPhone = (ImageView) findViewById(R.id.iv_plaza_phone);
		
		BranchPlaza branchPlaza = mDetail.getBranchPlaza();
		
		if (branchPlaza != null) {
			// 广场名称+分店名称
			String plazaName = "";
			if (!TextUtils.isEmpty(branchPlaza.getPlazaName())) {
				plazaName += branchPlaza.getPlazaName();
			}
			if (!TextUtils.isEmpty(branchPlaza.getName())) {
				plazaName += branchPlaza.getName();
			}
			tvPlazaName.setText(plazaName);

			// 地址
			tvAddress.setText(branchPlaza.getAddress());
			tvAddress.setOnClickListener(this);

			// 电话
			String plazaPhone = branchPlaza.getPhone();
			// Without a phone the icon gets no listener, so tapping it does nothing.
			if (!TextUtils.isEmpty(plazaPhone)) {
				phoneNumber = plazaPhone;
				ivPhone.setOnClickListener(this);
			}
			
			shareAddress = plazaName + branchPlaza.getAddress();
		}


		TextView tvContent = (TextView) findViewById(R.id.tv_content);
		tvContent.setText(mDetail.getDetails());
	}
	
	@Override
	public void onBackPressed() {
		// With the pushmode extra set, back goes to ScreenManager at home page 0 in a fresh task
		// instead of the previous screen.
		if (getIntent().getBooleanExtra("pushmode", false)) {
			Intent intent = new Intent(this, ScreenManager.class);
	        intent.putExtra("com.solrano.kkou.home_enter_page", 0);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        startActivity(intent);
	        finish();
		} else {
			super.onBackPressed();
		}	
	}
	
	//===========================================================================
	// onDestroy
	//===========================================================================
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Sina SSO authorization result
			case 5668:{
				// The handler comes from SnsAccount's shared service; if either is null the result
				// is dropped.
				UMSocialService mController = SnsAccount.getInstance().getUMSocialService();
		        if (mController != null) {
			        UMSsoHandler ssoHandler = mController.getConfig().getSinaSsoHandler();
			        if(ssoHandler !=null){
			        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			        }
		        }
				break;
			}
		}
    }
}
