package com.solrano.kkou.parking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrano.kkou.AppRun;
import com.solrano.kkou.R;
import com.solrano.kkou.plazasales.ParkGuideActivity;
import com.solrano.kkou.plazasales.ParkMapActivity;
import com.solrano.kkou.plazasales.ParkMapDataManager;
import com.solrano.kkou.plazasales.ParkScanActivity;
import com.torvavia.mvc.database.KKouDatabase;

/**
 * Steps of the parking tests: open parking as plaza home's KK_PARK block does, scan a QR picture
 * with the camera stand-in, read the floor map's pixels and the exit menu.
 */
final class ParkRun {

	static final long PLAZA_ID = 137L;
	static final String PLAZA_NAME = "中山广场";

	/** colours of the placeholder pins and the route (park_car.png, park_person.png, park_exit.png) */
	static final int CAR = 0xFF1E5AC8;
	static final int PERSON = 0xFF2E9E3C;
	static final int EXIT = 0xFFF58A00;

	private ParkRun() {
	}

	/**
	 * What the KK_PARK block of plaza home does: reads the plaza's map data, then opens the map
	 * when a parking record of the plaza is stored, else the guide, with the plaza's id and name.
	 */
	static ActivityController<? extends Activity> openFromPlazaHome(Activity home) throws InterruptedException {
		ParkMapDataManager.getInstance().readPlazaMapDataByPlaza(home, PLAZA_ID);
		Class<? extends Activity> next = KKouDatabase.getInstance(home).queryParkTripRecord(PLAZA_ID) != null
				? ParkMapActivity.class : ParkGuideActivity.class;
		Intent intent = new Intent(home, next);
		intent.putExtra("com.solrano.kkou.plaza_branch_id", PLAZA_ID);
		intent.putExtra("com.solrano.kkou.map_plaza", PLAZA_NAME);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(next, intent).setup();
		AppRun.run(1000);
		return controller;
	}

	/**
	 * From plaza home without a parking record: the guide, its scan button, a scan of the text,
	 * then the map that the guide opens.
	 */
	static ActivityController<ParkMapActivity> scanFromGuide(Activity home, String qrText) throws Exception {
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
}
