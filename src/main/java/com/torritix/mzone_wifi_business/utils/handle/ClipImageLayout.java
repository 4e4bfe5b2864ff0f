/*
 * Shows a bitmap under a fixed crop frame centred in the view; one finger pans it and a pinch
 * zooms it, both by editing the one Matrix that the inner ImageView draws with. getFrame() gives
 * the frame's on-screen rectangle for drawing, fitting and clipping alike. clip() needs
 * setImageBitmap and setWidthAndHeight to have run first, since it draws the bitmap into an image
 * of the frame's size.
 */
package com.torritix.mzone_wifi_business.utils.handle;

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
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪图片：图片在居中的裁剪框下，可拖动、双指缩放，clip()取框内图片
 */
public class ClipImageLayout extends RelativeLayout {

	private ImageView mImageView;
	/**
	 * Maps bitmap pixels to view coordinates; the ImageView, the gestures and clip() share this
	 * one instance, so an edit here changes both what is shown and what is cut.
	 */
	private Matrix mMatrix = new Matrix();
	private Bitmap mBitmap;
	/** 裁剪框大小，即输出图片大小 */
	private int mFrameWidth, mFrameHeight;
	/** 相对原图已转的角度 */
	private int mDegrees;
	private float mLastX, mLastY;
	private boolean mDragging;
	private ScaleGestureDetector mScaleDetector;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float f = detector.getScaleFactor();
				mMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		resetMatrix();
	}

	/** 设置裁剪框大小，大于本view时按比例缩小显示 */
	public void setWidthAndHeight(int width, int height) {
		mFrameWidth = width;
		mFrameHeight = height;
		resetMatrix();
		invalidate();
	}

	/** 在原图bitmap上再转degrees度，0为还原 */
	public void rotate(Bitmap bitmap, int degrees) {
		// Angles add up modulo 360 against the bitmap passed in, so callers pass the unrotated
		// original each time: 90 then 90 gives 180, 270 then 180 gives 90, and 0 resets.
		mDegrees = degrees == 0 ? 0 : (mDegrees + degrees) % 360;
		Matrix m = new Matrix();
		m.setRotate(mDegrees);
		// Going through setImageBitmap refits the matrix, so any pan or zoom is dropped on
		// rotation.
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
	}

	/** 返回裁剪框内的图片，大小为裁剪框大小 */
	public Bitmap clip() {
		RectF frame = getFrame();
		Bitmap out = Bitmap.createBitmap(mFrameWidth, mFrameHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Scaling by frame size over shown size undoes getFrame's shrink: an 800x400 frame shown
		// as 600x300 scales by 4/3, so the output keeps full size.
		canvas.scale(mFrameWidth / frame.width(), mFrameHeight / frame.height());
		canvas.translate(-frame.left, -frame.top);
		canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** 裁剪框在本view中的位置；未布局时以框大小为view大小 */
	private RectF getFrame() {
		float vw = getWidth() > 0 ? getWidth() : mFrameWidth;
		float vh = getHeight() > 0 ? getHeight() : mFrameHeight;
		// The frame is shrunk to fit but never enlarged: an 800x400 frame in a 600x800 view gives
		// s = 0.75, a 600x300 rect from (0,250) to (600,550).
		float s = Math.min(1, Math.min(vw / mFrameWidth, vh / mFrameHeight));
		float w = mFrameWidth * s, h = mFrameHeight * s;
		return new RectF((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
	}

	/** 图片缩放到刚好盖满裁剪框，居中 */
	private void resetMatrix() {
		if (mBitmap == null) {
			return;
		}
		RectF frame = getFrame();
		// The larger ratio makes the bitmap cover the frame with no gap: a 400x300 bitmap under a
		// 600x300 frame gets s = 1.5, becoming 600x450 and overflowing only vertically.
		float s = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
		mMatrix.setScale(s, s);
		mMatrix.postTranslate(frame.centerX() - mBitmap.getWidth() * s / 2, frame.centerY() - mBitmap.getHeight() * s / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			if (mDragging) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mImageView.setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			// The first single-finger move after a down or a pinch only records the point, so the
			// image does not jump; moves during a pinch have two pointers and do not drag.
			mDragging = true;
		} else {
			mDragging = false;
		}
		return true;
	}

	/** 框外半透明遮罩加白色边框 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		RectF frame = getFrame();
		Path path = new Path();
		// EVEN_ODD filling of the view rect plus the frame rect paints only outside the frame,
		// leaving the frame as a clear hole over the image drawn by super.
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		path.addRect(frame, Path.Direction.CW);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x99000000);
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(frame, mPaint);
	}
}
