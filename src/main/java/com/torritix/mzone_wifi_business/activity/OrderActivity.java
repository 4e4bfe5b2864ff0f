/*
 * Shows the merchant's orders as a paged list with pull-to-refresh. Pulling down reloads page 1
 * and pulling up requests the next page, both filtered by the is_dispose value chosen in a filter
 * dialog. A page-1 reply replaces the adapter contents and later pages are appended. The page
 * counter is stepped back when a later page is empty or fails. The first load is covered by a
 * loading dialog; later loads close the refresh header after an 800 ms delay posted through a
 * Handler.
 */
package com.torritix.mzone_wifi_business.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.adapter.OrderAdapter;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqUserOrder;
import com.torritix.mzone_wifi_business.model.response.RespUserOrder;
import com.torritix.mzone_wifi_business.view.dialog.OrderFilterDialog;
import com.framework.base.title.TitleActivity;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * @description 订单界面
 */
public class OrderActivity extends TitleActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	/**
	 * One-based page number. It is incremented before a pull-up request and rolled back if that
	 * page comes back empty or fails.
	 */
	private int mPageIndex ;
	/**
	 * Filter value sent as is_dispose; it is 0 at start and otherwise the position chosen in the
	 * filter dialog.
	 */
	private int mIsDispose ;
	/**
	 * True only until the first reply, which dismisses the loading dialog instead of finishing a
	 * refresh header.
	 */
	private boolean mIsFirstLoadData = true ;
	/**
	 * Set by a filter change, so that an empty page 1 clears the old rows instead of leaving them
	 * under the new filter.
	 */
	private boolean mIsFilterData = false ;
	//订单请求的任务id
	private String idUserOrder ;
	//用于通知PTR刷新完成
	private final int MSG_RRFRESH_COMPLETE = 0X99 ;
	private OrderAdapter mAdapter ;
	private PullToRefreshListView mListView ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initTitle() ;
		initView() ;
	}
	/** 
	 * @Description 初始化标题
	 */
	private void initTitle() {
		setTitle("订单") ;
		getTitleHelper().setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderActivity.this.finish() ;
				
			}
		}) ;
		getTitleHelper().setOnRightBtnClickListener(R.drawable.btn_filter_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderFilterDialog dialog = new OrderFilterDialog(OrderActivity.this){

					@Override
					public void onConfirm(int position) {
						mIsDispose = position ;
						mIsFilterData = true ;
						// The mode is narrowed to PULL_FROM_START so setRefreshing shows the top
						// header, then restored to BOTH so pull-up paging works again.
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START) ;
						mListView.setRefreshing();
						mListView.setMode(PullToRefreshBase.Mode.BOTH) ;
						onPullDownToRefresh(mListView) ;//setRefreshing只显示刷新头，不回调监听
					}
					
				} ;
				dialog.show() ;
			}
		}) ;
	}
	
	/** 
	 * @Description 初始化控件
	 */
	private void initView() {
		mListView = (PullToRefreshListView) findViewById(R.id.order_lv) ;
		mAdapter = new OrderAdapter(this) ;
		mListView.setAdapter(mAdapter) ;
		showLoadDialog() ;
		//初始化加载第一页
		mPageIndex = 1 ;
		mIsDispose = 0 ;
		// The first request is sent before the refresh listener is attached, and it uses the
		// dialog instead of a header.
		reqUserOrder(MzoneBusinessApp.getInstance().getMid(), mPageIndex + "", mIsDispose + "") ;
		mListView.setOnRefreshListener(this) ;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		//下拉刷新
		mPageIndex = 1 ;
		reqUserOrder(MzoneBusinessApp.getInstance().getMid(), mPageIndex + "", mIsDispose + "") ;
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//上拉加载
		mPageIndex ++ ;
		reqUserOrder(MzoneBusinessApp.getInstance().getMid(), mPageIndex + "" ,mIsDispose + "") ;
	}
	
	/** 
	 * @Description 请求用户订单信息，分页请求
	 */
	private void reqUserOrder(String mid, String page ,String is_dispose) {
		BaseRequest request = new BaseRequest() ;
		request.setUrl(ConfigNet.Url.USER_ORDER) ;
		ReqUserOrder params = new ReqUserOrder(mid, page ,is_dispose) ;
		request.setParams(params) ;
		idUserOrder = HttpHelper.getInstance().requestPost(request, this) ;
	}
	
	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		// This branch runs for any task id, so every reply either closes the first-load dialog or
		// schedules the header to close.
		if(mIsFirstLoadData){
			mIsFirstLoadData = false ;
			cancelLoadDialog() ;
		}else{
			mHandler.sendEmptyMessageDelayed(MSG_RRFRESH_COMPLETE, 800) ;
		}
		if(taskid.equals(idUserOrder)){
			if(1 == JsonHelper.getCommonCode(json)){//code:1
				RespUserOrder data = (RespUserOrder) JsonHelper.getObjectFromJson(json, RespUserOrder.class) ;
				// A page-1 result uses addWithClear, so pull-down and filter reloads replace the
				// list rather than add duplicates.
				if(mPageIndex == 1){
					mAdapter.addWithClear(data.getCommon().getList()) ;
				}else{
					mAdapter.addAll(data.getCommon().getList()) ;
				}
			}else{ //没有更多数据
				if(mPageIndex == 1){
					if(mIsFilterData){ //如果是过滤数据，先清空数据
						mAdapter.clear() ;
					}
					showToast("暂无数据") ;
				}else{
					mPageIndex -- ;
					showToast("没有更多数据啦") ;
				}
			}
			// The filter flag is reset after any reply to the order request, so only the first
			// page-1 reply after a filter change can clear the list.
			mIsFilterData = false ;
		}
	}
	
	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		if(mIsFirstLoadData){
			mIsFirstLoadData = false ;
			cancelLoadDialog() ;
		}else{
			mHandler.sendEmptyMessageDelayed(MSG_RRFRESH_COMPLETE, 800) ;
		}
		// Page 1 is never decremented, so the counter stays at 1 or above.
		if(taskid.equals(idUserOrder) && mPageIndex > 1){
			mPageIndex -- ;//加载失败的页下次重新加载
		}
	}
	/**
	 * 
	 * @description 用于处理listview刷新头部时的一些限制操作
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Reached 800 ms after a non-first reply to hide the pull-to-refresh header.
			switch (msg.what) {
			case MSG_RRFRESH_COMPLETE:
				mListView.onRefreshComplete() ;
				break;

			default:
				break;
			}
		}
	};
	
}
