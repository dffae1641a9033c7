/*
 * Hosts a two-page repair screen: page 0 holds a RepairWantFragment for filing a new repair, and
 * page 1 holds a RepairRecordPage that lists records. The title tabs and ViewPager swipes both
 * switch pages, and onPageSelected keeps the tab underlines and the submit button in step with the
 * page. The submit button hands off to the want fragment. Its success or failure callback makes
 * the button clickable again, and success also moves to the record page and refreshes it.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.study.activity.Franmet.RepairRecordPage;
import com.obderel.flteacher.study.activity.Franmet.RepairWantFragment;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.SysUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Describe:维修activity
 * 
 */
public class PublicRepairActivity extends BaseFranmetActivity 
		implements View.OnClickListener,ViewPager.OnPageChangeListener,
		RepairWantFragment.WantMaintenanceListener
{
	private Context context;
	private RelativeLayout title_rl;
	private Button btn_function; // 功能按钮
	private ViewPager viewPager;
	private MaintenanceAdapter maintenanceAdapter;
	private View iv_bx; // 维修的下划线
	private View iv_bx_jl; // 维修记录的下划线
	private RepairRecordPage recordPage;
	private RepairWantFragment wantFragment; // 添加维修的fragment

	/**
	 * Set from the launching intent; when true, init opens the record page instead of the
	 * new-repair page.
	 */
	boolean isClikePushNotification = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_maintenance);
		setBackListener();
		// findView must run before setListener and init, which both use btn_function and
		// viewPager; getIntentData must run before init, which reads the flag.
		getIntentData();
		findView();
		setListener();
		init();
		enabledRegisterReceiver(true);
		cancelNotification(8);
	}

	/** 获取Intent传递过来的数据 */
	private void getIntentData() {
		isClikePushNotification = getIntent().getBooleanExtra("isClikePushNotification", false);
	}

	private void setListener() {
		btn_function.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	private void init() {
		initView();
		// Page order is the order fragments are added, so the want fragment is page 0 and the
		// record page is page 1; the tab clicks, onPageSelected and onReceive all rely on this.
		maintenanceAdapter = new MaintenanceAdapter(getSupportFragmentManager());
		wantFragment = new RepairWantFragment();
		wantFragment.setWantListener(this);
		recordPage = new RepairRecordPage();
		maintenanceAdapter.addFragment(wantFragment);
		maintenanceAdapter.addFragment(recordPage);
		viewPager.setAdapter(maintenanceAdapter);
		// The page change listener is already set at this point, so moving to page 1 here also
		// runs onPageSelected and hides the submit button.
		if(isClikePushNotification){
			recordPage.setVisibleFragment(true);
			viewPager.setCurrentItem(1);
		}
		
	}

	private void initView() {
		btn_function.setText("完成");
		btn_function.setVisibility(View.VISIBLE);
	}

	private void findView() {
		context = this;
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		// The default title contents are replaced by the two-tab title layout, centred at 180 by
		// 30 dp.
		title_rl.removeAllViews();
		View view = View.inflate(context, R.layout.maintenance_title, null);
		view.findViewById(R.id.tv_bx).setOnClickListener(this);
		view.findViewById(R.id.tv_bx_jl).setOnClickListener(this);
		iv_bx = view.findViewById(R.id.iv_bx);
		iv_bx_jl = view.findViewById(R.id.iv_bx_jl);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScreanUtils.dip2px(this, 180.0F), ScreanUtils.dip2px(this, 30.0F));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		title_rl.addView(view, params);
		btn_function = (Button) findViewById(R.id.btn_function);
		viewPager = (ViewPager) findViewById(R.id.maintenance_ViewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_bx:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_bx_jl:
				viewPager.setCurrentItem(1);
				break;
			case R.id.btn_function:
				// 提交新增的维修
				if(wantFragment != null)
				{
					// The result comes back through the WantMaintenanceListener callbacks below,
					// and both of them make the button clickable again.
					wantFragment.submit(btn_function);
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
	public void onPageSelected(int position) {
		// The submit button is shown only on the new-repair page, and each branch swaps which
		// underline is visible.
		switch (position)
		{
			case 0:
				btn_function.setVisibility(View.VISIBLE);
				iv_bx.setVisibility(View.VISIBLE);
				iv_bx_jl.setVisibility(View.INVISIBLE);
				break;
	
			case 1:
				iv_bx.setVisibility(View.INVISIBLE);
				iv_bx_jl.setVisibility(View.VISIBLE);
				btn_function.setVisibility(View.GONE);
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// The toast text depends on the current page; on the record page it asks the user to pull
		// down to refresh.
		if(viewPager != null)
		{
			if(viewPager.getCurrentItem() == 1)
			{
				SysUtil.showLongToast(context,"维修已被处理，请下拉刷新查看");
			}else {
				SysUtil.showLongToast(context,"维修已被处理，请查看");
			}
			
		}
	}	
	
	@Override
	public void onMaintenanceSuccess() {
		btn_function.setClickable(true);
		// After a successful submit, the record page is shown and asked to reload so the new
		// repair appears.
		viewPager.setCurrentItem(1);
		if(recordPage != null) {
			recordPage.refreshMyRepair();
		}
	}

	@Override
	public void onMaintenancefail() {
		btn_function.setClickable(true);
	}
	/** 适配器 */
	class MaintenanceAdapter extends FragmentPagerAdapter 
	{
		/**
		 * Null fragments are skipped, so getCount counts only the fragments actually added.
		 */
		private List<Fragment> fragments = new LinkedList<Fragment>();
		public MaintenanceAdapter(FragmentManager fm) {
			super(fm);
		}
		public void addFragment(Fragment fragment) {
			if(fragment != null)
			{
				fragments.add(fragment);
			}
		}
		
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After the activity is recreated, the FragmentManager can return fragments it
			// restored rather than the ones created in init. The fields are therefore pointed at
			// the returned instances, and the want fragment gets this activity as its listener
			// again.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if(fragment instanceof RepairWantFragment)
			{
				wantFragment = (RepairWantFragment) fragment;
				wantFragment.setWantListener(PublicRepairActivity.this);
			}
			else if(fragment instanceof RepairRecordPage)
			{
				recordPage = (RepairRecordPage) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
