/*
 * Shows an indoor parking map on which the user's position, the parked car and a walking route are
 * drawn, with pinch zoom, drag and a compass. onCreate restores a saved trip record or falls back
 * to the coordinates in the intent, then initMapData starts a background thread. That thread reads
 * the floor's tile images into byte arrays and builds one mutable bitmap. MyHandler then finishes
 * on the main thread: it sets the view matrix, paints the tiles, fills the exit menu, resolves
 * route node numbers and draws the route. QR scan results from ParkScanActivity move the car or
 * the user, either redrawing in place or reloading when the floor changes. onDestroy saves the
 * trip record and releases the bitmap under the same lock the loader holds.
 */
package com.solrano.kkou.plazasales;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.synevel.smartphonegw.dto.Point;
import cn.synevel.smartphonegw.dto.promotion.plaza.PlazaIndoorRouteInfo;

import com.torvavia.mvc.app.comand.ParkMapCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.torvavia.mvc.database.KKouDatabase;
import com.torvavia.mvc.database.models.ParkExitMenu;
import com.torvavia.mvc.database.models.ParkTripRecord;
import com.solrano.kkou.R;
import com.solrano.kkou.widget.CompassView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParkMapActivity extends BaseActivity implements OnTouchListener,OnClickListener{
	
	/**
	 * Request id passed to ParkMapCommand and matched in onSuccess to recognise the map version
	 * reply.
	 */
	private final static int HTTP_REQUEST_MAP_VERSION = 100;
	/**
	 * Codes posted by the loader thread and onActivityResult to MyHandler: 1 means tiles and
	 * bitmap are ready, 21 means the position could not be resolved and a rescan is needed.
	 */
	public static final int MSG_MAPDATA_LOADED_COMPLETED=1;
	public static final int MSG_READ_QR_INVALID=21;
    public static final int MSG_REPAINT_ROUTE=31;
    /**
     * DEFAULT_SCALE is applied by setZoom on top of the fit-to-width matrix; MAX_SCALE caps the
     * cumulative pinch zoom (scaleTotalTimes).
     */
    public static final float DEFAULT_SCALE = 2.0f;
    public static final float MAX_SCALE = 5.0f;
	
	//扫描车库二维码，呼扫地上停车场时需要传进去plazaId
	private static final int REQUEST_CODE_SCAN_CAR = 1;
	/**
	 * Request codes, together with REQUEST_CODE_SCAN_CAR above, are passed to gotoScanQR to pick
	 * the scanner title and are matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_SCAN_PERSON=2;
	private static final int REQUEST_CODE_FIND_CAR = 3;
	
	/**
	 * Created before initUI so that onResume can post the compass updater on it. The loader thread
	 * also posts its result messages here.
	 */
	private MyHandler mHandler;
	
	// 这个属性定义在屏幕上显示的ImageView的宽
	private int imageViewWidth = 0;
	// 定义屏幕上显示的ImageView的高
	private int imageViewHeight = 0;
	// 定义一个单位矩阵
	private Matrix setMatrix = new Matrix();
	/**
	 * Matrix snapshot taken when a gesture starts; each drag or pinch move is recomputed from it,
	 * so moves replace each other instead of accumulating.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * Fit-to-width matrix built by initialMatrix(); it is the base for setZoom, the snap-back when
	 * zooming below 1x, and the base scale read by setMidPoint.
	 */
	private Matrix initialMatrix=new Matrix();
	// 定义手指拖动的时候的状态
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	/**
	 * Gesture state: DRAG after the first finger goes down, ZOOM after a second finger lands more
	 * than 10 px away, and NONE once a second finger lifts.
	 */
	private int mode = NONE;
	
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float oldDistance = 1f;
	
	/**
	 * bitmapWidth/Height are the stitched bitmap's pixel size; the Real values are that size after
	 * the fit scale, i.e. view pixels at 1x zoom.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private int bitmapRealWidth = 0;
	private int bitmapRealHeight = 0;
	/**
	 * True when the canvas holds only the plain tiles; redrawMap skips repainting while it is
	 * true, and every icon or route draw sets it false so the next redraw erases them.
	 */
	private boolean isCleanOnCanvas=true;
	
	//位置和出口菜单
	private TextView tvParkLocation;
	private String plazaName;
	private long plazaId;
	private Point myPoint;
	private Point carPoint;
	private String carFloor;
	private String myFloor;
	private String exitMenuChoosed;
	
	//重要数据缓存
	private byte[][] mapImageDataTile;
	
	//这里只要保存下被选中的出口菜单，其它相关信息根据此来重新计算(停车位置信息唯一确定)
	private List<String> exitMenuString;
	/**
	 * Canvas target: width is the sum of the tile widths, height that of the last tile; mCanvas
	 * draws into it and imageView displays it.
	 */
	private Bitmap mutablebitmap;
	private ImageView imageView;
	private Canvas mCanvas;
	private KKouDatabase kkouDatabase;
	/**
	 * Non-null means saveTripRecord in onDestroy may persist it; it is created lazily by an exit
	 * click or back press and set to null by the end-trip button.
	 */
	private ParkTripRecord parkTripRecord;
	
	/**
	 * scaleTotalTimes is the zoom relative to the fit matrix; scaleNowTimes is the factor of the
	 * pinch in progress; scaleLastTimes is the last committed factor, so a commit on pointer-up is
	 * not repeated on the final up.
	 */
	private float scaleNowTimes=0;
	private float scaleTotalTimes=1;
	private float scaleLastTimes=0;
	private int screenWidth;
	private int screenHeight;
	
	private ParkMapDataManager parkMapDataManager;
	
	private Paint mPaint;
	
	/**
	 * Largest compass step, in degrees, against which the per-tick distance is clamped.
	 */
	private final float MAX_ROATE_DEGREE = 1.0f;
	
	private SensorManager mSensorManager;
	private Sensor mOrientationSensor;
	private AccelerateInterpolator mInterpolator;
	/**
	 * Set true to stop mCompassViewUpdater from rescheduling itself; onResume clears it only when
	 * an orientation sensor exists.
	 */
	private boolean mStopDrawing;
	/**
	 * mDirection is the angle currently shown; mTargetDirection is the latest sensor reading, both
	 * normalized to [0, 360).
	 */
	private float mDirection ;
	private float mTargetDirection;
	private CompassView mPointer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_map);
		mHandler = new MyHandler(this);
		initUI();
		initCompassServices();
		// Must be assigned before restoreTripRecord, which calls buildAttainablePointFromFloor on
		// it.
		parkMapDataManager = ParkMapDataManager.getInstance();
		plazaName = getIntent().getStringExtra("com.solrano.kkou.map_plaza");
		
		//恢复或初始化停车记录
		restoreTripRecord();
		
		//如果没有记录过车位置，则避免再取一次，否则覆盖已有记录
        Intent intent = getIntent();
		// Intent extras are used only when no saved record exists. Car and user both start at the
		// scanned spot on the same floor, and plaza_id here overwrites the branch id read by
		// restoreTripRecord.
		if(parkTripRecord==null&&intent.getExtras() != null)
		{
		    Bundle bundle = intent.getExtras();
    		plazaId=bundle.getLong("plaza_id");
    		carFloor = bundle.getString("floor");
    		myFloor = bundle.getString("floor");
    		carPoint=new Point();
    		carPoint.setX(bundle.getFloat("x"));
    		carPoint.setY(bundle.getFloat("y"));
    		myPoint=new Point();
    		myPoint.setX(bundle.getFloat("x"));
    		myPoint.setY(bundle.getFloat("y"));
		}
		
		// 初始化地图数据
		initMapData();
		// 检查地图数据文件版本
		checkMapVersion();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // for the system's orientation sensor registered listeners
        if (mOrientationSensor != null) {
            // Starts the 20 ms animation loop; without a sensor the compass layout is hidden and
            // the loop never starts.
            mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
            mStopDrawing = false;
            mHandler.postDelayed(mCompassViewUpdater, 20);
            findViewById(R.id.compass_layout).setVisibility(View.VISIBLE);
        } else {
            mStopDrawing = true;
            // 如果没有方向传感器，就去除指南针
            findViewById(R.id.compass_layout).setVisibility(View.GONE);
        }
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Setting mStopDrawing makes the next updater run skip its repost, which ends the loop;
	    // the listener is unregistered only if it was registered.
	    mStopDrawing = true;
	    if (mOrientationSensor != null) {
	        mSensorManager.unregisterListener(mOrientationSensorEventListener);
	    }
	}
	
	private void initCompassResources() {
	    mDirection = 0.0f;
        mTargetDirection = 0.0f;
        mInterpolator = new AccelerateInterpolator();
        mStopDrawing = true;
        
        // CompassView receives its angle through updateDirection from mCompassViewUpdater.
        mPointer = (CompassView) findViewById(R.id.compass_pointer);
        mPointer.setImageResource(R.drawable.compass_icon);
    }
	
	private void initCompassServices() {
	    mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
	    // TYPE_ORIENTATION may be absent, giving null, which onResume and onPause check.
	    mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	//启动一个循环定时器，执行指南针动画效果
    protected Runnable mCompassViewUpdater = new Runnable() {
        
        @Override
        public void run() {
            // Reposts itself every 20 ms while drawing is allowed; the null check guards runs
            // before initCompassResources.
            if (mPointer != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {
                    
                    // calculate the short routine
                    float to = mTargetDirection;
                    // Turns the shorter way round: mDirection 350 and target 10 give -340, below
                    // -180, so to becomes 370 and the pointer moves +20 degrees instead of -340.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }
                    
                    // limit the max speed to MAX_ROTATE_DEGREE
                    float distance = to - mDirection;
                    // distance is clamped to ±MAX_ROATE_DEGREE. The update below then moves
                    // mDirection by the remaining gap times getInterpolation(0.3), which
                    // AccelerateInterpolator returns as 0.09 (the input squared). A gap of 20
                    // degrees therefore moves 1.8 degrees this tick, and the result is normalized
                    // back into [0, 360).
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }
                    
                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math
                                    .abs(distance) > MAX_ROATE_DEGREE ? 0.4f : 0.3f)));
                    mPointer.updateDirection(mDirection);
                }

                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The azimuth in values[0] is negated before normalizing; a heading of 90 becomes -90,
            // stored as 270.
            float direction = event.values[0] * -1.0f;
            mTargetDirection = normalizeDegree(direction); 
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    
    private float normalizeDegree(float degree) {
        // Adding 720 keeps the operand non-negative for inputs down to -720, since Java's % keeps
        // the dividend's sign: -90 becomes 630 % 360 = 270, and 370 becomes 1090 % 360 = 10.
        return (degree + 720) % 360;
    }
	
	private void initUI()
	{
		setupTitleBar();
		imageView = (ImageView)findViewById(R.id.imageView);
		imageView.setLongClickable(true);
		imageView.setOnTouchListener(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Screen size serves as the fallback size in getImageViewSize when the view has not been
		// laid out yet.
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
        
        findViewById(R.id.btn_scan_park).setOnClickListener(this);
        findViewById(R.id.btn_scan_person).setOnClickListener(this);
        tvParkLocation = (TextView)findViewById(R.id.tv_park_location);
        
        //罗盘相关初始化
        initCompassResources();
        
	}
	
	private void setupTitleBar()
    {
	    findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.park_map);
        ((TextView)findViewById(R.id.title_right)).setText(R.string.park_end);
	}

	/*
	 * 恢复之前的行程数据
	 * */
    private void restoreTripRecord() {
        // A branch id of -1 (absent) or below skips the lookup. A found record restores both
        // floors, both points and the selected exit, with coordinates stored as whole numbers.
        plazaId=getIntent().getLongExtra("com.solrano.kkou.plaza_branch_id", -1);
        if(plazaId>0)
        {
            kkouDatabase = KKouDatabase.getInstance(this);
            parkTripRecord=kkouDatabase.queryParkTripRecord(plazaId);
            if(parkTripRecord != null)
            {
                myFloor = parkTripRecord.getMyFloor();
                int targetX = parkTripRecord.getMyPointX();
                int targetY = parkTripRecord.getMyPointY();
                myPoint = new Point();
                myPoint.setX(targetX);myPoint.setY(targetY);
    
                carFloor = parkTripRecord.getCarFloor();
                targetX = parkTripRecord.getCarPointX();
                targetY = parkTripRecord.getCarPointY();
                carPoint = new Point();
                carPoint.setX(targetX);carPoint.setY(targetY);
                
                exitMenuChoosed = parkTripRecord.getExitMenuChoosed();
                
                //恢复楼层图数据，避免再次计算
                parkMapDataManager.buildAttainablePointFromFloor(plazaId, myFloor);
            }
            
        }
    }

    /*
     * 保存这次的停车数据,方便下次恢复
     * */
    private void saveTripRecord() {
        // Saves only when a record exists and myPoint already has a node number, which is set once
        // the map has loaded; coordinates are truncated to int when stored.
        if(parkTripRecord!=null&&myPoint!=null&&!TextUtils.isEmpty(myPoint.getNum())){
            //默认myPoint方便出口菜单切换参考
            parkTripRecord.setPlazaId(plazaId);
            parkTripRecord.setMyFloor(myFloor);
            parkTripRecord.setMyPointX((int)myPoint.getX());
            parkTripRecord.setMyPointY((int)myPoint.getY());
            
            parkTripRecord.setCarFloor(carFloor);
            parkTripRecord.setCarPointX((int)carPoint.getX());
            parkTripRecord.setCarPointY((int)carPoint.getY());
            
            parkTripRecord.setExitMenuChoosed(exitMenuChoosed);
            parkTripRecord.setTime(System.currentTimeMillis());
            
            // The database is opened here if restoreTripRecord never opened it, e.g. when the
            // plaza id came only from the intent bundle.
            if(kkouDatabase==null)
            {
                kkouDatabase = KKouDatabase.getInstance(this);
            }
            kkouDatabase.insertParkTripRecord(parkTripRecord);
        }
    }
	
    /*
     * 根据可达点集合更新车和我的位置的节点序号
     * */
	private void restoreCarMyPointAfterDataLoadingCompeleted() {
	    // Scanned coordinates carry their own numbering, so node numbers are taken from the
	    // matching attainable points of the loaded floor. The car is looked up only if it is
	    // reachable on this floor, since it may be parked on another one. myPoint is looked up
	    // directly because the loader checked hasPoint(myPoint) before reporting success.
	    float carTargetX = carPoint.getX();
        float carTargetY = carPoint.getY();
        float myTargetX = myPoint.getX();
        float myTargetY = myPoint.getY();
        
        //可达点集合里的点序号和车位置的不一定一致
        if(parkMapDataManager.hasPoint(carTargetX, carTargetY))
        {
            carPoint.setNum(parkMapDataManager.getAttainedPoint(carTargetX, carTargetY).getNum());
        }
        myPoint.setNum(parkMapDataManager.getAttainedPoint(myTargetX, myTargetY).getNum());
	}

	/*
	 * 获取车位楼层和区域设置UI
	 * */
    private String getCarFloorAndDistrict() {
        // Gives the floor followed by "F ", e.g. "3F " for carFloor "3", appended after the plaza
        // name in the location label.
        StringBuffer address = new StringBuffer();
        address.append(carFloor);
        address.append("F ");
        return address.toString();
    }
	
	// 根据读取到的出口菜单，填充控件
	private void fillExitMenu()
	{
		// Rebuilds the menu from the exits of myFloor and appends the find-car entry last. Each
		// item's tag equals its text so the shared listener can dispatch on it; the item matching
		// exitMenuChoosed starts disabled.
		exitMenuString = parkMapDataManager.readExitMenu(this,plazaId, myFloor);

		LinearLayout exitMenuLayout = (LinearLayout)findViewById(R.id.exit_menu);

		exitMenuLayout.removeAllViews();// 必须先remove，不然数据有多份。

		if (exitMenuString == null) {
			exitMenuString = new ArrayList<String>();
		}
		
		final String findCarTag = getString(R.string.park_san_findcar);

		exitMenuString.add(findCarTag);

		OnClickListener menuClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tag = (String) v.getTag();
				// The find-car entry opens the scanner to get the user's position first; any other
				// tag draws the route to that exit and marks it selected.
				if (!TextUtils.isEmpty(tag) && tag.equals(findCarTag)) {
					gotoScanQR(REQUEST_CODE_FIND_CAR);
				} else {
					gotoExitAndDrawRoute(tag);
					updateExitMenuByClick(tag);
				}
			}
		};

		for(String exit : exitMenuString)
		{
			TextView tv
			  = (TextView) LayoutInflater.from(this).inflate(R.layout.park_exit_menu_item, null);
			tv.setTextColor(getResources().getColor(R.color.c1));
			tv.setText(exit);
			tv.setTag(exit);
			if(findCarTag.equals(exit))
			{
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.findcar, 0);
			}
			tv.setEnabled(!exit.equals(exitMenuChoosed));
			tv.setClickable(true);
			tv.setOnClickListener(menuClickListener);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			exitMenuLayout.addView(tv, lp);
		}
	}
	
	// 根据点击事件来更新出口菜单
	private void updateExitMenuByClick(String exit)
	{
		LinearLayout exitMenuLayout = (LinearLayout) findViewById(R.id.exit_menu);

		// "reset" clears the selection: no tag matches it, so every item is re-enabled, and
		// checkToDrawRoute treats a stored "reset" like no choice. The record is created here if
		// missing, so the choice survives into saveTripRecord.
		if (!TextUtils.isEmpty(exit) && exitMenuLayout.getChildCount() >= 1)
		{
			exitMenuChoosed = exit;
			// 更新所有的菜单项状态
			for(int i = 0; i < exitMenuLayout.getChildCount(); i++)
			{
				TextView tv = (TextView) exitMenuLayout.getChildAt(i);

				if(exit.equals(tv.getTag()) && !"reset".equals(exit))
				{
					tv.setEnabled(false);
					tv.setTextColor(getResources().getColor(R.color.c0));
				}
				else
				{
					tv.setEnabled(true);
					tv.setTextColor(getResources().getColor(R.color.c1));
				}
			}
            
            if(parkTripRecord==null){
                parkTripRecord=new ParkTripRecord();
                parkTripRecord.setPlazaId(plazaId);
                parkTripRecord.setMyFloor(myFloor);
                parkTripRecord.setMyPointX((int)myPoint.getX());
                parkTripRecord.setMyPointY((int)myPoint.getY());
                
                parkTripRecord.setCarFloor(carFloor);
                parkTripRecord.setCarPointX((int)carPoint.getX());
                parkTripRecord.setCarPointY((int)carPoint.getY());
            }
            parkTripRecord.setExitMenuChoosed(exit);
		}
	}

    /*
     * 根据点击事件来画线, 以及热点
     * String exitName 电梯口名
     * 节点号num用来计算路线，而point是对应的点信息*/
	private void gotoExitAndDrawRoute(String exitName) {
		//更新指定出口数据
        List<ParkExitMenu> parkExits =  parkMapDataManager.readExitByName(this,plazaId,myFloor, exitName);
        // If the name has no exit entries, the selection is reset and only the position pins are
        // drawn.
        if(parkExits!=null&&parkExits.size()>=1){
            gotoShortPointAndDrawRoute(parkExits);
        }else{
            //回退
            updateExitMenuByClick("reset");
            drawLocationPin(null);
        }
    }
	
	/*
     * 找到通往车所在楼层的电梯口并绘制路线
     * */
	private void gotoNearbyExitToCar() {
	    // Picks the exits on myFloor that lead to carFloor, then routes to the nearest of them.
	    List<ParkExitMenu> parkExits= parkMapDataManager.readExitByTargetFloor(this,plazaId,myFloor, carFloor);
	    gotoShortPointAndDrawRoute(parkExits);
    }

    /*
     * 计算最近的目标点并进行绘制
     * @param 给出的起点默认为"我"的位置
     * */
    private void gotoShortPointAndDrawRoute(List<ParkExitMenu> parkExits) {
        //点到大于两个以上，则计算最短点所走的路线，包含起点和终点集合
        if(parkExits!=null&&parkExits.size()>1){
            // Index 0 holds the user's reachable point and the rest hold reachable exits. Exits
            // that are not attainable are skipped, so indexes here can differ from parkExits.
            List<Point> findShortestPath = new ArrayList<Point>();
            //必须是可达点
            Point startPoint = parkMapDataManager.getAttainedPoint(myPoint.getX(), myPoint.getY());
            findShortestPath.add(startPoint);
            
            //得到节点点集合
            for(ParkExitMenu d:parkExits){
                Point point = parkMapDataManager.getAttainedPoint(d.getPointX(),d.getPointY());
                if(point!=null){
                    findShortestPath.add(point);
                }
            }
            
            if(findShortestPath.size()>=2)
            {
                Point[] endPoints = new Point[findShortestPath.size()];
                
                findShortestPath.toArray(endPoints);

                // The first key of the returned map is used both to fetch the path and as an index
                // into endPoints for the destination pin. If the map is empty, key stays 0 and the
                // path is null, so drawRoute draws nothing and the pin goes on the start point.
                Map<Integer, List<Point>> startFindShortestPath = parkMapDataManager.startFindShortestPath(endPoints);

                List<Point> pointSequence = null;
                int key = 0;
                Iterator<Integer> iter = startFindShortestPath.keySet().iterator();
                if (iter.hasNext()) {
                    key = iter.next();
                    pointSequence = startFindShortestPath.get(key);
                    //最短路线已知，直接画线并进行标志
                }

                drawRoute(pointSequence);
                drawLocationPin(endPoints[key]);
            }
        }else if(parkExits!=null&&parkExits.size()==1){
            // A single exit is routed through drawRoute(Point, Point), which works on node numbers
            // and also draws the pins.
            float targetX = parkExits.get(0).getPointX();
            float targetY = parkExits.get(0).getPointY();
            Point endPoint = parkMapDataManager.getAttainedPoint(targetX, targetY);
            if(myPoint!=null&&endPoint!=null)
            {
                drawRoute(myPoint,endPoint);
            }   
        }
    }

    @Override
    public void onBackPressed()
    {
        // An empty record lets onDestroy's saveTripRecord fill and store the current state; the
        // end button does the opposite by setting it to null.
        if(parkTripRecord==null)
        {
            parkTripRecord = new ParkTripRecord();
        }
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) 
    {
    	switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// Ending the trip nulls the record so onDestroy stores nothing, and deletes the stored row
		// when the database was opened in this activity.
		case R.id.title_right:
		    //清掉本次的所有数据
		    parkTripRecord=null;
            //清除数据库中的停车记录
            if(plazaId>0&&kkouDatabase!=null){
                kkouDatabase.clearParkTripRecord(plazaId);
            }
            
			finish();
			break;
		case R.id.btn_scan_park:
			gotoScanQR(REQUEST_CODE_SCAN_CAR);
			break;
		case R.id.btn_scan_person:
			gotoScanQR(REQUEST_CODE_SCAN_PERSON);
			break;
		default:
			break;
		}
    }
    
    /*
     * 匹配好图层数据，将其读取到内存中用于画图
     * ；分多块保存图片的路径*/
	private int[] matchFloorImageData(String mapImgPath) {
		// Splits the ';'-separated path list and resolves each file name after the last '/' as a
		// raw resource. For "x/f1;x/f2" this gives the ids of f1 and f2; an entry with no '/' past
		// index 0, or an unknown name, leaves 0, and such tiles are skipped when caching.
		int[] tilesResId = null;
		if(TextUtils.isEmpty(mapImgPath)){
			return tilesResId;
		}
		
		String[] splitString = mapImgPath.split(";");
		tilesResId = new int[splitString.length];
		for ( int i = 0; i < splitString.length; i++ ) {
			int lastIndexOf = splitString[i].lastIndexOf('/');
			if(lastIndexOf>0){
				String tempImgName = splitString[i].substring(lastIndexOf+1);
				int tempId =  getStringResourceByName(tempImgName);
				tilesResId[i] = tempId;
			}
		}
		return tilesResId;
	}
	
	private int getStringResourceByName(String aString) {
    	if (TextUtils.isEmpty(aString)) {
			return 0;
		}
		// getIdentifier returns 0 when no raw resource has that name.
		return getResources()
        .getIdentifier(aString, "raw", getPackageName());
    }

	@Override
	public void onError(Response response) {
		super.onError(response);
	}

	@Override
	public void onSuccess(Response response) {
		// Only the map version reply shows a toast; other responses are left to the base class.
		super.onSuccess(response);
		if(response!=null){
			switch (response.getId()) {
			case HTTP_REQUEST_MAP_VERSION:
				//提示地图数据已更新
				Toast.makeText(this, R.string.park_map_updated_tip,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	private void checkMapVersion() {
		ParkMapCommand mCommand = new ParkMapCommand(plazaId, 1,HTTP_REQUEST_MAP_VERSION);
		Request request = new Request();
        httpRequest(mCommand, request);
	}

	/*自定义方法，开启新线程加载地图资源到内存
	 * */
	private void initMapData(){
	    // The progress indicator is hidden by MyHandler after either the success or the invalid
	    // message.
	    showProgress();
		Thread initMapDataThread= new Thread(new initMapDataRunnable());
		initMapDataThread.start();
	}
	
	private class initMapDataRunnable implements Runnable{

		@Override
		public void run() {
		    // Holds the activity lock for the whole load so onDestroy cannot release the tile
		    // arrays and bitmap in the middle of it. The floor's attainable points are rebuilt
		    // first because hasPoint(myPoint) and later routing depend on them.
		    synchronized (ParkMapActivity.this) {
		    parkMapDataManager.buildAttainablePointFromFloor(plazaId, myFloor);
		    PlazaIndoorRouteInfo floorMapInfoFromCache = ParkMapDataManager.getInstance().getFloorMapDataByPlazaFloor(plazaId, myFloor);
            boolean isDataReady =false;
			int[] tilesResId = null;
            if(floorMapInfoFromCache!=null&&parkMapDataManager.hasPoint(myPoint))
            {
                tilesResId = matchFloorImageData(floorMapInfoFromCache.getMapImgPath());
                
                if(tilesResId!=null&&tilesResId.length>0)
                {
                    // Returns false when tiles are already cached, so a reload for another floor
                    // only succeeds after clearHeavyCache has nulled the array.
                    isDataReady = cacheMapBitmapData(tilesResId);
                }
            }
            
            //初始化地图数据
            if(isDataReady){
            	// The bitmap is allocated on this worker thread; view work is left to the handler
            	// on the main thread.
            	initialMapImage();
                mHandler.sendEmptyMessage(MSG_MAPDATA_LOADED_COMPLETED);
            }
            else
            {
                mHandler.sendEmptyMessage(MSG_READ_QR_INVALID);
            }
		    }
		}
	}
    
    /**
     * Keeps only a weak reference so pending messages do not keep a finished activity alive; each
     * branch checks it for null.
     */
    private static class MyHandler extends Handler
    {
        private WeakReference<ParkMapActivity> wrActivity;
        
        MyHandler(ParkMapActivity activity)
        {
            wrActivity = new WeakReference<ParkMapActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            ParkMapActivity activity = wrActivity.get();
            switch (msg.what)
            {
                case MSG_MAPDATA_LOADED_COMPLETED:
                	if(activity != null)
                	{
                		// Order matters here. The matrix needs the bitmap set on the view, the
                		// tiles must be painted before routes are drawn over them, and node
                		// numbers must be resolved before checkToDrawRoute passes them to the path
                		// search.
                		activity.initialImageParams();
                		activity.redrawMap();
                		activity.fillExitMenu();
                		activity.restoreCarMyPointAfterDataLoadingCompeleted();
    					activity.checkToDrawRoute();
    					if(activity.carPoint != null)
    					{
    						activity.tvParkLocation.setText(activity.plazaName + activity.getCarFloorAndDistrict());
    					}
                	}
                    break;
                case MSG_READ_QR_INVALID:
                	if(activity != null)
                	{
                        //如果读取出错，则提示并重新扫描车位二维码
                    	Toast.makeText(activity, R.string.park_qr_invalid, Toast.LENGTH_SHORT).show();
        				// An unresolved position reopens the scanner with the car request code, so
        				// the result is handled as a new parking spot.
        				Intent intent = new Intent(activity,ParkScanActivity.class);
        				intent.putExtra("plaza_id", activity.plazaId);
        				intent.putExtra("title", activity.getString(R.string.park_san_park_title));
        				activity.startActivityForResult(intent, REQUEST_CODE_SCAN_CAR);
                	}
                	break;
                default:
                    break;
            }
            if(activity != null)
            {
            	activity.hideProgress();
            }
            super.handleMessage(msg);
        }
    }
    
    /*
     * 设置地图图片并初始化缩放
     * */
	private void initialImageParams() {
		// adjustBitmap sets the fit matrix and setZoom then applies the default 2x zoom on top of
		// it.
		imageView.setImageBitmap(mutablebitmap);
		// 调整bitmap的缩放，并绘图进行初始化等参数
		adjustBitmap();
		setZoom(DEFAULT_SCALE);
	}

	// 缓存图层数据到内存
	private boolean cacheMapBitmapData(int[] tilesResId) {
		boolean isReading=false;
		
		// Each tile array is sized with available() and filled by a single read; ids of 0 leave a
		// null entry that later measuring and painting skip. The result is true whenever loading
		// was attempted, even if some reads failed.
		if(mapImageDataTile==null&&tilesResId!=null&&tilesResId.length>0)
		{
			isReading=true;
			mapImageDataTile = new byte[tilesResId.length][];
			for ( int i = 0; i < tilesResId.length; i++ ) {
				if(tilesResId[i]>0){
					InputStream is =getResources().openRawResource(tilesResId[i]);
					try {
						mapImageDataTile[i]=new byte[is.available()];  
						is.read(mapImageDataTile[i]);
					} catch (IOException e) {
						e.printStackTrace();
					} finally{
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return isReading;
	}
	
	private void gotoScanQR(int requestCode) {
		Intent intent = new Intent(this,ParkScanActivity.class);
		intent.putExtra("plaza_id", plazaId);
		switch (requestCode) {
		case REQUEST_CODE_SCAN_CAR:
			intent.putExtra("title", getString(R.string.park_san_updatecar_title));
			break;
		case REQUEST_CODE_SCAN_PERSON:
			intent.putExtra("title", getString(R.string.park_san_updatelocation_title));
			break;
		case REQUEST_CODE_FIND_CAR:
			intent.putExtra("title", getString(R.string.park_san_updatelocation_title));
			break;
		default:
			break;
		}
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * A car scan moves both the car and the user to the scanned spot. If the floor is unchanged
	 * and tiles are loaded, the points are updated and redrawn in place; otherwise myFloor takes
	 * the car's floor and the map reloads.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK)
		{
			switch (requestCode) {
			case REQUEST_CODE_SCAN_CAR:
				Bundle extras = data.getExtras();
				if(extras!=null){
					long paramPlazaId = extras.getLong("plaza_id");
					if(paramPlazaId!=plazaId){
						Toast.makeText(this, R.string.park_qr_invalid, Toast.LENGTH_SHORT).show();
					}else{
						
						if(carPoint==null)
						{
							carPoint=new Point();
						}
						if(myPoint==null)
						{
							myPoint=new Point();
						}
						//车位必须是可达点
						Point targetPoint = parkMapDataManager.getAttainedPoint(extras.getFloat("x"), extras.getFloat("y"));
						if(targetPoint!=null)
						{
							carPoint.setX(extras.getFloat("x"));carPoint.setY(extras.getFloat("y"));
							myPoint.setX(extras.getFloat("x"));myPoint.setY(extras.getFloat("y"));
							
							carFloor = extras.getString("floor");
							
							updateExitMenuByClick("reset");
							
							if(myFloor.equals(carFloor) && mapImageDataTile != null){
								//更新停车位后，需要重新更新车位的Point(可达点序号不同)
								restoreCarMyPointAfterDataLoadingCompeleted();
								if(carPoint != null)
		                        {
		                        	tvParkLocation.setText(plazaName + getCarFloorAndDistrict());
		                        }
								//更新新读取到的车库二维码，以及我的定位(车位二维码位置)
								redrawMap();
								checkToDrawRoute();
							}else{
							    myFloor=carFloor;
							    clearHeavyCache();
							    initMapData();
							}
						}else{
							//车位不是可达点，则提示并重新扫描
							mHandler.sendEmptyMessage(MSG_READ_QR_INVALID);
						}
					}
				}
				break;
			case REQUEST_CODE_SCAN_PERSON:
			// Both codes move only the user. A find-car scan also selects the find-car menu entry
			// first, so checkToDrawRoute then routes toward the car.
			case REQUEST_CODE_FIND_CAR:
				Bundle extras2 = data.getExtras();
				if(extras2!=null){
					long paramPlazaId = extras2.getLong("plaza_id");
					if(paramPlazaId!=plazaId){
						Toast.makeText(this, R.string.park_car_not_in_building, Toast.LENGTH_SHORT).show();
					}else{
						if(myPoint==null)
						{
							myPoint=new Point();
						}
						
						//我的位置必须是可达点
						Point targetPoint = parkMapDataManager.getAttainedPoint(extras2.getFloat("x"), extras2.getFloat("y"));
						if(targetPoint!=null)
						{
						    //找车时选中找车菜单
						    if(REQUEST_CODE_FIND_CAR == requestCode){
						        updateExitMenuByClick(getString(R.string.park_san_findcar));
						    }
							myPoint.setX(extras2.getFloat("x"));myPoint.setY(extras2.getFloat("y"));
							myPoint.setNum(targetPoint.getNum());
							
							String liftFloor = extras2.getString("floor");
							// Redraw in place only when the scanned floor is already loaded and a
							// canvas exists; otherwise reload the map for the new floor.
							if(liftFloor.equals(myFloor) && mapImageDataTile != null && mCanvas != null){
								//更新新读取到的定位二维码
								redrawMap();
								checkToDrawRoute();
							}else {
							    //楼层不同则重新加载地图
							    myFloor=liftFloor;
							    clearHeavyCache();
							    initMapData();
							}
						}
						else{
							//我的位置不是可达点，则提示并重新扫描
							mHandler.sendEmptyMessage(MSG_READ_QR_INVALID);
						}
					}
				}
				break;
			default:
				break;
			}
		}else{
			//取消扫描且没有有效的我的位置时退出
			if(parkMapDataManager==null ||
					myPoint==null||
					!parkMapDataManager.hasPoint(myPoint.getX(), myPoint.getY()))
			{
				finish();
			}
		}
	}
	
	// 对图信息初始化
	private void initialMapImage() {
		// Runs on the loader thread. An existing bitmap is reused unless it was recycled, which
		// clearHeavyCache does before every reload. Clearing isCleanOnCanvas makes the first
		// redrawMap paint the tiles.
		if(mapImageDataTile != null){
			int[] measureBitmapDimen = measureBitmapDimen();
	        System.gc();
			int mutableBitmapWidth=measureBitmapDimen[0];
			int mutableBitmapHeight=measureBitmapDimen[1];

			if(mutablebitmap == null || mutablebitmap.isRecycled())
			{
				mutablebitmap = Bitmap.createBitmap(mutableBitmapWidth, mutableBitmapHeight, Bitmap.Config.ARGB_8888);
				System.gc();
			}
			isCleanOnCanvas=false;
			mCanvas = new Canvas(mutablebitmap);
			
			
			bitmapWidth = mutablebitmap.getWidth();
			bitmapHeight = mutablebitmap.getHeight();
		}
	}
	
	// 初始化图片，按控件宽度计算合适的scale匹配比例父控件
	private void initialMatrix() {
		// Scales the bitmap to the view width, then centers it vertically. For a 2160x1600 bitmap
		// in a 1080x1700 view, the scale is 0.5, the scaled height 800 and the downward shift
		// (1700-800)/2 = 450. A taller image gives a negative shift.
		Matrix fitMatrix = imageView.getImageMatrix();
		fitMatrix.reset();
		
		float moveWidth = 0;
		float moveHeight = 0;
		
		float scale = 1;
		
		int mImageWidth = bitmapWidth;
		int mImageHeight = bitmapHeight;
		
		
		if (imageViewWidth > mImageWidth) {
			// 如果原图宽度小于控件宽度，则放大原图至填满控件宽度
			scale = (float) imageViewWidth / (float) mImageWidth;
			fitMatrix.postScale(scale, scale);
		}else{
			// 缩放比率
			scale = ((float) imageViewWidth) / mImageWidth;
			// 缩小
			fitMatrix.postScale(scale, scale);
		}
		// /垂直方向没有充满控件则居中
		float heightScaled = scale * mImageHeight;
		moveHeight = (imageViewHeight - heightScaled) / 2;
		fitMatrix.postTranslate(moveWidth, moveHeight);
		imageView.setImageMatrix(fitMatrix);
		initialMatrix.set(fitMatrix);
		
		//计算得到图片实际大小
		computerImageRealSize(scale);
	}
	
	// 对View调整，因为如果图片太小,要放大到全屏的大小
	private void adjustBitmap() {
		// The view size must be read before the fit matrix is built; the zoom count is reset
		// because the new matrix is the 1x baseline.
		getImageViewSize();
		initialMatrix();
		
		//初始化缩放比例
		scaleTotalTimes=1;
		
	}

	/*
	 * 画出车停放的位置和找到电梯口的位置，以及路线
	 * @param endPoint 是指出口指向的终点，而非plazaId对应对面电梯口点
	 * */
	private void drawLocationPin(Point endPoint) {
	    // The car pin appears only on the user's floor. When car and user share a point, the car
	    // is shifted left and the person right by a quarter of the icon width so both stay
	    // visible.
	    if(carFloor.equals(myFloor)){
	        if(parkMapDataManager.hasPoint(carPoint))
	        {
	            if(parkMapDataManager.hasPoint(myPoint) && ParkMapDataManager.isPointEqual(myPoint, carPoint)) {
					drawIcon(carPoint,R.drawable.park_car, -1, 0);
				} else {
					drawIcon(carPoint,R.drawable.park_car);
				}
	        }
		}
		
		if(parkMapDataManager.hasPoint(myPoint))
		{
		    if(ParkMapDataManager.isPointEqual(myPoint, carPoint)) {
				drawIcon(myPoint,R.drawable.park_person, 1, 0);
			} else {
				drawIcon(myPoint,R.drawable.park_person);
			}
		}
		
		if(endPoint!=null)
		{
			String findCar = getString(R.string.park_san_findcar);
			// On another floor the find-car route ends at an exit, so a toast names the car's
			// floor, with different wording when the user already stands at that exit.
			if(findCar.equals(exitMenuChoosed) && !carFloor.equals(myFloor)) {
				if(ParkMapDataManager.isPointEqual(endPoint, myPoint)) {
					Toast.makeText(this, getString(R.string.park_car_diff_floor_at_exit_point,getCarFloorAndDistrict()), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, getString(R.string.park_car_diff_floor,getCarFloorAndDistrict()), Toast.LENGTH_LONG).show();
				}
			}
			// The exit icon is drawn only where it would not cover the car or person pin, and is
			// shifted down a quarter of its height.
			if(!ParkMapDataManager.isPointEqual(endPoint, carPoint) && !ParkMapDataManager.isPointEqual(endPoint, myPoint)) {
				drawIcon(endPoint,R.drawable.park_exit, 0, 1);
			}
			setCenterOfMiddle(myPoint, endPoint);
		}else{
			setCenterOfMiddle(myPoint, carPoint);
		}
		// The bitmap was changed in place, so the view has to be invalidated to show it;
		// postInvalidate also works from a non-UI thread.
		imageView.postInvalidate();
	}

	/*
	 * 根据选中的出口菜单画路线；没有有效选择时只画位置标记
	 * */
	private void checkToDrawRoute() {
		//如果空，不选择电梯口条件, 位置有效性
		if(TextUtils.isEmpty(exitMenuChoosed)||"reset".equals(exitMenuChoosed)){
			drawLocationPin(null);
		}else {
			String findCar = getString(R.string.park_san_findcar);
			if(exitMenuChoosed.equals(findCar)){
			    if(carFloor.equals(myFloor)){
			        drawRoute(myPoint,carPoint);
				}else{
					gotoNearbyExitToCar();
				}
			}else{
				gotoExitAndDrawRoute(exitMenuChoosed);
			}
		}
	}
	
	/*画两点之间的最短路线
	 *@param startPoint 一般为"我"的位置
	 *@param endPoint  以终点为icon确定
	 * */
	private void drawRoute(Point startPoint,Point endPoint){
	    
	    // The path search uses the node numbers of both points, so they must already be resolved
	    // from the attainable set.
	    if(startPoint==null||endPoint==null)
        {
            return;
        }
	    
		List<Point> pointSequence=null;
		
		// Standing on the target shows a toast and redraws the map.
		if(ParkMapDataManager.isPointEqual(startPoint, endPoint)) {
			Toast.makeText(this, R.string.park_dest_on_target, Toast.LENGTH_SHORT).show();
			redrawMap();
		}
		else {
			//startPoint必须实在attainedPoints里，这个已经有处理
			pointSequence = parkMapDataManager.startFindShortestPath(startPoint.getNum(), endPoint.getNum());
			drawRoute(pointSequence);
		}

		drawLocationPin(endPoint);
	}
	
	//按照给点的路线画出路径
	private void drawRoute(List<Point> pointSequence){

		// The tiles are repainted first to erase the previous route; the first point starts the
		// path and each following point adds a segment. A null or empty list draws nothing.
		if(pointSequence!=null&&pointSequence.size()>=1){
			redrawMap();
			Path drawPath = new Path();
			for(Point point : pointSequence)
			{
				if(drawPath.isEmpty())
				{
					drawPath.moveTo(point.getX(), point.getY());
				}
				else {
					drawPath.lineTo(point.getX(), point.getY());
				}
			}

			// 绘制路线
			mCanvas.drawPath(drawPath, buildPaint());
			isCleanOnCanvas = false;
		}
	}
	
	private void drawIcon(Point lastPoint,int iconResId)
	{
		drawIcon(lastPoint, iconResId, 0, 0);
	}
	
	/*
	 * 画地标图标
	 */
	private void drawIcon(Point lastPoint,int iconResId,int offsetXflag,int offsetYflag){
		// The icon is decoded on each call and recycled after drawing. It is anchored
		// bottom-center on the point, 10 px lower, and each non-zero flag shifts it a quarter of
		// the icon size. A 40x60 icon at (100,200) with flags (1,0) lands at x = 100-20+10 = 90, y
		// = 200-60+10 = 150.
		Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), iconResId);
		int iconWidth = decodeResource.getWidth();
		int iconHeight=decodeResource.getHeight();
		
		int dx=0,dy=0;
		if(offsetXflag>0){
			dx=(iconWidth>>2);
		}else if(offsetXflag<0){
			dx=-(iconWidth>>2);
		}
		if(offsetYflag>0){
			dy=(iconHeight>>2);
		}else if(offsetYflag<0){
			dy=-(iconHeight>>2);
		}
		mCanvas.drawBitmap(decodeResource, lastPoint.getX()-(iconWidth>>1)+dx, (lastPoint.getY()-iconHeight+10)+dy, null);
		decodeResource.recycle();
		
		isCleanOnCanvas=false;
	}
	
	
	/*返回宽度和高度的数组
	 * */
	private int[] measureBitmapDimen() {
		// Decodes each tile only to read its size. Tiles sit side by side, so widths add up and
		// the height is that of the last non-null tile: tiles of 1024x768 and 512x768 give
		// 1536x768.
		int mutableBitmapWidth=0;
		int mutableBitmapHeight=0;
		if(mapImageDataTile != null && mapImageDataTile.length>0){
			for ( int i = 0; i < mapImageDataTile.length; i++ ) {
				if( mapImageDataTile[i] != null)
				{
					Bitmap immutablebitmap = BitmapFactory.decodeByteArray(mapImageDataTile[i], 0, mapImageDataTile[i].length);
					//length 叠加
					mutableBitmapWidth += immutablebitmap.getWidth();
					mutableBitmapHeight = immutablebitmap.getHeight();
					
					immutablebitmap.recycle();
					System.gc();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} 
			}
		}
		return new int[] {mutableBitmapWidth, mutableBitmapHeight};
	}
	
	private void redrawMap()
	{
		// Paints the tiles left to right at y 0, using the same offsets that measureBitmapDimen
		// summed; nothing happens while the canvas is already clean.
		if(!isCleanOnCanvas && mapImageDataTile.length > 0)
		{
			int widthSum = 0;
			for ( int i = 0; i < mapImageDataTile.length; i++ ) {
				if( mapImageDataTile[i] != null)
				{
					Bitmap immutablebitmap = BitmapFactory.decodeByteArray(mapImageDataTile[i], 0, mapImageDataTile[i].length);
					mCanvas.drawBitmap(immutablebitmap, widthSum, 0,null);
					widthSum+=immutablebitmap.getWidth();
					immutablebitmap.recycle();
					System.gc();
				} 
			}
			isCleanOnCanvas = true;
		}
	}
	
	private Paint buildPaint()
	{
        // Built once and reused. reset() discards the earlier style, so only the settings after it
        // apply, and the second setColor overrides the first.
        if(mPaint == null)
        {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.reset();
            mPaint.setColor(Color.parseColor("#7A9BE2"));
    		mPaint.setColor(Color.parseColor("#FF0000"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(10);
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);//没有必要的话，设置了也是一样
            CornerPathEffect cornerPathEffect = new CornerPathEffect(10);
            // Stamps the arrow shape every 16 px from a phase of 5, rotated to follow the path.
            // ComposePathEffect first applies the inner effect, so corners are rounded with a 10
            // px radius before the dashes are placed.
            PathDashPathEffect pathDashPathEffect = new PathDashPathEffect(makePathDash(), 16, 5, PathDashPathEffect.Style.ROTATE);
            mPaint.setPathEffect(new ComposePathEffect(pathDashPathEffect, cornerPathEffect));
        }
        return mPaint;
		
	}
	
	 /**
	  * Arrow-shaped stamp pointing along +x, 14 px long and 8 px tall, centered on the path line.
	  */
	 private static Path makePathDash() {
	        Path p = new Path();
	        p.moveTo(4, 0);
	        p.lineTo(0, -4);
	        p.lineTo(10, -4);
	        p.lineTo(14, 0);
	        p.lineTo(10, 4);
	        p.lineTo(0, 4);
	        return p;
	    }
	
	/*
	 * 设置缩放比例*/
    private void setZoom(float times) {
        // Zoom is applied around the view center on top of the fit matrix. savedMatrix is synced
        // so the next gesture starts from this zoom, and scaleTotalTimes records it for the bounds
        // checks.
        setMatrix.set(initialMatrix);
        scaleTotalTimes=times;
        scaleNowTimes=1;
        setMatrix.postScale(times, times, (imageViewWidth>>1), (imageViewHeight>>1));
        imageView.setImageMatrix(setMatrix);
        savedMatrix.set(setMatrix);
    }
	
	/*设置中点
	 * */
	private void setCenterOfMiddle(Point point1, Point point2) {
		// Midpoint of the two points in bitmap pixels, e.g. (100,200) and (300,600) give
		// (200,400).
		Point middle = new Point(); 
		middle.setX((point1.getX() + point2.getX()) / 2);
		middle.setY((point1.getY() + point2.getY()) / 2);
		setMidPoint(middle);
	}
	
	/**
	 * Sets only the translation so the given bitmap point lands at the view center, clamped to the
	 * image edges on each axis where the image is larger than the view. With base scale 0.5, zoom
	 * 2, point x 1000 and view width 1080, the offset is 1000-540 = 460. The image is 2160 wide
	 * with 1080 of slack, so translate x becomes -460.
	 */
	private void setMidPoint(Point midPoint) {

		float[] f = new float[9];
		initialMatrix.getValues(f);
		// 初始缩放比例
		float scale = f[Matrix.MSCALE_X];

		float deltaDistanceX = Math.max(0, (midPoint.getX() * scaleTotalTimes * scale - (imageViewWidth >> 1)));
		float deltaDistanceY = Math.max(0, (midPoint.getY() * scaleTotalTimes * scale - (imageViewHeight >> 1)));

		float nowImageWidth = bitmapRealWidth * scaleTotalTimes;// 实际的图片尺寸
		float nowImageHeight = bitmapRealHeight * scaleTotalTimes;

		setMatrix.getValues(f);

		if (nowImageWidth > this.imageViewWidth) {
			if (nowImageWidth - imageViewWidth <= Math.abs(deltaDistanceX)) {
				// 不能再小了
				f[Matrix.MTRANS_X] = -(nowImageWidth - imageViewWidth);
			} else {
				f[Matrix.MTRANS_X] = -deltaDistanceX;
			}
		}

		if (nowImageHeight > this.imageViewHeight) {

			if (nowImageHeight - imageViewHeight <= Math.abs(deltaDistanceY)) {
				// 不能再小了
				f[Matrix.MTRANS_Y] = -(nowImageHeight - imageViewHeight);
			} else {
				f[Matrix.MTRANS_Y] = -deltaDistanceY;
			}
		}

		setMatrix.setValues(f);
		imageView.setImageMatrix(setMatrix);
		savedMatrix.set(setMatrix);

	}

	//按住的话在主线程进行该操作，是阻塞的
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning true consumes the whole gesture, which is needed to keep receiving MOVE and UP
		// after DOWN. The resulting matrix is applied to the view once at the end.
		ImageView view = (ImageView) v;
		// 事件决策
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setMatrix.set(view.getImageMatrix());
			savedMatrix.set(setMatrix);
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				checkBoundsToMove(event);
			} else if (mode == ZOOM) {
				float newDistance = spacing(event);
				// Finger spacing of 30 px or less is ignored. The scale is recomputed from
				// savedMatrix each time, with the pinch ratio as the factor.
				if (newDistance > 30f) {
					setMatrix.set(savedMatrix);
					scaleNowTimes = newDistance / oldDistance;
					Log.i("scaleNowTimes", ":"+scaleNowTimes);
					Log.i("scaleTotalTimes", ":"+scaleTotalTimes);
					// Total zoom below 1x snaps back to the fit matrix; above MAX_SCALE the factor
					// is clamped, e.g. total 4 with ratio 1.5 would give 6, so the factor becomes
					// 5/4 = 1.25.
					if ((scaleTotalTimes*scaleNowTimes)<1) {
						scaleTotalTimes=1;
						scaleNowTimes=1;
						setMatrix.set(initialMatrix);
					}else if ((scaleTotalTimes*scaleNowTimes)>MAX_SCALE) {
						scaleNowTimes=MAX_SCALE/scaleTotalTimes;
						setMatrix.postScale(scaleNowTimes, scaleNowTimes, midPoint.x, midPoint.y);
					}else {
						setMatrix.postScale(scaleNowTimes, scaleNowTimes, midPoint.x, midPoint.y);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		{
			// Commits the pinch factor unless it equals the one already committed on pointer-up,
			// so one pinch is not multiplied in twice.
			if (scaleNowTimes != 0 && Math.abs(scaleLastTimes - scaleNowTimes) > 0.0001)
			{
				scaleTotalTimes = scaleTotalTimes * scaleNowTimes;
				scaleLastTimes = scaleNowTimes;
			}
			// 松手后把图片拉回边界内
			float[] f = new float[9];
			setMatrix.getValues(f);
			float translateX = f[Matrix.MTRANS_X];
			float translateY = f[Matrix.MTRANS_Y];
			float deltaDistanceX = 0;
			float deltaDistanceY = 0;

			float imageWidth = bitmapRealWidth * scaleTotalTimes;// 实际的图片尺寸
			// Because the fit matrix makes bitmapRealWidth about the view width and zoom stays at
			// 1x or more, the image is not narrower than the view. Its left edge is pulled back to
			// 0 and its right edge to the view's right edge.
			if (translateX > 0 && imageWidth > imageViewWidth) {
				deltaDistanceX = -translateX;
			} else if (translateX < (imageViewWidth - imageWidth)) {
				deltaDistanceX = (imageViewWidth - imageWidth) - translateX;
			}

			float imageHeight = bitmapRealHeight * scaleTotalTimes;
			// An image shorter than the view may not sit below its centered top; a taller one may
			// leave no gap above or below.
			if (imageHeight < imageViewHeight) {
				float topCoerceIn = (imageViewHeight - imageHeight) / 2;
				if ((translateY + deltaDistanceY) > topCoerceIn) {
					deltaDistanceY = topCoerceIn - translateY;
				}
			} else if ((translateY + deltaDistanceY) > 0) {
				deltaDistanceY = -translateY;
			} else if ((translateY + deltaDistanceY) < (imageViewHeight - imageHeight)) {
				deltaDistanceY = (imageViewHeight - imageHeight) - translateY;
			}
			setMatrix.postTranslate(deltaDistanceX, deltaDistanceY);
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN:
			// The second finger must land more than 10 px from the first to enter zoom mode; the
			// matrix is then snapshotted as the pinch base.
			oldDistance = spacing(event);
			if (oldDistance > 10f) {
				savedMatrix.set(setMatrix);
				midPoint(midPoint, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Commits the pinch factor when a finger lifts, with the same duplicate check as on
			// the final up.
			if (scaleNowTimes != 0 && Math.abs(scaleLastTimes - scaleNowTimes) > 0.0001) {
				scaleTotalTimes = scaleTotalTimes * scaleNowTimes;
				scaleLastTimes=scaleNowTimes;
			}
			mode = NONE;
			break;
		}
		view.setImageMatrix(setMatrix);
		return true;
	}
	
	/*根据拖拽位置检查边界
	 * */
	private void checkBoundsToMove(MotionEvent event) {
		// Recomputes from savedMatrix plus the total finger offset since ACTION_DOWN, clamping it
		// so the left and right edges stay on screen.
		setMatrix.set(savedMatrix);
		float[] f = new float[9];
		setMatrix.getValues(f);
		// 图片当前位置
		float translateX = f[Matrix.MTRANS_X];
		float translateY = f[Matrix.MTRANS_Y];
		// 用户手指滑动产生的偏移量
		float deltaDistanceX = event.getX() - startPoint.x;
		float deltaDistanceY = event.getY() - startPoint.y;

		// 判断左线，图片左边线不能越过控件左边
		if ((translateX + deltaDistanceX) > 0) {
			deltaDistanceX = -translateX;
		}
		float imageWidth = bitmapRealWidth * scaleTotalTimes;// 实际的图片尺寸
		float imageHeight = bitmapRealHeight * scaleTotalTimes;

			// 判断右线
		if ((translateX + deltaDistanceX) < (imageViewWidth - imageWidth)) {
			deltaDistanceX = (imageViewWidth - imageWidth) - translateX;
		}
		float actualTop = translateY + deltaDistanceY;

		// An image shorter than the view stays at its centered top whichever way it is dragged,
		// e.g. at 450 for an 800 px image in a 1700 px view. A taller image may not uncover the
		// top or bottom edge.
		if (deltaDistanceY > 0)// 如果往下滑，判断图片上边线
		{
			if (imageHeight < imageViewHeight) {
				float topCoerceIn = (imageViewHeight - imageHeight) / 2;
				if (actualTop > topCoerceIn) {
					deltaDistanceY = topCoerceIn - translateY;
				}
			} else {
				if (actualTop > 0) {
					deltaDistanceY = -translateY;
				}
			}

		}

			// 判断下线
		else {
			if (imageHeight < imageViewHeight) {
				float topCoerceIn = (imageViewHeight - imageHeight) / 2;
				if (actualTop < topCoerceIn) {
					deltaDistanceY = topCoerceIn - translateY;
				}
			} else {
				if ((translateY + deltaDistanceY) < (imageViewHeight - imageHeight)) {
					deltaDistanceY = (imageViewHeight - imageHeight) - translateY;
				}
			}
		}
		setMatrix.postTranslate(deltaDistanceX, deltaDistanceY);
	}
	
	// 触碰两点间距离
	private float spacing(MotionEvent event) {
		// Straight-line distance between the first two pointers, e.g. (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	// 取手势中心点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
		point.set(screenWidth/2, screenHeight/2);
	}
	
	/**
	 * Fit-scaled size, truncated to int: 2160x1600 at scale 0.5 gives 1080x800.
	 */
	private void computerImageRealSize(float scale) {
		// 图片实际宽度
		bitmapRealWidth = (int) (bitmapWidth * scale);
		// 图片实际高度
		bitmapRealHeight = (int) (bitmapHeight * scale);
	}
	
	/**
	 * 获取ImageView个width和Height
	 */
	public void getImageViewSize() {
		// Width and height read 0 before layout, so the screen size is used instead.
		imageViewHeight = imageView.getHeight();
		imageViewWidth = imageView.getWidth();
		if (imageViewHeight == 0||imageViewWidth==0) {
			imageViewWidth=screenWidth;
			imageViewHeight=screenHeight;
		}
	}
	
	 @Override
    protected void onDestroy() {
        //清除图片数据，并通知垃圾回收
    	saveTripRecord();
    	// saveTripRecord runs first, while the points are still set. The lock waits for a running
    	// loader. Removing all callbacks and messages also stops the compass updater and any
    	// pending map-loaded message before the bitmap is recycled.
    	synchronized (this) {
    	mHandler.removeCallbacksAndMessages(null);
    	imageView.setImageBitmap(null);
    	if(mutablebitmap!=null)
    	{
    		mutablebitmap.recycle();
    	}
    	mapImageDataTile = null;
    	mCanvas = null;
    	}

    	// Also clears the shared ParkMapDataManager singleton, so the next activity starts from
    	// empty data.
    	parkMapDataManager.clearData();

        System.gc();
	    try
	    {
	        Thread.sleep(200);
	    }
	    catch (InterruptedException e)
	    {
	        e.printStackTrace();
	    }
        System.gc();
        super.onDestroy();
    }
	 
	/**
	 * Used before loading another floor. The recycled bitmap makes initialMapImage allocate one
	 * sized for the new tiles, and the null tile array lets cacheMapBitmapData load again.
	 */
	private void clearHeavyCache() {
        //清除图片数据，并通知垃圾回收
    	imageView.setImageBitmap(null);
    	if(mutablebitmap!=null)
    	{
    		mutablebitmap.recycle();
    	}
    	mapImageDataTile = null;
    	mCanvas = null;

        System.gc();
	    try
	    {
	        Thread.sleep(200);
	    }
	    catch (InterruptedException e)
	    {
	        e.printStackTrace();
	    }
        System.gc();
    }

    
}
