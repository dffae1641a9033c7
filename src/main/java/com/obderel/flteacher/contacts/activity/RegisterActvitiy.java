/*
 * Shows one class's album entries for the signed-in user as a paged list, fetched from the server
 * under request code 1. onCreate reads the class info from the intent and the user from the base
 * activity, wires the list and then calls onRefresh to load page 0. Replies arrive in
 * onEventRunEnd or onExceptionEolor. Either way the refresh indicator is ended and the list or the
 * empty panel is shown. A successful reply also fills the adapter and advances the shared pageNO.
 * Load-more and the empty panel's retry button both go back through pushEvent.
 */
package com.obderel.flteacher.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.contacts.bean.RegisterResponse;
import com.obderel.flteacher.personal_center.adapter.AdapterClassPhoto;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.RefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 相册
 */

public class RegisterActvitiy extends BaseActivity implements View.OnClickListener, RefreshListView.OnRefreshListener,
        RefreshListView.OnLoadMoreListener {
    private RefreshListView register_lv;
    private TeacherClassRoleInfo classInfor;
    private TeacherBean userInfo;
    private AdapterClassPhoto adapter;
    private RelativeLayout no_data_rl;
    private TextView no_data_tv_text_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitiy_register);
        // The key must match the one launch writes. If the extra is absent, classInfor stays null
        // and pushEvent sends nothing.
        classInfor = (TeacherClassRoleInfo) getIntent().getSerializableExtra("teachrerInfor");
        userInfo = getUsetIfor();
        inti();
        // This runs after inti because the reply handlers use the adapter and the views that inti
        // creates.
        onRefresh();
    }

    private void inti() {
        intiTilet("我的相册", "", 0, this);
        register_lv = (RefreshListView) findViewById(R.id.register_lv);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        no_data_tv_text_btn = (TextView) findViewById(R.id.no_data_tv_text_btn);
        adapter = new AdapterClassPhoto(this, "no");
        register_lv.setOnRefreshListener(this);
        register_lv.setOnLoadListener(this);
        no_data_tv_text_btn.setOnClickListener(this);
        adapter.setUserBoobelan(true);
        adapter.setCurrentClassInfo(classInfor);
        register_lv.setAdapter(adapter);
        register_lv.setSelection(0);
    }

    @Override
    public void onExceptionEolor(int requestCode, String erros) {
        super.onExceptionEolor(requestCode, erros);
        // This runs before the switch, so the pull indicator stops whatever the request code is.
        register_lv.onRefreshComplete();
        switch (requestCode) {
            case 1:
                // When the page request fails, the empty panel is shown only when no rows are
                // loaded.
                no_data_rl.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                register_lv.setVisibility(adapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onEventRunEnd(int requestCode, String result) {
        super.onEventRunEnd(requestCode, result);
        register_lv.onRefreshComplete();
        switch (requestCode) {
            case 1:
                RegisterResponse response = gson.fromJson(result,
                        RegisterResponse.class);
                // When parsing yields null, the views are left as they were.
                if (response != null) {
                    if (response.getResponse() != null
                            && response.getResponse().size() > 0) {
                        no_data_rl.setVisibility(View.GONE);
                        register_lv.setVisibility(View.VISIBLE);
                        // A pageNO of 0 means the request was a refresh, so the rows are replaced;
                        // any later page is appended.
                        if (pageNO != 0) {
                            adapter.addAll(response.getResponse());
                        } else {
                            adapter.replaceAll(response.getResponse());
                        }
                        // The check uses pageNO before the increment. With a page count of 3,
                        // responses for pages 0 and 1 take the false branch and page 2 the true one.
                        if (pageNO + 1 < response.getPageCount()) {
                            register_lv.setAutoLoadMore(false);
                        } else {
                            register_lv.setAutoLoadMore(true);
                        }
                        // pageNO advances only on a non-empty page, so after an empty reply a
                        // load-more asks for the same page again.
                        pageNO++;
                    } else {
                        if (adapter.getCount() > 0) {
                            no_data_rl.setVisibility(View.GONE);
                            register_lv.setVisibility(View.VISIBLE);
                        } else {
                            no_data_rl.setVisibility(View.VISIBLE);
                            register_lv.setVisibility(View.GONE);
                        }
                        // An empty or missing list shows the server's message, and any rows
                        // already loaded stay visible.
                        Toast.makeText(RegisterActvitiy.this,
                                response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.no_data_tv_text_btn:
                onRefresh();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // No increment happens here; after each successful reply pageNO already holds the index of
        // the next page.
        pushEvent(pageNO);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 first makes onEventRunEnd replace the rows instead of appending.
        pageNO = 0;
        pushEvent(pageNO);
    }

    protected void pushEvent(int PageNO) {
        // Both values must be present. Otherwise no request is made and no reply callback follows.
        if (classInfor != null && userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ClassID", classInfor.getFK_CLASSID() + "");
            map.put("UserID", userInfo.getFK_USERID() + "");
            map.put("PageNO", PageNO + "");
            map.put("PageSize", pageSize + "");
            // Request code 1 routes the reply to case 1 in both callbacks.
            pushEvent(1, false, HttpURL.HTTP_GetMyAlbumWithClassID, map);
        }
    }

    /**
     * This starts the screen with the class info under the key that onCreate reads back.
     */
    public static void launch(Activity mactivity,
                              TeacherClassRoleInfo teacherClassRoleInfo) {
        Intent intent = new Intent(mactivity, RegisterActvitiy.class);
        intent.putExtra("teachrerInfor", teacherClassRoleInfo);
        mactivity.startActivity(intent);
    }

}
