/*
 * Shows the indoor map of one plaza floor, marks the user's position and an exit or destination on
 * it, draws a route between them, and turns a compass pointer from the orientation sensor.
 * onCreate takes the position from a stored BrandNaviRecord or, when none is found, from the
 * launching intent, then loads map tiles from raw resources on a background thread. That thread
 * posts MSG_MAPDATA_LOADED_COMPLETED or MSG_READ_QR_INVALID to MyHandler, which runs the view and
 * drawing steps on the main thread. Tiles are kept as encoded bytes and decoded whenever redrawMap
 * paints them side by side into mutablebitmap through mCanvas; routes and icons are painted onto
 * that same bitmap, so each new route begins with a repaint. Touch gestures pan and pinch-zoom the
 * ImageView through setMatrix, savedMatrix and initialMatrix. A QR scan result replaces the
 * position and either repaints the same floor or clears the caches and reloads, and onDestroy
 * stores the trip record before releasing the bitmap and tiles.
 */
package com.solrano.kkou.plazasales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.Point;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaIndoorRouteInfo;

import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.BrandNaviRecord;
import com.torvavia.mvc.database.models.ParkExitMenu;
import com.solrano.kkou.R;
import com.solrano.kkou.widget.CompassView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens for touches on the map ImageView, for pan and zoom, and for clicks on the title-bar
 * buttons and the scan button.
 */
public class BrandNaviActivity extends BaseActivity implements View.OnTouchListener,
        View.OnClickListener {
    /**
     * Posted by the loading thread once the tiles are cached and the drawing bitmap exists;
     * MyHandler then sets up the view and paints.
     */
    public static final int MSG_MAPDATA_LOADED_COMPLETED = 1;
    /**
     * Posted when floor data, the position or the tiles cannot be loaded, or when a scanned
     * position has no reachable point; MyHandler then shows a toast and reopens the scanner.
     */
    public static final int MSG_READ_QR_INVALID = 21;
    public static final int MSG_REPAINT_ROUTE = 31;
    /**
     * Encoded image bytes of each map tile, one row per raw resource, in left-to-right order. It
     * is null until cacheMapBitmapData fills it, and again after clearHeavyCache or onDestroy; a
     * row stays null when its resource id was 0.
     */
    private byte[][] mapImageDataTile;
    private String plazaName;
    /**
     * Pixel size of mutablebitmap, set in initialMapImage; initialMatrix fits this width to the
     * view.
     */
    private int bitmapWidth, bitmapHeight;
    /**
     * Keys the database record, the map data queries and the scan requests; a value of 0 or less
     * skips the database lookup and the clearing in onClick.
     */
    private long plazaId;
    private CompassView mPointer;
    private MyHandler mHandler;
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    // The factor for basic degree changes.
    private final float MAX_ROATE_DEGREE = 1.0f;
    // The target direction in degrees.
    private float mTargetDirection;
    // The interpolator used for our animations.
    private AccelerateInterpolator mInterpolator;
    // The current direction.
    private float mDirection;
    /**
     * While true, mCompassViewUpdater stops posting itself again, which ends the 20 ms redraw
     * loop.
     */
    private boolean mStopDrawing;
    /**
     * Holds the activity through a weak reference, so a message handled after the activity is gone
     * skips every step that needs it.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BrandNaviActivity> wrActivity;

        MyHandler(BrandNaviActivity activity) {
            wrActivity = new WeakReference<BrandNaviActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BrandNaviActivity activity = wrActivity.get();
            switch (msg.what) {
                case MSG_MAPDATA_LOADED_COMPLETED:
                    if (activity != null) {
                        // The order matters: the view gets the bitmap and the fit matrix first,
                        // the tiles are painted, the exit buttons are built for myFloor, and
                        // myPoint gets its point number before checkToDrawRoute searches a path
                        // from it.
                        activity.initialImageParams();
                        activity.redrawMap();
                        activity.fillExitMenu();
                        activity.restoreCarMyPointAfterDataLoadingCompeleted();
                        activity.checkToDrawRoute();
                    }
                    break;
                case MSG_READ_QR_INVALID:
                    if (activity != null) {
                        Toast.makeText(activity, R.string.park_qr_invalid, Toast.LENGTH_SHORT).show();
                        // 重新扫描二维码
                        Intent intent = new Intent(activity, ParkScanActivity.class);
                        intent.putExtra("plaza_id", activity.plazaId);
                        intent.putExtra("title", activity.getString(R.string.park_san_park_title));
                        activity.startActivityForResult(intent, REQUEST_CODE_SCAN_PERSON);
                    }
                    break;
                default:
                    break;
            }
            // The progress indicator that initMapData shows is hidden after every message,
            // including unknown ones.
            if (activity != null) {
                activity.hideProgress();
            }

            super.handleMessage(msg);
        }
    }

    private ImageView imageView;
    private int imageViewWidth = 0, imageViewHeight = 0;
    /**
     * Working matrix that onTouch, setZoom and setMidPoint change and apply to the image view.
     */
    private Matrix setMatrix = new Matrix();
    /**
     * Matrix at the start of the current gesture or after a programmatic move; each drag or pinch
     * step is rebuilt from it.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Fit-to-width matrix from initialMatrix(); a zoom of 1 in scaleTotalTimes means exactly this
     * matrix.
     */
    private Matrix initialMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second pointer went down; each pinch ratio is measured against it.
     */
    private float oldDistance = 1F;
    /**
     * DEFAULT_SCALE is applied once the map has loaded; MAX_SCALE caps scaleTotalTimes during a
     * pinch.
     */
    public static final float DEFAULT_SCALE = 3F, MAX_SCALE = 5F;
    /**
     * Bitmap size after the fit-to-width scale, in view pixels at zoom 1; multiplied by
     * scaleTotalTimes it gives the current on-screen image size.
     */
    private int bitmapRealWidth = 0, bitmapRealHeight = 0;
    private Canvas mCanvas;
    private Bitmap mutablebitmap;
    /**
     * True when mCanvas holds only the tiles as last painted, so redrawMap skips its work; drawing
     * a route or an icon sets it false, so the next redrawMap erases them.
     */
    private boolean isCleanOnCanvas = true;
    /**
     * scaleTotalTimes is the zoom relative to initialMatrix, scaleNowTimes the factor of the
     * current pinch, and scaleLastTimes the factor last folded into the total, which keeps one
     * pinch from being multiplied in twice.
     */
    private float scaleTotalTimes = 1.0F, scaleLastTimes = 0.0F, scaleNowTimes;
    /**
     * Display size, used as the view size while the ImageView has not been laid out yet.
     */
    private int screenWidth, screenHeight;

    /**
     * exitMenuChoosed holds the label of the selected exit button; empty or "reset" means no route
     * is drawn.
     */
    private String myFloor, currentFloor, destFloor, exitMenuChoosed;
    private List<String> exitMenuString;
    private Point myPoint, destPoint;
    private Paint mPaint;
    private ParkMapDataManager parkMapDataManager;
    private KKouDatabase kkouDatabase;
    private BrandNaviRecord brandNaviRecord;
    private static final int REQUEST_CODE_SCAN_PERSON = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brand_navi);
        // The handler must exist before initMapData starts the thread that posts to it.
        mHandler = new MyHandler(this);
        initUI();
        initCompassServices();
        parkMapDataManager = ParkMapDataManager.getInstance();
        plazaName = getIntent().getStringExtra("com.solrano.kkou.map_plaza");
        // Reads plazaId from its own extra and, when the database has a record, fills myFloor,
        // myPoint and exitMenuChoosed from it.
        restoreTripRecord();
        // 数据库中无记录时，使用传入的位置
        Intent intent = getIntent();
        // Only when no record was found are the plaza, floor and coordinates taken from the plain
        // extras; a missing long or float extra reads as 0.
        if (brandNaviRecord == null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            plazaId = bundle.getLong("plaza_id");
            myFloor = bundle.getString("floor");
            myPoint = new Point();
            myPoint.setX(bundle.getFloat("x"));
            myPoint.setY(bundle.getFloat("y"));
        }
        initMapData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an orientation sensor the compass layout is hidden and the update loop is never
        // started.
        if (mOrientationSensor != null) {
            mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor,
                    SensorManager.SENSOR_DELAY_GAME);
            mStopDrawing = false;
            // Starts the compass loop, which keeps posting itself every 20 ms while mStopDrawing
            // is false.
            mHandler.postDelayed(mCompassViewUpdater, 20);
            findViewById(R.id.compass_layout).setVisibility(View.VISIBLE);
        } else {
            mStopDrawing = true;
            findViewById(R.id.compass_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The updater checks this flag on its next run and stops posting itself, so the loop ends
        // shortly after the pause.
        mStopDrawing = true;
        if (mOrientationSensor != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }
    }

    private void initCompassResources() {
        mDirection = 0.0f;
        mTargetDirection = 0.0f;
        mInterpolator = new AccelerateInterpolator();
        // The compass stays stopped until onResume finds an orientation sensor.
        mStopDrawing = true;
        mPointer = (CompassView) findViewById(R.id.compass_pointer);
        mPointer.setImageResource(R.drawable.compass_icon);
    }

    private void initCompassServices() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no such sensor; onResume and onPause
        // check for that.
        mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * 将角度限定于0到360的范围内，负数角度先加720再取模。
     * 
     * @param degrees
     * @return
     */
    private float normalizeDegree(float degrees) {
        // Example: -30 gives 690 % 360 = 330, and 400 gives 1120 % 360 = 40. Java's % keeps the
        // sign of the left operand, so inputs below -720 would still come out negative.
        return (degrees + 720) % 360;
    }

    private void initUI() {
        setupTitleBar();
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setLongClickable(true);
        imageView.setOnTouchListener(this);
        // The display size read here is the fallback that getImageViewSize uses before the view
        // has a size.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        findViewById(R.id.btn_scan_park).setOnClickListener(this);
        findViewById(R.id.btn_scan_person).setOnClickListener(this);
        initCompassResources();
    }

    private void setupTitleBar() {
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.park_map);
        ((TextView) findViewById(R.id.title_right)).setText(R.string.park_end);
    }

    private void restoreTripRecord() {
        // The value is -1 when the extra is missing, and then no lookup happens; onCreate later
        // reads plaza_id only if no record was found.
        plazaId = getIntent().getLongExtra("com.solrano.kkou.plaza_branch_id", -1);
        if (plazaId > 0) {
            kkouDatabase = KKouDatabase.getInstance(this);
            brandNaviRecord = kkouDatabase.queryBrandNaviRecord(plazaId);
            if (brandNaviRecord != null) {
                myFloor = brandNaviRecord.getMyFloor();
                int myX = brandNaviRecord.getMyPointX();
                int myY = brandNaviRecord.getMyPointY();
                myPoint = new Point();
                myPoint.setX(myX);
                myPoint.setY(myY);
                exitMenuChoosed = brandNaviRecord.getExitMenuChoosed();
                parkMapDataManager.buildAttainablePointFromFloor(plazaId, myFloor);
            }
        }
    }

    private void saveTripRecord() {
        // Stores nothing unless a record object exists and myPoint has a point number, which is
        // assigned after loading or by a scan result, so a position never matched to the map is
        // not saved.
        if (brandNaviRecord != null && myPoint != null && !TextUtils.isEmpty(myPoint.getNum())) {
            brandNaviRecord.setPlazaId(plazaId);
            brandNaviRecord.setMyFloor(currentFloor);
            brandNaviRecord.setMyFloor(myFloor);
            brandNaviRecord.setMyPointX((int) myPoint.getX());
            brandNaviRecord.setMyPointY((int) myPoint.getY());
            brandNaviRecord.setExitMenuChoosed(exitMenuChoosed);
            // Stamps the save time on the record.
            brandNaviRecord.setTime(System.currentTimeMillis());
            if (kkouDatabase == null) {
                kkouDatabase = KKouDatabase.getInstance(this);
            }
            kkouDatabase.insertBrandNaviRecord(brandNaviRecord);
        }
    }

    private void restoreCarMyPointAfterDataLoadingCompeleted() {
        // Keeps the stored coordinates and copies only the number of the point the manager returns
        // for them; the loader posts this step only after hasPoint(myPoint) has passed.
        float myX = myPoint.getX();
        float myY = myPoint.getY();
        myPoint.setNum(parkMapDataManager.getAttainedPoint(myX, myY).getNum());
    }

    private void fillExitMenu() {
        // Rebuilds the row of exit buttons for myFloor, with a find-car entry appended after the
        // exits read from the manager.
        exitMenuString = parkMapDataManager.readExitMenu(this, plazaId, myFloor);
        LinearLayout container = (LinearLayout) findViewById(R.id.exit_menu);
        // Clearing first keeps repeated loads, such as after a floor change, from adding the
        // buttons twice.
        container.removeAllViews();
        // A null list is replaced by an empty one so that the find-car label can still be added.
        if (exitMenuString == null) {
            exitMenuString = new ArrayList<String>();
        }
        final String findCarTag = getString(R.string.park_san_findcar);
        exitMenuString.add(findCarTag);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button's tag carries its label, which is the name passed on to routing.
                String tag = (String) v.getTag();
                // The find-car entry opens the scanner to refresh the position instead of routing
                // to an exit.
                if (!TextUtils.isEmpty(tag) && tag.equals(findCarTag)) {
                    gotoScanQR(REQUEST_CODE_SCAN_PERSON);
                } else {
                    // The route is drawn first and the button row is updated after it.
                    gotoExitAndDrawRoute(tag);
                    updateExitMenuByClick(tag);
                }
            }

        };
        for (String item : exitMenuString) {
            TextView tvItem = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.park_exit_menu_item, null);
            tvItem.setTextColor(getResources().getColor(R.color.c1));
            tvItem.setText(item);
            // Later code compares this tag with the find-car label and with the chosen exit name.
            tvItem.setTag(item);
            if (findCarTag.equals(item)) {
                tvItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.findcar, 0);
            }
            // The exit chosen earlier is shown disabled, so it cannot be tapped again.
            tvItem.setEnabled(!item.equals(exitMenuChoosed));
            tvItem.setClickable(true);
            tvItem.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            container.addView(tvItem, params);
        }
    }

    /**
     * 点击出口按钮后，置灰选中的按钮
     */
    private void updateExitMenuByClick(String dest) {
        final LinearLayout container = (LinearLayout) findViewById(R.id.exit_menu);
        // Empty names and an empty button row are ignored, leaving the selection unchanged.
        if (!TextUtils.isEmpty(dest) && container.getChildCount() >= 1) {
            exitMenuChoosed = dest;
            for (int i = 0; i < container.getChildCount(); i++) {
                TextView tvItem = (TextView) container.getChildAt(i);
                // "reset" matches no button's disabled case, so every button is enabled again in
                // the c1 colour while exitMenuChoosed becomes "reset", which checkToDrawRoute
                // treats as no route.
                if (dest.equals(tvItem.getTag()) && !"reset".equals(dest)) {
                    tvItem.setEnabled(false);
                    tvItem.setTextColor(getResources().getColor(R.color.c0));
                } else {
                    tvItem.setEnabled(true);
                    tvItem.setTextColor(getResources().getColor(R.color.c1));
                }
            }

            // The first selection creates a record from the current plaza, floor and position so
            // that saveTripRecord in onDestroy has something to store; myPoint must be set at this
            // point.
            if (brandNaviRecord == null) {
                brandNaviRecord = new BrandNaviRecord();
                brandNaviRecord.setPlazaId(plazaId);
                brandNaviRecord.setMyFloor(myFloor);
                brandNaviRecord.setMyPointX((int) myPoint.getX());
                brandNaviRecord.setMyPointY((int) myPoint.getY());
            }
            brandNaviRecord.setExitMenuChoosed(dest);
        }
    }

    private void gotoExitAndDrawRoute(String name) {
        // Reads the exits with this name on the user's floor.
        List<ParkExitMenu> list = parkMapDataManager.readExitByName(this, plazaId, myFloor, name);
        // 没有路线
        if (list == null || list.size() < 1) {
            // With no exit found, the selection is reset and only the position markers are drawn.
            updateExitMenuByClick("reset");
            drawLocationPin(null);
        } else {
            gotoShortPointAndDrawRoute(list);
        }
    }

    private void gotoNearbyExitToCar() {
        // Reads the exits from the user's floor toward destFloor and routes to the best one found.
        List<ParkExitMenu> list = parkMapDataManager.readExitByTargetFloor(this, plazaId, myFloor,
                destFloor);
        gotoShortPointAndDrawRoute(list);
    }

    private void gotoShortPointAndDrawRoute(List<ParkExitMenu> list) {
        // With several candidate exits, a shortest path is searched from the start to all
        // reachable ones; with exactly one, a direct route is drawn; with none, nothing is drawn.
        if (list != null && list.size() > 1) {
            List<Point> points = new ArrayList<Point>();
            // The start point goes in first, so index 0 of targetPoints is the start and the rest
            // are exits.
            Point startPoint = parkMapDataManager.getAttainedPoint(myPoint.getX(), myPoint.getY());
            points.add(startPoint);
            // 把公开出入口加入可达点
            for (ParkExitMenu item : list) {
                Point validPoint = parkMapDataManager.getAttainedPoint(item.getPointX(),
                        item.getPointY());
                // Exits without a reachable point are dropped, so later indexes refer only to the
                // points kept.
                if (validPoint != null) {
                    points.add(validPoint);
                }
            }
            // At least the start and one exit are needed for a path search.
            if (points.size() >= 2) {
                Point[] targetPoints = new Point[points.size()];
                points.toArray(targetPoints);
                Map<Integer, List<Point>> routes = parkMapDataManager
                        .startFindShortestPath(targetPoints);
                List<Point> route = null;
                int index = 0;
                // 此处只取出第一条路线
                for (Integer mapkey : routes.keySet()) {
                    // The key is used as an index into targetPoints for the exit pin. Example:
                    // start, A and B give {start, A, B}, and a first key of 2 pins B; with an
                    // empty map the index stays 0 and the route stays null, which drawRoute
                    // ignores.
                    index = mapkey;
                    route = routes.get(mapkey);
                    break;
                }
                drawRoute(route);
                drawLocationPin(targetPoints[index]);
            }
        } else if (list != null && list.size() == 1) {
            // Single-exit case: drawRoute(Point, Point) also draws the markers and recentres the
            // map.
            float x = list.get(0).getPointX();
            float y = list.get(0).getPointY();
            Point endPoint = parkMapDataManager.getAttainedPoint(x, y);
            if (myPoint != null && endPoint != null) {
                drawRoute(myPoint, endPoint);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Creating an empty record here lets saveTripRecord in onDestroy store the position even
        // when no exit was chosen; it still needs a point number to save.
        if (brandNaviRecord == null) {
            brandNaviRecord = new BrandNaviRecord();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan_person:
                // 用户可点击此button，来启动相机扫描二位码来刷新人当前位置,
                gotoScanQR(REQUEST_CODE_SCAN_PERSON);
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right:
                // 结束行程,则清空
                brandNaviRecord = null;
                // kkouDatabase is set only once restoreTripRecord has run with a positive plaza id
                // or a save has happened; otherwise nothing is cleared.
                if (plazaId > 0 && kkouDatabase != null) {
                    kkouDatabase.clearParkTripRecord(plazaId);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Turns a ';'-separated list of paths into raw resource ids in the same order, using the text
     * after the last '/' as the name. Example: "x/y/m1;x/y/m2" gives the ids of raw m1 and m2. An
     * entry with no '/' or only a leading '/' keeps id 0, and an empty path yields null.
     */
    private int[] matchFloorImageData(String mapImagePath) {
        int[] resIds;
        if (TextUtils.isEmpty(mapImagePath)) {
            resIds = null;
        } else {
            String[] resourcesName = mapImagePath.split(";");
            resIds = new int[resourcesName.length];
            for (int i = 0; i < resourcesName.length; i++) {
                int index = resourcesName[i].lastIndexOf('/');
                if (index > 0) {
                    String fileName = resourcesName[i].substring(index + 1);
                    resIds[i] = getStringResourceByName(fileName);
                }
            }
        }
        return resIds;
    }

    private int getStringResourceByName(String rawFileName) {
        if (TextUtils.isEmpty(rawFileName)) {
            return 0;
        } else {
            String packageName = getPackageName();
            // getIdentifier returns 0 when no raw resource has that name; cacheMapBitmapData skips
            // ids of 0.
            return getResources().getIdentifier(rawFileName, "raw", packageName);
        }
    }

    private void initMapData() {
        // The progress indicator shown here is hidden by MyHandler after either result message.
        showProgress();
        // Tile reading and decoding run on this thread; view changes wait for the handler message.
        new Thread(new initMapDataRunnable()).start();
    }

    private class initMapDataRunnable implements Runnable {
        @Override
        public void run() {
            // Locks the activity, the same monitor onDestroy holds while releasing the bitmap and
            // tiles, so loading and release do not overlap.
            synchronized (BrandNaviActivity.this) {
            PlazaIndoorRouteInfo floorInfo = ParkMapDataManager.getInstance()
                    .getFloorMapDataByPlazaFloor(plazaId, myFloor);
            boolean isDataReady;
            // Loading needs floor data for myFloor and a position the manager knows.
            if (floorInfo != null && parkMapDataManager.hasPoint(myPoint)) {
                int[] tilesResId = matchFloorImageData(floorInfo.getMapImgPath());
                // Returns false when tiles are already cached or there are no ids, so a second
                // load without clearHeavyCache ends in the invalid message.
                isDataReady = cacheMapBitmapData(tilesResId);
                if (isDataReady) {
                    // 画图之前,利用屏幕像素数，初始缩放值，初始位置
                    initialMapImage();
                    mHandler.sendEmptyMessage(MSG_MAPDATA_LOADED_COMPLETED);
                    // Returning skips the invalid message below.
                    return;
                }
            }
            // Reached when floor data is missing, the position is unknown or the tiles were not
            // cached.
            mHandler.sendEmptyMessage(MSG_READ_QR_INVALID);
            }
        }
    }

    private boolean cacheMapBitmapData(int[] tilesResId) {
        boolean loaded = false;
        // Fills the cache only when nothing is cached yet and at least one id was given.
        if (mapImageDataTile == null && tilesResId != null && tilesResId.length > 0) {
            mapImageDataTile = new byte[tilesResId.length][];
            for (int block = 0; block < tilesResId.length; block++) {
                // Ids of 0, meaning the resource was not found, leave their row null.
                if (tilesResId[block] > 0) {
                    InputStream is = getResources().openRawResource(tilesResId[block]);
                    try {
                        mapImageDataTile[block] = new byte[is.available()];
                        is.read(mapImageDataTile[block]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reports success even if some rows stayed null or failed to read; measureBitmapDimen
            // and redrawMap skip null rows.
            loaded = true;
        }
        return loaded;
    }

    private void gotoScanQR(int requestCode) {
        Intent intent = new Intent(BrandNaviActivity.this, ParkScanActivity.class);
        intent.putExtra("plaza_id", plazaId);
        switch (requestCode) {
            // Only the position-scan request gets a title for the scanner screen.
            case REQUEST_CODE_SCAN_PERSON:
                intent.putExtra("title", getString(R.string.park_san_updatelocation_title));
                break;
            default:
                break;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success a scan from the same plaza moves the user; on any other result the activity
        // closes unless it already holds a position the manager recognises.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_PERSON:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        long currentPlaza = bundle.getLong("plaza_id");
                        // A scan from another plaza only shows a toast and leaves the position
                        // unchanged.
                        if (currentPlaza == plazaId) {
                            if (myPoint == null) {
                                myPoint = new Point();
                            }
                            Point point = parkMapDataManager.getAttainedPoint(
                                    bundle.getFloat("x"), bundle.getFloat("y"));
                            // A coordinate with no reachable point goes the same way as a failed
                            // load: a toast and the scanner again.
                            if (point == null) {
                                mHandler.sendEmptyMessage(MSG_READ_QR_INVALID);
                            } else {
                                // The scanned coordinates are kept as they are; only the point
                                // number comes from the matched point.
                                myPoint.setX(bundle.getFloat("x"));
                                myPoint.setY(bundle.getFloat("y"));
                                myPoint.setNum(point.getNum());
                                // Same floor with the map already built: repaint and route only.
                                // Otherwise the new floor is stored, the caches are released and
                                // the tiles reload, since cacheMapBitmapData will not fill a cache
                                // that is already full.
                                if (bundle.getString("floor").equals(myFloor) && mapImageDataTile != null && mCanvas != null) {
                                    redrawMap();
                                    checkToDrawRoute();
                                } else {
                                    myFloor = bundle.getString("floor");
                                    clearHeavyCache();
                                    initMapData();
                                }
                            }
                        } else {
                            Toast.makeText(this, R.string.park_car_not_in_building,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }

        } else {
            if (parkMapDataManager == null || myPoint == null
                    || !parkMapDataManager.hasPoint(myPoint.getX(), myPoint.getY())) {
                finish();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking drops the pointer index, so events of the second finger match the POINTER_DOWN
        // and POINTER_UP cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The current view matrix becomes the base of a drag, and start records the touch
                // point the drag distance is measured from.
                setMatrix.set(view.getImageMatrix());
                savedMatrix.set(setMatrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 多点触摸
                oldDistance = spacing(event);
                // Spacings of 10 px or less do not enter zoom mode, so the later ratio newDist /
                // oldDistance never divides by a tiny distance.
                if (oldDistance > 10f) {
                    savedMatrix.set(setMatrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Folds the pinch factor into the total once. Example: total 2 and pinch 1.5 give
                // 3, and scaleLastTimes becomes 1.5 so another release with the same factor does
                // not multiply again.
                if (scaleNowTimes != 0 && Math.abs(scaleLastTimes - scaleNowTimes) > 0.0001) {
                    scaleTotalTimes = scaleTotalTimes * scaleNowTimes;
                    scaleLastTimes = scaleNowTimes;
                }

                float[] matrix = new float[9];
                setMatrix.getValues(matrix);
                float transX = matrix[Matrix.MTRANS_X];
                float transY = matrix[Matrix.MTRANS_Y];
                float deltaTransX = 0, deltaTransY = 0;
                // After release the image is moved back so its edges leave no gap. Example: view
                // 1080, image 3240 and transX -2500 is below 1080 - 3240 = -2160, so the shift is
                // 340 and the right edge lines up with the view.
                float nowImageWidth = bitmapRealWidth * scaleTotalTimes;
                if (transX > 0 && nowImageWidth > imageViewWidth) {
                    deltaTransX = -transX;
                } else if (transX < (imageViewWidth - nowImageWidth)) {
                    deltaTransX = imageViewWidth - nowImageWidth - transX;
                }

                float nowImageHeight = bitmapRealHeight * scaleTotalTimes;
                // A shorter image is only kept from sitting lower than its centred position.
                if (nowImageHeight < imageViewHeight) {
                    // 图片的高小于view的高时
                    float topSpace = (imageViewHeight - nowImageHeight) / 2;
                    if ((transY + deltaTransY) > topSpace) {
                        deltaTransY = topSpace - transY;
                    }
                } else {
                    if (transY + deltaTransY > 0) {
                        deltaTransY = -transY;
                    } else if (transY + deltaTransY < (imageViewHeight - nowImageHeight)) {
                        deltaTransY = (imageViewHeight - nowImageHeight) - transY;
                    }
                }
                setMatrix.postTranslate(deltaTransX, deltaTransY);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (scaleNowTimes != 0 && Math.abs(scaleLastTimes - scaleNowTimes) > 0.0001) {
                    scaleTotalTimes = scaleTotalTimes * scaleNowTimes;
                    scaleLastTimes = scaleNowTimes;
                }
                // Mode 0 is NONE, so the finger left on the screen does not pan until the next
                // ACTION_DOWN.
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    checkBoundsToMove(event);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Spacings of 30 px or less are ignored while zooming.
                    if (newDist > 30f) {
                        // Each move rebuilds from the gesture's starting matrix, so scaleTemp is
                        // the whole pinch ratio since the second finger went down, not a step.
                        setMatrix.set(savedMatrix);
                        float scaleTemp = newDist / oldDistance;
                        scaleNowTimes = scaleTemp;
                        Log.i("scaleNowTimes", ":" + scaleNowTimes);
                        Log.i("scaleTotalTimes", ":" + scaleTotalTimes);
                        // Zooming out past the fit-to-width size returns to initialMatrix with a
                        // total of 1.
                        if (scaleTotalTimes * scaleNowTimes < 1.f) {
                            scaleTotalTimes = 1;
                            scaleNowTimes = 1;
                            setMatrix.set(initialMatrix);
                        } else if (scaleTotalTimes * scaleNowTimes > MAX_SCALE) {
                            scaleTemp = MAX_SCALE / scaleTotalTimes;
                            scaleNowTimes = scaleTemp;
                            setMatrix.postScale(scaleTemp, scaleTemp, mid.x, mid.y);
                        } else {
                            setMatrix.postScale(scaleTemp, scaleTemp, mid.x, mid.y);
                        }
                    }
                }
                break;
        }
        // The matrix is applied for every event, and returning true keeps the rest of the gesture
        // coming to this listener.
        view.setImageMatrix(setMatrix);
        return true;
    }

    private void checkBoundsToMove(MotionEvent event) {
        // Restarting from savedMatrix makes the delta the whole drag since ACTION_DOWN, not the
        // step since the last move.
        setMatrix.set(savedMatrix);
        float[] matrix = new float[9];
        setMatrix.getValues(matrix);
        float transX = matrix[Matrix.MTRANS_X];
        float transY = matrix[Matrix.MTRANS_Y];
        float deltaTransX = event.getX() - start.x;
        float deltaTransY = event.getY() - start.y;
        // 是否超出左边界
        if (transX + deltaTransX > 0) {
            deltaTransX = -transX;
        }
        float nowImageWidth = bitmapRealWidth * scaleTotalTimes;
        // 是否超出右边界
        if (transX + deltaTransX < (imageViewWidth - nowImageWidth)) {
            deltaTransX = (imageViewWidth - nowImageWidth) - transX;
        }

        float nowImageHeight = bitmapRealHeight * scaleTotalTimes;
        // The sign of the drag picks which vertical edge is checked; an image shorter than the
        // view is held at its centred top offset.
        if (deltaTransY > 0) {
            // 是否超出上边界
            if (nowImageHeight < imageViewHeight) {
                float topSpace = (imageViewHeight - nowImageHeight) / 2;
                if ((transY + deltaTransY) > topSpace) {
                    deltaTransY = topSpace - transY;
                }
            } else {
                if (transY + deltaTransY > 0) {
                    deltaTransY = -transY;
                }
            }
        } else {
            // 是否超出下边界
            if (nowImageHeight < imageViewHeight) {
                float topSpace = (imageViewHeight - nowImageHeight) / 2;
                if ((transY + deltaTransY) < topSpace) {
                    deltaTransY = topSpace - transY;
                }
            } else {
                if (transY + deltaTransY < (imageViewHeight - nowImageHeight)) {
                    deltaTransY = (imageViewHeight - nowImageHeight) - transY;
                }
            }
        }
        setMatrix.postTranslate(deltaTransX, deltaTransY);
    }

    private void initialMapImage() {
        if (mapImageDataTile != null) {
            // Total width is the sum of the tile widths and height is that of the last tile, since
            // tiles sit side by side. Example: three 1024×768 tiles give 3072×768.
            int[] dimen = measureBitmapDimen();
            System.gc();
            int width = dimen[0];
            int height = dimen[1];
            // 位图不存在或已回收时重新创建
            if (mutablebitmap == null || mutablebitmap.isRecycled()) {
                mutablebitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                System.gc();
            }
            // 初始化画布
            isCleanOnCanvas = false;
            mCanvas = new Canvas(mutablebitmap);
            bitmapWidth = mutablebitmap.getWidth();
            bitmapHeight = mutablebitmap.getHeight();
        }
    }

    private void initialImageParams() {
        // 显示地图
        imageView.setImageBitmap(mutablebitmap);
        // 按view宽度缩放图片并竖直居中
        adjustBitmap();
        // After fitting, zooms to DEFAULT_SCALE about the view centre.
        setZoom(DEFAULT_SCALE);
    }

    /**
     * 设置初始的matrix
     */
    private void initialMatrix() {
        // Both branches below scale by view width / bitmap width. Example: view 1080×1700 and
        // bitmap 3072×768 give 0.3516, a height of about 270, and a downward shift of (1700 - 270)
        // / 2 = 715.
        Matrix tempMatrix = imageView.getImageMatrix();
        tempMatrix.reset();
        int imageWidth = bitmapWidth, imageHeight = bitmapHeight;
        float moveWidth = 0F, moveHeight;
        float temp;
        if (imageViewWidth > imageWidth) {
            // 图片宽不足屏宽
            temp = (float) imageViewWidth / (float) imageWidth;
            tempMatrix.postScale(temp, temp);
        } else {
            temp = (float) imageViewWidth / (float) imageWidth;
            tempMatrix.postScale(temp, temp);
        }
        // 在图片高不足屏高时，使其竖直居中
        float height = imageHeight * temp;
        moveHeight = (imageViewHeight - height) / 2;
        tempMatrix.postTranslate(moveWidth, moveHeight);
        imageView.setImageMatrix(tempMatrix);
        initialMatrix.set(tempMatrix);
        // Stores the fitted size, here 1080×270, which the pan and zoom limits multiply by
        // scaleTotalTimes.
        computerImageRealSize(temp);
    }

    /**
     * 设置初始的缩放
     */
    private void adjustBitmap() {
        // The view size has to be read before the fit matrix is built from it.
        getImageViewSize();
        initialMatrix();
        // The fitted matrix stands for zoom 1.
        scaleTotalTimes = 1;
    }

    private void drawLocationPin(Point endPoint) {
        // 画目的地
        if (currentFloor.equals(destFloor) && parkMapDataManager.hasPoint(destPoint)) {
            // 我的位置与目的地重合
            if (parkMapDataManager.hasPoint(myPoint)
                    && ParkMapDataManager.isPointEqual(myPoint, destPoint)) {
                // When the car and the person share a point, the car is shifted a quarter icon to
                // the left and the person a quarter to the right, so both stay visible.
                drawIcon(destPoint, R.drawable.park_car, -1, 0);
            } else {
                drawIcon(destPoint, R.drawable.park_car);
            }
        }
        // 画人的当前位置
        if (currentFloor.equals(myFloor) && parkMapDataManager.hasPoint(myPoint)) {
            if (ParkMapDataManager.isPointEqual(myPoint, destPoint)) {
                drawIcon(myPoint, R.drawable.park_person, 1, 0);
            } else {
                drawIcon(myPoint, R.drawable.park_person);
            }
        }
        // 画出入口
        if (endPoint != null) {
            // With find-car chosen and the car on another floor, a toast tells which case applies:
            // at the exit point or on the way to it.
            if (getString(R.string.park_san_findcar).equals(exitMenuChoosed)
                    && !destFloor.equals(myFloor)) {
                if (ParkMapDataManager.isPointEqual(endPoint, myPoint)) {
                    Toast.makeText(
                            this,
                            getString(R.string.park_car_diff_floor_at_exit_point,
                                    "getCarFloorAndDistrict()"),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,
                            getString(R.string.park_car_diff_floor, "getCarFloorAndDistrict()"),
                            Toast.LENGTH_LONG).show();
                }
            }
            // 出入口可能同时是目的地位置或我当前位置，此时不显示出入口
            if (!ParkMapDataManager.isPointEqual(endPoint, destPoint)
                    && !ParkMapDataManager.isPointEqual(endPoint, myPoint)) {
                drawIcon(endPoint, R.drawable.park_exit, 0, 1);
            }
            // 在画路线的情况下， 移动我和出入口到屏幕中间显示
            setCenterOfMiddle(myPoint, endPoint);
        } else {// 没有路线时，移动我当前和目的地位置到屏幕中间显示
            setCenterOfMiddle(myPoint, destPoint);
        }
        // The bitmap was changed in place, so the view is asked to redraw.
        imageView.postInvalidate();
    }

    private void checkToDrawRoute() {
        // Empty or "reset" selection: markers only.
        if (TextUtils.isEmpty(exitMenuChoosed) || "reset".equals(exitMenuChoosed)) {
            drawLocationPin(null);
        } else {
            // 用户选择的是“寻车”
            if (exitMenuChoosed.equals(getString(R.string.park_san_findcar))) {
                // Car on the same floor: a direct route; otherwise a route to an exit leading
                // toward the car's floor.
                if (destFloor.equals(myFloor)) {
                    drawRoute(myPoint, destPoint);
                } else {
                    gotoNearbyExitToCar();
                }
            } else {
                // 用户选择的是其它出入口
                gotoExitAndDrawRoute(exitMenuChoosed);
            }
        }
    }

    /**
     * 起点到终点的路线
     * 
     * @param startPoint
     * @param endPoint
     */
    private void drawRoute(Point startPoint, Point endPoint) {
        if (startPoint != null && endPoint != null) {
            // 到达
            if (ParkMapDataManager.isPointEqual(startPoint, endPoint)) {
                Toast.makeText(this, R.string.park_dest_on_target, Toast.LENGTH_SHORT).show();
                redrawMap();
            } else {
                // The search works on point numbers, so both points need a number here.
                List<Point> pointSequence = parkMapDataManager.startFindShortestPath(
                        startPoint.getNum(), endPoint.getNum());
                drawRoute(pointSequence);
            }
            // Markers are drawn after the route, so they sit on top of it.
            drawLocationPin(endPoint);
        }
    }

    /**
     * 根据存储的点，画路径
     * 
     * @param pointSequence
     */
    private void drawRoute(List<Point> pointSequence) {
        if (pointSequence != null && pointSequence.size() >= 1) {
            // Repainting the tiles first erases the previous route and icons, unless the canvas is
            // already clean.
            redrawMap();
            Path drawPath = new Path();
            for (Point point : pointSequence) {
                // The first point starts the path and each later one adds a segment; coordinates
                // are bitmap pixels, since the path is drawn on mCanvas. A single point draws
                // nothing visible.
                if (drawPath.isEmpty()) {
                    drawPath.moveTo(point.getX(), point.getY());
                } else {
                    drawPath.lineTo(point.getX(), point.getY());
                }
            }
            mCanvas.drawPath(drawPath, buildPaint());
            isCleanOnCanvas = false;// 辨别当前mCanvas是否有其它底图绘画过

        }
    }

    private void drawIcon(Point point, int iconResId) {
        drawIcon(point, iconResId, 0, 0);
    }

    /**
     * Positive or negative direction and upOrDown shift the icon by a quarter of its width or
     * height.
     */
    private void drawIcon(Point point, int iconResId, int direction, int upOrDown) {
        Bitmap carBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
        int width = carBitmap.getWidth();
        int height = carBitmap.getHeight();
        int xShiftedTimes = 0;
        if (direction > 0) {
            xShiftedTimes = (width >> 2);
        } else if (direction < 0) {
            xShiftedTimes = -(width >> 2);
        }
        int yShiftedTimes = 0;
        if (upOrDown > 0) {
            yShiftedTimes = (height >> 2);
        } else if (upOrDown < 0) {
            yShiftedTimes = -(height >> 2);
        }

        // The icon is centred on the point horizontally, with its bottom 10 px below the point.
        // Example: a 40×60 icon at (200, 300) with direction 1 lands at x = 200 - 20 + 10 = 190, y
        // = 300 - 60 + 10 = 250.
        mCanvas.drawBitmap(carBitmap, point.getX() - (width >> 1) + xShiftedTimes, point.getY()
                - height + 10 + yShiftedTimes, null);
        // The pixels are already on the canvas, so the decoded icon can be freed.
        carBitmap.recycle();
        isCleanOnCanvas = false;// 辨别当前mCanvas是否有其它底图绘画过
    }

    private int[] measureBitmapDimen() {
        int bitmapWidth = 0, bitmapHeight = 0;
        if (mapImageDataTile != null && mapImageDataTile.length > 0) {
            for (int block = 0; block < mapImageDataTile.length; block++) {
                if (mapImageDataTile[block] != null) {
                    // Each tile is decoded in full only to read its size, then recycled.
                    Bitmap immutableBitmap = BitmapFactory.decodeByteArray(mapImageDataTile[block],
                            0, mapImageDataTile[block].length);
                    bitmapWidth += immutableBitmap.getWidth();
                    // Height is taken from the last tile decoded, so all tiles are assumed to be
                    // the same height.
                    bitmapHeight = immutableBitmap.getHeight();
                    immutableBitmap.recycle();
                    System.gc();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return new int[] { bitmapWidth, bitmapHeight };
    }

    /**
     * 用缓存的图块重新填充位图
     */
    private void redrawMap() {
        // Expects cached tiles: reading the length of a null mapImageDataTile would throw, and
        // callers run only after loading.
        if ((!isCleanOnCanvas) && (mapImageDataTile.length > 0)) {
            int bitmapWidth = 0;
            for (int block = 0; block < mapImageDataTile.length; block++) {
                if (mapImageDataTile[block] != null) {
                    // 重新画图
                    Bitmap immutableBitmap = BitmapFactory.decodeByteArray(mapImageDataTile[block],
                            0, mapImageDataTile[block].length);
                    // Tiles are placed left to right at y = 0, matching the summed width from
                    // measureBitmapDimen.
                    mCanvas.drawBitmap(immutableBitmap, bitmapWidth, 0, null);
                    bitmapWidth += immutableBitmap.getWidth();
                    immutableBitmap.recycle();
                    System.gc();
                }
            }
            isCleanOnCanvas = true;
        }
    }

    /**
     * 制作画笔
     * 
     * @return
     */
    private Paint buildPaint() {
        // The paint is built once and reused for every route.
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            // reset clears what was set before it, so only the calls below shape the paint; of the
            // two colours, the second one set is kept.
            mPaint.reset();
            mPaint.setColor(Color.parseColor("#7A9BE2"));
            mPaint.setColor(Color.parseColor("#FF0000"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(10f);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            CornerPathEffect cornerPath = new CornerPathEffect(10);
            // ComposePathEffect applies the inner effect first: corners are rounded with radius
            // 10, then the dash shape is stamped every 16 px from an offset of 5, turned to follow
            // the path.
            PathDashPathEffect dashPath = new PathDashPathEffect(makePathDash(), 16, 5,
                    PathDashPathEffect.Style.ROTATE);
            mPaint.setPathEffect(new ComposePathEffect(dashPath, cornerPath));// 组合效果
        }
        return mPaint;
    }

    /**
     * 画线上的点
     * 
     * @return
     */
    private static Path makePathDash() {
        // A notched arrowhead 14 px long and 8 px high pointing along +x, so with ROTATE each
        // stamp points along the route.
        Path path = new Path();
        path.moveTo(4, 0);
        path.lineTo(0, -4);
        path.lineTo(10, -4);
        path.lineTo(14, 0);
        path.lineTo(10, 4);
        path.lineTo(0, 4);
        return path;
    }

    private Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            // If we haven't been stopped, queue up the next update.
            if (mPointer != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {
                    // 1. First how far is it?
                    float to = mTargetDirection;
                    // The difference between to and mDir can max be 180
                    // (then it's the fastest to rotate to the opposite side)
                    // If it's bigger than that, then walk the shorter way.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }
                    // Example: mDirection 350 and target 10 give -340, so to becomes 370 and the
                    // gap is 20; the interpolator gives 0.3 × 0.3 = 0.09 for 0.3, so the pointer
                    // moves 1.8 degrees to 351.8 this tick.
                    float distance = to - mDirection;
                    // Limit the step to at most MAX_ROATE_DEGREE.
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }
                    // The the mInterpolator does the acceleration for us.
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator
                                    .getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f
                                            : 0.3f)));
                    // And rotate the pointer.
                    mPointer.updateDirection(mDirection);
                }
                // 每 20ms 重画一次
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    /**
     * 方向传感器监听
     */
    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 指南针表盘本身旋转参数是负值
            float direction = event.values[0] * -1.0f;
            // Example: an azimuth of 90 becomes -90 and normalises to 270.
            mTargetDirection = normalizeDegree(direction);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void setZoom(float times) {
        // Starts from the fit matrix, scales about the view centre and saves the result, so the
        // next gesture begins from this zoom.
        setMatrix.set(initialMatrix);
        scaleTotalTimes = times;
        // With a factor of 1, a later release without a pinch leaves the total unchanged.
        scaleNowTimes = 1;
        setMatrix.postScale(times, times, imageViewWidth >> 1, imageViewHeight >> 1);
        imageView.setImageMatrix(setMatrix);
        savedMatrix.set(setMatrix);
    }

    private void setCenterOfMiddle(Point point1, Point point2) {
        // Midpoint in bitmap coordinates of the two points.
        Point midPoint = new Point();
        midPoint.setX((point1.getX() + point2.getX()) / 2);
        midPoint.setY((point1.getY() + point2.getY()) / 2);
        setMidPoint(midPoint);
    }

    private void setMidPoint(Point midPoint) {
        float[] matrix = new float[9];
        initialMatrix.getValues(matrix);
        // scaleX == matrix[Matrix.MSCALE_X] == matrix[0]
        float initScale = matrix[Matrix.MSCALE_X];
        // Converts the point to view pixels through the fit scale and the zoom, then subtracts
        // half the view; this is how far the image must move left to centre it, clamped at 0 near
        // the left or top edge.
        float dx = Math.max(0, midPoint.getX() * scaleTotalTimes * initScale - (imageViewWidth >> 1));
        float dy = Math.max(0, midPoint.getY() * scaleTotalTimes * initScale
                - (imageViewHeight >> 1));

        float nowImageWidth = bitmapRealWidth * scaleTotalTimes;
        float nowImageHeight = bitmapRealHeight * scaleTotalTimes;
        setMatrix.getValues(matrix);
        if (nowImageWidth > imageViewWidth) {
            // Movement is capped at the overhang. Example: view 1080, fit 0.3516, zoom 3 and x
            // 2000 give about 2109.6 - 540 = 1569.6, which is under the 2160 overhang of a
            // 3240-wide image, so transX becomes -1569.6.
            if (nowImageWidth - imageViewWidth <= Math.abs(dx)) {
                matrix[Matrix.MTRANS_X] = -(nowImageWidth - imageViewWidth);
            } else {
                matrix[Matrix.MTRANS_X] = -dx;
            }
        }
        // 图片的高大于view的高时
        if (nowImageHeight > imageViewHeight) {
            if (nowImageHeight - imageViewHeight <= Math.abs(dy)) {
                matrix[Matrix.MTRANS_Y] = -(nowImageHeight - imageViewHeight);
            } else {
                matrix[Matrix.MTRANS_Y] = -dy;
            }
        }
        setMatrix.setValues(matrix);
        imageView.setImageMatrix(setMatrix);
        // Saved so the next drag starts from the centred position.
        savedMatrix.set(setMatrix);
    }

    private float spacing(MotionEvent event) {
        // Needs two pointers; returns the distance between the first two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
        point.set(screenWidth / 2, screenHeight / 2);
    }

    private void computerImageRealSize(float times) {
        // Truncates to whole pixels.
        bitmapRealWidth = (int) (bitmapWidth * times);
        bitmapRealHeight = (int) (bitmapHeight * times);
    }

    public void getImageViewSize() {
        imageViewHeight = imageView.getHeight();
        imageViewWidth = imageView.getWidth();
        // Before layout the view reports 0, so the display size is used.
        if (imageViewHeight == 0 || imageViewWidth == 0) {
            imageViewWidth = screenWidth;
            imageViewHeight = screenHeight;
        }
    }

    @Override
    protected void onDestroy() {
        // 将行车路线记录到了db中
        saveTripRecord();
        // Takes the loader's lock, so the bitmap and tiles are not released while a load is
        // running.
        synchronized (this) {
        // Drops pending messages and the compass runnable, so nothing draws on the released
        // bitmap.
        mHandler.removeCallbacksAndMessages(null);
        imageView.setImageBitmap(null);
        if (mutablebitmap != null) {
            mutablebitmap.recycle();
        }
        mapImageDataTile = null;
        mCanvas = null;
        }
        // Clears the data held by the shared manager instance.
        parkMapDataManager.clearData();
        System.gc();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.gc();
        super.onDestroy();
    }

    private void clearHeavyCache() {
        // Runs on the main thread without the loader lock; the bitmap is detached from the view
        // before it is recycled, so the view never draws a recycled bitmap.
        imageView.setImageBitmap(null);
        if (mutablebitmap != null) {
            mutablebitmap.recycle();
        }
        // With the tiles and canvas gone, initMapData can load again: cacheMapBitmapData fills
        // only an empty cache, and initialMapImage recreates a recycled bitmap.
        mapImageDataTile = null;
        mCanvas = null;
        System.gc();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.gc();
    }
}
