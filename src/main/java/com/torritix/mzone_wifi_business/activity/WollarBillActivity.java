/*
 * Shows the bill as two pages, gain and expend, each a WollarBillFrag in a ViewPager, with an
 * underline that slides between the two tab buttons. The screen width is split into twelfths: the
 * line is four twelfths wide and starts one twelfth from the left. A page change slides it from
 * its current offset to the new one and recolours the buttons to mark the active tab.
 * mCurrLocation carries the line's offset from one page change to the next.
 */
package com.torritix.mzone_wifi_business.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.frag.WollarBillFrag;
import com.framework.base.BaseFragPagerAdapter;
import com.framework.base.title.TitleFragActivity;
import com.framework.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class WollarBillActivity extends TitleFragActivity {

	private Button mGainBtn, mExpendBtn;
	private View mLine;
	private ViewPager mViewPager;

	private WollarBillFrag mGainFrag, mExpendFrag;
	/**
	 * One twelfth of the screen width in pixels. On a 1080-pixel screen this is 90, so the line
	 * spans 90 to 450 (centred under the left half). Moving it by 6 twelfths, 540 pixels, places
	 * it at 630 to 990, centred under the right half.
	 */
	private int mTwelfthWidth;
	/**
	 * Current horizontal offset of the line from its laid-out position. Each TranslateAnimation
	 * starts here so the slide continues from where the last one stopped, since the view's layout
	 * position never changes.
	 */
	private int mCurrLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wollar_bill);

		initTitle();
		initView();
	}

	private void initTitle() {
		setTitle("账单");
		getTitleHelper().setOnLeftBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		mGainBtn = (Button) findViewById(R.id.wollar_bill_gain_btn);
		mExpendBtn = (Button) findViewById(R.id.wollar_bill_expend_btn);
		mLine = findViewById(R.id.wollar_bill_line);
		mViewPager = (ViewPager) findViewById(R.id.wollar_bill_vPager);

		mTwelfthWidth = SystemUtil.getScreenWidth(this) / 12;
		FrameLayout.LayoutParams layoutParams = (LayoutParams) mLine
				.getLayoutParams();
		layoutParams.width = mTwelfthWidth * 4;
		layoutParams.setMargins(mTwelfthWidth, 0, 0, 0);
		mLine.setLayoutParams(layoutParams);
		mCurrLocation = 0;

		initViewPager();
	}

	/** 初始化账单的Viewpager **/
	private void initViewPager() {
		List<Fragment> frags = new ArrayList<Fragment>();
		// Existing fragments are reused if this runs again. Both pages are created the same way,
		// with no arguments passed here.
		if (mGainFrag == null) {
			mGainFrag = new WollarBillFrag();
		}
		frags.add(mGainFrag);
		if (mExpendFrag == null) {
			mExpendFrag = new WollarBillFrag();
		}
		frags.add(mExpendFrag);

		mViewPager.setAdapter(new BaseFragPagerAdapter(
				getSupportFragmentManager(), frags));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Animation animation = null;
				switch (position) {
				case 0:
					animation = new TranslateAnimation(mCurrLocation, 0,
							0, 0);
					mCurrLocation = 0;
					mGainBtn.setTextColor(Color.parseColor("#25A8DB"));
					mExpendBtn.setTextColor(Color.parseColor("#ACACAC"));
					break;
				case 1:
					animation = new TranslateAnimation(mCurrLocation,
							mTwelfthWidth * 6, 0, 0);
					mCurrLocation = mTwelfthWidth * 6;
					mGainBtn.setTextColor(Color.parseColor("#ACACAC"));
					mExpendBtn.setTextColor(Color.parseColor("#25A8DB"));
					break;
				}
				// Fill-after keeps the line at the end of the slide. Without it the line would
				// jump back to its one-twelfth margin.
				animation.setFillAfter(true);
				animation.setDuration(300);
				mLine.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
