/*
 * Drives a two-page screen inside the host activity: one page holds the finished list and the
 * other the unfinished list from a SituationItemsBean. Two buttons and a ViewPager are wired
 * together. Tapping a button moves the pager, and a page change updates which button is selected
 * and slides an indicator image. Call onCreate first, since it finds the views, attaches listeners
 * and sizes the indicator. Then showData builds the pager from the first non-null bean and shows
 * the body view. onDestroy drops the held references. listFragments backs the inner adapter, and
 * offset holds the indicator's slide distance.
 */
package com.obderel.flteacher.operation_module.logic;

import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.operation_module.activity.frament.HomeWorkFinishStateListFragment;
import com.obderel.flteacher.operation_module.bean.SituationItemsBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WorkStateShowLogic implements View.OnClickListener {
    /**
     * Set only in initViews, so onCreate must run before showData or onDestroy dereference it.
     */
    private WeakReference<View> weakBodyView;
    private WeakReference<BaseFranmetActivity> weakActivity;
    private Button but_finished;
    private Button but_not_finish;
    private List<BaseFrament> listFragments = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    private ViewPager vp_pager;
    private ImageView iv_indicator;
    private int offset;
    private SituationItemsBean situationItemsBean;

    /**
     * Only keeps a weak handle to the activity; no views are looked up until onCreate.
     */
    public WorkStateShowLogic(BaseFranmetActivity activity) {
        weakActivity = new WeakReference<>(activity);
    }

    /**
     * Order matters: initEvents and initIndocator use the buttons, pager and indicator that
     * initViews fills in. Size 2 means one indicator slot per page.
     */
    public void onCreate() {
        initViews();
        initEvents();
        offset = initIndocator(iv_indicator, 2);
    }

    public void onDestroy() {
        situationItemsBean = null;
        weakActivity.clear();
        weakBodyView.clear();
    }

    public void initViews() {
        View bodyView = weakActivity.get().findViewById(R.id.ll_work_finish_state_body);
        weakBodyView = new WeakReference<>(bodyView);
        but_finished = (Button) weakActivity.get().findViewById(R.id.but_finished);
        but_not_finish = (Button) weakActivity.get().findViewById(R.id.but_not_finish);
        vp_pager = (ViewPager) weakActivity.get().findViewById(R.id.vp_pager);
        iv_indicator = (ImageView) weakActivity.get().findViewById(R.id.iv_indicator);
    }

    public void initEvents() {
        but_finished.setOnClickListener(this);
        but_not_finish.setOnClickListener(this);
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // offset is half the screen width, for example 1080 / 2 = 540. Selecting page 0
                // slides the indicator from 540 to 0, and page 1 slides it from 0 to 540.
                if (position == 0) {
                    but_finished.setSelected(true);
                    but_not_finish.setSelected(false);
                    translateAnimation(offset, 0, 0, 0);
                } else if (position == 1) {
                    but_not_finish.setSelected(true);
                    but_finished.setSelected(false);
                    translateAnimation(0, offset, 0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //初始化底部游标直接跟据size 平分到相应的部分
    public int initIndocator(ImageView cursor, int size) {
        // Cursor width becomes one equal slot of the screen. For example, width 1080 with size 2
        // gives 540. The same value shifts the image content and is returned as the slide
        // distance.
        ViewGroup.LayoutParams margin = cursor.getLayoutParams();
        int selfOffset = TeacherApplication.getScreenWidth() / size;
        margin.width = selfOffset;
        cursor.setLayoutParams(margin);
        Matrix matrix = new Matrix();
        matrix.postTranslate(selfOffset, 0);
        cursor.setImageMatrix(matrix);
        return selfOffset;
    }

    /**
     * Insertion order fixes the page indexes: 0 is the finished list and 1 the unfinished list,
     * matching onClick and onPageSelected.
     */
    private void initViewPager() {

        HomeWorkFinishStateListFragment finishFragment = new HomeWorkFinishStateListFragment();
        finishFragment.setStudentData(situationItemsBean.getFinished());
        listFragments.add(finishFragment);
        HomeWorkFinishStateListFragment notFinishFragment = new HomeWorkFinishStateListFragment();
        notFinishFragment.setStudentData(situationItemsBean.getUnfinish());
        listFragments.add(notFinishFragment);
        pagerAdapter = new PagerAdapter(weakActivity.get().getSupportFragmentManager());
        vp_pager.setAdapter(pagerAdapter);
    }

    public void showData(SituationItemsBean situationItemsBean) {
        // A null bean is ignored and the body view keeps its current visibility.
        if (null != situationItemsBean) {
            this.situationItemsBean = situationItemsBean;
            // The pager is built only on the first call. Later calls replace the stored bean, but
            // the fragments already created keep the data they were given.
            if (pagerAdapter == null) {
                initViewPager();
            }
            weakBodyView.get().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Serves fragments straight from listFragments by position, so its count is 2 once
     * initViewPager has run.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_finished:
                // Tapping the button that is already selected does nothing. Otherwise the page
                // change fires onPageSelected, which updates the selection and the indicator.
                if (!but_finished.isSelected()) {
                    vp_pager.setCurrentItem(0);
                }
                break;
            case R.id.but_not_finish:
                if (!but_not_finish.isSelected()) {
                    vp_pager.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * Runs for 200 ms. Fill-after keeps the indicator at the end position, and the from/to values
     * are pixel offsets from its laid-out place.
     */
    private void translateAnimation(int fromX, int toX, int fromY, int toY) {
        Animation translateAnimation = new TranslateAnimation(fromX, toX,
                fromY, toY);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(200);
        iv_indicator.startAnimation(translateAnimation);
    }
}
