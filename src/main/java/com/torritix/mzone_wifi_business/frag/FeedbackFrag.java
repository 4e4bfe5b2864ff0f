/*
 * Shows the merchant's feedback in a pull-to-refresh list, paged through the all-feedback
 * endpoint. A response for page 1, whether from the first load, a pull-down or a retry, clears the
 * adapter before filling it; later pages are appended. Only the first response hides the load
 * dialog. Later responses end the pull spinner through a Handler message delayed by 800 ms, and an
 * empty page 1 brings up the no-data layout the same way, whose retry click reloads page 1.
 */
package com.torritix.mzone_wifi_business.frag;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.FeedbackAdapter;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqAllFeedback;
import com.torritix.mzone_wifi_business.model.response.RespAllFeedback;
import com.framework.base.BaseFrag;
import com.framework.enums.NoDataOrNetEnum;
import com.framework.impl.OnNoDataOrNetRefreshListener;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 反馈意见
 * 
 */
public class FeedbackFrag extends BaseFrag implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;
	private FeedbackAdapter mAdapter;
	/**
	 * Only the first response, success or error, dismisses the load dialog; every later response
	 * ends the pull spinner instead.
	 */
	private boolean isFirstLoadData = true;
	/**
	 * Page to request, starting at 1; pull-up raises it and a failed later page lowers it again.
	 */
	private int mPageIndex;
	private final int MSG_RRFRESH_COMPLETE = 0x99;
	private final int MSG_SHOW_NODATA_LAYOUT = 0x98;
	private String idAllFeedback;

	/**
	 * Runs the delayed UI steps that the response callbacks post, using the two message codes.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RRFRESH_COMPLETE:
				mListView.onRefreshComplete();
				break;
			case MSG_SHOW_NODATA_LAYOUT:
				showNoDataOrNet(NoDataOrNetEnum.NO_DATA);
				break;
			}
		};

	};

	@Override
	protected int getContentView() {
		return R.layout.frag_feedback;
	}

	@Override
	protected void onInitView(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.feedback_lv);
		mAdapter = new FeedbackAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		showLoadDialog(); // 显示进度对话框
		mPageIndex = 1;
		reqAllFeedback(MzoneBusinessApp.getInstance().getMid(),
				String.valueOf(mPageIndex));
		// The listener is registered after the first request is already sent.
		mListView.setOnRefreshListener(this);
	}

	/***
	 * Pull to Refresh listview
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPageIndex = 1; // 下拉刷新数据时初始化PageIndex为1
		reqAllFeedback(MzoneBusinessApp.getInstance().getMid(),
				String.valueOf(mPageIndex));
	}

	/***
	 * Pull to Load more
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPageIndex++;
		reqAllFeedback(MzoneBusinessApp.getInstance().getMid(),
				String.valueOf(mPageIndex));
	}

	/***
	 * 获取数据失败页面显示，点击刷新重新获取数据
	 * 
	 * 
	 * @param noDataOrNetEnum
	 */
	private void showNoDataOrNet(final NoDataOrNetEnum noDataOrNetEnum) {
		showNoDataOrNetLayout(noDataOrNetEnum, new OnNoDataOrNetRefreshListener() {

			@Override
			public void onClick() {
				// The retry restarts at page 1, so its response clears the adapter. setRefreshing
				// shows the spinner, which the delayed MSG_RRFRESH_COMPLETE later ends.
				mPageIndex = 1;
				reqAllFeedback(MzoneBusinessApp.getInstance().getMid(),
						String.valueOf(mPageIndex));
				hideNoDataLayout();
				mListView.setRefreshing();
			}
		});
	}
	
	private void reqAllFeedback(String mid, String page){
		HttpHelper httpHelper = HttpHelper.getInstance();
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.ALL_FEEDBACK);
		ReqAllFeedback params = new ReqAllFeedback(mid, page);
		request.setParams(params);
		// Only the response carrying this latest task id is applied in updateSuccess.
		idAllFeedback = httpHelper.requestPost(request, this);
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		if (isFirstLoadData) {
			isFirstLoadData = false;
			cancelLoadDialog(); // 取消进度对话框
		} else {
			// Stops the spinner 800 ms later instead of immediately.
			mHandler.sendEmptyMessageDelayed(MSG_RRFRESH_COMPLETE, 800);
		}

		if (taskid.equals(idAllFeedback)) {
			if (1 == JsonHelper.getCommonCode(json)) {
				RespAllFeedback data = (RespAllFeedback) JsonHelper
						.getObjectFromJson(json, RespAllFeedback.class);
				// The branch depends on the page index, not on the pull direction, so a pull-down
				// and a retry both clear the old rows.
				if (mPageIndex == 1) { // 刷新和重新获取数据
					mAdapter.addWithClear(data.getCommon().getList());
				} else { // 直接加载
					mAdapter.addAll(data.getCommon().getList());
				}
			} else {
				if (mPageIndex == 1) {
					// An empty first page shows the no-data layout with its retry action after the
					// same 800 ms delay.
					mHandler.sendEmptyMessageDelayed(MSG_SHOW_NODATA_LAYOUT, 800);
				} else {
					// Rolls back so the next pull-up requests the same page again.
					mPageIndex--;
					showToast("没有更多数据啦");
				}
			}
		}
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		if (isFirstLoadData) {
			isFirstLoadData = false;
			cancelLoadDialog(); // 取消进度对话框
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_RRFRESH_COMPLETE, 800);
		}
		// Page 1 is never lowered, so a failed refresh keeps requesting page 1.
		if (taskid.equals(idAllFeedback) && mPageIndex > 1) {
			mPageIndex--; // 加载失败的页下次重新加载
		}
	}
}
