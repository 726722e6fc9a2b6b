/*
 * Hosts one child activity at a time inside a container layout and uses a sliding side menu to
 * pick which screen, identified by an integer type, is shown. switchToScreen(type) sets the menu's
 * advertisement bounds and marks the sidebar entry. It then gets an id and class from
 * ScreenConstants, starts that activity through the LocalActivityManager and places its decor view
 * in the container. A broadcast receiver passes notification and user-info changes through a
 * static handler that refreshes the unread badge and the login header. The login entry starts
 * login or a photo picker, and the picked photo goes through a crop app and is uploaded as the
 * user's portrait.
 */
package com.solrano.kkou.screenmanager;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.other.NearbyShopClass;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.UploadPortraitCommand;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.http.command.ICommand;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.config.ScreenConstants;
import com.solrano.kkou.interest.InterestHomeNewActivity;
import com.solrano.kkou.model.SubscribeNotificationLocal;
import com.solrano.kkou.model.UserInfo;
import com.solrano.kkou.nearby.NearbyBaseActivity;
import com.solrano.kkou.nearby.NearbyListActivity;
import com.solrano.kkou.personal.MyNotificationActivity;
import com.solrano.kkou.plazasales.PromotionActivity;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.LayoutUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScreenManager extends ActivityGroup {
	LocalActivityManager mActivityManager;
	private SlidingMenu mSlidingMenu;

	private LinearLayout mScreenContainer;
	
	/**
	 * Static so the receiver can reach it; it is created in onCreate before the receiver is
	 * registered and set to null in onDestroy.
	 */
	private static NotificationHandler mNofiHandler;
	private static final int NOTI_NOTIFICATION_CHANGED = 0;
	private static final int NOTI_USERINFO_CHANGED= 1;
	
	/**
	 * The type last passed to updateSidebar, or -1 before the first switch; the value 10 is the
	 * subscription screen, which onActivityResult reloads after login.
	 */
	private int sCurrentTabIndex = -1;
	/**
	 * Shared by all instances; it changes only through setupSubviewAdvertisement and is applied
	 * only for screen types 0 and 7.
	 */
	private static int SUBVIEW_ADVERTISEMENT_TOP = 0;
	protected static final int REQUEST_CODE_TO_LOGIN = 1;//跳转至登录页面
	/**
	 * Each id here gets the jump listener, and each is cast to TextView in updateSidebar, so an
	 * entry added here must be a TextView in the layout.
	 */
	private int[] SIDEBAR_IMAGEVIEW_IDS = new int[]{
			R.id.home, 
			R.id.sale_promotion,
			R.id.nearby_shop, 
			R.id.plaza_shop,
			R.id.card_interest, 
			R.id.coupon,
			R.id.groupon,
			R.id.more,
			R.id.notice,
			R.id.favority
	};
	private static int SUBVIEW_ADVERTISEMENT_BOTTOM = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Must exist before registerBroadcast, because the receiver posts straight to this
		// handler.
		mNofiHandler = new NotificationHandler(this);		
		initView();
		
		// Assigned before the first switchToScreen, because retrieveScreen starts children through
		// it.
		mActivityManager = getLocalActivityManager();
		((KKouApplication) getApplication()).setScreenManager(this);
		
		// With no extra the home screen, type 0, is shown.
		int targetPage = getIntent().getIntExtra(
				"com.solrano.kkou.home_enter_page",
				0);
		/*进入优惠广场(6)或优惠(5)页面时，预先设置优惠页面的模式*/
		if(targetPage == 6){
			PromotionActivity.IS_PROMOTION_PLAZA_MODE = true;
			PromotionActivity.PROMOTION_PLAZA_MODE_CHANGED = true;
			PromotionActivity.LAUNCH_FROM_HOME = false;
		}
		else if(targetPage == 5){
			PromotionActivity.IS_PROMOTION_PLAZA_MODE = false;
			PromotionActivity.PROMOTION_PLAZA_MODE_CHANGED = true;
			PromotionActivity.LAUNCH_FROM_HOME = false;
		}
		
		// The user header is filled and the receiver registered only after the first screen is in
		// place.
		switchToScreen(targetPage);
		updateUserInfo();
		registerBroadcast();
	}
	
	void initView() {
		mScreenContainer = (LinearLayout) this
				.findViewById(R.id.screen_container);

		mSlidingMenu = (SlidingMenu) this.findViewById(R.id.blahblah);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setTouchModeBehind(0);

		initSidebarJump();
		// The badge is counted from the local database at startup, and later only when a
		// notification-list broadcast arrives.
		updateNotiTabIcon();
	}

	public void toggleSlidingMenu() {
		if (mSlidingMenu != null) {
			mSlidingMenu.toggle();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One item is needed for the menu key to reach onMenuOpened at all.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Returning false keeps the options menu from opening, so the menu key only toggles the
		// sidebar, and does nothing while a promotion screen entered from home is shown.
		if(!isPromotionFromHome()) 			
			toggleSlidingMenu();
		return false;
	}
	/**
	 * 判断优惠/优惠广场是否从首页跳入
	 */
	private boolean isPromotionFromHome(){		
		// True only for type 5 or 6 with the static LAUNCH_FROM_HOME flag set; the sidebar entries
		// and onCreate clear that flag, so screens opened from them never match.
		return (sCurrentTabIndex == 5 && PromotionActivity.LAUNCH_FROM_HOME)
		|| (sCurrentTabIndex == 6 && PromotionActivity.LAUNCH_FROM_HOME);
	}
		
	private void initSidebarJump() {
		View.OnClickListener jumpActivityListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) 
				{
					case R.id.ll_login:
						// Returns early, skipping showAbove, so the sidebar stays open while login
						// or the photo picker is shown.
						if (!isLogin()) {
							startActivityForResult(new Intent(ScreenManager.this,
									LoginActivity.class),REQUEST_CODE_TO_LOGIN);							
						} else {
							showCaptureDialog();
						}
						return;
					
					case R.id.home:
						switchToScreen(0);																						
						break;
					case R.id.nearby_shop:
						// Clearing the flag makes onBackPressed treat this screen as a top-level
						// entry that leads to the exit dialog instead of handing back to the
						// child.
						NearbyListActivity.LAUNCH_FROM_HOME = false;
						switchToScreen(1);						
						break;			
					case R.id.plaza_shop:
						// The static mode flags are set before the screen is started, the same way
						// onCreate does it for targets 6 and 5.
						PromotionActivity.IS_PROMOTION_PLAZA_MODE = true;
						PromotionActivity.PROMOTION_PLAZA_MODE_CHANGED = true;
						PromotionActivity.LAUNCH_FROM_HOME = false;
						switchToScreen(6);
						break;
					case R.id.sale_promotion:
						PromotionActivity.IS_PROMOTION_PLAZA_MODE = false;
						PromotionActivity.PROMOTION_PLAZA_MODE_CHANGED = true;
						PromotionActivity.LAUNCH_FROM_HOME = false;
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
					case R.id.notice:
						switchToScreen(2);
						break;					
					case R.id.favority:
						switchToScreen(3);
						break;
					case R.id.more:
						switchToScreen(4);
						break;
	
				}

				// Each screen entry ends by showing the content above the menu, which hides the
				// sidebar.
				mSlidingMenu.showAbove();
			}
		};

		for (int tabRes : SIDEBAR_IMAGEVIEW_IDS) {
			findViewById(tabRes).setOnClickListener(jumpActivityListener);
		}
		findViewById(R.id.ll_login).setOnClickListener(jumpActivityListener);
	}

	/**
	 *
	 * @param type 页面类型
	 */
	public void updateSidebar(int type) {
		// Stays 0 for an unknown type, so no entry is selected; type 10 highlights the same notice
		// entry as type 2.
		int selectedItem = 0;
		switch (type) {
		case 0:
			selectedItem = R.id.home;
			break;
		case 1:
			selectedItem = R.id.nearby_shop;
			break;
		case 10:
		case 2:
			selectedItem = R.id.notice;
			break;
		case 3:
			selectedItem = R.id.favority;
			break;
		case 4:
			selectedItem = R.id.more;
			break;
		case 5:
			selectedItem = R.id.sale_promotion;
			break;
		case 6:
			selectedItem = R.id.plaza_shop;
			break;
		case 7:
			selectedItem = R.id.card_interest;
			break;
		case 8:
			selectedItem = R.id.groupon;				
			break;
		case 9:
			selectedItem = R.id.coupon;				
			break;
		}
		// Stored even for unknown types, so getCurrentTabbar and the back and menu checks see the
		// raw type.
		sCurrentTabIndex = type;
		for (int tabRes : SIDEBAR_IMAGEVIEW_IDS) {
			TextView imageview = (TextView) findViewById(tabRes);
			// For example type 5 selects sale_promotion and clears the other nine entries.
			imageview.setSelected(selectedItem == tabRes);
		}
	}

	@Override
	protected void onDestroy() {
		mNofiHandler = null;
		// Pairs with registerBroadcast in onCreate.
		unregisterReceiver(notiChangedReceiver);
		super.onDestroy();
	}
	
	private void registerBroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		// The receiver below handles exactly these three actions.
		intentFilter.addAction("android.intent.action.notification_list_updated");
		intentFilter.addAction("android.intent.action.userinfo_changed");
		intentFilter.addAction("android.intent.action.first_polling_notification");
		registerReceiver(notiChangedReceiver, intentFilter);
	}
	
	public void switchToScreen(int type) {
		switchToScreen(type, null);
	}

	public void switchToScreen(int type, Bundle bundle) {
		// Only home (0) and type 7 get the stored advertisement bounds; every other type clears
		// them to (0, 0).
		if (type == 0
				|| type == 7)
			mSlidingMenu.setAdvertisement(SUBVIEW_ADVERTISEMENT_TOP,
					SUBVIEW_ADVERTISEMENT_BOTTOM);
		else {
			mSlidingMenu.setAdvertisement(0, 0);
		}
		updateSidebar(type);
		// If ScreenConstants gives no id or class, the container keeps the old screen although the
		// sidebar and tab index have already changed.
		switchToScreen(ScreenConstants.getScreenId(type),
				ScreenConstants.getScreenClass(type), bundle);

	}

	private void switchToScreen(String name, Class<?> clas, Bundle bundle) {
		if(name == null || clas == null)
			return;
		// The previous child's view is removed first so the container only ever holds the new
		// screen.
		mScreenContainer.removeAllViews();
		View screen = retrieveScreen(name, clas, bundle);
		mScreenContainer.addView(screen, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private View retrieveScreen(String name, Class<?> clas, Bundle bundle) {
		// The bundle, when given, reaches the child as intent extras.
		Intent intent = new Intent(ScreenManager.this, clas);
		if (bundle != null)
			intent.putExtras(bundle);
		// The id names the child inside the LocalActivityManager; only its window's decor view is
		// shown here.
		View screen = mActivityManager.startActivity(name, intent)
				.getDecorView();
		return screen;
	}

	/** 从首页的推荐栏目去二级页面对应的栏目代码 **/
	public void openNearbyFromCategorySepecified(NearbyShopClass category) {
		// Switching first makes the nearby list the current child, so the cast below can find it.
		switchToScreen(1);
		if (category != null) {
			Activity currentActivity = this.getCurrentActivity();
			if (currentActivity != null
					&& currentActivity instanceof NearbyListActivity) {
				NearbyListActivity activity = (NearbyListActivity) currentActivity;
				activity.loadDataFromCategory(category);
			}
		}
	}

	public KKouApplication getKKApplication() {
		return (KKouApplication) this.getApplication();
	}

	protected boolean isLogin() {
		// Logged in means the stored user info has a non-empty id.
		return !TextUtils.isEmpty(getKKApplication().getUserInfo().getId());
	}

	private BroadcastReceiver notiChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The first two actions only post a message, so the UI is refreshed from the handler;
			// the third starts the polling service.
			if ("android.intent.action.notification_list_updated".equals(intent
					.getAction())) {
				mNofiHandler.sendEmptyMessage(NOTI_NOTIFICATION_CHANGED);
			} else if("android.intent.action.userinfo_changed".equals(intent.getAction())){
				mNofiHandler.sendEmptyMessage(NOTI_USERINFO_CHANGED);
			} else if ("android.intent.action.first_polling_notification".equals(intent.getAction())) {
				startService(new Intent(context, com.solrano.kkou.service.PollingService.class));
			}

		}
	};

	
	/**
	 * The badge total counts one per unread item, except that PROMOTION_B items add their unread
	 * count. For example allCount 5 and readedCount 2 adds 3, while allCount 1, unread and
	 * readedCount 0 adds 1.
	 */
	private void updateNotiTabIcon() {
		List<SubscribeNotificationLocal> slist = KKouDatabase.getInstance(this)
				.queryLocalNotification();
		int count = 0;
		if (slist != null) {
			for (SubscribeNotificationLocal item : slist) {
				if ("PROMOTION_B".equals(item.getInfoType())) {
					if((item.getAllCount()<=1&&!item.isRead())||(item.getAllCount()>1&&(item.getAllCount()-item.getReadedCount())>0))
				    	
						count += item.getAllCount() - item.getReadedCount();						
					
				} else {
					if (!item.isRead()) {
						count++;				
					}
				}
			}
		}
		TextView tv = (TextView) findViewById(R.id.notice_mark);
		// A total of 0 or less hides the badge.
		if (count > 0) {
			tv.setVisibility(View.VISIBLE);
			tv.setText("" + count);
		} else {
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep it reachable;
	 * once it is cleared, messages do nothing.
	 */
	private static class NotificationHandler extends Handler{
		private WeakReference<ScreenManager> mManager;
		
		NotificationHandler(ScreenManager screenManager){
			mManager = new WeakReference<ScreenManager>(screenManager);
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case NOTI_NOTIFICATION_CHANGED:
				ScreenManager manager = mManager.get();
				if(manager!=null){
					manager.updateNotiTabIcon();
				}
				break;
			case NOTI_USERINFO_CHANGED:
				ScreenManager manager1 = mManager.get();
				if(manager1!=null){
					manager1.updateUserInfo();
				}
				break;
			}			
			super.handleMessage(msg);
		}
		
	}

	@Override
	public void onBackPressed() {
		// For a top-level child, the notification sub-brand list and screens opened from home
		// handle back themselves. Otherwise an open sidebar may be closed, and failing that the
		// exit dialog is shown; any other child handles back itself.
		Activity activity = getCurrentActivity();
		if(ScreenConstants.isTopLevelActivity(activity.getClass())){
			
			if(activity.getClass().equals(MyNotificationActivity.class)&&((MyNotificationActivity)activity).isSubBrandList)
			{
				activity.onBackPressed();
			}
			else if(activity instanceof NearbyListActivity&&NearbyListActivity.LAUNCH_FROM_HOME){
				activity.onBackPressed();
			}
			else if(activity instanceof PromotionActivity&&PromotionActivity.LAUNCH_FROM_HOME){
				activity.onBackPressed();
			}
			else if(activity instanceof InterestHomeNewActivity&&InterestHomeNewActivity.LAUNCH_FROM_HOME){
				activity.onBackPressed();
			}
			else {
				if(activity instanceof BaseActivity){
					// Only when closeFilterLayout returns true and the sidebar is open does back
					// just close the sidebar; in every other case it falls through to the exit
					// dialog.
					if(((BaseActivity)activity).closeFilterLayout())//过滤窗口显示时，判断侧拉窗口状态
					{
						if(mSlidingMenu.isBehindShowing()){
							
							mSlidingMenu.toggle();
							return;
						}
					}
					
				}
				else if(activity instanceof NearbyBaseActivity){//过滤窗口显示时，判断侧拉窗口状态
					// Nearby screens skip the filter check and close an open sidebar before
					// anything else.
					if(mSlidingMenu.isBehindShowing()){
						
						mSlidingMenu.toggle();
						return;
					}
					
				}
				showExitConfirm();
			}
		}else
			getCurrentActivity().onBackPressed();
	}
	
	private void showExitConfirm(){
		// Confirming clears the filter cache before exiting the application; the cancel action is
		// left null.
		DialogUtils.showCommonDialog(this, null, getString(R.string.exit_tips), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				LayoutUtils.clearFilterCache();
				KKouApplication application = (KKouApplication)getApplication();
				application.exitApplication();
			}
		}, null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// 收到退出动作时关闭当前页面
		super.onNewIntent(intent);
		// An intent with the quit action, delivered to this running instance, finishes the
		// container.
		if (intent != null && "intent_action_quit".equals(intent.getAction())) {
			finish();
		}
	}
	
	public void setupSubviewAdvertisement(int top, int bottom) {
		// A bottom of 0 or less keeps the stored bounds but still reapplies them, so (0, 0)
		// restores the last valid pair.
		if (bottom > 0) {
			SUBVIEW_ADVERTISEMENT_TOP = top;
			SUBVIEW_ADVERTISEMENT_BOTTOM = bottom;
		}
		mSlidingMenu.setAdvertisement(SUBVIEW_ADVERTISEMENT_TOP,
				SUBVIEW_ADVERTISEMENT_BOTTOM);
	}

	public void disableSlidingWholePage() {
		// enableSlidingWholePage restores (0, 0), the same value switchToScreen sets for types
		// other than 0 and 7.
		mSlidingMenu.setAdvertisement(0, 2000);
	}

	public void enableSlidingWholePage() {
		mSlidingMenu.setAdvertisement(0, 0);
	}
	/**
	 * 获取当前tab状态
	 */
	public int getCurrentTabbar(){
		return sCurrentTabIndex;
	}
	
    /**
     * CROP_FROM_CAMERA is the result code for every crop, whether the photo came from the camera
     * or the gallery.
     */
    protected static final int CROP_FROM_CAMERA = 8;// 进入裁剪界面 
    protected static final int PICK_FROM_CAMERA = 2;//拍照图片
    protected static final int CROP_FROM_GALLERY = 16;
    protected static final int PICK_FROM_GALLERY = 4;//相册图片id
    /**
     * Shares the value 2 with PICK_FROM_CAMERA; onActivityResult handles the camera result under
     * this name.
     */
    protected static final int REQUEST_CODE_TO_UPLOAD_PICTURE = 2;
    /**
     * Static and shared by the capture, pick, crop and delete steps: it holds either the camera
     * output file or the gallery Uri.
     */
    private static Uri mImageCaptureUri;
    private static final String FOLDER_PATH_CAPTURED = "DCIM/Camera/";
	public void showCaptureDialog(){
		
		// The index of each entry picks the action: 0 is the camera, 1 the album.
		String[] items = new String[] { getString(R.string.camera), getString(R.string.album) };
	
		    View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_phone, null,false);
			final Dialog dialog = new Dialog(this, R.style.dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);
			TextView titleView = (TextView)view.findViewById(R.id.tv_title);
			titleView.setText(R.string.select_image);
			
			final LinearLayout numberContainer = (LinearLayout)view.findViewById(R.id.number_container);
			for (   int i = 0; i < items.length;i++) {
				View numberView = LayoutInflater.from(this).inflate(R.layout.phone_number_item, null,false);
				TextView number = (TextView)numberView.findViewById(R.id.number);
				number.setText(items[i]);	
				final int itemIndex = i;
				
				numberView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
					
						if(itemIndex==0){																			
							// 拍照 
							// 设置临时文件
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to a new file under DCIM/Camera on external
							// storage, named after the current time in milliseconds.
							mImageCaptureUri =  Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
											FOLDER_PATH_CAPTURED+ String.valueOf(System.currentTimeMillis())+".jpg"));				
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
							try {
								intent.putExtra("return-data", true);
								// The result comes back under REQUEST_CODE_TO_UPLOAD_PICTURE,
								// which sends the file on to doCrop.
								ScreenManager.this.startActivityForResult(intent,ScreenManager.REQUEST_CODE_TO_UPLOAD_PICTURE);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}													
						}
						else{
							// 从相册里面取照片
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);	
							// The picked image's Uri is read from the result under
							// PICK_FROM_GALLERY.
							ScreenManager.this.startActivityForResult(Intent.createChooser(intent, "Complete action using"),ScreenManager.PICK_FROM_GALLERY);
						}
						dialog.dismiss();				
					}					
				});
				// The last row hides its separator.
				if(i==items.length-1){
					numberView.findViewById(R.id.seperator).setVisibility(View.INVISIBLE);
				}				
				numberContainer.addView(numberView);
			}	
			
			View.OnClickListener closeListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {				
					dialog.dismiss();
				}
			};
		
			view.findViewById(R.id.iv_close).setOnClickListener(closeListener);
			dialog.show();

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_TO_LOGIN:
				if (Activity.RESULT_OK == resultCode) {
					updateUserInfo();
				}
				
				// After login returns, with any result, the subscription screen (10) is replaced
				// by the notification screen (2).
				if(sCurrentTabIndex==10)//当当前窗口为对订阅的页面时登陆初始化数据
				{
					this.getKKApplication().getScreenManager().switchToScreen(2);
				}
				break;
			case REQUEST_CODE_TO_UPLOAD_PICTURE://启动相机的请求
				// 裁剪
				if (Activity.RESULT_OK == resultCode) 
				{
					this.doCrop();
				}
			break;
			case PICK_FROM_GALLERY:
				// 从图库获取图片
				if (data != null && Activity.RESULT_OK == resultCode) 
				{
					mImageCaptureUri = data.getData();//获取图片路径
					this.doCrop();//进入裁剪界面		
					
				}
				break;
			case CROP_FROM_CAMERA:
				if (Activity.RESULT_OK == resultCode) 
				{
					// The crop intent asks for return-data, so the cropped bitmap arrives in the
					// data extra.
					if (data != null ) {
						 Bitmap photo = null;
						    Bundle extra = data.getExtras();
				            if (extra != null) {
				                photo = (Bitmap) extra.getParcelable("data");
				                uploadPortrait(photo);

				            }
				
					}				
					// delete file captured
					deleteFileCaptured();
					
				}
				break;
			default:
			
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	  /**
	   * Finds the apps that handle the crop action for mImageCaptureUri: with none it shows a
	   * toast, with one it starts it directly, with several it lets the user choose.
	   */
	  private void doCrop() {
			final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(mImageCaptureUri, "image/*");

			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					intent, 0);			
			int size = list.size();

			if (size == 0)
			{
				Toast.makeText(this, "Can not find image crop app",
						Toast.LENGTH_SHORT).show();

				return;
		} 
		else 
			{
			// Asks for a 1:1 crop scaled to 200 by 200 and returned as data, so onActivityResult
			// can upload it without reading a file.
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
		
			if (size == 1) 
			{
				// A copy with an explicit component, so the intent shared with the other branches
				// stays unchanged.
				Intent i = new Intent(intent);
				ResolveInfo res = (ResolveInfo) list.get(0);

				i.setComponent(new ComponentName(res.activityInfo.packageName,
						res.activityInfo.name));

				startActivityForResult(i, CROP_FROM_CAMERA);
		} 
			else 
			{
				for (ResolveInfo res : list)
				{
				final CropOption co = new CropOption();

				co.title = getPackageManager().getApplicationLabel(
						res.activityInfo.applicationInfo);
				co.icon = getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
				// Each option gets its own copy of the base intent, aimed at that app.
				co.appIntent = new Intent(intent);

				co.appIntent
						.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
				cropOptions.add(co);
			}
				CropOptionAdapter adapter = new CropOptionAdapter(getApplicationContext(), cropOptions);
	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setTitle(getString(R.string.select_crop_program));
				
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int item) {
								// The clicked index matches cropOptions, since the adapter was
								// built from the same list in the same order.
								startActivityForResult(cropOptions.get(item).appIntent, CROP_FROM_CAMERA);

							}
						});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the chooser discards a captured camera file and clears the
						// Uri; a failed delete is ignored.
						if (mImageCaptureUri != null) {
							try {
								// Gallery Uris are left as they are; only a file Uri from the
								// camera is deleted.
								if ("file".equals(mImageCaptureUri.getScheme())) {
									deleteFileCaptured();
								}
							} catch (Exception e) {
								// 删除失败时忽略
							}
							mImageCaptureUri = null;
						}
					}
				});
				AlertDialog alert = builder.create();	
				alert.show();
				
		}
	}
}
/**
 * Holds one crop app's label, icon and explicit intent for the chooser dialog.
 */
public class CropOption {
	public CharSequence title;
	public Drawable icon;
	public Intent appIntent;
}	

/**
 * Binds CropOption items to crop_selector rows, reusing convertView when given.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {
	private ArrayList<CropOption> mOptions;
	private LayoutInflater mInflater;

	public CropOptionAdapter(Context context, ArrayList<CropOption> options) {
		super(context, R.layout.crop_selector, options);
		mOptions = options;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.crop_selector, null);
		}
		CropOption cropItem = mOptions.get(position);
		if(cropItem != null){
			ImageView iconImage = (ImageView)convertView.findViewById(R.id.iv_icon);
			iconImage.setImageDrawable(cropItem.icon);
			TextView titleTextView = (TextView)convertView.findViewById(R.id.tv_name);
			titleTextView.setText(cropItem.title);
		}else {
			convertView = null;
		}

		return convertView;
	}
}

/**
 * Treats the Uri's path as a local file; does nothing when the Uri is null or no file exists
 * there.
 */
private void deleteFileCaptured() {
	if (mImageCaptureUri != null) {				
		File f = new File(mImageCaptureUri.getPath());
		if (f.exists()) {
			f.delete();				
		}

	}
}
/**
 * Listener for the portrait upload: errors with id 2, the code passed to UploadPortraitCommand,
 * show a toast, and success stores the new URL.
 */
IResponseListener updatePortraitListener = new IResponseListener() {
	
	@Override
	public void onError(Response response) {
		if(response!=null){
			switch(response.getId()){
			case 2:
			Toast.makeText(ScreenManager.this, getString(R.string.upload_photo_fail), Toast.LENGTH_SHORT).show();
			break;
			}
		}
		
		
	}
	
	@Override
	public void onSuccess(Response response) {
		if(response!=null){
			response.getId();
			if(response.getData()!=null){
				// The data is taken as the new portrait URL, saved with the user info and shown
				// again in the header.
				String portraitUrl = (String) response.getData();					
				getKKApplication().getUserInfo().setPortraitURL(portraitUrl);
				getKKApplication().saveUserInfo();
				updateUserInfo();
			}
		}
	
		
	}
};
/**
 * Without a network connection only a toast is shown and the listener is not called.
 */
protected final void httpRequest(ICommand command, Request request, IResponseListener responseListener) {
	if (!KKouApplication.isNetConnected(this)) {
		Toast.makeText(this, R.string.open_network_tip,
				Toast.LENGTH_LONG).show();
	} else{
		KKouApplication.getInstance().httpRequest(command, request, responseListener);
	}	
}
private void uploadPortrait(Bitmap bitmap) {
	if (bitmap != null) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The cropped bitmap is sent as a JPEG at quality 50.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
		byte[] bytes = bos.toByteArray();
		// 上传至后台
		httpRequest(new UploadPortraitCommand(bytes,
				REQUEST_CODE_TO_UPLOAD_PICTURE), new Request(),updatePortraitListener);
	}
}
	
	
	/**
	 * The header shows the nickname and portrait when logged in, otherwise the not-logged-in text
	 * and the default portrait.
	 */
	private void updateUserInfo() {
		boolean isLogin = isLogin();
		UserInfo userInfo = getKKApplication().getUserInfo();
		ImageView userPortrait = (ImageView) findViewById(R.id.iv_login_portrait);
		TextView tvLoginName = (TextView) findViewById(R.id.tv_login_name);
		if(isLogin){
			tvLoginName.setText(getString(R.string.login_info, userInfo.getNickname()));	
			downloadImage(userPortrait,userInfo.getPortraitURL());
		} else {
			tvLoginName.setText(R.string.not_login_tips);
			userPortrait.setImageResource(R.drawable.side_bar_portait);
		}
		
		
	}
	/**
	 * An empty URL shows the default portrait; otherwise a cached bitmap is shown at once, or the
	 * default stays until the callback delivers a bitmap that is not recycled.
	 */
	public void downloadImage(final ImageView imageView, String imageUrl) {


		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setImageResource(R.drawable.side_bar_portait);
		} else {
			ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {

				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					if (imageView != null) {
						if (bitmap != null&& !bitmap.isRecycled()) {
							imageView.setVisibility(View.VISIBLE);
							imageView.setImageBitmap(bitmap);
						}
					}

				}
			};

			imageView.setTag(imageUrl);
			Bitmap cacheImage = ImageAsyncDownloader.getInstance().loadBitmap(
					this, imageUrl, imageCallback, -1,-1);
			if (cacheImage != null) {

				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(cacheImage);

			} else {
				imageView.setImageResource(R.drawable.side_bar_portait);

			}

		}
	}
}
