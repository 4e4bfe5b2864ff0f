/*
 * Gives fragments the same framework as the base activities. If getContentView returns a positive
 * layout id, onCreateView wraps that layout in base_frag, which holds the loading and no-data
 * views; otherwise the default fragment view is used and those view fields stay null.
 * onViewCreated is final and passes the whole view to onInitView, which is the subclass hook.
 * switchFrag and removeALlFrag work on fragments in this fragment's own FragmentManager through
 * the shared mFragList of tags, while replace uses the host activity's manager with the back
 * stack. mDestroyed, set in onDestroy, turns the switching and loading methods into no-ops.
 */
package com.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.enums.NoDataOrNetEnum;
import com.framework.impl.OnNextBooleanClickbleListener;
import com.framework.impl.OnNextPositionBooleanListener;
import com.framework.impl.OnNoDataOrNetRefreshListener;
import com.framework.net.RespondObserver;
import com.framework.utils.ToastUtil;
import com.lidroid.xutils.R;

import java.util.ArrayList;

/**
 * 
 * app中fragment的父类，封装了通用方法
 * 
 */
public abstract class BaseFrag extends Fragment implements RespondObserver {
	/** fragment是否已被销毁 */
	private boolean mDestroyed = false;

	/**
	 * Becomes true once onDestroy has run and is never reset afterwards.
	 */
	public boolean isDestroyed() {
		return this.mDestroyed;
	}

	/**
	 * Root of the base_frag layout. showNoDataOrNetLayout uses it to find the refresh button, and
	 * it stays null when the subclass supplies its own layout.
	 */
	private View mView;
	/** 页面的view */
	private View mViewSon;
	/** 提示加载布局 */
	private View mViewLoading;
	/** 无数据布局 */
	private View mViewNoDataOrNet;
	/** 无数据图标 */
	private ImageView mNoDataOrNetIV;

	private TextView mLoadingTips;
	/** 无数据文字 */
	private TextView mNoDataOrNetTV;

	/** 获取fragment的布局，供子类实例化 */
	protected abstract int getContentView();

	/** 初始化view元素，传入的view为该fragment的总view，包括了framework相关内容 */
	protected abstract void onInitView(View view);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化参数
		this.mDestroyed = false;

	}

	// 替换fragmnet标记
	private ArrayList<String> mFragList = new ArrayList<>();
	/**
	 * Public callback slots filled by the two setters at the end. Nothing in this class invokes
	 * them.
	 */
	public OnNextBooleanClickbleListener listener;
	public OnNextPositionBooleanListener	listener1;

	/**
	 * This method is final, so subclasses pick their layout only through getContentView. A value
	 * of 0 or less takes the else branch, and then only the no-argument showLoadDialog and
	 * cancelLoadDialog tolerate the missing overlay views.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		// 初始化view
		int content = this.getContentView();
		if (content > 0) {
			// 由framework接管布局
			view = this.inflate(R.layout.base_frag);
			this.mView = view;
			ViewGroup body = (ViewGroup) view.findViewById(R.id.base_frag_fl_body);
			this.mViewLoading = view.findViewById(R.id.base_layout_loading_frag);
			this.mLoadingTips = (TextView) view.findViewById(R.id.base_layout_loading_tv);
			// getContentView is called a second time here. Its result is inflated with no parent
			// and then attached to the body container.
			this.mViewSon = inflater.inflate(this.getContentView(), null);
			body.addView(this.mViewSon);
			this.mViewNoDataOrNet = view.findViewById(R.id.base_no_data_or_net);
			this.mNoDataOrNetIV = (ImageView) view.findViewById(R.id.base_no_data_or_net_iv);
			this.mNoDataOrNetTV = (TextView) view.findViewById(R.id.base_no_data_or_net_tv);

		} else {
			// 自行接管布局,framework相关方法无效
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * This method is final so that onInitView always receives the full view, including the
	 * framework's overlay views.
	 */
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.onInitView(view);
	}

	/** 切换fragmnet */
	public final void replace(int layout, Fragment fragment) {
		// Goes through the activity's support FragmentManager, so getActivity must be a
		// FragmentActivity. The fragment's toString serves as both its tag and its back-stack
		// entry name, so pressing back reverses the replace.
		if (!this.mDestroyed) {
			FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(layout, fragment, fragment.toString());
			ft.addToBackStack(fragment.toString());
			ft.commitAllowingStateLoss();
		}
	}

	/** 删除所有add的fragment */
	protected void removeALlFrag() {
		if (!this.mDestroyed) {
			FragmentTransaction ft = this.getFragmentManager().beginTransaction();
			// Removes only the tags that still resolve to a fragment, and then clears the list so
			// the next switchFrag adds fresh fragments.
			for (int i = 0; i < this.mFragList.size(); i++) {
				Fragment frag = this.getFragmentManager().findFragmentByTag(this.mFragList.get(i));
				if (null != frag) {
					ft.remove(frag);
				}
			}
			ft.commitAllowingStateLoss();
			this.mFragList.clear();
		}
	}

	/** 切换frag，用fragment的hashCode值来标记frag */
	public final void switchFrag(int layout, Fragment fragment) {
		if (!this.mDestroyed) {
			// The tag is the decimal hashCode text. For example, a hashCode of 12345 gives the tag
			// "12345", and a second instance of the same class usually gets a different tag and is
			// added rather than shown.
			this.switchFrag(layout, fragment, fragment.hashCode() + "");
		}
	}

	/**
	 * 使用add+hide的fragment切换方式，调用：switchFrag(R.id.frg, new Frag(), tag)
	 * @param layout
	 * @param fragment
	 * @param tag
	 */
	public final void switchFrag(int layout, Fragment fragment, String tag) {
		if (!this.mDestroyed) {
			// 先执行未完成的切换，刚add的frag才能按tag找到并隐藏
			this.getFragmentManager().executePendingTransactions();
			FragmentTransaction ft = this.getFragmentManager().beginTransaction();
			// Whether this lookup finds a fragment decides below between adding the passed
			// fragment and showing the existing one.
			Fragment frag = this.getFragmentManager().findFragmentByTag(tag);
			// hide所有add的frag
			for (int i = 0; i < this.mFragList.size(); i++) {
				// Every recorded fragment is hidden, including the one about to be shown. The show
				// later in the same transaction leaves that one visible.
				ft.hide(this.getFragmentManager().findFragmentByTag(this.mFragList.get(i)));
			}
			// Example: tag "a" is added and the list becomes ["a"]. Tag "b" hides a and adds b.
			// Calling with "a" again hides both and shows the existing a, and the fragment passed
			// in that call is never used.
			if (null == frag) {
				// 判定是否已初始化frag
				ft.add(layout, fragment, tag);
				this.mFragList.add(tag);
			} else {
				// 已经初始化
				ft.show(frag);
			}
			// Allowing state loss lets the commit run after the activity has saved its state
			// without throwing, but the change may not be restored.
			ft.commitAllowingStateLoss();
		}
	}

	/** 显示加载界面 */
	public void showLoadDialog() {
		// The null check covers subclasses whose getContentView returned 0 or less.
		if (!this.mDestroyed && null != this.mViewLoading) {
			this.mLoadingTips.setText("加载中...");
			this.mViewLoading.setVisibility(View.VISIBLE);
		}
	}

	/** 显示加载界面 */
	public void showLoadDialog(String loadingTips) {
		// This overload relies on the base_frag layout and has no null check on the overlay views.
		if (!this.mDestroyed) {
			this.mLoadingTips.setText(loadingTips);
			this.mViewLoading.setVisibility(View.VISIBLE);
		}
	}

	/** 取消加载界面 */
	public void cancelLoadDialog() {
		if (!this.mDestroyed && null != this.mViewLoading) {
			this.mViewLoading.setVisibility(View.GONE);
		}
	}

	/** 当无数据无网络时的view */
	public void showNoDataOrNetLayout(NoDataOrNetEnum emum, final OnNoDataOrNetRefreshListener listener) {
		// 显示无数据/无网络
		this.mViewNoDataOrNet.setVisibility(View.VISIBLE);
		// 画面元素设置
		switch (emum) {
		case NO_DATA: // 无数据
			this.mNoDataOrNetIV.setImageResource(R.drawable.icon_no_data);
			this.mNoDataOrNetTV.setText("暂无数据");
			break;
		case NO_NET: // 无网络
			this.mNoDataOrNetIV.setImageResource(R.drawable.icon_no_net);
			this.mNoDataOrNetTV.setText("亲，你网络不太顺畅喔");
			break;
		}
		// 画面事件设置
		this.mView.findViewById(R.id.base_no_data_or_net_btn).setOnClickListener(new View.OnClickListener() {
			// The latest listener passed to showNoDataOrNetLayout replaces any earlier one on the
			// same button.
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	/**
	 * @Description : 隐藏无数据/无网络view
	 */
	public void hideNoDataLayout() {
		this.mViewNoDataOrNet.setVisibility(View.GONE);
	}

	protected final View inflate(int layoutResID) {
		// Requires the fragment to be attached, because getActivity is null before onAttach and
		// after detach.
		return this.getActivity().getLayoutInflater().inflate(layoutResID, null);
	}

	protected int getColor(int id) {
		return this.getResources().getColor(id);
	}

	protected Drawable getDrawabl(int id) {
		return this.getResources().getDrawable(id);
	}

	protected float getDimension(int id) {
		return this.getResources().getDimension(id);
	}

	protected void showToast(String msg) {
		ToastUtil.showToast(this.getActivity(), msg);
	}

	/**
	 * Posting to the UI thread lets background code show a toast, but it still needs an attached
	 * activity when called.
	 */
	protected void showToastOnUi(final String msg) {
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BaseFrag.this.showToast(msg);
			}
		});
	}

	/**
	 * @Description : 跳转页面
	 */
	protected void gotoActivty(Class<?> cls) {
		Intent it = new Intent(this.getActivity(), cls);
		this.startActivity(it);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy so that replace, switchFrag and the loading methods stop
		// acting from this point on.
		this.mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void updateSuccess(String taskid, String json) {
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		// Uses the same fixed message as the base activities and ignores taskid and rspdesc.
		this.showToast("网络有问题，请稍后重试");
	}

	public void setOnNextBooleanClickbleListener(OnNextBooleanClickbleListener listener){
		this.listener = listener;
	}
	
	public void setOnNextPositionBooleanListener(OnNextPositionBooleanListener listener){
		this.listener1 = listener;
	}
}
