/*
 * Lists the users who connected to WiFi within a date range inside the last seven days.
 * initCalendarView limits the calendar to that window, fills both bounds as timestamp strings and
 * sends the first request. Tapping the start or end label opens the calendar for that bound.
 * Picking a day stores the bound and starts the flip-out animation, and when it ends the calendar
 * is hidden and the request is resent. Pull-to-refresh resends with the current bounds.
 * updateSuccess only handles a response whose task id matches the latest request, then updates the
 * head count and replaces the adapter rows.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.WifiUserAdapter;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqMacWifi;
import com.torritix.mzone_wifi_business.model.response.RespMacWifi;
import com.framework.base.title.TitleActivity;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.DateUtil;
import com.framework.utils.log.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 连接wifi用户界面
 * 
 */
public class WifiUserActivity extends TitleActivity implements OnClickListener,
		OnRefreshListener<ListView> {

	private MaterialCalendarView mCalendarView;
	private TextView mStartDateTV, mEndDateTV, mPeopleNumTV;
	private PullToRefreshListView mListView;

	/**
	 * Chooses which bound the next calendar pick fills. The label clicks set it before the
	 * calendar is shown.
	 */
	private boolean mIsStartDateSelect = true;

	private WifiUserAdapter mAdapter;
	/**
	 * Task id returned for the latest request. updateSuccess compares against it, so replies to
	 * older or other tasks leave the list alone.
	 */
	private String idMacWifi;
	/**
	 * Start and end bounds as strings from DateUtil.dataOne, later parsed with Long.parseLong. An
	 * empty string means the bound is not set yet, and both refresh paths check for this.
	 */
	private String mSTime = "", mUTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wifi_user);

		initTitle();
		initView();
	}

	private void initTitle() {
		setTitle("连接过wifi的用户");
		getTitleHelper().setOnLeftBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		mCalendarView = (MaterialCalendarView) findViewById(R.id.wifi_user_cv);
		mStartDateTV = (TextView) findViewById(R.id.wifi_user_date_start_tv);
		mPeopleNumTV = (TextView) findViewById(R.id.wifi_user_people_num_tv);
		mEndDateTV = (TextView) findViewById(R.id.wifi_user_date_end_tv);
		mListView = (PullToRefreshListView) findViewById(R.id.wifi_user_lv);

		mAdapter = new WifiUserAdapter(this);
		mListView.setAdapter(mAdapter);
		// Only pulling down from the top triggers onRefresh; there is no load-more at the bottom.
		mListView.setMode(Mode.PULL_FROM_START);

		initCalendarView();

		mListView.setOnRefreshListener(this);
		mStartDateTV.setOnClickListener(this);
		mEndDateTV.setOnClickListener(this);
	}

	/** 日历控件 **/
	private void initCalendarView() {

		// 获取今天
		mCalendarView.setSelectedDate(new Date());
		// 最大日期
		mCalendarView.state().edit().setMaximumDate(new Date()).commit();
		// 设置单选模式
		mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);

		// 获取一周前的时间
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DATE);
		// Today plus six earlier days makes seven selectable days. Calendar.getInstance is
		// lenient, so a negative day rolls into the previous month: on March 3 the value 3 - 6 =
		// -3 becomes February 25 in a non-leap year.
		calendar.set(Calendar.DATE, day - 6);
		mCalendarView.state().edit().setMinimumDate(calendar).commit();

		// 最大日期
		CalendarDay maxDate = mCalendarView.getMaximumDate();
		// The +1 turns the zero-based month into the calendar month, as the same expression does
		// for minTime and in the date listener.
		String maxTime = maxDate.getYear() + "-" + (maxDate.getMonth() + 1)
				+ "-" + maxDate.getDay();
		// The end of today is appended in the same dash-separated form as the date before
		// conversion.
		mUTime = DateUtil.dataOne(maxTime + "-23-59-59");
		mEndDateTV.setText(maxTime);
		LogUtil.i("OO", "maxTime : " + maxTime);
		LogUtil.i(
				"OO",
				"时间戳 : " + mUTime + "  格式化： "
						+ DateUtil.timestampToFormat(mUTime));

		// 最小日期
		CalendarDay minDate = mCalendarView.getMinimumDate();
		String minTime = minDate.getYear() + "-" + (minDate.getMonth() + 1)
				+ "-" + minDate.getDay();
		mSTime = DateUtil.dataOne(minTime + "-00-00-00");
		mStartDateTV.setText(minTime);
		LogUtil.i("OO", "minTime : " + minTime);
		LogUtil.i(
				"OO",
				"时间戳 : " + mSTime + "  格式化： "
						+ DateUtil.timestampToFormat(mSTime));

		// The first load covers the whole seven-day window, from midnight of the oldest day to
		// the end of today (23:59:59).
		showLoadDialog();
		// The mid comes from the app singleton, which WelcomeActivity fills from storage before
		// opening the main screen.
		reqMacWifi(MzoneBusinessApp.getInstance().getMid(), mSTime, mUTime);

		mCalendarView
				.setOnDateChangedListener(new OnDateSelectedListener() {

					@Override
					public void onDateSelected(
							@NonNull MaterialCalendarView widget,
							@NonNull CalendarDay date, boolean selected) {
						String time = date.getYear() + "-"
								+ (date.getMonth() + 1) + "-" + date.getDay();
						// A picked start day is sent as its midnight, a picked end day as its end
						// (23:59:59), like the initial bounds.
						if (mIsStartDateSelect) {
							mStartDateTV.setText(time);

							mSTime = DateUtil.dataOne(time + "-00-00-00");
							LogUtil.i("OO", "mSTime :" + mSTime);
						} else {
							mEndDateTV.setText(time);
							mUTime = DateUtil.dataOne(time + "-23-59-59");
							LogUtil.i("OO", "mUTime :" + mUTime);
						}
						// A pick closes the calendar at once. The new range is requested only when
						// the close animation ends.
						highFlipInAnim(mCalendarView);
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// onRefreshComplete is still called here, otherwise the pull spinner would stay visible
		// after the toast.
		if ("".equals(mSTime) || "".equals(mUTime)) {
			showToast("请先选择开始时间和结束时间");
			mListView.onRefreshComplete();
		} else {
			reqMacWifi(MzoneBusinessApp.getInstance().getMid(), mSTime, mUTime);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_user_date_start_tv:
			// Tapping either label while the calendar is open only closes it, keeping the current
			// bound choice, and the close also triggers a reload.
			if (mCalendarView.getVisibility() == View.VISIBLE) {
				highFlipInAnim(mCalendarView);
			} else {
				mIsStartDateSelect = true;
				mCalendarView.setVisibility(View.VISIBLE);
				showFlipInAnim(mCalendarView);
			}
			break;
		case R.id.wifi_user_date_end_tv:
			if (mCalendarView.getVisibility() == View.VISIBLE) {
				highFlipInAnim(mCalendarView);
			} else {
				mCalendarView.setVisibility(View.VISIBLE);
				mIsStartDateSelect = false;
				showFlipInAnim(mCalendarView);
			}
			break;
		}
	}

	private void showFlipInAnim(View v) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.flip_vertical_in);
		v.startAnimation(animation);
	}

	/**
	 * Plays the flip-out animation on the view. Its end listener hides the calendar and reloads
	 * the list, so every close ends in a request whenever both bounds are set.
	 */
	private void highFlipInAnim(View v) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.flip_vertical_out);
		v.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The calendar is hidden only after the animation, so the flip-out is actually
				// seen.
				mCalendarView.setVisibility(View.GONE);
				if (!"".equals(mSTime) && !"".equals(mUTime)) {
					showLoadDialog();
					reqMacWifi(MzoneBusinessApp.getInstance().getMid(), mSTime,
							mUTime);
				}
			}
		});
	}

	// 请求连接wifi用户
	private void reqMacWifi(String mid, String stime, String utime) {
		long startTime = Long.parseLong(stime);
		long endTime = Long.parseLong(utime);
		// Swapped so a start pick later than the end pick still sends an ascending range, from the
		// earlier day's midnight to the later day's 23:59:59.
		if (startTime > endTime) {
			// The arithmetic treats the values as seconds. Example: start picked as day 2 at
			// midnight (s) and end as day 1 at 23:59:59 (e < s). The new start is e - 86399, which
			// is day 1 midnight, and the new end is s + 86399, which is day 2 at 23:59:59.
			long t = startTime;
			startTime = endTime - 86399;
			endTime = t + 86399;
		}

		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.MAC_WIfI);
		request.setParams(new ReqMacWifi(mid, startTime + "", endTime + ""));

		// The response arrives through updateSuccess or updateResponseError with this task id.
		idMacWifi = HttpHelper.getInstance().requestPost(request, this);
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);

		// The loading dialog and pull spinner are cleared for any task id, before the id is
		// checked.
		cancelLoadDialog();
		mListView.onRefreshComplete();

		if (taskid.equals(idMacWifi)) {
			// Only a common code of 1 is read as success. Any other code shows the no-data toast
			// and keeps the current rows.
			if (1 == JsonHelper.getCommonCode(json)) {
				RespMacWifi data = (RespMacWifi) JsonHelper.getObjectFromJson(
						json, RespMacWifi.class);
				// A null list is shown as zero people, and the adapter is still handed that list.
				if (data.getCommon().getList() == null) {
					showToast("暂无数据");
					mPeopleNumTV.setText("0人");
				} else {
					mPeopleNumTV.setText(data.getCommon().getList().size()
							+ "人");
				}
				mAdapter.addWithClear(data.getCommon().getList());
			} else {
				showToast("暂无数据");
			}
		}
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);

		// On failure only the indicators are cleared, and the previously shown rows stay.
		cancelLoadDialog();
		mListView.onRefreshComplete();
	}
}
