/*
 * Shows the publish-success screen with two buttons. One reopens NoticeCreateNewActivity with the
 * teacher's class roles so another notice can be published, and the other returns to MainActivity.
 * Both set FLAG_ACTIVITY_CLEAR_TOP, so when an instance of the target already exists in the task,
 * every activity above it is finished.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.MainActivity;

import java.io.Serializable;

/**
 * 发布成功
 */
public class NoticeCompleteActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private Button goonBtn;
    private Button homeBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_complete);
        setBackListener();
        setDefinedTitle("发布成功");
        findView();
        setListener();
    }

    private void setListener() {
        goonBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
    }

    private void findView() {
        context = this;
        goonBtn = (Button) findViewById(R.id.notice_complete_btn_goon);
        homeBtn = (Button) findViewById(R.id.notice_complete_btn_home);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.notice_complete_btn_goon:
                Intent intentGoOn = new Intent();
                intentGoOn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Uses the same roleInfos key that NoticeActivity uses, so the create screen
                // receives the role list the same way from either screen.
                intentGoOn.putExtra("roleInfos",(Serializable) getTeacherClassRoles());
                intentGoOn.setClass(context,NoticeCreateNewActivity.class);
                startActivity(intentGoOn);
                break;
            case R.id.notice_complete_btn_home:
                Intent intentHome = new Intent();
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentHome.setClass(context,MainActivity.class);
                startActivity(intentHome);
                break;
        }
    }
}
