/*
 * Shows the details of one homework assignment to the teacher who published it. onCreate reads the
 * homework id and class from the intent, binds the views and the image grid, then requests the
 * homework data (request code 0) and reports the homework as read (request code 3). The code-0
 * reply flows through onEventRunEnd to onGetHomeWorkBack, which either shows the content panel and
 * fills it via initViewDatas or shows the no-data panel with its reload button. Media in the reply
 * is split by type: images go into the shared listImages list, which backs both the grid adapter
 * and the full-size picture viewer, and an audio path goes to the seek bar player. The player is
 * stopped on pause and released on destroy.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.adapter.HomeWorkImagesAdapter;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.study.bean.NewHomeWorkDetailsBean;
import com.obderel.flteacher.study.response.NewHomeWorkDetailsResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.PlayerSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版布置作业详情Activity，也是老师发布的作业的作业详情
 */
public class NewHomeWorkDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Extra key shared by launch and getIntentData; the class bean travels under the literal key
     * "CLASSBEAN" instead.
     */
    private static final String HOME_WORK_ID_KEY = "id_key";
    private TeacherBean userInfo;
    private LinearLayout ll_home_work_content;
    private RelativeLayout rl_default_no_data;
    private int homeWorkId;//作业id
    private CircularImage iv_subject_icon;//科目图标
    private TextView tv_subject_name, //科目名称
            tv_time, tv_unlook_numder, tv_looked_tip, tv_content;
    private PlayerSeekBar player_seek_bar;//语音播放
    private GragedClassBean classBean;
    private GridViewEx gv_images;//相册数据
    /**
     * Holds only media of type 0. The same list instance is handed to the adapter, so the grid is
     * refreshed by adding to this list and calling notifyDataSetChanged, and its order defines the
     * position used in onItemClick.
     */
    private List<NewHomeWorkDetailsBean.HomeWorkMediaBean> listImages = new ArrayList<>();
    private HomeWorkImagesAdapter adapterImages;//相册适配器
    private String audioUrl;//语音文件路径
    private String vidoUrl;//视屏文件路径
    private LinearLayout ll_status;
    private NewHomeWorkDetailsBean.Static statis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_work_details);
        // Intent data must be read first because getNetDatas sends homeWorkId. The views must be
        // bound before init builds the grid adapter on gv_images.
        getIntentData();
        initViews();
        initEvents();
        init();
        getNetDatas();
    }

    /***
     * 获得上个界面传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Falls back to -1 when no id extra was passed; that value is still sent as the
            // HomeworkID string "-1".
            homeWorkId = intent.getIntExtra(HOME_WORK_ID_KEY, -1);
            classBean = (GragedClassBean) intent.getSerializableExtra("CLASSBEAN");
        }
    }

    /***
     * 初始化View
     */
    private void initViews() {
        ll_home_work_content = (LinearLayout) findViewById(R.id.ll_home_work_content);
        rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
        iv_subject_icon = (CircularImage) findViewById(R.id.iv_subject_icon);
        tv_subject_name = (TextView) findViewById(R.id.tv_subject_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_unlook_numder = (TextView) findViewById(R.id.tv_unlook_numder);
        tv_looked_tip = (TextView) findViewById(R.id.tv_looked_tip);
        tv_content = (TextView) findViewById(R.id.tv_content);
        player_seek_bar = (PlayerSeekBar) findViewById(R.id.player_seek_bar);
        gv_images = (GridViewEx) findViewById(R.id.gv_images);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
    }

    /***
     * 初始化事件监听
     */
    private void initEvents() {
        findViewById(R.id.but_reload).setOnClickListener(this);
        findViewById(R.id.ll_unlook).setOnClickListener(this);
        findViewById(R.id.ll_looked).setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
    }

    private void init() {
        // Loaded here so uploadLookedMessage can use it; if it is null the read report is skipped
        // without any message.
        userInfo = getUsetIfor();
        setDefinedTitle("作业");
        setBackListener();
        initGridView();
    }

    /***
     * 初始化GridView
     */
    private void initGridView() {
        // A transparent selector removes the default highlight on grid taps.
        gv_images.setSelector(new ColorDrawable(0));
        adapterImages = new HomeWorkImagesAdapter(this, listImages, R.layout.item_home_work_image);
        gv_images.setAdapter(adapterImages);
    }

    /***
     * 获取网络数据
     */
    private void getNetDatas() {
        Map<String, String> map = new HashMap<>();
        map.put("UserType", "1");
        map.put("HomeworkID", "" + homeWorkId);
        // The reply is parsed in onGetHomeWorkBack as the full homework detail, so this single
        // request fills the whole screen, not just the counts.
        pushEvent(0, HttpURL.HTTP_GetReadStatisSum, map);
        //上传数据已读
        uploadLookedMessage(homeWorkId);
    }


    /***
     * 上传查看过的数据
     *
     * @param id 消息id
     */
    private void uploadLookedMessage(int id) {
        if (null != userInfo) {
            Map<String, String> map = new HashMap<>();
            map.put("UserID", "" + userInfo.getFK_USERID());
            map.put("UserType", "1");
            map.put("AppCode", "0");
            map.put("ID", "" + id);
            // Request code 3 has no case in onEventRunEnd, so its reply reaches only the base
            // class handler.
            pushEvent(3, false, HttpURL.HTTP_IsReadReport, map);
        }
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        // Only code 0 is dispatched; other codes, such as 3 from the read report, stop after the
        // base class handler.
        switch (code) {
            case 0:
                onGetHomeWorkBack(event);
                break;
        }
    }

    private void onGetHomeWorkBack(String event) {
        NewHomeWorkDetailsResponse res = ParseUtils.parseJson(event, NewHomeWorkDetailsResponse.class);
        // A reply counts as success only when it parses and carries a non-null detail object.
        // Anything else, including a parse that yields null, shows the no-data panel.
        if (null != res && null != res.getResponse()) {
            rl_default_no_data.setVisibility(View.GONE);
            ll_home_work_content.setVisibility(View.VISIBLE);
            initViewDatas(res.getResponse());
        } else {
            // The server message is toasted only when present, so a null parse shows the empty
            // panel without a toast.
            if (null != res && !TextUtils.isEmpty(res.getMsg())) {
                SysUtil.showShortToast(this, res.getMsg());
            }
            rl_default_no_data.setVisibility(View.VISIBLE);
            ll_home_work_content.setVisibility(View.GONE);
        }
    }

    /***
     * 初始化View数据
     *
     * @param workBean 作业实体
     */
    private void initViewDatas(NewHomeWorkDetailsBean workBean) {
        //科目图标
        MediaUtils.displayImageHeadicon(this, iv_subject_icon, "" + workBean.getSUBJECTID(), workBean.getSUBJECTNAME(), "123");
        //科目名称
        tv_subject_name.setText(workBean.getSUBJECTNAME());
        //发布时间
        tv_time.setText(TimeUtil.getSimpleDateFormat("" + workBean.getPUBLISHTIME()) + " 发布 " + TimeUtil.getSimpleDateFormat("" + workBean.getLATEFINISHTIME()) + " 前提交");
        //作业内容
        tv_content.setText(workBean.getHOMEWORKCONTENT());
        //作业完成状况
        statis = workBean.getSTATIS();
        // When the statistics object is missing the whole status row is hidden. Otherwise, for
        // example, ISANSWER 5 and ISNOTANSWER 3 produce "5人已提交3人未提交", while the unread count goes
        // to its own field.
        if (null != statis) {
            ll_status.setVisibility(View.VISIBLE);
            tv_unlook_numder.setText("" + statis.getISNOTREAD());
            tv_looked_tip.setText(statis.getISANSWER() + "人已提交" + statis.getISNOTANSWER() + "人未提交");
        } else {
            ll_status.setVisibility(View.GONE);
        }
        //作业中的文件
        if (null != workBean.getMEDIA() && workBean.getMEDIA().size() > 0) {
            // Each media item is routed by MEDIATYPE: 0 goes to the image list, 1 overwrites
            // audioUrl and 2 overwrites vidoUrl, so with several audio items the last one wins.
            // Other types are dropped.
            for (int i = 0; i < workBean.getMEDIA().size(); i++) {
                NewHomeWorkDetailsBean.HomeWorkMediaBean media = workBean.getMEDIA().get(i);
                if (media.getMEDIATYPE() == 0) {
                    listImages.add(media);
                } else if (media.getMEDIATYPE() == 1) {
                    audioUrl = media.getMEDIAURL();
                } else if (media.getMEDIATYPE() == 2) {
                    vidoUrl = media.getMEDIAURL();
                }
            }
            // The grid is hidden rather than left empty when no images arrived.
            if (listImages.size() > 0) {
                adapterImages.notifyDataSetChanged();
            } else {
                gv_images.setVisibility(View.GONE);
            }
            // The player gets a path only when an audio item was found; otherwise it is hidden.
            if (!TextUtils.isEmpty(audioUrl)) {
                player_seek_bar.setVisibility(View.VISIBLE);
                player_seek_bar.setPath(audioUrl);
            } else {
                player_seek_bar.setVisibility(View.GONE);
            }
        } else {
            // With no media at all, both the player and the grid are hidden.
            player_seek_bar.setVisibility(View.GONE);
            gv_images.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for other screens; the extras it writes are exactly the ones getIntentData
     * reads.
     */
    public static void launch(Context context, int homeWorkId, GragedClassBean classBean) {
        Intent intent = new Intent(context, NewHomeWorkDetailsActivity.class);
        intent.putExtra(HOME_WORK_ID_KEY, homeWorkId);
        intent.putExtra("CLASSBEAN", classBean);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_unlook:
                // The title passed on is the grade name joined directly to the class name, both
                // taken from the class bean supplied at launch.
                UnLookHomeWorkListActivity.launch(this, homeWorkId, classBean.getGRADENAME() + classBean.getCLASSNAME());
                break;
            case R.id.ll_looked:
                SubmitAndNotSubmitHomeWorkActiivty.launch(this, homeWorkId);
                break;
            case R.id.but_reload:
                // Reload sends both requests again, including another read report.
                getNetDatas();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the screen is gone; onPause only stops playback.
        player_seek_bar.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<String> list = new ArrayList<>();
        // URLs are collected in listImages order, which is also the adapter order, so the tapped
        // grid position points to the same image in the viewer.
        for (int i = 0; i < listImages.size(); i++) {
            list.add(listImages.get(i).getMEDIAURL());
        }
        toLookBigPicture(list, position, true);
    }

    @Override
    public void onExceptionEolor(int code, String event) {
        // Only failures of request code 0 reach the base handler and switch to the no-data panel;
        // failures of any other code, such as the read report, are ignored here.
        switch (code) {
            case 0:
                super.onExceptionEolor(code, event);
                ll_home_work_content.setVisibility(View.GONE);
                rl_default_no_data.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops audio when the screen leaves the foreground, so playback does not continue behind
        // another screen.
        player_seek_bar.stop();
    }
}
