/*
 * Edits a student's usual contact phone, sends it to the server and returns the updated student to
 * the caller. launch passes the Student under DATA_KEY and starts this screen for a result;
 * onCreate reads it back and prefills the field with the current phone. The phone can be typed, or
 * picked from the student's registered parents in a popup whose choice arrives in
 * onChoisedParentPhoneListener. submitInfo validates the number and posts it as request code 0,
 * and onEventRunEnd handles the reply, writing the new phone into the Student and setting result
 * code 1321 on success.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.bean.ManageStudentListBean;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.poupwindows.PopWindowRegisteredParentPhone;
import com.obderel.flteacher.view.poupwindows.PopWindowRegisteredParentPhone.OnChoisedParentPhoneListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改常用联系方式
 */
public class StudentCommonContactInformationActivity extends BaseActivity implements OnClickListener, OnChoisedParentPhoneListener {
    private Button btn_function;
    private EditText et_phone;
    /**
     * Phone captured at submit time; the success handler writes this value back into studentInfo,
     * not whatever the field holds later.
     */
    private String strPhone;
    private PopWindowRegisteredParentPhone popWindowRegisteredParentPhone;
    private ManageStudentListBean.Student studentInfo;

    /**
     * Extra key shared by launch, getIntentDatas and the result intent, so the caller reads the
     * updated Student back with the same key.
     */
    public static final String DATA_KEY = "ManageStudentListBean.Student.studentInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_common_contact_information);
        getIntentDatas();
        initViews();
        initEvents();
        init();
    }

    private void getIntentDatas() {
        Intent intent = this.getIntent();
        if (intent != null) {
            studentInfo = (ManageStudentListBean.Student) intent.getSerializableExtra(DATA_KEY);
        }
    }

    public static void launch(Activity activity, ManageStudentListBean.Student studentInfo, int requestCode) {
        Intent intent = new Intent(activity, StudentCommonContactInformationActivity.class);
        intent.putExtra(DATA_KEY, studentInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_function = (Button) findViewById(R.id.btn_function);
    }

    private void initEvents() {
        findViewById(R.id.tv_choise_phone).setOnClickListener(this);
        btn_function.setOnClickListener(this);
    }

    private void init() {
        setDefinedTitle("修改常用联系方式");
        setBackListener();
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("完成");

        if (studentInfo != null) {
            et_phone.setText(studentInfo.getPHONE());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_choise_phone:
            // The picker is offered only when the student has at least one parent; otherwise a
            // toast says there are no registered parents.
            if (studentInfo != null && studentInfo.getPARENTLIST() != null && studentInfo.getPARENTLIST().size() > 0) {
                // The popup is built once, with the parent list at first use, and then reused on
                // later taps.
                if (popWindowRegisteredParentPhone == null) {
                    popWindowRegisteredParentPhone = new PopWindowRegisteredParentPhone(this, studentInfo.getPARENTLIST());
                    popWindowRegisteredParentPhone.setOnChoisedListener(this);
                }
                popWindowRegisteredParentPhone.showAtLocation(btn_function, Gravity.CENTER, 0, 0);
            } else {
                SysUtil.showShortToast(this, "该学生没有已注册的家长！");
            }
            break;
        case R.id.btn_function:
            submitInfo();
            break;
        default:
            break;
        }
    }

    private void submitInfo() {
        // Nothing is sent without a student, because the request needs its USERID.
        if (studentInfo != null) {
            strPhone = et_phone.getText().toString();
            // Checks run in order: empty input first, then the ValidateUtil.isPhoneNum format
            // check; only input that passes both is sent.
            if (TextUtils.isEmpty(strPhone)) {
                SysUtil.showShortToast(this, "请选择或输入常用联系方式");
            } else if (!ValidateUtil.isPhoneNum(strPhone)) {
                SysUtil.showShortToast(this, "请输入正确的手机号码");
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("UserID", "" + studentInfo.getUSERID());
                map.put("Phone", strPhone);
                pushEvent(0, HttpURL.HTTP_UpdateStudentInfo, map);
            }
        }
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        switch (code) {
        case 0:
            SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(event, SimpleResponse.class);
            // Success means a non-empty code equal to "200"; the server's message is shown if it
            // has one, otherwise a default success text.
            if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    SysUtil.showShortToast(this, res.getMsg());
                } else {
                    SysUtil.showShortToast(this, "修改成功！");
                }
                Intent intent = new Intent();
                studentInfo.setPHONE(strPhone);
                intent.putExtra(DATA_KEY, studentInfo);
                // Result code 1321 carries the updated Student; the screen stays open, so the
                // caller receives it once this activity finishes.
                setResult(1321, intent);
            } else {
                // On failure, or on a reply that does not parse, the server's message is shown
                // when there is one, and studentInfo keeps its old phone.
                if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                    SysUtil.showShortToast(this, res.getMsg());
                } else {
                    SysUtil.showShortToast(this, "修改失败！");
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onChoisedParentPhoneListener(int position, ManageStudentListBean.Parent parent) {
        // Choosing a parent only fills the field; the change is still sent only when the done
        // button is pressed.
        if (parent != null) {
            et_phone.setText(parent.getPHONE());
        }
    }
}
