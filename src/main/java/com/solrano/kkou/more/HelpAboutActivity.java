/*
 * Shows the about screen with the app's version name, a collapsible brand introduction, a link
 * that opens a web page, and two entries that follow the app's account on the SINA or TENCENT
 * platform through SnsAccount. onCreate sets the layout and routes clicks to onClick. Each follow
 * request shows a progress indicator first, and mulStatusListener hides it and toasts the outcome.
 * Results coming back from Sina single sign-on arrive in onActivityResult, which passes them to
 * the Umeng SDK's handler.
 */
package com.solrano.kkou.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.sns.SnsAccount;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;
import java.util.Set;

public class HelpAboutActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "HelpAboutActivity"; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.about);
    	initUI();
        
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        try {
			// The flag value 0 asks for no extra package details. A NameNotFoundException is
			// swallowed, and a null or empty name is skipped; in both cases tv_version keeps its
			// text from the layout.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (!TextUtils.isEmpty(versionName)) {
				tvVersion.setText(versionName);
			}
				
		} catch (PackageManager.NameNotFoundException e) {
		}
        
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_back:
				finish();
				break;
			case R.id.tv_kkou_url:
				// Builds an implicit VIEW intent for the home page, so the system chooses which
				// app displays it.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://app-home.example");
				intent.setData(content_url);
				startActivity(intent);
				break;
			case R.id.tv_at_sina:
    			// Progress is shown before the follow call, and only mulStatusListener.onComplete
    			// hides it again.
    			showProgress();
				SnsAccount.getInstance().follow(HelpAboutActivity.this, SHARE_MEDIA.SINA, mulStatusListener);
				break;
			case R.id.tv_at_qq:
    			showProgress();
				SnsAccount.getInstance().follow(HelpAboutActivity.this, SHARE_MEDIA.TENCENT, mulStatusListener);
				break;
		}
		
	}
	
    /**
     * 界面初始化
     */
    private void initUI() {
        setupTitleBar();
        setupContentStretchable();
        findViewById(R.id.tv_kkou_url).setOnClickListener(this);
        findViewById(R.id.tv_at_sina).setOnClickListener(this);
        findViewById(R.id.tv_at_qq).setOnClickListener(this);
    }
	
	
    /**
     * 界面初始化设置标题
     */
    private void setupTitleBar(){
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.about_us);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
    }
    
    /**
     * 界面初始化 品牌介绍展开折叠
     */
    private void setupContentStretchable() {
        final TextView tvBrandIntro = (TextView) findViewById(R.id.about_us_content);
        View.OnClickListener stretch = new View.OnClickListener() {
            // While flag is true the text is collapsed, so the first tap expands it. The text view
            // and the stretch icon share this one listener instance, so they also share this flag.
            private boolean flag = true;
            @Override
            public void onClick(View v) {
                if (flag) {
                    tvBrandIntro.setEllipsize(null);
                    tvBrandIntro.setSingleLine(false);
                } else {
                    // Collapsing restores a two-line view that ends in an ellipsis; expanding
                    // removes both the ellipsis and the single-line limit.
                    tvBrandIntro.setEllipsize(TextUtils.TruncateAt.END);
                    tvBrandIntro.setMaxLines(2);
                }
                flag = !flag;
            }
        };
        tvBrandIntro.setOnClickListener(stretch);
        findViewById(R.id.icon_stretch).setOnClickListener(stretch);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 5668 is handled; its result goes to the Sina SSO handler of the shared
		// UMSocialService. Each lookup is null-checked, so a missing service or handler just drops
		// the result.
		case 5668:
			UMSocialService umSocialService = SnsAccount.getInstance().getUMSocialService();
			if (umSocialService != null) {
				UMSsoHandler sinaSsoHandler = umSocialService.getConfig().getSinaSsoHandler();
				if (sinaSsoHandler != null) {
					sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			break;
		default:
			break;
		}
	}
	private SocializeListeners.MulStatusListener mulStatusListener = new SocializeListeners.MulStatusListener() {
		@Override
		public void onStart() {
		}
		@Override
		public void onComplete(MultiStatus multiStatus, int stCode,
				SocializeEntity entity) {
			hideProgress();
			// A status code of 200 counts as success; any other code shows the failure toast, and
			// for longer.
			if (stCode == 200) {
				StringBuilder sb = new StringBuilder();
				Map<String, Integer> allStatus = multiStatus.getAllChildren();
				Set<String> keys = allStatus.keySet();
				for (String kStr : keys) {
					sb.append(kStr + "=" + allStatus.get(kStr).toString()
							+ "\r\n");
				}
				Toast.makeText(HelpAboutActivity.this, R.string.focus_us_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(HelpAboutActivity.this, R.string.focus_us_failed, Toast.LENGTH_LONG)
						.show();
			}
		}
	};
}
