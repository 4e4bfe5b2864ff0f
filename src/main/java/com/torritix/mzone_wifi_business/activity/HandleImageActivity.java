/*
 * Full-screen image editor that loads an image into a CropImageView and offers crop, left and
 * right rotation and a mode tool. Edits act on a working bitmap, mTmpBmp, while mBitmap holds the
 * committed result. Each tool first discards uncommitted work through prepare, then switches the
 * bottom bar to a save or cancel step. Saving commits the working bitmap, and cancelling restores
 * it from mBitmap. A separate touch listener resizes the view itself on two-finger pinches.
 */
package com.torritix.mzone_wifi_business.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.utils.handle.EditImage;
import com.torritix.mzone_wifi_business.view.handle.CropImageView;
import com.framework.utils.BitmapUtil;
import com.framework.utils.FileUtil;

/**
 * 图片编辑核心类.
 * 
 */
public class HandleImageActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mSaveAll, mSaveStep;

	/**
	 * Finger spacing at the last applied zoom step; -1 means there is no baseline yet, and it is
	 * reset on every ACTION_DOWN so each gesture measures afresh.
	 */
	private float lastDistance = -1;

	/**
	 * Only STATE_CROP changes what save and cancel do.
	 */
	private final int STATE_CROP = 1, STATE_NONE = 4, STATE_MODE = 100;
	private int mState;

	private int mImageViewWidth, mImageViewHeight;// mImageView的尺寸
	private String path;

	/**
	 * mBitmap is the committed image; mTmpBmp is the working image that tools change until it is
	 * saved or cancelled.
	 */
	private Bitmap mBitmap, mTmpBmp;

	private CropImageView mImageView;

	private EditImage mEditImage;
	
	private float currentDistance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_handler_image);
		initView();
	}

	private void initView() {
		ImageButton ib_crop = (ImageButton) findViewById(R.id.ib_crop);
		ib_crop.setOnClickListener(this);

		ImageButton ib_left = (ImageButton) findViewById(R.id.ib_left);
		ib_left.setOnClickListener(this);

		ImageButton ib_right = (ImageButton) findViewById(R.id.ib_right);
		ib_right.setOnClickListener(this);

		ImageButton ib_mode = (ImageButton) findViewById(R.id.ib_mode);
		ib_mode.setOnClickListener(this);

		Button save_step1 = (Button) findViewById(R.id.save_step1);
		save_step1.setOnClickListener(this);

		Button cancel_step = (Button) findViewById(R.id.cancel_step);
		cancel_step.setOnClickListener(this);

		mSaveAll = (RelativeLayout) findViewById(R.id.save_all);
		mSaveStep = (RelativeLayout) findViewById(R.id.save_step);

		mImageView = (CropImageView) findViewById(R.id.crop_image);
		
		// Loads the upload image through BitmapUtil.compressBitmap with 720, 720, and uses a
		// mutable ARGB_8888 copy as the first working bitmap.
		mBitmap = BitmapUtil.compressBitmap(FileUtil.UPLOAD_IMAGE+"images1.jpg",720,720);
		mTmpBmp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		mImageView.setImageBitmap(mBitmap);
		mImageView.setImageBitmapResetBase(mBitmap, true);
		// EditImage and the view are linked in both directions.
		mEditImage = new EditImage(this, mImageView, mBitmap);
		mImageView.setEditImage(mEditImage);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		mImageView.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    	 Log.d(TAG, "down!!!");
                    	 lastDistance = -1;// 新的手势重新量起
                        break;
                    case MotionEvent.ACTION_UP:
                    	Log.d(TAG, "up!!!");
                        break;
                    case MotionEvent.ACTION_MOVE:
                    	Log.d(TAG, "move!!!");
                        //说明多指操作
                        if(event.getPointerCount() >= 2)
                        {
                        	//x轴间距
                            float offsetX = event.getX(0) - event.getX(1);
                            //y轴间距
                            float offsetY = event.getY(0) - event.getY(1);
                            //斜边 勾股定理
                            currentDistance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                            //缩放大于 阈值 五个像素 放大
                            if(lastDistance < 0)
                            {
                                // The first two-finger move only records the baseline spacing.
                                lastDistance = currentDistance;
                            }
                            else
                            {
                            	//放大
                                if(currentDistance - lastDistance > 5)
                                {
                                    // Spacing grew by more than 5 px, so the view grows by 10%:
                                    // 500x400 becomes 550x440. Moving the baseline means the next
                                    // step needs another 5 px.
                                    Log.d(TAG, "放大！！！");
                                    // The cast requires the image view's parent to be a
                                    // LinearLayout.
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                            		lp.width = (int) (mImageView.getWidth() * 1.1);
                            		lp.height = (int) (mImageView.getHeight() * 1.1);
                            		mImageView.setLayoutParams(lp);
                                    lastDistance = currentDistance;
                                }
                                else if(lastDistance - currentDistance > 5)
                                {
                                    // The shrink step mirrors the zoom step with a factor of 0.9,
                                    // so 500x400 becomes 450x360.
                                    Log.d(TAG, "缩小！！！");
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                                    lp.width = (int) (mImageView.getWidth() * 0.9);
                            		lp.height = (int) (mImageView.getHeight() * 0.9);
                                    mImageView.setLayoutParams(lp);
                                    lastDistance = currentDistance;
                                }
                                
                                
                            }
                        }
                        break;
                }
                // Returning false lets the view's own onTouchEvent still receive every event.
                return false;
            }
        });
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.save_step1:
			// In crop mode the selected area is cut from the working bitmap first, then the result
			// becomes the committed image.
			if (mState == STATE_CROP) {
				mTmpBmp = mEditImage.cropAndSave(mTmpBmp);
			}
			mBitmap = mTmpBmp;
			showSaveAll();
			reset();
			break;
		case R.id.cancel_step:
			// Cancel drops any crop selection and restores the working bitmap from the committed
			// one.
			if (mState == STATE_CROP) {
				mEditImage.cropCancel();
			}
			resetToOriginal();
			showSaveAll();
			break;
		case R.id.ib_crop:
			crop();
			showSaveStep();
			break;
		case R.id.ib_left:
			rotate(-90f);
			showSaveStep();
			break;
		case R.id.ib_right:
			rotate(90f);
			showSaveStep();
			break;
		case R.id.ib_mode:
			mode();
			showSaveStep();
			break;
		}
	}
	
	private void mode(){
		// Passes view state 2 and hides the highlight; the bitmap is not changed here.
		prepare(STATE_MODE, 2, true);
	}

	private void crop() {
		
		// View state 0 and the highlight is kept; EditImage.crop then sets up the crop on the
		// working bitmap.
		prepare(STATE_CROP, 0, false);

		mEditImage.crop(mTmpBmp);

		reset();
	}

	private void prepare(int state, int imageViewState, boolean hideHighlight) {

		// Every tool starts from the committed image, so steps never stack: rotating right twice
		// without saving gives a single 90° turn, not 180°.
		resetToOriginal();
		// resetToOriginal sets mSaving to true, and this line leaves it false while a tool is
		// active.
		mEditImage.mSaving = false;
		if (hideHighlight)
			mImageView.hideHighlightView();
		mState = state;
		mImageView.setState(imageViewState);
		mImageView.invalidate();
	}

	private void reset() {
		mImageView.setImageBitmap(mTmpBmp);
		mImageView.invalidate();
	}

	private void resetToOriginal() {
		// The working bitmap becomes the same object as the committed one, and highlight views
		// from earlier steps are cleared.
		mTmpBmp = mBitmap;
		mImageView.setImageBitmap(mTmpBmp);
		mEditImage.mSaving = true;
		mImageView.mHighlightViews.clear();
	}

	private void showSaveStep() {
		mSaveStep.setVisibility(View.VISIBLE);
		mSaveAll.setVisibility(View.GONE);
	}

	private void showSaveAll() {
		mSaveStep.setVisibility(View.GONE);
		mSaveAll.setVisibility(View.VISIBLE);
	}

	private void rotate(float degree) {
		// The view size is read before prepare changes the view's image and state.
		mImageViewWidth = mImageView.getWidth();
		mImageViewHeight = mImageView.getHeight();

		prepare(STATE_NONE, 2, true);

		// The bitmap returned by EditImage.rotate replaces the working bitmap and is shown.
		mTmpBmp = mEditImage.rotate(mTmpBmp, degree);
		reset();

	}
	
	 protected String TAG = "result";
}
