/*
 * Shows which students have and have not viewed an exam's scores, as two swipeable tabs backed by
 * two instances of LookedOrUnLookScoreFragment. launch passes the exam id, and onCreate builds the
 * views, the half-width indicator and the pager before requesting the statistics for that id. Page
 * swipes and the two buttons both go through setItemSelected, which updates the button states and
 * slides the indicator. onEventRunEnd parses the reply and pushes its viewed and not-viewed lists
 * into the matching fragments; a failed parse or a request error hands both fragments null
 * instead.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.activity.Franmet.LookedOrUnLookScoreFragment;
import com.obderel.flteacher.study.bean.StudentLookScoreBean;
import com.obderel.flteacher.study.response.StudentLookScoreResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生已查看成绩统计详情
 */

public class StudentLookedScoreDetailsFragmentActivity extends BaseFranmetActivity implements OnPageChangeListener, OnClickListener {
    private static final String EXAMINATION_ID_KEY = "examination_id";
    private RelativeLayout rl_looked, rl_un_look;

    private Button but_un_look, but_looked;
    private ImageView iv_indicator;
    private ViewPager view_pager;
    /**
     * List order fixes the page indices: 0 is the viewed list and 1 is the not-viewed list;
     * MyPagerAdapter reads its pages from here.
     */
    private List<BaseFrament> listFragment = new ArrayList<BaseFrament>();
    private LookedOrUnLookScoreFragment lookedFragment, unlookedFragment;
    /**
     * Indicator width and slide distance in pixels, equal to half the screen width.
     */
    private int offset;
    /**
     * Stays 0 when the intent carries no exam id extra.
     */
    private int examinationId;// 考试id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_looked_score_details);
        getIntentDatas();
        initViews();
        initEvents();
        init();
        // Runs after init, so both fragments already exist before the reply or error handlers call
        // onGetDatas on them.
        getNetDatas();
    }

    public void getNetDatas() {
        Map<String, String> map = new HashMap<String, String>();
        // The exam id is sent as a decimal string under QuestionID; for example, 42 becomes "42".
        map.put("QuestionID", examinationId + "");
        pushEvent(0, HttpURL.HTTP_GetReadStatis, map);
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            examinationId = intent.getIntExtra(EXAMINATION_ID_KEY, 0);
        }
    }

    public static void launch(Context context, int examination) {
        Intent intent = new Intent(context, StudentLookedScoreDetailsFragmentActivity.class);
        intent.putExtra(EXAMINATION_ID_KEY, examination);
        context.startActivity(intent);
    }

    private void initViews() {
        rl_looked = (RelativeLayout) findViewById(R.id.rl_looked);
        rl_un_look = (RelativeLayout) findViewById(R.id.rl_un_look);
        but_un_look = (Button) findViewById(R.id.but_un_look);
        but_looked = (Button) findViewById(R.id.but_looked);
        iv_indicator = (ImageView) findViewById(R.id.iv_indicator);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

    }

    private void initEvents() {
        view_pager.setOnPageChangeListener(this);
        but_looked.setOnClickListener(this);
        but_un_look.setOnClickListener(this);
    }

    private void init() {
        setBackListener();
        setDefinedTitle("成绩查看统计");
        setIndicator();
        initViewPager();
    }

    private void setIndicator() {
        LayoutParams layoutParams = iv_indicator.getLayoutParams();
        TeacherApplication.getScreenWidth();
        // Example: a 1080-pixel-wide screen gives offset 540, so the indicator spans exactly one
        // of the two tabs.
        offset = TeacherApplication.getScreenWidth() / 2;
        layoutParams.width = offset;
        iv_indicator.setLayoutParams(layoutParams);
        // 动画图片平移矩阵
        Matrix matrix = new Matrix();
        // Shifts the indicator image by offset, which sets its starting position.
        matrix.postTranslate(offset, 0);
        iv_indicator.setImageMatrix(matrix);// 设置动画初始位置

    }

    private void initViewPager() {
        lookedFragment = new LookedOrUnLookScoreFragment();
        unlookedFragment = new LookedOrUnLookScoreFragment();

        listFragment.add(lookedFragment);
        listFragment.add(unlookedFragment);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        view_pager.setAdapter(myPagerAdapter);
        rl_looked.setSelected(true);
    }

    /**
     * 适配器
     * 
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the prebuilt fragment for the page instead of creating a new one.
         */
        @Override
        public Fragment getItem(int position) {
            return listFragment.get(position);
        }

        @Override
        public int getCount() {
            return listFragment.size();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setItemSelected(position);
    }

    /**
     * Positions other than 0 and 1 are ignored, which matches the two pages that listFragment
     * holds.
     */
    private void setItemSelected(int position) {
        if (position == 0) {
            but_looked.setSelected(true);
            but_un_look.setSelected(false);

            // Moving to page 0 slides the indicator from offset back to 0, and moving to page 1
            // slides it from 0 to offset; for example, 0 to 540 pixels on a 1080-pixel screen.
            translateAnimation(offset, 0, 0, 0);
        } else if (position == 1) {
            but_looked.setSelected(false);
            but_un_look.setSelected(true);

            translateAnimation(0, offset, 0, 0);
        }
    }

    /**
     * 指示器平移动画
     */
    private void translateAnimation(int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {

        // 设置动画效果
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        // Keeps the indicator at the end position after the 200 ms slide; without this the view
        // would jump back to where it started.
        animation.setFillAfter(true);
        animation.setDuration(200);
        iv_indicator.startAnimation(animation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.but_looked:
            // Tapping the tab that is already shown does nothing, so the indicator does not replay
            // its slide.
            if (view_pager.getCurrentItem() != 0) {
                setItemSelected(0);
                view_pager.setCurrentItem(0);
            }
            break;
        case R.id.but_un_look:
            if (view_pager.getCurrentItem() != 1) {
                setItemSelected(1);
                view_pager.setCurrentItem(1);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        // Every reply is treated as the statistics reply; the only request this class sends is
        // code 0.
        StudentLookScoreResponse res = (StudentLookScoreResponse) ParseUtils.parseJson(event, StudentLookScoreResponse.class);
        if (res != null && res.getResponse() != null) {
            StudentLookScoreBean response = res.getResponse();
            // Viewed students go to page 0's fragment and not-viewed students go to page 1's.
            lookedFragment.onGetDatas(response.getISREAD());
            unlookedFragment.onGetDatas(response.getISNOTREAD());
        } else {
            // A missing or unparsable reply still calls both fragments, with null, so neither is
            // left without a call.
            lookedFragment.onGetDatas(null);
            unlookedFragment.onGetDatas(null);
        }
    }

    @Override
    public void onExceptionEolor(int code, String event) {
        super.onExceptionEolor(code, event);
        // A failed request is handled like an empty reply: both fragments receive null.
        lookedFragment.onGetDatas(null);
        unlookedFragment.onGetDatas(null);
    }

}
