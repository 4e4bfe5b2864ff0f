/*
 * Offers three order states as a single-choice list: refused, passed and not handled. It returns
 * the chosen code on confirm. Each row click sets exactly one of the three icons selected and
 * stores its code in mPosition. Confirm calls the abstract onConfirm with that code and then
 * dismisses, while cancel only dismisses.
 */
package com.torritix.mzone_wifi_business.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torritix.mzone_wifi_business.R;
import com.framework.utils.SystemUtil;

/**
 * Description : 订单过滤对话框
 */
public abstract class OrderFilterDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	/**
	 * The codes are set in onClick: 1 for not handled, 2 for refused, 3 for passed. The value
	 * stays 0 until a row is tapped, and confirm reports 0 as is.
	 */
	private int mPosition = 0;
	private ImageView mRefuseIV;
	private ImageView mPassIV;
	private ImageView mUndealIV;
	
	public OrderFilterDialog(Context context) {
		super(context, R.style.base_dialog);
		mContext = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_order_filter, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The width is the SystemUtil screen width minus 50 and replaces MATCH_PARENT, so the
		// dialog is slightly narrower than the screen.
		params.width = SystemUtil.getScreenWidth(mContext) - 50; 
		setContentView(view, params);
		setCanceledOnTouchOutside(true);
		
		mRefuseIV = (ImageView) view.findViewById(R.id.order_filter_refuse_iv);
		mPassIV = (ImageView) view.findViewById(R.id.order_filter_pass_iv);
		mUndealIV = (ImageView) view.findViewById(R.id.order_filter_undeal_iv);
		view.findViewById(R.id.order_filter_refuse_ll).setOnClickListener(this);
		view.findViewById(R.id.order_filter_pass_ll).setOnClickListener(this);
		view.findViewById(R.id.order_filter_undeal_ll).setOnClickListener(this);
		view.findViewById(R.id.order_filter_cancel_btn).setOnClickListener(this);
		view.findViewById(R.id.order_filter_confirm_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_filter_refuse_ll: // 拒绝
				mRefuseIV.setSelected(true);
				mPassIV.setSelected(false);
				mUndealIV.setSelected(false);
				mPosition = 2;
				break;
			case R.id.order_filter_pass_ll: // 已通过
				mRefuseIV.setSelected(false);
				mPassIV.setSelected(true);
				mUndealIV.setSelected(false);
				mPosition = 3;
				break;
			case R.id.order_filter_undeal_ll: // 未处理
				mRefuseIV.setSelected(false);
				mPassIV.setSelected(false);
				mUndealIV.setSelected(true);
				mPosition = 1;
				break;
			case R.id.order_filter_cancel_btn: // 取消
				dismiss();
				break;
			case R.id.order_filter_confirm_btn: // 确定
				// onConfirm runs before dismiss, so the callback sees the dialog still showing.
				onConfirm(mPosition);
				dismiss();
				break;
		}
	}
	
	public abstract void onConfirm(int position);

}
