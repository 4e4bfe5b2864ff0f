/*
 * Wraps each subclass's layout in a shared base_activity frame that also holds a loading overlay
 * and a no-data/no-network panel, and adds helpers for toasts, resources and starting activities.
 * onCreate must run first: it installs the frame and caches the overlay views, and the overridden
 * setContentView then inserts the subclass content into the frame's body. mDestroyed is set in
 * onDestroy, and after that the loading methods do nothing. As a RespondObserver it ignores
 * successes and shows one fixed network-error toast on any response error.
 */
package com.framework.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.enums.NoDataOrNetEnum;
import com.framework.impl.OnNoDataOrNetRefreshListener;
import com.framework.net.RespondObserver;
import com.framework.utils.ToastUtil;
import com.lidroid.xutils.R;

/**
 * 
 * app中activity的父类，封装了通用方法
 * 
 */
public class BaseActivity extends Activity implements RespondObserver {
	/** 提示加载布局 */
	private View mViewLoading;
	/** 无数据布局 */
	private View mViewNoDataOrNet;
	/** 无数据图标 */
	private ImageView mNoDataOrNetIV;
	/** 无数据文字 */
	private TextView mNoDataOrNetTV;

	/**
	 * Text view inside the loading overlay; both showLoadDialog overloads write into it.
	 */
	private TextView mLoadingTips;
	/** activty是否已被销毁 */
	private boolean mDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly because the override below would try to add the
		// frame into its own body.
		super.setContentView(R.layout.base_activity);
		// 初始化变量
		this.mDestroyed = false;
		// These lookups need base_activity to already be the content view, so they must follow the
		// call above.
		this.mViewLoading = this.findViewById(R.id.base_layout_loading);
		this.mLoadingTips = (TextView) this.findViewById(R.id.base_layout_loading_tv);
		this.mViewNoDataOrNet = this.findViewById(R.id.base_no_data_or_net);
		this.mNoDataOrNetIV = (ImageView) this.findViewById(R.id.base_no_data_or_net_iv);
		this.mNoDataOrNetTV = (TextView) this.findViewById(R.id.base_no_data_or_net_tv);
	}

	/**
	 * Subclasses must call super.onCreate before this, or base_activity_fl_body is not found and
	 * the cast result is null.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// 初始化view
		this.setContentView(this.inflate(layoutResID));
	}

	/**
	 * Index 0 puts the content before any children already in the body FrameLayout, so it is drawn
	 * underneath them.
	 */
	@Override
	public void setContentView(View view) {
		((FrameLayout) this.findViewById(R.id.base_activity_fl_body)).addView(view, 0);
	}

	/** 显示加载界面 */
	public void showLoadDialog() {
		// Skips the view update once onDestroy has run, for example when a network callback
		// arrives late.
		if (!this.mDestroyed) {
			this.mLoadingTips.setText("加载中...");
			this.mViewLoading.setVisibility(View.VISIBLE);
		}
	}

	/** 显示加载界面 */
	public void showLoadDialog(String loadingTips) {
		if (!this.mDestroyed) {
			this.mLoadingTips.setText(loadingTips);
			this.mViewLoading.setVisibility(View.VISIBLE);
		}
	}

	/** 取消加载界面 */
	public void cancelLoadDialog() {
		if (!this.mDestroyed) {
			this.mViewLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description : 当无数据无网络时的view
	 */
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
		this.findViewById(R.id.base_no_data_or_net_btn).setOnClickListener(new View.OnClickListener() {
			// Each call replaces the button's listener, so only the latest callback runs. The
			// panel stays visible until hideNoDataLayout is called.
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

	/**
	 * 填充布局
	 * @param layoutResID
	 * @return
	 */
	protected final View inflate(int layoutResID) {
		// With a null root, the layout params on the inflated root element are not applied until
		// addView attaches the view.
		return this.getLayoutInflater().inflate(layoutResID, null);
	}

	protected float getDimension(int id) {
		return this.getResources().getDimension(id);
	}

	protected Drawable getDrawabl(int id) {
		return this.getResources().getDrawable(id);
	}

	public void showToast(String msg) {
		ToastUtil.showToast(this, msg);
	}

	/**
	 * @Description : 跳转页面
	 */
	public void gotoActivty(Class<?> cls) {
		Intent it = new Intent(BaseActivity.this, cls);
		startActivity(it);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy so that later show or cancel calls are ignored.
		this.mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void updateSuccess(String taskid, String json) {
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		// Both taskid and rspdesc are ignored. Every failure shows the same message unless a
		// subclass overrides this.
		this.showToast("网络有问题，请稍后重试");
	}
}
