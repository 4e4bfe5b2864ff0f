/*
 * Confirms exit with two buttons and passes the confirm choice to the abstract sure only while
 * SystemUtil reports a network connection. Without a connection it shows a toast and closes, and
 * the cancel button just closes.
 */
package com.torritix.mzone_wifi_business.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.framework.utils.SystemUtil;
import com.framework.utils.ToastUtil;

/**
 * Description : 退出弹出对话框
 */
public abstract class ExitDialog extends Dialog implements View.OnClickListener {

	private Context context;
	
	public ExitDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}
	
	// 初始化弹出框
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_exit, null);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		
		view.findViewById(R.id.positiveButton).setOnClickListener(this);
		view.findViewById(R.id.negativeButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.positiveButton:
				// 判断网络连接
				if (SystemUtil.checkNetWorkStatue(context)) {
					sure();
				} else {
					ToastUtil.showToast(context, "网络有问题，请稍后重试");
					dismiss();
				}
				break;
			case R.id.negativeButton:
				dismiss();
				break;
		}
	}
	
	public abstract void sure();

}
