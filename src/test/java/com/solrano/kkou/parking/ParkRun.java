package com.solrano.kkou.parking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.ParkGuideActivity;
import com.solrano.kkou.plazasales.ParkMapActivity;
import com.solrano.kkou.plazasales.ParkScanActivity;
import com.solrano.kkou.plazasales.PlazaHomeActivity;
import com.solrano.kkou.screenmanager.ScreenManager;

/**
 * Steps of the parking tests: plaza 137's home, its KK_PARK block, scan a QR picture
 * with the camera stand-in, read the floor map's pixels and the exit menu.
 */
final class ParkRun {

	static final long PLAZA_ID = 137L;

	/** colours of the placeholder pins and the route (park_car.png, park_person.png, park_exit.png) */
	static final int CAR = 0xFF1E5AC8;
	static final int PERSON = 0xFF2E9E3C;
	static final int EXIT = 0xFFF58A00;

	private ParkRun() {
	}

	/**
	 * Plaza 137's home as a user reaches it: tab 5, the plaza channel from the title bar, then
	 * 星光天地, a plaza of one branch, whose tile opens that branch's home.
	 */
	static PlazaHomeActivity plazaHome(ScreenManager screen) throws InterruptedException {
		screen.findViewById(R.id.sale_promotion).performClick();
		AppRun.run(1500);
		Activity promotions = screen.getCurrentActivity();
		promotions.findViewById(R.id.title_right).performClick();
		AppRun.run(1500);
		GridView grid = (GridView) promotions.findViewById(R.id.gridview_promotion);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View tile = grid.getAdapter().getView(i, null, grid);
			if ("星光天地".contentEquals(text(tile, R.id.tv_name))) {
				grid.performItemClick(tile, i, grid.getItemIdAtPosition(i));
				Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				PlazaHomeActivity home = Robolectric.buildActivity(PlazaHomeActivity.class, intent).setup().get();
				AppRun.run(1500);
				return home;
			}
		}
		throw new AssertionError("no 星光天地 in the plaza channel");
	}

	/**
	 * Taps plaza home's KK_PARK block (its fourth block, tv_block_6): the home reads the plaza's
	 * map data, then opens the map when a parking record of the plaza is stored, else the guide.
	 */
	static ActivityController<? extends Activity> openFromPlazaHome(PlazaHomeActivity home) throws Exception {
		if (!"停车导航".contentEquals(text(home.findViewById(R.id.tv_block_6), R.id.tv_unit))) {
			throw new AssertionError("tv_block_6 is not the parking block");
		}
		home.findViewById(R.id.tv_block_6).performClick();
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			AppRun.run(50);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError("the parking block opened no screen");
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(next, intent).setup();
		AppRun.run(1000);
		return controller;
	}

	/**
	 * From plaza home without a parking record: the guide, its scan button, a scan of the text,
	 * then the map that the guide opens.
	 */
	static ActivityController<ParkMapActivity> scanFromGuide(PlazaHomeActivity home, String qrText) throws Exception {
		Activity guide = openFromPlazaHome(home).get();
		if (!(guide instanceof ParkGuideActivity)) {
			throw new AssertionError("plaza home opened " + guide);
		}
		guide.findViewById(R.id.btn_scan_park).performClick();
		scan(guide, qrText);
		Intent next = shadowOf(guide).getNextStartedActivity();
		ActivityController<ParkMapActivity> map = Robolectric.buildActivity(ParkMapActivity.class, next).setup();
		AppRun.run(1500);
		return map;
	}

	/**
	 * Answers the scanner that the caller started last: the camera stand-in sees a QR picture of
	 * the text, and the scanner's result goes back to the caller.
	 */
	static void scan(Activity caller, String qrText) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		if (request == null || !ParkScanActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
			throw new AssertionError("the scanner was not started");
		}
		System.setProperty("kkou.scan.picture", qrPicture(qrText).getPath());
		ActivityController<ParkScanActivity> scanner = Robolectric.buildActivity(ParkScanActivity.class, request.intent).setup();
		for (int i = 0; i < 50 && !scanner.get().isFinishing(); i++) {
			AppRun.run(100);
		}
		System.clearProperty("kkou.scan.picture");
		ShadowActivity result = shadowOf(scanner.get());
		if (!scanner.get().isFinishing()) {
			throw new AssertionError("the scanner read no code from " + qrText);
		}
		scanner.pause().stop().destroy();
		shadowOf(caller).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
		AppRun.run(1500);
	}

	/** a PNG of the QR code of the text, made with ZXing's encoder */
	private static File qrPicture(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File dir = new File("target/park-qr");
		dir.mkdirs();
		File file = new File(dir, "qr-" + Integer.toHexString(text.hashCode()) + ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	/** the floor map that the map screen shows, with its route and pins */
	static Bitmap floorMap(Activity map) {
		ImageView view = (ImageView) map.findViewById(R.id.imageView);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** how many pixels of the map within the rectangle have the colour (give or take a little) */
	static int count(Bitmap map, int colour, int left, int top, int right, int bottom) {
		int n = 0;
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				int p = map.getPixel(x, y);
				if (near(p >> 16, colour >> 16) && near(p >> 8, colour >> 8) && near(p, colour)) {
					n++;
				}
			}
		}
		return n;
	}

	private static boolean near(int a, int b) {
		return Math.abs((a & 0xFF) - (b & 0xFF)) < 40;
	}

	/** the entries of the exit menu, in order */
	static List<String> exitMenu(Activity map) {
		ViewGroup menu = (ViewGroup) map.findViewById(R.id.exit_menu);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			names.add(((TextView) menu.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/** taps the exit menu entry that reads the name */
	static void tapExit(Activity map, String name) throws InterruptedException {
		ViewGroup menu = (ViewGroup) map.findViewById(R.id.exit_menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			if (name.contentEquals(((TextView) item).getText())) {
				item.performClick();
				AppRun.run(500);
				return;
			}
		}
		throw new AssertionError("no exit " + name + " in " + exitMenu(map));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
