package com.raldetra.mandmdemo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README: mvn -q test -Dtest=StartApp): the content server stand-in on
 * 127.0.0.1, and the launcher activity on Robolectric, which stands in for the phone. The app runs
 * its own flow until it rests; then the screen it rests on is printed and drawn to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		phone.startServer();
		try {
			phone.launch();
			phone.rest(3000, 60000);
			Activity top = phone.top();
			System.out.println("Screen: " + top.getClass().getSimpleName());
			for (String text : Phone.texts(top))
				System.out.println("  " + text);
			View decor = top.getWindow().getDecorView();
			int width = top.getResources().getDisplayMetrics().widthPixels;
			int height = top.getResources().getDisplayMetrics().heightPixels;
			decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, width, height);
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target", "screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png.getAbsolutePath());
		} finally {
			phone.stopServer();
		}
	}
}
