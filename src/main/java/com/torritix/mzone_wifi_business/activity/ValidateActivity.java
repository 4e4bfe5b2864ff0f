/*
 * Looks up a voucher or package by its number and then marks it as used. Two image toggles set
 * flag, the user types or scans a number, and bt_search posts a search whose task id is kept in
 * couponId. On success the reply is parsed into the class that matches flag. A dialog is then
 * opened whose validate() posts the use request, tracked through userId and answered with a toast.
 * flag is read again when the use request is built, so switching the type between searching and
 * validating changes what that request sends.
 */
package com.torritix.mzone_wifi_business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqSearchCoupon;
import com.torritix.mzone_wifi_business.model.request.ResCouponUse;
import com.torritix.mzone_wifi_business.model.response.RespSearchCoupon;
import com.torritix.mzone_wifi_business.model.response.RespSearchTaoCan;
import com.torritix.mzone_wifi_business.view.dialog.CouponDialog;
import com.torritix.mzone_wifi_business.view.dialog.TaoCanDialog;
import com.framework.base.title.TitleActivity;
import com.framework.base.title.TitleHelper;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ToastUtil;
import com.zbar.lib.CaptureActivity;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 
 * 验证
 * <p>
 * Title: ValidateActivity.java
 * </p>
 */
public class ValidateActivity extends TitleActivity implements OnClickListener {
	private ImageView ib_taocan,ib_coupon;
	private EditText et_no;
	private Button bt_search;
	/**
	 * couponId holds the task id of the search request and userId the task id of the use request;
	 * updateSuccess tells the two replies apart with them.
	 */
	private String couponId,userId;
	private String flag = "1";//1：代金券   2套餐
	private CouponDialog couponDialog;
    private TaoCanDialog taoCanDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_validate);
		initTitle();
		 initView();
	}

	private void initView() {
		ib_taocan = (ImageView) findViewById(R.id.ib_taocan);
		ib_taocan.setOnClickListener(this);
		ib_coupon = (ImageView) findViewById(R.id.ib_coupon);
		ib_coupon.setOnClickListener(this);
		// Marks the voucher toggle as selected so the screen starts in step with flag = "1".
		ib_coupon.setSelected(true);
		findViewById(R.id.ib_scan).setOnClickListener(this);
		et_no = (EditText) findViewById(R.id.et_no);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);
		// The search button starts out unclickable; the text watcher enables it once the field has
		// text.
		bt_search.setFocusable(false);
		bt_search.setClickable(false);
		et_no.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This only ever enables the button; clearing the field does not disable it again,
				// which is why onClick still checks for empty input.
				if(s.length()>0){
					bt_search.setClickable(true);
					bt_search.setBackgroundResource(R.drawable.btn_39b0ff_shape);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void initTitle() {
		TitleHelper titleHelper = new TitleHelper(this);
		titleHelper.setTitle("验证");
		titleHelper.setOnLeftBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title button opens the validation record screen.
		titleHelper.setOnRightBtnClickListener("记录", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoActivty(CouponUserRecordActivity.class);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_coupon:
			ib_taocan.setSelected(false);
			ib_coupon.setSelected(true);
			flag = "1";
			break;
		case R.id.ib_taocan:
			ib_taocan.setSelected(true);
			ib_coupon.setSelected(false);
			flag = "2";
			break;
		case R.id.ib_scan:
			Intent openCameraIntent = new Intent(ValidateActivity.this,CaptureActivity.class);
	        // Request code 1 is the value onActivityResult checks to accept the scan result.
	        startActivityForResult(openCameraIntent, 1);
			break;
		case R.id.bt_search:
			// Trimming means input made only of spaces is rejected with the same toast as an empty
			// field.
			String noStr = et_no.getText().toString().trim();
			if(TextUtils.isEmpty(noStr)){
				ToastUtil.showToast(this, "券号不能为空");
				return;
			}
			showLoadDialog("搜索中...");
			searchCoupon(noStr);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanned text is only copied into the field, which also fires the text watcher; the
		// user still has to press search.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			et_no.setText(data.getStringExtra(CaptureActivity.EXTRA_RESULT));
		}
	}

	private void searchCoupon(String key) {
		HttpHelper httpHelper = HttpHelper.getInstance();
		BaseRequest request = new BaseRequest();
		// The current flag is sent along with mid and the typed key, so the search targets the
		// type selected at that moment.
		ReqSearchCoupon params = new ReqSearchCoupon(MzoneBusinessApp.getInstance().getMid(), key,flag);
		request.setUrl(ConfigNet.Url.SEARCH_COUPON);
		request.setParams(params);
		couponId = httpHelper.requestPost(request, this);
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		// Closes the load dialog for every successful callback, whether search or use.
		cancelLoadDialog();
		if(taskid.equals(couponId)){
			if(1 == JsonHelper.getCommonCode(json)){ //搜索成功
				// The input is cleared once a search succeeds, before the result dialog opens.
				et_no.setText("");
			    // Each dialog is an anonymous subclass whose validate() closes it and posts the
			    // use request with the aid of the found item; datas is final so the callback can
			    // capture it.
			    if("1".equals(flag)){
			    	final RespSearchCoupon datas = (RespSearchCoupon) JsonHelper.getObjectFromJson(json,RespSearchCoupon.class);
			    	couponDialog = new CouponDialog(this, R.style.transparent_dialog,
			    			datas.Common.list) {
						@Override
						public void validate() {
							couponDialog.dismiss();
							showLoadDialog("验证中...");
							couponUse(datas.Common.list.aid);
						}
					};
					couponDialog.show();
			    }else if("2".equals(flag)){
			    	final RespSearchTaoCan datas = (RespSearchTaoCan) JsonHelper.getObjectFromJson(json,RespSearchTaoCan.class);
			    	taoCanDialog = new TaoCanDialog(this, R.style.transparent_dialog,
			    			datas.Common.list) {
						@Override
						public void validate() {
							taoCanDialog.dismiss();
							showLoadDialog("验证中...");
							couponUse(datas.Common.list.aid);
						}
					};
					taoCanDialog.show();
			    }
			}else if(401 == JsonHelper.getCommonCode(json)){
				ToastUtil.showToast(this, "券号有误");
			}else{
				ToastUtil.showToast(this, "搜索失败");
			}
		}else if(taskid.equals(userId)){
			if(1 == JsonHelper.getCommonCode(json)){
				ToastUtil.showToast(this, "验证成功");
			}else{
				ToastUtil.showToast(this, "验证失败");
			}
		}
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		cancelLoadDialog();
	}

	private void couponUse(String aid) {
		HttpHelper httpHelper = HttpHelper.getInstance();
		// flag is read when the request is built, not when the search ran.
		ResCouponUse params = new ResCouponUse(aid,"6",flag);
		BaseRequest request = new BaseRequest();
		request.setParams(params);
		request.setUrl(ConfigNet.Url.COUPON_USE);
		userId = httpHelper.requestPost(request, this);
	}

}
