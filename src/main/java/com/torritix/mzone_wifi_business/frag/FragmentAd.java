/*
 * Lets the user replace the merchant's userad image. Tapping the image opens a bottom sheet that
 * offers the gallery or the camera. The chosen picture is saved under the name temImage, and
 * HandleImageActivity1 is then started with flag "ad". Each time the fragment resumes, it looks
 * for FileUtil.UPLOAD_IMAGE + "ad.jpg", and only if that file decodes does the OK button become
 * usable. OK uploads that file, then posts the returned userad value with the merchant id in a
 * second request; the reply to that request updates the cached user info, stores it as JSON and
 * finishes the host activity.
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

public class FragmentAd extends BaseFrag implements View.OnClickListener {
    private ImageView iv_photo;
    /**
     * Request codes handed to startActivityForResult, so that onActivityResult can tell a gallery
     * pick (1) from a camera capture (2).
     */
    private static final int PHOTO = 1;
    private static final int CAMERA = 2;
    private Button bt_ok;
    private Activity activity;
    private Dialog photo_dialog;
    /**
     * User info cached by MzoneBusinessApp. getData reads it, and updateSuccess changes its userad
     * before writing the whole object back to preferences.
     */
    private RespGetBasicInfo.Data data;
    @Override
    protected int getContentView() {
        return R.layout.fragment_ad;
    }

    @Override
    protected void onInitView(View view) {
        // Removing any leftover ad.jpg first means OK stays disabled until a new image is produced
        // during this visit to the screen.
        clearFile();
        // initDialog needs the activity field, which onAttach sets; the fragment lifecycle always
        // attaches before the view is created, so this order holds.
        initDialog();
        iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(this);
        bt_ok = (Button) view.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        // OK starts disabled, and onResume is the only place that makes it clickable again.
        bt_ok.setFocusable(false);
        bt_ok.setClickable(false);
        getData();
    }

    private void clearFile(){
        File f = new File(FileUtil.UPLOAD_IMAGE+"ad.jpg");
        if(f.exists()){
            f.delete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again when HandleImageActivity1 returns. A null bitmap (no
        // ad.jpg, or an undecodable one) keeps OK unclickable with the btn_c7c7c7_shape
        // background. Otherwise the local preview replaces the server image and OK switches to
        // btn_39b0ff_shape.
        Bitmap b = BitmapUtil.compressBitmap(FileUtil.UPLOAD_IMAGE+"ad.jpg",720,720);
        if(b != null) {
            iv_photo.setImageBitmap(b);
            bt_ok.setClickable(true);
            bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
        }else{
            bt_ok.setClickable(false);
            bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
        }
    }

    private void getData() {
        // Uses the server-side userad image, if any, as the starting preview; a null or empty
        // value leaves the layout's default image in place.
        data = MzoneBusinessApp.getInstance().getUserInfo();
        String userad = data.getUserad();
        if(!TextUtils.isEmpty(userad)) {
            ImageLoader.getIntance().display(iv_photo, userad);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private void initDialog(){
        // Builds the picker sheet once per view creation. It is full width, anchored to the
        // bottom, and dims the window behind it by 0.8 on a 0 (none) to 1 (black) scale. Back or
        // an outside touch dismisses it.
        photo_dialog = new Dialog(activity, R.style.transparent_dialog);
        View dialog_view = LayoutInflater.from(activity).inflate(R.layout.dialog_photo, null);
        photo_dialog.setContentView(dialog_view);
        photo_dialog.setCancelable(true);
        photo_dialog.setCanceledOnTouchOutside(true);
        Window window = photo_dialog.getWindow();
        window.setWindowAnimations(R.style.anim_dialog_style);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        wlp.dimAmount =0.8f;
        window.setAttributes(wlp);

        initDialogView(dialog_view);
    }

    /**
     * All three dialog entries report to this fragment's onClick, which dispatches on the view id.
     */
    private void initDialogView(View dialog_view){
        TextView tv_photo = (TextView) dialog_view.findViewById(R.id.tv_photo);
        tv_photo.setOnClickListener(this);
        TextView tv_camera = (TextView) dialog_view.findViewById(R.id.tv_camera);
        tv_camera.setOnClickListener(this);
        Button bt_cannel = (Button) dialog_view.findViewById(R.id.bt_cannel);
        bt_cannel.setOnClickListener(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the user backing out of the picker or camera, changes
        // nothing and starts no activity.
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == PHOTO) {
                Uri dataUri = data.getData();
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column, then tries to decode that file directly.
                String filePathColumns[] = {MediaStore.Images.Media.DATA};
                Cursor cursor = activity.getContentResolver().query(dataUri, filePathColumns, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                try {
                    if (bitmap == null) {// 没有可读的文件路径（如相册应用给的Uri）时从Uri读取
                        InputStream in = activity.getContentResolver().openInputStream(dataUri);
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                    // Both branches save under the same name, temImage. A failed save shows a
                    // toast and returns early, so HandleImageActivity1 is not started.
                    String path = BitmapUtil.saveImage(bitmap, "temImage");
                    LogUtil.i("BitmapUtil", path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity,"图片保存失败");
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity,"图片保存失败");
                    return;
                }
            } else if (requestCode == CAMERA) {
                // When no EXTRA_OUTPUT is given, the camera returns only a small thumbnail Bitmap
                // in the "data" extra, and that thumbnail is what gets saved.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                try {
                    BitmapUtil.saveImage(bitmap, "temImage");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity,"图片保存失败");
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity,"图片保存失败");
                    return;
                }
            }
            // hand the saved temporary image over for cropping
            Intent i = new Intent(activity,HandleImageActivity1.class);
            // "ad" matches the base name of ad.jpg, the file onResume looks for; FragmentAdH
            // passes "ad_h" for its own file.
            i.putExtra("flag", "ad");
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the fragment's image and OK button as well as the three dialog
        // entries.
        switch (v.getId()){
            case R.id.iv_photo:
                photo_dialog.show();
                break;
            case R.id.bt_cannel:
                photo_dialog.dismiss();
                break;
            case R.id.tv_photo:
                photo_dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO);
                break;
            case R.id.tv_camera:
                photo_dialog.dismiss();
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent1, CAMERA);
                break;
            case R.id.bt_ok:
                // The load dialog opened here is closed by whichever upload or post callback ends
                // the chain.
                showLoadDialog("上传中");
                upload();
                break;
        }
    }

    private void upload() {
        HttpHelper httpHelper = HttpHelper.getInstance();
        // First step: sends ad.jpg as the form field "userad" to SET_BASIC_INFO_PIC. onStart and
        // onLoading do nothing, so no progress is shown beyond the load dialog.
        httpHelper.upload(FileUtil.UPLOAD_IMAGE+"ad.jpg", "userad", ConfigNet.Url.SET_BASIC_INFO_PIC, new OnUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(activity,"上传失败");
                cancelLoadDialog();
            }

            @Override
            public void onSuccess(String json) {
                cancelLoadDialog();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The upload reply must contain MerchantInfo.userad. A missing key or a
                    // non-JSON body throws JSONException and ends in a failure toast, with no
                    // second request.
                    JSONObject jsonObject1 =jsonObject.getJSONObject("MerchantInfo");
                    String userad = jsonObject1.getString("userad");
                    modifyInfo(userad);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity,"上传失败");
                }
            }
        });

    }



    private String setBasicInfoId;
    /**
     * Second step: posts the userad returned by the upload, together with the merchant id, to
     * SET_BASIC_INFO. The task id is kept so that updateSuccess can recognise this reply.
     */
    private void modifyInfo(String userad) {
        HttpHelper httpHelper = HttpHelper.getInstance();
        BaseRequest request = new BaseRequest();
        request.setUrl(ConfigNet.Url.SET_BASIC_INFO);
        ReqSetBasicInfo params = new ReqSetBasicInfo();
        StringBuffer paramstr = new StringBuffer();
        params.setUserad(userad);
        params.setMid(MzoneBusinessApp.getInstance().getMid());
        request.setParams(params);
        setBasicInfoId = httpHelper.requestPost(request, this);
    }

    @Override
    public void updateResponseError(String taskid, String rspdesc) {
        super.updateResponseError(taskid, rspdesc);
        cancelLoadDialog();
    }

    @Override
    public void updateSuccess(String taskid, String json) {
        super.updateSuccess(taskid, json);
        cancelLoadDialog();
        // Only the post issued by modifyInfo is handled here; a reply with any other task id just
        // closes the load dialog.
        if (taskid.equals(setBasicInfoId)) {
            int code = JsonHelper.getMerchantInfoCode(json);
            // A MerchantInfo code of 1 counts as success. Any other code shows a failure toast and
            // leaves the screen open.
            if(1== code){
                ToastUtil.showToast(activity,"上传成功");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject jsonObject1 =jsonObject.getJSONObject("MerchantInfo");
                    String userad = jsonObject1.getString("userad");
                    data.setUserad(userad);
                    String userJson = JsonHelper.getJsontFromObject(data);
                    // Saving under "userinfo_json" before finishing keeps the new userad in stored
                    // preferences. If parsing throws above, the success toast has already
                    // appeared, but nothing is saved and the activity stays open.
                    ShareUtils.setParam(activity,"userinfo_json",userJson);
                    activity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                ToastUtil.showToast(activity,"上传失败");
            }
        }
    }
}
