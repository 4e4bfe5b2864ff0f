/*
 * Edits one section of the merchant's basic info (logo, label, theme colour, promotional ad,
 * horizontal ad), each in its own fragment inside modify_content. The "flag" extra picks the
 * starting section and title; the title bar's right button shows the shadow view and a popup menu
 * whose items come back to onClick, which closes the popup, retitles and switches fragment.
 * changeFragment finds fragments by tag and only toggles visibility, so each section's fragment
 * stays alive while switching. onCreate's order matters: titleHelper must exist before
 * changeTitle, popView before initPopView, and fm before changeFragment.
 */
package com.torritix.mzone_wifi_business.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.frag.FragmentAd;
import com.torritix.mzone_wifi_business.frag.FragmentAdH;
import com.torritix.mzone_wifi_business.frag.FragmentColor;
import com.torritix.mzone_wifi_business.frag.FragmentLable;
import com.torritix.mzone_wifi_business.frag.FragmentLogo;
import com.torritix.mzone_wifi_business.model.request.ReqSetBasicInfo;
import com.framework.base.BaseFrag;
import com.framework.base.title.TitleFragActivity;
import com.framework.base.title.TitleHelper;
import com.framework.utils.SystemUtil;

/**
 * 基本信息编辑
 * 
 * 
 */
public class ModifyBaseInfoActivity extends TitleFragActivity implements View.OnClickListener{

	private FrameLayout modify_content;

	private TitleHelper titleHelper;
	private FragmentManager fm;
	/**
	 * The fragment currently shown; changeFragment hides it before showing the next one, and it is
	 * null only before the first switch.
	 */
	private BaseFrag lastFrag;
	
	//标记flag
	private String flag;
	
	private PopupWindow popupWindow;
	private View popView;
	private LinearLayout ll_bg;
	//阴影区域
	private View shadow;
	
	//pop动画
	private Animation inAnim,outAnim; 
	
	//请求参数
	private ReqSetBasicInfo params;
	
	private Button bt_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_base_info);
		flag = getIntent().getStringExtra("flag");
		
		params = new ReqSetBasicInfo();
		
		// initTitle creates titleHelper, which changeTitle then uses.
		initTitle();
		changeTitle();
		
		//初始化动画
		initAnim();
		//初始化popwindow
		initPopWindow();
		// 初始化布局
		initView();
		// 初始化Fragment
		initFragment();
		
		
	}
	
	/**
	 * 初始化动画效果
	 */
	private void initAnim(){
		//进去动画
		inAnim = AnimationUtils.loadAnimation(this, R.anim.pop_in_anim);
		//出来动画
		outAnim = AnimationUtils.loadAnimation(this, R.anim.pop_out_anim);
	}
	
	/**
	 * Maps the flag to a title; a null or unknown flag leaves the title unchanged. The spelling
	 * "lable" matches the tag changeFragment expects.
	 */
	private void changeTitle(){
		if("logo".equals(flag)){
			titleHelper.setTitle("店铺logo");
		}else if("lable".equals(flag)){
			titleHelper.setTitle("标签");
		}else if("color".equals(flag)){
			titleHelper.setTitle("店铺主题颜色");
		}else if("ad".equals(flag)){
			titleHelper.setTitle("店铺宣传广告");
		}else if("ad_h".equals(flag)){
			titleHelper.setTitle("横版广告");
		}
	}
	
	/**
	 * fm must be set before changeFragment runs, since changeFragment begins transactions on it.
	 */
	private void initFragment() {
		fm = getSupportFragmentManager();
		changeFragment(flag);		
	}
	
	/**
	 * 初始化popwindow
	 */
	private void initPopWindow(){
		popupWindow = new PopupWindow(this);
		popView = getLayoutInflater().inflate(R.layout.pop_base_info_item, null);
		popupWindow.setContentView(popView);
		popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with focusable and outside-touchable lets a touch outside
		// the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());   
		// 设置PopupWindow是否能响应外部点击事件   
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.anim_pop_style);
		//当popupwindow消失的时候
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Every dismissal path, including an outside touch, hides the shadow here, so no
				// other code has to hide it.
				shadow.setVisibility(View.GONE);
			}
		});
		
		// Needs popView, which was inflated and set above.
		initPopView();
	}
	
	private void initPopView(){
		ll_bg = (LinearLayout) popView.findViewById(R.id.ll_bg);
		
		LinearLayout ll_logo = (LinearLayout) popView.findViewById(R.id.ll_logo);
		ll_logo.setOnClickListener(this);
		
		LinearLayout ll_label = (LinearLayout) popView.findViewById(R.id.ll_label);
		ll_label.setOnClickListener(this);
		
		LinearLayout ll_color = (LinearLayout) popView.findViewById(R.id.ll_color);
		ll_color.setOnClickListener(this);
		
		
		LinearLayout ll_ad = (LinearLayout) popView.findViewById(R.id.ll_ad);
		ll_ad.setOnClickListener(this);
		
		LinearLayout ll_ad_h = (LinearLayout) popView.findViewById(R.id.ll_ad_h);
		ll_ad_h.setOnClickListener(this);
	}
	
	/**
	 * 获取状态栏的高度
	 * @return
	 */
    public int getStatusBarHeight(){
        // Status bar height in pixels read from the platform's dimen resource; stays 0 if that
        // resource is not found.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        SystemUtil.px2dip(this, result);
        return result;
    }
	
	/**
	 * 展示popupwindow
	 */
	private void showPop(){
		//展示popupwindow
		popupWindow.showAtLocation(modify_content, Gravity.NO_GRAVITY, SystemUtil.getScreenWidth(this)-SystemUtil.dip2px(this, 124), getStatusBarHeight()+SystemUtil.dip2px(this, 40));
		// The popup is placed at x = screen width − 124dp and y = status bar + 40dp, the top right
		// under the title bar; at density 3 on a 1080 px screen x = 1080 − 372 = 708. Clearing
		// first stops any running animation before the in animation restarts.
		ll_bg.clearAnimation();
		ll_bg.startAnimation(inAnim);
	}
	
	private void dissPop(){
		popupWindow.dismiss();
		ll_bg.clearAnimation();
		ll_bg.startAnimation(outAnim);
	}

	private void initTitle() {
		titleHelper = new TitleHelper(this);
		// Left title button closes the screen.
		titleHelper.setOnLeftBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Shows the shadow before the popup; the dismiss listener hides it again.
		titleHelper.setOnRightBtnClickListener(R.drawable.btn_modify_info_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示阴影区域
				shadow.setVisibility(View.VISIBLE);
				//展示popup
				showPop();
			}
		});
	}

	private void initView() {
		modify_content = (FrameLayout) findViewById(R.id.modify_content);
		shadow = findViewById(R.id.shadow);
	}
	
	//分发事件
	@Override
	public void onClick(View v) {
		// The popup is closed for every click, before the switch picks a section.
		dissPop();
		switch(v.getId()){
		case R.id.ll_logo:
			titleHelper.setTitle("店铺logo");
			changeFragment("logo");
			break;
		case R.id.ll_color:
			titleHelper.setTitle("店铺主题颜色");
			changeFragment("color");
			break;
		case R.id.ll_ad:
			titleHelper.setTitle("店铺宣传广告");
			changeFragment("ad");
			break;
		case R.id.ll_ad_h:
			titleHelper.setTitle("横版广告");
			changeFragment("ad_h");
			break;
		case R.id.ll_label:
			titleHelper.setTitle("标签");
			changeFragment("lable");
			break;
		}
	}
		
		/**
		 * 替换Fragment
		 * 
		 * @param tag
		 */
	private void changeFragment(String tag) {
		FragmentTransaction ft = fm.beginTransaction();

		// Hiding the previous fragment uses its own transaction, committed before the show
		// transaction.
		if (lastFrag != null) {
			// 隐藏之前显示
			fm.beginTransaction().hide(lastFrag).commit();
		}

		// 找出tag标记的最新加载实例
		BaseFrag fragment = (BaseFrag) fm.findFragmentByTag(tag);
		// 没有找到就去添加
		if (fragment == null) {

			// A fragment is built only the first time its tag is requested; later calls find it by
			// tag and reuse it. Example: logo, then color, then logo again finds the existing
			// FragmentLogo, hides the color fragment and shows logo.
			if (tag.equals("logo")) {
				fragment = new FragmentLogo();
			} else if (tag.equals("lable")) {
				fragment = new FragmentLable();
			} else if (tag.equals("color")) {
				fragment = new FragmentColor();
			} else if (tag.equals("ad")) {
				fragment = new FragmentAd();
			} else if (tag.equals("ad_h")) {
				fragment = new FragmentAdH();
			}

			// 添加fragment
			ft.add(R.id.modify_content, fragment, tag);
		}

		// 显示
		ft.show(fragment).commit();
		// 赋值给上一个显示的
		lastFrag = fragment;
	}
	
    
}
