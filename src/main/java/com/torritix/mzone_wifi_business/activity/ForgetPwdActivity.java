/*
 * Drives a password reset by phone: entering a number enables the code button, and pressing it
 * validates the number, starts a 60-second lockout countdown and posts a verification request. The
 * four input watchers keep the confirm button enabled only while every field has text. Confirming
 * checks the entries against the code and phone saved from the earlier request, then posts the
 * phone and new password. Both server replies come back through updateSuccess, which matches them
 * by the task ids that requestPost returned. The SMS request must therefore succeed before confirm
 * can pass the code check.
 */
package com.torritix.mzone_wifi_business.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.request.ReqForgetPassword;
import com.torritix.mzone_wifi_business.model.request.ReqVerifyPhone;
import com.torritix.mzone_wifi_business.utils.EncryptUtil;
import com.torritix.mzone_wifi_business.utils.ValidataUtil;
import com.framework.base.title.TitleActivity;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends TitleActivity implements View.OnClickListener{
	
	/**
	 * The four inputs; each one's emptiness is mirrored in the matching is* flag below.
	 */
	private EditText et_phone,et_code,et_psw,et_sure_psw;
	private Button bt_ok;
	/**
	 * Each flag is true while its field holds at least one character; every watcher re-tests all
	 * four together, because clearing any single field must disable bt_ok again.
	 */
	private boolean isPhone = false;
	private boolean isCode = false;
	private boolean isPsw = false;
	private boolean isSurePsw = false;
	private Button mGetValidateBtn;
	/**
	 * Value of "verify" from the SMS reply; confirm compares the typed code with its decimal
	 * string, so a stored 4821 matches only the input "4821".
	 */
	private int verify;
	/**
	 * Phone the last code was requested for; confirm rejects any other number even when it is well
	 * formed.
	 */
	private String lastPhone;
	/**
	 * Task ids returned by HttpHelper.requestPost, used in updateSuccess to tell which request a
	 * reply answers.
	 */
	private String verifyPhoneId,forgetPasswordId;
	/**
	 * Countdown that keeps the code button disabled after a request; kept so it can be cancelled
	 * by a repeat request or by onDestroy.
	 */
	private CountDownTimer mTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initTitle();
		initView();
	}
	
	private void initTitle() {
		setTitle("忘记密码");
		getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView(){
		// Both buttons start unclickable and are enabled only by the text watchers.
		mGetValidateBtn = (Button) findViewById(R.id.forget_pwd_get_validate_btn);
		mGetValidateBtn.setFocusable(false);
		mGetValidateBtn.setClickable(false);
		mGetValidateBtn.setOnClickListener(this);
		et_phone=(EditText) findViewById(R.id.et_phone);
		et_code=(EditText) findViewById(R.id.et_code);
		et_psw=(EditText) findViewById(R.id.et_psw);
		et_sure_psw=(EditText) findViewById(R.id.et_sure_psw);
		bt_ok=(Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);
		bt_ok.setFocusable(false);
		bt_ok.setClickable(false);
		
		// Only the phone watcher toggles the code button, since requesting a code needs nothing
		// but a number.
		et_phone.addTextChangedListener( new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					isPhone = true;
					mGetValidateBtn.setBackgroundResource(R.drawable.btn_39b0ff_shape);
					mGetValidateBtn.setClickable(true);
				}else{
					isPhone = false;
					mGetValidateBtn.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
					mGetValidateBtn.setClickable(false);
				}
				if(isPhone&&isCode&&isPsw&&isSurePsw){
					bt_ok.setBackgroundResource(R.drawable.btn_39b0ff_shape);
					bt_ok.setClickable(true);
				}else{
					bt_ok.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
					bt_ok.setClickable(false);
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
		et_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					isCode = true;
				}else{
					isCode = false;
				}
				if(isPhone&&isCode&&isPsw&&isSurePsw){
					bt_ok.setBackgroundResource(R.drawable.btn_39b0ff_shape);
					bt_ok.setClickable(true);
				}else{
					bt_ok.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
					bt_ok.setClickable(false);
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
		et_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					isPsw = true;
				}else{
					isPsw = false;
				}
				if(isPhone&&isCode&&isPsw&&isSurePsw){
					bt_ok.setBackgroundResource(R.drawable.btn_39b0ff_shape);
					bt_ok.setClickable(true);
				}else{
					bt_ok.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
					bt_ok.setClickable(false);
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
		et_sure_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length()>0){
					isSurePsw = true;
				}else{
					isSurePsw = false;
				}
				if(isPhone&&isCode&&isPsw&&isSurePsw){
					bt_ok.setBackgroundResource(R.drawable.btn_39b0ff_shape);
					bt_ok.setClickable(true);
				}else{
					bt_ok.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
					bt_ok.setClickable(false);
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
	/**
	 * Sets text colour, clickability and focusability together; only the countdown calls it.
	 */
	private void setAuthCodeBtnState(Button btn,boolean clickable){
		if(clickable){
			btn.setTextColor(getResources().getColor(R.color.white));
		}else{
			btn.setTextColor(Color.parseColor("#e6e6e6"));
		}
		btn.setClickable(clickable);
		btn.setFocusable(clickable);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_get_validate_btn:
			String phone = et_phone.getText().toString().trim();
			// Recorded before the format check, so a rejected number still replaces the previous
			// one.
			lastPhone = phone;
			if(!ValidataUtil.valiCallNumber(phone)){
				ToastUtil.showToast(this, "手机号码格式错误");
				return;
			}
			// Cancelling the old timer first keeps two timers from writing the label in turn.
			if(mTimer != null){
				mTimer.cancel();
			}
			// Ticks every 1000 ms for 60000 ms; the label shows whole seconds left, so 45300 ms
			// remaining shows "(45)", and onFinish restores the label and re-enables the button.
			mTimer = new CountDownTimer(60000, 1000){
					@Override
					public void onTick(long millisUntilFinished) {
						mGetValidateBtn.setText("获取验证码 (" + (millisUntilFinished/1000) + ")");
						setAuthCodeBtnState(mGetValidateBtn,false);
					}
					@Override
					public void onFinish() {
						mGetValidateBtn.setText("获取验证码");
						setAuthCodeBtnState(mGetValidateBtn,true);
					}
			}.start();
			//请求数据，获取验证码
			getSmsCode(phone);
			break;
		case R.id.bt_ok:
			String p = et_phone.getText().toString().trim();
			String code = et_code.getText().toString().trim();
			String psw = et_psw.getText().toString().trim();
			String surePsw = et_sure_psw.getText().toString().trim();
			// Checks run in order (format, code, matching passwords, unchanged phone), and the
			// first failure shows its toast and stops.
			if(!ValidataUtil.valiCallNumber(p)){
				ToastUtil.showToast(this, "手机号码格式错误");
				return;
			}
			if(!code.equals(verify+"")){
				ToastUtil.showToast(this, "验证码错误");
				return;
			}
			
			if(!psw.equals(surePsw)){
				ToastUtil.showToast(this, "前后两次的密码不一致");
				return;
			}
			if(!p.equals(lastPhone)){
				ToastUtil.showToast(this, "手机号码不正确");
				return;
			}
			// The dialog is closed by updateSuccess or updateResponseError when the reply arrives.
			showLoadDialog("修改中...");
			forgetPassword(p,code, psw);
			break;

		default:
			break;
		}
	}
	/**
	 * 向服务器忘记密码
	 * @param p 手机号码
	 * @param code 验证码
	 * @param psw  新密码
	 */
	private void forgetPassword(String p, String code, String psw) {
		HttpHelper httpHelper = HttpHelper.getInstance();
		// The new password is sent as the MD5 digest from EncryptUtil, together with the phone.
		ReqForgetPassword params=new ReqForgetPassword(p, EncryptUtil.md5(psw));
		BaseRequest request = new BaseRequest();
		request.setParams(params);
		request.setUrl(ConfigNet.Url.FORGET_PASSWORD);
		forgetPasswordId = httpHelper.requestPost(request, this);
	}
	/**
	 * 向服务器获取验证码
	 * @param phone 手机号码
	 */
	private void getSmsCode(String phone) {
		HttpHelper httpHelper = HttpHelper.getInstance();
		ReqVerifyPhone params=new ReqVerifyPhone(phone);
		BaseRequest request = new BaseRequest();
		request.setParams(params);
		request.setUrl(ConfigNet.Url.VERIFYPHONE);
		verifyPhoneId = httpHelper.requestPost(request, this);
	}
	@Override
	protected void onDestroy() {
		// Stops pending ticks from touching the button after the activity is gone.
		if(mTimer != null){
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		// Closes the dialog opened before the password request.
		cancelLoadDialog();
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		// Replies are routed by task id; a reply matching neither id gets only the superclass
		// handling.
		if(taskid.equals(verifyPhoneId)){
			try {
				//拿到Json数据，如果获取验证码成功，存储服务器给的数值
				JSONObject object = new JSONObject(json);
				// Expects {"Common": {"code", "verify"}}; code 1 stores verify, any other code
				// keeps the old value, and a malformed body is only logged.
				JSONObject commonJSON = object.getJSONObject("Common");
				int code = commonJSON.getInt("code");
				if(1==code){
					ToastUtil.showToast(this, "获取成功");
					verify = commonJSON.getInt("verify");
				}else{
					ToastUtil.showToast(this, "获取失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(taskid.equals(forgetPasswordId)){
			cancelLoadDialog();
			// Common code 1 closes the screen, 414 is shown as an unregistered account, and
			// anything else as a generic failure.
			if(1==JsonHelper.getCommonCode(json)){
				ToastUtil.showToast(this, "修改成功");
				finish();
			}else  if(414==JsonHelper.getCommonCode(json)){
				ToastUtil.showToast(this, "此账号还未注册");
			}else{
				ToastUtil.showToast(this, "修改失败");
			}
		}
	}

	

}
