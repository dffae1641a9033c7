/*
 * Hosts the app's five main screens as child activities in a TabHost and switches between them
 * through a bottom row of radio buttons; the first two tabs require a logged-in teacher. The
 * logged-in teacher and the class roles are read as JSON from preferences. Network calls go
 * through one HttpRunnme with this class as listener, and the numeric event id passed to pushEvent
 * decides which handler gets the reply: 0 device info, 1 version check, 2 daily sign-in. A version
 * check runs once in onCreate and may show an update or install dialog; the sign-in runs on each
 * resume but is sent at most once per day per user.
 */
package com.obderel.flteacher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.activity.bean.VersionBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.education_dynamics.activity.EducationDynamicMainActivity;
import com.obderel.flteacher.find.activity.FindActivity;
import com.obderel.flteacher.im.utils.GroupFriendsInfor;
import com.obderel.flteacher.im.utils.PushUtil;
import com.obderel.flteacher.jgim.activity.IMMainActivity;
import com.obderel.flteacher.personal_center.activity.UserCenterActivity;
import com.obderel.flteacher.personal_center.response.CheckVersionResponse;
import com.obderel.flteacher.study.activity.HomeActivity;
import com.obderel.flteacher.update.AppVersionUpdateHandler;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.OnEventListener;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.dialog.DownloadDialog;
import com.obderel.flteacher.view.dialog.OneDayFirstLoginTipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, OnEventListener, TagAliasCallback {

    public static final String tokenAction = "action_main_token";
    private TabHost mTabHost;
    private Intent mAIntent;
    private Intent mBIntent;
    private Intent mCIntent;
    private Intent mDIntent;
    private Intent mEIntent;

    /**
     * Index into listRadioButton of the tab last shown; starts at 1 to match the default B_TAB,
     * and is used to re-check that button when a login prompt is cancelled.
     */
    private int lastCheckedId = 1;

    private RadioGroup main_radio;
    private TeacherBean bean;
    private long mExitTime;
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static MainActivity mianactivity;

    private RadioButton radio_button0;
    private RadioButton radio_button1;
    private RadioButton radio_button2;
    private RadioButton radio_button3;
    private RadioButton radio_button4;
    private HttpRunnme runnme;
    private Gson gson;
    private AppVersionUpdateHandler appVersionUpdateHandler;
    private TeacherBean userInfo;
    /**
     * Filled in button order 0 to 4, so an index here is also a tab position for lastCheckedId and
     * setCurrentTab.
     */
    private List<RadioButton> listRadioButton = new ArrayList<>();
    private OneDayFirstLoginTipDialog oneDayFirstLoginTipDialog;
    /**
     * True until onResume and again after onPause; network callbacks check it so that late replies
     * don't pop dialogs over another screen.
     */
    private boolean activityIsPause = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Requests all four permissions together if any one of them is not yet granted.
        checkSelfPermission();
        // Registered in the application-wide list so a declined forced update can finish every
        // open activity.
        TeacherApplication.mList.add(this);
        mianactivity = this;
        userInfo = getUsetIfor();
        // Extra set by launch(); it may be absent, in which case ImLogin falls back to the stored
        // user.
        bean = (TeacherBean) getIntent().getSerializableExtra("type");

        mAIntent = new Intent(this, IMMainActivity.class);// 好友
        mBIntent = new Intent(this, HomeActivity.class);// 学习
        mCIntent = new Intent(this, EducationDynamicMainActivity.class);// 教育动态
        mDIntent = new Intent(this, FindActivity.class);// 发现
        mEIntent = new Intent(this, UserCenterActivity.class);// 个人中心

        main_radio = (RadioGroup) findViewById(R.id.main_radio);
        radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
        radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
        radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
        radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
        radio_button4 = (RadioButton) findViewById(R.id.radio_button4);
        radio_button0.setOnCheckedChangeListener(this);
        radio_button1.setOnCheckedChangeListener(this);
        radio_button2.setOnCheckedChangeListener(this);
        radio_button3.setOnCheckedChangeListener(this);
        radio_button4.setOnCheckedChangeListener(this);
        listRadioButton.add(radio_button0);
        listRadioButton.add(radio_button1);
        listRadioButton.add(radio_button2);
        listRadioButton.add(radio_button3);
        listRadioButton.add(radio_button4);

        // The parameter shadows the field; only when the extra was missing does the field get the
        // teacher read from preferences.
        ImLogin(bean);

        // Must run after the intents and radio buttons above exist, since it builds the tabs from
        // the intents and checks a radio button.
        setupIntent();

        // Must precede the version check below, because init creates runnme through initNetwork
        // and pushEvent would otherwise run on null.
        init();

        if (userInfo != null) {
            GroupFriendsInfor.getInstance().setForceLogout(this);//设置如果在别处登录，当前设备强制退出
        }
        try {
            appVersionUpdateHandler = new AppVersionUpdateHandler(this);
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            int version = info.versionCode;
            Map<String, String> map = new HashMap<>();
            map.put("AppType", "0");
            map.put("ClientType", "1");
            map.put("VersionNumber", String.valueOf(version));
            // Event id 1 routes the reply to onCheckVersionBack; the installed versionCode is sent
            // so the server can decide whether a newer one exists.
            runnme.pushEvent(1, HttpURL.HTTP_CHECKVERSION, map);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String mianPush = getIntent().getStringExtra("mianPush");
        // A non-empty "mianPush" extra opens the B_TAB screen; mTabHost is set by setupIntent a
        // few lines earlier.
        if (!TextUtils.isEmpty(mianPush) && null != mTabHost) {
            mTabHost.setCurrentTabByTag("B_TAB");
        }
    }

    /**
     * Counts gotResult callbacks.
     */
    int registerCount = 0;

    private void init() {
        showProgress();
        enabledJpush();
        initNetwork();
    }

    /**
     * Lets child screens hide or show the bottom tab bar; ignored if called before the layout is
     * loaded.
     */
    public void setVisibility(int visibility) {
        if (null != main_radio)
            main_radio.setVisibility(visibility);
    }

    private void ImLogin(TeacherBean bean) {
        if (bean == null) {
            this.bean = getUsetIfor();
        }
    }

    @Override
    protected void onResume() {
        // The user is re-read on each resume so that a login finished in another screen takes
        // effect when returning here.
        super.onResume();
        activityIsPause = false;
        userInfo = getUsetIfor();
        if (userInfo != null) {
            signIn();
            PushUtil.getInstance().reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dialogs are dismissed here since this activity's window is leaving the foreground.
        activityIsPause = true;
        if (null != oneDayFirstLoginTipDialog && oneDayFirstLoginTipDialog.isShowing()) {
            oneDayFirstLoginTipDialog.dismiss();
        }
    }

    /**
     * isFistInForToday returns true when a sign-in was already recorded today, so the request is
     * only sent when it returns false.
     */
    private void signIn() {
        boolean boo = isFistInForToday();
        if (!boo) {// 如果是今天第一次登陆
            Map<String, String> map = new HashMap<>();
            map.put("UserID", "" + userInfo.getFK_USERID());
            runnme.pushEvent(2, HttpURL.HTTP_UserSign, map);
        }
    }

    /**
     * 判断今天是否已经签到过
     *
     * @return true:上次签到是今天,false:今天还没有签到
     */
    private boolean isFistInForToday() {
        // Missing, empty or unparsable stored values all leave this false, which counts as not yet
        // signed in today.
        boolean boo = false;
        String stringValue = PreferencesService.getSetting_Str(MainActivity.this,
                "TEACHER_last_sign_in_time?userId=" + userInfo.getFK_USERID(), null);
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                long lastTime = Long.parseLong(stringValue);
                // Both times are turned into day strings by the same TimeUtils call; e.g. a value
                // stored late yesterday gives a different string from now, so the method returns
                // false and a sign-in is sent.
                String lastS = TimeUtils.getSimpleDateLikeYYMMDD(lastTime);
                String currentS = TimeUtils.getSimpleDateLikeYYMMDD(System.currentTimeMillis());
                if (!TextUtils.isEmpty(lastS) && !TextUtils.isEmpty(currentS)) {
                    if (lastS.equals(currentS))
                        return true;// 上次登陆时间和这次登陆时间一样，说明这次不是第一次登陆
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return boo;
    }

    @Override
    public void onEventRunEnd(int eventId, String datas) {
        // Event ids match those given to runnme.pushEvent: 0 device info, 1 version check, 2
        // sign-in.
        switch (eventId) {
            case 0:
                HttpBean bean = gson.fromJson(datas, HttpBean.class);
                if (200 == bean.code) {
                    System.out.println("设备信息上传成功");
                }
                break;
            case 1:
                onCheckVersionBack(datas);
                break;
            case 2:
                onSignInBack(datas);
                break;

            default:
                break;
        }
    }

    private void onCheckVersionBack(String data) {
        CheckVersionResponse res = ParseUtils.parseJson(data, CheckVersionResponse.class);
        // Only code "201" with a non-null payload means a newer version is available; any other
        // reply is ignored.
        if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("201")) {
            if (null != res.getResponse()) {
                if (!activityIsPause)// 在这里判断如果activity已经不再前台运行，不弹窗，这里是接口返回信息延迟造成的
                    onNeedUpdate(res.getResponse());
            }
        }
    }

    private void onNeedUpdate(VersionBean resp) {
        // Asks the update handler whether the apk for this version is already on disk, so a
        // finished download is offered for install instead of being fetched again.
        boolean has = appVersionUpdateHandler.checkCurrentVersionApkFileIsExists(resp.getVersionnumber(), 1);
        if (has) {// 如果apk存在，就直接安装
            showInstallDialog(resp);
        } else// 如果不存在，弹框，提示更新
            showUpdateDialog(resp);
    }

    protected void checkSelfPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest
                .permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 10010 identifies this request in the permission result callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO}, 10010);
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so the user must pick one of the
     * two buttons.
     */
    private void showInstallDialog(final VersionBean resp) {
        AlertDialog dialog = new AlertDialog(this);
        AlertDialog alertDialog = dialog.builder();
        if (!TextUtils.isEmpty(resp.getVersiondescription()))
            alertDialog.setTitle("软件更新(V" + resp.getVersiondescription() + ")");
        else
            alertDialog.setTitle("软件更新");
        alertDialog.setMsg("发现新版本，是否立即安装？").setCancelable(false).setNegativeButton("取消", new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update ("1"), declining finishes every activity in the application
                // list, which closes the app; any other value just declines.
                if (!TextUtils.isEmpty(resp.getForceupdate()) && resp.getForceupdate().equals("1")) {
                    // 强制更新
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
                // 点击安装
                appVersionUpdateHandler.installApk(resp.getVersionnumber(), 1);
            }
        }).show();
    }

    /**
     * Shown when no downloaded apk is found; both buttons start a download, with different
     * settings.
     */
    private void showUpdateDialog(final VersionBean resp) {
        AlertDialog dialog = new AlertDialog(this);
        AlertDialog alertDialog = dialog.builder();
        if (!TextUtils.isEmpty(resp.getVersiondescription()))
            alertDialog.setTitle("软件更新(V" + resp.getVersiondescription() + ")");
        else
            alertDialog.setTitle("软件更新");
        alertDialog.setCancelable(false).setMsg(resp.getVersionnote()).setNegativeButton("取消", new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining still starts a quiet download limited to Wi-Fi, without a notification
                // and without auto-install, so a later check can find the file and offer install.
                appVersionUpdateHandler.setOnlyUpdateInWifi(true);
                appVersionUpdateHandler.setAutoInstallOnDownloaded(false);
                appVersionUpdateHandler.setShowLoadingNitifiaction(false);
                appVersionUpdateHandler.startUpdate(resp.getUrl(), resp.getVersionnumber());
                // Same forced-update rule as in showInstallDialog: declining a "1" update closes
                // all listed activities.
                if (!TextUtils.isEmpty(resp.getForceupdate()) && resp.getForceupdate().equals("1")) {
                    // 强制更新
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
                // 下载更新
                appVersionUpdateHandler.setOnlyUpdateInWifi(false);
                appVersionUpdateHandler.setAutoInstallOnDownloaded(true);
                appVersionUpdateHandler.setShowLoadingNitifiaction(true);
                appVersionUpdateHandler.startUpdate(resp.getUrl(), resp.getVersionnumber());
            }
        }).show();
    }

    private void onSignInBack(String data) {
        SimpleResponse res = ParseUtils.parseJson(data, SimpleResponse.class);
        // Only code "200" counts as a successful sign-in; on failure no time is stored, so the
        // next resume sends the request again.
        if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {// 签到成功
            // The reward tip is shown only in the foreground, but the time is stored either way so
            // the day is marked as signed in.
            if (!activityIsPause) {
                oneDayFirstLoginTipDialog = new OneDayFirstLoginTipDialog(this, "积分+2");
                oneDayFirstLoginTipDialog.show();
            }
            PreferencesService.setSetting_Str(MainActivity.this, "TEACHER_last_sign_in_time?userId=" + userInfo
                    .getFK_USERID(), System.currentTimeMillis() + "");
        }
    }

    @Override
    public void onExceptionEolor(int eventId, String datas) {
        // Only a failed device-info upload (event 0) is reported to the user; version-check and
        // sign-in failures are silent.
        switch (eventId) {
            case 0:
                closeProgress();
                SysUtil.showShortToast(this, "初始化失败");
                break;

            default:
                break;
        }
    }

    /**
     * Builds a system dialog for an update; the cancel button is added only when forceupdate is
     * "0", leaving just the update button otherwise.
     */
    public void dowsdialog(final VersionBean bean) {
        if (null != bean) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The positive button starts the download dialog for the version's url.
                        showDownloadDialog(bean.getUrl());
                    }
                }
            };

            android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
            if (bean.getVersiondescription() != null) {
                b.setTitle(" v" + bean.getVersiondescription());
            }

            if (bean.getVersionnote() != null) {
                b.setMessage(bean.getVersionnote());
            }
            b.setPositiveButton(R.string.update_update, listener);
            if (bean.getForceupdate().equals("0")) {
                b.setNegativeButton(R.string.cancel, listener);
            }
            b.setCancelable(false);
            b.create();
            b.show();
        }
    }

    /**
     * 下载新版本
     */
    public void showDownloadDialog(final String url) {
        final DownloadDialog dialog = new DownloadDialog(this, url, new DownloadDialog.DownLoadStatusListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showDownloadDialog(url);
                        }
                    }
                };
                new android.app.AlertDialog.Builder(MainActivity.this).setMessage(R.string.re_download)
                        .setPositiveButton(getString(R.string.re_try), listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .show();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    // 自定义Tag,每次用户标签改变时都需要重新设置Tag(班级ID:int),alias(学校用户ID：String)
    private void enabledJpush() {
        if (JPushInterface.isPushStopped(getApplicationContext())) {// 如果是推送关闭，重置状态
            JPushInterface.resumePush(getApplicationContext());
        }
    }

    /**
     * Registers the JPush alias as the teacher's user id and the tags as the teacher's class ids;
     * the result arrives in gotResult.
     */
    private void setAliasAndTags() {
        // Without a stored registration id nothing is sent and no error is shown.
        if (TextUtils.isEmpty(getToken()))
            return;
        if (bean == null || TextUtils.isEmpty(bean.getFK_USERID())) {
            closeProgress();
            SysUtil.showShortToast(this, "初始化失败");
            return;
        }
        List<TeacherClassRoleInfo> classRoleInfos = getTeacherClassRoles();
        // A set drops duplicate class ids, and roles with class id -1 are skipped; e.g. roles with
        // ids 12, 12 and -1 give the single tag "12".
        Set<String> clsses = new HashSet<String>();
        if (!ValidateUtil.isEmpty(classRoleInfos)) {
            for (TeacherClassRoleInfo roleInfo : classRoleInfos) {
                if (roleInfo.getFK_CLASSID() != -1) {
                    clsses.add(String.valueOf(roleInfo.getFK_CLASSID()));
                }
            }
        }
        JPushInterface.setAliasAndTags(getApplicationContext(), String.valueOf(bean.getFK_USERID()), clsses, this);
    }

    /**
     * Collects user id, registration id, device type 1, brand and model, and version code into a
     * field map.
     */
    private void uploadDeviceInfo() {
        if (ValidateUtil.isEmpty(getToken()))
            return;
        if (!ValidateUtil.isEmpty(getToken()) && bean != null) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("UserID", String.valueOf(bean.getFK_USERID()));
            event.put("Token", getToken());
            event.put("DeviceType", String.valueOf(1));
            event.put("DeviceDescription", String.valueOf(getHandSetInfo()));
            event.put("AppVersion", String.valueOf(getAppVersionCode()));
        }
    }

    private void initNetwork() {
        // This activity is the listener, so replies and errors come back through onEventRunEnd and
        // onExceptionEolor.
        runnme = new HttpRunnme();
        runnme.setOnEventListener(this);
        gson = new Gson();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one button also unchecks the previous one, which fires this with false; those
        // calls are ignored.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.radio_button0:
                    // Friends and study tabs need a login; returning before lastCheckedId changes
                    // lets the cancel button restore the previous tab, e.g. on tab 4 a logged-out
                    // tap on button 0 and cancel re-checks button 4.
                    if (userInfo == null) {
                        showDialogOnNotLogin();
                        return;
                    }
                    mTabHost.setCurrentTabByTag("A_TAB");
                    lastCheckedId = 0;
                    break;
                case R.id.radio_button1:
                    if (userInfo == null) {
                        showDialogOnNotLogin();
                        return;
                    }
                    mTabHost.setCurrentTabByTag("B_TAB");
                    lastCheckedId = 1;
                    break;
                case R.id.radio_button2:
                    mTabHost.setCurrentTabByTag("C_TAB");
                    lastCheckedId = 2;
                    break;
                case R.id.radio_button3:
                    mTabHost.setCurrentTabByTag("D_TAB");
                    lastCheckedId = 3;
                    break;
                case R.id.radio_button4:
                    mTabHost.setCurrentTabByTag("E_TAB");
                    lastCheckedId = 4;
                    break;
            }
        }
    }

    /**
     * Cancel re-checks the last allowed tab button; the positive button opens the login screen.
     */
    private void showDialogOnNotLogin() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder().setCancelable(false).setMsg("登录或者注册后即可使用该软件全部功能").setTitle("请登录/注册")
                .setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                        listRadioButton.get(lastCheckedId).setChecked(true);
                    }
                }).setPositiveButton("立即登录", new View.OnClickListener() {
            public void onClick(View v) {// 跳到登录界面
                LoginActivity.launch(MainActivity.this);
            }
        }).show();
    }

    /**
     * Tabhost
     */
    @SuppressWarnings("deprecation")
    private void setupIntent() {
        // Tags A_TAB to E_TAB are added in the same order as radio buttons 0 to 4, and
        // onCheckedChanged maps each button id to its tag.
        mTabHost = getTabHost();
        final TabHost localTabHost = mTabHost;

        localTabHost.addTab(buildTabSpec("A_TAB", R.string.main_home, R.drawable.tab_studys, mAIntent));
        localTabHost.addTab(buildTabSpec("B_TAB", R.string.main_news, R.drawable.tab_contacts, mBIntent));
        localTabHost.addTab(buildTabSpec("C_TAB", R.string.main_manage_date, R.drawable.tab_educationdynamic, mCIntent));
        localTabHost.addTab(buildTabSpec("D_TAB", R.string.main_find, R.drawable.tab_educationdynamic, mDIntent));

        localTabHost.addTab(buildTabSpec("E_TAB", R.string.main_friends, R.drawable.tab_usercenter, mEIntent));
        // The study tab is the default; a logged-out user is sent to the personal center tab
        // instead, since the first two tabs would prompt for login.
        mTabHost.setCurrentTabByTag("B_TAB");
        radio_button1.setChecked(true);
        lastCheckedId = 1;

        // 如果用户没有登陆，自动跳到个人中心界面
        if (userInfo == null) {
            mTabHost.setCurrentTabByTag("E_TAB");
            radio_button4.setChecked(true);
            lastCheckedId = 4;
        }

    }

    /**
     * Each tab shows a label and icon from resources and hosts the given activity intent as its
     * content.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
                .setContent(content);
    }

    /**
     * Passes the teacher under the "type" key that onCreate reads back.
     */
    public static void launch(Activity activity, TeacherBean type) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != oneDayFirstLoginTipDialog && oneDayFirstLoginTipDialog.isShowing()) {
            oneDayFirstLoginTipDialog.dismiss();
        }
        // Lets the update handler release its service binding when this activity goes away.
        if (appVersionUpdateHandler != null)
            appVersionUpdateHandler.unRegisterUpdateService();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Labelled so the menu key can break out and reach return true, consuming it; other keys
        // return false. Back twice within 2000 ms finishes: first press at t=0 shows a toast and
        // stores the time, a second at 1500 ms exits, one at 2500 ms only shows the toast again.
        If:if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                SysUtil.showShortToast(this, "再按一次退出");
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                break If;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null when no "USER_TEACHER" JSON is stored, which the rest of the class treats as
     * not logged in; it also replaces the gson field.
     */
    public TeacherBean getUsetIfor() {
        String json = PreferencesService.getSetting_Str(this, "USER_TEACHER", "");
        TeacherBean info = null;
        if (!TextUtils.isEmpty(json)) {
            gson = new Gson();
            info = gson.fromJson(json, TeacherBean.class);
        }
        return info;
    }

    /**
     * Needs gson already set by initNetwork or getUsetIfor; the TypeToken keeps the generic list
     * element type for Gson. Returns null when nothing is stored.
     */
    public List<TeacherClassRoleInfo> getTeacherClassRoles() {
        String json = PreferencesService.getSetting_Str(this, "TEACHER_CLASS_ROLE", "");
        List<TeacherClassRoleInfo> classRoles = null;
        if (!ValidateUtil.isEmpty(json)) {
            Type type = new TypeToken<List<TeacherClassRoleInfo>>() {
            }.getType();
            classRoles = gson.fromJson(json, type);
        }
        return classRoles;
    }

    private String getHandSetInfo() {
        String handSetInfo = Build.BRAND + " " + Build.MODEL;
        return handSetInfo;
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    private int getAppVersionCode() {
        int version = 0;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    protected boolean isFirst_main() {
        // Defaults to true until TokenBroadcastReceiver stores false after a registration id
        // appears.
        return PreferencesService.getSetting_Boo(this, "S_MAIN_TEA", true);
    }

    private String getToken() {
        // The JPush registration id saved in preferences; an empty string means none has been
        // stored yet.
        return PreferencesService.getSetting_Str(getApplicationContext(), "EXTRA_REGISTRATION_ID_TEA", "");
    }

    @Override
    public void gotResult(int stateCode, String alias, Set<String> tags) {
        registerCount++;
        // State code 0 means JPush accepted the alias and tags; any other value is logged as a
        // failure code.
        if (stateCode == 0) {
            System.out.println("----设置标签和别名成功：" + alias + "--" + getToken() +
                    "自己的id：" + bean.getFK_USERID());
        } else {
            System.out.println("----设置标签和别名失败：" + stateCode);
        }
        if (tokenReceiver != null) {// 解决重复注册，运行期间可能会注册多次
            unregisterReceiver(tokenReceiver);
        }
        closeProgress();
    }

    public void showProgress() {
    }

    public void closeProgress() {
    }

    /**
     * Checking the button fires onCheckedChanged, which switches the tab and applies the login
     * rule; value must be 0 to 4.
     */
    public void setCurrentTab(int value) {
        listRadioButton.get(value).setChecked(true);
    }


    class TokenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String regId = getToken();
            if (!ValidateUtil.isEmpty(regId)) {// 获得regId后上传用户设备信息
                PreferencesService.setSetting_Boo(context, "S_MAIN_TEA", false);
                uploadDeviceInfo();
            }
        }
    }

    private TokenBroadcastReceiver tokenReceiver;
}
