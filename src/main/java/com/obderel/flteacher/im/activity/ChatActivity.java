/*
 * Chat screen for one Tencent IM conversation, either one-to-one or group, opened through launch
 * with the peer id, title and conversation type as intent extras. A ChatPresenter built from those
 * extras feeds messages back through the ChatView callbacks. Single messages are appended at the
 * bottom, while pull-to-refresh batches of older history are prepended at the top. The send
 * callbacks, registered on the input panel through setChatView, wrap text, images, voice or video
 * in a Message and hand its TIMMessage to the presenter. For groups the screen also reads the
 * current user's mute time, from the member list at startup and from later member-info tips, and
 * drives the input panel from it.
 */
package com.obderel.flteacher.im.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.db.BannedManagementDb;
import com.obderel.flteacher.db.bean.BannedBean;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.obderel.flteacher.im.bean.ImageMessage;
import com.obderel.flteacher.im.bean.TextMessage;
import com.obderel.flteacher.im.bean.VideoMessage;
import com.obderel.flteacher.im.bean.VoiceMessage;
import com.obderel.flteacher.im.modle.CustomMessage;
import com.obderel.flteacher.im.modle.Message;
import com.obderel.flteacher.im.modle.MessageFactory;
import com.obderel.flteacher.im.utils.ImageCache;
import com.obderel.flteacher.im.utils.MediaUtil;
import com.obderel.flteacher.im.utils.PushUtil;
import com.obderel.flteacher.im.utils.RecorderUtil;
import com.obderel.flteacher.view.ChatInput;
import com.obderel.flteacher.view.RefreshListView;
import com.obderel.flteacher.view.VoiceSendingView;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMGroupTipsType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseFranmetActivity implements ChatView, View.OnClickListener,RefreshListView.OnRefreshListener,RefreshListView.OnLoadMoreListener,View.OnTouchListener,RefreshListView.onTouchClick {

    private static final String TAG = ChatActivity.class.getSimpleName();
    private RefreshListView lv_msg_items;
    private ChatInput input_panel;
    private VoiceSendingView voiceSendingView; // 录音时显示Dialog

    private ChatAdapter adapter;
    /**
     * Messages in display order, oldest first; the adapter renders this same list, so additions
     * here are followed by notifyDataSetChanged.
     */
    private List<Message> messageList = new ArrayList<Message>();
    private ChatPresenter presenter;
    private TIMConversationType type; // 会话类型
    private String identify = "";   // 会话的对方id
    private String name = "";

    private boolean isPullRefresh;// 标识是否是拉消息刷新的
    /**
     * Static reference to the live instance; onDestroy clears it only while it still points at
     * this instance, so destroying an older screen does not clear a newer one.
     */
    public static ChatActivity activity;
    private RecorderUtil recorder = new RecorderUtil(); // 录音辅助类
    private boolean recording;  //标识，松开手指时是否发送语音
    private TeacherBean bean;
    private BannedBean bannedBean;
    private BannedManagementDb db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        activity = this;
        ImageCache.getintis().clear();
        // The user bean is loaded before inti, because inti uses it for the group mute lookup and
        // passes it to the adapter.
        bean = getUsetIfor();
        inti();
    }

    private void inti() {
        // These extra keys must match the ones written by launch.
        identify = getIntent().getStringExtra("identify");
        name = getIntent().getStringExtra("name");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        presenter = new ChatPresenter(this, identify, type);

        switch (type) {
            case C2C:
                intiTilet(name, "", 0, this);
                break;
            case Group:
                intiTilet(name, "", R.drawable.icon_class_teacher, this);
                // Only group chats look up the mute time, matching members against the user id
                // turned into a string.
                getGroupMembers(identify, String.valueOf(bean.getFK_USERID()));
                break;
            default:
                break;
        }

        lv_msg_items = (RefreshListView) findViewById(R.id.lv_msg_items);
        lv_msg_items.setonTouchClick(this);
        input_panel = (ChatInput) findViewById(R.id.input_panel);
        input_panel.setChatView(this);
        input_panel.setTouchListene(this);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList, bean);
        lv_msg_items.setAdapter(adapter);
        // showMessage works on the adapter and the list view, so both are attached before the
        // presenter is started.
        presenter.start();
        lv_msg_items.setOnRefreshListener(this);
        lv_msg_items.setOnLoadListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                finish();
                MediaUtil.getInstance().stop();
                break;
            case R.id.btn_roomuser:
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A pending pull-to-refresh is closed on any delivery, even one that carries no message.
        if (isPullRefresh) {
            lv_msg_items.onRefreshComplete();
            isPullRefresh = false;
        }
        // A null message only redraws the list and skips the mute check below.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        Message mMessage = MessageFactory.getMessage(message);
        if (mMessage != null) {
            // Custom messages are not added to the list.
            if (mMessage instanceof CustomMessage) {
                ((CustomMessage) mMessage).getType();
            }else{
                // The first message has nothing before it, so setHasTime gets null; later ones are
                // passed the TIMMessage of the current last entry.
                if(messageList.size() == 0){
                    mMessage.setHasTime(null);
                }else{
                    mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                }
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                // Scrolls to the newly appended message at the bottom.
                lv_msg_items.setSelection(adapter.getCount()-1);
            }
        }
        //判断收到的信息是否改变群内用户禁言时间
        if (message.getElementCount()>0){
            // Only the first element, and only the first member in its info list, are checked.
            TIMElem elem=message.getElement(0);
            if (elem.getType()==TIMElemType.GroupTips){
                TIMGroupTipsElem tipsElem=(TIMGroupTipsElem) elem;
                if (tipsElem.getTipsType()==TIMGroupTipsType.ModifyMemberInfo){
                    String id=tipsElem.getMemberInfoList().get(0).getIdentifier();
                    if (id.equals(String.valueOf(bean.getFK_USERID()))){
                        long  itme=tipsElem.getMemberInfoList().get(0).getShutupTime();
                        // A shutup time above 300 extends the mute: with 600 the panel is
                        // postponed to the value from getThisSimpleDateFormat plus 600. With 120,
                        // or 0, the panel gets setVisibilityBeann instead.
                        if (itme > 300) {
                            long iten=input_panel.getThisSimpleDateFormat();
                            input_panel.postpone((iten+itme));
                        } else {
                            input_panel.setVisibilityBeann();
                        }
                    }
                }
            }

        }



    }
    // 获取消息失败
    @Override
    public void getMessageFail() {
        // A failed fetch only closes the refresh indicator and leaves the list unchanged.
        if(isPullRefresh){
            lv_msg_items.onRefreshComplete();
            isPullRefresh = false;
        }
    }

    @Override
    public void setTouchClick() {
        // A touch on the message list hands this activity to the input panel's
        // setInputMethodManager.
        input_panel.setInputMethodManager(this);
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        if(isPullRefresh){
            lv_msg_items.onRefreshComplete();
            isPullRefresh = false;
        }
        int newMsgNum = 0;
        // Each kept message is inserted at index 0, so a batch of A, B, C ends up shown as C, B, A
        // above the existing entries. Null, deleted, typing and invalid messages are skipped.
        for (int i = 0; i < messages.size(); i++) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if(mMessage == null
                    || messages.get(i).status() == TIMMessageStatus.HasDeleted
                    || (mMessage instanceof CustomMessage
                    && (((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING ||
                    (((CustomMessage) mMessage).getType() == CustomMessage.Type.INVALID)))) continue;
            newMsgNum++;
            // Each entry's setHasTime gets the batch entry that follows it, which is shown just
            // above it. The last batch entry, shown topmost, gets no setHasTime call.
            if(i != messages.size() - 1){
                mMessage.setHasTime(messages.get(i + 1));
                messageList.add(0, mMessage);
            }else{
                messageList.add(0, mMessage);
            }
        }
        adapter.notifyDataSetChanged();
        // Keeps the previously first message in view: with 20 fetched and 2 skipped, 18 are
        // inserted and row 18 is that message.
        lv_msg_items.setSelection(newMsgNum);
    }

    @Override
    public void clearAllMessage() {
        // Only empties the list; the adapter is not notified here.
        messageList.clear();
    }
    //群系统消息
    @Override
    public void groupSystemInfor(TIMGroupSystemElem tipsElem) {
        // Only the kick-off subtype is handled; other group system messages are ignored.
        if (tipsElem.getSubtype()== TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
            new AlertDialog.Builder(ChatActivity.this)
                    .setTitle("通知！")
                    .setMessage("您已经被移除群？")
                    .setPositiveButton(" 确定 ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PushUtil.getInstance();//接收im消息 用于控制是否要刷新操作
                            PushUtil.refreshMessag=false;
                            finish();
                        }
                    }).show();
        }

    }

    //发送消息成功
    @Override
    public void onSendMessageSuccess( TIMMessage message) {
        showMessage(message);
    }
    //发送消息失败
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Failed sends are matched back to list entries by unique message id.
        long id = message.getMsgUniqueId();
        for(Message msg:messageList){
            if(msg.getMessage().getMsgUniqueId() == id){
                // Only code 80001 changes the entry and redraws the list; other failure codes
                // leave it unchanged.
                switch (code) {
                    case 80001:
                        //发送内容包含敏感词
                        msg.setDesc("内容包含敏感词");
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    public void sendText() {
        // The panel text is read before the send call and cleared after it.
        Message message = new TextMessage(input_panel.getText());
        presenter.sendMessage(message.getMessage());
        input_panel.setText("");
    }

    @Override
    public void sendImage(int type) {
        // Only codes 1 and 3 are handled; any other value does nothing.
        switch (type) {
            case 1: // 相册
                openPohot(false);
                break;
            case 3: // 相机
                initCamera(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void sendPhoto() {
    }

    @Override
    protected void onPicturePath(String filePath) {
        super.onPicturePath(filePath);
        File file = new File(filePath);
        // 图片不存在或为空时不发送
        if (!file.exists() || file.length() <= 0) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        // 10 * 1024 * 1024 is 10,485,760 bytes; a file of exactly that size is still sent, but one
        // byte more is not.
        if (file.length()>10 * 1024 * 1024) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            Message message = new ImageMessage(filePath,true);
            presenter.sendMessage(message.getMessage());
        }
    }
    // 发送文件
    @Override
    public void sendFile() {
    }
    // 开始录音
    @Override
    public void startSendVoice() {
        // Shows the recording view and starts the recorder; endSendVoice later decides whether the
        // file is sent or deleted.
        voiceSendingView.setText("手指向上滑动,取消发送");
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.startRecording();
        Log.i(TAG, "startSendVoice 11111111111111111111111111111111111111111111111");

    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // Every event returns true, so the touched view keeps the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startSendVoice();
                break;
            case MotionEvent.ACTION_UP:
                // recording is only updated on ACTION_MOVE, so a release sends only when the last
                // move ended inside the allowed area.
                if (recording) {
                    endSendVoice(true);
                } else {
                    endSendVoice(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:



                // Say the panel spans x 0 to 720. A finger at x -150 or x 800, or at y -150 or
                // higher, clears recording, while x 300 at y -100 sets it.
                if (event.getX() < input_panel.getLeft()-100 || event.getY() <=-150 || event.getX() > input_panel.getRight()) {
                    recording = false;
                } else {
                    recording = true;
                }
                // The prompt is refreshed on every move to match the current area.
                canceltSendVoice(recording);
                Log.i("TAG", "//////////"+event.getX()+"/////////////////");
                Log.i("TAG", "2222////"+event.getY() +" /////////////////");
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the recording.
                endSendVoice(false);
                break;

            default:
                break;
        }
        return true;
    }
    // 结束录音
    @Override
    public void endSendVoice(boolean cancel) {
        // The view is hidden and the recorder stopped before deciding what to do with the file.
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // Here true means send: a time interval below 1 is rejected with a toast, and anything
        // else becomes a VoiceMessage from the recorder's file. False deletes that file.
        if (cancel) {
            Log.i(TAG, "endSendVoice 22222222222222222222222222222222");
            if (recorder.getTimeInterval() < 1) {
                Toast.makeText(this, "语音过短，请重试...", Toast.LENGTH_SHORT).show();
            } else {
                Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
                presenter.sendMessage(message.getMessage());
            }
        } else {
            Log.i(TAG, "endSendVoice 33333333333333333333333333333333333333333333333");
            recorder.delete(recorder.getFilePath());
        }
    }
    // 取消录音
    @Override
    public void cancelSendVoice() {

    }
    // 手指上滑取消发送
    @Override
    public void canceltSendVoice(boolean cancel) {
        // true while the finger is inside the allowed area and false once it leaves, each with its
        // own prompt.
        if (cancel) {
            Log.i(TAG, "canceltSendVoice 44444444444444444444444444444444444");
            voiceSendingView.setText("手指向上滑动,取消发送");
        } else {
            Log.i(TAG, "canceltSendVoice 555555555555555555555555555555555555555555555555555");
            voiceSendingView.setText("松开手指，取消发送");
        }
    }
    // 发送视频
    @Override
    public void sendVideo(String fileName) {
        // Sends the named video file through the presenter like any other message.
        Message message = new VideoMessage(fileName);
        presenter.sendMessage(message.getMessage());
    }
    @Override
    public void sendVideo(String fileName, long time) {
    }
    // 正在发送
    @Override
    public void sending() {

    }
    // 显示草稿
    @Override
    public void showDraft(TIMMessageDraft draft) {

    }
    // 启动当前activity
    public static void launch(Context context, String name, String identify, TIMConversationType type){
        // Keys must match those read in inti.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    @Override
    public void onLoadMore() {
        // Load-more only closes its indicator; older history comes through pull-to-refresh
        // instead.
        lv_msg_items.onLoadMoreComplete();
    }
    @Override
    public void onRefresh() {
        // Flag read by showMessage and getMessageFail to close the refresh indicator on the next
        // result.
        isPullRefresh = true;
        // The oldest shown message is the anchor for fetching earlier history; with an empty list
        // null is passed.
        presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is stopped here, matching the start call in inti.
        presenter.stop();
        MediaUtil.getInstance().stop();
        // Only clears the static reference if no newer instance has replaced it.
        if (activity == this) {
            activity = null;
        }
    }
    //获得群成员的禁言时间
    private void getGroupMembers(String id,String userID){
        // The lookup is asynchronous; both callbacks act on input_panel.
        TIMGroupManager.getInstance().getGroupMembers(id, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int arg0, String arg1) {
                // On failure the panel falls back to setVisibilityBeann, the same call used when
                // no mute applies.
                input_panel.setVisibilityBeann();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> arg0) {

                for (TIMGroupMemberInfo infor:arg0){
                    // Only the first member matching the user id is used; with no match neither
                    // postpone nor setVisibilityBeann is called.
                    if ( infor.getUser().equals(userID)){
                        long itme=input_panel.getThisSimpleDateFormat();
                        long itmes=infor.getSilenceSeconds();
                        // Unlike the tips path, getSilenceSeconds is passed to postpone as it is:
                        // with a current value of 100 and silence 500, postpone gets 500. With
                        // silence 80 the panel gets setVisibilityBeann.
                        if (itme < itmes) {
                            input_panel.postpone(infor.getSilenceSeconds());
                        } else {
                            input_panel.setVisibilityBeann();
                        }
                        break;
                    }
                }
            }
        });


    }
}
