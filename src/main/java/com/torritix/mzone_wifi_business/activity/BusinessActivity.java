/*
 * Business menu whose four rows lead to the wifi user, order, customer feedback and taste ranking
 * screens, with a badge marking new feedback. The badge's visibility is read from the
 * "has_new_msg" shared preference once in initView and again whenever a "broad_casr_new_msg"
 * broadcast reaches the inner receiver. That receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.torritix.mzone_wifi_business.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.title.TitleActivity;
import com.framework.utils.ShareUtils;

/** 业务 */
public class BusinessActivity extends TitleActivity implements View.OnClickListener {
    private TextView mNewMsgTV;
    /**
     * Created with the activity so that the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private NewMsgBroadcastReceiver mNewMsgBroadcastReceiver = new NewMsgBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        // Broadcasts are delivered on the main thread, so onReceive cannot touch mNewMsgTV before
        // onCreate has finished binding it in initView.
        registerReceiver(mNewMsgBroadcastReceiver, new IntentFilter("broad_casr_new_msg"));
        initTitle();
        initView();
    }

    private void initTitle() {
        setTitle("业务");
        getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mNewMsgTV = (TextView) findViewById(R.id.business_feekback_new_msg_tv);
        // A missing preference defaults to false, which hides the badge; INVISIBLE keeps its
        // layout space so the row does not shift.
        boolean hasNewMsg = (Boolean) ShareUtils.getParam(BusinessActivity.this,
                                                          "has_new_msg", false);
        if (hasNewMsg) {
            mNewMsgTV.setVisibility(View.VISIBLE);
        } else {
            mNewMsgTV.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.business_wifi_rl).setOnClickListener(this);
        findViewById(R.id.business_order_rl).setOnClickListener(this);
        findViewById(R.id.business_feekback_rl).setOnClickListener(this);
        findViewById(R.id.business_ranklist_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.business_wifi_rl: // wifi上网
            gotoActivty(WifiUserActivity.class);
            break;
        case R.id.business_order_rl: // 预定订单
            gotoActivty(OrderActivity.class);
            break;
        case R.id.business_feekback_rl: // 顾客反馈
            gotoActivty(CustomerFeedbackActivity.class);
            // Hides the badge only on screen; the stored "has_new_msg" flag is not written here,
            // so the next broadcast or a new instance reads it again.
            mNewMsgTV.setVisibility(View.INVISIBLE);
            break;
        case R.id.business_ranklist_rl: // 口味排行榜
            gotoActivty(TasteRankingActivity.class);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNewMsgBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Ignores the intent's contents and re-reads the shared preference, so the broadcast acts only
     * as a signal to refresh the badge.
     */
    private class NewMsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean hasNewMsg = (Boolean) ShareUtils.getParam(BusinessActivity.this,
                                                              "has_new_msg", false);
            if (hasNewMsg) {
                mNewMsgTV.setVisibility(View.VISIBLE);
            } else {
                mNewMsgTV.setVisibility(View.INVISIBLE);
            }

        }

    }
}
