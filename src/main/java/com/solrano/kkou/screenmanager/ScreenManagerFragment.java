/*
 * Hosts the app's main content area inside a sliding side menu and swaps what it shows when a menu
 * entry is tapped. onCreate builds the views and reads a start-screen number from the launching
 * intent. It shows that screen, then registers a receiver for notification-list broadcasts. Menu
 * clicks and the start number both go through switchToScreen, which checks the number against
 * ScreenConstants, records it as the current tab and replaces the fragment in the screen
 * container. Broadcasts are passed on through a static handler that holds the activity weakly, and
 * onDestroy unregisters the receiver.
 */
package com.solrano.kkou.screenmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.solrano.kkou.HomeFragment;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.config.ScreenConstants;
import com.solrano.kkou.utils.DialogUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.lang.ref.WeakReference;

/**
 * 切换屏幕容器，通过侧边栏菜单切换页面
 */
public class ScreenManagerFragment extends FragmentActivity {
	/**
	 * Target of every screen switch: its views are cleared first, then the fragment transaction
	 * replaces the content under the same container id.
	 */
	private LinearLayout mScreenContainer;
	
	private static final int NOTI_NOTIFICATION_CHANGED = 0;
	/**
	 * Static, so it can outlive one activity instance; onCreate replaces it when it points to
	 * another instance, and the broadcast receiver posts to it.
	 */
	private static NotificationHandler mNofiHandler;

	
	/**
	 * Assigned before the first switchToScreen call, because that call reaches retrieveScreen,
	 * which starts a transaction through this manager.
	 */
	FragmentManager mFragmentManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		
		// The handler is static and is rebuilt whenever its weak reference does not point to this
		// instance, so a recreated activity receives the messages. The weak reference lets an
		// earlier activity be collected after it is destroyed.
		if (mNofiHandler == null || mNofiHandler.mManager.get() != this) {
			mNofiHandler = new NotificationHandler(this);
		}

		initView();

		mFragmentManager = this.getSupportFragmentManager();
		// The extra chooses the start screen; when it is absent the default 0 is used, the same
		// number the home menu entry passes.
		int state = this.getIntent().getIntExtra(
				"com.solrano.kkou.home_enter_page",
				0);
		// Must run after initView and the fragment manager lookup, since the switch clears
		// mScreenContainer and commits through mFragmentManager.
		this.switchToScreen(state);
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerBroadcast();
	}
	
	void initView() {
		mScreenContainer = (LinearLayout)findViewById(R.id.screen_container);
		final SlidingMenu menu = (SlidingMenu)findViewById(R.id.blahblah);
		// Full-screen touch mode on both layers lets a swipe anywhere open or close the menu, not
		// only a swipe from the edge.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		initSidebarJump();
		
	}
	
	private void initSidebarJump(){	
		// One listener serves every sidebar entry and picks the action by view id: the portrait
		// opens the login screen, and each other entry passes a screen number to switchToScreen.
		View.OnClickListener jumpActivityListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.user_portrait:
					ScreenManagerFragment.this.startActivityForResult(
							new Intent(ScreenManagerFragment.this, LoginActivity.class),
							0);
					break;
				case R.id.home:
					switchToScreen(0);
					break;
				case R.id.nearby_shop:
					switchToScreen(1);
					break;
				case R.id.plaza_shop:
					switchToScreen(5);
					break;
				case R.id.sale_promotion:
					switchToScreen(5);
					break;
				case R.id.card_interest:
					switchToScreen(7);
					break;
				case R.id.groupon:
					switchToScreen(8);
					break;
				case R.id.coupon:
					switchToScreen(9);
					break;
				case R.id.notice://通知
					switchToScreen(2);
					break;
				case R.id.favority://收藏
					switchToScreen(3);
					break;
				case R.id.more:
					switchToScreen(4);
					break;
				}
			}
		};
		
		findViewById(R.id.home).setOnClickListener(jumpActivityListener);
		findViewById(R.id.sale_promotion).setOnClickListener(jumpActivityListener);
		findViewById(R.id.nearby_shop).setOnClickListener(jumpActivityListener);
		findViewById(R.id.plaza_shop).setOnClickListener(jumpActivityListener);
		findViewById(R.id.card_interest).setOnClickListener(jumpActivityListener);
		findViewById(R.id.coupon).setOnClickListener(jumpActivityListener);
		findViewById(R.id.groupon).setOnClickListener(jumpActivityListener);
		findViewById(R.id.more).setOnClickListener(jumpActivityListener);
		findViewById(R.id.notice).setOnClickListener(jumpActivityListener);
		findViewById(R.id.favority).setOnClickListener(jumpActivityListener);
		findViewById(R.id.user_portrait).setOnClickListener(jumpActivityListener);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(notiChangedReceiver);
		super.onDestroy();
	}
	
	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("android.intent.action.notification_list_updated");
		this.registerReceiver(notiChangedReceiver, intentFilter);
	}
	
	/**
	 * Runs on the main thread for each matching broadcast and only sends a message, so the icon
	 * update itself happens in NotificationHandler.
	 */
	private BroadcastReceiver notiChangedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("android.intent.action.notification_list_updated"
					.equals(action)) {
				mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
			}
		};
	};
	
	/**
	 * Holding the activity through a WeakReference keeps pending messages from pinning a destroyed
	 * activity in memory; once the reference is cleared, a message does nothing.
	 */
	private static class NotificationHandler extends Handler {
		private WeakReference<ScreenManagerFragment> mManager;

		NotificationHandler(ScreenManagerFragment manager) {
			mManager = new WeakReference<ScreenManagerFragment>(manager);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTI_NOTIFICATION_CHANGED:
				ScreenManagerFragment manager = mManager.get();
				if (manager != null) {
					manager.updateNotiTabIcon();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Last screen number that ScreenConstants resolved; it starts at 0 and is left unchanged by
	 * numbers with no mapping.
	 */
	private int sCurrentTabIndex = 0;

	public void switchToScreen(final int screenId) {
		switchToScreen(screenId, null);
	}

	public void switchToScreen(final int screenId, final Bundle pData) {
		// Example: the groupon entry passes 8. If ScreenConstants returns both an id and a class
		// for 8, the index becomes 8; otherwise the old index stays and the private overload
		// returns without touching the views.
		if (ScreenConstants.getScreenId(screenId) != null
				&& ScreenConstants.getScreenClass(screenId) != null) {
			sCurrentTabIndex = screenId;
		}
		switchToScreen(ScreenConstants.getScreenId(screenId),
				ScreenConstants.getScreenClass(screenId), pData);
	}

	private void switchToScreen(final String pId, final Class<?> pClass,
			final Bundle pData) {
		// Both lookups must succeed; this check keeps the container from being emptied for an
		// unknown number.
		if (pId == null || pClass == null) {
			return;
		}

		/** Retrieve and run new screen. */
		mScreenContainer.removeAllViews();
		retrieveScreen(pId, pClass, pData);
	}

	private void retrieveScreen(final String pId, final Class<?> pClass,
			final Bundle pData) {
		Intent intent = new Intent(this, pClass);
		if (pData != null) {
			intent.putExtras(pData);
		}

		// A new HomeFragment is created on each switch, and replace removes whatever fragment the
		// container held. commit only schedules the change, so the fragment is attached after this
		// method returns.
		Fragment defaultFragmentCenter = new HomeFragment();
		//Begin the transaction
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.screen_container, defaultFragmentCenter);
        //Complete the changes added above
        ft.commit();
	}
	
	public KKouApplication getKKApplication() {
		return (KKouApplication)getApplication();
	}
	
	/**
	 * Logged in means the stored user id is non-empty; TextUtils.isEmpty treats a null id the same
	 * as an empty one.
	 */
	protected boolean isLogin() {
		return !TextUtils.isEmpty(getKKApplication().getUserInfo()
				.getId());
	}
	
	private void updateNotiTabIcon() {
	}
	
	public int getCurrentTabbar() {
		return sCurrentTabIndex;
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Confirming the dialog hands the exit to KKouApplication.exitApplication instead of only
	 * finishing this activity.
	 */
	private void showExitConfirm() {
		DialogUtils.showCommonDialog(ScreenManagerFragment.this, null,
				getString(R.string.exit_tips), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KKouApplication application = (KKouApplication) getApplication();
						application.exitApplication();
					}
				}, null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent carrying the quit action closes the running instance; any other new intent
		// gets only the superclass handling.
		if (intent != null && "intent_action_quit".equals(intent.getAction())) {
			finish();
		}
	}
}
