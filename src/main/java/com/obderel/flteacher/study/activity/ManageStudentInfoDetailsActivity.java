/*
 * Shows one student's profile and parent list, taken from a serializable extra, and offers actions
 * on it: editing fields, editing the contact phone, dialling, chatting, opening a parent, and
 * deleting the student through a popup, a confirm dialog and a network request. Results from the
 * child screens come back in onActivityResult and are merged into studentInfo and listParent. The
 * isModify and isNotifactionGetNetData flags decide which result code setBackData hands back to
 * the caller when the user leaves by the back view, the back key or a successful delete. Network
 * replies arrive in onEventRunEnd, keyed by request code 1.
 */
package com.obderel.flteacher.study.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.study.adapter.ManageParentInfoAdapter;
import com.obderel.flteacher.study.bean.ManageStudentListBean;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.ListViewEx;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.obderel.flteacher.view.poupwindows.PopWindowChoiseDeleteStudentOrParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>学生详情界面</p>
 */
public class ManageStudentInfoDetailsActivity extends BaseActivity implements View.OnClickListener, PopWindowChoiseDeleteStudentOrParent.OnClickDeleteStudentOrParentListener, AdapterView.OnItemClickListener {
    /**
     * These keys carry the field type and the student to TeacherModifyStudentInfoActivity in
     * startToModifyInfo.
     */
    public static final String KEY_STUDENT = "student_info";
    public static final String KEY_TYPE = "type";
    /**
     * This code, REQUEST_MODIFY (1212) and requestCodeForClickParent (137) are distinct values, so
     * onActivityResult can route each reply.
     */
    public static final int REQUEST_CODE_EDIT_PHONE = 140;
    private static final int REQUEST_MODIFY = 1212;

    private ListViewEx lv_parent;
    private Button btn_function;
    private ImageView image_head;
    private TextView tv_name, tv_sex, tv_birthday, tv_address, tv_common_contact_information, tv_call_phone_number, tv_tip_call_phone;
    private ManageParentInfoAdapter adapterParent;
    private PopWindowChoiseDeleteStudentOrParent popWindowChoiseDeleteStudent;
    private ManageStudentListBean.Student studentInfo;
    private AlertDialog dialogDeleteStudent;
    private List<ManageStudentListBean.Parent> listParent = new ArrayList<>();
    /**
     * Set together with isModify after a parent is removed or the student is deleted. It makes
     * setBackData report RESULT_CODE_DELETE instead of RESULT_CODE_UPDATE.
     */
    private boolean isNotifactionGetNetData = false;
    /**
     * While this is false, setBackData sets no result at all, so the caller gets the platform
     * default.
     */
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_student_info_details);
        getIntentDatas();
        initViews();
        initEvents();
        init();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            // studentInfo stays null if the extra is absent. setViewDatas, initListView and the
            // send-message and dial actions check for that.
            studentInfo = (ManageStudentListBean.Student) intent.getSerializableExtra("STUDENT_INFO");
        }
    }

    private void initViews() {
        lv_parent = (ListViewEx) findViewById(R.id.lv_parent);
        btn_function = (Button) findViewById(R.id.btn_function);
        image_head = (ImageView) findViewById(R.id.image_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_common_contact_information = (TextView) findViewById(R.id.tv_common_contact_information);
        tv_tip_call_phone = (TextView) findViewById(R.id.tv_tip_call_phone);
        tv_call_phone_number = (TextView) findViewById(R.id.tv_call_phone_number);
    }

    private void initEvents() {
        btn_function.setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_birthday).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.tv_send_message).setOnClickListener(this);
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.ll_call_phone).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
        lv_parent.setOnItemClickListener(this);
    }

    private void init() {
        // The title-bar button is shown as "more" and opens the delete popup in onClick.
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("更多");
        setDefinedTitle("个人资料");
        setViewDatas();
        initListView();
    }

    private void setViewDatas() {
        if (studentInfo != null) {
            MediaUtils.displayImageHeadicon(this, image_head, studentInfo.getUSERID() + "", studentInfo.getSTUDENTNAME(), studentInfo.getPHOTOURL());
            tv_name.setText(studentInfo.getSTUDENTNAME());
            // GENDER 0 shows female and 1 shows male. Any other value leaves the label unchanged.
            if (studentInfo.getGENDER() == 0) {
                tv_sex.setText("女");
            } else if (studentInfo.getGENDER() == 1) {
                tv_sex.setText("男");
            }
            tv_common_contact_information.setText(studentInfo.getPHONE());
            // With a phone number, the number row is shown and the tip turns cyan. With an empty
            // or null number, the row is hidden and the tip is grey. This is re-run after a phone
            // edit, so visibility follows the new value.
            if (!TextUtils.isEmpty(studentInfo.getPHONE())) {
                tv_call_phone_number.setVisibility(View.VISIBLE);
                tv_call_phone_number.setText(studentInfo.getPHONE());
                tv_tip_call_phone.setTextColor(getResources().getColor(R.color.text_cyan_tv));
            } else {
                tv_call_phone_number.setVisibility(View.GONE);
                tv_tip_call_phone.setTextColor(getResources().getColor(R.color.text_hei_grayn));
            }
            tv_birthday.setText(studentInfo.getBIRTHDAY());
            tv_address.setText(studentInfo.getADDRESS());
        }
    }

    private void initListView() {
        // The parents are copied into the separate listParent, so removals in onActivityResult
        // change only this list and the adapter built on it.
        if (studentInfo != null && studentInfo.getPARENTLIST() != null) {
            listParent.addAll(studentInfo.getPARENTLIST());
        }
        adapterParent = new ManageParentInfoAdapter(this, listParent, R.layout.item_manage_parent_info);
        lv_parent.setAdapter(adapterParent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                // The result must be set before finish so the caller receives it. The same thing
                // happens in onBackPressed.
                setBackData();
                finish();
                break;
            case R.id.tv_send_message:
                if (studentInfo != null) {
                    IMChatActivity.launch(this, studentInfo.getSTUDENTNAME(), String.valueOf(studentInfo.getUSERID()), "", -1L);
                }
                break;
            case R.id.ll_name:
                // The type codes are 0 name, 1 sex, 2 birthday and 3 address, sent as KEY_TYPE.
                // Every edit returns under REQUEST_MODIFY.
                startToModifyInfo(0);
                break;
            case R.id.ll_address:
                startToModifyInfo(3);
                break;
            case R.id.ll_sex:
                startToModifyInfo(1);
                break;
            case R.id.ll_birthday:
                startToModifyInfo(2);
                break;
            case R.id.ll_call_phone:
                if (studentInfo != null && !TextUtils.isEmpty(studentInfo.getPHONE())) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is used. trim drops surrounding spaces.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + studentInfo.getPHONE().trim()));
                    startActivity(intent);
                }
                break;
            case R.id.ll_phone:
                StudentCommonContactInformationActivity.launch(this, studentInfo, REQUEST_CODE_EDIT_PHONE);
                break;
            case R.id.btn_function:
                // The popup is built once and reused on later taps. lv_parent serves only as the
                // anchor view for showAtLocation.
                if (popWindowChoiseDeleteStudent == null) {
                    popWindowChoiseDeleteStudent = new PopWindowChoiseDeleteStudentOrParent(this, "删除该学生");
                    popWindowChoiseDeleteStudent.setOnClickDeleteListener(this);
                }
                popWindowChoiseDeleteStudent.showAtLocation(lv_parent, Gravity.CENTER, 0, 0);
                break;
        }
    }

    public final static int RESULT_CODE_DELETE = 135;
    public final static int RESULT_CODE_UPDATE = 136;

    private void setBackData() {
        // The result is chosen from the flags. For example, after removing a parent both flags are
        // true, which gives 135. After only a name edit, isModify alone is true, which gives 136.
        if (isModify) {
            Intent intent = new Intent();
            // The extra key matches KEY_STUDENT, so the caller reads the same key this screen uses
            // for its own edits.
            intent.putExtra("student_info", studentInfo);
            if (isNotifactionGetNetData) {
                setResult(RESULT_CODE_DELETE, intent);
            } else {
                setResult(RESULT_CODE_UPDATE, intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // the result has to be set before finishing, otherwise it is not delivered
        setBackData();
        super.onBackPressed();
    }

    private void startToModifyInfo(int type) {
        Intent intent = new Intent(this, TeacherModifyStudentInfoActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_STUDENT, studentInfo);
        startActivityForResult(intent, REQUEST_MODIFY);
    }

    @Override
    public void onDeleteStudentOrParent() {
        // A new dialog is built on every request. Confirming sends request code 1, whose reply
        // onEventRunEnd passes to onDeleteStudentBack.
        dialogDeleteStudent = new AlertDialog(this);
        dialogDeleteStudent
                .builder()
                .setCancelable(true)
                .setMsg("删除学生后，系统将删除该学生所有信息以及所关联的家长信息")
                .setTitle("提示")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogDeleteStudent.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("UserID", studentInfo.getUSERID() + "");
                map.put("DeleteType", 0 + "");
                pushEvent(1, HttpURL.HTTP_DeleteStudentOrParentUser, map);
            }
        })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // requestCodeForClickParent is a final field with a constant initializer, which makes
            // it a constant expression usable as a case label.
            case requestCodeForClickParent:
                if (data != null) {
                    // The returned parent is removed from listParent by matching PARENT_USERID.
                    // Only the first match is removed, and nothing changes if none matches.
                    ManageStudentListBean.Parent parent = (ManageStudentListBean.Parent) data.getSerializableExtra("ClassManageParentInfoActivity_parent_info");
                    if (parent != null) {
                        for (int i = 0; i < listParent.size(); i++) {
                            if (TextUtils.equals(listParent.get(i).getPARENT_USERID(), parent.getPARENT_USERID())) {
                                listParent.remove(i);
                                adapterParent.notifyDataSetChanged();
                                isModify = true;
                                isNotifactionGetNetData = true;
                                // The delete result is set right away and set again when the user
                                // leaves.
                                setBackData();
                                break;
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_EDIT_PHONE:
                if (data != null) {
                    ManageStudentListBean.Student student = (ManageStudentListBean.Student) data.getSerializableExtra("ManageStudentListBean.Student.studentInfo");
                    if (student != null) {
                        // Only the phone is copied onto the current studentInfo, and setViewDatas
                        // then re-applies the phone row visibility and tip colour.
                        studentInfo.setPHONE(student.getPHONE());
                        tv_common_contact_information.setText(student.getPHONE());
                        tv_call_phone_number.setText(student.getPHONE());
                        setViewDatas();
                        isModify = true;
                        setBackData();
                    }
                }
                break;
            case REQUEST_MODIFY:
                if (data != null) {
                    ManageStudentListBean.Student info = (ManageStudentListBean.Student) data.getSerializableExtra("student_info");
                    if (info != null) {
                        isModify = true;
                        // The edited student replaces studentInfo entirely.
                        // isNotifactionGetNetData is left as it was, so the result is UPDATE
                        // unless a parent was removed earlier.
                        studentInfo = info;
                        setViewDatas();
                    }
                }
                break;
        }
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        // Only request 1, the student delete, is handled here. Other codes are left to the base
        // class call above.
        switch (code) {
            case 1:
                onDeleteStudentBack(event);
                break;
        }
    }

    private void onDeleteStudentBack(String event) {
        SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(event, SimpleResponse.class);
        // The call counts as successful only when the code is exactly "200". The server message is
        // shown if present, otherwise a fixed success text.
        if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
            if (!TextUtils.isEmpty(res.getMsg())) {
                SysUtil.showShortToast(this, res.getMsg());
            } else {
                SysUtil.showShortToast(this, "修改成功！");
            }
            isModify = true;
            isNotifactionGetNetData = true;
            setBackData();
            // finish runs after setBackData has set RESULT_CODE_DELETE, so the caller learns of
            // the deletion.
            finish();
        } else if (res != null && !TextUtils.isEmpty(res.getMsg())) {
            SysUtil.showShortToast(this, res.getMsg());
        }
    }

    private final int requestCodeForClickParent = 137;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listParent directly because the adapter was built on that same list.
        // The parent screen replies under requestCodeForClickParent.
        ClassManageParentInfoActivity.launch(this, listParent.get(position), studentInfo.getUSERID(), requestCodeForClickParent);
    }
}
