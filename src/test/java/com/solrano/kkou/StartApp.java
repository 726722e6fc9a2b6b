package com.solrano.kkou;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solrano.kkou.screenmanager.ScreenManager;

import kkou.server.KKouServer;

/**
 * The README's start command: the backend stand-in on loopback, then the app from its launcher
 * to the main screen, whose texts it prints and whose picture it saves to target/screens/.
 * Surefire runs it only when named: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		KKouServer server = KKouServer.start(Integer.getInteger("kkou.port", 0));
		AppRun.pointAt(server.getBaseURL());
		ScreenManager screen = AppRun.launch();
		// past the tasks that home starts after a delay (the statistics report at five seconds)
		AppRun.run(10000);

		View decor = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		AppRun.texts(decor, texts);
		System.out.println("== " + screen.getCurrentActivity().getClass().getSimpleName() + " ==");
		System.out.print(texts);

		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + screen.getCurrentActivity().getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
		server.stop();
	}
}
