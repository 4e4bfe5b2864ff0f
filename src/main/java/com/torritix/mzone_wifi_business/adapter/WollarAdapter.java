/*
 * Binds each WollarItem to a row, taking the icon from its resId drawable resource and the label
 * from its txt field. No other item data is read, and both views are found again on every bind
 * through the base class get helper.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.WollarItem;
import com.framework.base.BaseAdapter;

public class WollarAdapter extends BaseAdapter<WollarItem> {

	private TextView mTxt;
	private ImageView mIcon;
	
	public WollarAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_wollar;
	}

	@Override
	public void onInitView(View convertView, int position) {
		
		mIcon = get(convertView, R.id.wollar_icon_iv);
		mTxt = get(convertView, R.id.wollar_icon_tv);
		
		WollarItem item = getItem(position);
		mIcon.setImageResource(item.resId);
		mTxt.setText(item.txt);
	}
}
