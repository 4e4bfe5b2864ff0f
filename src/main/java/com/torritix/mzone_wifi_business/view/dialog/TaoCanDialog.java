/*
 * Shows one package record in a dialog, with its detail lines in a list, and hands the validate
 * action to a subclass. The constructor stores the context and data, then initView fills the
 * labels and disables the button when use_time is not "0". It also attaches DialogAdapter, which
 * renders data.details. Clicking the button calls the abstract validate without dismissing.
 */
package com.torritix.mzone_wifi_business.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.model.response.RespSearchTaoCan;
import com.framework.view.NoScrollListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 套餐弹出Dialog
 */
public abstract class TaoCanDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private RespSearchTaoCan.Data data;
	
	public TaoCanDialog(Context context, int theme, RespSearchTaoCan.Data data) {
		super(context, theme);
		this.context = context;
		this.data = data;
		
		initView();
	}
	
	// 初始化弹出框
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_taocan_validate, null);
		setContentView(view);
		setCanceledOnTouchOutside(true);
		
		Button bt_validate = (Button) view.findViewById(R.id.bt_validate);
		bt_validate.setOnClickListener(this);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(data.title);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		tv_no.setText(data.reelnum);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		// The currency sign is prefixed to costs as plain text, with no number formatting.
		tv_price.setText("￥" + data.costs);
		TextView tv_userName = (TextView) view.findViewById(R.id.tv_userName);
		tv_userName.setText(data.phone);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(getTimeStr(data.use_time));
		
		// 是否已使用
		if (!"0".equals(data.use_time)) {
			bt_validate.setBackgroundResource(R.drawable.btn_c7c7c7_shape);
			bt_validate.setFocusable(false);
			bt_validate.setClickable(false);
			bt_validate.setText("已使用");
		}
		
		// This is looked up through the dialog rather than the inflated view. It works only
		// because setContentView has already attached that view.
		NoScrollListView taocan_list = (NoScrollListView) findViewById(R.id.taocan_list);
		DialogAdapter adapter = new DialogAdapter(context, data);
		taocan_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_validate:
				validate();
				break;
		}
	}
	
	/**
	 * "0" means unused. Otherwise use_time is Unix seconds multiplied by 1000 for Date, so "86400"
	 * formats as 1970-01-02 in UTC. A non-numeric value throws NumberFormatException out of the
	 * constructor.
	 */
	private String getTimeStr(String time) {
		if ("0".equals(time)) {
			return "未使用";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	        return sdf.format(new Date(Long.parseLong(time) * 1000));
		}
	}
	
	public abstract void validate();
	
	// dialog listview adapter
	private class DialogAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private RespSearchTaoCan.Data value;
		
		public DialogAdapter(Context ct, RespSearchTaoCan.Data value) {
			inflater = LayoutInflater.from(ct);
			this.value = value;
		}
		
		@Override
		public int getCount() {
			// A null details list gives an empty list, so getView is never asked for a row.
			return value.details == null ? 0 : value.details.size();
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
			// Rows are recycled: a new row is inflated only when the ListView offers none to
			// reuse.
			if (convertView == null) {  
				convertView = inflater.inflate(R.layout.item_taocan_dialog_list, null);
            }
			TextView tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
			// The row text is the detail text and its quantity joined with no separator.
			tv_item_content.setText(value.details.get(position).details + value.details.get(position).quantity);
			return convertView;
		}
	}

}
