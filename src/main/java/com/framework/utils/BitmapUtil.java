/*
 * Image helpers that decode a file at reduced size, re-encode a bitmap as JPEG at a chosen
 * quality, and write a bitmap as a JPEG file into FileUtil.UPLOAD_IMAGE.
 */
package com.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与保存
 */
public class BitmapUtil {

	/**
	 * 按目标宽高缩小解码图片文件，文件不存在时返回null
	 */
	public static Bitmap compressBitmap(String path, int reqWidth, int reqHeight) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved image still meets both targets. For example, a
		// 4000x3000 file with a 1000x800 target stops at 2 and decodes to about 2000x1500.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 按质量压缩，quality为0-100 */
	public static Bitmap compressByQuality(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap goes through JPEG bytes in memory, so the returned copy carries the quality
		// loss.
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		byte[] data = out.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 保存为FileUtil.UPLOAD_IMAGE下的name.jpg，返回文件路径
	 */
	public static String saveImage(Bitmap bitmap, String name) throws IOException {
		new File(FileUtil.UPLOAD_IMAGE).mkdirs();
		String path = FileUtil.UPLOAD_IMAGE + name + ".jpg";
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws; the
			// IOException still reaches the caller.
			out.close();
		}
		return path;
	}
}
