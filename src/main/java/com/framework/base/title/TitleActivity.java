/*
 * Activity base that builds a fresh TitleHelper and shows the title bar after every setContentView
 * call, so title calls always act on the current layout's views.
 */
package com.framework.base.title;

import android.view.View;

import com.framework.base.BaseActivity;

/**
 * 带标题的activity
 **/
public class TitleActivity extends BaseActivity {
	private TitleHelper mTitleHelper;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initTitleHelper();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initTitleHelper();
	}

	public TitleHelper getTitleHelper() {
		if (mTitleHelper == null) {
			initTitleHelper();
		}
		return mTitleHelper;
	}

	private void initTitleHelper() {
		mTitleHelper = new TitleHelper(this);
		mTitleHelper.showTitleLayout();
	}

	/**
	 * Uses the helper field directly, so setContentView or getTitleHelper must have run first.
	 */
	public void setTitle(String title) {
		mTitleHelper.setTitle(title);
	}
}
