/*
 * Base activity for map screens that fixes a portrait, untitled window, registers itself with the
 * application object, and adds a menu for server preferences and exit. Network calls go through
 * the httpRequest overloads, which by default show a shared progress dialog and make this activity
 * the response listener. onError turns a JSON error body into a localized message through
 * ERROR_CODE_MAPPING and shows it with showError. Neither onSuccess nor onError here dismisses the
 * progress dialog, so subclasses call hideProgress themselves. Helpers cover toasts, dialing,
 * opening the single-point map, and image loading with a placeholder.
 */
package com.solrano.kkou.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.http.command.ICommand;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.PreferencesActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.model.BranchPlaza;
import com.solrano.kkou.utils.JSONUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMapActivity extends Activity implements IResponseListener {

    protected static final String TAG = "BaseActivity";

    /**
     * Static, so one toast is shared by every instance; a new message cancels the one still
     * showing, even if another screen showed it.
     */
    private static Toast mToast;
    /**
     * Key passed to showDialog and removeDialog; onCreateDialog builds the ProgressDialog for this
     * id.
     */
    private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526144;

    public static final String INTENT_ACTION_QUIT = "intent_action_quit";

    /**
     * Server error code to string resource; codes not listed here fall back to error_code_default
     * in onError.
     */
    static SparseIntArray ERROR_CODE_MAPPING = new SparseIntArray();

    static {
        ERROR_CODE_MAPPING.put(10001, R.string.error_code_10001);
        ERROR_CODE_MAPPING.put(10002, R.string.error_code_10002);
        ERROR_CODE_MAPPING.put(10003, R.string.error_code_10003);
        ERROR_CODE_MAPPING.put(10004, R.string.error_code_10004);
        ERROR_CODE_MAPPING.put(23001, R.string.error_code_23001);
        ERROR_CODE_MAPPING.put(23002, R.string.error_code_23002);
        ERROR_CODE_MAPPING.put(23003, R.string.error_code_23003);
        ERROR_CODE_MAPPING.put(23004, R.string.error_code_23004);
        ERROR_CODE_MAPPING.put(23005, R.string.error_code_23005);
        ERROR_CODE_MAPPING.put(23006, R.string.error_code_23006);
        ERROR_CODE_MAPPING.put(23007, R.string.error_code_23007);
        ERROR_CODE_MAPPING.put(23008, R.string.error_code_23008);
    }

    /**
     * The window feature is requested before super.onCreate, and so before any subclass sets its
     * content view, which requestWindowFeature requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置为无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 默认竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 添加到应用管理器里
        this.getKKApplication().onActivityCreating(this);

        super.onCreate(savedInstanceState);
    }

    // ======= Menu =======
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.settings_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings opens PreferencesActivity and exit delegates to the application; every item
        // still reaches super, whose result is returned.
        switch (item.getItemId()) {
            case R.id.setServerUrl:
                Intent serverIntent = new Intent(this, PreferencesActivity.class);
                startActivity(serverIntent);
                break;
            case R.id.exit:
                exitApplication();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics agent sees each visible session of the
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * The cast holds only while the manifest's application class is KKouApplication; otherwise it
     * throws ClassCastException.
     */
    public KKouApplication getKKApplication() {
        return (KKouApplication) getApplication();
    }

    /**
     * Expects the response data to be a String. A null or empty body shows nothing; parse failures
     * are silently dropped. Example: {"code":23002} shows error_code_23002, while {"code":99999}
     * shows error_code_default.
     */
    @Override
    public void onError(Response resp) {
        // handle error message first
        String errorJSONString = (String) resp.getData();
        if (!TextUtils.isEmpty(errorJSONString)) {
            try {
                // 解析错误代码
                JSONObject json = new JSONObject(errorJSONString);
                int errorCode = JSONUtils.getInt(json, "code");
                // 获得对应错误代码的描述信息
                int errorMessageId = ERROR_CODE_MAPPING.get(errorCode,
                        R.string.error_code_default);
                // 提示描述信息
                showError(getString(errorMessageId));
            } catch (NumberFormatException e) {
                // do nothing
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

    /**
     * Empty default; subclasses override it to consume results.
     */
    @Override
    public void onSuccess(Response resp) {
    }

    protected static void toast(Context context, String message) {
        toast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * The application context keeps the shared static toast from holding on to this activity.
     */
    protected static void toast(Context context, String message, int duration) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), message, duration);
        mToast.setText(message);
        mToast.setDuration(duration);
        mToast.show();
    }

    protected void showProgress() {
        showDialog(DIALOG_ID_PROGRESS_DEFAULT);
    }

    /**
     * removeDialog also discards the cached dialog, so the next showProgress builds a fresh one
     * through onCreateDialog. An IllegalArgumentException from it is ignored.
     */
    protected void hideProgress() {
        try {
            removeDialog(DIALOG_ID_PROGRESS_DEFAULT);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 创建对话框，在此生成进度条样式的对话框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ID_PROGRESS_DEFAULT: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.in_progress));
                // Cancelable, so the back key closes the dialog; nothing here reacts to that.
                progressDialog.setCancelable(true);
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * The overloads default the listener to this activity and showProgressDialog to true. For
     * example, httpRequest(cmd, req, false) uses this as listener and shows no dialog.
     */
    protected final void httpRequest(final ICommand command, final Request request) {
        httpRequest(command, request, this);
    }

    protected final void httpRequest(final ICommand command, final Request request,
            final boolean showProgress) {
        httpRequest(command, request, this, showProgress);
    }

    protected final void httpRequest(final ICommand command, final Request request,
            final IResponseListener listener) {
        httpRequest(command, request, listener, true);
    }

    protected final void httpRequest(ICommand command, Request request,
            IResponseListener listener, boolean showProgressDialog) {
        if (showProgressDialog) {
            showProgress();
        }
        // The dialog is shown before the request is handed off, so a listener's hideProgress has a
        // dialog to remove.
        KKouApplication.getInstance().httpRequest(command, request, listener);
    }

    protected boolean isLogin() {
        // Logged in means the stored user id is non-empty; getUserInfo must not return null.
        return !TextUtils.isEmpty(getKKApplication().getUserInfo().getId());
    }

    protected void dialPhoneNumber(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                + phoneNumber));
        startActivity(intent);
    }

    protected void showMap(String title, ArrayList<BranchPlaza> data) {
        // Title and branch list travel as extras under these keys, which the receiving screen must
        // use to read them.
        Intent intent = new Intent(this, SinglePointMapActivity.class);
        intent.putExtra("com.solrano.kkou.map_plaza", title);
        intent.putParcelableArrayListExtra("com.solrano.kkou.map_branch_plaza_list", data);
        startActivity(intent);
    }

    /**
     * The tag records which URL the view currently wants. The callback applies a bitmap only if
     * the tag still equals its URL, so a reused list row that moved from URL A to B ignores A's
     * late result. A cached bitmap returned at once is shown directly; otherwise the placeholder
     * shows until the callback fires. An empty URL leaves the view untouched.
     */
    public void downloadImage(final ImageView imageView, final String imageUrl) {
        ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String url) {
                if (imageView != null && bitmap != null && !bitmap.isRecycled()
                        && imageUrl.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        };
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(imageUrl);
            Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(this, imageUrl,
                    imageCallback, -1, -1);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // set default pic
                imageView.setImageResource(R.drawable.loading_300);
            }
        }
    }

    /**
     * Same flow, but the caller's callback receives the loaded bitmap and must do any tag check
     * itself.
     */
    public void downloadImage(final ImageView imageView, final String imageUrl,
            final ImageAsyncDownloader.LoadBitmapCallback imageCallback) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(imageUrl);
            Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(this, imageUrl,
                    imageCallback, -1, -1);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // set default pic
                imageView.setImageResource(R.drawable.loading_300);
            }
        }
    }

    protected void showError(String message) {
        showError(null, message);
    }

    protected void showError(String title, String message) {
        showError(title, message, null);
    }

    /**
     * Without a listener, the OK button just cancels the dialog. Since the dialog is not
     * cancelable, that button is the only way to close it. An empty title falls back to the
     * generic error title.
     */
    protected void showError(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (listener == null)
            listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            };
        builder.setMessage(message).setCancelable(false).setNegativeButton(R.string.OK, listener);
        AlertDialog alert = builder.create();
        if (TextUtils.isEmpty(title)) {
            alert.setTitle(R.string.error);
        } else {
            alert.setTitle(title);
        }
        alert.show();
    }

    public void exitApplication() {
        // Shutdown is left to the application object, which the activity joined in onCreate.
        this.getKKApplication().exitApplication();
    }

}
