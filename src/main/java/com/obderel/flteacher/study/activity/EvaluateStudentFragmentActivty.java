/*
 * Hosts two pages in a ViewPager, one for creating an evaluation and one for viewing evaluations,
 * with a two-tab indicator placed in the title bar. Tab clicks and page swipes both drive the same
 * indicator state. The finish button is shown only on the first page and forwards to
 * createEvaluateFragment.onClickFinish. onAddEvaluateSuccess and onAddEvaluateFailure both make
 * the button clickable again, and success also refreshes the viewing page and switches to it.
 * instantiateItem keeps the two fragment fields pointing at the instances the pager actually
 * shows.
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
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.study.activity.Franmet.CreateEvaluateFragment;
import com.obderel.flteacher.study.activity.Franmet.LookEvaluatesFragment;
import com.obderel.flteacher.utils.ScreanUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateStudentFragmentActivty extends BaseFranmetActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private RelativeLayout title_rl;
	private ViewPager view_pager;
	private View page_indicator;
	private View iv_create_evaluate;
	private View iv_look_evaluate;
	private TextView tv_create_evaluate;
	private TextView tv_look_evaluate;
	private Button btn_function;

	
	// 创建评价
	private CreateEvaluateFragment createEvaluateFragment;
	// 查看评价
	private LookEvaluatesFragment lookEvaluatesFragment;
	// 添加Fragment
	private List<BaseFrament> listFragments = new ArrayList<BaseFrament>();
	// ViewPager适配器
	private PagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_evaluate_student);
		initViews();
		initEvents();
		init();
	}

	private void initViews() {
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		btn_function = (Button) findViewById(R.id.btn_function);
		// 顶部指示器
		initTitleView();
	}

	private void initTitleView() {
		// Inflated with no parent, so the layout params are set explicitly below.
		page_indicator =  getLayoutInflater().inflate(R.layout.title_bar_for_evaliate_student, null);
		tv_create_evaluate = (TextView) page_indicator
				.findViewById(R.id.tv_create_evaluate);
		iv_create_evaluate = page_indicator
				.findViewById(R.id.iv_create_evaluate);
		tv_look_evaluate = (TextView) page_indicator
				.findViewById(R.id.tv_look_evaluate);
		iv_look_evaluate = page_indicator.findViewById(R.id.iv_look_evaluate);
		// 默认创建评价被选中
		tv_create_evaluate.setSelected(true);
		tv_look_evaluate.setSelected(false);
		iv_create_evaluate.setVisibility(View.VISIBLE);
		iv_look_evaluate.setVisibility(View.INVISIBLE);
		// 设置居中显示，宽：高 = 6:1
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreanUtils.dip2px(this, 180),
				ScreanUtils.dip2px(this, 30));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		page_indicator.setLayoutParams(params);
		// Replaces whatever the layout placed in the title bar with the indicator.
		title_rl.removeAllViews();
		title_rl.addView(page_indicator);
	}

	private void initEvents() {
		tv_create_evaluate.setOnClickListener(this);
		tv_look_evaluate.setOnClickListener(this);
		// Keeps the indicator in sync when the user swipes instead of tapping a tab.
		view_pager.setOnPageChangeListener(this);
		btn_function.setOnClickListener(this);
	}

	private void init() {
		btn_function.setText("完成");
		btn_function.setVisibility(View.VISIBLE);
		setBackListener();
		initViewPager();
	}

	private void initViewPager() {
		createEvaluateFragment = new CreateEvaluateFragment();
		lookEvaluatesFragment = new LookEvaluatesFragment();
		
		// Adding order fixes the page indexes: 0 is create and 1 is view, which onClick and
		// onPageSelected rely on.
		listFragments.add(createEvaluateFragment);
		listFragments.add(lookEvaluatesFragment);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		view_pager.setAdapter(mPagerAdapter);
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// The fragment manager calls this only when it holds no fragment for the position.
			return listFragments.get(arg0);
		}

		@Override
		public int getCount() {
			return listFragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the manager hands back its restored fragment without calling getItem.
			Object fragment = super.instantiateItem(container, position);
			// Without this reassignment after recreation, the fields would point at the new
			// unattached instances from initViewPager while the pager shows the restored ones.
			if (position == 0) {
				createEvaluateFragment = (CreateEvaluateFragment) fragment;
			} else if (position == 1) {
				lookEvaluatesFragment = (LookEvaluatesFragment) fragment;
			}
			return fragment;
		}

	}

	public static void launch(Context context) {
		Intent intent = new Intent(context,
				EvaluateStudentFragmentActivty.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_function:
			// Passes the button to the fragment; the success and failure callbacks below make it
			// clickable again.
			createEvaluateFragment.onClickFinish(btn_function);
			break;
		case R.id.tv_create_evaluate:
			tv_create_evaluate.setSelected(true);
			tv_look_evaluate.setSelected(false);
			iv_create_evaluate.setVisibility(View.VISIBLE);
			iv_look_evaluate.setVisibility(View.INVISIBLE);
			// setCurrentItem also triggers onPageSelected, which repeats these settings and shows
			// the finish button.
			view_pager.setCurrentItem(0);
			break;
		case R.id.tv_look_evaluate:
			tv_create_evaluate.setSelected(false);
			tv_look_evaluate.setSelected(true);
			iv_create_evaluate.setVisibility(View.INVISIBLE);
			iv_look_evaluate.setVisibility(View.VISIBLE);
			view_pager.setCurrentItem(1);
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
		if (arg0 == 0) {
			tv_create_evaluate.setSelected(true);
			tv_look_evaluate.setSelected(false);
			btn_function.setVisibility(View.VISIBLE);
			iv_create_evaluate.setVisibility(View.VISIBLE);
			iv_look_evaluate.setVisibility(View.INVISIBLE);
		} else if (arg0 == 1) {
			tv_create_evaluate.setSelected(false);
			tv_look_evaluate.setSelected(true);
			// Finish applies only to the create page, so it is hidden on the viewing page.
			btn_function.setVisibility(View.GONE);
			iv_create_evaluate.setVisibility(View.INVISIBLE);
			iv_look_evaluate.setVisibility(View.VISIBLE);
		}
	}
	
	// 添加评论成功
	public void onAddEvaluateSuccess() {
		btn_function.setClickable(true);
		// Refreshes before switching so the viewing page shows the new evaluation.
		lookEvaluatesFragment.refreshDatas();
		tv_create_evaluate.setSelected(false);
		tv_look_evaluate.setSelected(true);
		iv_create_evaluate.setVisibility(View.INVISIBLE);
		iv_look_evaluate.setVisibility(View.VISIBLE);
		// Switching to page 1 also hides the finish button through onPageSelected.
		view_pager.setCurrentItem(1);
	}

	// 添加评论失败
	public void onAddEvaluateFailure() {
		// Stays on the create page so the user can press finish again.
		btn_function.setClickable(true);
	}

}
