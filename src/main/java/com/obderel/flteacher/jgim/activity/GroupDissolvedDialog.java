/*
 * Shows a dialog-style activity with the text from the "msg" extra; its OK button closes the chat
 * screen held in IMChatActivity.activity, if one is open, and then closes itself.
 */
package com.obderel.flteacher.jgim.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;

/**
 * 群组解散dialog
 */


public class GroupDissolvedDialog extends BaseActivity implements View.OnClickListener {
    private String mMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_dissolved_dialog);
        // Touches outside the window do not dismiss it, so the OK button is the path that also
        // closes the chat screen.
        setFinishOnTouchOutside(false);
        mMsg=getIntent().getStringExtra("msg");
        init();
    }

    private void init() {
        findViewById(R.id.group_ok_tv).setOnClickListener(this);
        TextView msg_tv=(TextView)findViewById(R.id.group_msg_tv);
        // With a missing or empty extra, the text from the layout stays.
        if(!TextUtils.isEmpty(mMsg)){
            msg_tv.setText(mMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.group_ok_tv:
                //结束聊天页面
                IMChatActivity activity=IMChatActivity.activity;
                if(activity!=null){
                    activity.finish();
                }
                finish();
                break;
        }
    }
}
