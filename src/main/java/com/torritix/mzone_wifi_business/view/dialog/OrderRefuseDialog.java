/*
 * Collects an order refusal reason from a list of preset reasons plus a manual-entry row, then
 * reports it through the abstract onSelect. The inner adapter keeps a SparseBooleanArray of
 * selected rows. The item click listener clears that array and marks only the tapped row, then
 * stores the index in mPosition. For a preset row it copies the text into mContent. For the manual
 * row it fades in a placeholder and then reveals the EditText with the keyboard. Commit reads the
 * EditText for the manual row and refuses an empty reason with a toast.
 */
package com.torritix.mzone_wifi_business.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.framework.base.BaseAdapter;
import com.framework.utils.SystemUtil;
import com.framework.utils.ToastUtil;
import com.framework.utils.log.LogUtil;
import com.framework.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 订单拒绝原因
 */
public abstract class OrderRefuseDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private int mPosition = 0;
	/**
	 * Starts empty while mPosition starts at 0, so committing before any tap fails the empty check
	 * instead of reporting the first preset.
	 */
	private String mContent = "";
	private EditText mContentET;
	private NoScrollListView mListView;
	private OrderRefuseAdapter mAdapter;
	private View mContentV;
	
	public OrderRefuseDialog(Context context) {
		super(context, R.style.base_dialog);
		mContext = context;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog_order_refuse, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = SystemUtil.getScreenWidth(mContext) - 90; 
		setContentView(view, params);
		setCanceledOnTouchOutside(true);
		
		mContentV = view.findViewById(R.id.order_refuse_v);
		mContentET = (EditText) view.findViewById(R.id.order_refuse_et);
		mListView = (NoScrollListView) view.findViewById(R.id.order_refuse_lv);
		mAdapter = new OrderRefuseAdapter(mContext);
		mListView.setAdapter(mAdapter);
		
		// Index 3, the last entry, is the manual-entry row that both the click listener and
		// onClick test for. Adding or reordering entries must keep those checks in step.
		List<String> strList = new ArrayList<String>();
		strList.add("位置已满");
		strList.add("今天不营业");
		strList.add("店面装修");
		strList.add("手动填写");
		mAdapter.addAll(strList);
		
		view.findViewById(R.id.order_refuse_cancel_btn).setOnClickListener(this);
		view.findViewById(R.id.order_refuse_commit_btn).setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
				OrderRefuseAdapter adapter = (OrderRefuseAdapter) parent.getAdapter();
				SparseBooleanArray booleanArray = adapter.getBooleanArray();
				// Clearing first keeps a single row selected. notifyDataSetChanged then rebinds
				// the rows so onInitView redraws every icon from the array.
				booleanArray.clear();
				booleanArray.put(position, true);
				adapter.notifyDataSetChanged();
				mPosition = position;
				// For the manual row mContent is not set here; it is read from the EditText at
				// commit time.
				if (position == 3) {
					mContentV.setVisibility(View.VISIBLE);
					AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);  
					animation.setDuration(300);  
					animation.setFillAfter(true);  
					// onAnimationEnd swaps the placeholder for the EditText, so the input appears
					// only after the 300 ms fade.
					mContentV.setAnimation(animation);
					
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						@Override
						public void onAnimationEnd(Animation arg0) {
							mContentV.setVisibility(View.GONE);
							mContentET.setVisibility(View.VISIBLE);
							mContentET.setFocusable(true);
							mContentET.setFocusableInTouchMode(true);
							SystemUtil.showSoftInput(mContentET);
						}
					});
				} else {
					mContent = adapter.getItem(position);
					mContentET.setVisibility(View.GONE);
					SystemUtil.hideSoftInput(mContentET);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_refuse_cancel_btn:
				dismiss();
				break;
			case R.id.order_refuse_commit_btn:
				if (mPosition == 3) {
					mContent = mContentET.getText().toString().trim();
				}
				
				// On an empty reason the dialog stays open so the user can pick or type one. Only
				// a non-empty reason reaches onSelect, followed by dismiss. For example, tapping
				// the second preset gives onSelect(1, that preset's text).
				if ("".equals(mContent)) {
					ToastUtil.showToast(mContext, "请选择或填写拒绝的理由");
				} else {
					onSelect(mPosition, mContent);
					dismiss();
				}
				
				LogUtil.i("OO", "mContent : " + mContent);
				
				break;
		}
	}
	
	public abstract void onSelect(int position, String content);

	// Adapter相关
	private class OrderRefuseAdapter extends BaseAdapter<String> {
		
		private TextView mTextView;
		private ImageView mImageView;
		private SparseBooleanArray mBooleanArray = new SparseBooleanArray();
		
		public OrderRefuseAdapter(Context context) {
			super(context);
		}
		
		@Override
		public int getContentView() {
			return R.layout.item_dialog_order_refuse;
		}

		@Override
		public void onInitView(View view, int position) {
			mTextView = (TextView) get(view, R.id.order_refuse_tv);
			mImageView = (ImageView) get(view, R.id.order_refuse_iv);
			String data = getItem(position);
			mTextView.setText(data);
			// A position missing from the array reads as false, so unselected rows show an
			// unselected icon.
			mImageView.setSelected(mBooleanArray.get(position, false));
		}
		
		public SparseBooleanArray getBooleanArray() {
			return mBooleanArray;		
		}	
	}
}
