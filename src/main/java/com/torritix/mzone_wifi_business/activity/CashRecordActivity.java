/*
 * Exchange record screen whose pull-to-refresh list is driven by CashRecordAdapter. initView
 * attaches the adapter and then fills it with items built locally; no refresh listener is set
 * here.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.view.View;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.CashRecordAdapter;
import com.framework.base.title.TitleActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 兑换记录 */
public class CashRecordActivity extends TitleActivity {
    private PullToRefreshListView mListView;
    private CashRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_record);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTitle("兑换记录");
        getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.cash_record_lv);
        mAdapter = new CashRecordAdapter(CashRecordActivity.this);
        mListView.setAdapter(mAdapter);
        List<String> strList = new ArrayList<String>();
        // Eight iterations add the strings "0" to "7", giving eight list rows.
        for (int i = 0; i < 8; i++) {
            strList.add(i + "");
        }
        mAdapter.addAll(strList);
    }
}
