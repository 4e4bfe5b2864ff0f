/*
 * Two-page record screen: a ViewPager holds a coupon record page and a package record page, two
 * image buttons switch between them, and a cursor image slides under the selected button. onCreate
 * fills the fragment list before initView passes it to the pager adapter. Button taps only change
 * the pager's current item, and the page-change listener then calls translationAnim, so taps and
 * swipes update the selection and the cursor along the same path.
 */
package com.torritix.mzone_wifi_business.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.frag.CouponUserRecordFrag;
import com.torritix.mzone_wifi_business.frag.TaoCanUserRecordFrag;
import com.framework.base.title.TitleFragActivity;
import com.framework.base.title.TitleHelper;
import com.framework.utils.SystemUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/** 优惠券使用记录 */
public class CouponUserRecordActivity extends TitleFragActivity implements View.OnClickListener {
    private ImageView ib_coupon;
    private ImageView ib_taocan;
    private ImageView iv_corner;
    /**
     * Its order fixes the page indexes: 0 is the coupon page and 1 the package page, which onClick
     * and translationAnim both rely on.
     */
    private List<Fragment> frags;
    private ViewPager viewpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_user_record);
        frags = new ArrayList<Fragment>();
        initFragment();
        initTitle();
        initView();

    }

    private void initView() {
        ib_coupon = (ImageView) this.findViewById(R.id.ib_coupon);
        ib_coupon.setOnClickListener(this);
        // Starts selected to match page 0; the cursor keeps its layout position until the first
        // page change.
        ib_coupon.setSelected(true);
        ib_taocan = (ImageView) this.findViewById(R.id.ib_taocan);
        ib_taocan.setOnClickListener(this);
        iv_corner = (ImageView) this.findViewById(R.id.iv_corner);
        viewpage = (ViewPager) this.findViewById(R.id.viewpage);
        // The adapter keeps the same list that initFragment filled, so that list must be complete
        // before this point.
        CouponPageAdapter adapter = new CouponPageAdapter(getSupportFragmentManager(), frags);
        viewpage.setAdapter(adapter);
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                translationAnim(position);
            }
        });
    }

    /**
     * Serves pages straight from the given list, so the page count is the list size, two here.
     */
    private class CouponPageAdapter extends FragmentPagerAdapter {

        private List<Fragment> datas;

        public CouponPageAdapter(FragmentManager fm, List<Fragment> datas) {
            super(fm);
            this.datas = datas;
        }

        @Override
        public Fragment getItem(int position) {
            return datas.get(position);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

    }

    private void initTitle() {
        TitleHelper titleHelper = new TitleHelper(this);
        titleHelper.setTitle("优惠券使用记录");
        titleHelper.setOnLeftBtnClickListener(new View.OnClickListener() { // 点击回退

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFragment() {
        CouponUserRecordFrag couponUserRecordFrag = new CouponUserRecordFrag();
        TaoCanUserRecordFrag taoCanUserRecordFrag = new TaoCanUserRecordFrag();
        frags.add(couponUserRecordFrag);
        frags.add(taoCanUserRecordFrag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_coupon:
                viewpage.setCurrentItem(0);
                break;
            case R.id.ib_taocan:
                viewpage.setCurrentItem(1);
                break;
        }
    }

    /**
     * Lint's NewApi check is silenced for View.getX, which needs API 11.
     */
    @SuppressLint("NewApi")
    private void translationAnim(int flag) {
        System.out.println("4dip:    " + SystemUtil.dip2px(this, 4));
        // Widths and X positions are read when a page change happens, after layout, so they hold
        // real pixel values.
        float couponWidth = ib_coupon.getWidth();
        float tcWidth = ib_taocan.getWidth();

        // 获取按钮中心的X坐标
        float centerCouponX = ib_coupon.getX() + couponWidth / 2;
        float centerTcX = ib_taocan.getX() + tcWidth / 2;

        // 光标图片的宽度
        float cornerWidth = iv_corner.getWidth();

        // The cursor's translationX target is the button's center minus a fixed offset (37 dp for
        // coupon, 30 dp for package) minus half the cursor width. For example, a coupon button at
        // x 0 that is 200 px wide, a 20 px cursor and dip2px returning 74 give 100 - 74 - 10 = 16
        // px.
        switch (flag) {
            case 0: {
                ib_coupon.setSelected(true);
                ib_taocan.setSelected(false);
                ObjectAnimator animator = ObjectAnimator.ofFloat(iv_corner,
                                                                 "translationX",
                                                                 centerCouponX
                                                                         - SystemUtil.dip2px(this, 37) - cornerWidth / 2);

                // Animates from the cursor's current translation to the target over 500 ms.
                animator.setDuration(500).start();
                break;
            }
            case 1: {
                ib_coupon.setSelected(false);
                ib_taocan.setSelected(true);
                ObjectAnimator.ofFloat(iv_corner, "translationX",
                                       centerTcX - SystemUtil.dip2px(this, 30) - cornerWidth / 2)
                        .setDuration(500).start();
                break;
            }

            // With only two pages in the adapter, no other position is reached.
            default:
                break;
        }
    }
}
