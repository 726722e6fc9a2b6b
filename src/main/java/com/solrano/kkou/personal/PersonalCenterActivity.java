/*
 * Shows the personal center: login state, nickname and portrait, shortcut rows to other screens,
 * and a location-reminder switch kept in default shared preferences. onResume and each successful
 * login refresh the display through updateUserInfo, while the title's right button either logs in
 * or asks to log off. Tapping the portrait while logged in starts a picture pipeline. Camera or
 * gallery picks an image whose Uri is kept in the static mImageCaptureUri, and doCrop hands it to
 * a crop app. The cropped bitmap from the result extras is JPEG-encoded and uploaded, and
 * onSuccess stores the returned portrait URL and broadcasts a user-info change.
 */
package com.solrano.kkou.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvavia.mvc.app.comand.UploadPortraitCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.model.UserInfo;
import com.solrano.kkou.utils.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心界面
 */
public class PersonalCenterActivity extends BaseActivity implements
		OnClickListener {
	/** 登录请求码 **/
	protected static final int REQUEST_CODE_TO_LOGIN = 1;
	/** 通过系统相机取得的图片信息 **/
	protected static final int PICK_FROM_CAMERA = 2;
	/** 裁剪图片请求码 */
	protected static final int CROP_FROM_CAMERA = 8;
	/** 从图片库取得图片信息 **/
	protected static final int PICK_FROM_GALLERY = 4;
	/** 请求码 */
	protected static final int CROP_FROM_GALLERY = 16;
	/** 上传头像 **/
	protected static final int REQUEST_CODE_TO_UPLOAD_PICTURE = 2;

	/**
	 * Right-hand title button; its text switches between login and logoff to match the current
	 * login state.
	 */
	private TextView titleRight;

	private ToggleButton tbLocationRemind;
	/**
	 * Loaded from the "favority location reminder" preference in onCreate, false when unset; it
	 * only sets the toggle's starting state, and later changes go straight to preferences.
	 */
	private boolean isFavorityLocationRemind = false;

	private UserInfo userInfo;
	private ImageView portraitImageView;

	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_layout);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Must be read before initUI, which sets the toggle from this value.
		isFavorityLocationRemind = sharedPreferences.getBoolean(
				"favority location reminder", false);
		initUI();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the name, portrait and icons follow the login state whenever
		// this screen comes back to the front.
		updateUserInfo();
		titleRight.setText(isLogin() ? R.string.logoff : R.string.login);
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		// Portrait, order notification and the title's right button send a logged-out user to
		// LoginActivity for REQUEST_CODE_TO_LOGIN; the interest, favorite and account rows open
		// without a login check.
		switch (view.getId()) {
			case R.id.title_back:
				super.onBackPressed();
				break;
			case R.id.title_right:
				if (!isLogin()) {
					Intent intent = new Intent(PersonalCenterActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_TO_LOGIN);
				} else {
					showLogoffDialog();
				}
				break;
			case R.id.user_portrait:
				if (!isLogin()) {
					Intent intent = new Intent(PersonalCenterActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_TO_LOGIN);
				} else {
					showCaptureDialog();
				}
				break;
			case R.id.my_interest:
				startActivity(new Intent(this, MyInterestSettingsActivity.class));
				break;
			case R.id.my_order_notification:
				if (!isLogin()) {
					Intent intent = new Intent(PersonalCenterActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_TO_LOGIN);
				} else {
					// order notification screen
					getKKApplication().getScreenManager().switchToScreen(2);
					// Closes this screen after asking the screen manager to switch, as the
					// favorite row also does.
					finish();
				}
				break;
			case R.id.my_favorite:
				// favorite screen
				getKKApplication().getScreenManager().switchToScreen(3);
				finish();
				break;
			case R.id.my_account:
				startActivity(new Intent(this, SNSAccountActivity.class));
				break;
		}
	}

	private void initUI() {
		setupTitleBar();

		findViewById(R.id.my_interest).setOnClickListener(this);
		findViewById(R.id.my_favorite).setOnClickListener(this);
		findViewById(R.id.my_account).setOnClickListener(this);
		findViewById(R.id.my_order_notification).setOnClickListener(this);

		//portrait
		portraitImageView = (ImageView) findViewById(R.id.user_portrait);
		portraitImageView.setOnClickListener(this);
		
		tbLocationRemind = (ToggleButton) findViewById(R.id.favoriteToggleButton);
		tbLocationRemind.setChecked(isFavorityLocationRemind);
		// Each change is committed straight away under the same key onCreate reads, so the switch
		// keeps its state across launches.
		tbLocationRemind.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Editor editor = sharedPreferences.edit();
						editor.putBoolean("favority location reminder", isChecked);
						editor.commit();
					}
				});

		// A tap anywhere on the reminder row is forwarded to the toggle, which flips it and fires
		// the listener above.
		findViewById(R.id.favorite_location_reminder).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tbLocationRemind.performClick();
					}
				});
	}

	private void setupTitleBar() {
		((TextView)findViewById(R.id.title)).setText(R.string.personal);
		findViewById(R.id.title_back).setOnClickListener(this);

		titleRight = (TextView) findViewById(R.id.title_right);
		titleRight.setVisibility(View.VISIBLE);
		
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);
	}

	private void updateUserInfo() {
		boolean isLogin = isLogin();

		// The info object is fetched again on each call, and the portrait download below runs
		// whether or not a user is logged in.
		userInfo = getKKApplication().getUserInfo();

		if (isLogin) {

			((TextView) findViewById(R.id.login_info)).setText(getString(
					R.string.login_info, userInfo.getNickname())); 

		} else {
			((TextView) findViewById(R.id.login_info)).setText(getString(R.string.not_login_tips));
		}
		downloadImage(portraitImageView, userInfo.getPortraitURL(), -1);

		updateButtonStatus();
	}

	/**
	 * Only the order notification icon depends on login; the other three rows always get the same
	 * drawable.
	 */
	private void updateButtonStatus() {
		boolean isLogin = isLogin();

		((TextView) findViewById(R.id.my_interest)).setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(R.drawable.icon_interest), null,
				null);

		final int notificationDrawableRes = isLogin ? R.drawable.icon_notice
				: R.drawable.icon_notice_unlogin;
		((TextView) findViewById(R.id.my_order_notification))
				.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(
							notificationDrawableRes), null, null);

		final int favoriteRes = R.drawable.icon_favorite_already;
		((TextView) findViewById(R.id.my_favorite))
				.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(favoriteRes), null, null);

		((TextView) findViewById(R.id.my_account)).setCompoundDrawablesWithIntrinsicBounds(
				null, getResources().getDrawable(R.drawable.icon_account),
				null, null);
	}

	protected void showLogoffDialog() {
		DialogUtils.showCommonDialog(this, getString(R.string.logoff_confirm),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logs off, refreshes the display, then broadcasts the userinfo_changed
						// action; the portrait is reset to the default icon after updateUserInfo
						// has run.
						getKKApplication().logoff();
						updateUserInfo();
						Intent intent = new Intent();
						intent.setAction("android.intent.action.userinfo_changed");
						sendBroadcast(intent);
						portraitImageView.setImageResource(R.drawable.icon_portrait);
						titleRight.setText(isLogin() ? R.string.logoff : R.string.login);
					}
				}, null);
	}

	/**
	 * Builds a no-title dialog with one row per choice, inflated from the phone number row layout;
	 * index 0 is the camera and index 1 the album.
	 */
	public void showCaptureDialog() {
		String[] items = new String[] {
			getString(R.string.camera),
			getString(R.string.album)
		};
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_choose_phone, null, false);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.select_image);
		LinearLayout container = (LinearLayout) view.findViewById(R.id.number_container);
		for (int i = 0; i < items.length; i++) {
			View item = LayoutInflater.from(this).inflate(R.layout.phone_number_item, null, false);
			TextView tvNumber = (TextView) item.findViewById(R.id.number);
			final String number = items[i];
			final int itemIndex = i;
			tvNumber.setText(number);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The captured row index, not the row's text, decides the picture source.
					if(itemIndex == 0){
								// call the standard image capture intent
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								// file the camera writes the taken picture to
								mImageCaptureUri = Uri
										.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												FOLDER_PATH_CAPTURED
														+ System.currentTimeMillis()
														+ ".jpg"));
								// The file name joins the external storage root,
								// FOLDER_PATH_CAPTURED and the current time in milliseconds, so a
								// time of 12345 gives DCIM/Camera/12345.jpg under that root; the
								// Uri stays in the static field for doCrop and deleteFileCaptured.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										mImageCaptureUri);

								// A device with no camera app only logs the
								// ActivityNotFoundException; the dialog is still dismissed below.
								try {
									intent.putExtra("return-data", true);
									startActivityForResult(intent,
											PICK_FROM_CAMERA);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}else{
								Intent intent = new Intent();

								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);

								startActivityForResult(Intent.createChooser(
										intent, "Complete action using"),
										PICK_FROM_GALLERY);
							}
					
					dialog.dismiss();
				}
			});
			// The last row hides its separator, so with two items only the album row has none.
			if (i == items.length - 1) {
				item.findViewById(R.id.seperator).setVisibility(View.INVISIBLE);
			}
			container.addView(item);
		}
		OnClickListener closeListener = new OnClickListener() {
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
		// Both crop launches use CROP_FROM_CAMERA, so this one case handles crops of camera and
		// gallery images alike.
		switch (requestCode) {
		case REQUEST_CODE_TO_LOGIN:
			if (Activity.RESULT_OK == resultCode) {
				updateUserInfo();
			}
			break;
		case PICK_FROM_CAMERA:
			// after taking picture from camera

			if (Activity.RESULT_OK == resultCode) {
				// doCrop reads mImageCaptureUri, which the camera branch of showCaptureDialog set
				// before launching.
				doCrop();
			}
			break;

		case PICK_FROM_GALLERY:
			// after choosing image from gallery
			if (data != null && Activity.RESULT_OK == resultCode) {
				Uri uri = data.getData();
				// The picked Uri replaces the stored one, so doCrop and later deleteFileCaptured
				// work on it.
				mImageCaptureUri = uri;
				doCrop();
			}
			break;

		case CROP_FROM_CAMERA:
			if (Activity.RESULT_OK == resultCode) {
				if (data != null && data.getExtras() != null) {
					Bundle extras = data.getExtras();
					// The cropped bitmap arrives under the "data" extra because doCrop asks for
					// return-data.
					Bitmap photo = extras.getParcelable("data");
					uploadPortrait(photo);
				}
				// Runs on every successful crop result, even when no bitmap came back, deleting
				// the file at the stored Uri's path if one exists.
				deleteFileCaptured();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doCrop() {
		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mImageCaptureUri, "image/*");

		// The number of activities answering the crop action decides between a toast, a direct
		// launch and a chooser.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(
				intent, 0);

		int size = list.size();
		if (size == 0) {
			Toast.makeText(PersonalCenterActivity.this, "Can not find image crop app",
					Toast.LENGTH_SHORT).show();
		} else {
			// Asks for a scaled 200 by 200 square crop at a 1:1 aspect, with the bitmap returned
			// in the result extras.
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			// A single match is launched directly by package and class name, skipping the chooser.
			if (size == 1) {
				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);
				i.setComponent(new ComponentName(
						res.activityInfo.packageName, res.activityInfo.name));
				startActivityForResult(i, CROP_FROM_CAMERA);
			} else {
				// Each match gets its own copy of the prepared intent pinned to that activity,
				// plus its label and icon for the list.
				for (ResolveInfo res : list) {
					final CropOption co = new CropOption();
					co.title = getPackageManager().getApplicationLabel(
							res.activityInfo.applicationInfo);
					co.icon = getPackageManager().getApplicationIcon(
							res.activityInfo.applicationInfo);
					co.appIntent = new Intent(intent);
					co.appIntent.setComponent(new ComponentName(
							res.activityInfo.packageName,
							res.activityInfo.name));
					cropOptions.add(co);
				}

				CropOptionAdapter adapter = new CropOptionAdapter(
						getApplicationContext(), cropOptions);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.select_crop_program));
				builder.setAdapter(adapter,
						new DialogInterface.OnClickListener() {
							// item is the list position, which matches the index in cropOptions
							// because the adapter is built on that same list.
							public void onClick(DialogInterface dialog, int item) {
								startActivityForResult(
										cropOptions.get(item).appIntent,
										CROP_FROM_CAMERA);
							}
						});
				// Cancelling the chooser deletes the source image only when it is a local captured
				// file, and clears the uri.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {

								if (mImageCaptureUri != null) {
									deleteFileCaptured();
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
	 * Holds one crop app: the label and icon shown in the chooser and the explicit intent that
	 * starts it.
	 */
	public class CropOption {
		public CharSequence title;
		public Drawable icon;
		public Intent appIntent;
	}

	/**
	 * List adapter for the crop chooser, drawing each CropOption with the crop_selector row
	 * layout.
	 */
	public class CropOptionAdapter extends ArrayAdapter<CropOption> {
		private ArrayList<CropOption> mOptions;
		private LayoutInflater mInflater;

		public CropOptionAdapter(Context context,
				ArrayList<CropOption> options) {
			super(context, R.layout.crop_selector, options);
			mOptions = options;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			// Reuses a recycled row when one is given and inflates a new one only otherwise.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.crop_selector, null);
			}
			CropOption item = mOptions.get(position);
			if (item != null) {
				ImageView icon = ((ImageView) convertView.findViewById(R.id.iv_icon));
				icon.setImageDrawable(item.icon);
				TextView title = ((TextView) convertView.findViewById(R.id.tv_name));
				title.setText(item.title);
			} else {
				// A null entry yields a null view rather than an empty row.
				convertView = null;
			}
			return convertView;
		}
	}

	private static final String FOLDER_PATH_CAPTURED = "DCIM/Camera/";
	/**
	 * Static, so one Uri is shared by every instance of this activity in the process; it carries
	 * the camera file or gallery Uri through the pick, crop and cleanup steps.
	 */
	private static Uri mImageCaptureUri;

	private void deleteFileCaptured() {
		if (mImageCaptureUri != null) {
			// Only the Uri's path is used, and a path with no existing file is skipped.
			File f = new File(mImageCaptureUri.getPath());

			if (f.exists()) {
				f.delete();
			}
		}
	}

	private void uploadPortrait(Bitmap photo) {
		if (photo != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Encodes at JPEG quality 50; the command carries REQUEST_CODE_TO_UPLOAD_PICTURE as
			// its id, which onError checks, and a null photo sends nothing and shows nothing.
			photo.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			byte[] data = bos.toByteArray();
			httpRequest(new UploadPortraitCommand(data,
					REQUEST_CODE_TO_UPLOAD_PICTURE), new Request());
		}
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		if (response != null) {
			// Only the upload id gets a failure toast; other ids go straight on to the base
			// handling.
			switch (response.getId()) {
			case REQUEST_CODE_TO_UPLOAD_PICTURE:
				Toast.makeText(this,getString(R.string.upload_photo_fail),Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		super.onError(response);
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		if (response != null) {
			// A null response or null data is ignored; otherwise the data must be a String
			// portrait URL, because it is cast directly.
			Object obj = response.getData();
			if (obj != null) {
				String portraitUrl = (String) response.getData();
				// The new URL is stored in the shared user info and saved before the image is
				// shown and the userinfo_changed broadcast goes out.
				getKKApplication().getUserInfo().setPortraitURL(
						portraitUrl);
				getKKApplication().saveUserInfo();
				downloadImage(portraitImageView, portraitUrl);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.userinfo_changed");
				sendBroadcast(intent);
			}
		}
	}
}
