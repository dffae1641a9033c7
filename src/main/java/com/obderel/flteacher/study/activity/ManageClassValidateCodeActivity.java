/*
 * Shows a class's join code, received through the extras that launch sets, and lets the teacher
 * copy it to the clipboard or open ModifyClassValidateCodeActivity to change it. The activity
 * registers with EventBus in init and unregisters in onDestroy. While registered, a
 * ModifyValidateCodeEvent posted by the editing screen replaces the shown code. The
 * classValidateCode field is shared by the copy action and the edit launch, so both always use the
 * most recently received code.
 */
package com.obderel.flteacher.study.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.event.ModifyValidateCodeEvent;
import com.obderel.flteacher.utils.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>班级编码</p>
 */
public class ManageClassValidateCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The extra keys are written by launch and read by getIntentData.
     * ModifyClassValidateCodeActivity declares the same strings separately.
     */
    private final static String CLASS_ID_KEY = "class_id";
    private final static String VALIDATE_CODE_KEY = "validateCode";

    private TextView tv_validate_code;
    private ImageView iv_copy_validate_code;
    private LinearLayout ll_modify_validate_code;
    private String classValidateCode;
    private int classID;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_class_validate_code);
        getIntentData();
        initViews();
        initEvents();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            classValidateCode = intent.getStringExtra(VALIDATE_CODE_KEY);
            // If the extra is missing, classID stays 0, and that value is forwarded to the editing
            // screen as is.
            classID = intent.getIntExtra(CLASS_ID_KEY, 0);
        }
    }

    private void initViews() {
        tv_validate_code = (TextView) findViewById(R.id.tv_validate_code);
        iv_copy_validate_code = (ImageView) findViewById(R.id.iv_copy_validate_code);
        ll_modify_validate_code = (LinearLayout) findViewById(R.id.ll_modify_validate_code);
    }

    private void initEvents() {
        iv_copy_validate_code.setOnClickListener(this);
        ll_modify_validate_code.setOnClickListener(this);
    }

    private void init() {
        setBackListener();
        setDefinedTitle("班级管理");
        tv_validate_code.setText(classValidateCode);
        // Registration comes last, after initViews, so the subscriber can safely call setText on
        // tv_validate_code. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(ModifyValidateCodeEvent event) {
        if (event != null) {
            // The field is updated as well as the label, so a later copy or edit uses the new code
            // instead of the one from the launch intent.
            classValidateCode = event.getNewClassValidateCode();
            tv_validate_code.setText(classValidateCode);
        }
    }

    public static void launch(Context context, String validateCode, int classID) {
        Intent intent = new Intent(context, ManageClassValidateCodeActivity.class);
        intent.putExtra(CLASS_ID_KEY, classID);
        intent.putExtra(VALIDATE_CODE_KEY, validateCode);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_copy_validate_code:
                //复制文字到剪贴板
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip's text is whatever classValidateCode holds at tap time. "classCode" is
                // only the clip's label.
                ClipData mClipData = ClipData.newPlainText("classCode", classValidateCode);
                cm.setPrimaryClip(mClipData);
                SysUtil.showShortToast(this, "复制班级编码到粘贴板成功!");
                break;
            case R.id.ll_modify_validate_code:
                // The current code is passed along so the editing screen can prefill it and reject
                // an unchanged entry.
                ModifyClassValidateCodeActivity.launch(this, classValidateCode, classID);
                break;
        }
    }
}
