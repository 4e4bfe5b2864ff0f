/*
 * Shows an order-detail screen that for now holds only a title bar whose back button closes it;
 * its initView sets up nothing.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.title.TitleActivity;

public class OrderDetailActivity extends TitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initTitle() ;
		initView() ;
	}
	/** 
	 * @Description 初始化标题
	 */
	private void initTitle() {
		setTitle("订单详情") ;
		// The left title button only finishes the activity, which returns the user to the previous
		// screen.
		getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish() ;
			}
		}) ;
	}
	
	/** 
	 * @Description 初始化控件
	 */
	private void initView() {
		
	}
	
}
