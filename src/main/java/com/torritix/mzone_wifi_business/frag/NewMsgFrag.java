/*
 * Shows a paged, pull-to-refresh list of notifications, filtered by read state. Pulling down and
 * refreshData restart at page 1, and pulling up requests the next page. Every request goes through
 * reqNewInform, and updateSuccess or updateResponseError handle the reply only when its task id
 * matches idNewInform. Page 1 replaces the adapter contents and later pages append to it, while an
 * empty or failed later page rolls mPageIndex back. Ending the refresh and showing the no-data
 * layout are posted to a Handler with an 800 ms delay.
 */
package com.torritix.mzone_wifi_business.frag;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.NewMsgAdapter;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqNewInform;
import com.torritix.mzone_wifi_business.model.response.RespNewInform;
import com.framework.base.BaseFrag;
import com.framework.enums.NoDataOrNetEnum;
import com.framework.impl.OnNoDataOrNetRefreshListener;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torritix.mzone_wifi_business.app.ConfigNet;

public class NewMsgFrag extends BaseFrag implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	private PullToRefreshListView mListView;
	
	private NewMsgAdapter mAdapter;
	
	/**
	 * One-based page currently requested, rolled back on an empty or failed page so the next
	 * pull-up asks for the same page again.
	 */
	private int mPageIndex;
	/**
	 * Read-state filter sent as a string; starts at 0 and changes only through refreshData.
	 */
	private int mIsRead;
	
	private String idNewInform;

	/**
	 * The first reply closes the initial loading dialog; later replies end the pull-to-refresh
	 * header instead.
	 */
	private boolean mIsFirstLoadData = true;
	
	/**
	 * Set by refreshData so that, when the newly filtered first page is empty, the old filter's
	 * items are cleared rather than left on screen; reset after every matching reply.
	 */
	private boolean mIsFilterData = false;

	private final int MSG_RRFRESH_COMPLETE = 153;
	private final int MSG_SHOW_NODATA_LAYOUT = 152;
	
	/**
	 * Handles the two delayed messages posted from the response callbacks.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RRFRESH_COMPLETE:
				mListView.onRefreshComplete();
				break;
			case MSG_SHOW_NODATA_LAYOUT:
				showNoDataOrNet(NoDataOrNetEnum.NO_DATA);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int getContentView() {
		return R.layout.frag_new_msg;
	}

	@Override
	protected void onInitView(View view) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.new_msg_lv);
		mAdapter = new NewMsgAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		
		showLoadDialog();
		
		mPageIndex = 1;
		mIsRead = 0;
		reqNewInform(MzoneBusinessApp.getInstance().getMid(), mPageIndex + "", mIsRead+"");
		mListView.setOnRefreshListener(this);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPageIndex = 1;
		reqNewInform(MzoneBusinessApp.getInstance().getMid(), mPageIndex + "", mIsRead+"");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: viewing page 2, a pull-up requests page 3; if it comes back empty, mPageIndex
		// drops back to 2.
		mPageIndex++;
		reqNewInform(MzoneBusinessApp.getInstance().getMid(), mPageIndex + "", mIsRead+"");
	}
	
	private void showNoDataOrNet(NoDataOrNetEnum noDataOrNetEnum){
		showNoDataOrNetLayout(noDataOrNetEnum, new OnNoDataOrNetRefreshListener() {
			@Override
			public void onClick() {
				// Retry from the no-data layout restarts at page 1 and shows the refresh header
				// while waiting.
				mPageIndex = 1;
				reqNewInform(MzoneBusinessApp.getInstance().getMid(), mPageIndex + "", mIsRead + "");
				hideNoDataLayout();
				mListView.setRefreshing();
			}
		});
	}

    public void refreshData(int is_read) {  
    	hideNoDataLayout();
        mIsRead = is_read;  
        mPageIndex = 1;  
        mIsFilterData = true;
        // Restricting the mode to the start makes setRefreshing show the top header; both
        // directions are restored right after.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);  
        mListView.setRefreshing();  
        mListView.setMode(PullToRefreshBase.Mode.BOTH);  
        onPullDownToRefresh(mListView);//setRefreshing只显示刷新头，不回调监听
    }  
	
	private void reqNewInform(String mid, String page, String is_read) {
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.NEW_INFORM);
		ReqNewInform params = new ReqNewInform(mid, page, is_read);
		request.setParams(params);
		idNewInform = HttpHelper.getInstance().requestPost(request, this);
	}
	
	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		if(mIsFirstLoadData){
			mIsFirstLoadData = false;
			cancelLoadDialog();
		}else{
			// The delay lets the refresh header finish its animation before it is closed.
			mHandler.sendEmptyMessageDelayed(MSG_RRFRESH_COMPLETE, 800);
		}
		
		if(taskid.equals(idNewInform)){
			if(1 == JsonHelper.getCommonCode(json)){
				RespNewInform data = (RespNewInform)JsonHelper.getObjectFromJson(json, RespNewInform.class);
				if(mPageIndex == 1){//是初次加载数据  或是 刷新数据  需要清空数据
					mAdapter.addWithClear(data.getCommon().getList());
				}else{
					mAdapter.addAll(data.getCommon().getList());
				}
			}else{
				// An empty first page shows the no-data layout; without a filter change the
				// previous items stay in the adapter.
				if (mPageIndex == 1) {
					if(mIsFilterData){
						mAdapter.clear();
					}
					mHandler.sendEmptyMessageDelayed(MSG_SHOW_NODATA_LAYOUT, 800);
				} else {
					/*
					 * 页数自减一
					 */
					mPageIndex--;
					showToast("没有更多数据啦");
				}
			}
			mIsFilterData = false;
		}
	}
	
	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		if(mIsFirstLoadData){
			mIsFirstLoadData = false;
			cancelLoadDialog();
		}else{
			mHandler.sendEmptyMessageDelayed(MSG_RRFRESH_COMPLETE, 800);
		}
		// Only pages above 1 roll back; a failed first page keeps the current list and index 1.
		if(taskid.equals(idNewInform) && mPageIndex > 1){
			mPageIndex--;//加载失败的页下次重新加载
		}
	}

}
