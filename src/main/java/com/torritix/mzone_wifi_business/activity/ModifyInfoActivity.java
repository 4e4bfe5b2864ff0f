/*
 * Information-editing menu: a title bar whose back button finishes the screen, and four rows that
 * each open a separate editing activity through gotoActivty.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.title.TitleActivity;
import com.framework.base.title.TitleHelper;

/**
 * 信息编辑界面
 * 
 * 
 */
public class ModifyInfoActivity extends TitleActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);

		initTile();
		initView();
	}

	private void initTile() {
		TitleHelper titleHelper = new TitleHelper(this);
		titleHelper.setTitle("信息编辑");
		titleHelper.setOnLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		LinearLayout ll_week = (LinearLayout) findViewById(R.id.ll_week);
		ll_week.setOnClickListener(this);
		LinearLayout ll_youhui = (LinearLayout) findViewById(R.id.ll_youhui);
		ll_youhui.setOnClickListener(this);
		LinearLayout ll_taocan = (LinearLayout) findViewById(R.id.ll_taocan);
		ll_taocan.setOnClickListener(this);
		LinearLayout ll_release = (LinearLayout) findViewById(R.id.ll_release);
		ll_release.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row id opens one activity: week, discount, package and publish; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.ll_week:
			gotoActivty(WeekMainlyActivity.class);
			break;
		case R.id.ll_youhui:
			gotoActivty(YouHuiAcitivity.class);
			break;

		case R.id.ll_taocan:
			gotoActivty(TaoCanActivity.class);
			break;
		case R.id.ll_release:
			gotoActivty(FaBuActivity.class);
			break;
		}
		
	}

}
