/*
 * Shows the merchant's coupons in a pull-to-refresh list, loaded page by page from the coupon
 * endpoint. The first load and each pull-up append the returned page to the adapter, while a
 * pull-down resets to page 1 and sets isPushDown so the response replaces the list. updateSuccess
 * acts only on the response whose task id matches the latest request. When a page comes back
 * empty, past allpage or with an error, mPage is rolled back so the next pull-up asks for that
 * page again. Each row is styled by the coupon's inde value.
 */
package com.torritix.mzone_wifi_business.frag;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqCoupons;
import com.torritix.mzone_wifi_business.model.response.RespGetCoupons;
import com.framework.base.BaseFrag;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.torritix.mzone_wifi_business.app.ConfigNet;

public class CouponFragment extends BaseFrag implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Stored in onAttach; used as the adapter's context and for every toast.
	 */
	private Activity activity;
	private PullToRefreshListView listview;
	private CouponAdapter adapter;
	/**
	 * 1-based number of the page last requested; raised before a pull-up request and lowered again
	 * when that page yields nothing.
	 */
	private int mPage = 1;
	/**
	 * True while a pull-down refresh is pending, so the next successful response replaces the
	 * adapter's list instead of appending to it.
	 */
	private boolean isPushDown = false;
	/**
	 * Task id returned by requestPost for the latest coupon request; updateSuccess ignores
	 * responses carrying any other id.
	 */
	private String couponId;
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_coupon;
	}

	@Override
	protected void onInitView(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		adapter = new CouponAdapter(activity);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(this);
		showLoadDialog("加载中...");
		// The first load uses page 1 with isPushDown false, so its result takes the append path
		// onto the still-empty adapter.
		getData(mPage);
	}

	private void getData(int page) {
		HttpHelper httpHelper = HttpHelper.getInstance();
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.GET_COUPONS);
		// The request carries the merchant id from the app singleton, the page number and the
		// constant 10.
		ReqCoupons params = new ReqCoupons(MzoneBusinessApp.getInstance().getMid(), page, 10);
		request.setParams(params);
		// Overwrites the previous id, so only the most recent request's response is processed.
		couponId = httpHelper.requestPost(request, this);
	}
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		// Dismissed for every response, even one whose task id does not match.
		cancelLoadDialog();
		if(taskid.equals(couponId)){
			if(1 == JsonHelper.getMerchantInfoCode(json)){
				RespGetCoupons datas = (RespGetCoupons) JsonHelper.getObjectFromJson(json, RespGetCoupons.class);
				if(datas.MerchantInfo.value != null){
					if(isPushDown){
						adapter.refreshDatas(datas.MerchantInfo.value);
						isPushDown = false;
					}else{
						// Appends only when the server echoes the requested page and it does not
						// exceed allpage. For example, mPage 4 with allpage 3 shows the toast and
						// drops mPage back to 3, so the next pull-up asks for page 4 again.
						if(datas.MerchantInfo.allpage >= datas.MerchantInfo.page && datas.MerchantInfo.page == mPage){
							adapter.setDatas(datas.MerchantInfo.value);
						}else{
							mPage--;
							ToastUtil.showToast(activity, "没有更多数据");
						}
					}
					// Ends the pull animation for both the refresh and the append branches.
					listview.onRefreshComplete();
				}else{
					// A null value list on page 1 means there are no coupons at all; on later
					// pages it means the end of the list.
					if(mPage == 1){
						if(!isPushDown){
							ToastUtil.showToast(activity, "暂无数据");
						}else{
							ToastUtil.showToast(activity, "暂无数据");
							isPushDown = false;
							listview.onRefreshComplete();
						}
					}else{
						ToastUtil.showToast(activity, "没有更多数据");
						mPage--;
						isPushDown = false;
						listview.onRefreshComplete();
					}
				}
			}else{
				// A non-success code shows the no-more-data toast, except on a pull-down, where
				// only the spinner is stopped.
				if(!isPushDown){
					ToastUtil.showToast(activity, "没有更多数据");
				}
				isPushDown = false;
				listview.onRefreshComplete();
			}
		}
	}
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		// On page 1 this either ends a pull-down or hides the initial load dialog. On later pages
		// it ends the pull-up and undoes the mPage increment.
		if(mPage == 1){
			if(isPushDown){
				isPushDown = false;
				listview.onRefreshComplete();
			}else{
				cancelLoadDialog();
			}
		}else{
			listview.onRefreshComplete();
			mPage--;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts at the first page; isPushDown makes updateSuccess replace the list rather than
		// append to it.
		mPage = 1;
		getData(mPage);
		isPushDown = true;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request; both response handlers decrement it when this page
		// yields nothing.
		mPage++;
		getData(mPage);
	}
	
	private String getTimeStr(String time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(Long.parseLong(time)*1000));
	}
	
	private class CouponAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<RespGetCoupons.Value> infos ;
		
		public CouponAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			infos = new ArrayList<RespGetCoupons.Value>();
		}
		private void setDatas(List<RespGetCoupons.Value> infos){
			// Append path, used for the first load and for pull-up pages.
			this.infos.addAll(infos);
			notifyDataSetChanged();
		}
		private void refreshDatas(List<RespGetCoupons.Value> infos){
			// Replaces the list reference with the response's list instead of copying it; used
			// only after a pull-down.
			this.infos = infos;
			notifyDataSetChanged();
		}
		
		private void clearAll(){
			infos.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Guards against a null list set by refreshDatas.
			return infos == null ? 0 : infos.size();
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
			ViewHodler hodler = null;
			// Views are looked up only for newly inflated rows; recycled rows reuse the holder
			// stored in their tag.
			if(convertView == null){
				hodler = new ViewHodler();
				convertView = inflater.inflate(R.layout.item_frag_coupon, null);
				hodler.view_line = convertView.findViewById(R.id.view_line);
				hodler.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				hodler.tv_indate = (TextView) convertView.findViewById(R.id.tv_indate);
				hodler.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				hodler.iv_stale = (ImageView) convertView.findViewById(R.id.iv_stale);
				hodler.rl_border = (RelativeLayout) convertView.findViewById(R.id.rl_border);
				convertView.setTag(hodler);
			}else{
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.view_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			hodler.tv_title.setText(infos.get(position).title);
			// posttime and endtime are shown exactly as received, without conversion.
			hodler.tv_indate.setText("日期:"+infos.get(position).posttime+"至"+infos.get(position).endtime);
			hodler.tv_price.setText(infos.get(position).discount+"折");
			// inde 1 gives green with no badge, 2 gives red with the mzone_jijiangdaoqi badge, and
			// 3 gives gray with the mzone_overdue_ badge. Any other value leaves the styling from
			// the recycled row's previous use.
			if(infos.get(position).inde == 1){
				hodler.view_line.setBackgroundResource(R.drawable.btn_border_stroke_green);
				hodler.rl_border.setBackgroundResource(R.drawable.btn_border_shape_green);
				hodler.tv_price.setTextColor(getResources().getColor(R.color.font_green));
				hodler.iv_stale.setVisibility(View.GONE);
			}else if(infos.get(position).inde == 2){
				hodler.view_line.setBackgroundResource(R.drawable.btn_border_stroke_red);
				hodler.rl_border.setBackgroundResource(R.drawable.btn_border_shape_red);
				hodler.tv_price.setTextColor(getResources().getColor(R.color.font_red));
				hodler.iv_stale.setVisibility(View.VISIBLE);
				hodler.iv_stale.setImageResource(R.drawable.mzone_jijiangdaoqi);
			}else if(infos.get(position).inde == 3){
				hodler.view_line.setBackgroundResource(R.drawable.btn_border_stroke_gray);
				hodler.rl_border.setBackgroundResource(R.drawable.btn_border_shape_gray);
				hodler.tv_price.setTextColor(getResources().getColor(R.color.font_gray));
				hodler.iv_stale.setVisibility(View.VISIBLE);
				hodler.iv_stale.setImageResource(R.drawable.mzone_overdue_);
			}
			
			return convertView;
		}
		
	}
	/**
	 * Caches one row's child views so getView can skip findViewById on recycled rows.
	 */
	static class ViewHodler {
		public View view_line;
		public RelativeLayout rl_border;
		public TextView tv_indate;
		public TextView tv_ticket_num;
		public ImageView iv_stale;
		public TextView tv_price;
		public TextView tv_title;
	}
}
