/*
 * Shows the profile of a parent user opened from chat. It reads the user ID, nick name, user key
 * and group ID from the launching Intent. It fills the avatar, name and children list from the
 * shared TeacherApplication.model, then requests the user record over HTTP; when the reply reaches
 * onEventRunEnd, it fills in gender and phone. When the screen is opened from a public group that
 * the current user owns, a button toggles this member's silence through IMManager, and its label
 * follows the state read back after each change. The message button opens a one-to-one chat, and
 * the phone button opens the dialer with the loaded number.
 */
package com.obderel.flteacher.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.StudentToParentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.im.bean.SortModel;
import com.obderel.flteacher.jgim.IMContent;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.listener.GroupListener;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.study.bean.UserInforBeanResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.ListViewEx;
import com.obderel.flteacher.view.dialog.AlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatParentInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Server user ID of the viewed parent; it is sent as UserID, used as the member ID for silence
     * calls and compared with the logged-in FK_USERID.
     */
    private String        ID           = "";
    private String        nickName     = "";
    private String        userKey;

    private SQLManagement db;
    private TextView      chat_parent_sex_tv;
    private TextView      chat_parent_phone_tv;
    /**
     * Derived once from nickName and reused for the placeholder avatars of the parent and of every
     * child row.
     */
    private int           color;
    private IMManager     mManager;
    private GroupInfo     mGroupInfo;
    private TextView      btn_function;
    /**
     * Holds -1 when the screen was not opened from a group; that value skips the group lookup and
     * makes the function button ignore clicks.
     */
    private long          groupID;
    private TeacherBean   bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_parent_info);
        db = new SQLManagement(this);
        ID = getIntent().getStringExtra("ID");
        nickName = getIntent().getStringExtra("nickName");
        userKey = getIntent().getStringExtra("userKey");
        groupID = getIntent().getLongExtra("groupID", -1);
        // initView runs before getData so the text views that the reply handler writes into are
        // already looked up.
        initView();
        getData();
    }

    // 获取用户信息
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("UserID", "" + ID);
        // Event ID 1 is the only request made here, so onEventRunEnd parses every reply as a user
        // record without checking the ID.
        pushEvent(1, true, HttpURL.HTTP_GetUserWithID, params);
    }

    @Override
    public void onEventRunEnd(int eventID, String response) {
        super.onEventRunEnd(eventID, response);
        UserInforBeanResponse studentInforBeanResponse = gson.fromJson(response, UserInforBeanResponse.class);
        // On a bad reply the toast is shown and gender and phone stay blank, so the phone button
        // then finds no number and does nothing.
        if (studentInforBeanResponse == null || studentInforBeanResponse.response == null) {
            SysUtil.showLongToast(this, "数据错误....");
            return;
        }
        UserInforBeanResponse.User user = studentInforBeanResponse.response;
        setDate(user);
    }

    @Override
    public void onExceptionEolor(int eventID, String exception) {
        super.onExceptionEolor(eventID, exception);
    }

    /**
     * Callers with no group context pass -1 as groupID, which is also the default read back in
     * onCreate.
     */
    public static void launch(Activity activity, String id, String nickName, String userKey, long groupID) {
        Intent intent = new Intent(activity, ChatParentInfoActivity.class);
        intent.putExtra("groupID", groupID);
        intent.putExtra("ID", id);
        intent.putExtra("nickName", nickName);
        intent.putExtra("userKey", userKey);
        activity.startActivity(intent);
    }

    private void initView() {
        View viewById0 = findViewById(R.id.send_massge_bt);
        viewById0.setOnClickListener(this);
        View viewById1 = findViewById(R.id.send_phone_bt);
        viewById1.setOnClickListener(this);
        View viewById2 = findViewById(R.id.chat_title_back_ll);
        viewById2.setOnClickListener(this);

        // Shared static model set by the previous screen; when it is null the avatar, name,
        // children list and group button setup are all skipped.
        SortModel model = TeacherApplication.model;
        btn_function = (TextView) findViewById(R.id.btn_function_tv);
        btn_function.setOnClickListener(this);
        chat_parent_sex_tv = (TextView) findViewById(R.id.chat_parent_sex_tv);
        chat_parent_phone_tv = (TextView) findViewById(R.id.chat_parent_phone_tv);
        final UserInfo userInfo = model != null ? model.geTIMUserProfile() : null;
        color = db.setColors(nickName + "");
        if (model != null) {
            final CircleImageView chat_parent_iv = (CircleImageView) findViewById(R.id.chat_parent_iv);
            TextView chat_parent_name_tv = (TextView) findViewById(R.id.chat_parent_name_tv);
            // The placeholder is drawn from the nick name and color and shown at once; the avatar
            // callback swaps in the real picture only when the response code is 0, so any other
            // code keeps the placeholder.
            final Bitmap map = TeacherApplication.getBitmap(this, nickName, color, 22);
            AsyncLoadImage.loadNetImage(chat_parent_iv, (Bitmap) null, map);
            if (userInfo != null) {
                userInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {

                    @Override
                    public void gotResult(int responseCode, String responseMessage, Bitmap avatarBitmap) {
                        if (responseCode == 0) {
                            AsyncLoadImage.loadNetImage(chat_parent_iv, avatarBitmap, map);
                        }

                    }
                });
            }
            chat_parent_name_tv.setText(nickName);
            List<StudentToParentBean> students = model.students;
            StudentInfoAdapter studentInfoAdapter = new StudentInfoAdapter();
            ListViewEx parent_info_lvx = (ListViewEx) findViewById(R.id.parent_info_lvx);
            parent_info_lvx.setAdapter(studentInfoAdapter);
            studentInfoAdapter.replaceAll(students);
            // The message button is hidden when the IM user name matches the logged-in user's
            // FK_USERID, that is, when the profile is one's own.
            if (userInfo != null) {
                String userName = userInfo.getUserName();
                TeacherBean useIfor = getUsetIfor();
                String fk_userid = useIfor.getFK_USERID();
                if (TextUtils.equals(userName, fk_userid)) {
                    viewById0.setVisibility(View.GONE);
                } else {
                    viewById0.setVisibility(View.VISIBLE);
                }
            }
            // 获取IM管理器与群会话
            bean = getUsetIfor();
            mManager = IMManager.getInstance();
            // The group-only steps below run only for a real groupID whose conversation still
            // exists; otherwise mGroupInfo stays null.
            Conversation mConversation = mManager.getConversation(groupID, "", "");
            // The conversation is fetched even for -1, but its target is read as a group only when
            // a real groupID came in and the group still exists.
            if (-1 != groupID && mConversation != null) {
                mGroupInfo = (GroupInfo) mConversation.getTargetInfo();
                indexOF();
            }
        }
    }

    /**
     * The button is shown only for a public group whose owner is the current user, labelled by the
     * member's present silence state. The final check hides it again when the viewed ID is the
     * user's own, so an owner looking at their own profile gets no button.
     */
    private void indexOF() {
        btn_function.setVisibility(View.GONE);
        if (mGroupInfo != null) {
            GroupBasicInfo.Type groupType = mGroupInfo.getGroupType();
            if (groupType == GroupBasicInfo.Type.public_group) {
                String fk_userid = bean.getFK_USERID();
                String groupOwner = mGroupInfo.getGroupOwner();
                if (TextUtils.equals(fk_userid, groupOwner)) {
                    boolean keepSilence = mManager.isKeepSilence(mGroupInfo, ID, IMContent.Parent_appkye);
                    btn_function.setVisibility(View.VISIBLE);
                    if (keepSilence) {
                        btn_function.setText(R.string.cancle_shutup);
                    } else {
                        btn_function.setText(R.string.infor_shutup);
                    }
                }
            }
        }
        if (ID.equals(bean.getFK_USERID())) {
            btn_function.setVisibility(View.GONE);
        }
    }

    /**
     * Only a parent record with a non-empty FK_USERID fills the fields; student and teacher
     * records are checked but change nothing.
     */
    private void setDate(UserInforBeanResponse.User user) {
        UserInforBeanResponse.StudentUser student = user.student;
        UserInforBeanResponse.TeacherUser teacher = user.teacher;
        UserInforBeanResponse.ParentUser parent = user.parent;
        if (student != null && !TextUtils.isEmpty(student.FK_USERID)) {
        }

        if (teacher != null && !TextUtils.isEmpty(teacher.FK_USERID)) {
        }

        if (parent != null && !TextUtils.isEmpty(parent.FK_USERID)) {
            setDataUserInfo(parent);
        }
    }

    /**
     * GENDER "0" shows woman, "1" shows man, and any other value leaves the field blank.
     */
    public void setDataUserInfo(UserInforBeanResponse.BaseUserInfo userInfo) {
        if ("0".equals(userInfo.GENDER)) {
            chat_parent_sex_tv.setText(R.string.woman);
        } else if ("1".equals(userInfo.GENDER)) {
            chat_parent_sex_tv.setText(R.string.man);
        } else {
            chat_parent_sex_tv.setText("");
        }
        // The phone text set here is what the dial button later reads.
        chat_parent_phone_tv.setText(userInfo.PHONE);
    }

    /**
     * Lists the children from model.students, one row each with name, gender and an avatar whose
     * placeholder uses the shared color.
     */
    class StudentInfoAdapter extends SetBaseAdapter<StudentToParentBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and its views cached in a ViewHolder only when no recycled
            // view is given; recycled rows reuse the cached views through the tag.
            if (convertView == null) {
                convertView = View.inflate(ChatParentInfoActivity.this, R.layout.item_parent_student, null);
                viewHolder = new ViewHolder();
                viewHolder.chat_student_iv_0 = (CircleImageView) convertView.findViewById(R.id.chat_student_iv_0);
                viewHolder.chat_student_name_tv_0 = (TextView) convertView.findViewById(R.id.chat_student_name_tv_0);
                viewHolder.chat_student_sex_tv_0 = (TextView) convertView.findViewById(R.id.chat_student_sex_tv_0);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            StudentToParentBean item = getItem(position);
            Bitmap map = TeacherApplication.getBitmap(ChatParentInfoActivity.this, item.NAME, color, 22);
            // When getBitmap returns null, the image load is skipped for this row.
            if (map != null) {
                AsyncLoadImage.loadNetImage(viewHolder.chat_student_iv_0, item.PHOTOURL, map);
            }
            viewHolder.chat_student_name_tv_0.setText(item.NAME);
            // Uses the same mapping as setDataUserInfo: "0" is woman, "1" is man, anything else is
            // blank.
            if ("0".equals(item.GENDER)) {
                viewHolder.chat_student_sex_tv_0.setText(R.string.woman);
            } else if ("1".equals(item.GENDER)) {
                viewHolder.chat_student_sex_tv_0.setText(R.string.man);
            } else {
                viewHolder.chat_student_sex_tv_0.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            public CircleImageView chat_student_iv_0;
            public TextView        chat_student_name_tv_0;
            public TextView        chat_student_sex_tv_0;
        }
    }

    @Override
    public void onClick(View v) {
        int action = v.getId();
        SortModel model = TeacherApplication.model;
        switch (action) {
        case R.id.chat_title_back_ll:
            finish();
            break;
        case R.id.btn_function_tv:
            // With groupID -1, mManager and mGroupInfo were never set by initView, so the click is
            // ignored.
            if (groupID != -1) {
                boolean keepSilence = mManager.isKeepSilence(mGroupInfo, ID, IMContent.Parent_appkye);
                // Lifting a silence asks for confirmation first, while silencing goes ahead at
                // once; both paths end in the same toggle call.
                if (keepSilence) {
                    new AlertDialog(this).builder().setTitle("回复发言")
                            .setMsg("你确定为该成员回复发言吗？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 取消禁言
                                    modifyGroupMemberInfoSetSilence();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    // 禁言
                    modifyGroupMemberInfoSetSilence();

                }

            }
            break;
        case R.id.send_massge_bt:
            // 启动消息窗口
            if (model != null) {
                UserInfo userInfo = model.geTIMUserProfile();
                if (userInfo == null) {
                    SysUtil.showLongToast(this, "会话创建失败....");
                } else {
                    // The chat is opened with -1 as its group ID, marking it as a one-to-one chat
                    // with this parent's IM account.
                    IMChatActivity.launch(this, userInfo.getNickname(), userInfo.getUserName(), userInfo.getAppKey(), -1);
                    // Screens kept in static activity fields are finished so that the new chat
                    // does not sit on top of an older chat or group stack.
                    if (IMChatActivity.activity != null) {
                        IMChatActivity.activity.finish();
                    }
                    if (GroupInforActivity.activity != null) {
                        GroupInforActivity.activity.finish();
                    }

                    if (MemberListActivity.activity != null) {
                        MemberListActivity.activity.finish();
                    }
                    // Clearing the shared model means a profile opened later without a fresh model
                    // takes the null-model path in initView.
                    TeacherApplication.model = null;
                    finish();
                }

            } else {
                SysUtil.showLongToast(this, "数据错误;请重新登录....");
                return;
            }
            break;
        case R.id.send_phone_bt:
            // 打电话
            String phone = chat_parent_phone_tv.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
                startActivity(intent);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Reads the current silence state and requests the opposite. For example, if the member is
     * silenced, true is read and false is sent; otherwise true is sent. The progress indicator
     * shown here is closed in both callbacks.
     */
    private void modifyGroupMemberInfoSetSilence() {
        showProgress();
        boolean keepSilence = mManager.isKeepSilence(mGroupInfo, ID, IMContent.Parent_appkye);
        boolean nameCard = !keepSilence;

        mManager.setGroupMemSilence(mGroupInfo, ID, IMContent.Parent_appkye, nameCard, new GroupListener() {

            @Override
            public void onSuccess(long groupID) {
                closeProgress();
                // The state is read again after success, so the label shows what IMManager reports
                // rather than the value that was requested.
                boolean keepSilence = mManager.isKeepSilence(mGroupInfo, ID, IMContent.Parent_appkye);
                if (keepSilence) {
                    btn_function.setText(R.string.cancle_shutup);
                } else {
                    btn_function.setText(R.string.infor_shutup);
                }
            }

            @Override
            public void onFail(String str) {
                Log.e("123", "onFail: s = " + str);
                closeProgress();
            }
        });

    }

}
