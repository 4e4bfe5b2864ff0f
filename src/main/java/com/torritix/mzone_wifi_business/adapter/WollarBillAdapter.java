/*
 * Supplies the item_wollar_bill layout for a list of strings; onInitView binds nothing, so each
 * row appears exactly as the layout inflates it.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.BaseAdapter;

public class WollarBillAdapter extends BaseAdapter<String> {

	public WollarBillAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_wollar_bill;
	}

	@Override
	public void onInitView(View convertView, int position) {

	}
}
