/*
 * Reacts to two push actions and ignores all others: a received message sets the has_new_msg flag
 * through ShareUtils and then broadcasts MainActivity.BROAD_CAST_NEW_MSG, while an opened
 * notification starts CustomerFeedbackActivity marked as coming from a new message.
 */
package com.torritix.mzone_wifi_business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.torritix.mzone_wifi_business.activity.CustomerFeedbackActivity;
import com.torritix.mzone_wifi_business.activity.MainActivity;
import com.framework.utils.ShareUtils;

/**
 * 极光推送接收器：收到新消息时记下并通知各界面显示小圆点，点开通知时打开客户反馈
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			ShareUtils.setParam(context, "has_new_msg", true);
			context.sendBroadcast(new Intent(MainActivity.BROAD_CAST_NEW_MSG));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, CustomerFeedbackActivity.class);
			i.putExtra(CustomerFeedbackActivity.KEY_FROM_NEW_MSG, true);
			// A receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
