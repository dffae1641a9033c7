/*
 * Drives the teacher sign-in screen: it checks the typed account, password and terms checkbox,
 * posts an MD5-hashed login, and on success chains more requests before opening MainActivity.
 * Requests go out through pushEvent, httpGet or httpPOST with a sequence number, and replies come
 * back to onEventRunEnd, getSuccess, getFailur or onExceptionEolor under that same number, so each
 * number must match on both sides. The login reply (2) stores tokens and the teacher record, then
 * fires the permission (4), class-role (3) and graduation/URL (6) requests. When reply 6 reports
 * the resource service open, the flow fetches its key (get 1) and signs in there (post 2). A Timer
 * animates the login button while a request is pending, and the failure paths cancel it and
 * re-enable the button.
 */
package com.obderel.flteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.AccountBean;
import com.obderel.flteacher.activity.bean.FacilityLoginBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlResponse;
import com.obderel.flteacher.activity.bean.LoginErrorBean;
import com.obderel.flteacher.activity.bean.LoginErrorResponse;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.activity.bean.UserInfoBean;
import com.obderel.flteacher.activity.bean.VersionBean;
import com.obderel.flteacher.activity.bean.WMUserInforBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.activity.LoginPresenter;
import com.obderel.flteacher.im.interfaces.ImLogin;
import com.obderel.flteacher.im.utils.GroupFriendsInfor;
import com.obderel.flteacher.personal_center.activity.PasswdSetActivity;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.personal_center.response.CheckVersionResponse;
import com.obderel.flteacher.update.AppVersionUpdateHandler;
import com.obderel.flteacher.utils.EditTextInputPasswordListener;
import com.obderel.flteacher.utils.MD5Utils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.HttpWMUrl;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.dialog.DownloadDialog;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the ImLogin callback target, so onSuccess and onError below finish a chat-service
 * sign-in.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ImLogin {

    /**
     * 标识用户账户
     */
    protected static final String USER_ACCOUNT_KEY = "user_account";
    /**
     * Request code for the first-login password change screen; the unlock screen uses the literal
     * 555 instead.
     */
    private static final int REQUEST_FIRST_LOGIN = 5412;
    private AutoCompleteTextView et_userName;
    private EditText et_passwd;
    /**
     * Backs the username dropdown; loginInfoLst holds at most the one saved username added in
     * inti.
     */
    ArrayAdapter<String> adapter;
    List<String> loginInfoLst = new ArrayList<String>();
    private AccountBean accountBean;
    private Button btn_login;
    private String user;
    private String passwd;
    /**
     * Length of the login button text prefix shown by the animation; it starts at 3 and cycles up
     * to the full string length.
     */
    int index = 3;
    private Timer timer;
    private TeacherBean userIfor;
    private CheckBox login_cb;
    private AppVersionUpdateHandler appVersionUpdateHandler;

    /**
     * Shared across instances because getMacAddress is static and may fill it later from a
     * background thread; it stays empty until a MAC is found.
     */
    public static String mac = "";
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Drops any cached resource-service key so this session must fetch a fresh one in
        // loginWmServiceBack.
        PreferencesService.removeSetting(this, "KEY_LOGIN_FACILITY");
        getMacAddress(getApplication());//运维登录需要的数据
        accountBean = getUserAccount();//上一次登录记录
        userIfor = getUsetIfor();
        inti();
        // Sends the installed versionCode with sequence 1; the answer arrives in onEventRunEnd and
        // is handled by onCheckVersionBack.
        try {
            appVersionUpdateHandler = new AppVersionUpdateHandler(LoginActivity.this);

            PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int nowVn = pi.versionCode;
            //检测程序版本更新
            Map<String, String> map = new HashMap<String, String>();
            map.put("AppType", "0");
            map.put("ClientType", "1");
            map.put("VersionNumber", String.valueOf(nowVn));
            pushEvent(1, false, HttpURL.HTTP_CHECKVERSION, map);
        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the package manager cannot find this app's own package.
            e.printStackTrace();
        }
        loginPresenter = new LoginPresenter(this);
        // Old tokens are cleared here and written again only by a successful login reply in
        // onLoginResult.
        PreferencesService.removeSetting(this, "teacher_user_token");
        PreferencesService.removeSetting(this, "teacher_user_token_refresh");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCheckVersionBack reads this flag, so an update dialog is shown only while the screen
        // is in the foreground.
        activityIsPause = false;
    }

    /**
     * Starts as true, so a version reply that arrives before the first onResume is ignored and no
     * dialog appears.
     */
    private boolean activityIsPause = true;

    @Override
    protected void onPause() {
        super.onPause();

        activityIsPause = true;
    }


    private void inti() {
        setDefinedTitle("登录");
        findViewById(R.id.back_tv).setVisibility(View.INVISIBLE);
        et_userName = (AutoCompleteTextView) findViewById(R.id.et_userName);
        et_passwd = (EditText) findViewById(R.id.et_passwd);
        et_passwd.addTextChangedListener(new EditTextInputPasswordListener(this, et_passwd));
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        // With no saved account the dropdown list stays empty and the fields start blank.
        if (accountBean != null) {
            loginInfoLst.add(accountBean.getUserName());
        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, loginInfoLst);
        et_userName.setAdapter(adapter);
        et_userName.setThreshold(1);// 输入1个字符后开始进行匹配
        et_userName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Picking the saved username restores its saved password; any other entry clears
                // the password field.
                if (accountBean != null) {
                    if (!loginInfoLst.get(arg2).equals(accountBean.getUserName()))
                        et_passwd.setText("");
                    else
                        et_passwd.setText(accountBean.getPasswd());
                }
            }
        });
        setDate();

        login_cb = (CheckBox) findViewById(R.id.login_cb);
        findViewById(R.id.login_terms_of_service_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, TermsOfServiceActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Pre-fills both fields from the last saved account, if there is one.
     */
    private void setDate() {
        if (accountBean != null) {
            et_userName.setText(accountBean.getUserName());
            et_passwd.setText(accountBean.getPasswd());
        }
    }


    /**
     * Mac地址
     */
    public static void getMacAddress(Application ac) {
        // Tries the current Wi-Fi info first and returns at once if it already reports a MAC
        // address.
        final WifiManager wm = (WifiManager) ac.getSystemService(WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        if (info != null && info.getMacAddress() != null) {
            mac = info.getMacAddress();
            return;
        }

        // Wi-Fi is switched on when it is off, because the connection info is read from the Wi-Fi
        // service.
        if (!wm.isWifiEnabled())
            wm.setWifiEnabled(true);

        // Polls on a background thread up to 10 times, 300 ms apart, so it gives up after about 3
        // seconds and leaves mac empty if nothing is reported.
        new Thread(new Runnable() {

            @Override
            public void run() {
                int i = 0;
                while (i < 10) {
                    WifiInfo info = wm.getConnectionInfo();
                    if (info != null && info.getMacAddress() != null) {
                        mac = info.getMacAddress();
                        break;
                    }
                    SystemClock.sleep(300);
                    i++;
                }
            }
        }).start();
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        // Only the login button is wired to this listener; the terms link has its own.
        switch (v.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
        }
    }


    private void doLogin() {
        // Both inputs are trimmed, so a password of spaces counts as empty in login().
        user = et_userName.getText().toString().trim();
        passwd = et_passwd.getText().toString().trim();
        SysUtil.isLetterDigit(passwd);
        //开始登录流程
        if (login(user, passwd)) {
            LoginText();
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserName", user);
            // The server receives the upper-cased MD5 hex of the password, never the plain text.
            map.put("PassWord", MD5Utils.getMD5(passwd).toUpperCase());
            map.put("UserType", "1");
            map.put("DeviceType", "1");
            map.put("DeviceDesc", Build.BRAND);
            // Blocks repeat taps while the request is pending; each failure branch sets it
            // clickable again.
            btn_login.setClickable(false);
            pushEvent(2, false, HttpURL.HTTP_LOGIN,
                    map);
        }

    }

    /**
     * 登录资源服务器
     */
    private void loginWmService() {
        // Builds the same sign-in request as loginToWMService, but without upper-casing the MD5
        // hash.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("name", user);
        maps.put("pwd", MD5Utils.getMD5(passwd));
        maps.put("rememberme", "0");
        maps.put("type", "1");
        httpPOST(2, "/index.php?r=dsapi/user/signin", new HashMap<String, String>(),
                maps, false);
    }

    /**
     * Clears the cached contacts and class roles when no previous teacher record exists, or when
     * its account is non-empty and differs from the one now logging in. Example: previous "t01",
     * new "t02" clears both keys; the same account keeps them.
     */
    private void clearCacheData(String userName) {
        if (userIfor == null || (userIfor != null && !ValidateUtil.isEmpty(userIfor.getACCOUNT()) && !userIfor.getACCOUNT().equals(userName))) {
            PreferencesService.removeSetting(getApplication(), "contacts_data_TEA");
            PreferencesService.removeSetting(getApplication(), "TEACHER_CLASS_ROLE");
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts message 1 and the handler
     * changes the button on the thread that created it.
     */
    public void LoginText() {

        timer = new Timer();
        // Starts after 1 ms and then fires every 500 ms until a result path calls timer.cancel().
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                Log.i("TAG", ">>>>>>>>>>>>>>>>>>>>>>" + handler.toString());
            }
        }, 1, 500);

    }

    // 处理计时器
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Grows the shown prefix by one character each tick and wraps back to 3 once it
            // reaches full length. Example: with a 5-character string the lengths go 3, 4, 5, 3.
            // The string must be at least 3 characters long for substring to work.
            switch (msg.what) {
                case 1:
                    String s = getResources().getString(R.string.login_btn);
                    if (index < s.length()) {
                        index++;
                    } else {
                        index = 3;
                    }
                    btn_login.setText(s.substring(0, index));
                    break;
            }
        }
    };


    /**
     * Checks in order: username, password, then the terms checkbox; only the first failing check
     * shows its toast.
     */
    private boolean login(String name, String pass) {
        boolean flag = false;
        if (TextUtils.isEmpty(name)) {
            SysUtil.showShortToast(this, R.string.user_name_null);
        } else if (TextUtils.isEmpty(pass)) {
            SysUtil.showShortToast(this, R.string.pass_null);
        } else if(!login_cb.isChecked()){
            SysUtil.showShortToast(this, "请阅读服务条款后,点击同意勾选框");
        }else {
            flag = true;
        }
        return flag;
    }

    /**
     * Plain entry point for other screens to open the login screen.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onExceptionEolor(int responseCode, String event) {
        closeProgress();
        switch (responseCode) {
            // Stops the button animation and restores the button before showing the server's error
            // detail.
            case 2:// 登录失败
                timer.cancel();
                btn_login.setClickable(true);
                btn_login.setText(R.string.login_btn_toast);

                onLoginError(event);
                break;
            case 6:
                // The graduation/URL lookup is optional, so its failure still lets the user into
                // the main screen.
                timer.cancel();
                MainActivity.launch(this, getUsetIfor());   //请求失败时直接进入首页
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses between three outputs: a dialog when the server flags ISMESSAGE, otherwise the
     * server msg as a toast, otherwise a generic error toast when nothing could be parsed.
     */
    private void onLoginError(String msg) {
        LoginErrorResponse responseDate = ParseUtils.parseJson(msg, LoginErrorResponse.class);
        if (responseDate != null && responseDate.getResponse() != null && responseDate.getResponse().isISMESSAGE()) {
            showLoginErrorDialog(responseDate.getResponse());
        } else if (responseDate != null && !TextUtils.isEmpty(responseDate.getMsg())) {
            SysUtil.showShortToast(this, responseDate.getMsg());
        } else
            SysUtil.showShortToast(this, "登录出错！");
    }

    /**
     * 登录返回的弹窗：账号被锁定时可去短信解锁，回来后（555）重新读取保存的账号
     */
    private void showLoginErrorDialog(LoginErrorBean bean) {
        // When JustShowMSg is true the dialog shows only the message; otherwise it adds cancel and
        // an unlock action.
        AlertDialog builder = new AlertDialog(this).builder().setTitle("提示").setMsg(bean.getContent());
        if (!bean.isJustShowMSg()) {
            builder.setNegativeButton("取消", null).setPositiveButton("解锁账号", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 555 makes onActivityResult reload the saved account after the
                    // unlock screen returns.
                    startActivityForResult(new Intent(LoginActivity.this, UnLockLoginActivity.class), 555);
                }
            });
        }
        builder.show();
    }


    @Override
    public void onEventRunEnd(int sequence, String msg) {
        super.onEventRunEnd(sequence, msg);
        switch (sequence) {
            case 1:   //更新
                onCheckVersionBack(msg);
                break;
            case 2:
                onLoginResult(msg);
                break;
            case 3:           //老师班级角色
                // Stays false, and is stored as false, when the reply is missing, not code 200, or
                // has an empty role list.
                boolean isTeacher = false;
                TeacherClassRole response = gson.fromJson(msg, TeacherClassRole.class);
                if (response != null && 200 == response.code) {
                    if (!ValidateUtil.isEmpty(response.response)) {
                        // Any one role with a class ID of 0 or more, or role code 2, marks the
                        // user as a teacher. Example: roles with class IDs -1 and 7 give true
                        // because of the second.
                        for (TeacherClassRoleInfo info : response.response) {
                            if (info.getFK_CLASSID() >= 0
                                    || info.getROLECODE() == 2) {
                                isTeacher = true;
                                break;
                            }
                        }
                        // The role list is cached only when it is non-empty, so an empty reply
                        // keeps the previous cache.
                        PreferencesService.setSetting_Str(getApplicationContext(), "TEACHER_CLASS_ROLE", gson
                                .toJson(response.response));
                    }
                }
                PreferencesService.setSetting_Boo(getApplicationContext(), "KEY_ISTEACHER_TEA", isTeacher);
                break;

            case 6:    //运维系统
                getGraduationAndUrlBack(msg);

                break;
            case 4:    //权限管理
                // Stores the raw permission reply text unparsed; the empty string prefix turns a
                // null msg into "null".
                PreferencesService.setSetting_Str(this, "KEY_AUTHORITY_MANAGEMENT", "" + msg);
                break;
            default:
                break;
        }
    }

    /**
     * The reply is cached under a key built from the user ID, and only its first entry is used.
     * When that entry has a non-empty WMURL it replaces HttpWMUrl.IP for the later
     * resource-service calls.
     */
    private void getGraduationAndUrlBack(String msg) {
        GraduationAndUrlResponse graduationAndUrlResponse = ParseUtils.parseJson(msg, GraduationAndUrlResponse.class);
        if (graduationAndUrlResponse != null && graduationAndUrlResponse.getResponse() != null && graduationAndUrlResponse.getResponse().size() > 0 && getUsetIfor() != null) {
            PreferencesService.setSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + getUsetIfor().getFK_USERID(), msg);
            GraduationAndUrlBean graduationAndUrlBean = graduationAndUrlResponse.getResponse().get(0);
            if (!TextUtils.isEmpty(graduationAndUrlBean.getWMURL())) {
                HttpWMUrl.IP = graduationAndUrlBean.getWMURL();
            }
            // WMOPENED of 1 continues to the resource-service sign-in; any other value, or a
            // missing or empty reply, goes straight to the main screen.
            if (graduationAndUrlBean.getWMOPENED() == 1) {
                getFacilityLoginSSK();//获取运维的sskkey
            } else {
                MainActivity.launch(this, getUsetIfor());
                finish();
            }
        } else {//访问服务出错--缓存数据为null
            MainActivity.launch(this, getUsetIfor());
            finish();
        }
    }

    /**
     * 获取运维登录需要的数据
     */
    private void getFacilityLoginSSK() {
        // The user agent falls back to the device model when the system property is empty.
        String ua = System.getProperty("http.agent");
        if (ValidateUtil.isEmpty(ua)) {
            ua = Build.MODEL;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("ua", ua);

        // getMacAddress may still be polling, so an empty MAC is replaced by a random unique
        // value.
        String mac = LoginActivity.mac;

        if (ValidateUtil.isEmpty(mac)) {
            mac = SysUtil.getUniqueRandom();
        }
        map.put("mac", mac);
        // Sequence 1 on the resource service; the reply is handled by loginWmServiceBack through
        // getSuccess.
        httpGet(1, "/index.php?r=dsapi/user/login",
                map, null, false);
    }

    private void onCheckVersionBack(String request) {
        CheckVersionResponse response_1 = ParseUtils.parseJson(request, CheckVersionResponse.class);
        // Acts only on code "201" with a version body, and only while the screen is not paused.
        if (response_1 != null && !TextUtils.isEmpty(response_1.getCode())
                && response_1.getCode().equals("201") && response_1.getResponse() != null && !activityIsPause) {//201代表程序版本号有变化
            onNeedUpdate(response_1.getResponse());
        }
    }

    private void onNeedUpdate(final VersionBean bean) {
        // An APK already downloaded for this version number leads to the install prompt; otherwise
        // the download prompt is shown.
        boolean isExists = appVersionUpdateHandler.checkCurrentVersionApkFileIsExists(bean.getVersionnumber(), 1);
        if (isExists) {
            showInstallDialog(bean);
        } else {
            showUpdateDialog(bean);
        }
    }

    private void showInstallDialog(final VersionBean bean) {
        AlertDialog dialog = new AlertDialog(this);
        AlertDialog builder = dialog.builder();
        if (!TextUtils.isEmpty(bean.getVersiondescription())) {
            builder.setTitle("软件更新(V" + bean.getVersiondescription() + ")");
        } else {
            builder.setTitle("软件更新");
        }
        builder.setMsg("发现新版本，是否立即安装？")
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Under forced update, cancelling finishes every activity tracked in
                        // TeacherApplication.mList, so the app cannot be used without installing.
                        if (!TextUtils.isEmpty(bean.getForceupdate()) && bean.getForceupdate().equals("1")) {//1代表强制更新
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

    /**
     * Both buttons start a download: cancel queues a quiet Wi-Fi-only download with no
     * notification and no auto-install, and accept downloads on any network with a notification
     * and installs when finished.
     */
    private void showUpdateDialog(final VersionBean bean) {
        AlertDialog dialog = new AlertDialog(this);
        AlertDialog builder = dialog.builder();
        if (!TextUtils.isEmpty(bean.getVersiondescription())) {
            builder.setTitle("软件更新(V" + bean.getVersiondescription() + ")");
        } else {
            builder.setTitle("软件更新");
        }
        builder.setCancelable(false)
                .setMsg(bean.getVersionnote())
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appVersionUpdateHandler.setOnlyUpdateInWifi(true);
                        appVersionUpdateHandler.setAutoInstallOnDownloaded(false);
                        appVersionUpdateHandler.setShowLoadingNitifiaction(false);
                        appVersionUpdateHandler.startUpdate(bean.getUrl(), bean.getVersionnumber());
                        // Same forced-update rule as the install prompt: the quiet download is
                        // still queued, then every tracked activity is finished.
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
                appVersionUpdateHandler.setOnlyUpdateInWifi(false);
                appVersionUpdateHandler.setAutoInstallOnDownloaded(true);
                appVersionUpdateHandler.setShowLoadingNitifiaction(true);
                appVersionUpdateHandler.startUpdate(bean.getUrl(), bean.getVersionnumber());
            }
        }).show();
    }

    private void onLoginResult(String msg) {

        // An empty reply is treated as no teacher data and restores the button.
        if (TextUtils.isEmpty(msg)) {
            SysUtil.showShortToast(this, "暂无教师信息");
            timer.cancel();
            btn_login.setClickable(true);
            btn_login.setText(R.string.login_btn_toast);
            return;
        }
        response = gson.fromJson(msg, UserInfoBean.class);
        if (response != null && response.response.teacher != null) {
            // The teacher record keeps the typed account and plain password so later steps can
            // compare and reuse them.
            response.response.teacher.setACCOUNT(user);
            response.response.teacher.setPASSWROD(passwd);
            PreferencesService.setSetting_Str("teacher_user_token", response.response.token);
            PreferencesService.setSetting_Str("teacher_user_token_refresh", response.response.refreshToken);
            // When the typed password equals the fixed initial password, the flow stops here and
            // sends the user to change it before the permission, role and graduation requests run.
            if (isFistLogin()) {//初始密码：先验证手机并修改密码
                timer.cancel();
                btn_login.setClickable(true);
                btn_login.setText(R.string.login_btn_toast);
                Intent intent = new Intent(this, ChangePasswordForFistLoginActivity.class);
                intent.putExtra(USER_ACCOUNT_KEY, response);
                startActivityForResult(intent, REQUEST_FIRST_LOGIN);
                return;
            }

            // Copies the class_group_owner field from the reply onto the teacher record before it
            // is serialised below.
            response.response.teacher.class_group_owner = response.response.class_group_owner;
            //请求功能权限管理
            Map<String, String> maps = new HashMap<>();
            maps.put("UserID", String.valueOf(response.response.teacher.getFK_USERID()));
            pushEvent(4, false, HttpURL.HTTP_GetAllFUNCTION, maps);

            // Must run before saveAccount and the USER_TEACHER write, since clearCacheData
            // compares the new account with the teacher record loaded in onCreate.
            clearCacheData(user);
            saveAccount(user, passwd);
            String jsonStr = gson.toJson(response.response.teacher);
            PreferencesService.setSetting_Str(this,
                    "USER_TEACHER", jsonStr);
            loadGradeClass(response.response.teacher);
            startFunctionService();       //启动服务
            // Runs last because it reads the user ID through getUsetIfor() after the teacher
            // record has been written.
            getGraduationAndUrl();
        } else {
            SysUtil.showShortToast(this, "暂无教师信息");
            timer.cancel();
            btn_login.setClickable(true);
            btn_login.setText(R.string.login_btn_toast);
        }
    }

    private void getGraduationAndUrl() {

        Map<String, String> map = new HashMap<>();
        map.put("UserType", "1");
        map.put("UserID_ParentID", getUsetIfor().getFK_USERID() + "");
        pushEvent(6, false, HttpURL.HTTP_GetGraduationAndUrl, map);
    }

    /**
     * Parsed login reply from onLoginResult; getSuccess later reads its updatePWD through
     * this.response because its own parameter has the same name.
     */
    UserInfoBean response;

    @Override
    public void getSuccess(int seq, String response) {
        super.getSuccess(seq, response);
        switch (seq) {
            case 1:   //获取运维返回的数据
                loginWmServiceBack(response);
                break;
            case 2:
                try {
                    WMUserInforBean response_1 = gson.fromJson(response, WMUserInforBean.class);
                    // Status 0 means the resource sign-in worked; the raw reply is then stored as
                    // the user info data.
                    if (response_1 != null && response_1.getStatus() == 0) {      //0代表正常
                        PreferencesService.setSetting_Str(this, "KEY_USER_INFOR_DATA", response);
                        TeacherApplication.updatePWD = this.response.response.updatePWD;
                        //是否第一次登录(新用户)
                        if("1".equals(this.response.response.updatePWD)) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (appVersionUpdateHandler != null) {
                                appVersionUpdateHandler.unRegisterUpdateService();
                            }
                            btn_login.setText(R.string.login);
                            btn_login.setClickable(true);
                            openActivity(PasswdSetActivity.class);
                        }else{
                            MainActivity.launch(this, null);
                            finish();
                        }
                    } else {
                        timer.cancel();
                        btn_login.setClickable(true);
                        btn_login.setText(R.string.login_btn_toast);
                        SysUtil.showShortToast(this, "登录资源服务器失败!");
                    }
                } catch (Exception e) {
                    timer.cancel();
                    btn_login.setClickable(true);
                    btn_login.setText(R.string.login_btn_toast);
                    SysUtil.showShortToast(this, "登录资源服务器失败!");
                }

            default:
                break;
        }
    }

    /**
     * The key reply is cached when no key was cached yet or when the new ssk differs; the sign-in
     * then goes ahead even if the reply was empty.
     */
    private void loginWmServiceBack(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                FacilityLoginBean bean = gson.fromJson(response, FacilityLoginBean.class);
                FacilityLoginBean sskcacheData = getSSK();
                if (sskcacheData == null || TextUtils.isEmpty(sskcacheData.getSsk())) {
                    PreferencesService.setSetting_Str(this, "KEY_LOGIN_FACILITY", response);
                } else if (bean != null && !sskcacheData.getSsk().equals(bean.getSsk())) {
                    PreferencesService.setSetting_Str(this, "KEY_LOGIN_FACILITY", response);
                }
            }
            //注册登录资源服务器
            loginToWMService();
        } catch (Exception e) {
            e.printStackTrace();
            timer.cancel();
            btn_login.setClickable(true);
            btn_login.setText(R.string.login_btn_toast);
            SysUtil.showShortToast(this, "登录资源服务器失败!");
        }
    }

    /**
     * Sequence 2 on the resource service, using the same upper-cased MD5 hash as the main login.
     */
    private void loginToWMService() {
        Map<String, String> map = new HashMap<>();
        map.put("name", user);
        map.put("pwd", MD5Utils.getMD5(passwd).toUpperCase());
        map.put("rememberme", "0");
        map.put("type", "1");
        httpPOST(2, "/index.php?r=dsapi/user/signin", new HashMap<String, String>(),
                map, false);
    }

    @Override
    public void getFailur(int sequence, HttpException error, String msg) {
        super.getFailur(sequence, error, msg);
        switch (sequence) {
            case 1:

                timer.cancel();
                btn_login.setClickable(true);
                btn_login.setText(R.string.login_btn_toast);
                SysUtil.showShortToast(this, "登录资源服务器失败!");
                break;
            case 2:
                timer.cancel();
                btn_login.setClickable(true);
                btn_login.setText(R.string.login_btn_toast);
                SysUtil.showShortToast(this, "登录资源服务器失败!");
                gotoMainActivity();
                break;
            default:
                break;
        }
    }

    /**
     * MainActivity gets null, as in the other resource-service paths.
     */
    private void gotoMainActivity() {
        MainActivity.launch(this, null);
        finish();
    }

    /**
     * A null or empty password never counts as a first login.
     */
    private boolean isFistLogin() {
        return !TextUtils.isEmpty(passwd) && passwd.equals("aaaaaa");
    }

    @Override
    public void onSuccess() {
        timer.cancel();
        GroupFriendsInfor.getInstance().setGrouplist();

        SysUtil.showShortToast(this, " 登录成功!");
        if (TeacherApplication.mList != null) {
            for (int i = 0; i < TeacherApplication.mList.size(); i++) {
                Activity activity = TeacherApplication.mList.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        MainActivity.launch(this, null);
    }

    @Override
    public void onError(String error) {
        timer.cancel();
        btn_login.setClickable(true);
        btn_login.setText(R.string.login_btn_toast);
        SysUtil.showShortToast(this, " 登录失败!");
    }

    /**
     * 保存用户账号信息
     *
     * @param user2
     * @param passwd2
     */
    private void saveAccount(String user2, String passwd2) {
        // Reuses the account loaded in onCreate when there is one, so only its two fields change
        // before it is stored as JSON.
        if (accountBean == null) {
            accountBean = new AccountBean();
        }

        accountBean.setUserName(user2);
        accountBean.setPasswd(passwd2);
        String jsonStr = gson.toJson(accountBean);
        PreferencesService.setSetting_Str(this, "USER_ACCOUNT_TEA", jsonStr);
    }

    /**
     * Older system-dialog version of the update prompt; the cancel button is added only when
     * forceupdate is "0", so a forced update can only be accepted.
     */
    public void dowsdialog(final VersionBean bean) {

        android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
                    showDownloadDialog(
                            bean.getUrl());
                }

            }
        };

        android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
        b.setTitle(" v" + bean.getVersiondescription());
        b.setMessage(bean.getVersionnote());
        b.setPositiveButton(R.string.update_update, listener);

        if (bean.getForceupdate().equals("0")) {
            b.setNegativeButton(R.string.cancel, listener);
        }
        b.setCancelable(false);
        b.create();
        b.show();

    }

    public void showDownloadDialog(final String url) {
        new DownloadDialog(this, url, new DownloadDialog.DownLoadStatusListener() {

            // A successful download needs no further action here.
            @Override
            public void onSuccess() {
                return;

            }

            @Override
            public void onFail() {
                // A failed download offers a retry that reopens this same download dialog;
                // cancelling just closes the prompt.
                DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case android.content.DialogInterface.BUTTON_POSITIVE:
                                showDownloadDialog(url);
                                break;
                        }

                    }
                };
                new android.app.AlertDialog.Builder(LoginActivity.this).setMessage(R.string.re_download)
                        .setPositiveButton(LoginActivity.this.getString(R.string.re_try), listener)
                        .setNegativeButton(android.R.string.cancel, listener).show();

            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 获取老师班级角色
    private void loadGradeClass(TeacherBean teacherBean) {
        // Sequence 3; the reply decides KEY_ISTEACHER_TEA in onEventRunEnd.
        Map<String, String> event = new HashMap<String, String>();
        event.put("UserID", teacherBean.getFK_USERID() + "");
        pushEvent(3, false, HttpURL.HTTP_TEACHERCLASSROLE, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Back from the unlock screen: the fields are refilled from the saved account whatever
            // the result code.
            case 555:
                AccountBean account = getUserAccount();
                if (account != null) {
                    et_passwd.setText(account.getPasswd());
                    et_userName.setText(account.getUserName());
                }
                break;
            case REQUEST_FIRST_LOGIN:
                // Result code 1 means the password was changed, so the old initial password is
                // cleared from the field.
                if (resultCode == 1) {//更改密码成功，清空密码
                    et_passwd.setText("");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the button animation and the update service registration if they were started, so
        // neither outlives the screen.
        if (timer != null) timer.cancel();
        if (appVersionUpdateHandler != null) appVersionUpdateHandler.unRegisterUpdateService();
    }
}
