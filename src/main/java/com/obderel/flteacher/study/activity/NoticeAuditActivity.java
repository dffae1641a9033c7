/*
 * Shows two notice-review pages in a ViewPager below two tabs and a half-screen cursor. onCreate
 * sets up the views and listeners, then init attaches the adapter, sizes the cursor and adds the
 * two fragments. Tab taps only change the current page. onPageSelected then slides the cursor and
 * updates which tab text is selected, keeping the cursor's last position in current0ffset.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.study.activity.Franmet.NoticeNoAuditFragment;
import com.obderel.flteacher.study.activity.Franmet.NoticeWaitAuditFragment;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.FragmentAdapter;

public class NoticeAuditActivity extends BaseFranmetActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private Context context;
    private NoticeAuditTabAdapter tabAdapter;
    private ViewPager viewPager;//ViewPager切换
    private LinearLayout ll_tab_wait;
    private LinearLayout ll_tab_no;
    private TextView tv_tab_wait;
    private TextView tv_tab_no;
    private ImageView iv_cursor;
    /**
     * Cursor x position in pixels after the last page change; the next slide starts from here.
     */
    private int current0ffset = 0;
    /**
     * Tab width in pixels, half the display width.
     */
    private int offset;
    private NoticeWaitAuditFragment waitAuditAdapter;
    private NoticeNoAuditFragment noAuditAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_audit);
        setBackListener();
        setDefinedTitle("通知审核");
        context = this;
        findView();
        setListener();
        init();
        cancelNotification(14);
    }

    private void init() {
        // A limit of 2 keeps both pages created while the other one is shown.
        viewPager.setOffscreenPageLimit(2);//多2个缓存
        tabAdapter = new NoticeAuditTabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        initProgress();
        initFragment();
    }

    //获取光标长度
    private void initProgress() {
        ViewGroup.LayoutParams para1;
        para1 = iv_cursor.getLayoutParams();
        DisplayMetrics screen = SysUtil.getScreenDisplayMetrics(NoticeAuditActivity.this);
        // Half the display width, e.g. a 720 px wide screen gives offset 360, the width of one
        // tab.
        int screenWidth = screen.widthPixels / 2;
        // 设置每个选项卡的宽度，控制选项卡下划线的宽度
        offset = screenWidth;
        para1.width = offset;
        iv_cursor.setLayoutParams(para1);
        // 让游标向右边移动一个位置
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        iv_cursor.setImageMatrix(matrix);
    }

    private void initFragment() {
        waitAuditAdapter = new NoticeWaitAuditFragment();
        noAuditAdapter = new NoticeNoAuditFragment();
        // Order of adding fixes the page indexes: 0 for the waiting fragment and 1 for the other,
        // matching the tab cases in onClick and onPageSelected.
        tabAdapter.addFragment(waitAuditAdapter);
        tabAdapter.addFragment(noAuditAdapter);
        viewPager.setCurrentItem(0);
        // Marks the first tab selected to match page 0 before any page change has happened.
        tv_tab_wait.setSelected(true);
        tv_tab_no.setSelected(false);
    }

    private void setListener() {
        ll_tab_wait.setOnClickListener(this);
        ll_tab_no.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    private void findView() {
        viewPager = (ViewPager) findViewById(R.id.notice_audit_container_vp);
        ll_tab_wait = (LinearLayout) findViewById(R.id.notice_audit_ll_tab_wait);
        ll_tab_no = (LinearLayout) findViewById(R.id.notice_audit_ll_tab_no);
        tv_tab_wait = (TextView) findViewById(R.id.notice_audit_tv_tab_wait);
        tv_tab_no = (TextView) findViewById(R.id.notice_audit_tv_tab_no);
        iv_cursor = (ImageView) findViewById(R.id.notice_audit_container_iv_cursor);
    }

    @Override
    public void onClick(View view) {
        // Only moves the pager; tab selection and the cursor follow through onPageSelected.
        switch (view.getId()) {
            case R.id.notice_audit_ll_tab_wait:
                viewPager.setCurrentItem(0);
                break;
            case R.id.notice_audit_ll_tab_no:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Target x for the cursor, e.g. with offset 360, page 0 gives 0 and page 1 gives 360.
        int dffer = offset * position;
        // Slides from the previous position to the new one, so a move from page 1 to page 0 runs
        // from 360 to 0.
        translateAnimation(iv_cursor,current0ffset,dffer,0,0,true,null);
        switch (position) {
            case 0:
                tv_tab_wait.setSelected(true);
                tv_tab_no.setSelected(false);
                break;
            case 1:
                tv_tab_wait.setSelected(false);
                tv_tab_no.setSelected(true);
                break;
        }
        // Stored so that the next slide starts where this one ended.
        current0ffset = dffer;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Relies on FragmentAdapter for storing and serving the added pages.
     */
    class NoticeAuditTabAdapter extends FragmentAdapter {

        public NoticeAuditTabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }
}
