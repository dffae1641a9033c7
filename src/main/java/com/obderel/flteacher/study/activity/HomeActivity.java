/*
 * Runs the teacher home screen: onCreate builds a main menu grid inside the list header, a static
 * menu grid and a pull-to-refresh message list, then sends requests through pushEvent. Each reply
 * comes back to onEventRunEnd keyed by the integer code it was sent with (0 menus, 1 unread
 * messages, 2 version check, 4 banner, 6 authority data). Menu replies are split into listMenus
 * and listStaticMenus, sorted, capped and pushed to their adapters. A stored preference flag, set
 * when an item with unread content is opened and cleared when a fetch returns data, makes
 * onRestart refetch. Taps on menu and message items are routed by APPCODE, and most screens are
 * gated by getauthorityManagement.
 */
package com.obderel.flteacher.study.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.WebViewForPostDetailsActivity;
import com.obderel.flteacher.activity.bean.StartOrHomePosterBean;
import com.obderel.flteacher.activity.bean.StartPosterResponse;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.VersionBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.attendance.activity.AttendanceActivity;
import com.obderel.flteacher.attendance.activity.AttendanceForSchoolManagerFragmentActivity;
import com.obderel.flteacher.coursewarestudy.activity.StudyResourceMainActivity;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.personal_center.activity.ClassCircleNewActivity;
import com.obderel.flteacher.personal_center.activity.ClassPhotoNewActivity;
import com.obderel.flteacher.personal_center.response.CheckVersionResponse;
import com.obderel.flteacher.study.adapter.MainMenuAdapter;
import com.obderel.flteacher.study.adapter.NewMessageAdapter;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.study.bean.MainMenuBean;
import com.obderel.flteacher.study.bean.MainMenuManageBean;
import com.obderel.flteacher.study.bean.NewMessageBean;
import com.obderel.flteacher.study.callBack.MainMenuOnItemClickListener;
import com.obderel.flteacher.study.messageOA.MailHomeActivity;
import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.study.messageOA.OAMessageHomeActivity;
import com.obderel.flteacher.study.response.MainMenuManageResponse;
import com.obderel.flteacher.study.response.NewMeassgeResponse;
import com.obderel.flteacher.update.AppVersionUpdateHandler;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the listener for list refresh, AppVersionUpdateHandler status replies and
 * taps on the search box, poster and delete-banner button.
 */
public class HomeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,
        AppVersionUpdateHandler.UpdateServiceStatusListener, View.OnClickListener {
    /**
     * Inflated separately and added as a list header in initListView, so the main menu grid
     * scrolls together with the messages.
     */
    private View header_for_home_page;
    private GridView gv_main_menu;
    private GridView gv_static_menu;
    private PullToRefreshListView lv_new_messages;
    /**
     * Holds the non-static MYMODE entries after sorting, trimmed to seven, plus a trailing
     * show-more entry. It is cleared and refilled in place, and notifyDataSetChanged follows each
     * refill.
     */
    private List<MainMenuBean> listMenus = new ArrayList<MainMenuBean>();
    /**
     * Holds entries with ISTATIC == 1 from both MYMODE and OTHERMODE, with no two sharing an
     * APPCODE.
     */
    private List<MainMenuBean> listStaticMenus = new ArrayList<MainMenuBean>();
    private List<NewMessageBean> listNewMessages = new ArrayList<NewMessageBean>();
    private MainMenuAdapter adapterMenu;
    private MainMenuAdapter adapterStaticMenu;
    private NewMessageAdapter adapterNewMessage;
    private TeacherBean userInfo;
    private AppVersionUpdateHandler appVersionUpdateHandler;
    /**
     * Declared final and set from a constant, so it can serve as a case label in onActivityResult.
     */
    private final int requestCodeForManageMenus = 0x184;
    private final String tag = "HomeActivity";
    private MyComparator myComparator;
    private TextView tv_search;
    /**
     * Set in initViews to 2/7 of the screen width. It is reused as the height when loading the
     * poster image and as the distance the content slides up when the banner is dismissed.
     */
    private int posterHeight;
    private LinearLayout ll_content;
    private ImageView iv_poster;
    private ImageView iv_delete_banner;
    private TextView tv_banner_tip;
    private RelativeLayout rl_banner;
    private StartOrHomePosterBean.PosterBean posterBean;
    /**
     * Starts true so an update prompt that arrives before the first onResume is suppressed.
     * onResume and onPause toggle it, and onCheckVersionBack reads it.
     */
    private boolean activityIsPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Views must exist before initEvents attaches listeners to them.
        initViews();
        initEvents();
        // init must run before the fetches below, because it loads userInfo. getMenuDatas and
        // getMessageDatas send nothing while userInfo is null, and getBannerDatas does not depend
        // on it.
        init();
        // onReceive below reacts to incoming broadcasts by reloading messages without a progress
        // dialog.
        enabledRegisterReceiver(true);
        // The first load passes true so a progress dialog shows. Later reloads pass false.
        getMenuDatas(true);
        getMessageDatas(true);
        getBannerDatas();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets onCheckVersionBack show update dialogs again.
        activityIsPause = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches only when the flag is set, which happens when the user opened an item with
        // unread content. Returning from that screen then refreshes messages and menu badges.
        if (getHaveMessageStatus()) {
            getMessageDatas(false);
            getMenuDatas(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityIsPause = true;
    }

    private void getBannerDatas() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserType", "1");
        // Sent without a progress dialog. The reply arrives in onEventRunEnd as code 4.
        pushEvent(4, false, HttpURL.HTTP_GetAdver, map);
    }

    private void getMessageDatas(boolean isShowDialog) {
        // With no logged-in user nothing is sent, and the refresh indicator is not stopped here.
        if (userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserID", "" + userInfo.getFK_USERID());
            map.put("UserType", "1");
            map.put("ClientType", "1");
            // The installed app version code goes along with the request, taken from
            // getVersonCode, which falls back to 1.
            map.put("VersionNumber", "" + getVersonCode());
            pushEvent(1, isShowDialog, HttpURL.HTTP_GetNotReadInfo, map);
        }
    }

    /**
     * The flag decides whether pushEvent shows a progress dialog. The reply arrives as code 0.
     */
    private void getMenuDatas(boolean boo) {
        if (userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserType", "1");
            pushEvent(0, boo, HttpURL.HTTP_GetAppModel3, map);
        }
    }

    private void initViews() {
        // gv_main_menu is looked up in the inflated header, not in the activity layout, because
        // the header is attached to the list later.
        header_for_home_page = getLayoutInflater().inflate(R.layout.header_for_home_page, null);
        gv_main_menu = (GridView) header_for_home_page.findViewById(R.id.gv_main_menu);
        tv_search = (TextView) findViewById(R.id.tv_search);
        gv_static_menu = (GridView) findViewById(R.id.gv_static_menu);
        lv_new_messages = (PullToRefreshListView) findViewById(R.id.lv_new_messages);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        iv_poster = (ImageView) findViewById(R.id.iv_poster);
        iv_delete_banner = (ImageView) findViewById(R.id.iv_delete_banner);
        tv_banner_tip = (TextView) findViewById(R.id.tv_banner_tip);
        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        ViewGroup.LayoutParams layoutParams = rl_banner.getLayoutParams();
        // The banner keeps a fixed 7:2 aspect ratio. For example, a 1080 px wide screen gives 1080
        // * 2 / 7 = 308.57, truncated to 308 px.
        double height = TeacherApplication.getScreenWidth() * 2.0 / 7.0;
        posterHeight = (int) height;
        layoutParams.height = posterHeight;
        layoutParams.width = TeacherApplication.getScreenWidth();
        rl_banner.setLayoutParams(layoutParams);
    }

    private void initEvents() {
        iv_delete_banner.setOnClickListener(this);
        iv_poster.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    private void init() {
        // myComparator must exist before any menu reply is sorted in onGetMenuBack.
        userInfo = getUsetIfor();
        myComparator = new MyComparator();
        initGridView();
        initStaticGridView();
        initListView();
    }

    private void initStaticGridView() {
        // A transparent selector hides the grid's default press highlight.
        gv_static_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapterStaticMenu = new MainMenuAdapter(this, listStaticMenus, R.layout.item_static_main_menu);
        adapterStaticMenu.setMainMenuOnItemClickListener(new StaticMenuOnItemClickListener());
        gv_static_menu.setAdapter(adapterStaticMenu);
    }

    private void initListView() {
        adapterNewMessage = new NewMessageAdapter(this, listNewMessages, R.layout.item_new_message);
        // The header is added before setAdapter, which older ListView versions require.
        lv_new_messages.getRefreshableView().addHeaderView(header_for_home_page);
        lv_new_messages.setAdapter(adapterNewMessage);
        lv_new_messages.setOnRefreshListener(this);
        adapterNewMessage.setOnItemClickOrDeleteListener(new ListViewOnItemClickListener());
    }

    private void initGridView() {
        gv_main_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapterMenu = new MainMenuAdapter(this, listMenus, R.layout.item_main_menu);
        adapterMenu.setMainMenuOnItemClickListener(new GridViewOnItemClickListener());
        gv_main_menu.setAdapter(adapterMenu);
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        // Code 3 (read report) has no case, so its reply is handled only by the superclass.
        super.onEventRunEnd(code, event);
        switch (code) {
            case 1:
                onNewMessageBack(event);
                break;
            case 0:
                onGetMenuBack(event);
                break;
            case 2:
                onCheckVersionBack(event);
                break;
            case 4:
                onGetBannerDataBack(event);
                break;
            case 6:

                // Stores the raw reply text before calling setManagementBena. The "" + prefix
                // stores the text null when event is null.
                PreferencesService.setSetting_Str(this, "KEY_AUTHORITY_MANAGEMENT", "" + event);
                setManagementBena();

                break;
        }
    }

    private void onGetBannerDataBack(String event) {
        StartPosterResponse res = ParseUtils.parseJson(event, StartPosterResponse.class);
        // The banner is shown only when the reply has a HOMEPAGE entry. Otherwise rl_banner keeps
        // the visibility given by the layout.
        if (res != null && res.getResponse() != null && res.getResponse().getHOMEPAGE() != null) {
            rl_banner.setVisibility(View.VISIBLE);
            posterBean = res.getResponse().getHOMEPAGE();
            // The image is loaded at screen width by posterHeight, with bg_noimg as the
            // placeholder.
            TeacherApplication.setBitmapEx(iv_poster, posterBean.getADVERURL(), TeacherApplication.getScreenWidth(), posterHeight,
                    R.drawable.bg_noimg);
            // With ADVERTYPE 0, the tip and the delete button are shown. Any other value hides
            // both, so the banner cannot be dismissed.
            if (posterBean.getADVERTYPE() == 0) {
                tv_banner_tip.setVisibility(View.VISIBLE);
                iv_delete_banner.setVisibility(View.VISIBLE);
            } else {
                tv_banner_tip.setVisibility(View.GONE);
                iv_delete_banner.setVisibility(View.GONE);
            }
        }
    }

    private void onNewMessageBack(String event) {
        NewMeassgeResponse res = ParseUtils.parseJson(event, NewMeassgeResponse.class);
        // Called before checking the reply so the pull indicator stops on empty or unparsable
        // replies as well.
        lv_new_messages.onRefreshComplete();
        // Only a non-empty list replaces the messages. An empty list keeps the old messages and
        // shows the server message if there is one.
        if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
            setHaveMessageStatus(false);
            listNewMessages.clear();
            listNewMessages.addAll(res.getResponse());
            adapterNewMessage.notifyDataSetChanged();
        } else if (res != null && !TextUtils.isEmpty(res.getMsg())) {
            SysUtil.showShortToast(this, res.getMsg());
        }
    }

    private void onGetMenuBack(String json) {
        MainMenuManageResponse res = ParseUtils.parseJson(json, MainMenuManageResponse.class);
        // A reply without MYMODE leaves both grids untouched.
        if (res != null && res.getResponse() != null && res.getResponse().getMYMODE() != null) {
            setHaveMessageStatus(false);
            listStaticMenus.clear();
            listMenus.clear();
            // Partitioning fills both lists, and it also removes static entries from the response
            // lists before setOtherMenuHaveMoreMsg reads them.
            partStaticData(res.getResponse());
            // Collections.sort is stable, so entries with equal ISTATIC keep the server order.
            Collections.sort(listMenus, myComparator);
            // Sorting comes first so trimming drops the last entries. Capping comes next so the
            // show-more entry appends after the sort and stays last.
            controlListSize();
            setOtherMenuHaveMoreMsg(res.getResponse());
            adapterMenu.notifyDataSetChanged();
            adapterStaticMenu.notifyDataSetChanged();
        } else if (res != null && !TextUtils.isEmpty(res.getMsg())) {
            SysUtil.showShortToast(this, res.getMsg());
        }
    }

    /**
     * MYMODE is passed as type 0 and OTHERMODE as type 1. Only type 0 feeds non-static entries
     * into listMenus, and static entries from both lists go to listStaticMenus.
     */
    private void partStaticData(MainMenuManageBean res) {
        if (res.getMYMODE() != null) {
            removeStaticModule(res.getMYMODE(), 0);
        }

        if (res.getOTHERMODE() != null) {
            removeStaticModule(res.getOTHERMODE(), 1);
        }
    }

    private void removeStaticModule(List<MainMenuBean> list, int type) {
        if (list != null || list.size() > 0) {
            for (MainMenuBean menu : list) {
                // A static entry is added only if no collected static entry has the same APPCODE,
                // so the first one seen wins. For example, MYMODE [A static code 9, B, C] with
                // OTHERMODE [D static code 9, E static code 4] gives listStaticMenus [A, E] and
                // listMenus [B, C].
                if (menu.getISTATIC() == 1) {
                    boolean isHave = false;
                    for (MainMenuBean m : listStaticMenus) {
                        if (m.getAPPCODE() == menu.getAPPCODE()) {
                            isHave = true;
                            break;
                        }
                    }
                    if (!isHave) {
                        listStaticMenus.add(menu);
                    }
                } else if (type == 0) {
                    listMenus.add(menu);
                }
            }
            // The collected static entries are removed from the source list, which is the
            // response's own list, changing what later readers of the bean see.
            if (listStaticMenus.size() > 0) {
                for (MainMenuBean menu : listStaticMenus) {
                    list.remove(menu);
                }
            }
        }
    }

    /**
     * Decides whether the show-more tile gets an unread badge. It checks the MYMODE entries
     * trimmed from the grid and every OTHERMODE entry, and returns on the first one with
     * NOTREADCOUNT > 0.
     */
    private void setOtherMenuHaveMoreMsg(MainMenuManageBean bean) {
        List<MainMenuBean> mymode = bean.getMYMODE();
        List<MainMenuBean> othermode = bean.getOTHERMODE();
        if (mymode != null) {
            // Sorted the same way as listMenus so that index i in mymode lines up with the grid
            // position.
            Collections.sort(mymode, myComparator);
            // listMenus already includes the show-more entry, so size - 1 equals the number of
            // real tiles shown. For example, with 10 non-static entries the grid holds 7 + 1, so
            // the loop checks indices 7 to 9, the three trimmed entries. With 3 entries it starts
            // at 3 and checks nothing.
            for (int i = listMenus.size() - 1; i < mymode.size(); i++) {
                if (i >= 0 && mymode.get(i).getNOTREADCOUNT() > 0) {
                    adapterMenu.setOtherHaveMoreMessage(true);
                    return;
                }
            }
        }
        if (othermode != null) {
            for (int i = 0; i < othermode.size(); i++) {
                if (othermode.get(i).getNOTREADCOUNT() > 0) {
                    adapterMenu.setOtherHaveMoreMessage(true);
                    return;
                }
            }
        }
        // Reached only when no hidden or other entry has unread items, which clears any badge left
        // from an earlier reply.
        adapterMenu.setOtherHaveMoreMessage(false);
    }

    /**
     * Trims listMenus to seven entries and appends a show-more entry flagged with
     * setShowMore(true), giving at most eight tiles. For example, 10 entries become 7 + 1, and 2
     * become 3. The entry is appended even when nothing was trimmed.
     */
    private void controlListSize() {
        MainMenuBean bean = new MainMenuBean();
        bean.setShowMore(true);
        bean.setAPPNAME("全部功能");
        while (listMenus.size() > 7) {
            listMenus.remove(listMenus.size() - 1);
        }
        listMenus.add(bean);
    }

    private void onCheckVersionBack(String event) {
        CheckVersionResponse res = ParseUtils.parseJson(event, CheckVersionResponse.class);
        // An unparsable reply or one with an empty code shows nothing.
        if (res != null && !TextUtils.isEmpty(res.getCode())) {
            if (res.getCode().equals("200")) {
                SysUtil.showShortToast(this, "您当前是最新版本！");
            } else if (res.getCode().equals("201") && res.getResponse() != null) {
                // A "201" reply that arrives while the activity is paused is dropped, with no
                // retry.
                if (!activityIsPause) {
                    onNeedUpdate(res.getResponse());
                }
            } else {
                SysUtil.showShortToast(this, "获取版本信息失败！");
            }
        }
    }

    /**
     * Needs appVersionUpdateHandler to have been created by onClickCheckVersion. If the APK for
     * this version number is already on disk it offers installation, otherwise a download.
     */
    private void onNeedUpdate(final VersionBean bean) {
        boolean isExists =
                appVersionUpdateHandler.checkCurrentVersionApkFileIsExists(bean.getVersionnumber(), 1);
        if (isExists) {
            showInstallDialog(bean);
        } else {
            showUpdateDialog(bean);
        }
    }

    private void showUpdateDialog(final VersionBean bean) {
        AlertDialog dialog = new AlertDialog(this);
        com.obderel.flteacher.view.dialog.AlertDialog builder = dialog.builder();
        if (!TextUtils.isEmpty(bean.getVersiondescription())) {
            builder.setTitle("软件更新(V" + bean.getVersiondescription() + ")");
        } else {
            builder.setTitle("软件更新");
        }
        // The dialog cannot be cancelled, so one of the two buttons must be pressed.
        builder.setCancelable(false).setMsg(bean.getVersionnote()).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling still starts a download, limited to Wi-Fi, without auto-install and
                // without a progress notification.
                appVersionUpdateHandler.setOnlyUpdateInWifi(true);
                appVersionUpdateHandler.setAutoInstallOnDownloaded(false);
                appVersionUpdateHandler.setShowLoadingNitifiaction(false);
                appVersionUpdateHandler.startUpdate(bean.getUrl(), bean.getVersionnumber());
                // When forceupdate is "1", cancelling also finishes every activity listed in
                // TeacherApplication.mList, closing the app.
                if (!TextUtils.isEmpty(bean.getForceupdate()) && bean.getForceupdate().equals("1")) {
                    List<Activity> mList = TeacherApplication.mList;
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            Activity activity = mList.get(i);
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                }
            }
        }).setPositiveButton("下载更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting downloads on any network, shows a progress notification and installs
                // automatically when done.
                appVersionUpdateHandler.setOnlyUpdateInWifi(false);
                appVersionUpdateHandler.setAutoInstallOnDownloaded(true);
                appVersionUpdateHandler.setShowLoadingNitifiaction(true);
                appVersionUpdateHandler.startUpdate(bean.getUrl(), bean.getVersionnumber());
            }
        }).show();
    }

    private void showInstallDialog(final VersionBean bean) {
        AlertDialog dialog = new AlertDialog(this);
        com.obderel.flteacher.view.dialog.AlertDialog builder = dialog.builder();
        if (!TextUtils.isEmpty(bean.getVersiondescription())) {
            builder.setTitle("软件更新(V" + bean.getVersiondescription() + ")");
        } else {
            builder.setTitle("软件更新");
        }
        // Reuses the title rule of showUpdateDialog. Here the file already exists, so only
        // installation is offered.
        builder.setMsg("发现新版本，是否立即安装？").setCancelable(false).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling does nothing unless forceupdate is "1", in which case all listed
                // activities are finished.
                if (!TextUtils.isEmpty(bean.getForceupdate()) && bean.getForceupdate().equals("1")) {
                    List<Activity> mList = TeacherApplication.mList;
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            Activity activity = mList.get(i);
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                }
            }
        }).setPositiveButton("安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appVersionUpdateHandler.installApk(bean.getVersionnumber(), 1);
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                openActivity(SearchModelActivity.class);
                break;
            case R.id.iv_poster:
                // posterBean is set only after a banner reply with a HOMEPAGE entry has arrived.
                WebViewForPostDetailsActivity.launch(this, posterBean,2);
                break;
            case R.id.iv_delete_banner:
                onClickDeletePoster();
                break;
        }
    }

    private void onClickDeletePoster() {
        // ObjectAnimator drives the "topMargin" property through the helper's setTopMargin. Moving
        // ll_content from 0 to -posterHeight slides the content up over the banner.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new ObjectAnimatorHelper(ll_content), "topMargin", 0, -posterHeight);
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                Log.i(tag, "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.i(tag, "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.i(tag, "onAnimationEnd");
                // At the end the margin is reset to 0 and the banner is removed from layout, so
                // the content sits where the banner was without being shifted twice.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                ll_content.setLayoutParams(layoutParams);
                rl_banner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.i(tag, "onAnimationCancel");
                // A cancel gets the same reset as a normal end, so an interrupted slide never
                // leaves a partial negative margin.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_content.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                ll_content.setLayoutParams(layoutParams);
                rl_banner.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    private void httpManagemet() {
        Map<String, String> maps = new HashMap<String, String>();
        // The user id is read from getUsetIfor here rather than from userInfo. The reply arrives
        // as code 6 and is stored in preferences.
        maps.put("UserID",String.valueOf(getUsetIfor().getFK_USERID()));
        pushEvent(6, false, HttpURL.HTTP_GetAllFUNCTION,maps);
    }

    /**
     * Reports an item as read. The reply arrives as code 3, which onEventRunEnd does not handle.
     */
    private void uploadLookedMessage(int appCode, int id) {
        if (userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserID", "" + userInfo.getFK_USERID());
            map.put("UserType", "1");
            map.put("AppCode", "" + appCode);
            map.put("ID", "" + id);
            pushEvent(3, false, HttpURL.HTTP_IsReadReport, map);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Menus are refetched on pull only while the grid is empty. Messages are refetched on each
        // pull, with a dialog.
        if (listMenus.size() == 0) {
            getMenuDatas(true);
        }
        getMessageDatas(true);
    }

    @Override
    public void onExceptionEolor(int code, String event) {
        // The progress dialog is closed for every failing code. Only codes 0 and 1 reach the
        // superclass, and code 1 also stops the pull indicator, so failures of the banner,
        // version, read-report and authority requests are silent.
        closeProgress();
        switch (code) {
            case 0:
                super.onExceptionEolor(code, event);
                break;
            case 1:
                lv_new_messages.onRefreshComplete();
                super.onExceptionEolor(code, event);
                break;
        }
    }

    /**
     * Routes a tapped message by APPCODE. Codes that are not listed do nothing beyond setting the
     * flag.
     */
    private class ListViewOnItemClickListener implements NewMessageAdapter.OnItemClickOrDeleteListener {

        @Override
        public void onItemClick(int position) {
            // Set before routing so onRestart refetches after the opened screen closes, even when
            // the tapped code opens nothing.
            setHaveMessageStatus(true);
            NewMessageBean bean = listNewMessages.get(position);
            switch (bean.getAPPCODE()) {
                case 0:
                    GragedClassBean ClassBean = new GragedClassBean();
                    ClassBean.setGRADENAME("作业");
                    HomeWorkDetailInfoActivity.launch(HomeActivity.this, bean.getID());
                    break;
                case 1:
                    NotesDetailActivity.lauch(HomeActivity.this, bean.getID());
                    // Only codes 1 and 20 report a read state, and only when ISREAD is 0.
                    if (bean.getISREAD() == 0) {
                        uploadLookedMessage(bean.getAPPCODE(), bean.getID());
                    }
                    break;
                case 2:
                    LeaveDetailsForLeaveIdActivity.lauch(HomeActivity.this, bean.getID());
                    break;
                case 3:
                    SysUtil.showShortToast(HomeActivity.this, "成绩");
                    break;
                case 4:
                    SysUtil.showShortToast(HomeActivity.this, "通讯录");
                    break;
                case 5:
                    ActivityManageClassStudent.launch(HomeActivity.this, 1);
                    break;
                case 9:
                    Bundle pBundle = new Bundle();
                    // Tells the repair screen it was opened from a message. The authority data is
                    // then refreshed alongside.
                    pBundle.putBoolean("isClikePushNotification", true);
                    openActivity(PublicRepairActivity.class, pBundle);
                    httpManagemet();
                    break;
                case 11:
                    openActivity(PublicMaintenanceRecordActivity.class);
                    break;
                case 20:
                    openActivity(OperationHelpActivity.class);
                    if (bean.getISREAD() == 0) {
                        uploadLookedMessage(bean.getAPPCODE(), bean.getID());
                    }
                    break;
                case 21:
                    if (!TextUtils.isEmpty(bean.getAPPURL())) {
                        WebViewForVersionUpdateActivity.launch(HomeActivity.this, bean.getAPPURL());
                    }
                    break;
                case 32:
                    if (getauthorityManagement(AuthorityManagementType.LOOK_NOTICE_AUDIT)) {
                        // 公告审核
                        openActivity(NoticeAuditActivity.class);
                    } else {
                        httpManagemet();

                        SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                    }
                    break;
                case 80:
                    if (!TextUtils.isEmpty(bean.getAPPURL())) {
                        WebViewForActivityActivity.launch(HomeActivity.this, bean.getAPPURL());
                    }
                    break;
            }
        }

        @Override
        public void onItemClickDelete(int position) {
            listNewMessages.remove(position);
            adapterNewMessage.notifyDataSetChanged();
        }

        private void onClickCheckVersion(NewMessageBean bean) {
            // The handler is created lazily here and used by the update dialogs and onDestroy.
            if (appVersionUpdateHandler == null) {
                appVersionUpdateHandler = new AppVersionUpdateHandler(HomeActivity.this);
            }
            boolean isRunning = appVersionUpdateHandler.checkUpdateServiceIsRunning();
            // If the update service is already running, its status is requested and answered in
            // onReceiveUpdateServiceStatus. Otherwise a version check is sent directly.
            if (isRunning) {
                appVersionUpdateHandler.checkUpdateServiceStatus(HomeActivity.this);
            } else {
                checkVersionCode();
            }
        }
    }

    /**
     * Handles taps on the main grid. The position indexes listMenus, and the show-more entry opens
     * MainMenuManageActivity for a result. When a permission check fails, httpManagemet refetches
     * authority data and a no_teacher_role toast shows, so the screen does not open on that tap.
     */
    private class GridViewOnItemClickListener implements MainMenuOnItemClickListener {

        @Override
        public void onMainMenuItemClick(int position, int type) {
            MainMenuBean mainMenuBean = listMenus.get(position);
            if (mainMenuBean.isShowMore()) {
                Intent intent = new Intent(HomeActivity.this, MainMenuManageActivity.class);
                startActivityForResult(intent, requestCodeForManageMenus);
            } else {
                // The flag is set only for tiles that have unread items, so only those trigger a
                // refetch on return.
                if (mainMenuBean.getNOTREADCOUNT()>0) {
                    setHaveMessageStatus(true);
                }
                switch (mainMenuBean.getAPPCODE()) {
                    case 30:
                        if (!TextUtils.isEmpty(mainMenuBean.getAPP_URL())) {
                            WebViewForHelpActivity.launch(HomeActivity.this, mainMenuBean);
                        }
                        break;
                    case 0:
                        // 作业
                        if (isHaveWMPermission(0)) {
                            openActivity(JobActivity.class);
                        } else {
                            if (getauthorityManagement(AuthorityManagementType.WORK_MANAGEMENT)) {

                                WorkManagementFranmetActivity.launch(HomeActivity.this);
                            } else {
                                httpManagemet();

                                SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                            }
                        }
                        break;
                    case 1:
                        // 公告
                        openActivity(NoticeActivity.class);
                        break;
                    case 2:
                        // 请假
                        if (getauthorityManagement(AuthorityManagementType.VACATE_CHECK)) {
                            LeaveAcitivty.launch(HomeActivity.this);
                        } else {
                            httpManagemet();

                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }
                        break;
                    case 15:
                        // On denial it only shows a toast, without refreshing authority data.
                        if (isHaveWMPermission(0)) {
                            // 参考资料
                            openActivity(StudyResourceMainActivity.class);
                        } else {
                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }
                        break;
                    case 3:
                        // 成绩
                        if (getauthorityManagement(AuthorityManagementType.RESULT_CHECK)) {
                            ScoreCheckActivity.launch(HomeActivity.this);
                        } else {
                            httpManagemet();

                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }

                        break;
                    case 4:
                        // 通讯录
                        openActivity(ContactsNewActivity.class);
                        break;
                    case 5:
                        ActivityManageClassStudent.launch(HomeActivity.this, 0);
                        break;
                    case 9:
                        // 公共报修
                        openActivity(PublicRepairActivity.class);
                        httpManagemet();
                        break;
                    case 10:
                        // 测评
                        if (getauthorityManagement(AuthorityManagementType.CREATE_EVALUATE)) {
                            EvaluateStudentFragmentActivty.launch(HomeActivity.this);
                        } else {
                            httpManagemet();

                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }

                        break;
                    case 11:
                        // 公共维护
                        if (getauthorityManagement(AuthorityManagementType.PUBLIC_MAINTENANCE)) {
                            openActivity(PublicMaintenanceRecordActivity.class);
                        } else {
                            httpManagemet();

                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }

                        break;
                    case 12:
                        // 校园考勤
                        if (getauthorityManagement(AuthorityManagementType.LOOK_SCHOOL_ATTENDANCE)) {
                            openActivity(AttendanceForSchoolManagerFragmentActivity.class);
                        } else {
                            if (getauthorityManagement(AuthorityManagementType.LOOK_ATTENDANCE)) {
                                AttendanceActivity.launch(HomeActivity.this);
                            } else {
                                httpManagemet();

                                SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                            }
                        }

                        break;
                    case 32:
                        if (getauthorityManagement(AuthorityManagementType.LOOK_NOTICE_AUDIT)) {
                            // 公告审核
                            openActivity(NoticeAuditActivity.class);
                        } else {
                            httpManagemet();
                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }
                        break;
                    case 42:
                        // OA公告
                        openActivity(OAMessageHomeActivity.class);
                        break;
                    case 43:
                        // 邮件
                        openActivity(MailHomeActivity.class);
                        break;
                    case 44:
                        // 消息中心
                        openActivity(MessageHomeActivity.class);
                        break;
                    case 6:
                        // 班级圈
                        openActivity(ClassCircleNewActivity.class);
                        break;
                    case 7:
                        // 班级相册
                        openActivity(ClassPhotoNewActivity.class);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Mirrors the routing of GridViewOnItemClickListener case by case, but indexes
     * listStaticMenus. A change to one switch needs the same change in the other.
     */
    private class StaticMenuOnItemClickListener implements MainMenuOnItemClickListener {

        @Override
        public void onMainMenuItemClick(int position, int type) {
            MainMenuBean mainMenuBean = listStaticMenus.get(position);
            if (mainMenuBean.isShowMore()) {
                Intent intent = new Intent(HomeActivity.this, MainMenuManageActivity.class);
                startActivityForResult(intent, requestCodeForManageMenus);
            } else {
                if (mainMenuBean.getNOTREADCOUNT()>0) {
                    setHaveMessageStatus(true);
                }
                switch (mainMenuBean.getAPPCODE()) {
                    case 30:
                        if (!TextUtils.isEmpty(mainMenuBean.getAPP_URL())) {
                            WebViewForHelpActivity.launch(HomeActivity.this, mainMenuBean);
                        }
                        break;
                    case 0:
                        // 作业
                        if (isHaveWMPermission(0)) {
                            openActivity(JobActivity.class);
                        } else {
                            if (getauthorityManagement(AuthorityManagementType.WORK_MANAGEMENT)) {
                                WorkManagementFranmetActivity.launch(HomeActivity.this);
                            } else {
                                httpManagemet();

                                SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                            }
                        }
                        break;
                    case 1:
                        // 公告
                        openActivity(NoticeActivity.class);
                        break;
                    case 2:
                        // 请假
                        if (getauthorityManagement(AuthorityManagementType.VACATE_CHECK)) {
                            LeaveAcitivty.launch(HomeActivity.this);
                        } else {
                            httpManagemet();

                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }
                        break;
                    case 15:
                        if (isHaveWMPermission(0)) {
                            // 参考资料
                            openActivity(StudyResourceMainActivity.class);
                        } else {
                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }
                        break;
                    case 3:
                        // 成绩
                        if (getauthorityManagement(AuthorityManagementType.RESULT_CHECK)) {
                            ScoreCheckActivity.launch(HomeActivity.this);
                        } else {
                            httpManagemet();

                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }

                        break;
                    case 4:
                        // 通讯录
                        openActivity(ContactsNewActivity.class);
                        break;
                    case 5:
                        ActivityManageClassStudent.launch(HomeActivity.this, 0);
                        break;
                    case 9:
                        // 公共报修
                        openActivity(PublicRepairActivity.class);
                        httpManagemet();
                        break;
                    case 10:
                        // 测评
                        if (getauthorityManagement(AuthorityManagementType.CREATE_EVALUATE)) {
                            EvaluateStudentFragmentActivty.launch(HomeActivity.this);
                        } else {
                            httpManagemet();

                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }

                        break;
                    case 11:
                        // 公共维护
                        if (getauthorityManagement(AuthorityManagementType.PUBLIC_MAINTENANCE)) {
                            openActivity(PublicMaintenanceRecordActivity.class);
                        } else {
                            httpManagemet();

                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }
                        break;
                    case 12:
                        // 校园考勤
                        if (getauthorityManagement(AuthorityManagementType.LOOK_SCHOOL_ATTENDANCE)) {
                            openActivity(AttendanceForSchoolManagerFragmentActivity.class);
                        } else {
                            if (getauthorityManagement(AuthorityManagementType.LOOK_ATTENDANCE)) {
                                AttendanceActivity.launch(HomeActivity.this);
                            } else {
                                httpManagemet();

                                SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                            }
                        }
                        break;
                    case 32:
                        if (getauthorityManagement(AuthorityManagementType.LOOK_NOTICE_AUDIT)) {
                            // 公告审核
                            openActivity(NoticeAuditActivity.class);
                        } else {
                            httpManagemet();
                            SysUtil.showShortToast(HomeActivity.this, R.string.no_teacher_role);
                        }
                        break;
                    case 42:
                        // OA公告
                        openActivity(OAMessageHomeActivity.class);
                        break;
                    case 43:
                        // 邮件
                        openActivity(MailHomeActivity.class);
                        break;
                    case 44:
                        // 消息中心
                        openActivity(MessageHomeActivity.class);
                        break;
                    case 6:
                        // 班级圈
                        openActivity(ClassCircleNewActivity.class);
                        break;
                    case 7:
                        // 班级相册
                        openActivity(ClassPhotoNewActivity.class);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Orders menus by ISTATIC in descending order, so 1 sorts before 0. A null on either side
     * compares as equal.
     */
    private class MyComparator implements Comparator<MainMenuBean> {

        @Override
        public int compare(MainMenuBean lhs, MainMenuBean rhs) {
            if(lhs==null ||rhs==null){
                return 0;
            }
            if (lhs.getISTATIC() > rhs.getISTATIC()) {
                return -1;
            } else if (lhs.getISTATIC() == rhs.getISTATIC()) {
                return 0;
            } else if (lhs.getISTATIC() < rhs.getISTATIC()) {
                return 1;
            }
            return 0;
        }
    }

    public int getVersonCode() {
        // Falls back to 1 when the package lookup throws NameNotFoundException.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void checkVersionCode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ClientType", "1");
        map.put("AppType", "0");
        map.put("VersionNumber", "" + getVersonCode());
        // Uses the pushEvent overload without a dialog flag. The reply arrives as code 2.
        pushEvent(2, HttpURL.HTTP_CHECKVERSION, map);
    }

    private boolean getHaveMessageStatus() {
        // Stored in preferences, so the flag survives a process restart. true means an opened item
        // may have changed unread counts.
        return PreferencesService.getSetting_Boo(this, "KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", false);
    }

    private void setHaveMessageStatus(boolean status) {
        PreferencesService.setSetting_Boo(this, "KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", status);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Each received broadcast reloads messages without a progress dialog.
        getMessageDatas(false);
    }

    @Override
    public void onReceiveUpdateServiceStatus(boolean serviceIsRunning, boolean isDownloading, boolean isAutoRunning) {
        // Shows a "downloading" toast only for a running, non-automatic download. Any other state
        // sends a fresh version check.
        if (serviceIsRunning && isDownloading && !isAutoRunning) {
            SysUtil.showShortToast(this, "正在下载更新。。。");
        } else {
            checkVersionCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only if onClickCheckVersion ran, so otherwise there is nothing to
        // unregister.
        if (appVersionUpdateHandler != null) {
            appVersionUpdateHandler.unRegisterUpdateService();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCodeForManageMenus:
                // The menus are reloaded without a dialog only when the manage screen returns
                // result code 389.
                if (resultCode == 389) {
                    getMenuDatas(false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Exposes ll_content's top margin as an int property so ObjectAnimator can animate it. The
     * layout params are taken once in the constructor, which requires the target's params to be
     * LinearLayout.LayoutParams.
     */
    private class ObjectAnimatorHelper {
        private int topMargin;
        private final LinearLayout.LayoutParams layoutParams;
        private LinearLayout target;

        public ObjectAnimatorHelper(LinearLayout target) {
            this.target = target;
            layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
        }

        public int getTopMargin() {
            return layoutParams.topMargin;
        }

        /**
         * Reassigning the same params object makes the view lay out again on each frame. Changing
         * the field alone would not move the content.
         */
        public void setTopMargin(int topMargin) {
            layoutParams.topMargin = topMargin;
            target.setLayoutParams(layoutParams);
        }
    }
}
