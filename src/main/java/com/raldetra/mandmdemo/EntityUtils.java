package com.raldetra.mandmdemo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

/**
 * Reads entity cursors into lists, loads images from URLs, and builds the action bar background.
 */
public class EntityUtils {

	/**
	 * The property column of every row, in cursor order.
	 */
	public static ArrayList<String> getProperties(Cursor c) {
		return getColumn(c, "property");
	}

	/**
	 * The value column of every row, in cursor order.
	 */
	public static ArrayList<String> getValues(Cursor c) {
		return getColumn(c, "value");
	}

	/**
	 * The tail column of every row, in cursor order.
	 */
	public static ArrayList<String> getTailValue(Cursor c) {
		return getColumn(c, "tail");
	}

	/**
	 * Starts before the first row each time, so callers can read several columns of one cursor
	 * one after another.
	 */
	private static ArrayList<String> getColumn(Cursor c, String column) {
		ArrayList<String> list = new ArrayList<String>();
		int index = c.getColumnIndex(column);
		c.moveToPosition(-1);
		while (c.moveToNext())
			list.add(c.getString(index));
		return list;
	}

	public static void lazyImageLoad(ImageView view, String url) {
		Glide.with(view.getContext()).load(AppController.serverUrl(url)).into(view);
	}

	/**
	 * Loads url into a zoomable view and hides the progress bar once the image is shown or the
	 * load has failed. The bitmap stays Glide's, so the view is given it as a cached bitmap that it
	 * must not recycle.
	 */
	public static void lazyImageLoad_withzoom2(final SubsamplingScaleImageView view, String url,
			final ProgressBar_DynamicHandling progressBar) {
		Glide.with(view.getContext()).load(AppController.serverUrl(url)).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						view.setImage(ImageSource.cachedBitmap(resource));
						progressBar.gone();
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						progressBar.gone();
					}
				});
	}

	/**
	 * The translucent dark overlay repeated across the action bar's width.
	 */
	public static BitmapDrawable getActionBarBgImage(Context context) {
		BitmapDrawable background = new BitmapDrawable(context.getResources(),
				BitmapFactory.decodeResource(context.getResources(), R.drawable.translusant_dark_overlay));
		background.setTileModeX(Shader.TileMode.REPEAT);
		return background;
	}

}
