/*
 * Binds each RespMacWifi.Common.Data record to a row that shows its identity and its formatted
 * post time.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.response.RespMacWifi;
import com.framework.base.BaseAdapter;
import com.framework.utils.DateUtil;

public class WifiUserAdapter extends BaseAdapter<RespMacWifi.Common.Data> {

	private TextView mPhoneTV  ,mTimeTV;
	
	public WifiUserAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_wifi_user;
	}

	@Override
	public void onInitView(View convertView, int position) {
		
		mPhoneTV = get(convertView, R.id.wifi_user_phone_tv);
		mTimeTV = get(convertView, R.id.wifi_user_time_tv);
		
		RespMacWifi.Common.Data data = getItem(position);
		
		mPhoneTV.setText(data.getIdentity());
		// posttime is parsed as a long, so a null or non-numeric value throws
		// NumberFormatException, and the formatted text needs at least five characters for
		// substring(5).
		String time = DateUtil.timestampToFormat(String.valueOf(Long
				.parseLong(data.getPosttime())));
		mTimeTV.setText(time.substring(5, time.length()));// 只显示月日
	}

}
