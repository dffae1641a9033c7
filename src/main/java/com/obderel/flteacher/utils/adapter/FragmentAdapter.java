package com.obderel.flteacher.utils.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * title:Description: ViewPager的Fragment适配器，页面按addFragment的顺序排列
 * </pre>
 * Pages can be added after the adapter is set on the ViewPager; each addition notifies it.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Null fragments are ignored.
	 */
	public void addFragment(Fragment fragment) {
		if (fragment != null) {
			fragments.add(fragment);
			notifyDataSetChanged();
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
