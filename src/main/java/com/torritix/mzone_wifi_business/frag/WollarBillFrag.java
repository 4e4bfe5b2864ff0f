/*
 * Shows the bill list filled with ten strings, "0" to "9", that are built locally with no network
 * request. There is no refresh listener, so pulling the list loads nothing.
 */
package com.torritix.mzone_wifi_business.frag;

import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.WollarBillAdapter;
import com.framework.base.BaseFrag;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class WollarBillFrag extends BaseFrag {
	private PullToRefreshListView mListView;
	private WollarBillAdapter mAdapter;
	@Override
	protected int getContentView() {
		return R.layout.frag_wollar_bill;
	}

	@Override
	protected void onInitView(View view) {
		mListView = (PullToRefreshListView)view.findViewById(R.id.wollar_bill_lv);
		mAdapter = new WollarBillAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		
		// Builds the strings "0" through "9" and hands them to the adapter in one call.
		List<String> strList = new ArrayList<String>();
		for(int i = 0; i < 10; i++){
			strList.add(i + "");
		}
		mAdapter.addAll(strList);
	}
}
