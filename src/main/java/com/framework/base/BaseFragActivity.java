/*
 * Gives FragmentActivity subclasses the base_activity frame and loading overlay, but no no-data
 * panel, plus helpers that swap fragments in the support FragmentManager. switchFrag hides every
 * fragment whose tag is recorded in mFragList, then either adds the given fragment and records its
 * tag or shows the one already added. removeALlFrag removes all recorded fragments and empties the
 * list, and replace swaps fragments through the back stack. onCreate must run before
 * setContentView, and mDestroyed set in onDestroy turns the switching and loading methods into
 * no-ops.
 */
package com.framework.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.framework.net.RespondObserver;
import com.framework.utils.ToastUtil;
import com.framework.utils.log.LogUtil;
import com.lidroid.xutils.R;

import java.util.ArrayList;

/**
 * 
 * 所有使用fragment作为主体的activity父类
 * 
 */
public class BaseFragActivity extends FragmentActivity implements RespondObserver {
	/** 提示加载布局 */
	private View mViewLoading;

	private TextView mLoadingTips;
	/** activty是否已被销毁 */
	private boolean mDestroyed = false;
	/**
	 * Tags are appended in the order switchFrag adds them, and only removeALlFrag clears the list.
	 */
	private ArrayList<String> mFragList = new ArrayList<>();
	/**
	 * Fetched again at the start of every switchFrag call rather than only once.
	 */
	private FragmentManager mManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the frame directly through the superclass, so the overrides below can later add
		// content into base_activity_fl_body.
		super.setContentView(R.layout.base_activity);
		// 初始化变量
		this.mDestroyed = false;
		this.mViewLoading = this.findViewById(R.id.base_layout_loading);
		this.mLoadingTips = (TextView) this.findViewById(R.id.base_layout_loading_tv);
	}

	public void setContentView(int layoutResID) {
		// 初始化view
		View content = this.inflate(layoutResID);
		this.initView(content);
	}

	/**
	 * Both overloads pass into initView, so content always lands at index 0 of the body
	 * FrameLayout.
	 */
	public void setContentView(View content) {
		this.initView(content);
	}

	/**
	 * 填充布局
	 * @param layout
	 */
	private void initView(View layout) {
		((FrameLayout) this.findViewById(R.id.base_activity_fl_body)).addView(layout, 0);
	}

	/**
	 * 替换fragmnet
	 * @param layout
	 * @param fragment
	 */
	public final void replace(int layout, Fragment fragment) {
		if (!this.mDestroyed) {
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			// toString serves as both the tag and the back-stack entry name, so pressing back
			// undoes the replace.
			ft.replace(layout, fragment, fragment.toString());
			ft.addToBackStack(fragment.toString());
			ft.commitAllowingStateLoss();
		}
	}

	/** 删除所有add的fragment */
	protected void removeALlFrag() {
		if (!this.mDestroyed) {
			FragmentManager manager = this.getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			for (int i = 0; i < this.mFragList.size(); i++) {
				// Tags whose fragment is no longer found are skipped. The list is still cleared
				// after the commit.
				Fragment frag = this.getSupportFragmentManager().findFragmentByTag(this.mFragList.get(i));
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
			// For example, a hashCode of 12345 becomes the tag "12345". A new instance normally
			// gets a new tag and is added.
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
			this.mManager = this.getSupportFragmentManager();
			// 先执行未完成的切换，刚add的frag才能按tag找到并隐藏
			this.mManager.executePendingTransactions();
			FragmentTransaction ft = this.mManager.beginTransaction();
			this.mManager.findFragmentByTag(tag);
			LogUtil.i("OO", "key："+tag);
			// This branches on the instance, not the tag. An already-added instance is shown by
			// tag; a new instance is always added and its tag recorded, even if that tag is
			// already in the list.
			// hide所有add的frag
			for (int i = 0; i < this.mFragList.size(); i++) {
				// The lookup is checked for null first, so tags whose fragment was removed some
				// other way are skipped.
				if (null != this.mManager.findFragmentByTag(this.mFragList.get(i))) {
					ft.hide(this.mManager.findFragmentByTag(this.mFragList.get(i)));
				}
				LogUtil.i("OO", "总数："+this.mFragList.size());
			}
			// Example: fragA is added under tag "a" and fragB under "b", giving the list
			// ["a","b"]. Passing fragA with "a" again hides both and shows the fragment found
			// under "a".
			if (fragment.isAdded()) {
				ft.show(this.mManager.findFragmentByTag(tag));
			} else {
				// 尚未添加，add并记录tag
				ft.add(layout, fragment, tag);
				this.mFragList.add(tag);
			}
			// Allowing state loss avoids an exception if this runs after the activity has saved
			// its state, but the change may not be restored.
			ft.commitAllowingStateLoss();
		}
	}

	/** 显示加载界面 */
	public void showLoadDialog() {
		// Needs onCreate to have run, since the overlay views are looked up there.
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
	 * 填充布局
	 * @param layoutResID
	 * @return
	 */
	protected final View inflate(int layoutResID) {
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
		Intent it = new Intent(BaseFragActivity.this, cls);
		this.startActivity(it);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// Set before super.onDestroy so that fragment switching and overlay updates stop from this
		// point on.
		this.mDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void updateSuccess(String taskid, String json) {
	}

	@Override
	public void updateResponseError(String taskid, String rspdesc) {
		// Every response error shows the same text, and both arguments are ignored.
		this.showToast("网络有问题，请稍后重试");
	}
}
