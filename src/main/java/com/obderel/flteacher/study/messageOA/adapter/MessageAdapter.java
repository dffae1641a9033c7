/*
 * ViewPager adapter over a growing list of fragments. Each page's position is the order in which
 * its fragment was added.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面的ViewPager适配器, 页码即添加的顺序
 */
public class MessageAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments = new ArrayList<Fragment>();

	public MessageAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment) {
		mFragments.add(fragment);
		// Tells the pager that the count has changed, so a fragment added after setup becomes a
		// new page.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// An index outside 0..getCount()-1 throws from the list.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
