/*
 * Lets the user pick required readers for a mail by group. Four tabs list departments, duties,
 * grades and subjects, fetched through pushEventGet with request codes 0 to 3 and cached when
 * non-empty. Tapping a group opens MailUserInfoListActivity, which fills the static mUserInfoMap
 * with that group's users and their check marks. On return, onRestart copies every checked user
 * into mInfoList, one of MailSendActivity's static recipient lists chosen by the "tag" extra.
 * onEventRunEnd routes list codes to setAdapterInfo, and code 10010, the send request, to the home
 * screen.
 */
package com.obderel.flteacher.study.messageOA;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.study.messageOA.adapter.OAUserInfoClassAdapter;
import com.obderel.flteacher.study.messageOA.bean.AllOAInfoBean;
import com.obderel.flteacher.study.messageOA.bean.OAFileBean;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.study.messageOA.interfac.OABottomPopupWindowClickListener;
import com.obderel.flteacher.study.messageOA.view.OABottomPopupWindow;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailUserClassActivity extends BaseActivity {


    private UploadProgressDialog progressDialog;
    /**
     * Mail draft taken from TeacherApplication in onCreate; sendMessage reads its org name, title
     * and content, and uploadFile reads its Files. onDestroy clears the application field, not
     * this one.
     */
    private AllOAInfoBean mAllOAInfoBean;
    private TeacherBean mTeacherBean;
    /**
     * Cache of non-empty group lists keyed by the tab's radio button id as a string. A tab is
     * requested only while it has no entry here; empty results are never stored, so they are
     * requested again on each visit.
     */
    private Map<String, List<OAUserInfo>> mListMap = new HashMap<String, List<OAUserInfo>>();
    private Button btn_function;
    private ListView set_this_school_read_lv;
    /**
     * 必读人员数量
     */
    private TextView set_this_school_read_tv;
    /**
     * 发送按钮
     */
    private View set_this_school_read_btn;
    /**
     * 适配器
     */
    private OAUserInfoClassAdapter mAdapter;
    /**
     * 空白页面
     */
    private View no_data_rl;
    /**
     * Maps the label held in mUserClass to the request parameter name that
     * MailUserInfoListActivity uses to query a group's users, for example 岗位 to duty.
     */
    private Map<String, String> mStringMap = new HashMap<String, String>();
    /**
     * Label of the shown tab, used only as a key into mStringMap; it starts at the department tab,
     * which onCreate loads.
     */
    private String mUserClass = "部门";
    /**
     * Request code of the shown tab; list responses for other tabs are not shown.
     */
    private int mTabCode = 0;
    /**
     * Opens the user list of the tapped group, passing the group bean and the parameter name of
     * the current tab.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            OAUserInfo item = mAdapter.getItem(position);
            Intent intent = new Intent(MailUserClassActivity.this, MailUserInfoListActivity.class);
            intent.putExtra("bean", item);
            intent.putExtra("class", mStringMap.get(mUserClass));
            startActivity(intent);
        }
    };
    /**
     * 选择必读人员结果
     */
    public static Map<String, List<OAUserInfo>> mUserInfoMap = new HashMap<String, List<OAUserInfo>>();
    /**
     * 设置小红点并且点击查看必读人名
     */
    private View set_this_school_num_icon_tv;
    /**
     * Passed with set_this_school_num_icon_tv to showPop to place the selection popup.
     */
    private View set_this_school_line_tv;
    /**
     * 筛选部门、岗位、科目等
     */
    RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Looks up the cache by the checked button id, the same key setAdapterInfo stores
            // under.
            List<OAUserInfo> oaUserInfos = mListMap.get(group.getCheckedRadioButtonId() + "");
            // Without a cached list, the adapter is emptied until the response for the new tab
            // arrives.
            if (oaUserInfos != null && oaUserInfos.size() > 0) {
                mAdapter.setListInfo(oaUserInfos);
            } else {
                mAdapter.setListInfo(new ArrayList<OAUserInfo>());
            }
            // The tab label is updated, and the new tab fetched, whether or not the adapter holds
            // rows.
            no_data_rl.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                // Each case sets the label and mTabCode before any request, so setAdapterInfo
                // accepts only this tab's response. A request goes out only when the cache has no
                // entry; after an empty grade response, for example, the grade tab is fetched
                // again on each visit.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.set_this_read_rb_0:
                        mUserClass = "部门";
                        mTabCode = 0;
                        if (oaUserInfos == null) {
                            Map<String, String> event_0 = new HashMap<String, String>();
                            event_0.put("orgid", mTeacherBean.getORGANIZATIONID() + "");
                            pushEventGet(0, true, HttpURL.message_get_OrgDepts_list, event_0);
                        }
                        break;
                    case R.id.set_this_read_rb_1:
                        mUserClass = "岗位";
                        mTabCode = 1;
                        if (oaUserInfos == null) {
                            Map<String, String> event_1 = new HashMap<String, String>();
                            // The duty list is requested with no parameters, unlike the department
                            // list, which sends orgid.
                            pushEventGet(1, true, HttpURL.message_get_Dutys_list, event_1);
                        }
                        break;
                    case R.id.set_this_read_rb_2:
                        mUserClass = "年级";
                        mTabCode = 2;
                        if (oaUserInfos == null) {
                            Map<String, String> event_2 = new HashMap<String, String>();
                            pushEventGet(2, true, HttpURL.message_get_OrgGrades_list, event_2);
                        }
                        break;
                    case R.id.set_this_read_rb_3:
                        mUserClass = "科目";
                        mTabCode = 3;
                        if (oaUserInfos == null) {
                            Map<String, String> event_3 = new HashMap<String, String>();
                            pushEventGet(3, true, HttpURL.message_get_OrgSubjects_list, event_3);
                        }
                        break;
                }
        }
    };
    /**
     * 选择弹窗
     */
    private OABottomPopupWindow mBottomWindow;
    /**
     * 所有已选人员
     */
    public static List<OAUserInfo> mInfoList;
    /**
     * Reset from the selection popup: forgets every group's member list and every picked reader.
     */
    OABottomPopupWindowClickListener mOABottomPopupWindowClickListener = new OABottomPopupWindowClickListener() {

        @Override
        public void clearSelectData() {
            // With the map cleared, any group opened again has its members fetched again instead
            // of showing the old check marks.
            mUserInfoMap.clear();
            // Also clears MailSendActivity's list, since mInfoList refers to it; its placeholder
            // at index 0 stays.
            mInfoList.subList(1, mInfoList.size()).clear();
            mBottomWindow.replaceAll(mInfoList);
            set_this_school_read_tv.setText("已选必读人员" + 0 + "人");
            btn_function.setText("已选(" + 0 + ")人");

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_set_this_school_read_activity);
        setDefinedTitle("发布邮件");
        setBackListener();
        btn_function = (Button) findViewById(R.id.btn_function);
        btn_function.setOnClickListener(mClickListener);
        btn_function.setVisibility(View.VISIBLE);
        mAllOAInfoBean = TeacherApplication.mAllOAInfoBean;
        mStringMap.put("部门", "deptid");
        mStringMap.put("年级", "gradeid");
        mStringMap.put("科目", "subjectid");
        mStringMap.put("岗位", "duty");
        mTeacherBean = initLocalUserInfo();
        RadioGroup set_this_read_rg = (RadioGroup) findViewById(R.id.mail_set_this_read_rg);
        set_this_read_rg.setOnCheckedChangeListener(mCheckedChangeListener);
        set_this_school_read_lv = (ListView) findViewById(R.id.mail_set_this_school_read_lv);
        set_this_school_read_tv = (TextView) findViewById(R.id.mail_set_this_school_read_tv);
        set_this_school_read_btn = findViewById(R.id.mail_set_this_school_read_btn);
        set_this_school_read_btn.setOnClickListener(mClickListener);
        findViewById(R.id.set_this_school_read_ll).setOnClickListener(mClickListener);
        mAdapter = new OAUserInfoClassAdapter(this);
        set_this_school_read_lv.setAdapter(mAdapter);
        no_data_rl = findViewById(R.id.no_data_rl);
        findViewById(R.id.no_data_tv_text_two).setVisibility(View.GONE);
        findViewById(R.id.no_data_tv_text_btn).setVisibility(View.GONE);
        set_this_school_read_lv.setOnItemClickListener(mItemClickListener);
        set_this_school_num_icon_tv = findViewById(R.id.set_this_school_num_icon_tv);
        set_this_school_line_tv = findViewById(R.id.set_this_school_line_tv);
        mBottomWindow = new OABottomPopupWindow(this);
        mBottomWindow.addOABottomPopupWindowClickListener(mOABottomPopupWindowClickListener);
        progressDialog = new UploadProgressDialog(this);
        Map<String, String> event_0 = new HashMap<String, String>();
        // The first list, departments, is requested with orgid, as the department tab does.
        event_0.put("orgid", mTeacherBean.getORGANIZATIONID() + "");
        pushEventGet(0, true, HttpURL.message_get_OrgDepts_list, event_0);
        // The "tag" extra picks the list to edit: "0" gives MailSendActivity.mUserInfoList, and
        // any other value, or no extra, gives mUserCopyInfoList. mInfoList must be set here
        // because onStart reads its size right after onCreate.
        String tag = getIntent().getStringExtra("tag");
        if ("0".equals(tag)) {
            mInfoList = MailSendActivity.mUserInfoList;
        } else {
            mInfoList = MailSendActivity.mUserCopyInfoList;
        }
    }

    /**
     * Runs when the user comes back from MailUserInfoListActivity. Checked users of every group
     * are first gathered by id, so a user checked in two groups counts once. They are then
     * appended unless mInfoList already has that id. Example: groups with checked users a,b and
     * b,c, and mInfoList holding index 0 and a, gain b and c, giving a count of 3.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("text123", "onRestart: --->");
        Map<String, OAUserInfo> map = new HashMap<String, OAUserInfo>();
        for (String key : mUserInfoMap.keySet()) {
            List<OAUserInfo> infoList = mUserInfoMap.get(key);
            for (int i = 0; i < infoList.size(); i++) {
                OAUserInfo item = infoList.get(i);
                if (item.isSelected) {
                    map.put(item.id, item);
                }
            }
        }
        for (String key : map.keySet()) {
            OAUserInfo item = map.get(key);
            boolean add = true;
            for (int i = 0; i < mInfoList.size(); i++) {
                OAUserInfo info = mInfoList.get(i);
                if (info.id.equals(item.id)) {
                    add = false;
                    break;
                }
            }
            if (add) {
                mInfoList.add(item);
            }

        }
        // One is subtracted because index 0 of mInfoList is not a picked reader.
        set_this_school_read_tv.setText("已选必读人员" + (mInfoList.size() - 1) + "人");
        btn_function.setText("已选(" + (mInfoList.size() - 1) + ")人");
    }

    /**
     * Refreshes the counts on every start, including the first one after onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        set_this_school_read_tv.setText("已选必读人员" + (mInfoList.size() - 1) + "人");
        btn_function.setText("已选(" + (mInfoList.size() - 1) + ")人");
    }

    /**
     * Clears the shared draft and the static group map, so the next opening of this screen fetches
     * group members again; mInfoList is not cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeacherApplication.mAllOAInfoBean = null;
        mUserInfoMap.clear();
    }

    /**
     * 发送邮件，resultList 为已上传的附件，可为 null
     */
    private void sendMessage(List<FileAttachmentBean> resultList) {
        // Builds the send request from the draft and the teacher's organization id.
        Map<String, String> event = new HashMap<String, String>();
        event.put("orgname", mAllOAInfoBean.orgname);
        event.put("title", mAllOAInfoBean.title);
        event.put("content", mAllOAInfoBean.oaContent);
        event.put("orgid", mTeacherBean.getORGANIZATIONID() + "");
        // Ids are joined with a leading comma, which substring(1) then drops: ids x and y give
        // ",x,y" and then "x,y". Every entry of mInfoList is joined, and mustReadUser is left out
        // only when the list is empty.
        String userId = "";
        for (int i = 0; i < mInfoList.size(); i++) {
            String id = mInfoList.get(i).id;
            userId += "," + id;// xxxx,xxxx,xxxx
        }
        if (!TextUtils.isEmpty(userId)) {
            event.put("mustReadUser", userId.substring(1, userId.length()));
        }
        // Each uploaded attachment becomes an OAFileBean, with its url copied to both url and
        // fileUrl, and the list goes out as gson JSON in "files".
        if (resultList != null && resultList.size() > 0) {
            List<OAFileBean> beanList = new ArrayList<OAFileBean>();
            for (int i = 0; i < resultList.size(); i++) {
                FileAttachmentBean item = resultList.get(i);
                OAFileBean bean = new OAFileBean();
                bean.ext = item.ext;
                bean.fizeSize = item.fizeSize;
                bean.name = item.name;
                bean.url = item.url;
                bean.smallUrl = item.smallUrl;
                bean.fileUrl = item.url;
                beanList.add(bean);
            }
            event.put("files", gson.toJson(beanList));
        }
        // Code 10010 is the one onEventRunEnd and onExceptionEolor match for the send.
        pushEvent(10010, true, HttpURL.message_send_message,
                event);
    }

    /**
     * Sends at once when the draft has no attachments. Otherwise it uploads each file, keyed by
     * its index, with FileType 1, and sends once the upload returns a non-empty result list.
     */
    private void uploadFile() {
        if (mAllOAInfoBean.Files.size() <= 0) {
            sendMessage(null);
        } else {
            Map<String, String> sMap = new HashMap<String, String>();
            sMap.put("FileType", "1");
            Map<Integer, File> fMap = new HashMap<Integer, File>();
            List<FileAttachmentBean> files = mAllOAInfoBean.Files;
            if (!ValidateUtil.isEmpty(files)) {
                for (int i = 0; i < files.size(); i++) {
                    fMap.put(i, new File(files.get(i).getPath()));
                }
            }
            progressDialog = new UploadProgressDialog(MailUserClassActivity.this);
            progressDialog.upLoadFile(
                    HttpURL.message_upload_file, sMap,
                    fMap, new FileRequestCallBack() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, List<FileAttachmentBean> resultList) {
                            // An empty upload result counts as a failure: a toast, and the send
                            // button made clickable again, as in onFailure.
                            if (!ValidateUtil.isEmpty(resultList)) {
                                sendMessage(resultList);
                            } else {
                                SysUtil.showShortToast(
                                        MailUserClassActivity.this,
                                        R.string.submit_failure);
                                set_this_school_read_btn.setClickable(true);
                            }
                            // The dialog is dismissed after sendMessage has been queued, on
                            // success and on failure alike.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException error,
                                              String message) {
                            set_this_school_read_btn.setClickable(true);
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mail_set_this_school_read_btn:
                    // The picks are already in MailSendActivity's lists; go back to the mail.
                    finish();
                    break;
                case R.id.set_this_school_read_ll:
                    // A size of one or less means only index 0 is present, so no reader has been
                    // picked; the toast is shown instead of the popup.
                    if (mInfoList.size() <= 1) {
                        SysUtil.showShortToast(
                                MailUserClassActivity.this,
                                "请选择必读人员");
                        return;
                    } else if (mBottomWindow.isShowing()) {
                        mBottomWindow.dismiss();
                        return;
                    } else {
                        // The popup gets the current mInfoList before each showing, so readers
                        // added in onRestart appear.
                        mBottomWindow.replaceAll(mInfoList);
                    }
                    mBottomWindow.showPop(set_this_school_num_icon_tv, set_this_school_line_tv);
                    break;
            }
        }
    };

    /**
     * Every response first passes through setAdapterInfo, which ignores code 10010. A successful
     * send then opens OAMessageHomeActivity with the ok_go extra.
     */
    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        setAdapterInfo(code, event);
        switch (code) {
            case 10010:// 群发
                Intent intent = new Intent(MailUserClassActivity.this, OAMessageHomeActivity.class);
                intent.putExtra("ok_go", "go");
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles codes 0 to 3, the group lists. Each successful response for the shown tab replaces
     * the adapter contents, even when the new list is empty.
     */
    private void setAdapterInfo(int code, String event) {
        if (code != 10010) {
            OAUserInfoList notice = gson.fromJson(event, OAUserInfoList.class);
            if (notice != null && TextUtils.equals("true", notice.success)) {
                // backPageSize is set from every successful list response, including one that is
                // then dropped as stale.
                backPageSize = notice.data.size();
                List<OAUserInfo> response = notice.data;
                // A response for a tab no longer shown is dropped without caching. Switching from
                // departments to grades before the department list arrives discards it, and going
                // back to departments requests it again.
                if (code != mTabCode) {
                    return;
                }
                mAdapter.setListInfo(response);
                // Only non-empty responses are cached, under the radio id of the tab that asked
                // for them.
                if (mAdapter.getCount() == 0) {
                    no_data_rl.setVisibility(View.VISIBLE);
                } else {
                    no_data_rl.setVisibility(View.GONE);
                    switch (code) {
                        case 0:
                            mListMap.put(R.id.set_this_read_rb_0 + "", response);
                            break;
                        case 1:
                            mListMap.put(R.id.set_this_read_rb_1 + "", response);
                            break;
                        case 2:
                            mListMap.put(R.id.set_this_read_rb_2 + "", response);
                            break;
                        case 3:
                            mListMap.put(R.id.set_this_read_rb_3 + "", response);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onExceptionEolor(int code, String event) {
        // Handles a failure for any request code; only a failed send shows a toast.
        super.onExceptionEolor(code, event);
        switch (code) {
            case 10010:
                SysUtil.showShortToast(MailUserClassActivity.this, "操作失败");
                break;
        }
        // The empty page follows whatever the adapter still holds, so a failed tab switch shows it
        // over the emptied list.
        if (mAdapter.getCount() == 0) {
            no_data_rl.setVisibility(View.VISIBLE);
        } else {
            no_data_rl.setVisibility(View.GONE);
        }
    }
}
