/*
 * Lets the user enter a Wollar amount to give. A watcher on the amount field controls the screen:
 * while the field has text it hides the hint, shows the unit label and enables the confirm button
 * with the active background, and while the field is empty it reverses all of these. Clicks on the
 * confirm button are routed to onClick.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.title.TitleActivity;

/**
 * 赠送Wollar
 *
 */
public class GiveWollarActivity extends TitleActivity implements View.OnClickListener {
	/**
	 * 输入赠送的WollarET
	 */
	private EditText mWollarET;
	/**
	 * Wollar_TV
	 */
	private TextView mWollarTV;
	/**
	 * 确认赠送Btn
	 */
	private Button mConfirmBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give_wollar);
		initTitle();
		initView();
	}

	/**
	 * 设置titlebar
	 */
	private void initTitle() {
		setTitle("赠送Wollar");
		getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mWollarET = (EditText) findViewById(R.id.give_wollar_wollar_et);
		mWollarTV = (TextView) findViewById(R.id.give_wollar_wollar_tv);
		
		mConfirmBtn = (Button) findViewById(R.id.give_wollar_btn);
		
		mConfirmBtn.setOnClickListener(this);
		mWollarET.addTextChangedListener(new WollarTextWather());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.give_wollar_btn:
			
			break;
		}
	}
	
	/**
	 * Wollar赠送Text输入框
	 *  
	 *
	 */
	private class WollarTextWather implements TextWatcher{
		/**
		 * Sequence captured in beforeTextChanged; onTextChanged bases its decision on this
		 * sequence's length.
		 */
		private CharSequence mTemp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			mTemp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Non-empty input clears the hint, shows the label and enables confirm; empty input
			// restores the hint so the field never looks blank.
			if (mTemp.length() != 0) {
				mWollarET.setHint("");
				mWollarTV.setVisibility(View.VISIBLE);
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setFocusable(true);
				mConfirmBtn.setBackgroundResource(R.drawable.btn_21a6e2_shape);
			} else {
				mWollarET.setHint("输入赠送的wollar值");
				mWollarTV.setVisibility(View.GONE);
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setFocusable(false);
				mConfirmBtn.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
		
	}

}
