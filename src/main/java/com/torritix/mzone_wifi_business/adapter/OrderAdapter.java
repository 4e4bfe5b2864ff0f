/*
 * Lists user orders and lets the merchant pass or refuse the undealt ones. Each bind wraps the
 * row's undealt panel, status button and data item in a ResultModel that both click listeners
 * share. A click posts a dispose request and maps the task id from HttpHelper to that model in
 * mReqMap. updateSuccess looks that task id up and, on common code 1, switches the row to its
 * dealt look and writes the outcome into the data item so later redraws agree.
 */
package com.torritix.mzone_wifi_business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.activity.OrderActivity;
import com.torritix.mzone_wifi_business.app.ConfigNet;
import com.torritix.mzone_wifi_business.enums.OrderEnum;
import com.torritix.mzone_wifi_business.model.request.ReqDisposeOrder;
import com.torritix.mzone_wifi_business.model.response.RespUserOrder;
import com.torritix.mzone_wifi_business.view.dialog.OrderRefuseDialog;
import com.framework.base.BaseAdapter;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.DateUtil;
import com.framework.utils.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAdapter extends BaseAdapter<RespUserOrder.Common.Data> {

	/**
	 * Every bind reassigns these fields, so they only point at the row bound last; per-row
	 * references needed by later callbacks are kept in ResultModel.
	 */
	private TextView mPeopleNum , mPhone, mTime;
	private LinearLayout mUnDealLL;
	private Button mConfirmBtn, mRefuseBtn,mDealBtn;

	/**
	 * Maps a task id to its row; updateSuccess ignores task ids that are not in it.
	 */
	private HashMap<String, ResultModel> mReqMap = new HashMap<String, OrderAdapter.ResultModel>();

	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public int getContentView() {
		return R.layout.item_order;
	}

	@Override
	public void onInitView(View convertView, int position) {

		mPeopleNum = get(convertView, R.id.order_people_num_tv);
		mPhone = get(convertView, R.id.order_phone_tv);
		mTime = get(convertView, R.id.order_time_tv);
		mUnDealLL = get(convertView, R.id.order_undeal_ll);
		mConfirmBtn = get(convertView, R.id.order_confirm_btn);
		mRefuseBtn = get(convertView, R.id.order_refuse_btn);
		mDealBtn = get(convertView,R.id.order_deal_btn);

		RespUserOrder.Common.Data data = getItem(position);

		mPeopleNum.setText(data.getNumber());
		mPhone.setText(data.getReserv_phone());
		// Long.parseLong normalizes posttime ("0012" becomes "12") and throws
		// NumberFormatException if it is null or not numeric; substring(5) then throws if the
		// formatted text has fewer than five characters.
		String time = DateUtil.timestampToFormat(String.valueOf(Long
				.parseLong(data.getPosttime())));
		mTime.setText(time.substring(5, time.length()));// 只显示月日
		LogUtil.i("OO", "timeStmp" + data.getPosttime() + "   time : " + time);

		// When is_dispose is "1" the pass and refuse buttons show; otherwise the status button
		// shows pass_cnt when is_pass is "1", or the passed label.
		if ("1".equals(data.getIs_dispose())) {
			// 未处理
			mUnDealLL.setVisibility(View.VISIBLE);
			mDealBtn.setVisibility(View.GONE);
		} else {
			// 已处理
			mUnDealLL.setVisibility(View.GONE);
			mDealBtn.setVisibility(View.VISIBLE);
			if("1".equals(data.getIs_pass())){
				//已拒绝
				mDealBtn.setText(data.getPass_cnt());
			}else{
				//已通过
				mDealBtn.setText("已通过");
			}
		}

		// ResultModel reads index 0 as the LinearLayout and index 1 as the Button, so this add
		// order matters.
		List<View> viewList = new ArrayList<View>();
		viewList.add(mUnDealLL);
		viewList.add(mDealBtn);

		ResultModel resultModel = new ResultModel(viewList, data);

		mConfirmBtn
				.setOnClickListener(new OnClick(resultModel, OrderEnum.PASS));
		mRefuseBtn.setOnClickListener(new OnClick(resultModel,
				OrderEnum.REFUSE));
	}

	private class OnClick implements View.OnClickListener {

		private OrderEnum mOrderEnum;
		private ResultModel mResultModel;

		public OnClick(ResultModel mResultModel, OrderEnum mOrderEnum) {

			this.mResultModel = mResultModel;
			this.mOrderEnum = mOrderEnum;
		}

		@Override
		public void onClick(View v) {

			switch (mOrderEnum) {
			case PASS:// 通过
				((OrderActivity) getContext()).showLoadDialog();
				// PASS sends is_pass "2" with an empty pass_cnt at once; getContext() must be an
				// OrderActivity for this cast.
				mReqMap.put(
						reqDisposeOrder(mResultModel.mData.getAid(), "2", ""),
						mResultModel);
				mResultModel.mIsPass = true;
				break;

			case REFUSE:// 拒绝

				// REFUSE sends nothing until the dialog calls onSelect, which stores the content
				// for updateSuccess and sends it as pass_cnt with is_pass "1"; the position
				// argument is not used.
				OrderRefuseDialog orderRefuseDialog = new OrderRefuseDialog(
						getContext()) {

					@Override
					public void onSelect(int position, String content) {
						// 拒绝
						mResultModel.mContent = content;
						mReqMap.put(
								reqDisposeOrder(mResultModel.mData.getAid(),
										"1", content), mResultModel);
						mResultModel.mIsPass = false;
					}
				};

				orderRefuseDialog.show();
				break;
			}
		}
	}

	/** 请求接口 */
	private String reqDisposeOrder(String aid, String is_pass, String pass_cnt) {

		BaseRequest baseRequest = new BaseRequest();
		baseRequest
				.setUrl(ConfigNet.Url.DISPOSE_ORDER);
		baseRequest
				.setParams(new ReqDisposeOrder(aid, is_pass, pass_cnt));
		return HttpHelper.getInstance().requestPost(baseRequest, OrderAdapter.this);
	}

	@Override
	public void updateSuccess(String taskId, String responseJson) {

		super.updateSuccess(taskId, responseJson);
		((OrderActivity) getContext()).cancelLoadDialog();
		if (mReqMap.containsKey(taskId)) {
			ResultModel resultModel = mReqMap.get(taskId);

			// Example: a refusal with content X that returns code 1 ends with is_dispose "2",
			// is_pass "1" and pass_cnt X, so the next bind shows X; any other code only shows a
			// toast and leaves the row undealt.
			if (1 == JsonHelper.getCommonCode(responseJson)) {
				
				// 更改视图
				resultModel.mUnDealLL.setVisibility(View.GONE);
				resultModel.mDealBtn.setVisibility(View.VISIBLE);

				if (resultModel.mIsPass) {
					resultModel.mDealBtn.setText("已通过");
				} else {
					resultModel.mDealBtn.setText(resultModel.mContent);
				}

				// 更改数据，条目重绘时仍是已处理
				resultModel.mData.setIs_dispose("2");
				resultModel.mData.setIs_pass(resultModel.mIsPass ? "2" : "1");
				resultModel.mData.setPass_cnt(resultModel.mContent);
				notifyDataSetChanged();
				
			} else {
				showToast("网络有问题，请稍后再试");
			}
		}
	}

	@Override
	public void updateResponseError(String taskId, String error) {
		super.updateResponseError(taskId, error);
		((OrderActivity) getContext()).cancelLoadDialog();
	}

	/**
	 * mIsPass and mContent are set on click and read in updateSuccess; mContent starts empty, so a
	 * pass stores an empty pass_cnt.
	 */
	private class ResultModel {
		private LinearLayout mUnDealLL;
		private Button mDealBtn;
		private RespUserOrder.Common.Data mData;
		private boolean mIsPass;
		private String mContent = "";

		public ResultModel(List<View> viewList, RespUserOrder.Common.Data data) {
			this.mUnDealLL = (LinearLayout) viewList.get(0);
			this.mDealBtn = (Button) viewList.get(1);
			this.mData = data;
		}
	}
}
