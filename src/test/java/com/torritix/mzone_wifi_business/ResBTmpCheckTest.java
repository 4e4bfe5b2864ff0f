package com.torritix.mzone_wifi_business;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.framework.utils.ShareUtils;
import com.torritix.mzone_wifi_business.activity.*;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import org.junit.Test;
import org.robolectric.Robolectric;
import java.util.concurrent.Callable;
import static org.junit.Assert.*;

public class ResBTmpCheckTest extends AppTestBase {
	@Test
	public void inflate() {
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		LayoutInflater li = LayoutInflater.from(a);
		ViewGroup parent = new FrameLayout(a);
		int[] ls = {R.layout.activity_business, R.layout.activity_order, R.layout.item_order, R.layout.activity_order_detail,
				R.layout.activity_wifi_user, R.layout.item_wifi_user, R.layout.activity_customer_feedback, R.layout.frag_feedback,
				R.layout.item_feedback, R.layout.frag_new_msg, R.layout.item_new_msg, R.layout.activity_taste_ranking,
				R.layout.item_taste_ranking, R.layout.dialog_order_filter, R.layout.dialog_order_refuse, R.layout.item_dialog_order_refuse,
				R.layout.dialog_new_msg_filter, R.layout.dialog_new_msg_read, R.layout.activity_validate, R.layout.dialog_coupon_validate,
				R.layout.dialog_taocan_validate, R.layout.item_taocan_dialog_list, R.layout.activity_coupon_user_record,
				R.layout.fragment_coupon_record, R.layout.item_user_record_list};
		for (int l : ls) assertNotNull(li.inflate(l, parent, false));
		for (int d : new int[]{R.drawable.btn_filter_selector, R.drawable.btn_arrow_selector, R.drawable.record_coupon_selector,
				R.drawable.record_taocan_selector, R.drawable.btn_dialog_filter_selector, R.drawable.mzone_scan})
			assertNotNull(a.getResources().getDrawable(d));
		android.view.animation.AnimationUtils.loadAnimation(a, R.anim.flip_vertical_in);
		android.view.animation.AnimationUtils.loadAnimation(a, R.anim.flip_vertical_out);
	}

	private void login() {
		MzoneBusinessApp.getInstance().setMid("1");
	}

	@Test
	public void probe() throws Exception {
		login();
		System.out.println("A");
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		LayoutInflater.from(a).inflate(R.layout.fragment_coupon_record, null);
		System.out.println("B");
		final Activity r = launch(CouponUserRecordActivity.class);
		System.out.println("C");
		Thread.sleep(1500); idle();
		System.out.println("D");
		final Activity o = launch(OrderDetailActivity.class);
		System.out.println("E");
	}
}
