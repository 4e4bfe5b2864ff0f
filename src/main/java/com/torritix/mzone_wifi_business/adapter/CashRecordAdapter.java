/*
 * Adapter for the withdrawal record list over String items: each row inflates item_cash_record,
 * and onInitView binds no data, so rows show the layout unchanged.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.BaseAdapter;

/**
 * 提现记录适配器
 *
 */
public class CashRecordAdapter extends BaseAdapter<String> {


    public CashRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.item_cash_record;
    }

    @Override
    public void onInitView(View view, int position) {

    }
}
