// Stands in for the device camera: its preview frames are the picture that the system property kkou.scan.picture names.
package stub.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * A camera that sees one picture file. After startPreview(), it reads the file that the system
 * property kkou.scan.picture names and hands it to the callback as a frame on the main thread, at
 * once and then every FRAME_INTERVAL_MS, until stopPreview(). The property is read again for
 * every frame; while it is unset or its file does not decode, no frame comes, as from a camera
 * that sees nothing.
 */
public class PictureCamera {

	public static final String PROPERTY_PICTURE = "kkou.scan.picture";

	private static final long FRAME_INTERVAL_MS = 500;

	public interface FrameCallback {
		void onFrame(Bitmap frame);
	}

	private final Handler mHandler;
	private FrameCallback mCallback;

	public PictureCamera(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public void startPreview(FrameCallback callback) {
		stopPreview();
		mCallback = callback;
		mHandler.post(mNextFrame);
	}

	public void stopPreview() {
		mHandler.removeCallbacks(mNextFrame);
		mCallback = null;
	}

	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			Bitmap frame = readPicture(System.getProperty(PROPERTY_PICTURE));
			if (frame != null) {
				mCallback.onFrame(frame);
			}
			// The callback may have stopped the preview.
			if (mCallback != null) {
				mHandler.postDelayed(this, FRAME_INTERVAL_MS);
			}
		}
	};

	private static Bitmap readPicture(String path) {
		if (path == null) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
