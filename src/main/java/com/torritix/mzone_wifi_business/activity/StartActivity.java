/*
 * Shows a four-page intro pager of StartFrag pages with a row of dots marking the current page.
 * Every page uses the same fragment class with a different key_mode argument, and the pager
 * adapter takes them in list order. The page listener highlights the matching dot on the first
 * three pages and hides the whole dot row on the last.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.frag.StartFrag;
import com.framework.base.BaseFragActivity;
import com.framework.base.BaseFragPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseFragActivity {

	private ViewPager mViewPager;
	private LinearLayout mPotLL;
	/**
	 * Page dots; mPot4 is never highlighted, because the row is hidden on page 3.
	 */
	private ImageView mPot1, mPot2, mPot3, mPot4;

	private StartFrag mFirstFrag;
	private StartFrag mSecFrag;
	private StartFrag mThirdFrag;
	private StartFrag mFourthFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		initView();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.start_vPager);
		mPotLL = (LinearLayout) findViewById(R.id.start_dot_ll);
		mPot1 = (ImageView) findViewById(R.id.start_dot1_iv);
		mPot2 = (ImageView) findViewById(R.id.start_dot2_iv);
		mPot3 = (ImageView) findViewById(R.id.start_dot3_iv);
		mPot4 = (ImageView) findViewById(R.id.start_dot4_iv);
		initViewPager();
	}

	/**
	 * 初始化ViewPager
	 * */
	private void initViewPager() {
		List<Fragment> frags = new ArrayList<Fragment>();
		// Each page is built once and told which page it is through the key_mode string in its
		// arguments.
		if (mFirstFrag == null) {
			mFirstFrag = new StartFrag();
			Bundle firstBundle = new Bundle();
			firstBundle.putString("key_mode", "key_first");
			mFirstFrag.setArguments(firstBundle);
		}
		frags.add(mFirstFrag);
		if (mSecFrag == null) {
			mSecFrag = new StartFrag();
			Bundle secBundle = new Bundle();
			secBundle.putString("key_mode", "key_sec");
			mSecFrag.setArguments(secBundle);
		}
		frags.add(mSecFrag);
		if (mThirdFrag == null) {
			mThirdFrag = new StartFrag();
			Bundle thirdBundle = new Bundle();
			thirdBundle.putString("key_mode", "key_third");
			mThirdFrag.setArguments(thirdBundle);
		}
		frags.add(mThirdFrag);
		if (mFourthFrag == null) {
			mFourthFrag = new StartFrag();
			Bundle fourthBundle = new Bundle();
			fourthBundle.putString("key_mode", "key_fourth");
			mFourthFrag.setArguments(fourthBundle);
		}
		frags.add(mFourthFrag);
		// List order sets page order: index 0 is key_first and index 3 is key_fourth.
		mViewPager.setAdapter(new BaseFragPagerAdapter(
				getSupportFragmentManager(), frags));

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages 0 to 2 show the row and refresh their dot; page 3 hides the row, and going
				// back to page 2 shows it again.
				switch (position) {
				case 0:
					refreshDot(mPot1);
					mPotLL.setVisibility(View.VISIBLE);
					break;
				case 1:
					refreshDot(mPot2);
					mPotLL.setVisibility(View.VISIBLE);
					break;
				case 2:
					refreshDot(mPot3);
					mPotLL.setVisibility(View.VISIBLE);
					break;
				case 3:
					mPotLL.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Sets every dot to mzone_ad720_dot_c, then gives only v mzone_ad720_dot, so exactly one dot
	 * differs.
	 */
	private void refreshDot(ImageView v) {
		mPot1.setImageResource(R.drawable.mzone_ad720_dot_c);
		mPot2.setImageResource(R.drawable.mzone_ad720_dot_c);
		mPot3.setImageResource(R.drawable.mzone_ad720_dot_c);
		mPot4.setImageResource(R.drawable.mzone_ad720_dot_c);
		v.setImageResource(R.drawable.mzone_ad720_dot);
	}

}
