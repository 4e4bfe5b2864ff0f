/*
 * A two-layer side menu: ViewDragHelper lets the second child be dragged right from 0 to mRange,
 * 60% of the width, exposing the first child beneath. On release the content settles open or shut
 * by reposting mSettle each animation frame, and once the drag goes idle setOpen records the end
 * state and tells the listener, which also gets each position as a fraction. mContent is child 1,
 * so the layout needs at least two children.
 */
package com.torritix.mzone_wifi_business.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子view为菜单(在下)，第二个为内容(在上)，内容向右拖开显示菜单
 */
public class DragLayout extends FrameLayout {

	/** 打开时内容右移的宽度占比 */
	private static final float RANGE_RATIO = 0.6f;

	private ViewDragHelper mDragHelper;
	private View mContent;
	private int mRange;
	private boolean mOpen;
	private DragListener mListener;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public void setDragListener(DragListener listener) {
		this.mListener = listener;
	}

	/** 直接移到打开位置 */
	public void open() {
		// Jumps without animation; before the first layout mRange is 0, so nothing moves, but
		// mOpen is set and onLayout then shifts the content.
		mContent.offsetLeftAndRight(mRange - mContent.getLeft());
		setOpen(true);
	}

	private void setOpen(boolean open) {
		// Only a real change notifies, so repeated idle states do not repeat onOpen or onClose.
		if (open != mOpen) {
			mOpen = open;
			if (mListener != null) {
				if (open) {
					mListener.onOpen();
				} else {
					mListener.onClose();
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mRange = (int) (getWidth() * RANGE_RATIO);
		// 重新布局后保持打开状态
		if (mOpen) {
			// FrameLayout lays the content back at 0, so an open layout re-applies the offset: a
			// 1080-wide view moves it by 648.
			mContent.offsetLeftAndRight(mRange);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDragHelper.processTouchEvent(event);
		return true;
	}

	/** 松手后逐帧滑到打开/关闭位置 */
	private final Runnable mSettle = new Runnable() {
		@Override
		public void run() {
			if (mDragHelper.continueSettling(true)) {
				ViewCompat.postOnAnimation(DragLayout.this, this);
			}
		}
	};

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mContent;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return mRange;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.max(0, Math.min(left, mRange));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			if (mListener != null) {
				// left is clamped to 0..mRange, so the fraction runs from 0 to 1: left 324 of 648
				// gives 0.5.
				mListener.onDrag((float) left / mRange);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// A fling right opens and any fling left closes; with no fling the content opens only
			// when released past halfway.
			boolean open = xvel > 0 || (xvel == 0 && mContent.getLeft() > mRange / 2);
			if (mDragHelper.settleCapturedViewAt(open ? mRange : 0, 0)) {
				ViewCompat.postOnAnimation(DragLayout.this, mSettle);
			}
		}

		@Override
		public void onViewDragStateChanged(int state) {
			if (state == ViewDragHelper.STATE_IDLE) {
				setOpen(mContent.getLeft() == mRange);
			}
		}
	}

	/** 侧滑状态监听 */
	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}
}
