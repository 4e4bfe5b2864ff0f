/*
 * Shows the merchant's package usage records, each row holding a phone number and a use time, in a
 * pull-to-refresh list. getData posts the current page and stores the task id, and updateSuccess
 * handles only the reply carrying that id. A pull-down resets the page to 1 and replaces the rows.
 * A pull-up raises the page and appends. When a later page fails or returns a non-success code,
 * the page number is rolled back and "no more data" is shown.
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
import com.torritix.mzone_wifi_business.model.response.RespUserTaoCan;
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

public class TaoCanUserRecordFrag extends BaseFrag implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listview;
	private CouponAdapter adapter;
	private String couponId;
	private int page = 1;
	/**
	 * True between a pull-down and its reply. It selects replace over append and is cleared when
	 * the reply or an error arrives.
	 */
	private boolean isPullDown = false;
	private Activity activity;

	@Override
	protected int getContentView() {
		return R.layout.fragment_coupon_record ;
	}

	@Override
	protected void onInitView(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new CouponAdapter(activity);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		// No dialog is shown before this first load, so the cancelLoadDialog calls in the
		// callbacks have nothing of this fragment's own to close.
		getData();
	}
	
	private void getData() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		// Sends the merchant id, the current page and the fixed value "2". No page size is set
		// here.
		ReqUserCoupon params = new ReqUserCoupon(MzoneBusinessApp.getInstance().getMid(), page, "2");
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.USER_COUPON);
		request.setParams(params);
		// Overwriting couponId means only the newest request's reply is used.
		couponId = httpHelper.requestPost(request, this);
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		// On page 1 this stops the pull-down spinner or closes the dialog. On a later page it
		// rolls the page back so the next pull-up retries it.
		if(page == 1){
			if(isPullDown){
				isPullDown = false;
				listview.onRefreshComplete();
			}else{
				cancelLoadDialog();
			}
		}else{
			page --;
			listview.onRefreshComplete();
		}
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		cancelLoadDialog();
		if(taskid.equals(couponId)){
			if(1 == JsonHelper.getCommonCode(json)){
				RespUserTaoCan datas = (RespUserTaoCan) JsonHelper.getObjectFromJson(json, RespUserTaoCan.class);
				// A pull-down replaces the list with the returned one. Otherwise the returned rows
				// are appended to the existing list.
				if(isPullDown){
					adapter.refreshDatas(datas.Common.list);
					listview.onRefreshComplete();
					isPullDown = false;
				}else{
					adapter.setDatas(datas.Common.list);
					listview.onRefreshComplete();
				}
			}else{
				// A failed pull-down leaves the current rows as they are. A failed first load on
				// page 1 shows nothing.
				if (isPullDown) {
					isPullDown = false;
					listview.onRefreshComplete();
				} else {
					if(page > 1 ){
						page --;
						showToast("没有更多数据");
						listview.onRefreshComplete();
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}


	//获取时间
	private String getTimeStr(String time){
		// time is in Unix seconds and is scaled to milliseconds. It is shown as month-day and
		// hour:minute in the default time zone, with no year.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(new Date(Long.parseLong(time) * 1000));
	}
	
	private class CouponAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<RespUserTaoCan.Data> values;
		public CouponAdapter(Context c){
			inflater = LayoutInflater.from(c);
			values = new ArrayList<RespUserTaoCan.Data>();
		}
		
		private void setDatas(List<RespUserTaoCan.Data> datas){
			values.addAll(datas);
			this.notifyDataSetChanged();
		}
		
		/**
		 * Keeps a reference to the caller's list, so a later setDatas appends into that same list.
		 */
		private void refreshDatas(List<RespUserTaoCan.Data> datas){
			this.values = datas;
			this.notifyDataSetChanged();
		}
		
		@SuppressWarnings("unused")
		private void clearAll(){
			values.clear();
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return values == null? 0: values.size();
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
			// Rebinding every row sets both fields, so recycled views never show stale values.
			RespUserTaoCan.Data data = values.get(position);
			holder.tv_phone.setText(data.phone);
			holder.tv_time.setText(getTimeStr(data.use_time));
			return convertView;
		}
	}
	
	static class ViewHolder{
		TextView tv_phone;
		TextView tv_time;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The flag is set before the request so that the reply is treated as a replacement.
		isPullDown = true;
		page = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page ++;
		getData();
	}
	
}
