/*
 * Supplies fragments to a view pager straight from the given list, so each page index equals its
 * list index.
 */
package com.obderel.flteacher.study.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obderel.flteacher.activity.BaseFrament;

import java.util.List;

/**
 * 班级管理标签页的Fragment适配器，页面顺序即列表顺序
 */
public class LablePagerAdapter extends FragmentPagerAdapter {

	private List<BaseFrament> listFragments;

	public LablePagerAdapter(FragmentManager fm, List<BaseFrament> listFragments) {
		super(fm);
		this.listFragments = listFragments;
	}

	@Override
	public Fragment getItem(int position) {
		return listFragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of failing; getItem still needs a valid index.
		return listFragments == null ? 0 : listFragments.size();
	}
}
