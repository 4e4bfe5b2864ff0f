/*
 * Screen for entering an amount of Wollar to buy. A text watcher on the amount field shows the
 * price line and switches the buy button between a clickable blue style and an unclickable grey
 * style as the field changes.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.title.TitleActivity;

/** 购买wollar */
public class BuyWollarActivity extends TitleActivity implements View.OnClickListener {
    private EditText mWollarET;
    private TextView mWollarTV;
    private TextView mMoneyTV;
    private Button mBuyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_wollar);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTitle("购买Wollar");
        getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mWollarET = (EditText) findViewById(R.id.buy_wollar_wollar_et);
        mWollarTV = (TextView) findViewById(R.id.buy_wollar_wollar_tv);
        mMoneyTV = (TextView) findViewById(R.id.buy_wollar_money_tv);
        mBuyBtn = (Button) findViewById(R.id.buy_wollar_btn);
        mBuyBtn.setOnClickListener(this);
        mWollarET.addTextChangedListener(new WollarTextWather());
    }

    private class WollarTextWather implements TextWatcher {
        /**
         * Set in beforeTextChanged to the sequence being edited; an EditText passes the same
         * Editable to both callbacks, so onTextChanged sees its length after the change.
         */
        private CharSequence mTemp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mTemp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mTemp.length() != 0) {
                mWollarTV.setVisibility(View.VISIBLE);
                // The price shown is the typed text itself plus " 元"; typing 50 shows "50 元".
                mMoneyTV.setText(s + " 元");
                // A non-empty amount enables the button and gives it the blue shape; clearing the
                // field reverses both in the else branch.
                mBuyBtn.setClickable(true);
                mBuyBtn.setFocusable(true);
                mBuyBtn.setBackgroundResource(R.drawable.btn_21a6e2_shape);
            } else {
                // GONE rather than INVISIBLE, so the Wollar label gives up its space while the
                // field is empty.
                mWollarTV.setVisibility(View.GONE);
                mMoneyTV.setText("");
                mBuyBtn.setClickable(false);
                mBuyBtn.setFocusable(false);
                mBuyBtn.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.buy_wollar_btn: // 确认购买

            break;
        }
    }
}
