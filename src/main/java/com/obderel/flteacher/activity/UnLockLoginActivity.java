/*
 * Lets a teacher unlock their account and set a new password by confirming a text-message code
 * sent to their phone. Tapping send stores the typed number in phone and requests a code (event
 * 0); a successful reply starts a 60-second countdown that disables the send button and sets
 * isSendCode. Tapping submit checks the form against that stored number and posts the unlock
 * request (event 1); onEventRunEnd and onExceptionEolor route both replies by event code. If the
 * screen is destroyed while the countdown runs, its end time and phone are saved to preferences,
 * and initCutDownInfo resumes it on the next launch.
 */
package com.obderel.flteacher.activity;

import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.AccountBean;
import com.obderel.flteacher.utils.EditTextInputPasswordListener;
import com.obderel.flteacher.utils.MD5Utils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.SimpleTipDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Overview:教师解锁账号登录界面</p>
 * <p/>
 */

public class UnLockLoginActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox cbPasswordVisible;
    private EditText etCheckCode;
    private EditText et_repassword;
    private EditText etPassword;
    private TextView tvSendMessage;
    /**
     * Seconds left in the resend countdown; MyTimerTask shows it and then decrements it each
     * second, and onDestroy turns it into an absolute deadline.
     */
    private int cutDownMunder;
    /**
     * Non-null only while a countdown is running; MyTimerTask clears it when the count runs out,
     * which is how onDestroy knows whether to save the deadline.
     */
    private Timer timer;
    private final int totoalCutDownNumber = 60;
    private String phone;
    private EditText etPhone;
    private TextView tvTitle;
    /**
     * The number the code was last requested for; unwrap sends this as UserName and refuses a
     * typed number that differs from it.
     */
    private String password;
    public static final String STUDENT_ACCOUNT_KEY = "student_account";
    /**
     * Becomes true only in startCutDown, after a successful code request or a restored countdown,
     * and is never reset.
     */
    private boolean isSendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_login);
        // Views must be looked up before listeners are attached and before initCutDownInfo touches
        // tvSendMessage.
        initViews();
        initEvents();
        init();
        initCutDownInfo();
    }

    /**
     * Resumes a countdown left over from an earlier visit: the saved value is a deadline in
     * milliseconds. For example, if 25,000 ms remain, the countdown restarts at 25 seconds.
     */
    private void initCutDownInfo() {
        long timeLong = PreferencesService.getSetting_Long(this, "KEY_TEACHER_SEND_MESSAGE_CODE_TIME", 0);
        long cutDownMunder = timeLong - System.currentTimeMillis();
        phone = PreferencesService.getSetting_Str(this, "KEY_TEACHER_SEND_MESSAGE_PHONE", null);
        // The phone is restored as well, so the number-changed check in unwrap still applies after
        // the restart.
        if (cutDownMunder > 0 && !TextUtils.isEmpty(phone)) {//是否已经发送并不足一分钟
            startCutDown((int) cutDownMunder / 1000);//重新运行
        }
    }

    private void initViews() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCheckCode = (EditText) findViewById(R.id.et_check_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.back_tv).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title_centre_tv);
        tvSendMessage = (TextView) findViewById(R.id.tv_send_message);
        cbPasswordVisible = (CheckBox) findViewById(R.id.cb_password_visible);
        et_repassword = (EditText) findViewById(R.id.et_repassword);
        findViewById(R.id.but_register).setOnClickListener(this);
    }

    private void initEvents() {
        tvSendMessage.setOnClickListener(this);
        cbPasswordVisible.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
        etPassword.addTextChangedListener(new EditTextInputPasswordListener(this, etPassword));
        et_repassword.addTextChangedListener(new EditTextInputPasswordListener(this, et_repassword));
    }

    private void init() {
        tvTitle.setText("账号解锁并重置密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.tv_send_message:
                sendMessageCode();

                break;
            case R.id.but_register:
                unwrap();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, and the first one that fails shows its toast and stops, so the request
     * is sent only when every check passes.
     */
    private void unwrap() {
        String checkCode = etCheckCode.getText().toString();
        password = etPassword.getText().toString();
        String rePass = et_repassword.getText().toString();
        String rePhone = etPhone.getText().toString();
        if (TextUtils.isEmpty(rePhone)) {
            SysUtil.showShortToast(this, "请输入手机号!");
        } else if (!isSendCode) {
            SysUtil.showShortToast(this, "请点击发送短信验证码!");
        } else if (!TextUtils.isEmpty(phone) && !rePhone.equals(phone)) {
            SysUtil.showShortToast(this, "发送验证码成功后请勿修改手机号!");
        } else if (!isSendCode) {
            SysUtil.showShortToast(this, "请点击发送短信验证码!");
        } else if (TextUtils.isEmpty(checkCode)) {
            SysUtil.showShortToast(this, "请输入验证码!");
        } else if (TextUtils.isEmpty(password)) {
            SysUtil.showShortToast(this, "请输入密码!");
        } else if (password.trim().length() < 6) {
            SysUtil.showShortToast(this, "请让密码长度保持在6-18位之间！");
        } else if (TextUtils.isEmpty(rePass)) {
            SysUtil.showShortToast(this, "请输入确认密码!");
        } else if (rePass.trim().length() < 6) {
            SysUtil.showShortToast(this, "密码长度不得小于六位!");
        } else if (!password.equals(rePass)) {
            SysUtil.showShortToast(this, "两次密码输入不一致!");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("UserType", "1");//用户类型：1-教师
            // Sends the stored phone rather than the field text; the earlier check has already
            // made sure the two match.
            map.put("UserName", phone);//UserName
            map.put("SMS", checkCode);//短信验证码
            // The password is sent as its MD5 hash in upper case, never as typed text.
            map.put("NewPassword", MD5Utils.getMD5(password).toUpperCase());//新密码

            pushEvent(1, true, HttpURL.HTTP_UnlockAccount, map);
        }
    }

    private void sendMessageCode() {
        // phone is overwritten before the request, even if it then fails, so the unlock check
        // compares against the most recently requested number.
        phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            SysUtil.showShortToast(this, "请输入手机号！");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("PhoneNumber", phone);
            map.put("SMSType", "3");//3忘记密码
            map.put("UserType", "1");//1教师
            pushEvent(0, true, HttpURL.HTTP_RequestSMS, map);
        }
    }

    @Override
    public void onEventRunEnd(int eventCode, String json) {
        super.onEventRunEnd(eventCode, json);
        switch (eventCode) {
            case 0:
                onSendCheckCodeBack(json);
                break;
            case 1:
                onUnwrapBack(json);
                break;
        }
    }

    @Override
    public void onExceptionEolor(int eventCode, String json) {
        closeProgress();
        switch (eventCode) {
            case 0:
                SimpleResponse res = ParseUtils.parseJson(json, SimpleResponse.class);
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    SimpleTipDialog.SimpleTipDialogBean dialogBean = new SimpleTipDialog.SimpleTipDialogBean();
                    dialogBean.setContent(res.getMsg());
                    new SimpleTipDialog(this, false, dialogBean).show();
                } else {
                    SysUtil.showShortToast(this, "短信验证码获取失败！");
                }
                break;
            case 1:
                super.onExceptionEolor(eventCode, json);
                break;
        }
    }

    private void onUnwrapBack(String json) {
        SimpleResponse res = ParseUtils.parseJson(json, SimpleResponse.class);
        // Success requires the response code to be exactly "200". Any other code, or a reply that
        // cannot be parsed, counts as failure.
        if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
            if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                SysUtil.showShortToast(this, res.getMsg());
            } else {
                SysUtil.showShortToast(this, "解绑账号成功！");
            }
            //清空密码信息
            AccountBean userAccount = getUserAccount();
            if (userAccount != null) {

                userAccount.setPasswd("");
                PreferencesService.setSetting_Str(this, "USER_ACCOUNT_TEA", gson.toJson(userAccount));
            }
            finish();
        } else {
            SysUtil.showShortToast(this, "解绑账号失败！");
        }
    }

    /**
     * 发送短信验证码结果
     */
    private void onSendCheckCodeBack(String json) {
        SimpleResponse res = ParseUtils.parseJson(json, SimpleResponse.class);
        if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
            SysUtil.showShortToast(this, "发送验证码成功！");
            startCutDown(totoalCutDownNumber);
        } else if (res != null && !TextUtils.isEmpty(res.getMsg())) {
            SysUtil.showShortToast(this, res.getMsg());
        } else {
            SysUtil.showShortToast(this, "发送验证码失败！");
        }
    }

    /**
     * The parameter shadows the 60-second field, which lets a restored countdown start at its
     * remaining seconds instead. The task's first tick runs immediately and then every second.
     */
    private void startCutDown(int totoalCutDownNumber) {
        isSendCode = true;
        tvSendMessage.setClickable(false);
        tvSendMessage.setBackgroundResource(R.drawable.shape_unclick_for_send_code_bg);
        cutDownMunder = totoalCutDownNumber;
        timer = new Timer();
        timer.schedule(new MyTimerTask(), 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            // Converts the remaining seconds back to a deadline; for example, 42 seconds left
            // gives now plus 42,000 ms. This runs only while the timer is still active.
            long lastNumderTime = System.currentTimeMillis() + (cutDownMunder * 1000);
            PreferencesService.setSetting_Long(this, "KEY_TEACHER_SEND_MESSAGE_CODE_TIME", lastNumderTime);
            PreferencesService.setSetting_Str(this, "KEY_TEACHER_SEND_MESSAGE_PHONE", phone);
        }
    }

    /**
     * Switches both password fields between plain and masked text together.
     */
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_repassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                et_repassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Puts the cursor at the end of each field so typing continues after the existing
            // text.
            Selection.setSelection(etPassword.getText(), etPassword.getText().length());
            Selection.setSelection(et_repassword.getText(), et_repassword.getText().length());
        }
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer ticks arrive on a background thread, so view updates are posted to the UI
            // thread.
            UnLockLoginActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starting from 60, the labels read 60 down to 0 over 61 ticks, and the next
                    // tick finds -1, so the button comes back about 61 seconds after the start.
                    if (cutDownMunder < 0) {
                        timer.cancel();
                        timer = null;
                        tvSendMessage.setBackgroundResource(R.drawable.buttonbg);
                        tvSendMessage.setClickable(true);
                        tvSendMessage.setText(R.string.send_check_code);
                    } else {
                        // Two-digit numbers get seven spaces of padding on each side and single
                        // digits get eight, so the label keeps roughly the same width.
                        if (cutDownMunder >= 10) {
                            tvSendMessage.setText("       " + String.valueOf(cutDownMunder) + "s       ");
                        } else {
                            tvSendMessage.setText("        " + String.valueOf(cutDownMunder) + "s        ");
                        }
                        cutDownMunder--;
                    }
                }
            });
        }
    }
}
