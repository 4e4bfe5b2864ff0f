/*
 * Home page adapter that shows an icon and a name for each MainModel item. Only the first item can
 * show a new-message dot, controlled through setHasNewMsg.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.MainModel;
import com.framework.base.BaseAdapter;

/**
 * 首页适配器
 *
 */
public class MainAdapter extends BaseAdapter<MainModel> {

    private ImageView mImageIV;
    private TextView mItemNameTV;
    private View mNewMsgIV;

    private boolean mHasNewMsg = false;

    public MainAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.item_main;
    }

    @Override
    public void onInitView(View view, int position) {
        mImageIV = (ImageView) get(view, R.id.item_main_img_iv);
        mNewMsgIV = get(view, R.id.item_main_new_msg_point);
        mItemNameTV = (TextView) get(view, R.id.item_main_itemname_tv);
        // Every other position always hides the dot, which matters because row views are reused
        // and could otherwise keep a dot from position 0.
        if (position == 0) {
            if (mHasNewMsg) {
                mNewMsgIV.setVisibility(View.VISIBLE);
            } else {
                mNewMsgIV.setVisibility(View.GONE);
            }
        } else {
            mNewMsgIV.setVisibility(View.GONE);
        }
        MainModel model = getItem(position);
        mImageIV.setBackgroundResource(model.getResId());
        mItemNameTV.setText(model.getItemName());
    }

    /**
     * Stores the flag and refreshes all rows, so position 0 is bound again with the new dot state.
     */
    public void setHasNewMsg(boolean hasNewMsg) {
        this.mHasNewMsg = hasNewMsg;
        notifyDataSetChanged();
    }
}
