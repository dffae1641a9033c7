/*
 * Shows one or two RepairRecordFragment pages in a ViewPager, with two tab buttons and a sliding
 * cursor. The type-0 page is always added; the type-1 page is added only when the REPAIR_SCHOOL
 * check in init passes, and that check also decides whether the tab row is shown. initFrament
 * builds the pages only once the fragment is visible and context is set, and it runs from both
 * onActivityCreated and setUserVisibleHint, so either call order ends with the pages built.
 * refreshMyRepair reloads the first page through recordMyFragment, which instantiateItem keeps
 * pointing at the live instance.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.BaseFrament;

import java.util.LinkedList;
import java.util.List;

public class RepairRecordPage extends BaseFrament implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private LinearLayout ll_select_column;
	private Button btn_my, btn_school;
	private ImageView iv_cursor;
	private ViewPager viewPager;
	/**
	 * Replaced in instantiateItem by the fragment the manager returns for position 0, which may be
	 * an existing instance instead of the one created in initFrament.
	 */
	private RepairRecordFragment recordMyFragment;

	private Context context;
	private MaintenancePageAdapter maintenancePageAdapter;

	/**
	 * The distance the cursor slides between the two tabs, returned by initCursor.
	 */
	private int offset;

	private boolean isVisibleFragment = false;// 是否可见
	private boolean isVisibleSch = false;// 是否可见

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_maintenance_record_page, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		setListener();
		init();
		initFrament();
	}

	/**
	 * Only sets the flag; pages are built only when initFrament runs from onActivityCreated or
	 * setUserVisibleHint.
	 */
	public void setVisibleFragment(boolean isVisibleFragment) {
		this.isVisibleFragment = isVisibleFragment;
	}

	/**
	 * @param isVisibleToUser
	 *            是否可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisibleFragment = isVisibleToUser;
		// The hint can arrive before onActivityCreated, when context is still null and nothing is
		// built; the call from onActivityCreated then builds the pages.
		initFrament();
	}

	@Override
	public void onEventRunEnd(int what, String result) {
		super.onEventRunEnd(what, result);
	}

	@Override
	public void onExceptionEolor(int what, String error) {
		super.onExceptionEolor(what, error);
	}

	private void setListener() {
		btn_my.setOnClickListener(this);
		btn_school.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintenanceRecordPage_btn_my:
			// The page count decides, so the school button does nothing when only the "my" page
			// exists, whether or not the pages' views are made yet.
			if (null != maintenancePageAdapter && maintenancePageAdapter.getCount() >= 1) {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.maintenanceRecordPage_btn_school:
			if (null != maintenancePageAdapter && maintenancePageAdapter.getCount() >= 2) {
				viewPager.setCurrentItem(1);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Only positions 0 and 1 recolour the tabs and move the cursor between 0 and offset.
		switch (arg0) {
		case 0:
			btn_my.setTextColor(getResources().getColor(R.color.text_cyan_tv));
			btn_school.setTextColor(getResources().getColor(R.color.text_hei_grayn));
			translateAnimation(iv_cursor, offset, 0, 0, 0);
			break;
		case 1:
			btn_my.setTextColor(getResources().getColor(R.color.text_hei_grayn));
			btn_school.setTextColor(getResources().getColor(R.color.text_cyan_tv));
			translateAnimation(iv_cursor, 0, offset, 0, 0);
			break;

		default:
			break;
		}
	}

	private void init() {
		context = getActivity();
		// Sizes the cursor for two tabs and keeps the slide distance.
		offset = initCursor(iv_cursor, 2);

		if (getauthorityManagement(AuthorityManagementType.REPAIR_SCHOOL)) {
			isVisibleSch = true;
			ll_select_column.setVisibility(View.VISIBLE);
		} else {
			isVisibleSch = false;
			ll_select_column.setVisibility(View.GONE);
		}
	}

	private void initFrament() {
		// Pages are created only once: the adapter must not exist yet, the fragment must be
		// visible, and init must have set context.
		if (maintenancePageAdapter == null && isVisibleFragment && null != context) {
			// The pages are registered with this fragment's child fragment manager.
			maintenancePageAdapter = new MaintenancePageAdapter(getChildFragmentManager());
			recordMyFragment = new RepairRecordFragment(0);
			maintenancePageAdapter.addFragment(recordMyFragment);
			// Sets the tab row's visibility again from the flag set in init, along with the choice
			// to add the second page.
			if (isVisibleSch) {
				ll_select_column.setVisibility(View.VISIBLE);
				maintenancePageAdapter.addFragment(new RepairRecordFragment(1));
			} else {
				ll_select_column.setVisibility(View.GONE);
			}
			viewPager.setAdapter(maintenancePageAdapter);
		} else if (maintenancePageAdapter != null && viewPager.getAdapter() == null) {
			viewPager.setAdapter(maintenancePageAdapter);
		}
	}

	private void findView() {
		context = getActivity();
		// Views are found through the activity's hierarchy rather than getView(), so this
		// fragment's layout must already be attached when this runs.
		ll_select_column = (LinearLayout) getActivity().findViewById(R.id.maintenanceRecordPage_ll_select_column);
		btn_my = (Button) getActivity().findViewById(R.id.maintenanceRecordPage_btn_my);
		btn_school = (Button) getActivity().findViewById(R.id.maintenanceRecordPage_btn_school);
		iv_cursor = (ImageView) getActivity().findViewById(R.id.maintenanceRecordPage_iv_cursor);
		viewPager = (ViewPager) getActivity().findViewById(R.id.maintenanceRecordPage_ViewPager);
	}

	public void refreshMyRepair() {
		// Does nothing until the first page exists; it reloads with whatever pageNO the page
		// currently holds.
		if (null != recordMyFragment) {
			recordMyFragment.loadData(true);
		}
	}

	class MaintenancePageAdapter extends FragmentPagerAdapter {

		/**
		 * The list order is the page order: index 0 is the type-0 page.
		 */
		private List<Fragment> fragments = new LinkedList<Fragment>();

		public MaintenancePageAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(Fragment fragment) {
			if (null != fragment) {
				fragments.add(fragment);
			}
		}

		@Override
		public Fragment getItem(int arg0) {
			// FragmentPagerAdapter calls this only when the manager has no fragment for that
			// position yet.
			return fragments.get(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				recordMyFragment = (RepairRecordFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
