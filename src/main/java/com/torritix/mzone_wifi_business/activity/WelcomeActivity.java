/*
 * Routes the user at launch. On the first start it opens StartActivity and closes at once.
 * Otherwise it shows the splash layout and posts a message delayed by two seconds. When the
 * handler receives that message, it opens LoginActivity if no "mid" is stored, or MainActivity
 * after handing the stored mid to the app singleton. onDestroy removes the pending message so that
 * leaving early cancels the jump, and JPush is told about each resume and pause.
 */
package com.torritix.mzone_wifi_business.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.framework.base.BaseActivity;
import com.framework.utils.ShareUtils;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Only identifies the delayed splash message; sending and handling just need the same value.
	 */
	private final int MSG_FINISH = 153;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH:
				String mid = (String) ShareUtils.getParam(WelcomeActivity.this,
						"mid", "");
				// The empty string is the default that getParam returns when nothing is stored, so
				// it is treated as not logged in.
				if ("".equals(mid)) {
					gotoActivty(LoginActivity.class);
				} else {
					MzoneBusinessApp.getInstance().setMid(mid);
					gotoActivty(MainActivity.class);
				}
				// Finishing removes the splash from the back stack, so pressing back on the next
				// screen does not return here.
				finish();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isFirstStart = (boolean) ShareUtils.getParam(this,
				"first_start", true);
		if (isFirstStart) {
			gotoActivty(StartActivity.class);
			finish();
		} else {
			setContentView(R.layout.activity_welcome);
			mHandler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// 闪屏已关闭（如按了返回）就不再跳转
		mHandler.removeMessages(MSG_FINISH);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
