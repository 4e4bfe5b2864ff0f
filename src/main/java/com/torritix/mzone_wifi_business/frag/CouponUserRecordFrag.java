/*
 * Lists coupon usage records, showing a phone number and a time, in a pull-to-refresh list paged
 * through the user-coupon endpoint. It follows the same paging pattern as the coupon list. The
 * first load and pull-ups append the returned page, while a pull-down resets to page 1 and
 * replaces the adapter's list. Responses are matched against the latest task id, and a failed or
 * empty pull-up rolls page back so the same page is requested next time.
 */
package com.torritix.mzone_wifi_business.frag;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqUserCoupon;
import com.torritix.mzone_wifi_business.model.response.RespUserCoupon;
import com.framework.base.BaseFrag;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.torritix.mzone_wifi_business.app.ConfigNet;

public class CouponUserRecordFrag extends BaseFrag implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listview;
	private CouponAdapter adapter;
	private String couponId;
	private Activity activity;
	/**
	 * 1-based page number sent with every request; raised on pull-up and lowered when that page
	 * fails.
	 */
	private int page = 1;
	/**
	 * Set before the pull-down request, so the response handler knows to replace the list rather
	 * than append.
	 */
	private boolean isPullDown = false;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_coupon_record;
	}

	@Override
	protected void onInitView(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new CouponAdapter(activity);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		showLoadDialog("加载中...");
		// The initial load has isPullDown false, so its result is appended onto the empty adapter.
		getData();
	}
	
	private void getData(){
		HttpHelper httpHelper = HttpHelper.getInstance();
		ReqUserCoupon params = new ReqUserCoupon(MzoneBusinessApp.getInstance().getMid(), page, "1");
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.USER_COUPON);
		request.setParams(params);
		// Only the response carrying this latest task id is handled in updateSuccess.
		couponId = httpHelper.requestPost(request, this);
	}
	
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		cancelLoadDialog();
		if(taskid.equals(couponId)){
			// A common code of 1 counts as success; any other code is treated as no data for the
			// requested page.
			if(1==JsonHelper.getCommonCode(json)){
				RespUserCoupon datas = (RespUserCoupon) JsonHelper.getObjectFromJson(json, RespUserCoupon.class);
				//刷新
				if(isPullDown){
					adapter.refreshDatas(datas.Common.list);
					listview.onRefreshComplete();
					isPullDown = false;
				}else{
					//加载更多
					adapter.setDatas(datas.Common.list);
					// Also called after the initial load, when no pull is in progress.
					listview.onRefreshComplete();
				}
			}else{
				if(isPullDown){
					isPullDown = false;
					listview.onRefreshComplete();
				}else{
					// After a pull-up, the failed page is rolled back so the next pull-up retries
					// it. On the initial load, page 1 means there are no records at all.
					if(page > 1){
						page--;
						showToast("没有更多数据");
						listview.onRefreshComplete();
					}else{
						showToast("暂无数据");
					}
				}
			}
		}
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		// On page 1 this ends a pull-down or hides the initial dialog; on later pages it undoes
		// the page increment.
		if(page == 1){
			if(isPullDown){
				isPullDown = false;
				listview.onRefreshComplete();
			}else{
				cancelLoadDialog();
			}
		}else{
			page--;
			listview.onRefreshComplete();
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	private String getTimeStr(String time){
		// utime is read as seconds and multiplied by 1000 to get milliseconds for Date, so "90"
		// becomes 90000 ms. Non-numeric text makes Long.parseLong throw NumberFormatException.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(new Date(Long.parseLong(time)*1000));
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isPullDown = true;
		// Resetting to 1 also means a later error is handled by the page-1 branch of
		// updateResponseError.
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		getData();
	}
	
	private class CouponAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<RespUserCoupon.Data> values;
		public CouponAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			values = new ArrayList<RespUserCoupon.Data>();
		}
		private void setDatas(List<RespUserCoupon.Data> datas){
			values.addAll(datas);
			notifyDataSetChanged();
		}
		private void refreshDatas(List<RespUserCoupon.Data> datas){
			// Replaces the list reference instead of copying it; getCount guards against this
			// being null.
			values = datas;
			notifyDataSetChanged();
		}
		
		private void clearAll(){
			values.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return values == null ? 0 : values.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_user_record_list, null);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the phone as received and the time formatted by getTimeStr.
			RespUserCoupon.Data data = values.get(position);
			holder.tv_phone.setText(data.phone);
			holder.tv_time.setText(getTimeStr(data.utime));
			return convertView;
		}
		
	}

	static class ViewHolder {
		TextView tv_time;
		TextView tv_phone;
	}
}
