/*
 * Exchange screen that shows a non-scrolling grid driven by CashFlowAdapter and offers a title-bar
 * button to the exchange record screen. initView builds the adapter, attaches it to the grid and
 * then adds the items.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.CashFlowAdapter;
import com.framework.base.title.TitleActivity;
import com.framework.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/** 兑换流量 */
public class CashFlowActivity extends TitleActivity {
    private NoScrollGridView mGridView;
    private CashFlowAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_flow);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTitle("兑换流量");
        getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title button, labelled "兑换记录" (exchange records), opens CashRecordActivity.
        getTitleHelper().setOnRightBtnClickListener("兑换记录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoActivty(CashRecordActivity.class);
            }
        });
    }

    private void initView() {
        mGridView = (NoScrollGridView) findViewById(R.id.cash_flow_gv);
        mAdapter = new CashFlowAdapter(CashFlowActivity.this);
        mGridView.setAdapter(mAdapter);
        List<String> strList = new ArrayList<String>();
        // Four iterations add the strings "0" to "3", so the grid gets four cells.
        for (int i = 0; i < 4; i++) {
            strList.add(i + "");
        }
        mAdapter.addAll(strList);
    }
}
