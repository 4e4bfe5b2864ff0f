/*
 * Manages a grid of this week's featured products. Every onResume shows a load dialog and fetches
 * the list again. Code 1 hands the list to the inner adapter and shows the title's edit button;
 * code 410 hides that button. The edit button switches currentState between 0 and 1 and copies it
 * into the adapter. In edit mode the adapter shows exactly the loaded items with delete icons;
 * otherwise it always shows nine cells, and the spare cells act as add-product tiles. A delete
 * records the cell position and posts a request; on success that entry is removed from the same
 * list the adapter holds.
 */
package com.torritix.mzone_wifi_business.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqDelWeeklyRecommend;
import com.torritix.mzone_wifi_business.model.request.ReqGetWeeklyRecommend;
import com.torritix.mzone_wifi_business.model.response.RespGetWeeklyRecommend;
import com.framework.base.title.TitleActivity;
import com.framework.base.title.TitleHelper;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ImageLoader;
import com.framework.utils.ToastUtil;
import com.framework.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 
 * 本周主打
 */
public class WeekMainlyActivity extends TitleActivity {
	private TextView tv_notify;
	private WeekMainlyAdapter adapter;
	private int currentState = 0;	//0：没有删除按钮 ，1：有删除按钮
	private TitleHelper titleHelper;
	/**
	 * Task ids of the fetch and delete requests; updateSuccess uses them to tell the replies
	 * apart.
	 */
	private String getWeeklyRecommendId,delWeeklyRecommendId;
	/**
	 * Last parsed fetch reply. Its value list is the same object passed to the adapter, and delete
	 * reads entries from it by position.
	 */
	private RespGetWeeklyRecommend datas;
	private Dialog photo_dialog;
	/**
	 * Position of the pending delete, stored before the request and used to remove the entry when
	 * the reply arrives.
	 */
	private int mPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_week_mainly);
		initTitle();
		initDialog();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoadDialog("加载中..");
		// Runs on every resume, so the grid is reloaded after returning from the add-product
		// screen.
		getData();
	}

	/**
	 * 获得数据
	 */
	private void getData() {
		HttpHelper httpHelper = HttpHelper.getInstance();
		BaseRequest request = new BaseRequest();
		request.setUrl(ConfigNet.Url.GET_WEEKLY_RECOMMEND);
		request.setParams(new ReqGetWeeklyRecommend(MzoneBusinessApp.getInstance().getMid()));
		getWeeklyRecommendId = httpHelper.requestPost(request, this);
	}

	@Override
	public void updateSuccess(String taskid, String json) {
		super.updateSuccess(taskid, json);
		cancelLoadDialog();
		if(taskid.equals(getWeeklyRecommendId)){
			// This screen checks the MerchantInfo code in the reply, not the common code used by
			// other screens.
			if(1 == JsonHelper.getMerchantInfoCode(json)){//查询成功
				titleHelper.showRightTxtBtn();
				datas = (RespGetWeeklyRecommend) JsonHelper.getObjectFromJson(json,RespGetWeeklyRecommend.class);
				adapter.setDatas(datas.MerchantInfo.value);
			}else if(410 == JsonHelper.getMerchantInfoCode(json)){
				// Code 410 hides the edit button; other codes only close the dialog and leave the
				// grid as it was.
				titleHelper.hideRightBtn();
				ToastUtil.showToast(this, "暂无数据");
			}
		}else if(taskid.equals(delWeeklyRecommendId)){
			if(1 == JsonHelper.getMerchantInfoCode(json)){
				ToastUtil.showToast(this, "删除成功");
				// Removes the entry by its saved index, so later entries shift down. With 4 items
				// and a delete at 1, the former items 2 and 3 become 1 and 2 once setDatas
				// refreshes the grid.
				datas.MerchantInfo.value.remove(mPosition);
				adapter.setDatas(datas.MerchantInfo.value);
			}else{
				ToastUtil.showToast(this, "删除失败");
			}
		}
	}
	
	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		super.updateResponseError(taskid, rspdesc);
		cancelLoadDialog();
	}

	private void initTitle() {
		titleHelper = new TitleHelper(this);
		titleHelper.setTitle("本周主打");
		titleHelper.setOnLeftBtnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleHelper.setOnRightBtnClickListener("编辑", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button text and the notice visibility are switched together with the state,
				// and the adapter is then told to redraw.
				if(currentState == 0){
					currentState = 1;
					 titleHelper.setOnRightBtnText("完成");
					 tv_notify.setVisibility(View.GONE);
				}else{
					currentState = 0;
					 titleHelper.setOnRightBtnText("编辑");
					 tv_notify.setVisibility(View.VISIBLE);
				}
				adapter.setState(currentState);
			}
		});
	}

	private void initView() {
		tv_notify = (TextView) findViewById(R.id.tv_notify);
		// The grid's item click listener does nothing; taps are handled by the listeners that
		// getView sets on each cell's image and delete icon.
		NoScrollGridView gridview = (NoScrollGridView) findViewById(R.id.gridview);
		adapter = new WeekMainlyAdapter(this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}
	
	/**
	 * Builds a cancelable dialog from dialog_photo that fills the width, sits at the bottom, and
	 * dims the screen behind it to 0.8.
	 */
	private void initDialog() {
		photo_dialog = new Dialog(this, R.style.transparent_dialog);
		photo_dialog.setContentView(R.layout.dialog_photo);
		photo_dialog.setCancelable(true);
		photo_dialog.setCanceledOnTouchOutside(true);
		Window window = photo_dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		// 设置宽度
		wlp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
		wlp.gravity = Gravity.BOTTOM;
		wlp.dimAmount = 0.8f;
		window.setAttributes(wlp);
		initDialogView();
	}

	private void initDialogView() {
	}

	private class WeekMainlyAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		/**
		 * Starts as an empty list so getCount and getView work before any data has loaded.
		 */
		private List<RespGetWeeklyRecommend.Value> infos;;
		private int state = 0; //0：不是编辑状态，1：是编辑状态

		public WeekMainlyAdapter(Context c) {
			inflater = LayoutInflater.from(c);
			infos = new ArrayList<RespGetWeeklyRecommend.Value>();
		}
		
		/**
		 * Keeps the given list reference itself, so later removals on that list show up after the
		 * next notify.
		 */
		public void setDatas(List<RespGetWeeklyRecommend.Value> infos) {
			this.infos = infos;
			notifyDataSetChanged();
		}
		
		public void setState(int state) {
			this.state = state;
			notifyDataSetChanged();
		}
		

		@Override
		public int getCount() {
			// Outside edit mode the count is fixed at 9. With 4 products the grid shows 4 product
			// cells and 5 add tiles, while edit mode shows just 4. With more than 9 products, only
			// the first 9 appear outside edit mode.
			return state == 1 ? infos.size() : 9;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once per cell and reused through the ViewHolder kept in the
			// view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_photo_gridview, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_over = (ImageView) convertView.findViewById(R.id.iv_over);
				holder.shade_view = convertView.findViewById(R.id.shade_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions inside the list show a product; positions past its end become add tiles
			// with the default image.
			if(position<=infos.size()-1){
				ImageLoader.getIntance().display(holder.img, infos.get(position).pic);
				holder.tv_name.setText(infos.get(position).goodname);
				// A sign of "1" shows the removed badge and shade, and "0" hides both.
				if("1".equals(infos.get(position).sign)){//已下架
					holder.iv_over.setVisibility(View.VISIBLE);
					holder.shade_view.setVisibility(View.VISIBLE);
				}else if("0".equals(infos.get(position).sign)){
					holder.iv_over.setVisibility(View.GONE);
					holder.shade_view.setVisibility(View.GONE);
				}
			}else{
				holder.img.setTag(null);// 先前产品图片的迟到下载不再显示在添加格
				holder.img.setImageResource(R.drawable.mzone_productphoto);
				holder.tv_name.setText("添加产品");
				holder.iv_over.setVisibility(View.GONE);
				holder.shade_view.setVisibility(View.GONE);
			}
			// INVISIBLE rather than GONE keeps the delete icon's space, so the cell layout does
			// not shift when edit mode is toggled.
			if(state == 0){
				holder.iv_delete.setVisibility(View.INVISIBLE);
			}else{
				holder.iv_delete.setVisibility(View.VISIBLE);
			}
			// Listeners are set on every bind so that they capture the cell's current position;
			// only add tiles open the add-product screen.
			holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position>infos.size()-1){
						gotoActivty(ProductAddActivity.class);
					}
				}
			});
			// The icon is invisible outside edit mode, so deleting is reachable only after the
			// edit button is pressed.
			holder.iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delete(position);
				}
			});
			return convertView;
		}
	}

	static class ViewHolder {
		public  ImageView img;
		public ImageView iv_delete,iv_over;
		public  TextView tv_name;
		public View shade_view;
	}
	
	private void delete(int position){
		mPosition = position;
		showLoadDialog("删除中..");// 遮住列表，回复前不能再删
		HttpHelper httpHelper = HttpHelper.getInstance();
		// The entry is taken from the last fetch reply by grid position, and its userid and id are
		// sent as the delete parameters.
		RespGetWeeklyRecommend.Value value = datas.MerchantInfo.value.get(position);
		ReqDelWeeklyRecommend params = new ReqDelWeeklyRecommend(value.userid,value.id);
		BaseRequest request = new BaseRequest();
		request.setParams(params);
		request.setUrl(ConfigNet.Url.DEL_WEEKLY_RECOMMEND);
		delWeeklyRecommendId = httpHelper.requestPost(request, this);
	}
}
