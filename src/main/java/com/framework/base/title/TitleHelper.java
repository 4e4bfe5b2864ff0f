/*
 * Drives a title bar found in an activity's layout by fixed ids: a title text plus a left and a
 * right slot, each holding an icon button and a text button. The constructor looks up every view
 * at once, so the layout must already be set and contain all five ids, or a later call fails on a
 * null view. Each slot setter shows one variant and hides the other, and the hide methods clear
 * both variants of a slot.
 */
package com.framework.base.title;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.R;

/**
 * activity， fragactivity的title
 **/
public class TitleHelper {
	private Activity mActivity;
	private TextView mTitleTV, mLeftTV, mRightTV;
	private ImageButton mLeftIB, mRightIB;

	public TitleHelper(Activity activity) {
		this.mActivity = activity;
		initView();
	}

	private void initView() {
		mLeftIB = (ImageButton) mActivity.findViewById(R.id.base_title_left_ib);
		mLeftTV = (TextView) mActivity.findViewById(R.id.base_title_left_tv);
		mTitleTV = (TextView) mActivity.findViewById(R.id.base_title_tv);
		mRightIB = (ImageButton) mActivity.findViewById(R.id.base_title_right_ib);
		mRightTV = (TextView) mActivity.findViewById(R.id.base_title_right_tv);

		// Default state: only the left icon is visible, while both text buttons and the right icon
		// start hidden.
		mLeftIB.setVisibility(View.VISIBLE);
		mLeftTV.setVisibility(View.GONE);
		mRightIB.setVisibility(View.GONE);
		mRightTV.setVisibility(View.GONE);
	}

	public void setTitle(String title) {
		mTitleTV.setText(title);
	}

	public void setTitle(int id) {
		String title = mActivity.getString(id);
		setTitle(title);
	}

	public void setOnLeftBtnClickListener(View.OnClickListener onClickListener) {
		mLeftTV.setVisibility(View.GONE);
		mLeftIB.setVisibility(View.VISIBLE);
		// This listener-only form always puts the back selector on the icon; use the int overload
		// for another drawable.
		mLeftIB.setBackgroundResource(R.drawable.btn_back_selector);
		mLeftIB.setOnClickListener(onClickListener);
	}

	public void setOnLeftBtnClickListener(String leftText, View.OnClickListener onClickListener) {
		mLeftTV.setVisibility(View.VISIBLE);
		mLeftIB.setVisibility(View.GONE);
		mLeftTV.setText(leftText);
		mLeftTV.setOnClickListener(onClickListener);
	}

	public void setOnLeftBtnClickListener(int leftIvRes, View.OnClickListener onClickListener) {
		mLeftTV.setVisibility(View.GONE);
		mLeftIB.setVisibility(View.VISIBLE);
		mLeftIB.setBackgroundResource(leftIvRes);
		mLeftIB.setOnClickListener(onClickListener);
	}

	/**
	 * Shows the right text without attaching a listener, so any listener set earlier on mRightTV
	 * stays in place.
	 */
	public void setOnRightBtnText(String rightText) {
		mRightTV.setVisibility(View.VISIBLE);
		mRightIB.setVisibility(View.GONE);
		mRightTV.setText(rightText);
	}

	public void setOnRightBtnClickListener(String rightText, View.OnClickListener onClickListener) {
		mRightTV.setVisibility(View.VISIBLE);
		mRightIB.setVisibility(View.GONE);
		mRightTV.setText(rightText);
		mRightTV.setOnClickListener(onClickListener);
	}

	public void setOnRightBtnClickListener(int rightIvRes, View.OnClickListener onClickListener) {
		mRightTV.setVisibility(View.GONE);
		mRightIB.setVisibility(View.VISIBLE);
		mRightIB.setBackgroundResource(rightIvRes);
		mRightIB.setOnClickListener(onClickListener);
	}

	public void hideLeftBtn() {
		mLeftTV.setVisibility(View.GONE);
		mLeftIB.setVisibility(View.GONE);
	}

	public void hideRightBtn() {
		mRightTV.setVisibility(View.GONE);
		mRightIB.setVisibility(View.GONE);
	}

	/**
	 * Only switches visibility; the text and listener already set on mRightTV are kept.
	 */
	public void showRightTxtBtn() {
		mRightTV.setVisibility(View.VISIBLE);
		mRightIB.setVisibility(View.GONE);
	}

	public void showRightIconBtn() {
		mRightTV.setVisibility(View.GONE);
		mRightIB.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks the whole bar up on each call rather than keeping it, so the layout must contain
	 * base_title_layout_rl.
	 */
	public void hideTitleLayout() {
		mActivity.findViewById(R.id.base_title_layout_rl).setVisibility(View.GONE);
	}

	public void showTitleLayout() {
		mActivity.findViewById(R.id.base_title_layout_rl).setVisibility(View.VISIBLE);
	}
}
