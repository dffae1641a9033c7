/*
 * Runs one chat screen, either one-to-one (group id -1) or a group chat, chosen from the extras
 * that launch writes. onCreate reads the extras, gets the Conversation from IMManager and loads
 * the newest messages into mListMessage, which the adapter shows. Pulling down prepends older
 * pages. Incoming MessageEvents and every send (text, hold-to-talk voice, image, video) append to
 * the same list, and mMessageP tracks how many messages are loaded so the next page starts at the
 * right offset. Sends report through mBasicCallback and are blocked while the user is muted in a
 * group. onResume enters the conversation and onPause leaves it.
 */
package com.obderel.flteacher.jgim.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.StudentToParentInfo;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.activity.GroupInforActivity;
import com.obderel.flteacher.im.bean.StudentEvaluteResponse;
import com.obderel.flteacher.im.utils.MediaUtil;
import com.obderel.flteacher.im.utils.RecorderUtil;
import com.obderel.flteacher.jgim.IMContent;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;
import com.obderel.flteacher.jgim.base.IMBaseFragmentActivity;
import com.obderel.flteacher.jgim.bean.ParentStudentInfo;
import com.obderel.flteacher.jgim.listener.IMChatView;
import com.obderel.flteacher.jgim.listener.MyHeadListener;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.jgim.utils.WordFilter;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.view.ChatInput;
import com.obderel.flteacher.view.RefreshListView;
import com.obderel.flteacher.view.VoiceSendingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IMChatActivity extends IMBaseFragmentActivity {
    private ChatInput input_panel;
    private RefreshListView lv_msg_items;
    //会话
    private Conversation mConv;
    private IMManager mManager;
    private List<Message> mListMessage;
    private IMChatAdapter mAdapter;
    /**
     * Count of messages already in the list, passed as the start of the next older page. It starts
     * at 10, is raised to the unread count on first load, grows by 10 per pull-down and by 1 per
     * appended message.
     */
    private int mMessageP = 10;
    private String mTitle;
    private String mTargetId;
    private String mTargetAppKey;
    /**
     * -1 marks a one-to-one chat; it is also the default when the extra is missing.
     */
    private long mGroupId;
    private UserInfo mMyInfo;
    private String mDraft;
    /**
     * The most recent outgoing message, replaced on each send.
     */
    private Message mSendMessage;

    private VoiceSendingView voiceSendingView;
    //录音相关
    private RecorderUtil recorder = new RecorderUtil();
    /**
     * Whether the finger is still inside the send zone during hold-to-talk; set on each move and
     * read when the press ends.
     */
    private boolean recording;

    private TeacherBean bean;
    /**
     * Lets GroupDissolvedDialog finish the open chat screen. It is set in onCreate and cleared in
     * onDestroy only while it still refers to this instance.
     */
    public static IMChatActivity activity;

    /**
     * Pass -1 as groupId for a one-to-one chat; any other value is treated as a group id.
     */
    public static void launch(Context context, String title, String targetId, String targetAppKey, long groupId) {
        Intent intent = new Intent(context, IMChatActivity.class);
        intent.putExtra(IMContent.CONV_TITLE, title);
        intent.putExtra(IMContent.TARGET_ID, targetId);
        intent.putExtra(IMContent.TARGET_APP_KEY, targetAppKey);
        intent.putExtra(IMContent.GROUP_ID, groupId);
        context.startActivity(intent);
    }

    private MyHeadListener mHeadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_chat);
        // Registered here and unregistered in onDestroy, so the activity receives bus events for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();

        if (intent != null) {
            // Must run before initView, which reads mConv, mGroupId and mManager set here.
            getIntentData(intent);
            initView();
            this.activity = this;
            checkSelfPermission();
        }
    }

    private void getIntentData(Intent intent) {
        //从intent中获取一些参数
        mTitle = intent.getStringExtra(IMContent.CONV_TITLE);
        mTargetId = intent.getStringExtra(IMContent.TARGET_ID);
        mTargetAppKey = intent.getStringExtra(IMContent.TARGET_APP_KEY);
        mGroupId = intent.getLongExtra(IMContent.GROUP_ID, -1L);
        mMyInfo = JMessageClient.getMyInfo();
        mManager = IMManager.getInstance();
        // Picks a group or single conversation from the id, target and app key; a null result
        // closes the screen with a toast.
        mConv = mManager.getConversation(mGroupId, mTargetId, mTargetAppKey);
        if (null == mConv) {
            finish();
            SysUtil.showShortToast(this, "会话创建失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JMessageClient.exitConversation in onPause, so the conversation counts as
        // entered only while the screen is in front.
        mManager.enterConversation(mTargetId, mTargetAppKey, mGroupId);
    }

    /**
     * 权限检查
     */
    protected void checkSelfPermission() {
        // If any one of the four permissions is missing, all four are requested together. Request
        // code 10010 is matched in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                    }, 10010);
        }

    }

    //初始化数据
    private void initView() {
        // The title icon shows whether this is a person or a class group.
        if (-1 == mGroupId) {
            intiTilet(mTitle, "",R.drawable.icon_person,mClickListener);
        } else {
            intiTilet(mTitle, "", R.drawable.icon_class_teacher,mClickListener);
        }
        voiceSendingView= (VoiceSendingView) findViewById(R.id.voice_sending);
        input_panel = (ChatInput) findViewById(R.id.im_input_panel);
        input_panel.setChatView(mChatView);
        input_panel.setTouchListene(mOnTouchListener);
        lv_msg_items = (RefreshListView) findViewById(R.id.lv_msg_items);
        bean = getUsetIfor();
        //获取未读消息条数
        int unReadMsgCnt = mManager.getUnReadMsgCnt(mConv);
        // Makes the first page large enough to include every unread message: with 25 unread, 25
        // are loaded instead of 10, and mMessageP becomes 25.
        if (unReadMsgCnt > mMessageP) {
            mMessageP = unReadMsgCnt;
        }
        // The first page starts at 0 and uses mMessageP as its size; pull-down later starts at
        // mMessageP.
        mListMessage = mManager.getMessages(mConv, 0, mMessageP);
        mAdapter = new IMChatAdapter(this, R.layout.item_message, mListMessage, mConv, bean);
        mHeadListener = new MyHeadListener(this);
        mAdapter.addHeadListener(mHeadListener);
        lv_msg_items.setAdapter(mAdapter);
        // Selecting one past the last row scrolls the list to the newest message.
        lv_msg_items.setSelection(mAdapter.getCount());
        lv_msg_items.setOnRefreshListener(mRefreshListener);
        lv_msg_items.setOnLoadListener(mLoadMoreListener);
        lv_msg_items.setonTouchClick(mClick);
        // Mute state decides whether the input panel is disabled (postpone) or enabled.
        if (isKeepSilence()) {
            input_panel.postpone();
        } else {
            input_panel.unPostpone();
        }
    }

    //接受到新消息
    public void onEvent(MessageEvent event) {
        Log.e("event", "onEvent: event = " + event.toString());
        addMessage(event);
    }

    /**
     * 接收新消息
     */
    private void addMessage(final MessageEvent event) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mute state is checked again on every event, so a mute change takes effect as
                // soon as the next message arrives.
                if (isKeepSilence()) {
                    input_panel.postpone();
                } else {
                    input_panel.unPostpone();
                }

                Message msg = event.getMessage();
                // A single-chat message is shown only when this screen is a single chat with the
                // same user name and app key. A group message is shown only when its group id
                // matches.
                if (msg.getTargetType() == ConversationType.single) {
                    UserInfo userInfo = (UserInfo) msg.getTargetInfo();
                    String targetId = userInfo.getUserName();
                    String appKey = userInfo.getAppKey();
                    boolean isSingleChat = -1L == mGroupId;
                    if (isSingleChat && targetId.equals(mTargetId) && appKey.equals(mTargetAppKey)) {
                        // Skips a message whose id equals the last one in the list, so the same
                        // message is not added twice in a row. An empty list always accepts it.
                        Message msgRet = mListMessage.isEmpty() ? null : mListMessage.get(mListMessage.size() - 1);
                        if (null == msgRet || msg.getId() != msgRet.getId())
                            addMessageToList(msg);
                    }

                } else {
                    GroupInfo groupInfo = (GroupInfo) msg.getTargetInfo();
                    long id = groupInfo.getGroupID();
                    if (id == mGroupId) {
                        // Same last-item duplicate check as the single-chat branch.
                        Message msgRet = mListMessage.isEmpty() ? null : mListMessage.get(mListMessage.size() - 1);
                        if (null == msgRet || msg.getId() != msgRet.getId())
                            addMessageToList(msg);
                    }
                }
            }
        });
    }

    /**
     * 添加消息到列表,并更新列表
     */
    private void addMessageToList(Message msg) {
        // Only messages for which IMManager.filterMessage returns true are appended and counted.
        boolean filter = mManager.filterMessage(msg);
        if (filter) {
            mListMessage.add(msg);
            notifyDataAndSelection();
        }
    }

    @Subscribe
    public void onEventMainThread(MessageRetractEvent event) {
        event.getRetractedMessage();
        Log.e("text123", "event: event ");
    }

    @Override
    public void onEventRunEnd(int type, String response) {
        super.onEventRunEnd(type, response);
        if (type == 1) {
            StudentToParentInfo data_user = gson.fromJson(response, StudentToParentInfo.class);
            mHeadListener.setPublicGroupUserInfo(data_user);
        }
        if (type == 3) {
            ParentStudentInfo data_user = gson.fromJson(response, ParentStudentInfo.class);
            mHeadListener.setPrivateInfo(data_user);
        }
        if (type == 4) {
            StudentEvaluteResponse data_Stu = gson.fromJson(response, StudentEvaluteResponse.class);
            mHeadListener.setPrivateGroup(data_Stu);
        }
    }

    @Override
    public void onExceptionEolor(int type, String message) {
        super.onExceptionEolor(type, message);
        // Empty error messages are not shown.
        if (!TextUtils.isEmpty(message)) {
            SysUtil.showShortToast(this,message);
        }
    }

    /**
     * Loads the next 10 older messages, starting at mMessageP, and puts them at the front of the
     * list. With mMessageP at 10 it asks for offset 10, and mMessageP becomes 20. A null or empty
     * result only ends the refresh animation. The adapter is refreshed without changing the
     * selection.
     */
    RefreshListView.OnRefreshListener mRefreshListener = new RefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            synchronized (mRefreshListener) {
                if (mConv == null) {
                    lv_msg_items.onRefreshComplete();
                    return;
                }
                List<Message> messages = mManager.getMessages(mConv, mMessageP, 10);
                if (messages != null && messages.size() > 0) {
                    mMessageP += 10;
                    mListMessage.addAll(0, messages);
                    mAdapter.notifyDataSetChanged();
                    lv_msg_items.onRefreshComplete();
                } else {
                    lv_msg_items.onRefreshComplete();
                }
            }
        }
    };

    RefreshListView.OnLoadMoreListener mLoadMoreListener = new RefreshListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Nothing newer to load: the footer goes back from "正在加载…" at once.
            lv_msg_items.onLoadMoreComplete();
        }
    };

    /**
     * Whenever the message list is touched, the activity is handed to the input panel's
     * setInputMethodManager.
     */
    RefreshListView.onTouchClick mClick = new RefreshListView.onTouchClick() {
        @Override
        public void setTouchClick() {
            input_panel.setInputMethodManager(IMChatActivity.this);
        }
    };


    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back stops media playback after finishing. The header button opens the other user's
            // details through the head listener in a single chat, or GroupInforActivity in a
            // group.
            switch (v.getId()) {
                case R.id.back_tv:
                    finish();
                    MediaUtil.getInstance().stop();
                    break;
                case R.id.btn_roomuser:
                    if (-1L == mGroupId) {
                        UserInfo user = (UserInfo) mConv.getTargetInfo();
                        mHeadListener.ClickHead(user);
                    } else {
                        GroupInforActivity.launch(IMChatActivity.this, mGroupId, mTitle);
                    }
                    break;
            }
        }
    };

    /**
     * Hold-to-talk on the voice button: a press starts recording, each move updates the send zone
     * and its hint, and the release sends or discards the recording. Every event is consumed by
     * returning true.
     */
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isKeepSilence()){
                        SysUtil.showShortToast(IMChatActivity.this, "你已被禁言");
                        return true;
                    }
                    mChatView.startSendVoice();
                    break;
                case MotionEvent.ACTION_MOVE:

                    // The send zone is lost when the finger goes more than 100 px left of the
                    // panel, 150 px or more above the view, or past the panel's right edge. For
                    // example, at y = -200, recording becomes false and the hint changes to the
                    // cancel text.
                    if (event.getX() < (input_panel.getLeft() - 100) || event.getY() <= -150 || event.getX() > input_panel.getRight()) {
                        recording = false;
                    } else {
                        recording = true;
                    }
                    if (isKeepSilence()){
                        SysUtil.showShortToast(IMChatActivity.this, "你已被禁言");
                        return true;
                    }
                    mChatView.canceltSendVoice(recording);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A press the system takes over ends like a release outside the send zone.
                    recording = false;
                // ACTION_CANCEL has no break and falls into this case with recording false, so the
                // recording is deleted instead of sent.
                case MotionEvent.ACTION_UP:
                    if (isKeepSilence()){
                        SysUtil.showShortToast(IMChatActivity.this, "你已被禁言");
                        return true;
                    }
                    mChatView.endSendVoice(recording);
                    break;
            }
            return true;
        }
    };


    /**
     * 发送消息
     */
    IMChatView mChatView = new IMChatView() {
        @Override
        public void sendText() {
            if (isKeepSilence()){
                SysUtil.showShortToast(IMChatActivity.this, "你已被禁言");
                return;
            }
            mSendMessage = null;
            Editable content = input_panel.getText();
            input_panel.setText("");
            WordFilter mWordFilter = WordFilter.getInstance();
            String message = mWordFilter.replaceSensitiveWord(content.toString().trim());

            TextContent textContent = new TextContent(message);
            mSendMessage = mConv.createSendMessage(textContent);
            mManager.sendMessage(mSendMessage, mBasicCallback);
            mListMessage.add(mSendMessage);
            notifyDataAndSelection();
        }

        @Override
        public void startSendVoice() {
            if (isKeepSilence()){
                SysUtil.showShortToast(IMChatActivity.this, "你已被禁言");
                return;
            }
            voiceSendingView.setText("手指向上滑动,取消发送");
            voiceSendingView.setVisibility(View.VISIBLE);
            voiceSendingView.showRecording();
            recorder.startRecording();
        }

        @Override
        public void endSendVoice(boolean ret) {
            voiceSendingView.release();
            voiceSendingView.setVisibility(View.GONE);
            recorder.stopRecording();
            if (ret) {
                if (recorder.getTimeInterval() < 1) {
                    Toast.makeText(IMChatActivity.this, "语音过短，请重试...", Toast.LENGTH_SHORT).show();
                } else {
                    String savePath = recorder.getFilePath();
                    int duration = (int) recorder.getTimeInterval();
                    File file = new File(savePath);
                    try {
                        VoiceContent voiceContent = new VoiceContent(file, duration);
                        mSendMessage = mConv.createSendMessage(voiceContent);
                        mManager.sendMessage(mSendMessage, mBasicCallback);
                        mListMessage.add(mSendMessage);
                        notifyDataAndSelection();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                recorder.delete(recorder.getFilePath());
            }
        }

        @Override
        public void canceltSendVoice(boolean flag) {
            if (flag) {
                voiceSendingView.setText("手指向上滑动,取消发送");
            } else {
                voiceSendingView.setText("松开手指，取消发送");
            }
        }

        @Override
        public void sendImage(int type) {
            if (isKeepSilence()){
                SysUtil.showShortToast(IMChatActivity.this, "你已被禁言");
                return;
            }
            //相册  1  小视频 3
            mSendMessage = null;
            if (1 == type) { //相册
                openPohot(false);
            }
            if (3 == type) { //小视频
                initCamera(true);
            }
        }

        @Override
        public void sendVideo(String path, long size) {
            if (isKeepSilence()){
                SysUtil.showShortToast(IMChatActivity.this, "你已被禁言");
                return;
            }
            Log.e("sendVideo", "sendVideo: fileName = " + path);
            mSendMessage = null;
            String videoPath = Environment.getExternalStorageDirectory().getPath() +
                    "/DCIM" + File.separator + path;
            File mVideoFile = new File(videoPath);
            try {
                Bitmap bitmap = mManager.getBitmapToVideo(videoPath);
                VideoContent video = new VideoContent(bitmap, "bmp", mVideoFile, path, (int) size);
                mSendMessage = mConv.createSendMessage(video);
                mManager.sendMessage(mSendMessage, mBasicCallback);
                mListMessage.add(mSendMessage);
                notifyDataAndSelection();
            } catch (FileNotFoundException e) {
                Log.e("sendVideo", "sendVideo: e" + e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    //是否被禁言
    private boolean isKeepSilence() {
        // One-to-one chats are never muted. In a group, IMManager checks the group info for this
        // user's name.
        boolean forbidden;
        if (mGroupId == -1) {   //判断单发还是群发
            forbidden = false;
        } else {
            GroupInfo groupInfo = (GroupInfo) mConv.getTargetInfo();
            forbidden = mManager.isKeepSilence(groupInfo, mMyInfo.getUserName());
        }
        return forbidden;
    }

    //发送消息回调
    BasicCallback mBasicCallback = new BasicCallback() {
        @Override
        public void gotResult(int status, final String desc) {
            if (status == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                SysUtil.showShortToast(IMChatActivity.this, "发送失败");
            }
        }
    };

    //处理图片
    @Override
    protected void onPicturePath(String vidAndpath) {
        super.onPicturePath(vidAndpath);
        // An existing, non-empty file up to 10 MiB (10,485,760 bytes) is sent as an image. A
        // larger file, or a missing or empty one, only shows a toast.
        File file = new File(vidAndpath);
        if (file.exists() && file.length() > 0) {
            if (file.length() > 1024 * 1024 * 10) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    ImageContent content = new ImageContent(file);
                    mSendMessage = mConv.createSendMessage(content);
                    mManager.sendMessage(mSendMessage, mBasicCallback);
                    mListMessage.add(mSendMessage);
                    notifyDataAndSelection();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        }
    }

    //刷新数据，ListView定位到最后一行
    private void notifyDataAndSelection() {
        // Each call follows one appended message, which also moves the next older page by one.
        mMessageP++;
        mAdapter.notifyDataSetChanged();
        // The list is refreshed, then selecting one past the last row keeps the newest message in
        // view.
        lv_msg_items.setSelection(mListMessage.size());
    }

    @Override
    protected void onPause() {
        super.onPause();
        //reset消息未读数
        mConv.resetUnreadCount();
        JMessageClient.exitConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checking registration first avoids unregistering an activity that is not on the bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MediaUtil.getInstance().stop();
        // The field is cleared only when it still refers to this instance, so a newer chat screen
        // keeps its reference.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10010:
                // If any of the four requested permissions is denied, or the result is empty, the
                // chat screen closes.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    finish();
                }
                break;
        }
    }
}
