/*
 * Pager adapter over a list of fragments the caller supplies: position n shows element n, and the
 * page count is the list size. The list must not be null.
 */
package com.framework.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager中按顺序显示一组fragment
 */
public class BaseFragPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFrags;

	public BaseFragPagerAdapter(FragmentManager fm, List<Fragment> frags) {
		super(fm);
		this.mFrags = frags;
	}

	@Override
	public Fragment getItem(int position) {
		return mFrags.get(position);
	}

	@Override
	public int getCount() {
		return mFrags.size();
	}
}
