/*
 * Lets the user choose a merchant logo from the gallery or the camera, passes it to an
 * image-handling activity, then uploads the resulting logo.jpg. Tapping the image opens a bottom
 * dialog, and onActivityResult saves the chosen bitmap as "temImage" before starting
 * HandleImageActivity1 with flag "logo". When the user comes back, onResume loads logo.jpg and
 * either enables the OK button or, inside the registration wizard, uploads at once. A successful
 * upload either stores the returned address in the registration activity's params and unlocks the
 * next step, or calls modifyInfo, whose reply updateSuccess matches by task id before saving the
 * user info and finishing the activity. The activity field comes from onAttach and must be set
 * before onInitView, because the dialog and every registration check use it.
 */
package com.torritix.mzone_wifi_business.frag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.activity.HandleImageActivity1;
import com.torritix.mzone_wifi_business.activity.RegistActivity1;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqSetBasicInfo;
import com.torritix.mzone_wifi_business.model.response.RespGetBasicInfo;
import com.framework.base.BaseFrag;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.net.OnUploadListener;
import com.framework.utils.BitmapUtil;
import com.framework.utils.FileUtil;
import com.framework.utils.ImageLoader;
import com.framework.utils.ShareUtils;
import com.framework.utils.ToastUtil;
import com.framework.utils.log.LogUtil;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import com.torritix.mzone_wifi_business.app.ConfigNet;

public class FragmentLogo extends BaseFrag implements View.OnClickListener {
	private ImageView iv_photo;
	private Button bt_ok;
	private Dialog photo_dialog;
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private final static int PHOTO = 1;
	private final static int CAMERA = 2;
	/**
	 * Host activity captured in onAttach; being a RegistActivity1 switches the fragment into
	 * registration-wizard behaviour throughout.
	 */
	private Activity activity;
	/**
	 * Task id returned by requestPost in modifyInfo; updateSuccess compares against it so replies
	 * to other requests are ignored.
	 */
	private String setBasicInfoId;
	/**
	 * Cached user info, loaded only outside registration; updateSuccess writes the new logo
	 * address into it, so it stays null in the wizard.
	 */
	private RespGetBasicInfo.Data data;

	@Override
	protected int getContentView() {
		return R.layout.fragment_two;
	}

	@Override
	protected void onInitView(View view) {
		Log.i("result", "*****************onInitView *******************");
		// Deleting any leftover logo.jpg first means onResume can only find a file produced after
		// this fragment was created, so a stale image is never shown or uploaded.
		clearFile();
		initDialog();
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(this);
		bt_ok = (Button) view.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		// The button starts disabled; onResume enables it only once logo.jpg decodes.
		bt_ok.setFocusable(false);
		bt_ok.setClickable(false);
		if (activity instanceof RegistActivity1) bt_ok.setVisibility(View.GONE);// 注册向导用下一步
		getData();
	}

	private void clearFile() {
		File f = new File(FileUtil.UPLOAD_IMAGE + "logo.jpg");
		if (f.exists())
			f.delete();
	}

	private void getData() {
		if (activity instanceof RegistActivity1) return;// 注册时还没有商户信息
		data = MzoneBusinessApp.getInstance().getUserInfo();
		String logopic = data.getLogopic();
		// With no stored address the layout's default image stays in place.
		if (!TextUtils.isEmpty(logopic)) {
			ImageLoader.getIntance().display(iv_photo, logopic);
		}	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first display and again on return from the image activity; a null result (no
		// file, or not decodable) keeps the button disabled.
		Bitmap b = BitmapUtil.compressBitmap(FileUtil.UPLOAD_IMAGE
				+ "logo.jpg", 720, 720);
		if (b != null) {
			iv_photo.setImageBitmap(b);
			bt_ok.setClickable(true);
			// The two drawable shapes mark the enabled and disabled states of the button.
			bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
		} else {
			bt_ok.setClickable(false);
			bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
		}
		if (listener != null) {// 注册向导：裁好的logo先上传，拿到地址才可下一步
			// The wizard's next step stays locked until the upload's success callback unlocks it.
			listener.OnNextBooleanClickble(false);
			if (b != null) {
				showLoadDialog("上传中");
				upload();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the fragment's views and the dialog's entries, because
		// initDialogView registers this fragment on them too.
		switch (v.getId()) {
		case R.id.bt_ok:
			showLoadDialog("上传中");
			upload();
			break;
		case R.id.bt_cannel:
			photo_dialog.dismiss();
			break;
		case R.id.tv_photo:
			photo_dialog.dismiss();
			Intent intent = new Intent("android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PHOTO);
			break;
		case R.id.tv_camera:
			photo_dialog.dismiss();
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent1, CAMERA);
			break;
		case R.id.iv_photo:
			photo_dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择图片
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PHOTO) {
				// The gallery Uri is resolved to a file path through the MediaStore DATA column,
				// then decoded directly from that path.
				Uri dataUri = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor cursor = activity.getContentResolver().query(dataUri,
						filePathColumns, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
				String path = cursor.getString(columnIndex);
				cursor.close();
				Bitmap bitmap = BitmapFactory
						.decodeFile(path);
				String filePath;
				try {
					if (bitmap == null) {// 没有可读的文件路径（如相册应用给的Uri）时从Uri读取
						InputStream in = activity.getContentResolver().openInputStream(dataUri);
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
					filePath = BitmapUtil.saveImage(bitmap, "temImage");// 保存到本地
					LogUtil.i("BitmapUtil", filePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtil.showToast(activity, "图片保存失败");
					return;
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showToast(activity, "图片保存失败");
					return;
				}
			} else if (requestCode == CAMERA) {
				// ACTION_IMAGE_CAPTURE without an output Uri returns only a small thumbnail bitmap
				// in the "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");// 获取相机返回的数据，并转换为Bitmap图片格式

				try {
					BitmapUtil.saveImage(bitmap, "temImage");// 保存到本地
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtil.showToast(activity, "图片保存失败");
					return;
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showToast(activity, "图片保存失败");
					return;
				}
			}
			// Reached only after one of the branches saved "temImage" without error.
			Intent i = new Intent(activity, HandleImageActivity1.class);
			i.putExtra("flag", "logo");// 标识
			startActivity(i);
		}
	}

	/*
	 * 上传logo图片
	 */
	private void upload() {
		// Sends logo.jpg as form field "logopic"; the loading dialog shown by the caller is closed
		// in both onFailure and onSuccess.
		HttpHelper httpHelper = HttpHelper.getInstance();
		httpHelper.upload(FileUtil.UPLOAD_IMAGE + "logo.jpg", "logopic",
				ConfigNet.Url.SET_BASIC_INFO_PIC,
				new OnUploadListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure in the wizard, the next step stays locked because onResume
						// disabled it.
						ToastUtil.showToast(activity, "上传失败");
						cancelLoadDialog();
					}

					@Override
					public void onSuccess(String json) {
						cancelLoadDialog();
						try {
							// The reply must hold MerchantInfo.logopic; a missing key lands in the
							// catch and shows the failure toast.
							JSONObject jo = new JSONObject(json);
							JSONObject object = jo
									.getJSONObject("MerchantInfo");
							String logopic = object.getString("logopic");
							if (activity instanceof RegistActivity1) {// logo地址随注册提交
								((RegistActivity1) activity).params.logopic = logopic;
								listener.OnNextBooleanClickble(true);
							} else {
								// Outside registration a second request saves the uploaded address
								// onto the merchant record.
								modifyInfo(logopic);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showToast(activity, "上传失败");
						}
					}
				});
	}

	/*
	 * 更新logo信息
	 */
	private void modifyInfo(String logopic) {

		// Builds a basic-info update carrying only the logo address and the merchant id, and posts
		// it with this fragment as the callback.
		HttpHelper httpHelper = HttpHelper.getInstance();
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.SET_BASIC_INFO);
		ReqSetBasicInfo params = new ReqSetBasicInfo();
		StringBuffer sb = new StringBuffer();
		params.setLogopic(logopic);
		params.setMid(MzoneBusinessApp.getInstance().getMid());
		request.setParams(params);
		setBasicInfoId = httpHelper.requestPost(request, this);
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		// Closes the loading dialog for any failed task, related or not.
		cancelLoadDialog();
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		// The dialog is closed before the task id check, so any reply ends the loading state.
		cancelLoadDialog();
		if (taskid.equals(setBasicInfoId)) {
			// A MerchantInfo code of 1 means the update succeeded; anything else only shows the
			// failure toast.
			if (1 == JsonHelper.getMerchantInfoCode(json)) {
				ToastUtil.showToast(activity, "上传成功");
				try {
					JSONObject jo = new JSONObject(json);
					JSONObject object = jo
							.getJSONObject("MerchantInfo");
					String logopic = object.getString("logopic");
					// The cached user info gets the new address and is saved as JSON under
					// "userinfo_json", then the host activity closes.
					data.setLogopic(logopic);
					String userJson = JsonHelper.getJsontFromObject(data);
					ShareUtils.setParam(activity,
							"userinfo_json", userJson);
					
					activity.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				ToastUtil.showToast(activity, "上传失败");
			}
		}
	}

	/*
	 * 初始化选择图片的对话框
	 */
	private void initDialog() {
		// Built once in onInitView and reused; each entry dismisses it before acting.
		photo_dialog = new Dialog(activity, R.style.transparent_dialog);
		View dialog_view = LayoutInflater.from(activity).inflate(
				R.layout.dialog_photo, null);
		photo_dialog.setContentView(dialog_view);
		photo_dialog.setCancelable(true);
		photo_dialog.setCanceledOnTouchOutside(true);

		// 不使用属性动画的方式，修改Dialog位于窗口底部
		Window window = photo_dialog.getWindow();
		window.setWindowAnimations(R.style.anim_dialog_style); // 添加动画
		WindowManager.LayoutParams wlp = window.getAttributes(); // 获取对话框当前的参数值
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Full width and bottom gravity make the dialog sit along the bottom edge, with 0.8
		// dimming behind it.
		wlp.gravity = Gravity.BOTTOM;
		wlp.dimAmount = 0.8f;
		window.setAttributes(wlp);

		initDialogView(dialog_view);
	}

	private void initDialogView(View dialog_view) {
		TextView tv_photo = (TextView) dialog_view.findViewById(R.id.tv_photo);
		tv_photo.setOnClickListener(this);
		TextView tv_camera = (TextView) dialog_view
				.findViewById(R.id.tv_camera);
		tv_camera.setOnClickListener(this);
		Button bt_cannel = (Button) dialog_view.findViewById(R.id.bt_cannel);
		bt_cannel.setOnClickListener(this);
	}
}
