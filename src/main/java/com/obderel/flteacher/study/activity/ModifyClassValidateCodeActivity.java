/*
 * Lets the teacher replace a class's join code. It prefills the current code, checks the new
 * entry, and sends the class id and new code to the update endpoint as request 0. On a "200" reply
 * it posts ModifyValidateCodeEvent carrying the new code, so the subscribed
 * ManageClassValidateCodeActivity refreshes, and then closes. newCode is stored at submit time so
 * the reply handler posts exactly the value that was sent.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.event.ModifyValidateCodeEvent;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>修改班级编码</p>
 */
public class ModifyClassValidateCodeActivity extends BaseActivity {
    /**
     * These keys must match the strings ManageClassValidateCodeActivity uses when it calls launch.
     */
    private final static String CLASS_ID_KEY = "class_id";
    private final static String VALIDATE_CODE_KEY = "validateCode";

    private Button btn_function;
    private EditText et_validate_code;
    private String classValidateCode;
    private int classID;
    /**
     * Kept in a field because the success handler runs later in onEventRunEnd and needs the
     * submitted value.
     */
    private String newCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_class_validate_code);
        getIntentData();
        initViews();
        initEvents();
        init();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            classValidateCode = intent.getStringExtra(VALIDATE_CODE_KEY);
            classID = intent.getIntExtra(CLASS_ID_KEY, 0);
        }
    }

    private void initViews() {
        et_validate_code = (EditText) findViewById(R.id.et_validate_code);
        btn_function = (Button) findViewById(R.id.btn_function);
    }

    private void initEvents() {
        btn_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSubmit();
            }
        });
    }

    private void onClickSubmit() {
        // The checks run in order: empty, then same as the old code, then a length of exactly 6.
        // For example, "ABC12" passes the first two checks but has length 5, so only the length
        // toast appears. Nothing is sent unless all three pass.
        newCode = et_validate_code.getText().toString();
        if (TextUtils.isEmpty(newCode)) {
            SysUtil.showShortToast(this, "请输入新的班级编码！");
        } else if (newCode.equals(classValidateCode)) {
            SysUtil.showShortToast(this, "新班级编码不能和旧班级编码一致！");
        } else if (newCode.length() != 6) {
            SysUtil.showShortToast(this, "班级编码长度为6位！");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("ClassID", "" + classID);
            map.put("InviteCode", newCode);
            // Request code 0 is the value onEventRunEnd switches on to handle this reply.
            pushEvent(0, HttpURL.HTTP_UpdateInviteCode, map);
        }
    }

    private void init() {
        setBackListener();
        setDefinedTitle("班级管理");
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("完成");
        // The field is prefilled with the old code, so submitting without editing hits the "same
        // as old" check instead of sending a request.
        et_validate_code.setText(classValidateCode);
    }

    public static void launch(Context context, String validateCode, int classID) {
        Intent intent = new Intent(context, ModifyClassValidateCodeActivity.class);
        intent.putExtra(VALIDATE_CODE_KEY, validateCode);
        intent.putExtra(CLASS_ID_KEY, classID);
        context.startActivity(intent);
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        switch (code) {
            case 0:
                SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(event, SimpleResponse.class);
                // Only an exact "200" code counts as success. Any other reply, or one that fails
                // to parse, shows nothing and keeps the screen open for another try.
                if (res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")) {
                    SysUtil.showShortToast(this, "修改成功");
                    // The event is posted before finish so the code screen's subscriber updates
                    // its label and stored code while it is still registered.
                    EventBus.getDefault().post(new ModifyValidateCodeEvent(newCode));
                    finish();
                }
                break;
        }
    }
}
