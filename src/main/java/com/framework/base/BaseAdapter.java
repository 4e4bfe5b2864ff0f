/*
 * Base list adapter that keeps its rows in a private ArrayList and binds them to views. getView
 * inflates the subclass's layout only when no recycled view is passed in, then hands the view and
 * position to onInitView. addAll, addWithClear and clear each change the list first and then call
 * notifyDataSetChanged so the list redraws. As a RespondObserver it ignores successful responses
 * and shows a fixed network-error toast on failures.
 */
package com.framework.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.net.RespondObserver;
import com.framework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的父类，子类只需提供条目布局和填充数据
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter implements RespondObserver {

	private Context mContext;
	private List<T> mList = new ArrayList<T>();

	public BaseAdapter(Context context) {
		this.mContext = context;
	}

	/** 条目布局id */
	public abstract int getContentView();

	/** 填充条目 */
	public abstract void onInitView(View view, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the row's layout params but leaves
			// attaching the row to the list.
			convertView = LayoutInflater.from(mContext).inflate(getContentView(), parent, false);
		}
		// This runs for recycled views too, so onInitView must reset every part of the row it
		// uses.
		onInitView(convertView, position);
		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	protected <V extends View> V get(View view, int id) {
		// The cast is unchecked, so asking for the wrong view type fails where the caller assigns
		// the result.
		return (V) view.findViewById(id);
	}

	public Context getContext() {
		return mContext;
	}

	protected void showToast(String msg) {
		ToastUtil.showToast(mContext, msg);
	}

	/** 追加数据 */
	public void addAll(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/** 清空后添加数据，list可为null */
	public void addWithClear(List<T> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public void updateSuccess(String taskId, String json) {
	}

	@Override
	public void updateResponseError(String taskId, String errorMsg) {
		showToast("网络有问题，请稍后重试");
	}
}
