/*
 * Shows the user's IM conversation list and keeps it in step with presenter callbacks.
 * ConversationPresenter results reach initView, which rebuilds the shared conversationList and
 * starts an async name and avatar lookup per peer. Single messages reach updateMessage, which
 * merges them into that list. The friendship and group-management presenters deliver summary rows
 * through onGetFriendshipLastMessage and onGetGroupManageLastMessage. Every change ends with
 * notifyDataSetChanged on the adapter built over the same list, usually after Collections.sort.
 * Reloads come from pull-to-refresh, onResume and an EventBus "ok" string, and onRefresh does
 * nothing until onActivityCreated has created the presenter.
 */
package com.obderel.flteacher.im.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.adapter.ConversationAdapter;
import com.obderel.flteacher.im.modle.Conversation;
import com.obderel.flteacher.im.modle.CustomMessage;
import com.obderel.flteacher.im.modle.FriendshipConversation;
import com.obderel.flteacher.im.modle.GroupManageConversation;
import com.obderel.flteacher.im.modle.MessageFactory;
import com.obderel.flteacher.im.modle.NomalConversation;
import com.obderel.flteacher.im.utils.PushUtil;
import com.obderel.flteacher.view.RefreshListView;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 会话列表界面
 */
public class ConversationFragment extends BaseFrament implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, ConversationView, FriendshipMessageView, GroupManageMessageView, AdapterView.OnItemLongClickListener {

    private final String TAG = "ConversationFragment";
    private RefreshListView listView;

    private ConversationAdapter adapter;
    /**
     * Passed to the adapter in inti, and each add, remove or sort here is followed by
     * notifyDataSetChanged so the list view shows it.
     */
    private List<Conversation> conversationList = new LinkedList<>();
    private ConversationPresenter presenter;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    private GroupManagerPresenter groupManagerPresenter;
    /**
     * Both summary references are nulled at the start of each initView, so the next summary
     * callback adds a fresh row instead of updating one that clear() already dropped.
     */
    private FriendshipConversation friendshipConversation;
    private GroupManageConversation groupManageConversation;

    private List<String> groupList;
    private TeacherBean bean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bean = getUsetIfor();
        // The presenters are created before the list is wired, so a refresh started from the list
        // or from EventBus finds a non-null presenter.
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        groupManagerPresenter = new GroupManagerPresenter(this);
        presenter = new ConversationPresenter(this);
        inti(getView());
        registerForContextMenu(listView);
        //注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Every String posted on the default EventBus reaches this method, and only the exact value
     * "ok" starts a reload. With the default thread mode it runs on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(String name) {
        if ("ok".equals(name)) {
            onRefresh();
        }

    }


    /**
     * Binds the list view to the adapter and installs the row click, row delete and swipe
     * handlers, all of which act on conversationList.
     */
    private void inti(View view) {
        listView = (RefreshListView) view.findViewById(R.id.recent_LV);
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
        listView.setAdapter(adapter);
        // 不让lsitView获得焦点
        listView.setFocusableInTouchMode(false);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        adapter.setOnItemClickListener(new ConversationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Conversation data) {
                if (data != null) {
                    NomalConversation ion = (NomalConversation) data;
                    /**清除未读消息*/
                    ion.setUnreadNum();
                    // ChatActivity receives the display name set by the profile or group lookup,
                    // plus the peer id and the C2C or Group type.
                    ChatActivity.launch(getActivity(), ion.getName(), ion.getIdentify(), ion.getType());
                }
            }
        });
        adapter.setOnItemClickDeleteListener(new ConversationAdapter.OnItemClickDeleteListener() {
            /**
             * 点击再次确定删除消息*/
            @Override
            public void onItemClickDelete(int position, Conversation data) {
                if (data != null) {
                    final NomalConversation conversation = (NomalConversation) data;
                    final AlertDialog alertDialog = new AlertDialog(getActivity()).builder();
                    alertDialog.setTitle("提示");
                    alertDialog.setMsg("是否删除该会话");
                    alertDialog.setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is removed only when the presenter reports that the delete
                            // succeeded. A false result leaves the list and the view unchanged.
                            if (conversation != null && presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
                                conversationList.remove(conversation);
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
            }
        });
        // 让滑动事件监听不会与之冲突
        listView.setOnTouchListener(new MyOnTouchListener());
    }

    /**
     * 解决左右滑动事件与listView的滑动事件冲突
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        /**
         * Touch-down coordinates are kept between events so ACTION_UP can measure the whole
         * gesture.
         */
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    float y = event.getY();
                    // A leftward move of more than 50 px with under 50 px of vertical drift counts
                    // as a swipe. For example, down at (300,100) and up at (200,120) gives -100
                    // and 20, so the pager moves to page 1.
                    if ((x - downX) < -50 && Math.abs(y - downY) < 50) {
                        // This fragment expects to live inside ClassGroupActivity, whose
                        // management_vp pager it switches.
                        ClassGroupActivity activity = (ClassGroupActivity) getActivity();
                        activity.management_vp.setCurrentItem(1);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the list still scrolls and its rows
            // still receive clicks.
            return false;
        }
    }

    /**
     * Offers the same confirm-then-delete flow as the adapter's delete button, reading the row
     * through the parent view. Returning true marks the long press as handled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object itme = parent.getItemAtPosition(position);
        if (itme != null) {
            final NomalConversation conversation = (NomalConversation) itme;
            final AlertDialog alertDialog = new AlertDialog(getActivity()).builder();
            alertDialog.setTitle("信息提示");
            alertDialog.setMsg("是否已确定删除该回话");
            alertDialog.setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conversation != null && presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
                        conversationList.remove(conversation);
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
        return true;
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Nothing more is fetched, and the load-more indicator is closed at once so the list does
        // not stay in a loading state.
        listView.onLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // presenter is null before onActivityCreated, so a refresh fired earlier is ignored.
        if (presenter != null) {
            presenter.getConversation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /****标记已读添加*/
        if (PushUtil.refreshMessag) {
            refresh();
            PushUtil.getInstance().reset();
        } else {
            PushUtil.refreshMessag = true;
            onRefresh();
        }
        // A reload is requested on every resume, whatever the flag held.
        onRefresh();
    }

    /**
     * 初始化会话列表
     *
     * @param conversationList
     */
    @Override
    public void initView(List<TIMConversation> conversationList) {
        // The list is rebuilt from scratch on each load. The friendship and group-management
        // summaries are requested after the loop, and their callbacks add those entries again.
        this.conversationList.clear();
        friendshipConversation = null;
        groupManageConversation = null;
        groupList = new ArrayList<>();
        groupList.clear();
        for (TIMConversation item : conversationList) {
            // C2C and Group conversations become NomalConversation rows. System conversations, and
            // any type not listed, add nothing here.
            switch (item.getType()) {
                case C2C:
                case Group:
                    //普通消息暂只区分单聊和群聊
                    Conversation imConversation = new NomalConversation(item);
                    this.conversationList.add(imConversation);
                    groupList.add(item.getPeer());
                    /**群聊显示获取名称*/
                    if (item.getType() == TIMConversationType.C2C) {
                        // The row is shown at once with no lookup data yet, and the lookup
                        // callback fills in the name and avatar and redraws.
                        ProcessC2CMsg(item.getPeer(), (NomalConversation) imConversation);
                    } else {
                        GroupDetailInfo(item.getPeer(), (NomalConversation) imConversation);
                    }
                    break;
                case System:
                    break;
            }
        }

        //更新其他会话
        friendshipManagerPresenter.getFriendshipLastMessage();
        groupManagerPresenter.getGroupManageLastMessage();

        // The normal rows are drawn before the summary callbacks arrive, and each summary appears
        // when its callback runs refresh.
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }

    /**
     * 更新会话
     *
     * @param message
     */
    @Override
    public void updateMessage(TIMMessage message) {
        // A null message has nothing to merge, so the views are only redrawn.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Only the first element is checked. A group-system kick-off notice causes a full reload
        // instead of a merge.
        if (message.getElementCount() > 0) {
            TIMElem timElem = message.getElement(0);
            //被踢出群时重新拉取会话列表
            if (timElem.getType() == TIMElemType.GroupSystem) {
                TIMGroupSystemElem tipsElem = (TIMGroupSystemElem) timElem;
                if (tipsElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                    onRefresh();
                    return;
                }
            }
        }
        // Messages in a System conversation only refresh the group-management summary, and custom
        // messages leave the list untouched.
        if (message.getConversation().getType() == TIMConversationType.System) {
            groupManagerPresenter.getGroupManageLastMessage();
        } else if (MessageFactory.getMessage(message) instanceof CustomMessage) {
            return;
        } else {
            // A new NomalConversation serves as the lookup key. If an equal row exists, that row
            // is reused and taken out, so the message updates it instead of adding a duplicate.
            // The break right after remove keeps the for-each from continuing over the changed
            // list.
            NomalConversation conversation = new NomalConversation(message.getConversation());
            for (Conversation c : conversationList) {
                if (conversation.equals(c)) {
                    conversation = (NomalConversation) c;
                    conversationList.remove(c);
                    break;
                }
            }
            conversation.setLastMessage(MessageFactory.getMessage(message));
            TIMConversation conversations = message.getConversation();
            String id = conversations.getPeer();
            /**私聊名称获取*/
            if (message.getConversation().getType() == TIMConversationType.C2C) {
                // The name lookup runs for each incoming message, so a name changed since the last
                // load is picked up.
                ProcessC2CMsg(id, conversation);
            } else {/***获取群名称*/
                GroupDetailInfo(id, conversation);
            }
            // The row is re-added at the end, and the sort then moves it to its place under the
            // Conversation ordering.
            conversationList.add(conversation);
            //收到新消息需要重新排序
            Collections.sort(conversationList);
            refresh();
        }
    }

    /**
     * 获取群名称显示
     *
     * @param id
     */
    private void GroupDetailInfo(String id, final NomalConversation conversation) {
        List<String> users = new ArrayList<>();
        users.add(id);
        TIMGroupManager.getInstance().getGroupDetailInfo(users, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groupInfos) {
                // An empty result leaves the row's current name and avatar.
                if (groupInfos.size() > 0) {
                    TIMGroupDetailInfo info = groupInfos.get(0);
                    conversation.setNIKName(info.getGroupName());
                    conversation.setAvatar(info.getFaceUrl());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.i("TAG", i + ">>>>>>>>>>>>>>>>>>" + s);
            }
        });
    }

    /**
     * 获取私信名称显示
     *
     * @param id               getPeer
     * @param nomalConversation
     */
    private void ProcessC2CMsg(String id, final NomalConversation nomalConversation) {
        List<String> users = new ArrayList<>();
        users.add(id);
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles.size() > 0) {
                    TIMUserProfile usetfile = timUserProfiles.get(0);
                    nomalConversation.setNIKName(usetfile.getNickName());
                    nomalConversation.setAvatar(usetfile.getFaceUrl());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void updateFriendshipMessage() {
        // Any friendship change is folded into the summary row by fetching its last message again.
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void removeConversation(String identify) {
        // Records the first row whose identify equals the id and skips rows with a null identify.
        // Removal happens after the loop so the for-each is not disturbed, and an unknown id
        // changes nothing.
        Conversation delete = null;
        for (Conversation conversation : conversationList) {
            if (conversation.getIdentify() == null) continue;
            if (conversation.getIdentify().equals(identify)) {
                delete = conversation;
                break;
            }
        }
        if (delete != null) {
            conversationList.remove(delete);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        // Nothing from info is stored. A matching group id only triggers a redraw, and an unknown
        // group is ignored.
        boolean change = false;
        for (Conversation conversation : conversationList) {
            if (conversation.getIdentify() == null) continue;
            if (conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                change = true;
                break;
            }
        }
        if (change) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        // Shared final step of the merges: sorts by the Conversation ordering, then redraws.
        Collections.sort(conversationList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        // The friendship summary is created and added once per load; later calls update the same
        // object, so it never appears twice in the list.
        if (friendshipConversation == null) {
            friendshipConversation = new FriendshipConversation(message);
            conversationList.add(friendshipConversation);
        } else {
            friendshipConversation.setLastMessage(message);
        }
        // The unread count is set on both paths, so the summary always shows the latest count.
        friendshipConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {
        // A new batch of friendship items is reduced to refreshing the summary row.
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
        // Same rule for the group-management summary: it is added once per load and updated in
        // place afterwards.
        if (groupManageConversation == null) {
            groupManageConversation = new GroupManageConversation(message);
            conversationList.add(groupManageConversation);
        } else {
            groupManageConversation.setLastMessage(message);
        }
        groupManageConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> pendencyList) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onActivityCreated, so EventBus holds no
        // reference to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
