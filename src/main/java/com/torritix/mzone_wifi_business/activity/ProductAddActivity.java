/*
 * Screen for creating a weekly recommended product: the user picks an image from the gallery or
 * the camera, types a name and a description, and chooses start and end dates on an inline
 * calendar. Five boolean flags track which inputs are filled. Every input callback recomputes them
 * and makes the OK button clickable only when all five are true. Submitting first uploads the
 * image file product.jpg, then posts the text fields together with the "list" value returned by
 * that upload. The second request's task id is kept so updateSuccess can recognise its reply and
 * close the screen on success.
 */
package com.torritix.mzone_wifi_business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqSetWeeklyRecommend;
import com.framework.base.title.TitleActivity;
import com.framework.base.title.TitleHelper;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.net.OnUploadListener;
import com.framework.utils.BitmapUtil;
import com.framework.utils.FileUtil;
import com.framework.utils.SystemUtil;
import com.framework.utils.ToastUtil;
import com.framework.utils.log.LogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * Implements OnClickListener so that one onClick, switched on view id, serves both the activity's
 * views and the three buttons of the photo dialog.
 */
public class ProductAddActivity extends TitleActivity implements OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick from a camera capture.
	 */
	private static final int PHOTO = 1;
	private static final int CAMERA = 2;
	/**
	 * Chooser for gallery, camera or cancel; it is built once in initDialog and shown when the
	 * image view is tapped.
	 */
	private Dialog photo_dialog;
	private ImageView iv_add;
	private TextView tv_start, tv_end;
	private EditText et_name, et_content;
	private Button bt_ok;
	private MaterialCalendarView coupon_user_cv;
	/**
	 * Which field the next calendar selection fills: true for the start date, false for the end
	 * date. It is set when tv_start or tv_end opens the calendar.
	 */
	private boolean mIsStartDateSelect = true;
	/**
	 * Readiness flags for the OK button: image chosen, name non-empty, description non-empty,
	 * start chosen, end chosen. Each flag is set only by its own input callback, and all five must
	 * be true for bt_ok to be clickable.
	 */
	private boolean isAdd = false, isName = false, isContent = false;
	private boolean isStart = false, isEnd = false;
	/**
	 * Task id returned by requestPost in modifyInfo, compared in updateSuccess to pick out the
	 * product reply.
	 */
	private String setWeeklyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);
		// Runs before the first onResume, so an image file left from an earlier visit is not shown
		// as the preview.
		clearFile();
		initTilte();
		initDialog();
		initView();
	}

	/**
	 * Deletes product.jpg under the upload folder if it exists; nothing happens when it is absent.
	 */
	private void clearFile() {
		File f = new File(FileUtil.UPLOAD_IMAGE + "product.jpg");
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Runs on first display and again on every return, including from the image activity started
	 * in onActivityResult. The preview therefore shows whatever product.jpg exists at that moment;
	 * if the file is missing or unreadable, b is null and the placeholder stays.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 720, 720 are the size limits handed to compressBitmap, which keeps the preview bitmap
		// small.
		Bitmap b = BitmapUtil.compressBitmap(FileUtil.UPLOAD_IMAGE + "product.jpg", 720, 720);
		if (b != null) {
			iv_add.setImageBitmap(b);
		}
	}

	private void initTilte() {
		TitleHelper titleHelper = new TitleHelper(this);
		titleHelper.setTitle("添加产品");
		titleHelper.setOnLeftBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the chooser once: it can be cancelled with the back key or an outside touch, spans
	 * the full screen width, sits at the bottom and dims the background to 0.8.
	 */
	private void initDialog() {
		photo_dialog = new Dialog(this, R.style.transparent_dialog);
		View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
		photo_dialog.setContentView(dialog_view);
		// 允许用户点击返回键取消Diallog
		photo_dialog.setCancelable(true);
		photo_dialog.setCanceledOnTouchOutside(true);
		Window window = photo_dialog.getWindow();
		window.setWindowAnimations(R.style.anim_dialog_style);
		WindowManager.LayoutParams wlp = window.getAttributes();
		// 设置弹框位置，默认居中
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.gravity = Gravity.BOTTOM;
		wlp.dimAmount = 0.8f;
		window.setAttributes(wlp);
		initDialogView(dialog_view);
	}

	/**
	 * Acts only when the result is RESULT_OK; a cancelled pick or capture leaves the flags and the
	 * button unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// 查询所选图片在媒体库中的记录
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				// 获得图片路径所在列的索引值（没有记录或没有该列时为-1）
				int column_index = cursor == null ? -1 : cursor.getColumnIndex(proj[0]);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				// 最后根据索引值获取图片路径
				String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
				if (cursor != null) {
					cursor.close();
				}
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap == null) {// 没有路径或读不出图片：不保存，也不进入裁剪
					ToastUtil.showToast(this, "图片读取失败");
					return;
				}
				try {
					// Saves the decoded image under the name "temImage". A save failure is only
					// printed and does not stop the steps below.
					String temFile = BitmapUtil.saveImage(bitmap, "temImage");
					LogUtil.i("BitmapUtil", temFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The image flag is set and the button recomputed even if saving threw, because
				// the exceptions above are caught.
				isAdd = true;
				if (isAdd && isName && isContent && isStart && isEnd) {
					bt_ok.setClickable(true);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
				} else {
					bt_ok.setClickable(false);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
				}
			} else if (requestCode == CAMERA) {
				// ACTION_IMAGE_CAPTURE without an output URI returns its picture as a Bitmap in
				// the "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				try {
					BitmapUtil.saveImage(bitmap, "temImage");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				isAdd = true;
				if (isAdd && isName && isContent && isStart && isEnd) {
					bt_ok.setClickable(true);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
				} else {
					bt_ok.setClickable(false);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
				}
			}
			// Reached after either branch with RESULT_OK, except when the gallery branch returns
			// early on an unreadable image; in that case the next screen is not opened.
			Intent i = new Intent(this,HandleImageActivity1.class);
			i.putExtra("flag", "product");
			startActivity(i);
		}
	}

	/**
	 * All three dialog views route to this activity's onClick, which dismisses the dialog first in
	 * each of those cases.
	 */
	private void initDialogView(View dialog_view) {
		TextView tv_photo = (TextView) dialog_view.findViewById(R.id.tv_photo);	// 相册
		tv_photo.setOnClickListener(this);
		TextView tv_camera = (TextView) dialog_view.findViewById(R.id.tv_camera);	//相机
		tv_camera.setOnClickListener(this);
		Button bt_cannel = (Button) dialog_view.findViewById(R.id.bt_cannel); // 取消
		bt_cannel.setOnClickListener(this);
	}

	private void initView() {
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_start.setOnClickListener(this);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_end.setOnClickListener(this);
		coupon_user_cv = (MaterialCalendarView) findViewById(R.id.coupon_user_cv);
		initCalendarView();
		// bt_ok starts disabled and the five flags start false, so only the callbacks below and
		// onActivityResult can enable it.
		bt_ok.setFocusable(false);
		// setOnClickListener makes the view clickable, so disable it afterwards
		bt_ok.setOnClickListener(this);
		bt_ok.setClickable(false);
		// Length is checked before trimming, so a name made only of spaces sets isName to true;
		// modifyInfo sends the trimmed text.
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					isName = true;
				} else {
					isName = false;
				}
				if (isAdd && isName && isContent && isStart && isEnd) {
					bt_ok.setClickable(true);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
				} else {
					bt_ok.setClickable(false);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same rule as for the name, applied to the description and isContent.
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					isContent = true;
				} else {
					isContent = false;
				}
				if (isAdd && isName && isContent && isStart && isEnd) {
					bt_ok.setClickable(true);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
				} else {
					bt_ok.setClickable(false);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * The calendar opens on today in single-selection mode with today as the earliest date, so
	 * neither the start nor the end can be set in the past.
	 */
	private void initCalendarView() {
		coupon_user_cv.setSelectedDate(new Date());
		coupon_user_cv.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day - 6);
		coupon_user_cv.state().edit().setMinimumDate(new Date()).commit();
		// Fills whichever field mIsStartDateSelect names, then recomputes the button state.
		coupon_user_cv.setOnDateChangedListener(new OnDateSelectedListener() {

			@Override
			public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
				if (mIsStartDateSelect) {
					tv_start.setTextColor(Color.BLACK);
					// CalendarDay months are zero-based, so getMonth() 0 is shown as 1. Month and
					// day are not zero-padded: month index 2 and day 5 end in "-3-5".
					tv_start.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
					isStart = true;
				} else {
					tv_end.setTextColor(Color.BLACK);
					tv_end.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
					isEnd = true;
				}
				if (isAdd && isName && isContent && isStart && isEnd) {
					bt_ok.setClickable(true);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
				} else {
					bt_ok.setClickable(false);
					bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
				}
				// Hiding the calendar here means each opening takes exactly one date.
				coupon_user_cv.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			photo_dialog.show();
			break;
		case R.id.tv_start:
			SystemUtil.hideSoftInput(this);
			// A tap while the calendar is open only closes it and does not change which field the
			// next pick fills.
			if (coupon_user_cv.getVisibility() == View.VISIBLE) {
				coupon_user_cv.setVisibility(View.GONE);
			} else {
				mIsStartDateSelect = true;
				coupon_user_cv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_end:
			SystemUtil.hideSoftInput(this);
			if (coupon_user_cv.getVisibility() == View.VISIBLE) {
				coupon_user_cv.setVisibility(View.GONE);
			} else {
				coupon_user_cv.setVisibility(View.VISIBLE);
				mIsStartDateSelect = false;
			}
			break;
		// The loading dialog opened here is closed in upload's callbacks; updateSuccess and
		// updateResponseError also close it.
		case R.id.bt_ok:
			showLoadDialog("上传中..");
			upload();
			break;
		case R.id.bt_cannel:
			photo_dialog.dismiss();
			break;
		// Opens the system picker on the external image store; the chosen image arrives in
		// onActivityResult under PHOTO.
		case R.id.tv_photo:
			photo_dialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PHOTO);
			break;
		// Starts the camera without an output file, so the result carries only the bitmap extra
		// read under CAMERA.
		case R.id.tv_camera:
			photo_dialog.dismiss();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(camera, CAMERA);
			break;
		default:
			break;
		}
	}

	/**
	 * Step one of two: upload product.jpg, then pass the "list" value from the reply to
	 * modifyInfo. The loading dialog is closed in both callbacks. If the reply is missing
	 * MerchantInfo.list, no second request is sent and the upload is reported as failed.
	 */
	private void upload() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		httpHelper.upload(FileUtil.UPLOAD_IMAGE + "product.jpg", "image", ConfigNet.Url.SET_WEEKLY_RECOMMEND_PIC, new OnUploadListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(ProductAddActivity.this, "上传失败");
				cancelLoadDialog();
			}

			@Override
			public void onSuccess(String json) {
				cancelLoadDialog();
				try {
					JSONObject shopObj = new JSONObject(json);
					JSONObject merObj = shopObj.getJSONObject("MerchantInfo");
					String list = merObj.getString("list");
					modifyInfo(list);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(ProductAddActivity.this, "上传失败");
				}
			}
		});
	}

	/**
	 * Reads the current form values and posts them with the list value from the upload. The dates
	 * are sent as the text shown in tv_start and tv_end, in the year-month-day form written by the
	 * calendar callback.
	 */
	private void modifyInfo(String list) {
		String name = et_name.getText().toString().trim();
		String intro = et_content.getText().toString().trim();
		String startTime = tv_start.getText().toString().trim();
		String endTime = tv_end.getText().toString().trim();

		HttpHelper httpHelper = HttpHelper.getInstance();
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.SET_WEEKLY_RECOMMEND);
		ReqSetWeeklyRecommend params = new ReqSetWeeklyRecommend(MzoneBusinessApp.getInstance().getMid(), name, intro, list, startTime, endTime);
		StringBuffer sb = new StringBuffer();
		request.setParams(params);
		// requestPost returns a task id and reports back through this activity's updateSuccess and
		// updateResponseError. Storing the id lets updateSuccess ignore replies for other tasks.
		setWeeklyId = httpHelper.requestPost(request, this);
	}

	/**
	 * Closes the loading dialog for any task but acts only on the task from modifyInfo. A
	 * MerchantInfo code of 1 means success and closes the screen; any other code shows a failure
	 * toast and keeps the form open for another try.
	 */
	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		cancelLoadDialog();
		if (taskid.equals(setWeeklyId)) {
			if (1 == JsonHelper.getMerchantInfoCode(json)) {
				ToastUtil.showToast(this, "上传成功");
				finish();
			} else {
				ToastUtil.showToast(this, "上传失败");
			}
		}
	}

	/**
	 * Only closes the loading dialog; this override shows no message of its own beyond what the
	 * superclass does.
	 */
	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		cancelLoadDialog();
	}
}
