/*
 * Stand-in for the SquareCamera library's CameraActivity (com.desmond.squarecamera), which no
 * registry serves. There is no camera device here, so it writes a plain picture (a solid-colour
 * 200x200 JPEG in the cache dir) and returns RESULT_OK with its file:// Uri as the result data.
 */
package com.desmond.squarecamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(70, 130, 180));
		File file = new File(getCacheDir(), "square_camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			Intent result = new Intent();
			result.setData(Uri.fromFile(file));
			setResult(RESULT_OK, result);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		picture.recycle();
		finish();
	}
}
