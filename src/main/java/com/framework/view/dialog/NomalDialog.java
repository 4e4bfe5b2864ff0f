/*
 * Abstract confirm/cancel dialog that shows one message. The constructor stores the context and
 * the text, then builds the view at once. Subclasses supply behavior only through doConfirm and
 * doCancel, which the shared click handler invokes.
 */
package com.framework.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.R;

public abstract class NomalDialog extends Dialog implements android.view.View.OnClickListener{
	
	private Context mContext;
	private String mContent ;
	private TextView mContentTV;
	private Button mConfirmBtn;
	private Button mCancelBtn;

	public NomalDialog(Context context , String content) {
		super(context, R.style.base_dialog);
		mContext = context ;
		mContent = content ;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_nomal, null);
		setContentView(view);
		// Touching outside cancels the dialog without passing through onClick, so doCancel is not
		// called in that case.
		setCanceledOnTouchOutside(true);
		
		mContentTV = (TextView) view.findViewById(R.id.dialog_nomal_content_tv);
		mConfirmBtn = (Button) view.findViewById(R.id.dialog_nomal_confirm_btn);
		mCancelBtn = (Button) view.findViewById(R.id.dialog_nomal_cancel_btn);
		
		mContentTV.setText(mContent);
		mConfirmBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	/**
	 * The buttons are told apart by identity; nothing here dismisses the dialog, so that is left
	 * to the subclass callbacks.
	 */
	@Override
	public void onClick(View v) {
		if (v == mConfirmBtn) {
			doConfirm();
		} else if (v == mCancelBtn){
			doCancel();
		}
	}
	
	public abstract void doConfirm();
	
	public abstract void doCancel();

}
