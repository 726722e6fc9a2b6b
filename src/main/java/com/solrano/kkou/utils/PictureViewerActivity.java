/*
 * Shows images one at a time, full screen and in portrait, from a list of URLs passed in the
 * launching intent. The user can drag and pinch-zoom the image, and a horizontal fling moves to
 * the previous or next one. onCreate waits for the first layout pass and then calls loadBitmap,
 * which shows a bundled loading drawable until ImageAsyncDownloader delivers the image, then fits
 * it to the view width. onTouch edits the shared image matrix for drag and zoom, and on finger up
 * computerLimit snaps the image back inside the view or resets it. Touches and flings are ignored
 * until currentLoadCompleted is set by a real bitmap.
 */
package com.solrano.kkou.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.solrano.kkou.R;
import com.solrano.kkou.widget.SimpleListIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PictureViewerActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener, View.OnClickListener {
	
	/**
	 * View size used for fitting and bounds; getImageViewSize fills it and falls back to the
	 * screen size while the view still reports zero.
	 */
	private int pictureImageViewWidth = 0;
	private int pictureImageViewHeight = 0;

	/**
	 * setMatrix is edited and applied on each touch; savedMatrix holds the matrix at the start of
	 * a drag or pinch so moves apply from that base; initialMatrix is the width-fitted matrix used
	 * as the reset target.
	 */
	private Matrix setMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private Matrix initialMatrix = new Matrix();

	private ImageView pictureImageView;

	/**
	 * While true, onTouch also feeds events to the gesture detector so a fling can switch images;
	 * a pinch clears it, and only a reset or a long drag past an edge sets it again.
	 */
	private boolean isReturnGesture = true;
	private final static int NONE = 0;
	private final static int DRAG = 1;
	private final static int ZOOM = 2;
	/**
	 * DRAG after the first finger goes down, ZOOM after a second finger lands at least 10 px away,
	 * NONE after a second finger lifts.
	 */
	private int mode = NONE;

	/**
	 * start is the first finger's down point, used for drag offsets and changeLimit's
	 * drag-distance test; mid is the pinch pivot.
	 */
	private PointF start = new PointF();
	private PointF mid = new PointF();

	/**
	 * Finger spacing when the second finger went down; each zoom move scales by the new spacing
	 * divided by this.
	 */
	private float oldDistance = 1f;

	private GestureDetector gestureDetector;
	/**
	 * Bitmap size after the initial fit scale, which computerLimit multiplies by the total zoom.
	 */
	private int bitmapRealWidth = 0;

	private int bitmapRealHeight = 0;

	/**
	 * Cumulative zoom relative to the fitted size; pinching to 2.0 and lifting gives 2.0, and a
	 * later plain drag leaves scaleNowTimes equal to scaleLastTimes, so 2.0 is not applied again.
	 */
	private float scaleTotalTimes = 1.0f;

	private float scaleLastTimes = 0f;
	private float scaleNowTimes;
	private boolean currentLoadCompleted = false;
	private ScreenTool.Screen screen;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Index into photoUrlList of the shown image; onFling keeps it within 0 to size-1.
	 */
	private int position;

	// 列表数据
	private ArrayList<String> photoUrlList;
	/**
	 * Uptime of the last accepted fling, for the 500 ms throttle.
	 */
	private long lastTime = 0;

	/**
	 * Pixel size of whatever bitmap is shown, placeholder or loaded.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private Bitmap bitmap;
	
	private TextView tvHeadTitle;
	private TextView tvHeadBack;
	private TextView tvHeadRight;
	
	
	private SimpleListIndicator simpleListIndicator;
	
	public static final String EXTRA_SELECTED = "position";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 取消标题栏
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// 固定屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The window feature must be requested before setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture);

		setupTitleBar();
		
		pictureImageView = (ImageView) findViewById(R.id.pictureImageView);

		// 设置可长按，接收长按时间
		pictureImageView.setLongClickable(true);
		pictureImageView.setOnTouchListener(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry the URL list under this key and the start index under
		// EXTRA_SELECTED; the size calls below use the list directly.
		photoUrlList = bundle
				.getStringArrayList("com.solrano.kkou.image_urls");
		position = bundle.getInt(EXTRA_SELECTED);

		simpleListIndicator = (SimpleListIndicator)findViewById(R.id.simple_list_indicator);
		simpleListIndicator.initIndicator(photoUrlList.size(), 0);
		simpleListIndicator.setVisibility(photoUrlList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		simpleListIndicator.scrollTo(position);
		
		// Screen size is the fallback view size, the requested decode size and the base of the
		// fling threshold.
		screen = ScreenTool.getScreenPix(this);
		screenWidth = screen.widthPixels;
		screenHeight = screen.heightPixels;

		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);

		// The view has zero size before layout, so the first load waits until initialMatrix can
		// fit to the real width; the listener removes itself so later layouts don't reload.
		ViewTreeObserver vto = pictureImageView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 布局完成后加载图片，只执行一次
				loadBitmap();
				ViewTreeObserver obs = pictureImageView.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		updateTitle();
	}
	
	private void setupTitleBar(){
		tvHeadBack = (TextView)findViewById(R.id.title_back);
		tvHeadRight = (TextView)findViewById(R.id.title_right);
		tvHeadTitle = (TextView)findViewById(R.id.title);
		tvHeadBack.setOnClickListener(this);
		tvHeadRight.setOnClickListener(this);
		tvHeadTitle.setText("");
		tvHeadRight.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * position + 1 is added before the string is joined, so index 2 of 5 shows "3/5".
	 */
	private void updateTitle() {
		if (photoUrlList != null && photoUrlList.size() > 0)
			tvHeadTitle.setText(position + 1 + "/" + photoUrlList.size());
	}
	
	@Override
	public void onBackPressed() {
		// Asks the downloader to free the current URL's bitmap and clears the view before the 200
		// ms pause and finishing.
		if (photoUrlList != null && position < photoUrlList.size()) {
			String imageUrl = photoUrlList.get(position);
			if (!TextUtils.isEmpty(imageUrl)) {
				ImageAsyncDownloader.getInstance().freeBitmap(imageUrl);
			}
		}
		pictureImageView.setImageBitmap(null);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
	//-1表示发生错误，0表示复制成功，1表示文件已经存在
	protected int copyToPath(File file, String fileParent) {
		// Stays 0 on success; becomes -1 if the source is not an existing file or the copy throws.
		int i = 0;
		File toFileParent = new File(fileParent);
		String fileName = file.getName();
		if(file.exists() && file.isFile()) {
			if(!toFileParent.exists() || toFileParent.isFile()) {
				toFileParent.mkdirs();
			}
			
			// The target name keeps the text from the last underscore on, underscore included:
			// "img_abc.jpg" becomes "_abc.jpg"; a name without one, or with one only at index 0,
			// is kept whole.
			int temp = fileName.lastIndexOf("_");
			if (temp > 0) {
				fileName = fileName.substring(temp);
			}
			
			File toFile = new File(toFileParent, fileName);
				
			
			// An existing target is not overwritten; 1 is returned before any stream opens.
			if (toFile.exists() && toFile.isFile()) {
				return 1;
			}

			FileInputStream fosfrom = null;
			FileOutputStream fosto = null;
			try {
				fosfrom = new FileInputStream(file);
				fosto = new FileOutputStream(toFile);
	
	
				byte bt[] = new byte[1024];
				int c;
				while ((c = fosfrom.read(bt)) > 0) {
					fosto.write(bt, 0, c); // 将内容写到新文件当中
				}
				fosfrom.close();
				fosto.close();

			} catch (Exception ex) {
				i = -1;
			} finally {
				// Closing again in finally covers the exception path, where the explicit closes
				// were skipped.
				ImageAsyncDownloader.closeQuietly(fosfrom);
				ImageAsyncDownloader.closeQuietly(fosto);
			}
		} else {
			i = -1;
		}
		return i;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Until a real image has loaded, every touch is consumed and the placeholder never moves.
		if (!currentLoadCompleted) {
			return true;
		}
		ImageView view = (ImageView) v;

		// 获取进入状态
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 获取第一个的按压状态
		case MotionEvent.ACTION_DOWN:
			// Starting from the view's current matrix makes a new drag continue from where the
			// last gesture left the image.
			setMatrix.set(view.getImageMatrix());
			savedMatrix.set(setMatrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Below 10 px of spacing zoom is not entered, which avoids huge ratios from a tiny
			// base distance.
			oldDistance = spacing(event);
			if (oldDistance > 10f) {
				savedMatrix.set(setMatrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (scaleNowTimes != 0
					&& Math.abs(scaleLastTimes - scaleNowTimes) > 0.0001) {
				scaleTotalTimes = scaleTotalTimes * scaleNowTimes;
				scaleLastTimes = scaleNowTimes;
			}
			// The view still holds the matrix from the last move, which computerLimit reads; null
			// means the image shrank below the fit, so it is reset, otherwise the returned shift
			// pulls it back inside.
			float[] moveResult = computerLimit(scaleTotalTimes, event.getX());
			if (moveResult == null) {
				setMatrix.set(initialMatrix);
				isReturnGesture = true;
			} else {
				if (moveResult[2] == 1) {
					isReturnGesture = true;
				}
				setMatrix.postTranslate(moveResult[0], moveResult[1]);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Each move rebuilds from savedMatrix, so the offset is the total from the down
				// point, not an increment.
				setMatrix.set(savedMatrix);
				setMatrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				// Spacing under 30 px is ignored; fingers going from 100 to 150 px apart scale by
				// 1.5 about the midpoint.
				if (newDist > 30f) {
					setMatrix.set(savedMatrix);
					float scaleTemp = newDist / oldDistance;
					scaleNowTimes = scaleTemp;
					setMatrix.postScale(scaleTemp, scaleTemp, mid.x, mid.y);
					isReturnGesture = false;
				}
			}
			break;
		}
		view.setImageMatrix(setMatrix);
		// Returning the detector's result lets onFling run only while isReturnGesture is set.
		if (isReturnGesture) {
			return gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Distance between pointers 0 and 1, used only while two pointers are down; offsets 30 and 40
	 * give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 两点的中点
	 * 
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		long nowTime = SystemClock.uptimeMillis();
		// 两次切换之间至少间隔500毫秒
		if (nowTime - lastTime < 500) {
			return true;
		}
		if (!currentLoadCompleted || e2 == null || e1 == null) {
			return true;
		}
		lastTime = SystemClock.uptimeMillis();

		float x = e2.getX() - e1.getX();
		float y = e2.getY() - e1.getY();
		// A fling switches only when horizontal travel is at least the vertical travel and exceeds
		// a fifth of the width, e.g. 216 px on a 1080-px screen.
		float x_limit = screen.widthPixels / 5;
		float x_abs = Math.abs(x);
		float y_abs = Math.abs(y);
		if (x_abs >= y_abs) {
			if (x > x_limit || x < -x_limit) {
				if (x > 0) { // 向右滑动
					// A right fling goes back; at the first image position returns to 0 and
					// nothing reloads.
					position--;
					if (position >= 0) {
						// The new image slides from the negated fling offset back to its place.
						TranslateAnimation trans = new TranslateAnimation(-x,
								0, -y, 0);
						trans.setDuration(300);
						pictureImageView.startAnimation(trans);
						loadBitmap();
					} else {
						position = 0;
					}
					
					simpleListIndicator.scrollTo(position);
					updateTitle();
				} else if (x <= 0) { // 向左滑动
					// A left fling goes forward; past the last image position is set back to
					// size-1.
					position++;
					if (position < photoUrlList.size()) {
						TranslateAnimation trans = new TranslateAnimation(-x,
								0, -y, 0);
						trans.setDuration(500);
						pictureImageView.startAnimation(trans);
						loadBitmap();
					} else {
						position = photoUrlList.size() - 1;
					}
					simpleListIndicator.scrollTo(position);
					updateTitle();
				}
			}
		}
		return true;
	}

	// 初始化图片矩阵：按视图宽度缩放并垂直居中
	private void initialMatrix() {
		// Both branches scale so the bitmap width equals the view width, with no horizontal shift,
		// then centre vertically: a 540x600 bitmap in a 1080x1920 view scales by 2 to 1200 high
		// and moves down 360.
		Matrix tempMatrix = pictureImageView.getImageMatrix();
		tempMatrix.reset();
		float temp = 0.0f;
		int imageWidth = bitmapWidth;
		int imageHeight = bitmapHeight;
		float moveWidth = 0.0f;
		if (pictureImageViewWidth > imageWidth) {
			moveWidth = 0.0f;
			temp = (float) pictureImageViewWidth / imageWidth;
			tempMatrix.postScale(temp, temp);
		} else {
			// 缩放
			temp = (float) pictureImageViewWidth / imageWidth;
			tempMatrix.postScale(temp, temp);
		}
		float height = imageHeight * temp;
		float moveHeight = (pictureImageViewHeight - height) / 2;
		tempMatrix.postTranslate(moveWidth, moveHeight);
		pictureImageView.setImageMatrix(tempMatrix);
		// This copy is the reset target and changShrink's reference scale.
		initialMatrix.set(tempMatrix);
		computerImageRealSize(temp);
	}

	private void computerImageRealSize(float times) {
		bitmapRealWidth = (int) (bitmapWidth * times);
		bitmapRealHeight = (int) (bitmapHeight * times);
	}

	public void getImageViewSize() {
		pictureImageViewHeight = pictureImageView.getHeight();
		pictureImageViewWidth = pictureImageView.getWidth();
		if (pictureImageViewHeight == 0 || pictureImageViewWidth == 0) {
			pictureImageViewWidth = screenWidth;
			pictureImageViewHeight = screenHeight;
		}
	}

	/**
	 * 每次经过手势之后，计算之后的位置和限制
	 * 
	 * @param times
	 *            图片的宽高的倍数
	 * @return [x,y,isScroll] return null 说明回到初始状态
	 */
	private float[] computerLimit(float times, float endX) {
		// minX and minY are the lowest allowed left and top: a centring offset when the image
		// fits, else the negative overflow, e.g. 2160 wide in 1080 gives -1080 and 540 wide gives
		// 270.
		float[] result;
		float nowImageWidth = bitmapRealWidth * times;
		float nowImageHeight = bitmapRealHeight * times;

		float minX;
		float minY;
		if (nowImageWidth <= pictureImageViewWidth) {
			minX = (pictureImageViewWidth - nowImageWidth) / 2;
		} else {
			minX = -(nowImageWidth - pictureImageViewWidth);
		}
		if (nowImageHeight <= pictureImageViewHeight) {
			minY = (pictureImageViewHeight - nowImageHeight) / 2;
		} else {
			minY = -(nowImageHeight - pictureImageViewHeight);
		}

		/**
		 * 比较手势改变前后的状态
		 */
		if (changShrink()) {
			return null;
		}

		result = changeLimit(minX, minY, nowImageWidth, nowImageHeight, times,
				endX);
		return result;

	}

	/**
	 * 判断是否小于当前初始化比例，小于则state变为初始的state
	 * 
	 * @return
	 */
	private boolean changShrink() {
		// An x-scale below the fitted matrix's resets all zoom tracking and returns true, which
		// makes the caller restore initialMatrix.
		boolean result = false;
		float[] nowMatrixValue = new float[9];
		float[] initialMatrixValue = new float[9];
		initialMatrix.getValues(initialMatrixValue);
		Matrix nowMatrix = pictureImageView.getImageMatrix();
		nowMatrix.getValues(nowMatrixValue);
		if (nowMatrixValue[Matrix.MSCALE_X] < initialMatrixValue[Matrix.MSCALE_X]) {
			scaleTotalTimes = 1;
			scaleLastTimes = 0;
			scaleNowTimes = 0;
			result = true;
		}
		return result;
	}

	/**
	 * 边界处理
	 * 
	 * @param limitWidth
	 *            左下角的x坐标
	 * @param limitHeight
	 *            左下角的y坐标
	 * @param nowImageWidth
	 *            现在图片的宽度
	 * @param nowImageHeight
	 *            现在图片的高度
	 * @param times
	 *            现在图片的缩放度
	 * @return [x,y,isScroll] 需要平移的距离及是否允许切换图片
	 */
	private float[] changeLimit(float limitWidth, float limitHeight,
			float nowImageWidth, float nowImageHeight, float times, float endX) {
		// Values 2 and 5 are the image's left and top in the view. A wider image is clamped
		// between limitWidth and 0, a narrower one centred; height is treated the same way.
		// isScroll is 1 only for a wider image clamped after the finger travelled over half the
		// screen width, e.g. over 540 px on 1080.
		float[] result = new float[3];
		float[] matrixValue = new float[9];
		Matrix matrix = pictureImageView.getImageMatrix();
		matrix.getValues(matrixValue);
		float width = matrixValue[2];
		float height = matrixValue[5];
		float moveWidth = 0;
		float moveHeight = 0;
		float isScroll = 0.0f;
		if (nowImageWidth - pictureImageViewWidth > 0) { // 宽度过长
			if (width - limitWidth < 0) {
				moveWidth = limitWidth - width;
				if (Math.abs(start.x - endX) - screenWidth / 2 > 0) {
					isScroll = 1.0f;
				}
			}

			if (width > 0) {
				moveWidth = -width;
				if (Math.abs(start.x - endX) - screenWidth / 2 > 0) {
					isScroll = 1.0f;
				}
			}

			if (nowImageHeight - pictureImageViewHeight > 0) {
				if (height - limitHeight < 0) {
					moveHeight = limitHeight - height;
				}

				if (height > 0) {
					moveHeight = -height;
				}
			} else {
				if (!isFloatEqual(height, limitHeight)) {
					moveHeight = limitHeight - height;
				}
			}
		} else {
			if (!isFloatEqual(width, limitWidth)) {
				moveWidth = limitWidth - width;
				if (Math.abs(start.x - endX) - screenWidth / 2 > 0) {
				}
			}

			if (nowImageHeight - pictureImageViewHeight > 0) {
				if (height - limitHeight < 0) {
					moveHeight = limitHeight - height;
				}

				if (height > 0) {
					moveHeight = -height;
				}
			} else {
				if (!isFloatEqual(height, limitHeight)) {
					moveHeight = limitHeight - height;
				}
			}
		}

		result[0] = moveWidth;
		result[1] = moveHeight;
		result[2] = isScroll;
		return result;
	}

	private boolean isFloatEqual(float compare1, float compare2) {
		// Treats offsets within 1e-5 as equal, so tiny float drift causes no correction.
		return Math.abs(compare1 - compare2) < 1e-5;
	}

	/**
	 * 加载当前位置的图片，未加载完成时先显示占位图
	 */
	private void loadBitmap() {
		// The previous bitmap is recycled before a new one is requested.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		// Captured so a delivery for an image the user has flung away from is dropped.
		final int requestPosition = position;
		ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				if (imageBitmap == null)
					return;
				// A delivery for a position no longer shown is ignored.
				if (requestPosition != position)
					return;
				// Recycles the placeholder or previous bitmap before the delivered one replaces
				// it.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				bitmap = imageBitmap;
				currentLoadCompleted = true;
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight();
				pictureImageView.setImageBitmap(bitmap);
				adjustBitmap();
			}
		};
		String imageUrl = photoUrlList.get(position);
		// The downloader returns a bitmap at once or null; on null the placeholder is shown and
		// touches stay blocked until the callback runs.
		bitmap = ImageAsyncDownloader.getInstance().loadBitmap(this, imageUrl,
				imageCallback, screenWidth, screenHeight);

		if (bitmap == null || bitmap.isRecycled()) {
			currentLoadCompleted = false;
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.loading_300);
		} else {
			currentLoadCompleted = true;
		}

		// Sizes come from whichever bitmap is shown, so the placeholder is fitted the same way.
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
		pictureImageView.setImageBitmap(bitmap);
		adjustBitmap();
	}
	
	private void adjustBitmap() {
		// The view is re-measured and refitted, then total zoom resets to 1 for the new image.
		getImageViewSize();
		initialMatrix();
		scaleTotalTimes = 1.0f;
	}

	/**
	 * The remaining detector callbacks take no action.
	 */
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
