/*
 * Shows the customer phone, the trial mark and the last comment from a RespNewInform.Common.Data,
 * and its only button dismisses. Unlike the other dialogs here it has no abstract callback, so it
 * can be created directly with new.
 */
package com.torritix.mzone_wifi_business.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.response.RespNewInform;
import com.framework.utils.SystemUtil;

/**
 * Description : 设为已读成功后的弹框
 */
public class NewMsgReadDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private RespNewInform.Common.Data mData;
	
	public NewMsgReadDialog(Context context, RespNewInform.Common.Data data) {
		super(context, R.style.base_dialog);
		mContext = context;
		mData = data;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_new_msg_read, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// This width overrides MATCH_PARENT, so the content is 130 narrower than the screen width
		// from SystemUtil and a margin is left around it.
		params.width = SystemUtil.getScreenWidth(mContext) - 130; 
		setContentView(view, params);
		setCanceledOnTouchOutside(true);
		
		TextView customerTV = (TextView) view.findViewById(R.id.new_msg_read_customer_tv);
		TextView markingTV = (TextView) view.findViewById(R.id.new_msg_read_marking_tv);
		TextView feedbackTV= (TextView) view.findViewById(R.id.new_msg_read_feedback_tv);
		// Each getter result is joined to a fixed label by string concatenation, so a null value
		// shows as the text "null".
		customerTV.setText("顾客：" + mData.getPhone() + "已来到店铺");
		markingTV.setText("我的标识：" + mData.getTrial());
		feedbackTV.setText("上次反馈：" + mData.getComment());
		
		view.findViewById(R.id.new_msg_read_confirm_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_msg_read_confirm_btn:
				dismiss();
				break;
		}
	}

}
