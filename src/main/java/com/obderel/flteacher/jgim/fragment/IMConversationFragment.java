/*
 * Lists the user's JMessage conversations in a pull-to-refresh list and keeps it in step with chat
 * events. onRefresh rebuilds conversationList from IMManager, sorts it with SortConvList and
 * redraws. It runs on resume, on a pull, on the EventBus string "ok", and after each JMessage
 * MessageEvent. An Event adds or removes a single conversation without a full reload. JMessage
 * events arrive through IMBaseFragment's registration, while "ok" comes through greenrobot
 * EventBus, registered in onActivityCreated and dropped in onDestroy. Tapping a row opens
 * IMChatActivity; the delete action asks first and removes the row only when IMManager reports
 * success.
 */
package com.obderel.flteacher.jgim.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.activity.IMMainActivity;
import com.obderel.flteacher.jgim.adapter.IMConversationAdapter;
import com.obderel.flteacher.jgim.base.IMBaseFragment;
import com.obderel.flteacher.jgim.entity.Event;
import com.obderel.flteacher.jgim.listener.IMOnTouchListener;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.jgim.utils.SortConvList;
import com.obderel.flteacher.view.RefreshListView;
import com.obderel.flteacher.view.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 最近会话：最新的会话在上面，带未读数；点开进入聊天，左滑删除，向左划动列表转到我的群组。
 */
public class IMConversationFragment extends IMBaseFragment implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

    private RefreshListView listView;
    private IMConversationAdapter adapter;
    /**
     * The adapter holds this same list object, so the list is only cleared and refilled, never
     * replaced.
     */
    private List<Conversation> conversationList = new ArrayList<Conversation>();
    private IMManager mManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mManager = IMManager.getInstance();
        inti(getView());
        // "ok" comes after the IM login, when the list can first be read.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void inti(View view) {
        listView = (RefreshListView) view.findViewById(R.id.recent_LV);
        adapter = new IMConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
        listView.setAdapter(adapter);
        listView.setFocusableInTouchMode(false);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        // The cast ties this fragment to IMMainActivity, which the listener uses to switch to the
        // group page on a left swipe.
        listView.setOnTouchListener(new IMOnTouchListener((IMMainActivity) getActivity()));
        adapter.setOnConversationListener(new IMConversationAdapter.OnConversationListener() {
            @Override
            public void onItemClick(Conversation conv) {
                if (conv.getType() == ConversationType.group) {
                    GroupInfo group = (GroupInfo) conv.getTargetInfo();
                    // A group chat passes an empty user name and app key together with the real
                    // group id.
                    IMChatActivity.launch(getActivity(), group.getGroupName(), "", "", group.getGroupID());
                } else {
                    UserInfo user = (UserInfo) conv.getTargetInfo();
                    // A single chat passes group id -1, the same value
                    // NotificationClickEventReceiver uses for a single chat, with the other user's
                    // name and app key.
                    IMChatActivity.launch(getActivity(), IMConversationAdapter.getTitle(conv), user.getUserName(),
                            user.getAppKey(), -1L);
                }
            }

            @Override
            public void onItemClickDelete(final Conversation conv) {
                final AlertDialog alertDialog = new AlertDialog(getActivity()).builder();
                alertDialog.setTitle("提示");
                alertDialog.setMsg("是否删除该会话");
                // Here the negative button carries the 确定 label and does the delete, while the
                // positive one, labelled 取消, has an empty listener.
                alertDialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mManager.deleteGroupConversation(conv)) {
                            // The row is removed only when IMManager reports the delete worked;
                            // otherwise the list stays as it was.
                            conversationList.remove(conv);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                alertDialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                alertDialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread counts change while a chat is open, so the list is read again on return.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // JMessage events are delivered from onCreate on, before inti has made the views, so a
        // refresh in that window does nothing.
        if (listView == null) {
            return;
        }
        conversationList.clear();
        conversationList.addAll(mManager.getConversationList());
        // SortConvList sets the order shown on screen after each reload.
        Collections.sort(conversationList, new SortConvList());
        adapter.notifyDataSetChanged();
        // Ends the pull animation even when the refresh came from an event rather than a pull.
        listView.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        // 没有分页
        listView.onLoadMoreComplete();
    }

    /**
     * Subscribed on greenrobot EventBus, not JMessage; with no threadMode given it runs on the
     * posting thread, so "ok" has to be posted from the main thread for the list to be touched.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if ("ok".equals(event)) {
            onRefresh();
        }
    }

    /**
     * 收到新消息：a notice that this user was removed or the group dissolved shows its dialog, then
     * the list is read again.
     */
    public void onEventMainThread(MessageEvent event) {
        mManager.setMessageEventView(getActivity(), event);
        onRefresh();
    }

    /**
     * 会话新建或删除
     */
    public void onEventMainThread(Event event) {
        Conversation conv = event.getConversation();
        // adapter is null before inti runs, for the same reason listView can be; a null
        // conversation is ignored.
        if (conv == null || adapter == null) {
            return;
        }
        switch (event.getType()) {
            case createConversation:
                // contains keeps a conversation announced twice from showing as two rows.
                if (!conversationList.contains(conv)) {
                    conversationList.add(conv);
                }
                break;
            case deleteConversation:
                conversationList.remove(conv);
                break;
        }
        // Re-sorted so an added conversation takes its place by SortConvList instead of staying at
        // the end.
        Collections.sort(conversationList, new SortConvList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // IMBaseFragment's onDestroy drops the JMessage registration, and the EventBus one from
        // onActivityCreated is dropped below, skipped when it never happened.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
