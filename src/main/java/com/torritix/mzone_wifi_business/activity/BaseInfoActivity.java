/*
 * Shows the shop's basic profile and opens an editing screen for whichever field row is tapped.
 * onCreate builds the title bar and binds every view first, and each onResume then re-reads the
 * cached user info from the app singleton and fills the text views, so values changed elsewhere
 * appear on return. Five rows launch ModifyBaseInfoActivity with a "flag" extra naming the field
 * to edit, while the password row opens ModifyPswActivity.
 */
package com.torritix.mzone_wifi_business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.response.RespGetBasicInfo;
import com.framework.base.title.TitleActivity;
import com.framework.base.title.TitleHelper;

/** 店铺基本信息 */
public class BaseInfoActivity extends TitleActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_lable;
    private TextView tv_logo;
    private TextView tv_color;
    private TextView tv_datumpic;
    private TextView tv_datumpic_h;


    /**
     * Replaced on every resume with whatever user info the app singleton holds at that moment.
     */
    private RespGetBasicInfo.Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        initTitle();
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate refreshes the screen each time the user
        // comes back from an editing screen.
        getData();
    }
    private void getData() {
         // The cached user info must already exist, and its address must be non-null, because each
         // getter result below is used directly.
         data = MzoneBusinessApp.getInstance().getUserInfo();
        tv_name.setText(data.getUsername());
         tv_phone.setText(data.getPhone());
        String address = data.getAddress();
        // An address of 8 or more characters, e.g. 8, gets text size 16; one of 7 or fewer keeps
        // the layout's size.
        if(address.length()>7){
            tv_address.setTextSize(16);
        }
         tv_address.setText(data.getAddress());
        String label = data.getLabel();
        // A null or empty label clears the row rather than showing stale text.
        if(!TextUtils.isEmpty(label)){
            tv_lable.setText(data.getLabel());
        }else{
            tv_lable.setText("");
        }

        // The color and logo rows show only a status, "已提交" (submitted) or "未提交" (not submitted),
        // never the stored value itself.
        String color = data.getColor();
        if(!TextUtils.isEmpty(color)){
            tv_color.setText("已提交");
        }else {
            tv_color.setText("未提交");
        }
        String logopic = data.getLogopic();
        if(!TextUtils.isEmpty(logopic)){
            tv_logo.setText("已提交");
        }else {
            tv_logo.setText("未提交");
        }
        // The datumpic value drives the tv_datumpic_h row, while userad below drives tv_datumpic;
        // an empty value shows "上传内容" (upload content).
        String datumpic = data.getDatumpic();
        if(!TextUtils.isEmpty(datumpic)){
            tv_datumpic_h.setText("已提交");
        }else {
            tv_datumpic_h.setText("上传内容");
        }
        String userad = data.getUserad();
        if(!TextUtils.isEmpty(userad)){
            tv_datumpic.setText("已提交");
        }else {
            tv_datumpic.setText("上传内容");
        }

    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_lable = (TextView) findViewById(R.id.tv_lable);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_logo = (TextView) findViewById(R.id.tv_logo);
        tv_datumpic = (TextView) findViewById(R.id.tv_datumpic);
        tv_datumpic_h = (TextView) findViewById(R.id.tv_datumpic_h);

        LinearLayout ll_logo = (LinearLayout) findViewById(R.id.ll_logo);
        ll_logo.setOnClickListener(this);
        LinearLayout ll_lable = (LinearLayout) findViewById(R.id.ll_lable);
        ll_lable.setOnClickListener(this);
        LinearLayout ll_color = (LinearLayout) findViewById(R.id.ll_color);
        ll_color.setOnClickListener(this);
        LinearLayout ll_ad = (LinearLayout) findViewById(R.id.ll_ad);
        ll_ad.setOnClickListener(this);
        LinearLayout ll_ad_h = (LinearLayout) findViewById(R.id.ll_ad_h);
        ll_ad_h.setOnClickListener(this);

        // The password row has its own listener, so it bypasses the flag dispatch in onClick.
        findViewById(R.id.ll_modify_psw).setOnClickListener(new View.OnClickListener() { // 修改密码

            @Override
            public void onClick(View v) {
                gotoActivty(ModifyPswActivity.class);
            }
        });
    }

    private void initTitle() {
        TitleHelper titleHelper = new TitleHelper(this);
        titleHelper.setTitle("店铺基本信息");
        titleHelper.setOnLeftBtnClickListener(new View.OnClickListener() { // 点击回退

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
         // Only the five rows registered in initView reach this handler, so every launch carries
         // one of the flags logo, lable, color, ad or ad_h for ModifyBaseInfoActivity to act on.
         Intent i = new Intent(BaseInfoActivity.this, ModifyBaseInfoActivity.class);
        switch (v.getId()) {
            case R.id.ll_logo: // Logo
                i.putExtra("flag","logo");
                break;
            case R.id.ll_lable: // 标签
                 i.putExtra("flag","lable");
                break;
            case R.id.ll_color: // 代表色
                i.putExtra("flag","color");
                break;
            case R.id.ll_ad: // 广告
                i.putExtra("flag","ad");
                break;
            case R.id.ll_ad_h: // 大图广告
                i.putExtra("flag","ad_h");
                break;
        }
        startActivity(i);
    }
}
