/*
 * Logs a merchant in through two chained POST requests: first the phone number and the md5 of the
 * password, then, on success, the merchant's basic info looked up by the returned mid. The info is
 * stored in the MzoneBusinessApp singleton and in shared preferences before MainActivity opens.
 * HttpHelper returns a task id for each request, which is kept in a field so that updateSuccess
 * can tell the two responses apart. When "keep_password" is set, the phone number and password
 * saved earlier are restored into the fields at start-up. The loading dialog shown on the login
 * click is dismissed on every path that ends the flow.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqMerchantLogo;
import com.torritix.mzone_wifi_business.model.request.ReqMid;
import com.torritix.mzone_wifi_business.model.response.RespGetBasicInfo;
import com.torritix.mzone_wifi_business.model.response.RespMerchantLogo;
import com.framework.base.BaseActivity;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.EncryptUtil;
import com.framework.utils.ShareUtils;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mPhoneET;
	private EditText mPwdET;
	private ImageView mClearPhoneBtn;
	private ImageView mClearPwdBtn;
	private ImageView mKeepPwdIV;

	/**
	 * Task ids of the last request of each kind; each new request overwrites them, and
	 * updateSuccess compares incoming ids against them.
	 */
	private String idMerchantLogo;
	private String idGetBasicInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mPhoneET = (EditText) findViewById(R.id.login_phone_et);
		mClearPhoneBtn = (ImageView) findViewById(R.id.login_phone_clear_iv);
		mPwdET = (EditText) findViewById(R.id.login_pwd_et);
		mClearPwdBtn = (ImageView) findViewById(R.id.login_pwd_clear_iv);
		
		mKeepPwdIV = (ImageView) findViewById(R.id.login_keep_pwd_iv);

		// The password is kept base64-encoded by saveInfo, so it is decoded here before being
		// shown.
		boolean isKeepPwd = (Boolean) ShareUtils.getParam(this, "keep_password", false);
		if (isKeepPwd) {
			mKeepPwdIV.setSelected(true);
			String phone = (String) ShareUtils.getParam(this, "username", "");
			String password = (String) ShareUtils.getParam(this, "password", "");
			password = EncryptUtil.base64Decode(password);
			
			mPhoneET.setText(phone);
			mPwdET.setText(password);
		} else {
			mKeepPwdIV.setSelected(false);
		}

		// The text watchers are added only afterwards and fire only on changes, so clear-icon
		// visibility for prefilled text has to be set here.
		if (!"".equals(mPhoneET.getText().toString())) {
			mClearPhoneBtn.setVisibility(View.VISIBLE);
		}
		if (!"".equals(mPwdET.getText().toString())) {
			mClearPwdBtn.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_forget_pwd_tv).setOnClickListener(this);
		findViewById(R.id.regist).setOnClickListener(this);
		findViewById(R.id.login_keep_pwd_ll).setOnClickListener(this);
		mClearPhoneBtn.setOnClickListener(this);
		mClearPwdBtn.setOnClickListener(this);

		// An empty field makes the clear icon INVISIBLE, which keeps its layout space.
		mPhoneET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					mClearPhoneBtn.setVisibility(View.VISIBLE);
				} else {
					mClearPhoneBtn.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mPwdET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					mClearPwdBtn.setVisibility(View.VISIBLE);
				} else {
					mClearPwdBtn.setVisibility(View.INVISIBLE);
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
	 * Called when the box is checked and again after each successful login while it stays checked,
	 * so the stored values follow the latest successful login.
	 */
	private void saveInfo() {
		// 记住用户名和密码
		ShareUtils.setParam(this, "username", mPhoneET.getText().toString().trim());
		String encodePwd = EncryptUtil.base64Encode(mPwdET.getText().toString().trim());
		ShareUtils.setParam(this, "password", encodePwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_phone_clear_iv:
			mPhoneET.setText("");
			break;
		case R.id.login_pwd_clear_iv:
			mPwdET.setText("");
			break;
		// Unchecking only clears the flag; the saved username and password stay in preferences but
		// are no longer restored, because initView checks the flag first.
		case R.id.login_keep_pwd_ll:
			if (mKeepPwdIV.isSelected()) {
				mKeepPwdIV.setSelected(false);
				ShareUtils.setParam(this, "keep_password", false);
			} else {
				mKeepPwdIV.setSelected(true);
				ShareUtils.setParam(this, "keep_password", true);
				saveInfo();
			}
			break;
		case R.id.login_forget_pwd_tv:
			gotoActivty(ForgetPwdActivity.class);
			break;
		case R.id.login_btn:
			String phone = mPhoneET.getText().toString().trim();
			String password = mPwdET.getText().toString().trim();
			// The fields are trimmed first, so input made only of whitespace counts as empty.
			if ("".equals(phone) || "".equals(password)) {
				showToast("账号和密码不能为空");
				return;
			}
			showLoadDialog("登录中...");
			// The server receives the md5 of the trimmed password, not the typed text.
			reqMerchantLogo(phone, com.torritix.mzone_wifi_business.utils.EncryptUtil.md5(password));
			break;
		case R.id.regist:
			gotoActivty(RegistActivity1.class);
			break;
		}
	}

	/**
	 * 登录
	 */
	private void reqMerchantLogo(String phone, String pwd) {
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.MERCHANT_LOGO);
		ReqMerchantLogo params = new ReqMerchantLogo(phone, pwd);
		request.setParams(params);

		// This activity is the listener, so the result comes back through updateSuccess or
		// updateResponseError tagged with this id.
		idMerchantLogo = HttpHelper.getInstance().requestPost(request, this);
	}

	/**
	 * 根据mid获取基础信息数据
	 */
	private void reqGetBasicInfo(String mid) {
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.GET_BASIC_INFO);
		ReqMid params = new ReqMid(mid);
		request.setParams(params);

		idGetBasicInfo = HttpHelper.getInstance().requestPost(request, this);
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);

		// Code 1 means success, 413 means the account is not yet reviewed, and any other code
		// means wrong credentials. On success the dialog stays open because the basic-info request
		// follows.
		if (taskid.equals(idMerchantLogo)) {
			int code = JsonHelper.getCommonCode(json);
			RespMerchantLogo data;
			if (1 == code) {
				data = (RespMerchantLogo) JsonHelper.getObjectFromJson(json, RespMerchantLogo.class);
				// 获取商户基础信息
				reqGetBasicInfo(data.getCommon().getList().getMid());
				if (mKeepPwdIV.isSelected()) {
					saveInfo();
				}

			} else if (413 == code) {
				cancelLoadDialog();
				showToast("该账户未审核");
			} else {
				cancelLoadDialog();
				showToast("账号或密码有误 ");
			}
		} else if (taskid.equals(idGetBasicInfo)) {
			cancelLoadDialog();
			// This response is read with getMerchantInfoCode instead of getCommonCode.
			int code = JsonHelper.getMerchantInfoCode(json);
			if (1 == code) {
				RespGetBasicInfo data = (RespGetBasicInfo) JsonHelper.getObjectFromJson(json, RespGetBasicInfo.class);
				// 对获取数据序列化为json数据，保存到sharepreferences
				String userJson = JsonHelper.getJsontFromObject(data.getMerchantInfo().getValue().get(0));
				String mid = data.getMerchantInfo().getValue().get(0).getId();
				MzoneBusinessApp.getInstance().setMid(mid);
				MzoneBusinessApp.getInstance().setUserInfo(data.getMerchantInfo().getValue().get(0));
				ShareUtils.setParam(LoginActivity.this, "mid", mid);
				ShareUtils.setParam(LoginActivity.this, "userinfo_json", userJson);

				showToast("登录成功");
				gotoActivty(MainActivity.class);
				finish();
			} else {
				// The user stays on the login screen; the dialog was already cancelled above.
				showToast("登录失败，请重新登录");
			}
		}

	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		// Runs for a failure of either request, so the dialog is dismissed whichever step failed.
		cancelLoadDialog();
	}
}
