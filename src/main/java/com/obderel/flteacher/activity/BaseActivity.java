/*
 * Base activity for the app's screens: it loads the logged-in teacher, the stored session JSON and
 * the cached URL data from preferences, and offers shared helpers for requests, photos, titles and
 * dialogs. Requests take two paths: HttpRunnme posts whose results come back through
 * onEventRunEnd/onExceptionEolor, and HttpUtilsHelper calls against a base URL from the cached
 * graduation data, whose results reach getSuccess/getFailur. The photo flow starts the camera,
 * gallery or crop with a request code; onActivityResult sends each result on to an onPicturePath
 * hook. One progress dialog is shown before requests and closed by the default callbacks, so an
 * override must call super or closeProgress. onCreate must run first, since it builds runnme and
 * progress and primes the session cache.
 */
package com.obderel.flteacher.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.AccountBean;
import com.obderel.flteacher.activity.bean.AuthorityManagementBena;
import com.obderel.flteacher.activity.bean.FacilityLoginBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlBean;
import com.obderel.flteacher.activity.bean.GraduationAndUrlResponse;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.activity.bean.WMUserInforBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.utils.GroupFriendsInfor;
import com.obderel.flteacher.jgpush.PushBroadcastReceiver;
import com.obderel.flteacher.service.FunctionTeaService;
import com.obderel.flteacher.utils.CameraUtils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpRunnme;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.HttpUtilsHelper;
import com.obderel.flteacher.utils.http.OnEventListener;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.dialog.ProgressDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity基础类
 */

public class BaseActivity extends Activity implements OnEventListener,
        TIMConnListener {
    /**
     * Logged-in teacher, filled lazily by getUsetIfor from "USER_TEACHER"; null when nothing is
     * stored, which makes reportInforMation and getCommonId do nothing and skips the force-logout
     * setup in onResume.
     */
    public TeacherBean beanBase;
    /**
     * Built in onCreate with this activity as listener, so every pushEvent result comes back to
     * onEventRunEnd or onExceptionEolor here.
     */
    private HttpRunnme runnme;
    /**
     * Permission request code that onRequestPermissionsResult matches to resume a camera launch
     * left waiting on the permission dialog.
     */
    private final int CAMERA_REQUEST_CODE = 1;
    public Gson gson = new Gson();
    /**
     * One dialog shared by every request: showProgress skips a dialog that is already showing and
     * nothing counts callers, so the first request to finish closes it for all.
     */
    protected ProgressDialog progress;
    /**
     * Built in onStart only while isRegisterReceiver is true, and unregistered in onStop.
     */
    private PushBroadcastReceiver receiver;
    private boolean isRegisterReceiver = false;
    /**
     * Authority codes parsed from "KEY_AUTHORITY_MANAGEMENT" by setManagementBena; null until a
     * non-empty value has been read.
     */
    private AuthorityManagementBena management;
    /**
     * Request code whose OK result goes unchanged to the getDate hook.
     */
    protected static final int R_DATA = 15007;
    /**
     * onActivityResult routes these codes: 15000 hands the camera file over directly, 15002 sends
     * it to crop, 15001 is that crop's bitmap. 15003 hands over a gallery pick, 15004 sends it to
     * crop, and 15005 is that crop's bitmap. 15006 is the multi-photo picker's list.
     */
    protected static final int REQUESTCODE_LAUNCHCAMERA = 15000;// 调用照相
    protected static final int REQUESTCODE_LAUNCHCHOOSEFILE = 15001;// 拍照后裁切
    protected static final int REQUESTCODE_LAUNCHCHOOSEPICTURE = 15002;// 拍照并裁切
    protected static final int REQUESTCODE_LAUNCHCHOOSEVIDEO = 15003;// 选择相册图片，不裁切
    protected static final int REQUESTCODE_HANDCHOOSEDIMG = 15004;// 选择相册图片并裁切
    protected static final int REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP = 15005;//取相册照片，调用裁剪
    protected static final int CHOOSEPHOTO_CODE = 15006;// 调用选择图片
    /**
     * Extra keys that toLookBigPicture puts into the intent for LookBigPictureActivity.
     */
    public final static String POSITION_KEY = "position", PHOTO_LIST_KEY = "photoListKey", IS_NET_PICTURE = "isNetPicture";
    protected int pageNO = 0;// 要请求的第几页
    protected int pageSize = 10;// 每页数据数量
    protected int backPageSize = 0;// 后台返回的每页数据数量
    protected int pageCount = 0;// 总页数
    protected boolean isRefresh = false;
    /**
     * Path of the photo the camera writes, or of the last gallery pick. It goes into
     * onSaveInstanceState and is read back in onCreate, so a recreated activity still knows where
     * the camera wrote when the result comes back.
     */
    private String imagePath;
    /**
     * Last account parsed by getUserAccount; if the preference is later emptied, that method still
     * returns this older value.
     */
    private AccountBean accbean;
    /**
     * Set true only by onConnected and false by the other two connection callbacks.
     */
    private boolean isClientStart = false; // IM连接状态标记
    /**
     * JSON field name, in values stored under a function key, that holds the owning user's id;
     * getCommonId compares it with the current user.
     */
    public final String key_user_id = "user_id_key";//用于保存常用功能与用户关联

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved path is restored before anything else so a camera result arriving after
        // recreation finds it.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
        }

        Log.i("TAG", "当前activity=" + this);

        // Fills beanBase now so onResume and the request helpers see the user without another
        // preferences read.
        beanBase = getUsetIfor();

        runnme = new HttpRunnme();
        // Registering the listener here is what sends the replies of every later pushEvent back to
        // this activity.
        runnme.setOnEventListener(this);
        progress = new ProgressDialog(this);
        // Adds this activity to the application-wide activity list.
        TeacherApplication.mList.add(this);
        @SuppressWarnings("unused")
        String json = PreferencesService.getSetting_Str(this, "KEY_AUTHORITY_MANAGEMENT", "");
        setManagementBena();

        // Makes this activity the IM connection listener, so the three callbacks below update
        // isClientStart.
        TIMManager.getInstance().setConnectionListener(this);

        // Primes the raw caches that getSSK and getWMUserInforDate parse; an empty value makes
        // those methods read preferences again.
        ssk = PreferencesService.getSetting_Str(this, "KEY_LOGIN_FACILITY", "");
        wMuserInfor = PreferencesService.getSetting_Str(this, "KEY_USER_INFOR_DATA", "");
    }

    /**
     * Reloads authority codes from preferences each call. An empty preference leaves the earlier
     * management value in place rather than clearing it.
     */
    public void setManagementBena() {
        String json = PreferencesService.getSetting_Str(this, "KEY_AUTHORITY_MANAGEMENT", "");
        if (!TextUtils.isEmpty(json)) {
            management = gson.fromJson(json, AuthorityManagementBena.class);
        }
    }

    @Override
    public void onConnected() {
        isClientStart = true;
        Log.i("TAG", "onConnectedIM链接成功");
    }

    @Override
    public void onDisconnected(int arg0, String arg1) {
        isClientStart = false;
        Log.i("TAG", "onDisconnectedIM链接已经断开");
    }

    /**
     * A Wi-Fi login prompt is treated as not connected.
     */
    @Override
    public void onWifiNeedAuth(String arg0) {
        isClientStart = false;
        Log.i("TAG", "onWifiNeedAuthIM链接成功");
    }

    public void startFunctionService() {
        // Calling startService again while the service runs delivers a new start command to the
        // same instance rather than making a second one.
        Intent intent = new Intent(this, FunctionTeaService.class);
        startService(intent);
    }

    public AccountBean getUserAccount() {
        // Returns the freshly parsed account when "USER_ACCOUNT_TEA" is set, otherwise whatever
        // accbean held before, which is null on first use.
        String pss = PreferencesService.getSetting_Str(this, "USER_ACCOUNT_TEA", "");
        if (!TextUtils.isEmpty(pss)) {
            accbean = gson.fromJson(pss, AccountBean.class);
        }
        return accbean;
    }

    protected void checkSelfPermission() {
        // If any one of the four permissions is missing, all four are requested together. Request
        // code 10010 has no case in onRequestPermissionsResult, so nothing follows the user's
        // answer.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 进行权限请求
            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO},
                    10010);
        }
    }

    /**
     * 获取微吖接口请求地址，并存在缓存中
     */
    private String wMIP = "";

    /**
     * Base URL for every http* helper. The first element's WMURL is read from the JSON cached
     * under "KEY_GET_GRADUATION_AND_URL?userId=" plus the user id and kept in wMIP for the life of
     * this activity. It returns "" when there is no user, no cached JSON or an empty list, and
     * then the request URL is just the relative path.
     */
    public String getWMClassRommUrl() {
        if (TextUtils.isEmpty(wMIP)) {
            TeacherBean bean = getUsetIfor();
            if (bean != null) {
                String str = PreferencesService.getSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + bean.getFK_USERID(), "");
                if (!TextUtils.isEmpty(str)) {
                    GraduationAndUrlResponse response = ParseUtils.parseJson(str, GraduationAndUrlResponse.class);
                    if (response != null && response.getResponse() != null && response.getResponse().size() > 0) {
                        wMIP = response.getResponse().get(0).getWMURL();
                    }
                }
            }
        }
        return wMIP;
    }

    /**
     * 获取微吖文件上传地址
     */
    public String getWMFileUploadUrl() {
        // Same cached JSON as getWMClassRommUrl, but it takes WMUPLOADURL and is reread on every
        // call, with "" on any missing step; httpPOSTImage prepends it.
        String imageUrl = "";
        TeacherBean bean = getUsetIfor();
        if (bean != null) {
            String str = PreferencesService.getSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + bean.getFK_USERID(), "");
            if (!TextUtils.isEmpty(str)) {
                GraduationAndUrlResponse response = ParseUtils.parseJson(str, GraduationAndUrlResponse.class);
                if (response != null && response.getResponse() != null && response.getResponse().size() > 0) {
                    imageUrl = response.getResponse().get(0).getWMUPLOADURL();
                }
            }
        }
        return imageUrl;
    }

    /**
     * 判断是否有打开此微吖的权限
     *
     * @param code （0、1、2）其中一个，对应开放项字符串中的位置
     * @return
     */
    public boolean isHaveWMPermission(int code) {
        // WMOPENITEMS is a string of flags and code picks one character: with "101", codes 0 and 2
        // give true and 1 gives false. With "1", code 1 gives false because the length check
        // fails. Codes other than 0, 1 and 2, a missing user or an empty flag string all end in
        // false.
        TeacherBean bean = getUsetIfor();
        if (bean != null) {
            String str = PreferencesService.getSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + bean.getFK_USERID(), "");
            if (!TextUtils.isEmpty(str)) {
                GraduationAndUrlResponse response = ParseUtils.parseJson(str, GraduationAndUrlResponse.class);
                if (response != null && response.getResponse() != null && response.getResponse().size() > 0) {
                    GraduationAndUrlBean nurlBean = response.getResponse().get(0);
                    String stateStr = nurlBean.getWMOPENITEMS();
                    if (!TextUtils.isEmpty(stateStr)) {
                        switch (code) {
                            case 0:
                                if (stateStr.length() > 0 && stateStr.substring(0, 1).equals("1")) {
                                    return true;
                                } else {
                                    return false;
                                }
                            case 1:
                                if (stateStr.length() > 1 && stateStr.substring(1, 2).equals("1")) {
                                    return true;
                                } else {
                                    return false;
                                }
                            case 2:
                                if (stateStr.length() > 2 && stateStr.substring(2, 3).equals("1")) {
                                    return true;
                                } else {
                                    return false;
                                }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取缓存的微吖地址数据
     */
    protected GraduationAndUrlBean getGetGraduationAndUrlData() {
        // Returns the whole first element of the cached list, or null when the user, the JSON or
        // the list is missing.
        TeacherBean bean = getUsetIfor();
        GraduationAndUrlBean teaBean = null;
        if (bean != null) {
            String str = PreferencesService.getSetting_Str(this, "KEY_GET_GRADUATION_AND_URL?userId=" + bean.getFK_USERID(), "");
            if (!TextUtils.isEmpty(str)) {
                GraduationAndUrlResponse response = ParseUtils.parseJson(str, GraduationAndUrlResponse.class);
                if (response != null && response.getResponse() != null && response.getResponse().size() > 0) {
                    teaBean = response.getResponse().get(0);
                }
            }
        }
        return teaBean;
    }

    /**
     * 关联常用功能从而关联用户
     *
     * @param key
     * @return -1为不保存的状态
     */
    public int getCommonId(String key) {
        // Reads JSON stored under key, for example {"user_id_key":"42", key:7}, and returns 7 only
        // when the current user's FK_USERID equals "42". A different user, no user, nothing
        // stored, bad JSON or a missing field all give -1, because JSONException is caught here.
        int conmonId = -1;
        String identity = PreferencesService.getSetting_Str(this, key, "");
        if (!ValidateUtil.isEmpty(identity)) {
            try {
                JSONObject object = new JSONObject(identity);
                String userId = object.getString(key_user_id);
                if (beanBase != null && TextUtils.equals(beanBase.getFK_USERID(), userId)) {
                    conmonId = object.getInt(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return conmonId;
    }

    /**
     * Linear search of the authority array: with codes [3, 5], code 5 gives true and 4 gives
     * false. It is false when nothing has been loaded.
     */
    public boolean getauthorityManagement(int code) {
        if (management != null && management.getAuthority() != null) {
            int[] date = management.getAuthority();
            for (int i = 0; i < date.length; i++) {
                if (code == date[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike getUsetIfor, it parses preferences on every call and leaves beanBase untouched, so it
     * reflects a later change to "USER_TEACHER".
     */
    public TeacherBean initLocalUserInfo() {
        TeacherBean bean = null;
        String str = PreferencesService.getSetting_Str(this, "USER_TEACHER", "");
        if (!TextUtils.isEmpty(str)) {
            bean = gson.fromJson(str, TeacherBean.class);
        }
        return bean;
    }

    /**
     * Reads preferences only while beanBase is null; once set, the cached bean is returned even
     * after removeOldData removes the preference.
     */
    public TeacherBean getUsetIfor() {
        if (beanBase == null) {
            String str = PreferencesService.getSetting_Str(this, "USER_TEACHER", "");
            if (!TextUtils.isEmpty(str)) {
                beanBase = gson.fromJson(str, TeacherBean.class);
            }
        }
        return beanBase;
    }

    public List<TeacherClassRoleInfo> getTeacherClassRoles() {
        String json = PreferencesService.getSetting_Str(this, "TEACHER_CLASS_ROLE", "");
        List<TeacherClassRoleInfo> list = null;
        if (!ValidateUtil.isEmpty(json)) {
            // A TypeToken is needed because the list's element type is erased at runtime, and Gson
            // would otherwise build plain maps.
            Type type = new TypeToken<List<TeacherClassRoleInfo>>() {
            }.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * 上报数据
     *
     * @param AppCode
     * @param id
     */
    public void reportInforMation(int AppCode, int id) {
        // Sends a read report under the fixed code 999 without a progress dialog, with UserType
        // fixed to "1"; the reply still reaches onEventRunEnd, which calls closeProgress. Nothing
        // is sent when no teacher is loaded.
        if (beanBase != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserID", String.valueOf(beanBase.getFK_USERID()));
            map.put("UserType", "1");
            map.put("AppCode", String.valueOf(AppCode));
            map.put("ID", String.valueOf(id));
            runnme.pushEvent(999, HttpURL.HTTP_IsReadReport, map);
        }
    }

    /**
     * 显示progress
     * <p/>
     * 执行post数据
     *
     * @param code 每个接口对应的标识码
     * @param URL  需要执行的接口请求链接
     * @param map  键值对
     */
    public void pushEvent(int code, String URL, Map<String, String> map) {
        // The dialog shown here is closed by onEventRunEnd or onExceptionEolor when the reply
        // comes back.
        showProgress();
        runnme.pushEvent(code, URL, map);
    }

    /**
     * 是否显示progress
     *
     * @param code         每个接口对应的标识码
     * @param isnow        是否显示progress
     * @param URL          接口链接
     * @param map          键值对
     */
    public void pushEvent(int code, boolean isnow, String URL, Map<String, String> map) {
        // With isnow false no dialog is shown, yet the reply still calls closeProgress, which
        // dismisses a dialog another request may have opened.
        if (isnow)
            showProgress();
        runnme.pushEvent(code, URL, map);
    }

    /**
     * get请求，将MAP集合拼接到链接后
     *
     * @param code
     * @param isnow
     * @param URL
     * @param map
     */
    public void pushEventGet(int code, boolean isnow, String URL, Map<String, String> map) {
        if (isnow)
            showProgress();
        // The map becomes a query string, so the request carries no body.
        URL = URL + MapToStr(map);
        runnme.pushEventGet(code, URL);
    }

    /**
     * Builds "?k=v&k=v" in HashMap key order: {a=1, b=2} can give "?a=1&b=2". Values are appended
     * as they are, without encoding. An empty map gives "?", and the final substring trims it to
     * "", the same as null.
     */
    private String MapToStr(Map<String, String> map) {
        String str = "";
        if (map == null) {
            return str;
        } else {
            str = "?";
            for (Object o : map.keySet()) {
                String value = map.get(o);
                str = str + o + "=" + value + "&";
            }
            return str.substring(0, str.length() - 1);
        }
    }

    public void pushEvent(int code, String URL, List<String> list) {
        // Sends a list payload without touching the progress dialog.
        runnme.pushEvent(code, URL, list);
    }

    /**
     * Default handler only closes the dialog; subclasses override it to read val by Code and must
     * call super or closeProgress themselves.
     */
    @Override
    public void onEventRunEnd(int Code, String val) {
        closeProgress();
    }

    @Override
    public void onExceptionEolor(int Code, String val) {
        // Expects an error body like {"msg":"..."} and shows msg as a toast. A body that is not
        // JSON or has no msg is caught, so only the dialog closes.
        closeProgress();
        try {
            JSONObject json = new JSONObject(val);
            String vulse = json.getString("msg");
            Toast.makeText(this, vulse, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty hook in this class.
     */
    public void choosePhoto() {
    }

    /**
     * Keeps the crop choice across the asynchronous camera-permission dialog; it is reset to false
     * after each use so a later grant does not inherit it.
     */
    private boolean cacheCrop = false;

    /**
     * 调用相机拍照
     *
     * @param crop
     */
    protected void initCamera(boolean crop) {
        // Stores the flag first, since openCameraPermission may return before the camera starts.
        cacheCrop = crop;
        openCameraPermission();
    }

    /**
     * 检查拍照权限后拍照
     */
    private void openCameraPermission() {
        // Only the camera permission is checked. When it is missing, onRequestPermissionsResult
        // with CAMERA_REQUEST_CODE later calls openCamera with the stored flag.
        if (ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 进行权限请求
            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        } else {
            openCamera(cacheCrop);
            cacheCrop = false;
        }
    }

    /**
     * 拍照权限和储存权限
     */
    protected boolean checkPermissionCAMERA_WRITE() {
        // Returns false and asks for both permissions when either is missing. Code 10011 has no
        // handler, so the caller has to try again after the user answers.
        boolean b = true;
        if (ContextCompat.checkSelfPermission(BaseActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 进行权限请求
            b = false;
            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10011);
        }
        return b;
    }

    protected void openCamera(boolean crop) {
        // EXTRA_OUTPUT points the camera at a new DCIM file named by the current time. The photo
        // is written there rather than returned in the intent, so onCameraResult relies on
        // imagePath, not on data.
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePath = getCameraSaveFilePath();
        // Only the parent folder is made; the camera app creates the file itself.
        checkOrCreateDirectory(imagePath);
        intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        if (!crop) {
            startActivityForResult(intent_photo, REQUESTCODE_LAUNCHCAMERA);
        } else {
            startActivityForResult(intent_photo, REQUESTCODE_LAUNCHCHOOSEPICTURE);
        }
    }

    /**
     * crop 是否进行截图。crop true 截图 false 不截图
     */
    protected void openPohot(boolean crop) {
        // Picks from external images; the result Uri is turned into a file path in onSystmePic.
        Intent intent_photo = new Intent(Intent.ACTION_PICK, null);
        intent_photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (crop) {
            startActivityForResult(intent_photo, REQUESTCODE_HANDCHOOSEDIMG);
        } else {
            startActivityForResult(intent_photo, REQUESTCODE_LAUNCHCHOOSEVIDEO);
        }
    }

    protected void onPicList(int num) {
        // The picker gets a "from" tag and a limit in "photoNum", and answers with a serializable
        // "list" of paths under CHOOSEPHOTO_CODE.
        Intent intent = new Intent(this, PhototActivity.class);
        intent.putExtra("from", "HOMEWORK");
        intent.putExtra("photoNum", num);
        startActivityForResult(intent, CHOOSEPHOTO_CODE);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results stop here for every request code, including R_DATA, so
        // getDate sees only OK results.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUESTCODE_LAUNCHCAMERA) {
            onCameraResult(data, false);
        } else if (requestCode == REQUESTCODE_LAUNCHCHOOSEPICTURE) {
            onCameraResult(data, true);
        } else if (requestCode == REQUESTCODE_LAUNCHCHOOSEFILE) {
            if (data != null) {
                // The crop intent sets return-data, so the cropped image comes back as a Bitmap in
                // the "data" extra.
                Parcelable parcelable = data.getParcelableExtra("data");
                getSystmePicCorp(parcelable);
            }
        } else if (requestCode == REQUESTCODE_LAUNCHCHOOSEVIDEO) {
            if (data != null) {
                onSystmePic(data.getData(), false);
            }
        } else if (requestCode == REQUESTCODE_HANDCHOOSEDIMG) {
            if (data != null) {
                onSystmePic(data.getData(), true);
            }
        } else if (requestCode == REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP) {
            if (data != null) {
                Parcelable parcelable = data.getParcelableExtra("data");
                getSystmePicCorp(parcelable);
            }
        } else if (requestCode == CHOOSEPHOTO_CODE) {
            if (data != null) {
                // The picker puts the paths in as a Serializable list, so this cast is unchecked
                // and trusts the extra's real type.
                List<String> picList = (List<String>) data.getSerializableExtra("list");
                onPicturePath(picList);
            }
        } else if (requestCode == R_DATA) {
            getDate(data);
        }
    }

    /**
     * Empty hook for R_DATA results, which subclasses override.
     */
    public void getDate(Intent data) {

    }

    private void onSystmePic(Uri uri, boolean crop) {
        // CameraUtils resolves the content Uri to an absolute file path, which imagePath then
        // keeps.
        CameraUtils.getImageAbsolutePath(this, uri);
        imagePath = CameraUtils.getImageAbsolutePath(this, uri);
        // With crop, the file goes to the crop screen under 15005, and the cropped bitmap later
        // arrives through getSystmePicCorp; without crop, the path goes straight to the hook.
        if (crop) {
            crop(Uri.fromFile(new File(imagePath)), REQUESTCODE_LAUNCHCHOOSEVIDEO_CROP);
        } else {
            if (uri != null)
                onPicturePath(imagePath);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so imagePath survives the activity being destroyed
        // while the camera or gallery is open.
        outState.putString("imagePath", imagePath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the crop bitmap to the fixed cache file choose.jpg, replacing the previous one. The
     * path is handed over only if the file exists, since a failed save deletes it. The bitmap is
     * then recycled, so hooks must read the file, not the bitmap, and anything that is not a
     * Bitmap is ignored.
     */
    private void getSystmePicCorp(Parcelable data) {
        if (data != null) {
            Parcelable obj = data;
            if (obj != null && obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) obj;
                String path = getPictureChooseFilePath();
                delete(path);
                saveBitmapToFile(path, bitmap);
                if (isFileExists(path)) {
                    onPicturePath(path);
                }
                bitmap.recycle();
            }
        }
    }

    private void onCameraResult(Intent data, boolean cope) {
        if (cope) {
            // Cropping the camera file returns under 15001, which onActivityResult routes to
            // getSystmePicCorp.
            crop(Uri.fromFile(new File(imagePath)), REQUESTCODE_LAUNCHCHOOSEFILE);
        } else {
            onPicturePath(imagePath);
        }
    }

    /**
     * Hook for a single finished image path from the camera, gallery or crop flows.
     */
    protected void onPicturePath(String path) {
    }

    /**
     * Hook for the multi-photo picker's path list.
     */
    protected void onPicturePath(List<String> filePath) {
    }

    /**
     * Creates missing parent folders only, never the file, and returns a File for the given path
     * either way.
     */
    public File checkOrCreateDirectory(String fileName) {
        File mFile = new File(fileName);
        if (!mFile.exists()) {
            File mFilePath = mFile.getParentFile();
            if (!mFilePath.exists()) {
                mFilePath.mkdirs();
            }
        }
        return mFile;
    }

    protected void crop(Uri uri, int code) {
        // Asks the system crop activity for a 1:1 square scaled to 250x250. The code passed in
        // tells a camera crop (15001) from a gallery crop (15005), though both end in
        // getSystmePicCorp.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, code);
    }

    /**
     * 拍照保存位置
     */
    public String getCameraSaveFilePath() {
        // Names the photo by the current time in milliseconds, so two calls in the same
        // millisecond give the same path.
        return Environment.getExternalStorageDirectory().getPath() + "/DCIM" + File.separator + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 照片保存位置
     *
     * @param suffix 后缀名
     */
    public String getPictureFileSavePath(String suffix) {
        // Creates the image folder if needed. The suffix is appended as given with no dot added,
        // so ".png" gives a path ending in the time in milliseconds followed by ".png".
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "yjyl" + File.separator
                + "image";
        File fi = new File(path);
        if (!fi.exists()) {
            fi.mkdirs();
        }
        return path + File.separator + System.currentTimeMillis() + suffix;
    }

    /**
     * 删除照片保存文件夹下的所有文件
     */
    public void deletePicturePathFiles() {
        // Deletes only the direct children of the image folder. listFiles is null when the path is
        // not a directory, and a non-empty subfolder stays because File.delete fails on it.
        String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "yjyl" + File.separator
                + "image";
        File fi = new File(path);
        if (fi.exists()) {
            File[] files = fi.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 删除文件
     */
    public void delete(String path) {
        // Missing files are skipped, and a failed delete is not reported.
        File fi = new File(path);
        if (fi.exists()) {
            fi.delete();
        }
    }

    public boolean isFileExists(String path) {
        File fi = new File(path);
        return fi.exists();
    }

    /**
     * 获取应用cache目录
     *
     * @return
     */
    public String getExternalCachePath(Context context) {
        // Built by hand from the external storage root and the given context's package name rather
        // than asked from the Context.
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
    }

    /**
     * 相册选取照片储存点
     */
    public String getPictureChooseFilePath() {
        // Deletes the old choose.jpg and returns the same path, so the caller always writes a
        // fresh file; the application context supplies the package name.
        delete(getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "choose.jpg");
        return getExternalCachePath(TeacherApplication.getInstance()) + File.separator + "choose.jpg";
    }

    /**
     * Builds the same path as getExternalCachePath.
     */
    public String getExternalCachePaths(Context context) {
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/cache";
    }

    public void saveBitmapToFile(String strPath, Bitmap bmp) {
        // Uses JPEG quality 80.
        saveBitmapToFile(strPath, bmp, 80);
    }

    public void saveBitmapToFile(String strPath, Bitmap bmp, int quality) {
        // quality 0–100 goes straight to Bitmap.compress, and the file is always JPEG whatever its
        // name. Any failure removes the file; an exception, including a null stream, is printed.
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = createFileOutputStream(strPath);
            saved = bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (Exception e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    saved = false;
                    e.printStackTrace();
                }
            }
        }
        if (!saved) {
            delete(strPath);
        }
    }

    /**
     * Opens the file directly first. If that fails and the parent folder is missing, it creates
     * the folder and tries once more, letting a second failure propagate. Any other failure is
     * printed and null is returned, which saveBitmapToFile treats as a failed save.
     */
    public FileOutputStream createFileOutputStream(String strPath) throws Exception {
        File file = new File(strPath);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                if (fileParent.mkdirs()) {
                    fos = new FileOutputStream(file);
                } else {
                    e.printStackTrace();
                }
            } else {
                e.printStackTrace();
            }
        }
        return fos;
    }

    /**
     * 设置导航栏title
     *
     * @param text
     */
    public void setDefinedTitle(String text) {
        // Needs a content view that contains title_centre_tv, so it must be called after
        // setContentView.
        TextView main_title = (TextView) findViewById(R.id.title_centre_tv);
        main_title.setText(text);
    }

    /**
     * 设置导航栏title
     *
     * @param res R.string...
     */
    public void setDefinedTitle(int res) {
        TextView main_title = (TextView) findViewById(R.id.title_centre_tv);
        main_title.setText(res);
    }

    public void setBackListener() {
        // Pressing back_tv only finishes this activity, with no result set.
        TextView text_back = (TextView) findViewById(R.id.back_tv);
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 跳转Activity
     */
    protected void openActivity(Class<?> pClass) {
        openActivity(pClass, null);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * The result arrives in onActivityResult; codes not in the routing list there are ignored by
     * this class.
     */
    protected void openActivityForResult(Class<?> pClass, Bundle pBundle,
                                         int requestCode) {
        Intent intent = new Intent(this, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 弹出进度框
     */
    public void showProgress() {
        // Requests that overlap share one visible dialog instead of stacking several.
        if (progress != null && !progress.isShowing()) {
            progress.show();
        }
    }

    /**
     * 设置进度框显示文字
     */
    public void setProgressText(String progresstext) {
        // Relies on progress built in onCreate.
        progress.setText(progresstext);
    }

    /**
     * 关闭进度框
     */
    public void closeProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * One listener is set on back_tv, btn_function and btn_roomuser, so it must tell them apart by
     * view id, and back no longer finishes on its own. Zero for src or Buttontext leaves that
     * button as the layout has it; otherwise the button is shown with the resource.
     */
    public void intiTilet(int Terxt, int Buttontext, int src,
                          View.OnClickListener clickListener) {

        TextView text_back = (TextView) findViewById(R.id.back_tv);
        TextView title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
        Button btn_function = (Button) findViewById(R.id.btn_function);
        ImageView btn_roomuser = (ImageView) findViewById(R.id.btn_roomuser);
        btn_function.setOnClickListener(clickListener);
        btn_roomuser.setOnClickListener(clickListener);
        text_back.setOnClickListener(clickListener);
        title_centre_tv.setText(Terxt);
        if (src != 0) {
            btn_roomuser.setVisibility(View.VISIBLE);
            btn_roomuser.setImageResource(src);
        }
        if (Buttontext != 0) {
            btn_function.setVisibility(View.VISIBLE);
            btn_function.setText(Buttontext);
        }
    }

    /**
     * Same as the resource version, but an empty or null Buttontext leaves the function button
     * untouched.
     */
    public void intiTilet(String Terxt, String Buttontext, int src,
                          View.OnClickListener clickListener) {

        TextView text_back = (TextView) findViewById(R.id.back_tv);
        TextView title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
        Button btn_function = (Button) findViewById(R.id.btn_function);
        ImageView btn_roomuser = (ImageView) findViewById(R.id.btn_roomuser);
        btn_function.setOnClickListener(clickListener);
        btn_roomuser.setOnClickListener(clickListener);
        text_back.setOnClickListener(clickListener);
        title_centre_tv.setText(Terxt);
        if (src != 0) {
            btn_roomuser.setVisibility(View.VISIBLE);
            btn_roomuser.setImageResource(src);
        }
        if (!TextUtils.isEmpty(Buttontext)) {
            btn_function.setVisibility(View.VISIBLE);
            btn_function.setText(Buttontext);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // enabledRegisterReceiver must be called before onStart to take effect; a new receiver is
        // built on every start while it is enabled.
        if (isRegisterReceiver) {
            receiver = new PushBroadcastReceiver(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the receiver built on an earlier start; the field is not cleared afterwards.
        if (receiver != null) {
            receiver.unregisterReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with JPushInterface.onResume in onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Only a screen with a loaded teacher hands itself to GroupFriendsInfor for force-logout
        // handling.
        if (beanBase != null) {
            GroupFriendsInfor.getInstance().setForceLogout(BaseActivity.this);
        }
    }

    /**
     * Empty hook in this class.
     */
    public void onReceive(Context context, Intent intent) {
    }

    public void enabledRegisterReceiver(boolean isRegisterReceiver) {
        this.isRegisterReceiver = isRegisterReceiver;
    }

    public void cancelNotification(int id) {
        // Cancels the notification posted under this id.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * 查看大图
     */
    public void toLookBigPicture(List<String> photoList, int position, boolean isNetPicture) {
        // Does nothing for a null or empty list. The list is cast to Serializable, so it must be a
        // serializable List such as ArrayList.
        if (photoList != null && !photoList.isEmpty()) {
            Intent intent = new Intent(this, LookBigPictureActivity.class);
            intent.putExtra(PHOTO_LIST_KEY, (Serializable) photoList);
            intent.putExtra(POSITION_KEY, position);
            intent.putExtra(IS_NET_PICTURE, isNetPicture);
            startActivity(intent);
        }
    }

    /**
     * 没有数据时 屏幕中有提示布局展示
     */
    public void noDataShow(int key, View.OnClickListener clickListener) {
        // key is a result count: 0 or less shows the placeholder and wires its retry text when a
        // listener is given, and anything positive hides it. Layouts without no_data_rl are left
        // alone.
        RelativeLayout noDataRl = (RelativeLayout) findViewById(R.id.no_data_rl);
        if (noDataRl != null) {
            if (key <= 0) {//没得数据
                TextView reBtn = (TextView) noDataRl.findViewById(R.id.no_data_tv_text_btn);
                if (clickListener != null) {
                    reBtn.setOnClickListener(clickListener);
                }
                noDataRl.setVisibility(View.VISIBLE);
            } else {
                noDataRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 关闭软键盘
     */
    public void methodManager(EditText etText) {

        // The token comes from the EditText's own window, so the field must be attached for the
        // keyboard to close.
        InputMethodManager imm = (InputMethodManager) etText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
    }

    public void showDialogOnNotLogin() {
        // The dialog cannot be cancelled by outside touch or back. The negative button runs an
        // empty listener, and the positive one opens the login screen.
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder().setCancelable(false).setMsg("登录或者注册后即可使用该软件全部功能").setTitle("请登录/注册")
                .setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("立即登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.launch(BaseActivity.this);
            }
        }).show();
    }

    /**
     * 分享
     */
    public void showShare(String title, String pageUrl, String descrpiton, String imgUrl) {
        // pageUrl serves as the title link, the shared link and the site link; the site name is
        // the app_name_type string.
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(pageUrl);
        oks.setText(descrpiton);
        oks.setImageUrl(imgUrl);
        oks.setUrl(pageUrl);
        oks.setSite(getString(R.string.app_name_type));
        oks.setSiteUrl(pageUrl);
        // 显示分享选择界面
        oks.show(this);
    }

    /**
     * 请求未名 GET
     */
    public void httpGet(final int code, String url, Map<String, String> query, Map<String, String> value) {
        // query must be non-null here, unlike the POST helpers that return early on null. ssk is
        // added when a session exists, and the fixed app value is always added, into the caller's
        // map. Success goes to getSuccess(code, result), so the base session check in setSsk runs.
        showProgress();
        String URL = getWMClassRommUrl() + url;
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadGet(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("未名返回", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("TAG", s);
                getFailur(code, e, s);
            }
        });
    }

    /**
     * The marks go to the vararg getSuccess/getFailur, whose base versions only close the dialog,
     * so setSsk is not called on this path.
     */
    public void httpGet(final int code, String url, Map<String, String> query, Map<String, String> value, final String... mark) {
        showProgress();
        String URL = getWMClassRommUrl() + url;
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadGet(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result, mark);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("TAG", s);
                getFailur(code, e, s, mark);
            }
        });
    }

    /**
     * Same as the first httpGet except that the dialog is optional; success still reaches the
     * session check.
     */
    public void httpGet(final int code, String url, Map<String, String> query, Map<String, String> value, boolean is_show) {
        if (is_show) {
            showProgress();
        }
        String URL = getWMClassRommUrl() + url;
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadGet(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("TAG", s);
                getFailur(code, e, s);
            }
        });
    }

    /**
     * 请求未名 POST
     */
    public void httpPOST(final int code, String url, Map<String, String> query, Map<String, String> value) {
        // A null query abandons the request after closing the dialog, and then neither getSuccess
        // nor getFailur is called for this code.
        showProgress();
        String URL = getWMClassRommUrl() + url;
        if (query == null) { closeProgress(); return; }
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadPOST(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * Marks are forwarded to both callbacks, so success skips the base session check.
     */
    public void httpPOST(final int code, String url, Map<String, String> query, Map<String, String> value, final String... mark) {
        showProgress();
        String URL = getWMClassRommUrl() + url;
        if (query == null) { closeProgress(); return; }
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadPOST(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result, mark);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s, mark);
            }
        });
    }

    /**
     * Optional-dialog variant of httpPOST; a null query still calls closeProgress, which can close
     * a dialog another request opened.
     */
    public void httpPOST(final int code, String url, Map<String, String> query, Map<String, String> value, boolean is_show) {
        if (is_show) {
            showProgress();
        }
        String URL = getWMClassRommUrl() + url;
        if (query == null) { closeProgress(); return; }
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadPOST(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * Form POST: value carries the fields and must be non-null, while query is optional. Both maps
     * get ssk when a session exists and the fixed app value.
     */
    public void httpPostForm(final int code, String url, Map<String, String> query, Map<String, String> value) {
        showProgress();
        String URL = getWMClassRommUrl() + url;
        FacilityLoginBean bean = getSSK();
        if (value == null) { closeProgress(); return; }
        if (bean != null) {
            value.put("ssk", bean.getSsk());
        }
        if (query != null) {
            if (bean != null)
                query.put("ssk", bean.getSsk());

            query.put("app", "phone.yj_ketang");
        }

        value.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadPostForm(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * The single mark is passed only on success; failure goes to the three-argument getFailur
     * without it.
     */
    public void httpPostForm(final int code, String url, Map<String, String> query, Map<String, String> value, final String mark) {
        showProgress();
        String URL = getWMClassRommUrl() + url;
        FacilityLoginBean bean = getSSK();
        if (value == null) { closeProgress(); return; }
        if (bean != null) {
            value.put("ssk", bean.getSsk());
        }
        if (query != null) {
            if (bean != null)
                query.put("ssk", bean.getSsk());
            query.put("app", "phone.yj_ketang");
        }

        value.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadPostForm(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result, mark);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * Optional-dialog form POST whose callbacks carry no marks, so success reaches the session
     * check.
     */
    public void httpPostForm(final int code, String url, Map<String, String> query, Map<String, String> value, boolean isShowPro) {
        if (isShowPro) {
            showProgress();
        }
        String URL = getWMClassRommUrl() + url;
        FacilityLoginBean bean = getSSK();
        if (value == null) { closeProgress(); return; }
        if (bean != null) {
            value.put("ssk", bean.getSsk());
        }
        if (query != null) {
            if (bean != null)
                query.put("ssk", bean.getSsk());
            query.put("app", "phone.yj_ketang");
        }

        value.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadPostForm(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * Marks are passed on both success and failure.
     */
    public void httpPostForm(final int code, String url, Map<String, String> query, Map<String, String> value, boolean isShowPro, final String... mark) {
        if (isShowPro) {
            showProgress();
        }
        String URL = getWMClassRommUrl() + url;
        FacilityLoginBean bean = getSSK();
        if (value == null) { closeProgress(); return; }
        if (bean != null) {
            value.put("ssk", bean.getSsk());
        }
        if (query != null) {
            if (bean != null)
                query.put("ssk", bean.getSsk());
            query.put("app", "phone.yj_ketang");
        }

        value.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadPostForm(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result, mark);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s, mark);
            }
        });
    }

    /**
     * 请求未名 Form格式 Get
     */
    public void httpGetForm(final int code, String url, Map<String, String> query, Map<String, String> value) {
        // Form GET with query required; a null query closes the dialog and sends nothing.
        showProgress();
        String URL = getWMClassRommUrl() + url;

        if (query == null) { closeProgress(); return; }
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadGetForm(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * Optional-dialog variant of httpGetForm with the same null-query rule.
     */
    public void httpGetForm(final int code, String url, Map<String, String> query, Map<String, String> value, boolean is_show) {
        if (is_show) {
            showProgress();
        }
        String URL = getWMClassRommUrl() + url;

        if (query == null) { closeProgress(); return; }
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadGetForm(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * ssk and app are added as query-string parameters to the caller's RequestParams, so reusing
     * the same params object adds them again. The map always holds "app", so the emptiness check
     * never skips the loop.
     */
    public void httpPOST(final int code, String url, RequestParams params) {
        showProgress();
        String URL = getWMClassRommUrl() + url;
        Map<String, String> query = new HashMap<String, String>();
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        if (query != null && !ValidateUtil.isEmpty(query)) {
            Set<String> keySet = query.keySet();
            for (String string : keySet) {
                params.addQueryStringParameter(string, query.get(string));
            }
        }
        HttpUtilsHelper.UpLoadPOST(URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * Same as the RequestParams httpPOST with an optional dialog.
     */
    public void httpPOST(final int code, String url, RequestParams params, boolean isShowProgress) {
        if (isShowProgress)
            showProgress();
        String URL = getWMClassRommUrl() + url;
        Map<String, String> query = new HashMap<String, String>();
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        if (query != null && !ValidateUtil.isEmpty(query)) {
            Set<String> keySet = query.keySet();
            for (String string : keySet) {
                params.addQueryStringParameter(string, query.get(string));
            }
        }
        HttpUtilsHelper.UpLoadPOST(URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);
                getSuccess(code, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * Default success handler: closes the dialog and, while the public setSsk flag is true, checks
     * the body for session expiry or a new session. An override that skips super loses that check.
     */
    public void getSuccess(int code, String str) {
        closeProgress();
        if (setSsk)
            setSsk(str);
    }

    /**
     * Default failure handler only closes the dialog.
     */
    public void getFailur(int code, HttpException e, String str) {
        closeProgress();
    }

    /**
     * 其他参数
     *
     * @param code
     * @param str
     * @param arg
     */
    public void getSuccess(int code, String str, String... arg) {
        closeProgress();
    }


    public void getFailur(int code, HttpException e, String str,
                          String... arg) {
        closeProgress();
    }


    /**
     * Parses any response body as FacilityLoginBean. Status 401 or 405 clears the stored user and
     * session, finishes every activity and opens login. Otherwise a non-empty ssk that differs
     * from the stored one, or arrives when none is stored, makes the whole body the new session
     * JSON: with stored "a", a body carrying "b" is saved and one carrying "a" is not. Bodies Gson
     * cannot parse are swallowed.
     */
    public void setSsk(String str) {
        boolean isEmpty = TextUtils.isEmpty(str);
        try {
            if (!isEmpty) {
                FacilityLoginBean bean = gson.fromJson(str, FacilityLoginBean.class);
                FacilityLoginBean bean_local = getSSK();
                if (bean != null) {
                    if (bean.getStatus() == 401 || bean.getStatus() == 405) {
                        removeOldData();
                        TeacherApplication.finishAllActivity();
                        SysUtil.showShortToast(this, "登陆失效，请重新登陆！");
                        LoginActivity.launch(this);
                    } else {
                        if (!TextUtils.isEmpty(bean.getSsk())) {
                            if (bean_local == null || TextUtils.isEmpty(bean_local.getSsk()) || !bean_local.getSsk().equals(bean.getSsk())) {
                                PreferencesService.setSetting_Str(this, "KEY_LOGIN_FACILITY", str);
                                ssk = str;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Removes only the teacher and session preferences; beanBase in memory keeps the old user
     * until this activity is gone.
     */
    private void removeOldData() {
        PreferencesService.removeSetting(this, "USER_TEACHER");
        PreferencesService.removeSetting(this, "KEY_LOGIN_FACILITY");
    }

    /**
     * post 请求上传图片
     *
     * @param code
     * @param url
     * @param query
     * @param value
     * @param is_show
     * @param path
     */
    public void httpPOSTImage(final int code, String url, Map<String, String> query, Map<String, String> value, boolean is_show, final String path) {
        // The base URL is the upload address, and the request goes through
        // HttpUtilsHelper.UpLoadGet. path comes back as the success mark so a subclass knows which
        // file the reply is for; failures arrive without it.
        if (is_show) {
            showProgress();
        }
        String URL = getWMFileUploadUrl() + url;
        if (query == null) { closeProgress(); return; }
        if (getSSK() != null) {
            query.put("ssk", getSSK().getSsk());
        }
        query.put("app", "phone.yj_ketang");
        HttpUtilsHelper.UpLoadGet(URL, query, value, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("未名返回：", responseInfo.result);
                getSuccess(code, responseInfo.result, path);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                getFailur(code, e, s);
            }
        });
    }

    /**
     * Raw session JSON, not the token alone; "" means not loaded, and getSSK then falls back to
     * preferences.
     */
    private String ssk = "";

    /**
     * Once ssk holds non-empty JSON, it is reparsed on every call and preferences are not read
     * again. setSsk updates it together with KEY_LOGIN_FACILITY; a write made elsewhere is seen
     * only by activities created after it, through onCreate.
     */
    public FacilityLoginBean getSSK() {
        FacilityLoginBean bean = null;
        if (!TextUtils.isEmpty(ssk)) {
            bean = gson.fromJson(ssk, FacilityLoginBean.class);
        } else {
            // When the preference is empty too, null is returned and the http helpers send their
            // requests without ssk.
            ssk = PreferencesService.getSetting_Str(this, "KEY_LOGIN_FACILITY", "");
            if (!TextUtils.isEmpty(ssk)) {
                bean = gson.fromJson(ssk, FacilityLoginBean.class);
            }
        }

        return bean;
    }

    /**
     * Non-static inner class so bridge calls reach this activity's dialog and photo helpers.
     * getCamera and getPhoto start the same camera and gallery flows, so the chosen image ends up
     * in this activity's onPicturePath hook.
     */
    @SuppressLint("JavascriptInterface")
    public abstract class JavaScriptInterface {

        public abstract String getAndroidUser();

        public abstract String getDocument();

        public abstract String getMatter();

        public abstract void getAlipay(String str);

        public void getStratDialog() {
            showProgress();
        }

        @JavascriptInterface
        public void getCloseProgress() {
            closeProgress();
        }

        @JavascriptInterface
        public abstract void getTopCloseDialog(String title, String diagram);

        @JavascriptInterface
        public abstract void getBottomCloseDialog();

        @JavascriptInterface
        public void getCamera(boolean is) {
            // The flag decides whether the camera photo is sent to crop.
            initCamera(is);
        }

        @JavascriptInterface
        public void getPhoto(boolean is) {
            // The flag decides whether the gallery pick is sent to crop.
            openPohot(is);
        }

        @JavascriptInterface
        public void startWeiXinPay(String params) {
        }
    }

    /**
     * Raw user-info JSON, primed in onCreate and parsed again on every getWMUserInforDate call.
     */
    private String wMuserInfor = "";

    /**
     * Parses the cached JSON or, when it is empty, rereads "KEY_USER_INFOR_DATA". It returns null
     * when both are empty; nothing in this class writes that key.
     */
    public WMUserInforBean getWMUserInforDate() {
        WMUserInforBean bean = null;
        if (!TextUtils.isEmpty(wMuserInfor)) {
            bean = gson.fromJson(wMuserInfor, WMUserInforBean.class);
        } else {
            wMuserInfor = PreferencesService.getSetting_Str(this, "KEY_USER_INFOR_DATA", "");
            if (!TextUtils.isEmpty(wMuserInfor)) {
                bean = gson.fromJson(wMuserInfor, WMUserInforBean.class);
            }
        }
        return bean;
    }

    /**
     * Public switch read by getSuccess(int, String); subclasses set it to false to stop responses
     * from being checked for session expiry or a new session.
     */
    public boolean setSsk = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera code is handled; the codes 10010 and 10011 used above fall to default.
        // grantResults can be empty when the request is interrupted, and then, as on denial,
        // nothing opens and the stored crop flag is cleared.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera(cacheCrop);
                }
                cacheCrop = false;
                break;
            default:
                break;
        }
    }

}
