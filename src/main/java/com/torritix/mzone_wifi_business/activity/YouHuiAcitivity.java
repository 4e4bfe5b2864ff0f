/*
 * Builds a coupon from a form with a name, a quantity, a discount and a start and end date, then
 * posts it to the server. The three text fields and one shared calendar each set a flag and light
 * a progress dot, and the title's "发布" button appears only while all five flags are true. Tapping
 * it runs fabu, which checks the discount and date order locally, shows a loading dialog and sends
 * ReqSetCoupons. The returned task id is kept so updateSuccess can pick out its own reply, and a
 * success code closes the screen.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqSetCoupons;
import com.framework.base.title.TitleActivity;
import com.framework.base.title.TitleHelper;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.SystemUtil;
import com.framework.utils.ToastUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;
import com.torritix.mzone_wifi_business.app.ConfigNet;

public class YouHuiAcitivity extends TitleActivity implements View.OnClickListener {

    private ImageView iv_dot_one;
    private ImageView iv_dot_two;
    private ImageView iv_dot_three;
    private ImageView iv_dot_four;

    private TextView tv_start;
    private TextView tv_end;
    private MaterialCalendarView coupon_user_cv;
    private TitleHelper titleHelper;

    private EditText et_name;
    private EditText et_num;
    private EditText et_discount;


    /**
     * Chooses which label the shared calendar writes to: true for tv_start, false for tv_end.
     * onClick sets it just before the calendar is shown.
     */
    private boolean mIsStartDateSelect = true;
    /**
     * These five flags are recomputed by each text watcher and by the date listener, and the
     * publish button is visible only when all of them are true. The date flags are only ever set
     * to true, so once a date is picked it stays counted.
     */
    private boolean isName = false;//活动名称
    private boolean isNum = false;//数量
    private boolean isDiscount = false;//优惠
    private boolean isStart = false;//开始时间
    private boolean isEnd = false;//结束时间

    /**
     * Holds the task id returned by requestPost, so updateSuccess can tell the coupon reply apart
     * from other replies that reach this activity.
     */
    private String couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhui);
        initTitle();
        initView();

    }

    /**
     * The back button finishes the screen. The right "发布" button calls fabu, but it is hidden at
     * once and shown again only by the field listeners.
     */
    private void initTitle() {
        titleHelper = new TitleHelper(this);
        titleHelper.setTitle("优惠券");
        titleHelper.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleHelper.setOnRightBtnClickListener("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabu();
            }
        });
        titleHelper.hideRightBtn();
    }

    /**
     * The discount is parsed only to check it; the raw trimmed string is what gets sent. Checks
     * run in a fixed order: unparsable discount, equal dates, end before start, and then a
     * discount of 10 or more. For example, "abc" is rejected as a bad discount, "10" fails the
     * last check, and "8.5" passes.
     */
    private void fabu() {
        String start = tv_start.getText().toString().trim();
        String end = tv_end.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String num = et_num.getText().toString().trim();
        String discount = et_discount.getText().toString().trim();
        double zhekou;
        try {
            zhekou = Double.parseDouble(discount);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(this, "优惠券折扣有误");
            return;
        }
        // Compares the label text exactly, so the same day picked for both fields is rejected
        // before any date parsing.
        if (start.equals(end)) {
            ToastUtil.showToast(this, "开始时间和结束时间不能一致");
            return;
        } else if (java.sql.Date.valueOf(end).before(java.sql.Date.valueOf(start))) {
            ToastUtil.showToast(this, "结束时间不能早于开始时间");
            return;
        } else if (zhekou >= 10) {
            ToastUtil.showToast(this, "优惠券折扣应该低于10");
            return;
        }
        // The dialog stays up until updateSuccess sees this task id or until any response error
        // arrives.
        showLoadDialog("发布中...");
        // The merchant id comes from the app singleton, and the quantity and discount go out as
        // the strings the user typed.
        ReqSetCoupons req = new ReqSetCoupons(MzoneBusinessApp.getInstance().getMid(), name, num, start, end, discount);
        HttpHelper httpHelper = HttpHelper.getInstance();
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setParams(req);
        baseRequest.setUrl(ConfigNet.Url.SET_COUPONS);
        // requestPost returns a task id at once, and the result comes back later through this
        // activity's updateSuccess or updateResponseError.
        couponId = httpHelper.requestPost(baseRequest, this);

    }

    @Override
    public void updateSuccess(String taskid, String json) {
        super.updateSuccess(taskid, json);
        if (taskid.equals(couponId)) {
            cancelLoadDialog();
            int code = JsonHelper.getMerchantInfoCode(json);
            if (1 == code) {
                ToastUtil.showToast(this, "发布成功");
                finish();
            } else {
                ToastUtil.showToast(this, "发布失败");
            }
        }
    }

    @Override
    public void updateResponseError(String taskid, String rspdesc) {
        super.updateResponseError(taskid, rspdesc);
        cancelLoadDialog();
    }

    /**
     * Each of the four dots mirrors one field group: name, quantity, discount, and both dates
     * together.
     */
    private void initView() {
        iv_dot_one = (ImageView) findViewById(R.id.iv_dot_one);
        iv_dot_two = (ImageView) findViewById(R.id.iv_dot_two);
        iv_dot_three = (ImageView) findViewById(R.id.iv_dot_three);
        iv_dot_four = (ImageView) findViewById(R.id.iv_dot_four);

        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_end.setOnClickListener(this);
        coupon_user_cv = (MaterialCalendarView) findViewById(R.id.coupon_user_cv);
        initCalendarView();

        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        et_discount = (EditText) findViewById(R.id.et_discount);


        //活动名字输入监听
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field sets its flag and switches its dot to the filled drawable;
                // clearing the field reverses both. The other two watchers follow the same pattern
                // for their own flag and dot.
                if (s.length() > 0) {
                    isName = true;
                    iv_dot_one.setBackgroundResource(R.drawable.mzone_edit_c);
                } else {
                    isName = false;
                    iv_dot_one.setBackgroundResource(R.drawable.mzone_edit);
                }
                // Recomputes the whole gate on every edit, so emptying any field hides the publish
                // button again.
                if (isName && isDiscount && isNum && isEnd && isStart) {
                    titleHelper.showRightTxtBtn();
                } else {
                    titleHelper.hideRightBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //优惠券数量监听
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isNum = true;
                    iv_dot_two.setBackgroundResource(R.drawable.mzone_edit_c);
                } else {
                    isNum = false;
                    iv_dot_two.setBackgroundResource(R.drawable.mzone_edit);
                }
                if (isName && isDiscount && isNum && isEnd && isStart) {
                    titleHelper.showRightTxtBtn();
                } else {
                    titleHelper.hideRightBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //优惠折扣监听
        et_discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isDiscount = true;
                    iv_dot_three.setBackgroundResource(R.drawable.mzone_edit_c);
                } else {
                    isDiscount = false;
                    iv_dot_three.setBackgroundResource(R.drawable.mzone_edit);
                }
                if (isName && isDiscount && isNum && isEnd && isStart) {
                    titleHelper.showRightTxtBtn();
                } else {
                    titleHelper.hideRightBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Today is preselected in single-selection mode, and the minimum date is today, so past days
     * cannot be picked.
     */
    private void initCalendarView() {
        coupon_user_cv.setSelectedDate(new Date());
        coupon_user_cv.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, day - 6);
        coupon_user_cv.state().edit().setMinimumDate(new Date()).commit();
        coupon_user_cv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The month gets 1 added because CalendarDay months are zero-based, so the label
                // reads as a normal year-month-day.
                if (mIsStartDateSelect) {
                    tv_start.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
                    isStart = true;
                } else {
                    tv_end.setText(date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDay());
                    isEnd = true;
                }
                // The fourth dot fills only when both dates are set, and the publish button is
                // then decided by the three text flags.
                if (isEnd && isStart) {
                    iv_dot_four.setBackgroundResource(R.drawable.mzone_edit_c);
                    if (isName && isDiscount && isNum) {
                        titleHelper.showRightTxtBtn();
                    } else {
                        titleHelper.hideRightBtn();
                    }
                } else {
                    iv_dot_four.setBackgroundResource(R.drawable.mzone_edit);
                }
                // The calendar hides after every pick, so choosing the other date needs another
                // tap on its label.
                coupon_user_cv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        SystemUtil.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.tv_start:
                if (coupon_user_cv.getVisibility() == View.VISIBLE) {
                    coupon_user_cv.setVisibility(View.GONE);
                } else {
                    mIsStartDateSelect = true;
                    coupon_user_cv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_end:
                if (coupon_user_cv.getVisibility() == View.VISIBLE) {
                    coupon_user_cv.setVisibility(View.GONE);
                } else {
                    coupon_user_cv.setVisibility(View.VISIBLE);
                    mIsStartDateSelect = false;
                }
                break;
        }
    }
}
