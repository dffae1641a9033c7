/*
 * Logs the saved teacher into IM and registers a push alias and tags, then stops itself.
 * onStartCommand calls init, which reads the saved teacher and class roles from preferences and
 * creates the HTTP runner and LoginPresenter. It then starts the IM login and the push binding
 * side by side. The push path uses the cached class roles or fetches them over HTTP, and on
 * success reports device info. Each path retries up to repeatNum times and sets its finish flag on
 * success or final failure, and close stops the service only once both flags are set.
 */
package com.obderel.flteacher.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.im.activity.LoginPresenter;
import com.obderel.flteacher.im.interfaces.ImLogin;
import com.obderel.flteacher.im.utils.GroupFriendsInfor;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.OnEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于登录IM并绑定极光
 */

public class FunctionTeaService extends Service implements ImLogin, OnEventListener, TagAliasCallback {
    private LoginPresenter loginPresenter;
    private HttpRunnme runnme;
    private Gson gson = new Gson();
    private TeacherBean userBean;
    private List<TeacherClassRoleInfo> classRoleInfos;
    /**
     * Retry counters for IM and push. With repeatNum at 2, IM errors move IMNum from 0 to 1 to 2,
     * and the third error, seeing 2 not below 2, gives up: one try plus two retries.
     */
    private int IMNum = 0;
    private int JGNum = 0;
    private int repeatNum = 2;
    /**
     * close requires both flags true before stopping the service.
     */
    private boolean isFinishJG = false;
    public boolean isFinishIM = false;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null leaves the service start-only.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // init must come first because both calls read userBean, classRoleInfos and
        // loginPresenter; it also resets counters and flags, so each start retries from zero.
        init();
        loginIM();
        bindJG();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The reply arrives in onEventRunEnd or onExceptionEolor under NET_REQUEST_TeaClassRole.
     */
    private void loadGradeClass(TeacherBean userInfor) {
        Map<String, String> event = new HashMap<>();
        event.put("UserID", String.valueOf(userInfor.getFK_USERID()));
        runnme.pushEvent(NET_REQUEST_TeaClassRole, HttpURL.HTTP_TEACHERCLASSROLE, event);
    }


    public static final int NET_REQUEST_UploadDeviceInfo = 0;
    public static final int NET_REQUEST_TeaClassRole = 1;

    // 绑定极光
    private void bindJG() {
        // userBean is never re-read, so without a saved teacher every retry fails the same way
        // until JGNum reaches repeatNum. Cached roles skip the network request.
        if (userBean != null) {
            if (!ValidateUtil.isEmpty(classRoleInfos)) {
                loginPresenter.setAliasAndTags(userBean, classRoleInfos, this, this);
            } else {
                loadGradeClass(userBean);
            }
        } else {
            System.out.println("----设置标签和别名失败：Token或userBean为空");
            bindJGFail();
        }
    }

    // 登陆IM
    private void loginIM() {
        // With no saved teacher nothing is attempted here, so isFinishIM stays false.
        if (userBean != null) {
            String UserID = userBean.getFK_USERID();// UserID作为IM的用户名
            // 密码固定为：aaaaaa
            loginPresenter.longin(UserID, "aaaaaa");

        }
    }

    private void init() {
        userBean = getUsetIfor();
        classRoleInfos = getTeacherClassRoles();
        runnme = new HttpRunnme();
        runnme.setOnEventListener(this);
        loginPresenter = new LoginPresenter(this);
        IMNum = 0;
        JGNum = 0;
        isFinishJG = false;
        isFinishIM = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after every attempt on both paths; whichever path finishes first leaves the service
     * running for the other.
     */
    private void close() {
        if (isFinishIM && isFinishJG) {
            System.out.println("---关闭服务FunctionService");
            stopSelf();
        }
    }

    // IM登录成功
    @Override
    public void onSuccess() {
        // Loads the group list and posts the string "ok" on the default EventBus before checking
        // whether to stop.
        GroupFriendsInfor.getInstance().setGrouplist();
        isFinishIM = true;
        Log.e("text123", "onSuccess: IM登录成功");
        EventBus.getDefault().post("ok");
        close();

    }


    // IM登录失败
    @Override
    public void onError(String error) {
        Log.e("text123", "onError: IM登录失败");
        // Once retries run out it shows a toast and marks IM finished so close can stop the
        // service.
        if (IMNum < repeatNum) {
            IMNum++;
            loginIM();
        } else {
            SysUtil.showShortToast(this, "IM登录失败,聊天功能无法使用");
            isFinishIM = true;
        }
        close();
    }

    // 绑定极光结果回调
    @Override
    public void gotResult(int stateCode, String alias, Set<String> tags) {
        // Only state code 0 leads to the device report; any other code goes through the shared
        // retry in bindJGFail.
        if (stateCode == 0) {
            System.out.println("----设置标签和别名成功：" + alias);
            isFinishJG = true;
            uploadDeviceInfo();
        } else {
            bindJGFail();
        }
        close();
    }

    /**
     * Shared by a missing teacher, a rejected role reply and a non-zero push result. It retries
     * through bindJG, which may request the class roles again.
     */
    private void bindJGFail() {
        System.out.println("----设置标签和别名失败");
        if (JGNum < repeatNum) {
            JGNum++;
            bindJG();
        } else {
            SysUtil.showShortToast(this, "极光绑定失败,推送功能无法使用");
            isFinishJG = true;
        }
        close();
    }

    // 接收网络请求回调:
    @Override
    public void onEventRunEnd(int eventCode, String result) {
        switch (eventCode) {
            case NET_REQUEST_TeaClassRole: {
                // A reply counts only if it parses and carries code 200. The fetched roles go
                // straight to setAliasAndTags and are not stored in classRoleInfos, so a later
                // retry fetches them again.
                TeacherClassRole teacherClassRole = gson.fromJson(result, TeacherClassRole.class);
                if (teacherClassRole != null && 200 == teacherClassRole.code) {
                    loginPresenter.setAliasAndTags(userBean, teacherClassRole.response, this, this);
                } else {
                    bindJGFail();
                }
            }
            break;
            case NET_REQUEST_UploadDeviceInfo: {
                HttpBean httpBean = gson.fromJson(result, HttpBean.class);
                if (httpBean != null && 200 == httpBean.code) {
                    System.out.println("设备信息上传成功");
                }
            }
            break;
            default:
                break;
        }

    }

    // 接收网络请求出错回调
    @Override
    public void onExceptionEolor(int eventCode, String result) {
        switch (eventCode) {
            case NET_REQUEST_TeaClassRole: {
                // On a network error the binding still proceeds with classRoleInfos, which is null
                // or empty here because the request is made only in that case.
                loginPresenter.setAliasAndTags(userBean, this.classRoleInfos, this, this);
            }
            break;
            default:
                break;
        }
    }

    // 取出本地保存的token
    private String getToken() {
        // The saved push registration ID, sent as the Token of the device report.
        return PreferencesService.getSetting_Str(getApplicationContext(), "EXTRA_REGISTRATION_ID_TEA", "");
    }

    /**
     * 读取用户信息；
     **/
    public TeacherBean getUsetIfor() {
        // Returns null when nothing is saved under USER_TEACHER; otherwise Gson rebuilds the
        // teacher from the stored JSON.
        TeacherBean teacherBean = null;
        String pss = PreferencesService.getSetting_Str(this, "USER_TEACHER", "");
        if (!TextUtils.isEmpty(pss)) {
            teacherBean = gson.fromJson(pss, TeacherBean.class);
        }
        return teacherBean;
    }

    public List<TeacherClassRoleInfo> getTeacherClassRoles() {
        List<TeacherClassRoleInfo> teacherClassRole = null;
        String json = PreferencesService.getSetting_Str(this, "TEACHER_CLASS_ROLE", "");
        if (!ValidateUtil.isEmpty(json)) {

            // The TypeToken keeps the element type that erasure drops, so Gson builds
            // TeacherClassRoleInfo objects rather than maps; null is returned when nothing is
            // saved.
            Type listType = new TypeToken<List<TeacherClassRoleInfo>>() {
            }.getType();
            teacherClassRole = (List<TeacherClassRoleInfo>) gson.fromJson(json, listType);
        }
        return teacherClassRole;
    }

    // 组装设备信息参数
    private void uploadDeviceInfo() {
        if (userBean != null) {
            Map<String, String> event = new HashMap<>();
            event.put("UserID", String.valueOf(userBean.getFK_USERID()));
            event.put("Token", getToken());
            // DeviceType is always 1, and AppVersion is the integer version code.
            event.put("DeviceType", String.valueOf(1));
            event.put("DeviceDescription", String.valueOf(getHandSetInfo()));
            event.put("AppVersion", String.valueOf(getAppVersionCode()));
            runnme.pushEvent(NET_REQUEST_UploadDeviceInfo, HttpURL.HTTP_ReportDeviceInfo, event);
        }
    }

    // 获取手机品牌和型号
    private String getHandSetInfo() {
        // Joined with one space, so brand "Acme" and model "X1" give "Acme X1".
        String handSetInfo = Build.BRAND + " " + Build.MODEL;
        return handSetInfo;
    }

    private int getAppVersionCode() {
        // Stays 0 if the package lookup throws, so the report still goes out with version 0.
        int versionCode = 0;
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
