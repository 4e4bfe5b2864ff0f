/*
 * Shows a "我的发布" screen with two pages in a ViewPager, a coupon page and a package-coupon page.
 * Two tab TextViews switch pages on click. Each page change records the page in the static
 * whichPage, marks the matching tab as selected and calls animactionBlue. That method recolours
 * the tabs and slides blue_line under the chosen tab.
 */
package com.torritix.mzone_wifi_business.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.frag.CouponFragment;
import com.torritix.mzone_wifi_business.frag.PackageCouponFrament;
import com.framework.base.title.TitleFragActivity;
import com.framework.base.title.TitleHelper;
import com.framework.utils.SystemUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class FaBuActivity extends TitleFragActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private List<Fragment> frags;
	private ViewPager vp_collect;
	private TextView tv_left,tv_right,blue_line;
	private CollectionAdapter adapter;
	public static final String WHICH_PAGE ="WHICH_PAGE";
	public static final String COUPON="0";
	public static final String PACKAGE_COUPON = "1";
	public static final String FLAG = "flag";
	/**
	 * Static, so it is shared by every instance and outlives the activity; both onClick and
	 * onPageSelected write it.
	 */
	public static int whichPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu);
		initTitle();
		initFragment();
		initView();
	}
	private void initTitle() {
		// Builds its own TitleHelper on this activity rather than using getTitleHelper.
		TitleHelper titleHelper = new TitleHelper(this);
		titleHelper.setTitle("我的发布");
		titleHelper.setOnLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FaBuActivity.this.finish();
			}
		});
	}
	private void initFragment(){
		frags = new ArrayList<Fragment>();
		// Insertion order makes the coupon page index 0 and the package-coupon page index 1.
		Fragment cFrag = new CouponFragment();
		Fragment pcFrag = new PackageCouponFrament();
		frags.add(cFrag);
		frags.add(pcFrag);
	}
	private void initView() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		blue_line = (TextView) findViewById(R.id.blue_line);
		
		vp_collect = (ViewPager) findViewById(R.id.vp_collect);
		
		adapter = new CollectionAdapter(getSupportFragmentManager(), frags);
		vp_collect.setAdapter(adapter);
			
	        tv_left.setOnClickListener(this);
	        tv_right.setOnClickListener(this);
	        vp_collect.setOnPageChangeListener(this);
	        // Sets the tab colours and line for page 0 at startup, since onPageSelected does not
	        // fire for the initial page.
	        animactionBlue(1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			// Also sets whichPage here; onPageSelected only fires when the page actually changes.
			vp_collect.setCurrentItem(0, true);
			whichPage = 0;
			
			break;
		case R.id.tv_right:
			vp_collect.setCurrentItem(1,true);
			whichPage = 1;
			
			break;
		
		}
		
	}
	/**
	 * Serves fragments by index from the list built in initFragment; getCount makes the pager two
	 * pages long.
	 */
	private class CollectionAdapter extends FragmentPagerAdapter{

		private List<Fragment> frags;

		public CollectionAdapter(FragmentManager fm, List<Fragment> frags) {
			super(fm);
			this.frags = frags;
		}

		@Override
		public Fragment getItem(int position) {
			return frags.get(position);
		}

		@Override
		public int getCount() {
			return frags.size();
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int pos) {
		switch (pos) {
		case 0:
			whichPage = 0;
			tv_left.setSelected(true);
			tv_right.setSelected(false);
			
			animactionBlue(1);
			break;
		case 1:
			whichPage = 1;
			tv_left.setSelected(false);
			tv_right.setSelected(true);
			
			animactionBlue(2);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Direction 1 marks the left tab and 2 the right; other values do nothing. The line starts
	 * under the other tab's x and ends under the chosen tab's x, both minus 10 dp, over 400 ms.
	 * With density 3, tv_left at 0 and tv_right at 540, direction 2 animates from -30 to 510.
	 */
	public void animactionBlue(int direction){
		float pos = SystemUtil.dip2px(this, 10);
		switch (direction) {
		case 1:
			tv_left.setTextColor(Color.parseColor("#2EA9DD"));
			tv_right.setTextColor(Color.parseColor("#858585"));
			ObjectAnimator.ofFloat(blue_line, "translationX", tv_right.getX()-pos,tv_left.getX()-pos).setDuration(400).start();
			break;
		case 2:
			tv_right.setTextColor(Color.parseColor("#2EA9DD"));
			tv_left.setTextColor(Color.parseColor("#858585"));
			ObjectAnimator.ofFloat(blue_line, "translationX", tv_left.getX()-pos,tv_right.getX()-pos).setDuration(400).start();
			break;
		}
	}

}
