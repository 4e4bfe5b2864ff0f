/*
 * An ImageView that draws the crop frames in mHighlightViews over its image and lets one finger
 * drag a frame. Frames are kept in bitmap coordinates and mapped through the image matrix for hit
 * tests and drawing; a drag maps the finger's movement back through the inverse matrix and clamps
 * the frame inside the drawable. Dragging and drawing happen only in state 0, and setEditImage
 * must have been called before a touch lands on a visible frame in that state, since its mSaving
 * flag is read then.
 */
package com.torritix.mzone_wifi_business.view.handle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torritix.mzone_wifi_business.utils.handle.EditImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 可显示裁剪框的ImageView，裁剪状态下可拖动裁剪框
 */
public class CropImageView extends ImageView {

	/** 裁剪状态，setState用 */
	private static final int STATE_CROP = 0;

	public List<HighlightView> mHighlightViews = new ArrayList<HighlightView>();

	private int mState;
	private EditImage mEditImage;
	/** 正被拖动的裁剪框 */
	private HighlightView mMotion;
	private float mLastX, mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置图片，resetBase为true时去掉裁剪框 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetBase) {
		setImageBitmap(bitmap);
		if (resetBase) {
			mHighlightViews.clear();
		}
	}

	public void setEditImage(EditImage editImage) {
		this.mEditImage = editImage;
	}

	/** 0裁剪，2无 */
	public void setState(int state) {
		this.mState = state;
	}

	public void hideHighlightView() {
		for (HighlightView hv : mHighlightViews) {
			hv.mHidden = true;
		}
		invalidate();
	}

	/** 裁剪框在view中的位置 */
	private RectF getScreenRect(HighlightView hv) {
		RectF r = new RectF();
		getImageMatrix().mapRect(r, hv.mCropRect);
		// ImageView draws its content inside the padding, so the mapped rect is shifted by it to
		// match the screen.
		r.offset(getPaddingLeft(), getPaddingTop());
		return r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mMotion = null;
			for (HighlightView hv : mHighlightViews) {
				if (mState == STATE_CROP && !mEditImage.mSaving && !hv.mHidden && getScreenRect(hv).contains(x, y)) {
					// No break: when frames overlap, the last matching one in the list is dragged.
					mMotion = hv;
				}
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mMotion != null && event.getPointerCount() == 1) {
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			float[] d = {x - mLastX, y - mLastY};
			// mapVectors ignores translation, giving the move in bitmap pixels: under a 2x zoom a
			// 40-pixel finger move shifts the frame by 20.
			inverse.mapVectors(d);
			RectF r = mMotion.mCropRect;
			// Each offset is clamped so the frame stays inside the drawable: left 10 with a move
			// of -30 moves only -10, to 0.
			r.offset(Math.max(-r.left, Math.min(d[0], getDrawable().getIntrinsicWidth() - r.right)),
					Math.max(-r.top, Math.min(d[1], getDrawable().getIntrinsicHeight() - r.bottom)));
			invalidate();
		}
		// Updated on every event, the down included, so the first move measures from the touch
		// point.
		mLastX = x;
		mLastY = y;
		return true;
	}

	/** 裁剪框外半透明遮罩加边框 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mState != STATE_CROP) {
			return;
		}
		for (HighlightView hv : mHighlightViews) {
			if (hv.mHidden) {
				continue;
			}
			RectF r = getScreenRect(hv);
			Path path = new Path();
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			path.addRect(r, Path.Direction.CW);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x99000000);
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(r, mPaint);
		}
	}

	/** 裁剪框，mCropRect为图片坐标 */
	public static class HighlightView {

		public RectF mCropRect;
		private boolean mHidden;

		public HighlightView(RectF cropRect) {
			this.mCropRect = cropRect;
		}
	}
}
