/*
 * Shows the Wollar menu as a fixed list of four entries. Tapping an entry opens its screen, chosen
 * by the row position in onItemClick. The title's left button closes the screen and the right
 * button opens WollarBillActivity.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.WollarAdapter;
import com.torritix.mzone_wifi_business.model.WollarItem;
import com.framework.base.title.TitleActivity;
import com.framework.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class WollarActivity extends TitleActivity implements
		OnItemClickListener {

	private NoScrollListView mListView;
	private WollarAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wollar);

		initTitle();
		initView();
	}

	private void initTitle() {
		setTitle("Wollar");
		getTitleHelper().setOnLeftBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getTitleHelper().setOnRightBtnClickListener("账单", new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivty(WollarBillActivity.class);
			}
		});
	}

	private void initView() {
		mListView = (NoScrollListView) findViewById(R.id.wollar_lv);
		mAdapter = new WollarAdapter(this);
		mListView.setAdapter(mAdapter);

		// The order of these items must match the cases in onItemClick. Reordering one without the
		// other opens the wrong screen for a row.
		List<WollarItem> list = new ArrayList<WollarItem>();
		list.add(new WollarItem(R.drawable.mzone_charge, "购买wollar"));
		list.add(new WollarItem(R.drawable.mzone_use, "赠送wollar"));
		list.add(new WollarItem(R.drawable.mzone_reduce, "扣除wollar"));
		list.add(new WollarItem(R.drawable.mzone_wollar_exchange, "兑换流量"));

		mAdapter.addAll(list);
		
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is the row index in the list built in initView. Any index outside 0 to 3
		// does nothing.
		switch (position) {
		case 0:
			gotoActivty(BuyWollarActivity.class);
			break;
		case 1:
			gotoActivty(GiveWollarActivity.class);
			break;
		case 2:
			gotoActivty(DeductActivity.class);
			break;
		case 3:
			gotoActivty(CashFlowActivity.class);
			break;
		}
	}
}
