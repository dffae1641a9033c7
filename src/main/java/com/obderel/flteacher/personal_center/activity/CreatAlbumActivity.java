/*
 * Lets a teacher create a photo album for a class. The class comes from the "currentClass" intent
 * extra and the name comes from the edit text; the finish button posts both to the create-album
 * endpoint as request 0. The reply arrives in onEventRunEnd. On success it sets result code 111
 * for the caller and closes the screen, either at once or after a points tip dialog is dismissed.
 * A text watcher on the name field shows a notice when the name reaches nine characters.
 */
package com.obderel.flteacher.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 思路 创建相册
 */
public class CreatAlbumActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set only from the launching intent; creatAlbum reads its class ID, so the screen needs that
     * extra before the finish button is pressed.
     */
    private TeacherClassRoleInfo classInfo;
    private TextView tvTitle;
    private TextView tvBack;
    private Button btnFunction;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_album);
        getIntentData();
        // init must run after initViews because it writes to the title and button views found
        // there.
        initViews();
        initEvents();
        init();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            classInfo = (TeacherClassRoleInfo) intent.getSerializableExtra("currentClass");
        }
    }

    private void initViews() {
        tvTitle = (TextView) findViewById(R.id.title_centre_tv);
        tvBack = (TextView) findViewById(R.id.back_tv);
        btnFunction = (Button) findViewById(R.id.btn_function);

        etContent = (EditText) findViewById(R.id.et_context);
    }

    private void initEvents() {
        btnFunction.setOnClickListener(this);
        tvBack.setOnClickListener(this);

        etContent.addTextChangedListener(new MyTextWatcher());
    }

    private void init() {
        tvTitle.setText(getString(R.string.creat_album));
        btnFunction.setText("完成");
        btnFunction.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.btn_function:
                creatAlbum();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the name in two steps but sends the untouched text, so spaces inside or around the
     * name are kept in AlbumName. Example: "" fails the first check, "   " passes it but becomes
     * "" once spaces are removed and fails the second, and "a b" is sent as "a b".
     */
    private void creatAlbum() {
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            SysUtil.showShortToast(CreatAlbumActivity.this, "请输入相册名");
        } else {
            // Only the space character is stripped, so a name of only spaces is rejected while one
            // holding only tabs or newlines passes.
            String replaceAll = etContent.getText().toString().replaceAll(" ","");
            if(TextUtils.isEmpty(replaceAll)){
                SysUtil.showShortToast(CreatAlbumActivity.this, "请输入相册名");
            }else{
                getUsetIfor();
                Map<String, String> map = new HashMap<String, String>();
                map.put("AlbumName", content);
                // The ID is turned into a string by concatenation, since every value in the
                // request map is a string.
                map.put("ClassID", "" + classInfo.getFK_CLASSID());
                pushEvent(0, true, HttpURL.HTTP_CreateClassAlbum, map);
            }
        }
    }

    @Override
    public void onEventRunEnd(int taskId, String json) {
        super.onEventRunEnd(taskId, json);
        // Only code 200 counts as success; a null parse or any other code shows the failure toast
        // and keeps the screen open for another try.
        ReviewedPhotoResponse bean = gson.fromJson(json, ReviewedPhotoResponse.class);
        if (bean != null && bean.getCode() == 200) {
            Intent intent = new Intent();
            // The result is set before either finishing path, so the opener receives code 111
            // whether or not the points dialog is shown.
            setResult(111, intent);
            // With an Other block the points tip shows first and its dismiss callback finishes
            // this screen; without one the screen finishes at once.
            if (bean.getOther() != null) {
                OtherBean lastBean = bean.getOther();
                (new GetIntegralTipDialog(this,
                        lastBean.getADDINTEGRATION(), lastBean.getISFULL(), "创建相册成功",
                        new GetIntegralTipDialog.OnIntegralDialogDismissListener() {

                            @Override
                            public void onIntegtalDilogDismiss() {
                                CreatAlbumActivity.this.finish();
                            }

                        })).show();
            } else {
                finish();
            }
        } else {
            SysUtil.showShortToast(CreatAlbumActivity.this, "创建相册失败");
        }
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires only when the length becomes exactly 9: typing the ninth character shows the
            // notice once, while going on to 10, or pasting text that jumps past 9, shows none.
            if (s.length() == 9) {
                SysUtil.showShortToast(CreatAlbumActivity.this, "最多输入9个字符，你已输入" + s.length() + "个字符");
            }
        }
    }
}
