/*
 * Process-wide application object that wires up services at start-up and sends responses from its
 * command queue back to the caller on the main thread. onCreate starts traffic statistics, the
 * command queue, the map manager, a location client whose results are stored and broadcast, the
 * device identifiers and then the push alias, which needs those identifiers. httpRequest hides the
 * caller's listener inside the request tag and enqueues the command with the application as the
 * listener. onSuccess and onError post the response to the handler, and processResponse unpacks
 * the tag and calls the original listener. The object also keeps the user profile, current city,
 * theme and address state.
 */
package com.solrano.kkou;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.synevel.smartphonegw.dto.UpdateContent;

import com.baidu.api.Baidu;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.common.statistics.TrafficStatsHelper;
import com.torvavia.mvc.common.IResponseListener;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.ActivityManager;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.City;
import com.torvavia.mvc.http.command.CommandQueueManager;
import com.torvavia.mvc.http.command.ICommand;
import com.solrano.kkou.config.Config;
import com.solrano.kkou.model.AddressLocal;
import com.solrano.kkou.model.UserInfo;
import com.solrano.kkou.screenmanager.ScreenManager;
import com.solrano.kkou.sns.SnsAccount;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KKouApplication extends Application implements IResponseListener {

    /**
     * These are filled by initDevice during onCreate and are null until then; DEVICE_ID also
     * serves as the push alias.
     */
    public static String DEVICE_ID;
    public static String CELL_PHONE;
    public static String VERSION_NAME;
    public static String NET_OPERATOR;

    protected static final String TAG = "KKAplication";

    /**
     * Set by the first onCreate and returned by getInstance; it is null before the application has
     * been created.
     */
    private static KKouApplication theInstance;

    private ScreenManager mScreenManager;

    private TrafficStatsHelper mTrafficStatsHelper;

    private ActivityManager mActvityManager;

    private Handler handler;

    public BMapManager mapManager = null;

    public LocationClient mLocationClient = null;

    public MyLocationListenner myLocationListener = new MyLocationListenner();

    private AddressManager addressManager;

    /**
     * This default id stays until setCurrentCity receives a non-null city, and it is kept in step
     * with currentCity.
     */
    private String currentCityId = "1";

    private City currentCity;

    /**
     * Holds the last preference value read by isNoPictureMode, which refreshes it only when the
     * device is not on WiFi.
     */
    private boolean sNoPictureMode = false;

    private String channel;

    @Override
    public void onCreate() {
        super.onCreate();

        if (theInstance == null) {
            theInstance = this;
        }

        mTrafficStatsHelper = new TrafficStatsHelper(theInstance);
        mTrafficStatsHelper.start();

        mActvityManager = ActivityManager.getActivityManager();

        // A Handler built without a Looper binds to the calling thread, which for
        // Application.onCreate is the main thread, so processResponse and every listener callback
        // run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                processResponse(msg);
            }
        };
        CommandQueueManager.getInstance().initialize();

        // 初始化BMapManager，传入的参数为Application上下文
        mapManager = new BMapManager(this);
        // 初始化BMapManager
        mapManager.init("YOUR_BAIDU_MAP_KEY", new BMapManagerInitListener());

        // 初始化LocationClient类
        mLocationClient = new LocationClient(this);
        // 注册监听函数
        mLocationClient.registerLocationListener(myLocationListener);
        // 配置定位SDK
        setLocationOption();
        // 加载配置信息
        Config.init(this);

        // initDevice must run before initJPush, which uses DEVICE_ID as its alias.
        initDevice();
        initJPush();
        addressManager = AddressManager.getInstance();
        readMetaData();
    }

    private void readMetaData() {
        // read config from META-DATA
        try {
            ApplicationInfo appi = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // A manifest with no meta-data block leaves channel null, as does a failed package
            // lookup.
            Bundle bundle = appi.metaData;
            if (bundle == null) {
                return;
            }
            channel = (String) bundle.get("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();

        option.setPriority(1); // 设置定位优先级
        option.setCoorType("bd09ll"); // 设置坐标系
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");
        option.setScanSpan(300 * 1000); // 设置发起定位请求的间隔时间为5分钟
        option.disableCache(false);// 启用缓存定位
        // The options are applied before start so that the first request already uses them.
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    public void relocate() {
        // Asks the running client for a position outside its five-minute schedule; the result
        // arrives in MyLocationListenner like any other.
        mLocationClient.requestLocation();
    }

    private void initDevice() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        DEVICE_ID = mTelephonyMgr.getDeviceId();// 序列ID
        if (TextUtils.isEmpty(DEVICE_ID)) {
            // Falls back to the subscriber id when the device id is null or empty.
            DEVICE_ID = mTelephonyMgr.getSubscriberId();
        }
        CELL_PHONE = mTelephonyMgr.getLine1Number();
        try {
            // VERSION_NAME stays null if the package lookup fails.
            VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NET_OPERATOR = mTelephonyMgr.getSimOperator();
    }

    /**
     * Receives Baidu location results, joins the address parts, stores the point in AddressManager
     * and broadcasts the joined text.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            StringBuffer sb = new StringBuffer();
            // Null parts become empty strings and are joined without separators; for example, city
            // "Shanghai", no district, street "Nanjing Rd" and number "1" give "ShanghaiNanjing
            // Rd1".
            sb.append(getString(location.getCity())).append(getString(location.getDistrict())).append(getString(location.getStreet())).append(getString(location.getStreetNumber()));
            // The point is stored before the broadcast, so receivers that read the address manager
            // see the new position.
            setCurrentPoint(location.getLatitude(), location.getLongitude(), sb.toString());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.location_updated");
            intent.putExtra("com.solrano.kkou.location_string", sb.toString());
            sendBroadcast(intent);
        }

        private String getString(String string) {
            return string == null ? "" : string;
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    class BMapManagerInitListener implements MKGeneralListener {

        @Override
        public void onGetNetworkState(int iError) {
            // Every network-state callback shows the network error toast, whatever its error code.
            Toast.makeText(KKouApplication.this.getApplicationContext(), R.string.network_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onGetPermissionState(int iError) {
            // 300: 授权Key错误
            if (iError == 300) {
                Toast.makeText(KKouApplication.this.getApplicationContext(), R.string.key_error, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onTerminate() {

        // The null check and reset stop this from destroying a manager that exitApplication has
        // already released.
        if (mapManager != null) {
            mapManager.destroy();
            mapManager = null;
        }
        super.onTerminate();
    }

    public void onActivityCreating(Activity activity) {
        // Adds the activity to the shared stack that exitApplication later empties; the call is
        // ignored if it comes before onCreate.
        if (mActvityManager != null)
            mActvityManager.pushActivity(activity);
    }

    public static KKouApplication getInstance() {
        return theInstance;
    }

    public TrafficStatsHelper getTrafficStatsHelper() {
        return mTrafficStatsHelper;
    }

    public BMapManager getBMapManager() {
        return mapManager;
    }

    /**
     * 获取基础分类数据
     * 
     * @return
     */
    public UpdateContent getBasicData() {
        return CategoryManager2.getInstance(this).getUpdateContent();
    }

    public AddressLocal getCurrentLocation() {
        return addressManager.getCurrentLocationAddress(this);
    }

    public AddressLocal getCurrentSelectedLocation() {
        return addressManager.getAddressSelected();
    }

    /**
     * 设置当前详细位置
     * 
     * @param address
     */
    public void setCurrentPoint(double latitude, double longitude, String address) {
        // Both overloads only delegate; AddressManager owns the stored point.
        addressManager.setCurrentPoint(latitude, longitude, address);
    }

    public void setCurrentPoint(String address) {
        addressManager.setCurrentPoint(address);
    }

    /**
     * 获取当前坐标，优先使用选中的地址
     * 
     * @return 坐标字符串，没有坐标时返回空串
     */
    public String getLatLon() {
        // The selected address takes priority over the physical location, and with neither present
        // the result is the empty string.
        String temp = "";
        AddressLocal curLoc = getCurrentLocation();
        AddressLocal selLoc = getCurrentSelectedLocation();
        if (selLoc != null) {
            temp = selLoc.getLatLon();
        } else if (curLoc != null) {
            temp = curLoc.getLatLon();
        }
        return temp;
    }

    /**
     * 判断当前地址是否为实际定位地址
     * 
     * @return
     */
    public boolean isCurrentPhysicalAddress() {
        AddressLocal curLoc = getCurrentLocation();
        AddressLocal selLoc = getCurrentSelectedLocation();
        // True only when both addresses exist and are equal; if either is missing, the address
        // counts as not physical.
        if (curLoc != null && selLoc != null) {
            return curLoc.equals(selLoc);
        }
        return false;
    }

    public void setScreenManager(ScreenManager screenManager) {
        this.mScreenManager = screenManager;
    }

    public ScreenManager getScreenManager() {
        return mScreenManager;
    }

    /**
     * 判断当前网络是否为WIFI
     * 
     * @return
     */
    public boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接对象
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only for an active WiFi connection; no active network counts as not WiFi.
        if (activeNetInfo != null
                && activeNetInfo.getType() == (ConnectivityManager.TYPE_WIFI)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断网络是否连接
     * 
     * @param mContext
     * @return
     */
    public static boolean isNetConnected(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接对象
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Needs an active network that reports itself connected; a network that is still
        // connecting gives false.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoPictureMode() {
        boolean result = false; // 如果为WIFI模式 直接显示图片
        // Off WiFi the user preference decides, and it defaults to false when it has never been
        // set.
        if (!isWifi()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            sNoPictureMode = sp.getBoolean("list without picture mode under 2G3G", false);
            result = sNoPictureMode;
        }
        return result;
    }

    enum AppTheme {
        RED, BLUE, DARK;
    }

    private AppTheme mCurrentTheme = AppTheme.RED;

    public AppTheme getCurrentTheme() {
        return mCurrentTheme;
    }

    public void setCurrentThme(AppTheme currentTheme) {
        this.mCurrentTheme = currentTheme;
    }

    public String getCurrentCityId() {
        return currentCityId;
    }

    public City getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(City currentCity) {
        // A null city is ignored, so the id and the city object always change together.
        if (currentCity != null) {
            this.currentCityId = currentCity.getCityId();
            this.currentCity = currentCity;
        }
    }

    public String getChannel() {
        return channel;
    }

    public String getCityNameById(String id) {
        // Reads the database that the home screen fills with the downloaded city list.
        return KKouDatabase.getInstance(this).getCityNameById(id);
    }

    private UserInfo mUserInfo;

    public UserInfo getUserInfo() {
        // Loaded once from preferences with empty-string defaults; later calls return the cached
        // object until setUserInfo or logoff replaces it.
        if (mUserInfo == null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            mUserInfo = new UserInfo();
            mUserInfo.setUserName(sp.getString("user_name", ""));
            mUserInfo.setPortraitURL(sp.getString("user_portrait_net_url", ""));
            mUserInfo.setId(sp.getString("user_id", ""));
            mUserInfo.setNickname(sp.getString("user_nick_name", ""));
        }
        return mUserInfo;

    }

    public void setUserInfo(UserInfo info) {
        mUserInfo = info;
        saveUserInfo();
    }

    public void saveUserInfo() {
        // Persists the cached profile, so mUserInfo must already have been set by getUserInfo or
        // setUserInfo.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_name", mUserInfo.getUserName());
        editor.putString("user_id", mUserInfo.getId());
        editor.putString("user_portrait_net_url", mUserInfo.getPortraitURL());
        editor.commit();
    }

    public void logoff() {
        // 清除第三方授权信息
        Baidu baidu = new Baidu("YOUR_BAIDU_API_KEY", this);
        if (baidu != null) {
            baidu.clearAccessToken();
        }
        SnsAccount.getInstance().deleteAuth(this, SHARE_MEDIA.SINA, null);
        SnsAccount.getInstance().deleteAuth(this, SHARE_MEDIA.TENCENT, null);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        // Only the id and portrait keys are removed, so later reads of those two fields yield
        // empty strings.
        editor.remove("user_id");
        editor.remove("user_portrait_net_url");
        editor.commit();

        // The cache is replaced with an empty profile rather than null, so getUserInfo returns it
        // instead of reloading from preferences.
        mUserInfo = new UserInfo();
        clearCookie();
    }

    /**
     * 清除cookies文件
     */
    public void clearCookie() {
        File file = new File(Environment.getDataDirectory() + "/data/com.solrano.kkou/files/mycookie");
        if (file.exists()) {
            FileOutputStream fos = null;
            try {
                // Opening without append truncates the file to zero length; nothing is done when
                // the file does not exist.
                fos = new FileOutputStream(file, false);
                fos.write("".getBytes());
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(Response response) {
        // Success and error take the same route; processResponse later chooses between them from
        // response.isError().
        handleResponse(response);
    }

    @Override
    public void onError(Response response) {
        handleResponse(response);
    }

    /**
     * 请求网络
     * 
     * @param command 执行命令对象
     * @param request 请求参数
     * @param listener 响应监听器
     */
    public void httpRequest(ICommand command, Request request, IResponseListener listener) {
        // 构造一个新的数组放response唯一标识id和真正的响应监听器
        if (request != null) {
            // For example, a request tagged 7 for listener L leaves with the tag {7, L}, and
            // processResponse restores 7 before it calls L.
            Object newTag[] = { request.getTag(), listener };
            request.setTag(newTag);
        }
        // The application itself is the queue's listener, so the caller is reached only through
        // the tag.
        CommandQueueManager.getInstance().enqueueCommand(command, request, this);
    }

    /**
     * 处理响应
     * 
     * @param msg
     */
    private void processResponse(Message msg) {
        Response tempResponse = (Response) msg.obj;
        if (tempResponse != null) {
            // Expects the two-element array built by httpRequest: index 0 is the caller's tag and
            // index 1 its listener.
            Object newTag[] = (Object[]) tempResponse.getTag();
            if (newTag != null) {
                Object tag = newTag[0];
                IResponseListener originalListener = (IResponseListener) newTag[1];
                // 将标识id放回去
                tempResponse.setTag(tag);
                if (originalListener != null) {
                    if (tempResponse.isError() == false) {
                        originalListener.onSuccess(tempResponse);
                    } else {
                        originalListener.onError(tempResponse);
                    }
                }
            }
        }
    }

    private void handleResponse(Response response) {
        // Posting moves the callback onto the handler's thread, whatever thread the queue reports
        // from; the what value is not inspected.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        String alias = DEVICE_ID;
        // No alias is registered when the device id is empty or has characters the pattern
        // rejects, but push itself is still initialised.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!isValidTagAndAlias(alias)) {
            return;
        }
        setStyleBasic();
        // Registers the alias with no tags; the callback only logs, and only when debug logging is
        // on.
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null,
                new TagAliasCallback() {

                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        if (Config.DEBUG_LOG) {
                            String logs;
                            switch (code) {
                                case 0:
                                    logs = "Set tag and alias success, alias = " + alias + "; tags = " + tags;
                                    Log.i(TAG, logs);
                                    break;

                                default:
                                    logs = "Failed with errorCode = " + code + " alias = " + alias + "; tags = " + tags;
                                    Log.e(TAG, logs);
                            }
                        }
                    }
                });
    }

    public static boolean isValidTagAndAlias(String s) {
        // Accepts CJK ideographs, digits, ASCII letters, underscore and hyphen; for example,
        // "abc_12-3" matches, while "abc.123" fails on the dot.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    private void setStyleBasic() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.drawable.icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
        // The builder is registered under id 1.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void setStyleCustom() {
    }

    public void exitApplication() {
        // A snapshot is inserted first, so the save that follows includes the current traffic
        // figures.
        getTrafficStatsHelper().insertTrafficSnapshot(); // 保存当前网络状况信息
        getTrafficStatsHelper().saveTrafficSnapshots();

        if (mapManager != null) {
            // The manager is stopped, destroyed and then nulled, so a later onTerminate skips it.
            mapManager.stop();
            mapManager.destroy();

            mapManager = null;
        }

        if (mActvityManager != null) {
            // Empties the activity stack that onActivityCreating filled.
            mActvityManager.popAllActivity();
        }

        // 按需清除图片缓存
        ImageAsyncDownloader.checkToClearImageCached(this);
        // Tells the analytics SDK that the process is ending; this runs last, after the other
        // cleanup.
        MobclickAgent.onKillProcess(this);
    }
}
