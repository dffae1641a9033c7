/*
 * Hosts two pages of attendance statistics in a ViewPager. Both pages are
 * AttendanceByGradeOrTeacherFragment instances, told apart by setType: type 0 at page 0 under the
 * by-teacher tab, and type 1 at page 1 under the by-grade tab. A two-tab indicator is inflated and
 * replaces the contents of title_rl. Tab clicks move the pager, and onPageSelected moves the tab
 * highlight when the user swipes, so the tabs and the page stay in step either way. onCreate
 * builds the views first, then wires the listeners, then fills the pager.
 */
package com.obderel.flteacher.attendance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.attendance.activity.fragment.AttendanceByGradeOrTeacherFragment;
import com.obderel.flteacher.utils.ScreanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤统计：按老师 / 按年级两页切换
 */

public class AttendanceForSchoolManagerFragmentActivity extends BaseFranmetActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private ViewPager view_pager;
    private PagerAdapter mPagerAdapter;

    private AttendanceByGradeOrTeacherFragment attendanceByTeacherFragment;
    private AttendanceByGradeOrTeacherFragment attendanceByGradeFragment;

    private TextView tv_by_teacher;
    private TextView tv_by_grade;

    private View tv_by_teacher_iv;
    private View tv_by_grade_iv;

    private RelativeLayout title_rl;
    private View page_indicator;

    /**
     * A fragment's position in this list is its pager position. The tab handlers assume the
     * teacher page is at 0 and the grade page at 1.
     */
    private List<BaseFrament> listFragments = new ArrayList<BaseFrament>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_evaluate_student);
        // initViews must come first, because initEvents sets listeners on the views it finds and
        // initTitleView needs title_rl.
        initViews();
        initEvents();
        init();
    }

    private void initViews() {

        title_rl = (RelativeLayout) findViewById(R.id.title_rl);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        initTitleView();
    }

    private void initTitleView() {

        // The indicator is inflated without a parent, so its size and centering are set explicitly
        // below before it is added.
        page_indicator = getLayoutInflater().inflate(
                R.layout.title_bar_attendance_for_school_manager_0, null);
        tv_by_teacher = (TextView) page_indicator
                .findViewById(R.id.tv_by_teacher);
        tv_by_grade = (TextView) page_indicator.findViewById(R.id.tv_by_grade);

        tv_by_teacher_iv = page_indicator.findViewById(R.id.tv_by_teacher_iv);
        tv_by_grade_iv = page_indicator.findViewById(R.id.tv_by_grade_iv);
        // The starting tab state matches page 0, which the pager shows first.
        tv_by_teacher.setSelected(true);
        tv_by_grade.setSelected(false);
        tv_by_teacher_iv.setVisibility(View.VISIBLE);
        tv_by_grade_iv.setVisibility(View.INVISIBLE);
        // The indicator's 180 by 30 dp size is converted to pixels for the current screen density,
        // and it is centered in the title bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreanUtils.dip2px(this, 180), ScreanUtils.dip2px(this, 30));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        page_indicator.setLayoutParams(params);
        // Clears whatever title_rl already held, so the indicator is its only child.
        title_rl.removeAllViews();
        title_rl.addView(page_indicator);
    }

    private void initEvents() {

        tv_by_grade.setOnClickListener(this);
        tv_by_teacher.setOnClickListener(this);
        view_pager.setOnPageChangeListener(this);
    }

    private void init() {
        setBackListener();
        initViewPager();
    }

    private void initViewPager() {
        // Type 0 is the by-teacher page and type 1 the by-grade page. Each type is set right after
        // construction, before the pager can show the fragment.
        attendanceByTeacherFragment = new AttendanceByGradeOrTeacherFragment();
        attendanceByTeacherFragment
                .setType(0);
        attendanceByGradeFragment = new AttendanceByGradeOrTeacherFragment();
        attendanceByGradeFragment
                .setType(1);

        // The order of these two add calls fixes the page order.
        listFragments.add(attendanceByTeacherFragment);
        listFragments.add(attendanceByGradeFragment);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(mPagerAdapter);
    }

    public static void launch(Context context) {
        Intent mIntent = new Intent(context, AttendanceForSchoolManagerFragmentActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its own highlight and selects its page. When the page actually changes,
        // setCurrentItem also fires onPageSelected, which applies the same state again.
        switch (v.getId()) {
            case R.id.tv_by_teacher:
                tv_by_teacher.setSelected(true);
                tv_by_grade.setSelected(false);
                tv_by_teacher_iv.setVisibility(View.VISIBLE);
                tv_by_grade_iv.setVisibility(View.INVISIBLE);
                view_pager.setCurrentItem(0);
                break;
            case R.id.tv_by_grade:
                tv_by_teacher.setSelected(false);
                tv_by_grade.setSelected(true);
                tv_by_teacher_iv.setVisibility(View.INVISIBLE);
                tv_by_grade_iv.setVisibility(View.VISIBLE);
                view_pager.setCurrentItem(1);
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
    public void onPageSelected(int index) {
        // Only indexes 0 and 1 change the tabs, matching the two fragments in listFragments.
        if (index == 0) {
            tv_by_teacher.setSelected(true);
            tv_by_grade.setSelected(false);
            tv_by_teacher_iv.setVisibility(View.VISIBLE);
            tv_by_grade_iv.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            tv_by_teacher.setSelected(false);
            tv_by_grade.setSelected(true);
            tv_by_teacher_iv.setVisibility(View.INVISIBLE);
            tv_by_grade_iv.setVisibility(View.VISIBLE);
        }
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from listFragments. FragmentPagerAdapter calls getItem
            // only when it holds no fragment for that position yet.
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count follows the list size, which is 2 after initViewPager.
            return listFragments.size();
        }

    }
}
