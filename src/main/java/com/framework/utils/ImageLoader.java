/*
 * Loads network images into ImageViews. display tags the view with the URL, then a pool of three
 * threads downloads and decodes the image and optionally rounds its corners. A main-looper Handler
 * applies the bitmap only if the view's tag still matches. Exceptions are logged through LogUtil.e
 * and leave the view unchanged.
 */
package com.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.framework.utils.log.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：后台线程下载，主线程显示
 */
public class ImageLoader {

	private static ImageLoader instance;

	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper so that setImageBitmap runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created on the first call; every later caller shares the same pool and handler.
	 */
	public static ImageLoader getIntance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void display(ImageView imageView, String url) {
		display(imageView, url, 0);
	}

	/**
	 * @param radius 圆角半径(px)，0为直角
	 */
	public void display(final ImageView imageView, final String url, final int radius) {
		// 列表复用的ImageView只显示最后一次请求的图片
		imageView.setTag(url);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					Bitmap decoded = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					// Rounding is skipped when radius is 0 or when the stream did not decode. In
					// that second case null is posted, which clears the image.
					final Bitmap bitmap = radius > 0 && decoded != null ? round(decoded, radius) : decoded;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// A recycled view that has been re-tagged for another URL ignores this
							// late result.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					LogUtil.e("ImageLoader", url + " : " + e);
				}
			}
		});
	}

	private static Bitmap round(Bitmap src, int radius) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, which cuts off
		// the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}
}
