/*
 * Shows one coupon record in a dialog and hands validation to a subclass. The constructor stores
 * the context and data before calling initView, which fills the labels and disables the button
 * when the coupon is already used. Clicking the button calls the abstract validate. This class
 * never dismisses on that click, so the subclass decides when the dialog closes.
 */
package com.torritix.mzone_wifi_business.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.response.RespSearchCoupon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 优惠券验证Dialog
 */
public abstract class CouponDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private RespSearchCoupon.Data data;
	
	public CouponDialog(Context context, int theme, RespSearchCoupon.Data data) {
		super(context, theme);
		this.context = context;
		this.data = data;
		
		initView();
	}
	
	// 初始化弹出框
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_coupon_validate, null);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		
		Button bt_validate = (Button) view.findViewById(R.id.bt_validate);
		bt_validate.setOnClickListener(this);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(data.title);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		tv_no.setText(data.numbers);
		TextView tv_zhekou = (TextView) view.findViewById(R.id.tv_zhekou);
		tv_zhekou.setText(data.discount);
		TextView tv_userName = (TextView) view.findViewById(R.id.tv_userName);
		tv_userName.setText(data.phone);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(getTimeStr(data.utime));
		
		// 是否已使用
		if (!"0".equals(data.utime)) {
			bt_validate.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
			bt_validate.setFocusable(false);
			bt_validate.setClickable(false);
			bt_validate.setText("已使用");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_validate:
				validate();
				break;
		}
	}
	
	/**
	 * "0" means unused. Otherwise the value is read as Unix seconds and multiplied by 1000 for
	 * Date, so "86400" formats as 1970-01-02 in UTC. A non-numeric value throws
	 * NumberFormatException out of the constructor.
	 */
	private String getTimeStr(String time) {
		if ("0".equals(time)) {
			return "未使用";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        return sdf.format(new Date(Long.parseLong(time) * 1000));
		}
	}
	
	public abstract void validate();

}
