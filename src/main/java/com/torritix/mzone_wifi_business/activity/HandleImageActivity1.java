/*
 * Lets the user crop an image that was written earlier to a fixed temporary file, then saves the
 * cropped result under a name chosen by the "flag" extra. onCreate reads the flag and then
 * initView loads the file scaled to the screen and hands it to the ClipImageLayout. onClick then
 * rotates the image, changes the crop frame size, cancels, or clips, compresses and saves. The
 * loaded bitmap is kept in a field, and every rotate call receives that same original object
 * rather than a rotated copy.
 */
package com.torritix.mzone_wifi_business.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.utils.handle.ClipImageLayout;
import com.framework.utils.BitmapUtil;
import com.framework.utils.FileUtil;
import com.framework.utils.SystemUtil;
import com.framework.utils.ToastUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

public class HandleImageActivity1 extends Activity implements View.OnClickListener {

	private ClipImageLayout id_clipImageLayout;
	private Bitmap bitmap;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handler_image1);
		
		// Read before any click can happen; if the extra is missing the value is null, and the
		// constant-first equals checks in onClick simply match nothing.
		flag = getIntent().getStringExtra("flag");
		
		initView();
	}

	private void initView() {
		Button iv_clip = (Button) findViewById(R.id.iv_clip);
		iv_clip.setOnClickListener(this);
		findViewById(R.id.bt_cannel).setOnClickListener(this);
		
		id_clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// Always reads the same file name, temImage.jpg, with the screen width and height passed
		// as the bounds for compressBitmap.
		bitmap = BitmapUtil.compressBitmap(FileUtil.UPLOAD_IMAGE+"temImage.jpg", SystemUtil.getScreenWidth(HandleImageActivity1.this), SystemUtil.getScreenHeight(HandleImageActivity1.this));
		id_clipImageLayout.setImageBitmap(bitmap);
		// The initial frame is full screen width by half screen height, the same as the tv_cc_3
		// preset; on a 1080x1920 screen that is 1080x960.
		id_clipImageLayout.setWidthAndHeight(SystemUtil.getScreenWidth(HandleImageActivity1.this), SystemUtil.getScreenHeight(HandleImageActivity1.this)/2);
		
		TextView tv_cc_1 = (TextView) findViewById(R.id.tv_cc_1);
		tv_cc_1.setOnClickListener(this);
		TextView tv_cc_2 = (TextView) findViewById(R.id.tv_cc_2);
		tv_cc_2.setOnClickListener(this);
		TextView tv_cc_3 = (TextView) findViewById(R.id.tv_cc_3);
		tv_cc_3.setOnClickListener(this);
		
		TextView tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setOnClickListener(this);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setOnClickListener(this);
		TextView tv_nomal = (TextView) findViewById(R.id.tv_nomal);
		tv_nomal.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_left:
			id_clipImageLayout.rotate(bitmap, -90);
			break;
		case R.id.tv_right:
			id_clipImageLayout.rotate(bitmap, 90);
			break;
		case R.id.iv_clip:
			
			 Bitmap b = id_clipImageLayout.clip();
			try {
				// Quality compression runs twice at 50, and the second pass takes the first pass's
				// output as its input.
				Bitmap compressed = BitmapUtil.compressByQuality(b, 50);
				Bitmap compressedAgain = BitmapUtil.compressByQuality(compressed, 50);
				// A flag that matches none of the four names saves nothing, but the activity still
				// finishes.
				if("logo".equals(flag)){
					BitmapUtil.saveImage(compressedAgain,"logo");
				}else if("ad".equals(flag)){
					BitmapUtil.saveImage(compressedAgain,"ad");
				}else if("product".equals(flag)){
					BitmapUtil.saveImage(compressedAgain,"product");
				}else if("ad_h".equals(flag)){
					BitmapUtil.saveImage(compressedAgain,"ad_h");
				}
				// Reached only if saving did not throw; on an exception the screen stays open and
				// shows a failure toast.
				finish();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "图片保存失败");
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.showToast(this, "图片保存失败");
			}
			break;
		case R.id.bt_cannel:
			finish();
			break;
		case R.id.tv_cc_1:
			// A fixed 1000x1000 frame, independent of the screen size.
			id_clipImageLayout.setWidthAndHeight(1000, 1000);
			break;
		case R.id.tv_cc_2:
			id_clipImageLayout.setWidthAndHeight(720, 720);
			break;
		case R.id.tv_cc_3:
			id_clipImageLayout.setWidthAndHeight(SystemUtil.getScreenWidth(HandleImageActivity1.this), SystemUtil.getScreenHeight(HandleImageActivity1.this)/2);
			break;
		case R.id.tv_nomal:
			// Passes 0 degrees together with the originally loaded bitmap.
			id_clipImageLayout.rotate(bitmap, 0);
			break;
		}

	}
}
