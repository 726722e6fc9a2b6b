/*
 * Gives screen fragments shared plumbing: sending HTTP commands through the application object
 * with an optional progress hook, reacting to server error payloads, and helpers for toasts,
 * dialing, maps, in-app browsing, image loading and error dialogs. The fragment is its own default
 * response listener, so a request sent through the short httpRequest forms comes back to onSuccess
 * or onError here. Both of those call hideProgress to close what showProgress opened. showProgress
 * and hideProgress do nothing in this class, and subclasses override them to give real feedback.
 * Most helpers call getActivity(), so the fragment must be attached to an activity when they run.
 */
package com.torvavia.mvc.common.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.http.command.CommandQueueManager;
import com.torvavia.mvc.http.command.ICommand;
import com.solrano.kkou.BrowserActivity;
import com.solrano.kkou.KKouApplication;
import com.solrano.kkou.LoginActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.map.SinglePointMapActivity;
import com.solrano.kkou.model.BranchPlaza;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.JSONUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public abstract class BaseFragment extends Fragment implements IResponseListener {

    private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526144;

    public static final String INTENT_ACTION_QUIT = "intent_action_quit";

    protected static final int REQUEST_CODE_TO_LOGIN = 10910;

    protected static final String TAG = "BaseActivity";

    /**
     * One toast is shared by all instances of this class, so a new message cancels the one still
     * on screen instead of queuing behind it.
     */
    private static Toast mToast;

    /**
     * Maps server error codes to message resources; a code not listed here falls back to
     * R.string.error_code_default in onError.
     */
    public static SparseIntArray ERROR_CODE_MAPPING = new SparseIntArray();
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
     * Analytics session tracking follows the host activity: it is resumed here and paused in
     * onPause, so the two calls stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Casts the host activity's application, so this throws if the fragment is detached and
     * getActivity() returns null.
     */
    public KKouApplication getKKApplication() {
        return (KKouApplication) getActivity().getApplication();
    }

    protected void showProgress() {
    }

    protected void hideProgress() {
    }

    /**
     * Only a String payload holding a JSON object with an integer "code" is acted on; an empty or
     * null payload just hides the progress.
     */
    @Override
    public void onError(Response response) {
        hideProgress();
        String dataStr = (String) response.getData();
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject responseObj = new JSONObject(dataStr);
                int errorCode = JSONUtils.getInt(responseObj, "code");
                // For example, code 23001 resolves to R.string.error_code_23001, while 99999
                // resolves to R.string.error_code_default; only the 10003 branch below uses the
                // message.
                int errorMessage = ERROR_CODE_MAPPING.get(errorCode, R.string.error_code_default);
                switch (errorCode) {
                    case 10003: {
                        // A fragment that has left its screen shows no dialog, but the user is
                        // still logged off.
                        if (isAdded()) {
                            showError(null, getString(errorMessage), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Login is started for a result, so its outcome comes back to
                                    // this fragment tagged with REQUEST_CODE_TO_LOGIN.
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_TO_LOGIN);
                                }
                            });
                        }
                        KKouApplication.getInstance().logoff();
                        break;
                    }
                    default:
                        break;
                }
            } catch (NumberFormatException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(Response response) {
        hideProgress();
    }

    protected static void toast(Context context, String hint) {
        toast(context, hint, Toast.LENGTH_LONG);
    }

    protected static void toast(Context context, String hint, int duration) {
        if (mToast != null)
            mToast.cancel();
        // The application context keeps the static toast from holding a reference to an activity
        // after that activity is destroyed.
        mToast = Toast.makeText(context.getApplicationContext(), hint, duration);
        mToast.setText(hint);
        mToast.setDuration(duration);
        mToast.show();
    }

    /**
     * The shorter overloads fill in this fragment as the listener and true for showProgress, so a
     * bare call both shows progress and routes the reply to onSuccess or onError here.
     */
    protected final void httpRequest(ICommand command, Request request) {
        httpRequest(command, request, this);
    }

    protected final void httpRequest(ICommand command, Request request, boolean showProgress) {
        httpRequest(command, request, this, showProgress);
    }

    protected final void httpRequest(ICommand command, Request request, IResponseListener listener) {
        httpRequest(command, request, listener, true);
    }

    /**
     * Progress is shown before the request is handed on. When another listener is passed, this
     * fragment's onSuccess and onError are not called for that reply, so they do not hide the
     * progress.
     */
    protected final void httpRequest(ICommand command, Request request, IResponseListener listener, boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        KKouApplication.getInstance().httpRequest(command, request, listener);
    }

    /**
     * A null command is ignored; otherwise it is removed from the shared command queue.
     */
    protected final void cancelCommand(ICommand command) {
        if (command != null) {
            CommandQueueManager.getInstance().dequeueCommand(command);
        }
    }

    /**
     * A user counts as logged in only when the stored user info has a non-empty id.
     */
    protected boolean isLogin() {
        return !TextUtils.isEmpty(getKKApplication().getUserInfo().getId());
    }

    protected void dialPhoneNumber(String num) {
        if (!TextUtils.isEmpty(num)) {
            // Slash, comma, vertical bar and non-breaking space all become plain spaces, so a
            // single split can find several numbers. For example, "0101/0202" becomes "0101 0202",
            // splits into two parts and opens the chooser, while "0101" alone opens the dialer
            // directly.
            num = num.replace("/", " ").replace(",", " ").replace("|", " ").replace("\u00a0", " ");
            String[] nums = num.split(" ");
            if (nums.length == 1) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
                startActivity(intent);
            } else {
                // The chooser gets the normalized, space-separated string, not the split array.
                DialogUtils.showPhoneNumberChooser(getActivity(), num);
            }
        }
    }

    protected void showMap(String title, String address, ArrayList<BranchPlaza> mapArguments) {
        Intent intent = new Intent(getActivity(), SinglePointMapActivity.class);
        intent.putExtra("com.solrano.kkou.map_title", title);
        // The address is passed under the plaza key, which is where the map screen reads it.
        intent.putExtra("com.solrano.kkou.map_plaza", address);
        intent.putParcelableArrayListExtra("com.solrano.kkou.map_branch_plaza_list", mapArguments);
        startActivity(intent);
    }

    protected void linkToWebBrowser(String mobileUrl) {
        linkToWebBrowser(mobileUrl, null);
    }

    protected void linkToWebBrowser(String mobileUrl, String pcUrl) {
        linkToWebBrowser(null, mobileUrl, pcUrl);
    }

    protected void linkToWebBrowser(String browserTitle, String mobileUrl, String pcUrl) {
        // Nothing is opened when both URLs are empty. Otherwise only the non-empty values are put
        // as extras, so the browser screen finds a missing extra rather than an empty one.
        if (!TextUtils.isEmpty(mobileUrl) || !TextUtils.isEmpty(pcUrl)) {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            if (!TextUtils.isEmpty(mobileUrl)) {
                intent.putExtra("com.solrano.kkou.wap_link_url", mobileUrl);
            }
            if (!TextUtils.isEmpty(pcUrl)) {
                intent.putExtra("com.solrano.kkou.pc_link_url", pcUrl);
            }
            if (!TextUtils.isEmpty(browserTitle)) {
                intent.putExtra("com.solrano.kkou.browser_title", browserTitle);
            }
            startActivity(intent);
        }
    }

    /**
     * The view is tagged with the URL before loading starts. A bitmap returned synchronously is
     * shown at once; otherwise the placeholder stays until the callback delivers one. A recycled
     * or null bitmap is never shown, nor one for a URL that the view no longer holds.
     */
    public void downloadImage(final ImageView imageView, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {

                @Override
                public void imageLoaded(Bitmap bitmap, String url) {
                    if (imageView != null && bitmap != null && !bitmap.isRecycled()
                            && url.equals(imageView.getTag())) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            };
            imageView.setTag(imageUrl);
            Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(getActivity(), imageUrl, imageCallback, -1, -1);
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.loading_300);
            }
        }
    }

    /**
     * Unlike the other overload, the caller's callback handles the asynchronous result, and the
     * view's visibility is left unchanged.
     */
    public void downloadImage(final ImageView imageView, String imageUrl, ImageAsyncDownloader.LoadBitmapCallback imageCallback) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(imageUrl);
            Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(getActivity(), imageUrl, imageCallback, -1, -1);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.loading_300);
            }
        }
    }

    protected void showError(String errorMessage) {
        showError(null, errorMessage);
    }

    protected void showError(String notice, String errorMessage) {
        showError(notice, errorMessage, null);
    }

    protected void showError(String notice, String errorMessage, View.OnClickListener onClickListener) {
        // When no listener is given, pressing the dialog button finishes the host activity.
        final View.OnClickListener onClickListener1 = (onClickListener == null) ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        } : onClickListener;
        // Any exception thrown while showing the dialog is caught here, so a dialog that cannot be
        // shown does not reach the caller.
        try {
            DialogUtils.showSingleButtonDialog(getActivity(), notice, errorMessage, onClickListener1);
        } catch (Exception e) {
        }
    }

    public void exitApplication() {
        getKKApplication().exitApplication();
    }
}
