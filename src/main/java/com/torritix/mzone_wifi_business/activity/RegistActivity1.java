/*
 * Runs a four-step registration wizard in one activity, swapping fragments into
 * R.id.regist_content and posting the collected ReqmRegister to the server after the fourth step.
 * The counter count drives everything. onClick raises it and calls changeFrag, the title's left
 * button lowers it, and reaching 5 calls regist instead of showing a page. Each step's fragment
 * reports whether its input is valid through a listener that enables or greys out bt_next and
 * swaps that step's indicator icon. The network callbacks either open LoginActivity or drop count
 * back to 4, so the user can press finish again.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.frag.FragmentColor;
import com.torritix.mzone_wifi_business.frag.FragmentLable;
import com.torritix.mzone_wifi_business.frag.FragmentLogo;
import com.torritix.mzone_wifi_business.frag.FragmentOne;
import com.torritix.mzone_wifi_business.model.request.ReqmRegister;
import com.framework.base.BaseFrag;
import com.framework.base.title.TitleFragActivity;
import com.framework.base.title.TitleHelper;
import com.framework.impl.OnNextBooleanClickbleListener;
import com.framework.impl.OnNextPositionBooleanListener;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ToastUtil;
import com.torritix.mzone_wifi_business.app.ConfigNet;

public class RegistActivity1 extends TitleFragActivity implements
		OnClickListener {
	/**
	 * Current step, 1 to 4 for the pages; 5 means a register request is in flight, which blocks
	 * further next presses because onClick needs count < 5.
	 */
	private int count = 1;// 点按钮时的次数
	/**
	 * Time of the last next press, whether it was accepted or not; presses within TIME_DELAY ms of
	 * it are ignored.
	 */
	private long lastPressedTimeMillis = 0;
	private static final int TIME_DELAY = 500;
	private FragmentManager fm;
	/**
	 * Fragment now shown; changeFrag detaches it before attaching the next one, and back on step 1
	 * hides it before finishing.
	 */
	private BaseFrag lastFrg;
	private Button bt_next;
	/**
	 * Public; in this class it is only created, logged and posted by regist.
	 */
	public ReqmRegister params;
	private ImageButton ib1;
	private ImageButton ib2;
	private ImageButton ib3;
	private ImageButton ib4;
	private ImageButton ib5;
	private ImageButton ib6;
	private ImageButton ib7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist1);
		params = new ReqmRegister();
		fm = getSupportFragmentManager();
		initTitle();
		initView();
		initFrag();
	}

	private void initTitle() {
		TitleHelper titleHelper = getTitleHelper();
		titleHelper.setTitle("注册");
		titleHelper.setOnLeftBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On step 1, back leaves the wizard; on later steps it goes one step back, and
				// changeFrag(false) keeps bt_next's current enabled state.
				if (count == 1) {
					if (lastFrg != null) {
						fm.beginTransaction().hide(lastFrg).commit();
					}
					finish();
				} else {
					count--;
					changeFrag(false);
				}
			}
		});
	}

	/**
	 * 初始化第一处View
	 * */
	private void initFrag() {
		// Step 1 is added directly rather than through changeFrag, under tag "one" so changeFrag
		// can find it again when the user comes back.
		FragmentOne fragmentOne = new FragmentOne();
		fm.beginTransaction().add(R.id.regist_content, fragmentOne, "one")
				.commit();
		lastFrg = fragmentOne;
		fragmentOne
				.setOnNextBooleanClickbleListener(new OnNextBooleanClickbleListener() {

					@Override
					public void OnNextBooleanClickble(boolean boo) {
						// Blue and clickable when the fragment reports its input as complete, grey
						// and unclickable otherwise.
						if (boo) {
							bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
							bt_next.setClickable(true);
						} else {
							bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
							bt_next.setClickable(false);
						}
					}
				});

		// Each of the four callbacks swaps one step-one indicator, ib1 to ib4, between its plain
		// icon and its _c icon.
		fragmentOne
				.setOnNextPositionBooleanListener(new OnNextPositionBooleanListener() {

					@Override
					public void onNexPositionThreeBoolean(boolean boo) {
						if (boo) {
							ib3.setBackgroundResource(R.drawable.mzone_location_c);
						} else {
							ib3.setBackgroundResource(R.drawable.mzone_location);
						}
					}

					@Override
					public void onNexPositionOneBoolean(boolean boo) {
						if (boo) {
							ib1.setBackgroundResource(R.drawable.mzone_name_c);
						} else {
							ib1.setBackgroundResource(R.drawable.mzone_name);
						}
					}

					@Override
					public void onNexPositionFourBoolean(boolean boo) {
						if (boo) {
							ib4.setBackgroundResource(R.drawable.mzone_password_c);
						} else {
							ib4.setBackgroundResource(R.drawable.mzone_password);
						}
					}

					@Override
					public void onNexPositionTwoBoolean(boolean boo) {
						if (boo) {
							ib2.setBackgroundResource(R.drawable.mzone_phone_c);
						} else {
							ib2.setBackgroundResource(R.drawable.mzone_phone);
						}
					}
				});

	}

	private void initView() {
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		// Stays disabled until step 1's listener reports valid input.
		bt_next.setClickable(false);
		bt_next.setFocusable(false);
		ib1 = (ImageButton) findViewById(R.id.ib1);
		ib2 = (ImageButton) findViewById(R.id.ib2);
		ib3 = (ImageButton) findViewById(R.id.ib3);
		ib4 = (ImageButton) findViewById(R.id.ib4);
		ib5 = (ImageButton) findViewById(R.id.ib5);
		ib6 = (ImageButton) findViewById(R.id.ib6);
		ib7 = (ImageButton) findViewById(R.id.ib7);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_next:
			Log.i("result",
					params.username);
			long time = System.currentTimeMillis();
			System.out.println(time - lastPressedTimeMillis + "");
			// A press counts only if more than TIME_DELAY ms have passed since the previous press.
			// For example, presses at 1000 and 1300 ms give 300, which is not > 500, so the second
			// is ignored but still becomes lastPressedTimeMillis.
			if (time - lastPressedTimeMillis > TIME_DELAY && count < 5) {// 注册请求未回时不再计数
				count++;
				// From step 4, count becomes 5: send the request and break before
				// lastPressedTimeMillis is updated, with no page change.
				if (count == 5) {
					regist();
					break;
				}
				changeFrag(true);
			}
			lastPressedTimeMillis = time;
			break;
		}
	}

	/**
	 * 以post的方式提交注册信息
	 * */
	private void regist() {
		// Posts params to M_REGISTER with this activity as callback; the answer arrives in
		// updateSuccess or updateResponseError.
		HttpHelper helper = new HttpHelper();
		BaseRequest request = new BaseRequest();
		request.setParams(params);
		request.setUrl(ConfigNet.Url.M_REGISTER);
		helper.requestPost(request, this);
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		// A common code of 1 means success; anything else keeps the user on step 4.
		if (1 != JsonHelper.getCommonCode(json)) {
			ToastUtil.showToast(RegistActivity1.this, "注册失败");
			count--;// 留在最后一步，可再点完成
			return;
		}
		ToastUtil.showToast(RegistActivity1.this, "注册成功");
		gotoActivty(LoginActivity.class);
		finish();
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		count--;// 留在最后一步，可再点完成
	}

	/**
	 * 改变当前fragment 并且根据情况改变下一个按钮是否可点击
	 * 
	 * @param isnext
	 *            true为从上一个向下一个，false为从下一个到上一个
	 * */
	private void changeFrag(boolean isnext) {
		BaseFrag currenFrg = null;
		FragmentTransaction ft = fm.beginTransaction();
		if (lastFrg != null) {
			// Detached rather than removed, so the fragment stays in the manager and
			// findFragmentByTag returns it, with its state, when the user comes back.
			fm.beginTransaction().detach(lastFrg).commit();
		}
		// The label is reset on every change; only case 4 switches it to the finish text.
		bt_next.setText("下一步");
		switch (count) {
		case 1:
			currenFrg = (BaseFrag) fm.findFragmentByTag("one");
			if (currenFrg == null) {
				currenFrg = new FragmentOne();
				ft.add(R.id.regist_content, currenFrg, "one");
				
			}

			break;
		case 2:
			currenFrg = (BaseFrag) fm.findFragmentByTag("two");
			if (currenFrg == null) {
				currenFrg = new FragmentLogo();
				ft.add(R.id.regist_content, currenFrg, "two");
				// The listener is set only when the fragment is first created; a reused fragment
				// keeps the one set here.
				currenFrg
						.setOnNextBooleanClickbleListener(new OnNextBooleanClickbleListener() {

							@Override
							public void OnNextBooleanClickble(boolean boo) {
								if (boo) {
									bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
									ib5.setBackgroundResource(R.drawable.mzone_logo_c);
									bt_next.setClickable(true);
								} else {
									bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
									ib5.setBackgroundResource(R.drawable.mzone_logo);
									bt_next.setClickable(false);
								}
							}
						});
			}
			break;
		case 3:
			currenFrg = (BaseFrag) fm.findFragmentByTag("three");
			if (currenFrg == null) {
				currenFrg = new FragmentLable();
				ft.add(R.id.regist_content, currenFrg, "three");
				currenFrg
						.setOnNextBooleanClickbleListener(new OnNextBooleanClickbleListener() {

							@Override
							public void OnNextBooleanClickble(boolean boo) {
								if (boo) {
									bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
									ib6.setBackgroundResource(R.drawable.mzone_label_c);
									bt_next.setClickable(true);
								} else {
									bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
									ib6.setBackgroundResource(R.drawable.mzone_label);
									bt_next.setClickable(false);
								}
							}
						});

			}
			break;
		case 4:
			currenFrg = (BaseFrag) fm.findFragmentByTag("four");
			if (currenFrg == null) {
				currenFrg = new FragmentColor();
				ft.add(R.id.regist_content, currenFrg, "four");
				currenFrg
						.setOnNextBooleanClickbleListener(new OnNextBooleanClickbleListener() {

							@Override
							public void OnNextBooleanClickble(boolean boo) {
								if (boo) {
									bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
									ib7.setBackgroundResource(R.drawable.mzone_color_c);
									bt_next.setClickable(true);
								} else {
									bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
									ib7.setBackgroundResource(R.drawable.mzone_color);
									bt_next.setClickable(false);
								}
							}
						});

			}
			bt_next.setText("完成");
			break;
		}
		ft.attach(currenFrg);
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, at the cost of losing this change on restore.
		ft.commitAllowingStateLoss();
		lastFrg = currenFrg;
		// Moving forward always starts the new step disabled; its fragment's listener re-enables
		// bt_next once the input is valid.
		if (isnext) {
			bt_next.setClickable(false);
			bt_next.setBackgroundDrawable(getDrawabl(R.drawable.btn_c7c7c7_shape));
		}

	}

}
