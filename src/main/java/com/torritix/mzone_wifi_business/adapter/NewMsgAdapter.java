/*
 * Lists new messages with the sender's phone number, a shortened time, the text and a read state,
 * where an is_read of "1" means unread. Tapping an unread row posts a GET_READ request for its aid
 * and files the returned task id with that row's click handler in mHashMap. On success, the
 * handler's label turns to read, its data is marked "2" and the list rebinds. The read dialog
 * opens on every tap without waiting for the reply.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.request.ReqGetRead;
import com.torritix.mzone_wifi_business.model.response.RespNewInform;
import com.torritix.mzone_wifi_business.view.dialog.NewMsgReadDialog;
import com.framework.base.BaseAdapter;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.utils.DateUtil;

import java.util.HashMap;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 新消息列表适配器
 *
 */
public class NewMsgAdapter extends BaseAdapter<RespNewInform.Common.Data> {

    private LinearLayout mFeedbackLL;
    private TextView mPhoneTV;
    private TextView mTimeTV;
    private TextView mContentTV;
    private TextView mStateTV;

    /**
     * Maps pending task ids to the click handler that sent them. Each entry is removed when either
     * success or error arrives for its id.
     */
    private HashMap<String, OnClick> mHashMap = new HashMap<>();

    public NewMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.item_new_msg;
    }

    @Override
    public void onInitView(View view, int position) {
        mFeedbackLL = (LinearLayout) get(view, R.id.feedback_ll);
        mPhoneTV = (TextView) get(view, R.id.new_msg_phone_tv);
        mTimeTV = (TextView) get(view, R.id.new_msg_time_tv);
        mContentTV = (TextView) get(view, R.id.new_msg_content_tv);
        mStateTV = (TextView) get(view, R.id.new_msg_state_tv);

        RespNewInform.Common.Data itemData = getItem(position);
        mPhoneTV.setText(itemData.getPhone());
        String timeData = DateUtil.timestampToFormat("" + Long.parseLong(itemData.getPosttime()));
        mTimeTV.setText(timeData.substring(5, timeData.length()));
        mContentTV.setText(itemData.getTrial());
        // Any is_read value other than "1", including null, is shown as read.
        if ("1".equals(itemData.getIs_read())) {
            mStateTV.setText("未阅读");
            mStateTV.setTextColor(Color.parseColor("#F09B9B"));
        } else {
            mStateTV.setText("已阅读");
            mStateTV.setTextColor(Color.parseColor("#51E0D5"));
        }

        // The handler keeps this row's status view and data item, because the adapter's view
        // fields are reused by the next bind.
        mFeedbackLL.setOnClickListener(new OnClick(mStateTV, itemData));
    }

    private class OnClick implements View.OnClickListener {
        private TextView mTV;
        private RespNewInform.Common.Data mData;

        public OnClick(TextView textView, RespNewInform.Common.Data data) {
            this.mTV = textView;
            this.mData = data;
        }

        @Override
        public void onClick(View v) {
            // Only unread items send a request, and each tap before a reply arrives sends another
            // request with its own map entry.
            if ("1".equals(mData.getIs_read())) {
                String taskID = reqGetRead(mData.getAid());
                mHashMap.put(taskID, this);
            }
            NewMsgReadDialog newMsgReadDialog = new NewMsgReadDialog(getContext(), mData);
            newMsgReadDialog.show();
        }
    }

    /**
     * The adapter itself receives the callback, and the returned task id is the key used in
     * mHashMap.
     */
    private String reqGetRead(String aID) {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setUrl(ConfigNet.Url.GET_READ);

        ReqGetRead reqGetRead = new ReqGetRead(aID);
        baseRequest.setParams(reqGetRead);

        HttpHelper httpHelper = HttpHelper.getInstance();
        return httpHelper.requestPost(baseRequest, this);
    }

    @Override
    public void updateSuccess(String taskid, String json) {
        super.updateSuccess(taskid, json);

        // Setting is_read to "2" makes later binds show the row as read and stops further taps
        // from sending requests. notifyDataSetChanged then rebinds the rows from that data.
        if (mHashMap.containsKey(taskid)) {
            TextView textView = mHashMap.get(taskid).mTV;
            textView.setText("已阅读");
            textView.setTextColor(Color.parseColor("#51E0D5"));
            mHashMap.get(taskid).mData.setIs_read("2");
            notifyDataSetChanged();
        }

        // Removing the key runs for every task id; it does nothing for ids the map never held.
        mHashMap.remove(taskid);
    }

    @Override
    public void updateResponseError(String taskid, String rspdesc) {
        super.updateResponseError(taskid, rspdesc);
        // After an error the entry is dropped and the data stays "1", so the next tap on that row
        // tries again.
        mHashMap.remove(taskid);
    }
}
