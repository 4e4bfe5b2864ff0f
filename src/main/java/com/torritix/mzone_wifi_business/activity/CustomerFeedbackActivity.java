/*
 * Hosts two pages in a ViewPager, a feedback page and a new-message page, switched by two header
 * buttons with an underline that slides between them. A dot view beside the message button shows
 * whether the "has_new_msg" value kept by ShareUtils is set. The "broad_casr_new_msg" broadcast,
 * registered in onCreate and unregistered in onDestroy, refreshes that dot. Selecting the message
 * page while mHasNewMsg is set refreshes that page, clears the stored value and sends the same
 * broadcast. The title's filter button is shown only on the message page and passes the chosen
 * filter to it.
 */
package com.torritix.mzone_wifi_business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.frag.FeedbackFrag;
import com.torritix.mzone_wifi_business.frag.NewMsgFrag;
import com.torritix.mzone_wifi_business.view.dialog.NewMsgFilterDialog;
import com.framework.base.BaseFragPagerAdapter;
import com.framework.base.title.TitleFragActivity;
import com.framework.utils.ShareUtils;
import com.framework.utils.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerFeedbackActivity extends TitleFragActivity implements View.OnClickListener{
	
	/**
	 * Pixel x offset the underline was last animated to: 0 for page 0, six twelfths of the screen
	 * width for page 1. It is the start point of the next TranslateAnimation.
	 */
	private int mCurrLocation ;
	/**
	 * One twelfth of the screen width, truncated by integer division; on a 1080 px screen it is
	 * 90, so the line is 360 px wide at a 90 px margin and moves 540 px for page 1.
	 */
	private int mTwelfthWidth;
	private FeedbackFrag mFeedbackFrag;
	private NewMsgFrag mNewMsgFrag;
	private ViewPager mViewPager;
	private Button mFeedbackBtn;
	private Button mNewMsg;
	private View mLine;
	private View mPointV;
	public static final String KEY_FROM_NEW_MSG = "key_from_new_msg";
	/**
	 * True while a new message is known and the message page has not yet been opened to consume
	 * it; only onPageSelected clears it.
	 */
	private boolean mHasNewMsg =false;
	private NewMsgBroadcastReceiver mNewMsgBroadcastReceiver = new NewMsgBroadcastReceiver();
	
	/**
	 * 接收新消息广播
	 */
	private class NewMsgBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the stored value instead of intent extras, so the broadcast only signals a
			// change; the false branch hides the dot but leaves mHasNewMsg as it was.
			boolean hasNewMsg = (Boolean) ShareUtils.getParam(CustomerFeedbackActivity.this, "has_new_msg", false);
			if(hasNewMsg){
				mHasNewMsg = true;
				mPointV.setVisibility(View.VISIBLE);
			}else{
				mPointV.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_feedback);
		
		//注册广播，监测新消息
		this.registerReceiver(mNewMsgBroadcastReceiver, new IntentFilter("broad_casr_new_msg"));
		initTitle();
		initView();
		
	}

	private void initTitle() {
		setTitle("客户反馈");
		getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The dialog's onSelect override forwards each filter type to the message page;
		// mNewMsgFrag exists by then because initView creates it during onCreate.
		getTitleHelper().setOnRightBtnClickListener(R.drawable.btn_filter_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NewMsgFilterDialog dialog = new NewMsgFilterDialog(CustomerFeedbackActivity.this){
					public void onSelect(int filterType) {
						//筛选条件变化时，都刷新一次数据
						mNewMsgFrag.refreshData(filterType);
					};
				};
				
				dialog.show();
			}
		});
		// Hidden because the pager starts on page 0; onPageSelected shows it again for page 1.
		getTitleHelper().hideRightBtn();
	}
	
	private void initView(){
		mFeedbackBtn = (Button) findViewById(R.id.customer_feedback_feedback_btn);
		
		mNewMsg = (Button) findViewById(R.id.customer_feedback_new_msg_btn);
		
		mLine = findViewById(R.id.customer_feedback_line);
		
		mViewPager = (ViewPager) findViewById(R.id.customer_feedback_vPager);
		
		mPointV = findViewById(R.id.customer_feedback_new_msg_point);
		
		mTwelfthWidth = SystemUtil.getScreenWidth(this)/12;
		//设置下划线长度
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLine.getLayoutParams();
		// The underline covers four twelfths starting one twelfth in, which centres it under the
		// left half.
		layoutParams.width = mTwelfthWidth*4;
		layoutParams.setMargins(mTwelfthWidth, 0, 0, 0);
		mLine.setLayoutParams(layoutParams);
		
		mCurrLocation = 0;
		initViewPager();
		
		//判断是否从新消息接收器跳转过来
		boolean fromReciver = getIntent().getBooleanExtra(KEY_FROM_NEW_MSG, false);
		// Coming from the receiver turns the dot on without reading the stored value.
		if(fromReciver){
			mHasNewMsg = true;
			mPointV.setVisibility(View.VISIBLE);
		}else{
			//判断是否有新消息
			boolean hasNewMsg = (Boolean) ShareUtils.getParam(this, "has_new_msg", false);
			if(hasNewMsg){
				mPointV.setVisibility(View.VISIBLE);
				mHasNewMsg =true;
			}else{
				// INVISIBLE keeps the dot's layout space, unlike the GONE used elsewhere.
				mPointV.setVisibility(View.INVISIBLE);
			}
		}
		
		mFeedbackBtn.setOnClickListener(this);
		// The click target is the frame around the message button, so its id, not mNewMsg's, is
		// matched in onClick.
		findViewById(R.id.customer_feedback_new_msg_fl).setOnClickListener(this);
	}

	/**
	 * Existing fragments are reused; list order fixes page 0 as feedback and page 1 as messages,
	 * the indices used in onPageSelected and onClick.
	 */
	private void initViewPager() {
		List<Fragment> frags = new ArrayList<Fragment>();
		if(mFeedbackFrag ==null){
			mFeedbackFrag = new FeedbackFrag();
		}
		frags.add(mFeedbackFrag);
		if(mNewMsgFrag ==null){
			mNewMsgFrag = new NewMsgFrag();
		}
		frags.add(mNewMsgFrag);
		mViewPager.setAdapter(new BaseFragPagerAdapter(getSupportFragmentManager(), frags));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pageIndex) {
				Animation animation = null;
				switch (pageIndex) {
				case 0:
					getTitleHelper().hideRightBtn();
					// Offsets are relative to the line's laid-out position, which already includes
					// the one-twelfth margin; from page 1 this animates 540 back to 0 on a 1080 px
					// screen.
					animation = new TranslateAnimation(mCurrLocation, 0f, 0f,	0f);
					mCurrLocation = 0;
					mFeedbackBtn.setTextColor(Color.parseColor("#25A8DB"));
					mNewMsg.setTextColor(Color.parseColor("#ACACAC"));
					break;
					
				case 1:
					getTitleHelper().showRightIconBtn();
					animation = new TranslateAnimation(mCurrLocation, mTwelfthWidth*6, 0f, 0f);
					mCurrLocation = mTwelfthWidth*6;
					
					mFeedbackBtn.setTextColor(Color.parseColor("#ACACAC"));
					mNewMsg.setTextColor(Color.parseColor("#25A8DB"));
					
					//更改新消息状态
					if(mHasNewMsg){
						// Reloads with filter type 0 so the new messages appear.
						mNewMsgFrag.refreshData(0);
						mHasNewMsg = false;
						ShareUtils.setParam(CustomerFeedbackActivity.this, "has_new_msg", false);
						//发出广播告知新消息状态已变化
						Intent newMsgIntent = new Intent("broad_casr_new_msg");
						// This activity's own receiver also gets the broadcast, reads the now
						// false value and hides the dot.
						sendBroadcast(newMsgIntent);
					}
					
					break;
				}
				// The two-page adapter delivers only indices 0 and 1, so animation is set by this
				// point; fill-after keeps the line at its end position.
				animation.setFillAfter(true);
				animation.setDuration(300);
				mLine.startAnimation(animation);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customer_feedback_feedback_btn:
			mViewPager.setCurrentItem(0);
			break;
			
		case R.id.customer_feedback_new_msg_fl:
			mViewPager.setCurrentItem(1);
			// Hides the dot at once, before any broadcast arrives.
			mPointV.setVisibility(View.GONE);
			break;
			
		}
	}
	
	
	/**
	 * Looks the dot up on demand if initView has not run yet.
	 */
	public View getPointV(){
		if(mPointV==null){
			mPointV = findViewById(R.id.customer_feedback_new_msg_point);
		}
		return mPointV;
	}
	
	/**
	 * Unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		//取消广播接收器注册
		this.unregisterReceiver(mNewMsgBroadcastReceiver);
		super.onDestroy();
	}
}
