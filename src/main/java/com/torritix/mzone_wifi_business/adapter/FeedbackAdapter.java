/*
 * Shows feedback entries as rows with a phone number, a shortened post time and the comment text.
 * Each comment is measured against a pixel limit taken from the screen width. Comments that are
 * too wide collapse to one line and show an arrow, and tapping the row toggles between one line
 * and full text. The view fields are overwritten on every bind, so each row's click handler keeps
 * its own arrow and text view in an Item.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.response.RespAllFeedback;
import com.framework.base.BaseAdapter;
import com.framework.utils.DateUtil;
import com.framework.utils.SystemUtil;

public class FeedbackAdapter extends BaseAdapter<RespAllFeedback.Common.Data> {

    private LinearLayout mLinearLayout;
    private TextView mPhoneTV;
    private TextView mTimeTV;
    private TextView mContentTV;
    private ImageView mArrowIV;

    /**
     * Pixel width allowed before a comment is collapsed: the screen width minus 140, for example
     * 940 on a screen 1080 pixels wide.
     */
    private int mMaxContentLen = 0;

    public FeedbackAdapter(Context context) {
        super(context);
        mMaxContentLen = SystemUtil.getScreenWidth(context) - 140;
    }

    @Override
    public int getContentView() {
        return R.layout.item_feedback;
    }

    @Override
    public void onInitView(View view, int position) {
        mPhoneTV = (TextView) get(view, R.id.feedback_phone_tv);
        mTimeTV = (TextView) get(view, R.id.feedback_time_tv);
        mLinearLayout = (LinearLayout) get(view, R.id.feedback_ll);
        mContentTV = (TextView) get(view, R.id.feedback_content_tv);
        mArrowIV = (ImageView) get(view, R.id.feedback_arrow_iv);
        RespAllFeedback.Common.Data data = getItem(position);
        mPhoneTV.setText(data.getPhone());
        // posttime must be numeric text, or Long.parseLong throws. substring(5) drops the first
        // five characters of the formatted time for display.
        String time = DateUtil.timestampToFormat("" + Long.parseLong(data.getPosttime()));
        mTimeTV.setText(time.substring(5, time.length()));

        TextPaint textPaint = mContentTV.getPaint();
        // Measures the whole comment as one line in this view's paint, so the result can be
        // compared directly with the pixel limit.
        int currContentLen = (int) textPaint.measureText(data.getComment());
        if (currContentLen > mMaxContentLen) {
            mContentTV.setSingleLine(true);
            mArrowIV.setSelected(false);
            mArrowIV.setVisibility(View.VISIBLE);
        } else {
            // Short comments get no arrow; INVISIBLE keeps the arrow's space so the rows stay
            // aligned.
            mArrowIV.setVisibility(View.INVISIBLE);
        }

        mContentTV.setText(data.getComment());
        // A new Item captures this row's views, because mArrowIV and mContentTV will point at
        // another row after the next bind.
        mLinearLayout.setOnClickListener(new OnClick(position, new Item(mArrowIV, mContentTV)));
    }


    /**
     * The arrow's selected state doubles as the expanded flag: selected means the full text is
     * showing, unselected means one line.
     */
    private class OnClick implements View.OnClickListener {

        private int mPosition;
        private Item mItem;

        public OnClick(int position, Item item) {
            this.mPosition = position;
            this.mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mItem.arrowIV.isSelected()) {
                mItem.arrowIV.setSelected(false);
                mItem.contentTV.setSingleLine(true);
            } else {
                mItem.arrowIV.setSelected(true);
                mItem.contentTV.setSingleLine(false);
            }
        }
    }

    private class Item {
        public ImageView arrowIV;
        public TextView contentTV;

        public Item(ImageView arrowIV, TextView contentTV) {
            this.arrowIV = arrowIV;
            this.contentTV = contentTV;
        }
    }
}
