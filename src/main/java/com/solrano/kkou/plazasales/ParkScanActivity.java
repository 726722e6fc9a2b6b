package com.solrano.kkou.plazasales;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;

import stub.camera.PictureCamera;

/**
 * 扫描车位二维码: reads the QR code of a parking spot from the camera frames, beeps and returns
 * RESULT_OK with plaza_id (long), floor (String), x and y (float). The code's text is
 * "plazaId,floor,x,y", e.g. "137,-2,120.5,88.0". Another text toasts park_qr_invalid once and
 * scanning goes on. The callers check the plaza themselves. The title comes from the extra
 * "title".
 */
public class ParkScanActivity extends BaseActivity implements View.OnClickListener,
		PictureCamera.FrameCallback {

	private PictureCamera mCamera;
	private ImageView ivPreview;
	private final QRCodeReader mReader = new QRCodeReader();
	/** 上次提示无效的二维码内容, so one bad code is not toasted at every frame */
	private String lastInvalidText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_scan);
		setupTitleBar();
		ivPreview = (ImageView) findViewById(R.id.preview_view);
		mCamera = new PictureCamera(this);
	}

	private void setupTitleBar() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title)
				? getString(R.string.park_san_park_title) : title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera.startPreview(this);
	}

	@Override
	protected void onPause() {
		mCamera.stopPreview();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onFrame(Bitmap frame) {
		ivPreview.setImageBitmap(frame);
		String text = decode(frame);
		if (text == null) {
			return;
		}
		Intent result = parse(text);
		if (result == null) {
			if (!text.equals(lastInvalidText)) {
				lastInvalidText = text;
				Toast.makeText(this, R.string.park_qr_invalid, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		mCamera.stopPreview();
		beep();
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Returns the text of the QR code in the frame, or null when there is none.
	 */
	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width,
				height, pixels)));
		try {
			return mReader.decode(bitmap).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}

	/**
	 * "plazaId,floor,x,y" gives the result extras; any other text gives null.
	 */
	private Intent parse(String text) {
		String[] parts = text.split(",");
		if (parts.length != 4 || TextUtils.isEmpty(parts[1].trim())) {
			return null;
		}
		Intent data = new Intent();
		try {
			data.putExtra("plaza_id", Long.parseLong(parts[0].trim()));
			data.putExtra("floor", parts[1].trim());
			data.putExtra("x", Float.parseFloat(parts[2].trim()));
			data.putExtra("y", Float.parseFloat(parts[3].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		return data;
	}

	private void beep() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
	}
}
