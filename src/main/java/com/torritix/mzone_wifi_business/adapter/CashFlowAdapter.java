/*
 * Adapter for the cash flow list over String items: each row inflates item_cash_flow, and
 * onInitView binds no data, so rows show only the layout's own content.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.BaseAdapter;

/**
 * 现金流水列表适配器
 *
 */
public class CashFlowAdapter extends BaseAdapter<String> {


    public CashFlowAdapter(Context context) {
        super(context);
    }

    @Override
    public int getContentView() {
        return R.layout.item_cash_flow;
    }

    @Override
    public void onInitView(View view, int position) {

    }
}
