package com.raldetra.mandmdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the background thumbnail, blurs it and keeps it as one PNG in the app's files, which
 * SetBg_Image then puts behind the screens.
 */
public class BlurredAsynctask extends AsyncTask<String, Void, Boolean> {

	private static final String FILE_NAME = "blurred_background.png";

	Context context;
	int radius;

	public BlurredAsynctask(Context context, int radius) {
		this.context = context.getApplicationContext();
		this.radius = radius;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(AppController.serverUrl(urls[0])).openConnection();
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			Bitmap bitmap;
			try {
				InputStream in = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} finally {
				connection.disconnect();
			}
			if (bitmap == null)
				return false;

			Bitmap blurred = blur(bitmap, radius);
			// written beside the kept image and renamed over it, so SetBg_Image never reads half a file
			File tmp = new File(context.getFilesDir(), FILE_NAME + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				blurred.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return tmp.renameTo(new File(context.getFilesDir(), FILE_NAME));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets the kept blurred image as the view's background, or the bundled bgimage while there is
	 * none.
	 */
	public static void SetBg_Image(ImageView view, Context context) {
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(new File(context.getFilesDir(), FILE_NAME));
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// not downloaded yet
		}
		if (bitmap != null)
			view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
		else
			view.setBackgroundResource(R.drawable.bgimage);
	}

	/**
	 * Box blur: each pixel becomes the mean of the pixels within radius of it, first along the
	 * rows, then along the columns (windows are cut at the edges).
	 */
	static Bitmap blur(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		int[] rows = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		int r = Math.max(radius, 0);
		for (int y = 0; y < h; y++)
			blurLine(pixels, rows, y * w, 1, w, r);
		for (int x = 0; x < w; x++)
			blurLine(rows, pixels, x, w, h, r);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * Averages one row or column of length len, starting at index start and stepping by step, from
	 * in into out with a sliding window.
	 */
	private static void blurLine(int[] in, int[] out, int start, int step, int len, int r) {
		int a = 0, red = 0, g = 0, b = 0, n = 0;
		for (int k = 0; k <= r && k < len; k++) {
			int p = in[start + k * step];
			a += p >>> 24;
			red += (p >> 16) & 0xff;
			g += (p >> 8) & 0xff;
			b += p & 0xff;
			n++;
		}
		for (int i = 0; i < len; i++) {
			out[start + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			int leaving = i - r;
			if (leaving >= 0) {
				int p = in[start + leaving * step];
				a -= p >>> 24;
				red -= (p >> 16) & 0xff;
				g -= (p >> 8) & 0xff;
				b -= p & 0xff;
				n--;
			}
			int entering = i + r + 1;
			if (entering < len) {
				int p = in[start + entering * step];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
				n++;
			}
		}
	}

}
