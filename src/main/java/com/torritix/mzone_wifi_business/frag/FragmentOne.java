/*
 * First registration step. Four EditTexts share this fragment as their TextWatcher. After any
 * edit, the fragment copies all four values into the host activity's shared ReqmRegister and
 * validates each one. It then reports each field's state through listener1 and the combined result
 * through listener. The host must be RegistActivity1, or the cast throws.
 */
package com.torritix.mzone_wifi_business.frag;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.activity.RegistActivity1;
import com.torritix.mzone_wifi_business.model.request.ReqmRegister;
import com.torritix.mzone_wifi_business.utils.EncryptUtil;
import com.torritix.mzone_wifi_business.utils.ValidataUtil;
import com.framework.base.BaseFrag;

/**
 * 注册第一步：店铺名称、手机号、地址、密码
 */
public class FragmentOne extends BaseFrag implements TextWatcher {
	private EditText et_name;
	private EditText et_phone;
	private EditText et_address;
	private EditText et_psw;

	@Override
	protected int getContentView() {
		return R.layout.fragment_one;
	}

	@Override
	protected void onInitView(View view) {
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_phone = (EditText) view.findViewById(R.id.et_phone);
		et_address = (EditText) view.findViewById(R.id.et_address);
		et_psw = (EditText) view.findViewById(R.id.et_psw);
		et_name.addTextChangedListener(this);
		et_phone.addTextChangedListener(this);
		et_address.addTextChangedListener(this);
		et_psw.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/** 每次输入后把四项写入注册参数，并刷新各步图标和下一步按钮 */
	@Override
	public void afterTextChanged(Editable s) {
		// All four fields are rewritten on every edit, whichever one changed, so the params always
		// match what is on screen.
		ReqmRegister params = ((RegistActivity1) getActivity()).params;
		params.username = et_name.getText().toString();
		params.phone = et_phone.getText().toString();
		params.address = et_address.getText().toString();
		// Only the result of EncryptUtil.md5 is stored, never the typed password.
		params.password = EncryptUtil.md5(et_psw.getText().toString());
		boolean isName = params.username.length() > 0;
		boolean isPhone = ValidataUtil.valiCallNumber(params.phone);
		boolean isAddress = params.address.length() > 0;
		// The length is read from the raw text because the stored value is a hash, and its length
		// does not reflect the input.
		boolean isPsw = et_psw.length() >= 6;// 密码至少六位
		listener1.onNexPositionOneBoolean(isName);
		listener1.onNexPositionTwoBoolean(isPhone);
		listener1.onNexPositionThreeBoolean(isAddress);
		listener1.onNexPositionFourBoolean(isPsw);
		// Next is enabled only when all four checks pass; for example, a five-character password
		// keeps it off.
		listener.OnNextBooleanClickble(isName && isPhone && isAddress && isPsw);
	}
}
