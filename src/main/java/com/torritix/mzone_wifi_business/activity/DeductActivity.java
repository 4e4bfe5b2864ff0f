/*
 * Lets the user type a Wollar amount to deduct. A TextWatcher switches the hint, the label beside
 * the field, and the confirm button's clickability, focusability and background according to
 * whether the field's text is empty. The confirm button is wired to onClick through the activity.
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

public class DeductActivity extends TitleActivity implements View.OnClickListener{

	private EditText mWollarET;
	private TextView mWollarTV;
	private Button mConfirmBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deduct);
		initTitle();
		initView();
	}

	private void initTitle() {
		setTitle("扣除Wollar");
		getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initView(){
		
		mWollarET = (EditText) findViewById(R.id.deduct_wollar_et);
		mWollarTV = (TextView) findViewById(R.id.deduct_wollar_tv);
		mConfirmBtn = (Button) findViewById(R.id.deduct_btn);
		mConfirmBtn.setOnClickListener(this);
		
		// The watcher drives all enabling of the confirm button.
		mWollarET.addTextChangedListener(new WollarTextWather());
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		switch (id) {
		case R.id.deduct_btn:	
			break;
		}
		
	}
	
	private class WollarTextWather implements TextWatcher{

		/**
		 * Sequence handed to beforeTextChanged, which runs before onTextChanged, so it is set
		 * whenever onTextChanged reads it.
		 */
		private CharSequence mTemp;
			
		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			mTemp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Non-empty text clears the hint, shows the label and enables the button with the
			// 21a6e2 background; empty text restores the hint, hides the label and disables it
			// with the grey background.
			if(mTemp.length()!=0){
				mWollarET.setHint("");
				mWollarTV.setVisibility(View.VISIBLE);
				mConfirmBtn.setClickable(true);
				mConfirmBtn.setFocusable(true);
				mConfirmBtn.setBackgroundResource(R.drawable.btn_21a6e2_shape);
			}else{
				mWollarET.setHint("输入扣除的wollar值");
				mWollarTV.setVisibility(View.GONE);
				mConfirmBtn.setClickable(false);
				mConfirmBtn.setFocusable(false);
				mConfirmBtn.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
			}
		}
		
	}
}
