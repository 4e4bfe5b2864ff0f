/*
 * Lets a signed-in merchant change their password. Three watchers keep the submit button disabled
 * until the old, new and confirm fields each hold at least six characters. The click handler
 * checks that the new password matches the confirmation, then posts MD5 hashes of the old and new
 * passwords. Only the response whose task id matches the stored request id shows a result toast,
 * and a success closes the screen. The loading dialog opened before the request is dismissed on
 * either success or error.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqSetPasswork;
import com.torritix.mzone_wifi_business.utils.EncryptUtil;
import com.framework.base.title.TitleActivity;
import com.framework.base.title.TitleHelper;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ToastUtil;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * @description 修改密码
 */
public class ModifyPswActivity extends TitleActivity implements View.OnClickListener{
	private EditText et_old_psw ;
	private EditText et_new_psw ;
	private EditText et_sure_new_psw ;
	private Button bt_ok ;
	/**
	 * Each flag is true while its field holds six or more characters; all start false to match the
	 * empty fields, so the button starts disabled.
	 */
	private boolean isOldPsw = false ;
	private boolean isNewPsw = false ;
	private boolean isSureNewPsw = false ;
	
	/**
	 * Task id returned by requestPost, used to pick this request's reply out of the shared
	 * callbacks.
	 */
	private String setPassworkId ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_psw);
		initTitle() ;
		initView() ;
	}

	/** 
	 * @Description 初始化界面的一些值
	 */
	private void initView() {
		et_old_psw = (EditText) findViewById(R.id.et_old_psw) ;
		et_new_psw = (EditText) findViewById(R.id.et_new_psw) ;
		et_sure_new_psw = (EditText) findViewById(R.id.et_sure_new_psw) ;
		bt_ok = (Button) findViewById(R.id.bt_ok) ;
		bt_ok.setOnClickListener(this);
		// The clickable flag must be cleared after setOnClickListener, because Android marks a
		// view clickable when a listener is attached.
		bt_ok.setFocusable(false) ;
		bt_ok.setClickable(false);
		et_old_psw.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() >= 6){//当原密码的长度大于或等于六位时
					isOldPsw = true ;
				}else{
					isOldPsw = false ;
				}
				// Each watcher updates only its own flag but re-evaluates all three, so typing in
				// any field can enable or disable the button. Deleting one character from a
				// six-character field turns it grey again.
				if(isOldPsw && isNewPsw && isSureNewPsw){//当这三个全部为真的时候，提交按钮才可以点击
					bt_ok.setBackgroundResource(R.drawable.btn_39b0ff_shape);
					bt_ok.setClickable(true);
				}else{
					bt_ok.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
					bt_ok.setClickable(false);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_new_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() >= 6){//当新密码的长度大于或等于六位时
					isNewPsw = true ;
				}else{
					isNewPsw = false ;
				}
				if(isOldPsw && isNewPsw && isSureNewPsw){//当这三个全部为真的时候，提交按钮才可以点击
					bt_ok.setBackgroundResource(R.drawable.btn_39b0ff_shape);
					bt_ok.setClickable(true);
				}else{
					bt_ok.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
					bt_ok.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_sure_new_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() >= 6){//当确认新密码的长度大于或等于六位时
					isSureNewPsw = true ;
				}else{
					isSureNewPsw = false ;
				}
				if(isOldPsw && isNewPsw && isSureNewPsw){//当这三个全部为真的时候，提交按钮才可以点击
					bt_ok.setBackgroundResource(R.drawable.btn_39b0ff_shape);
					bt_ok.setClickable(true);
				}else{
					bt_ok.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
					bt_ok.setClickable(false);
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
	 * @Description 初始化标题头的一些方法实现
	 */
	private void initTitle() {
		TitleHelper titleHelper = new TitleHelper(this) ;
		titleHelper.setTitle("修改密码");
		titleHelper.setOnLeftBtnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ModifyPswActivity.this.finish() ;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			// Each value is trimmed, but the six-character check ran on the raw text. The old
			// password is not compared with the new one here; the server's 507 reply covers that
			// case.
			String oldPsw = et_old_psw.getText().toString().trim() ;
			String newPsw = et_new_psw.getText().toString().trim() ;
			String sureNewPsw = et_sure_new_psw.getText().toString().trim() ;
			// For example, "abc123" against "abc124" shows the mismatch toast and returns before
			// any dialog or request, so nothing needs cancelling.
			if(!newPsw.equals(sureNewPsw)){
				ToastUtil.showToast(this, "前后两次输入的密码不一致");
				return ;
			}
			// The dialog is shown before the request starts, because both response callbacks
			// cancel it.
			showLoadDialog("设置中...") ;
			setPassWork(oldPsw,newPsw) ;
			break;

		default:
			break;
		}
	}
	
	/** 
	 * @Description 服务器更新密码
	 */
	private void setPassWork(String oldPsw,String newPsw) {
		HttpHelper httpHelper = HttpHelper.getInstance() ;
		// Both passwords are sent only as EncryptUtil.md5 digests, together with the mid held by
		// the application singleton.
		ReqSetPasswork params = new ReqSetPasswork(MzoneBusinessApp.getInstance().getMid(), EncryptUtil.md5(oldPsw), 
				EncryptUtil.md5(newPsw)) ;
		BaseRequest request = new BaseRequest() ;
		request.setParams(params) ;
		request.setUrl(ConfigNet.Url.SET_PASSWORD) ;
		// Passing this registers the activity for the updateSuccess or updateResponseError
		// callback.
		setPassworkId = httpHelper.requestPost(request, this) ;
	}
	
	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		// The dialog is cancelled for any failed task, since this screen makes only one kind of
		// request.
		cancelLoadDialog() ;
	}
	
	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		cancelLoadDialog() ;
		if(taskid.equals(setPassworkId)){//服务器更新密码返回
			// Code 1 closes the screen, 411 and 507 keep it open with a specific toast, and any
			// other code shows a generic failure.
			if(1 == JsonHelper.getMerchantInfoCode(json)){//设置成功
				ToastUtil.showToast(this, "设置成功");
				finish() ;
			}else if(411 == JsonHelper.getMerchantInfoCode(json)){
				ToastUtil.showToast(this, "原密码错误");
			}else if(507 == JsonHelper.getMerchantInfoCode(json)){
				ToastUtil.showToast(this, "新密码与原密码相同");
			}else{//设置失败
				ToastUtil.showToast(this, "设置失败");
			}
		}
	}
}
