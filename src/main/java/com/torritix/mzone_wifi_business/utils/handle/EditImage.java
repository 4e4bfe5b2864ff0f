/*
 * Puts one crop frame on a CropImageView and cuts a bitmap to it, working directly on the frame
 * list and state that the view exposes. Frame rectangles are in bitmap pixels, so the bitmap
 * passed to crop and cropAndSave must match the one the view shows.
 */
package com.torritix.mzone_wifi_business.utils.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.torritix.mzone_wifi_business.view.handle.CropImageView;

/**
 * 图片编辑：裁剪、旋转
 */
public class EditImage {

	/** 为true时不能拖动裁剪框 */
	public boolean mSaving;

	private CropImageView mImageView;

	/**
	 * @param bitmap 初始图片（操作时用各方法传入的图片）
	 */
	public EditImage(Context context, CropImageView imageView, Bitmap bitmap) {
		this.mImageView = imageView;
	}

	/** 显示裁剪框：图片宽高的4/5，居中 */
	public void crop(Bitmap bm) {
		float w = bm.getWidth(), h = bm.getHeight();
		mImageView.mHighlightViews.clear();
		// Insets one tenth on every side, so a 400x300 bitmap gets (40,30) to (360,270), a 320x240
		// frame; any earlier frame is replaced.
		mImageView.mHighlightViews.add(new CropImageView.HighlightView(new RectF(w / 10, h / 10, w * 9 / 10, h * 9 / 10)));
		mImageView.setState(0);
		mImageView.invalidate();
	}

	/** 返回裁剪框内的图片并去掉裁剪框，无裁剪框时返回原图 */
	public Bitmap cropAndSave(Bitmap bm) {
		if (mImageView.mHighlightViews.isEmpty()) {
			return bm;
		}
		Rect r = new Rect();
		// Only the first frame counts; its float rect is rounded to whole pixels for createBitmap.
		mImageView.mHighlightViews.get(0).mCropRect.round(r);
		cropCancel();
		return Bitmap.createBitmap(bm, r.left, r.top, r.width(), r.height());
	}

	public void cropCancel() {
		mImageView.mHighlightViews.clear();
		mImageView.invalidate();
	}

	public Bitmap rotate(Bitmap bm, float degree) {
		Matrix m = new Matrix();
		m.setRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}
}
