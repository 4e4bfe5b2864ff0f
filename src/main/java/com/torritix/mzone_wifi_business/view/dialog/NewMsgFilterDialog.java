/*
 * Lets the user pick the unread or read filter for new messages and reports it on confirm. Tapping
 * a row marks its icon selected and clears the other, so the two work as a radio pair, and records
 * the choice in mFilterType. Confirm passes mFilterType to the abstract onSelect and then
 * dismisses. Cancel dismisses without a callback.
 */
package com.torritix.mzone_wifi_business.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torritix.mzone_wifi_business.R;

/**
 * Description : 新消息过滤对话框
 */
public abstract class NewMsgFilterDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private ImageView mUnReadIV;
	private ImageView mReadIV;
	/**
	 * Starts at 0 and keeps the last row tapped for as long as this instance lives, since nothing
	 * resets it on dismiss.
	 */
	private int mFilterType; // 1 表示未读，2 表示已读，0 表示未选择
	
	public NewMsgFilterDialog(Context context) {
		super(context, R.style.base_dialog);
		mContext = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_new_msg_filter, null);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		
		mUnReadIV = (ImageView) view.findViewById(R.id.order_filter_unread_iv);
		mReadIV= (ImageView) view.findViewById(R.id.order_filter_read_iv);
		
		view.findViewById(R.id.order_filter_unread_ll).setOnClickListener(this);
		view.findViewById(R.id.order_filter_read_ll).setOnClickListener(this);
		view.findViewById(R.id.new_msg_filter_cancel_btn).setOnClickListener(this);
		view.findViewById(R.id.new_msg_filter_confirm_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_filter_unread_ll:
				mUnReadIV.setSelected(true);
				mReadIV.setSelected(false);
				mFilterType = 1;
				break;
			case R.id.order_filter_read_ll:
				mUnReadIV.setSelected(false);
				mReadIV.setSelected(true);
				mFilterType = 2;
				break;
			case R.id.new_msg_filter_cancel_btn:
				dismiss();
				break;
			case R.id.new_msg_filter_confirm_btn:
				// Confirming without tapping a row reports 0.
				onSelect(mFilterType);
				dismiss();
				break;
		}
	}
	
	public abstract void onSelect(int filterType);

}
