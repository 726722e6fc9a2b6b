/*
 * Shows the splash screen while categories are refreshed in the background, then opens
 * ScreenManager and closes itself. On first run onCreate may ask whether to add a home-screen
 * shortcut. It also starts the category update, and UpdateHandler turns that update's outcome, or
 * a 10-second timeout, into one call to lanuchMainPage. The time of the last update is kept in
 * default SharedPreferences under last_update_time and sent with the next update.
 */
package com.solrano.kkou;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.torvavia.mvc.app.comand.CategoryUpdateCommand;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.http.command.CommandQueueManager;
import com.solrano.kkou.model.CategoryUpdateParams;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.utils.DialogUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity {

    /**
     * Minimum time in milliseconds the splash stays up, counted from the start of the update.
     */
    private static final int SPLASH_DISPLAY_DELAY = 2000;

    /**
     * Collapses the update's outcome into one launch: message 0 means done, -1 means error with a
     * toast, and 1 is the 10-second timeout posted by updateCategory. Whichever arrives first sets
     * updateDone, and later ones are ignored.
     */
    static class UpdateHandler extends Handler {

        WeakReference<SplashActivity> wrActivity;

        UpdateHandler(SplashActivity activity) {
            wrActivity = new WeakReference<SplashActivity>(activity);
        }

        private long startUpdateTime = -1L;
        private boolean updateDone = false;

        public void setStartTime(long time) {
            startUpdateTime = time;
        }

        public long getStartTime() {
            return startUpdateTime;
        }

        public void sendCompleteMessage(long currentTime) {
            long period = currentTime - startUpdateTime;
            // The delay is 2000 minus the elapsed time, never below 0. Finishing 500 ms after the
            // start gives a 1500 ms wait; finishing after 3000 ms gives no wait.
            sendEmptyMessageDelayed(0, Math.max(period > SPLASH_DISPLAY_DELAY ? 0: SPLASH_DISPLAY_DELAY - period, 0));
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = wrActivity.get();
            // Skips the message if the activity was collected or is closing, or if an earlier
            // message already handled the outcome.
            if (activity != null && !updateDone && !activity.isFinishing()) {
                updateDone = true;
                switch (msg.what) {
                    case -1:
                        // Cancels the pending timeout so it does not stay queued.
                        this.removeMessages(1);
                        SplashActivity.toast(activity, activity.getString(R.string.no_records4_toast), Toast.LENGTH_LONG);
                        break;
                    case 0:
                        this.removeMessages(1);
                        break;
                }
                activity.lanuchMainPage();
                super.handleMessage(msg);
            }
        }
    }

    private UpdateHandler mHandler = new UpdateHandler(this);
    private SharedPreferences mSharedPreferences;
    private long lastUpdateTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The value is -1 when no update time has ever been stored, which is treated as the first
        // run.
        lastUpdateTime = mSharedPreferences.getLong("last_update_time", -1);

        // The prompt appears only on first run when no shortcut is found. Otherwise the count is
        // bumped here in place of the prompt's button, so the update alone completes the launch.
        if (lastUpdateTime == -1 && !isAddShortCut()) {
            showCreateShortcutDialog();
        }else{
            lanuchCount++;
        }
        updateCategory();
    }
    
    private int lanuchCount = 0;
    private boolean isLaunched = false;
    // The main page opens once both the shortcut prompt and the category update are done.
    private void lanuchMainPage(){
        lanuchCount++;
        // isLaunched keeps any later call from starting a second main page.
        if( lanuchCount >=2 && !isLaunched){
            isLaunched = true;
            Intent mainIntent = new Intent(SplashActivity.this, ScreenManager.class);
            startActivity(mainIntent);
            SplashActivity.this.finish();
        }
    }

    private void updateCategory() {
        // Sends the last stored update time and the current city. The 10-second message 1 posted
        // before enqueueing opens the main page even if no outcome message ever arrives.
        CategoryUpdateParams data = new CategoryUpdateParams(lastUpdateTime, getKKApplication().getCurrentCityId());
        Request request = new Request("CategoryUpdateRequest", data);
        mHandler.setStartTime(System.currentTimeMillis());
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10000);
        CommandQueueManager.getInstance().enqueueCommand(
                new CategoryUpdateCommand(99789),
                request, new IResponseListener() {

                    @Override
                    public void onSuccess(Response response) {
                        // Without data nothing is stored or posted here, so the timeout does the
                        // launch. With data, the parser is given mHandler and the time it returns
                        // is stored. When the parser returns -1, the current time is stored
                        // instead.
                        if (response.getData() != null) {
                            long updateTime = CategoryManager2.getInstance(getApplicationContext()).parser(
                                    mHandler, response.getData().toString());
                            SharedPreferences.Editor editor = mSharedPreferences.edit();
                            if (updateTime != -1) {
                                editor.putLong(
                                        "last_update_time",
                                        updateTime);
                            } else {
                                editor.putLong(
                                        "last_update_time",
                                        System.currentTimeMillis());
                            }
                            editor.commit();
                        }
                    }

                    @Override
                    public void onError(Response response) {
                        // An error posts -1, which shows the no-records toast and still opens the
                        // main page.
                        mHandler.sendEmptyMessage(-1);
                    }
                });
    }

    public void addShortCut() {
        // Asks the launcher, through its install-shortcut broadcast, for a shortcut named after
        // the app that opens this splash screen. The duplicate extra set to false asks it not to
        // add a second one.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        shortcut.putExtra("duplicate", false);// 设置是否重复

        Intent intent3 = new Intent(Intent.ACTION_MAIN);
        intent3.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent3.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent3.addCategory(Intent.CATEGORY_LAUNCHER);
        intent3.setClass(this, SplashActivity.class);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent3);

        /*
         * 发送广播，Android系统会处理广播，创建快捷方式
         */
        sendBroadcast(shortcut);
    }
    
    public boolean isAddShortCut() {
        boolean isInstallShortcut = false;
        final ContentResolver cr = getContentResolver();
        final String AUTHORITY = "com.android.launcher2.settings";
        // Queries the launcher's favorites provider for an entry titled with the app name. A null
        // cursor counts as no shortcut.
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        Cursor c = cr.query(CONTENT_URI, new String[] {
                "title", "iconResource"
        }, "title=?", new String[] {
                getString(R.string.app_name)
        }, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }

        return isInstallShortcut;
    }
    
    protected void showCreateShortcutDialog(){
        // Either button counts as the prompt being done; only OK also requests the shortcut.
        DialogUtils.showCommonDialog(this
                , null
                , getString(R.string.create_shortcut_tip)
                , getString(R.string.OK)
                , new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addShortCut();
                        lanuchMainPage();
                    }
                }
                , getString(R.string.cancel)
                , new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        lanuchMainPage();
                    }
                } , false, false);
    }
}
