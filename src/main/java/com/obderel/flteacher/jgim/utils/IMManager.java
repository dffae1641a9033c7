/*
 * Wraps the JMessage client in one app-wide instance. Login, conversations, messages, group
 * management and avatars all go to JMessageClient, and this class adds filtering, local cleanup
 * and routing to listeners. Group operations chain SDK callbacks, usually fetching a GroupInfo
 * first and then acting on it. They report to a GroupListener with the group id, or to a
 * GroupIDListListener with the infos collected. Leaving, dissolving or losing a group posts a
 * deleteConversation Event on the SDK EventBus before the local conversation is deleted. Message
 * lists are filtered by content type and returned oldest first.
 */
package com.obderel.flteacher.jgim.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import com.obderel.flteacher.jgim.activity.GroupDissolvedDialog;
import com.obderel.flteacher.jgim.entity.Event;
import com.obderel.flteacher.jgim.entity.EventType;
import com.obderel.flteacher.jgim.entity.NotificationClickEventReceiver;
import com.obderel.flteacher.jgim.listener.GroupIDListListener;
import com.obderel.flteacher.jgim.listener.GroupListener;
import com.obderel.flteacher.jgim.listener.IMBasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton wrapper around JMessageClient. setGroupData keeps its step counter per call, so
 * concurrent callers do not share it.
 */
public class IMManager {

    /**
     * Created lazily by getInstance; the constructor is private, so no other instance is made from
     * outside the class.
     */
    private static IMManager manager;

    public static IMManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a caller
        // that waited on the lock from building a second instance.
        if (manager == null) {
            synchronized (IMManager.class) {
                if (manager == null) {
                    manager = new IMManager();
                }
            }
        }
        return manager;
    }

    private IMManager() {
    }


    public void logout() {
        JMessageClient.logout();

    }


    /**
     * Static, so it can run before getInstance. It sets up the client, sets the notification flag
     * and builds a NotificationClickEventReceiver whose reference is not kept, so any effect of
     * that object comes from its constructor.
     */
    public static void initJPIM(Context context) {
        //初始化JIM
        JMessageClient.init(context, true);
        JMessageClient.setNotificationFlag(7);
        //处理notification点击
        new NotificationClickEventReceiver(context);

    }

    ///////////////////认证//////////////////////

    public void login(String userID, String password, final IMBasicCallback callback) {
        // The IMBasicCallback is handed straight to the SDK, so it receives the login result as a
        // BasicCallback.
        JMessageClient.login(userID, password, callback);
    }

    /**
     * 注册，注册使用的用户名和密码ID唯一
     *
     * @param callback
     */
    private void register(String userID, String password, IMBasicCallback callback) {
        JMessageClient.register(userID, password, callback);
    }

    //////////////////////会话//////////////////////////

    /**
     * 进入单聊
     *
     * @param userName
     * @param appkey
     */
    public void enterSingleConversation(String userName, String appkey) {
        // An empty or null app key selects the overload without one; otherwise the conversation is
        // entered for the user under that key.
        if (TextUtils.isEmpty(appkey)) {
            JMessageClient.enterSingleConversation(userName);
        } else {
            JMessageClient.enterSingleConversation(userName, appkey);
        }
    }

    /**
     * 进入群聊
     *
     * @param groupId
     */
    public void enterGroupConversation(long groupId) {
        JMessageClient.enterGroupConversation(groupId);
    }


    public void createSingleConversation(String username) {

        // A conversation is created and announced with a createConversation Event only when none
        // exists for the user; an existing one is left untouched and no event is posted.
        Conversation mConv = JMessageClient.getSingleConversation(username);
        if (mConv == null) {
            mConv = Conversation.createSingleConversation(username);

            Event event = new Event.Builder().setType(EventType.createConversation).setConversation(mConv).build();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 进入对话
     *
     * @param targetId    单聊对方用户名
     * @param targetAppKey 对方所在 appKey
     * @param groupId     群id，单聊时为 -1
     */
    public void enterConversation(String targetId, String targetAppKey, long groupId) {
        // A group id of -1 marks a single chat, so targetId and targetAppKey are used; any other
        // value, even 0, is taken as a group id and the user fields are ignored.
        if (-1 == groupId) {
            enterSingleConversation(targetId, targetAppKey);
        } else {
            enterGroupConversation(groupId);
        }
    }

    /**
     * 获取会话列表
     */
    public List<Conversation> getConversationList() {
        // The raw SDK list goes through IMFilterConversationUtils, and whatever FilterGo returns
        // is handed back as is, with no sorting here.
        List<Conversation> convList = JMessageClient.getConversationList();
        IMFilterConversationUtils myFilterUtils = new IMFilterConversationUtils(convList);
        convList = myFilterUtils.FilterGo();
        return convList;
    }


    /**
     * 删除会话
     *
     * @return
     */
    public boolean deleteGroupConversation(Conversation conv) {
        boolean b = false;
        // Despite the name, single conversations are deleted too: a group one by its GroupID, any
        // other type by the target user's name and app key. The SDK's boolean is returned, and
        // conv must not be null because its type is read first.
        if (conv.getType() == ConversationType.group) {
            b = JMessageClient.deleteGroupConversation(((GroupInfo) conv.getTargetInfo()).getGroupID());
        } else {
            UserInfo user = (UserInfo) conv.getTargetInfo();
            b = JMessageClient.deleteSingleConversation(user.getUserName(), user.getAppKey());
        }

        return b;
    }

    /**
     * 获取Conversation 对象
     *
     * @return
     */
    public Conversation getConversation(long groupId, String targetId, String targetAppKey) {
        Conversation mConv = null;
        // Each branch creates the conversation when the lookup returns null. For example, (-1,
        // "u1", key) looks up the single chat with u1, while (42, ...) looks up group 42.
        if (-1 == groupId) {
            mConv = JMessageClient.getSingleConversation(targetId, targetAppKey);
            if (mConv == null) {
                mConv = Conversation.createSingleConversation(targetId, targetAppKey);
            }

        } else {
            mConv = JMessageClient.getGroupConversation(groupId);
            if (mConv == null) {
                mConv = Conversation.createGroupConversation(groupId);
            }

        }
        return mConv;
    }

    /**
     * 获取具体对话消息列表
     *
     * @param conv
     * @param offset 消息偏移， 如当前Conversation的消息列表中最新的消息在列表的index 为 x, 那么 offset = x + 1;
     * @param limit  本次回调会返回的消息数量 （最多的消息数量）
     */
    public List<Message> getMessages(Conversation conv, int offset, int limit) {
        List<Message> messageList;
        // A null conversation yields a new empty list rather than null, so callers can iterate
        // without a check.
        if (conv == null) {
            messageList = new ArrayList<Message>();
        } else {
            // The SDK returns up to limit messages, counted back from the newest starting at
            // offset, in newest-first order. filterMessage then drops unsupported types and
            // reverses the rest. For example, offset 0 and limit 20 give at most the latest 20
            // messages, minus the ones filtered out, in time order.
            List<Message> msgList = conv.getMessagesFromNewest(offset, limit);
            messageList = filterMessage(msgList);
        }
        return messageList;
    }

    /**
     * 获取具体聊天对話的未读消息数
     *
     * @param conv
     * @return
     */
    public int getUnReadMsgCnt(Conversation conv) {
        // Null conversations count as zero unread.
        return conv == null ? 0 : conv.getUnReadMsgCnt();
    }

    private List<Message> filterMessage(List<Message> messageList) {
        List<Message> list = new ArrayList<Message>();
        // Null or empty input gives an empty list. Kept messages stay in input order until the
        // reverse, which flips the SDK's newest-first order; e.g. [m3, m2 (a file without the
        // video extra), m1] becomes [m1, m3].
        if (messageList != null && messageList.size() > 0) {
            for (int x = 0; x < messageList.size(); x++) {
                Message msg = messageList.get(x);
                boolean boo = filterMessage(msg);
                if (boo) {
                    list.add(msg);
                }
            }
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * 保留文字、语音、图片、视频、通知消息以及带视频标记的文件消息，其余过滤掉
     */
    public boolean filterMessage(Message message) {
        boolean boo = false;
        ContentType type = message.getContentType();
        switch (type) {
            case text:
            case image:
            case voice:
            case video:
            case eventNotification:
                boo = true;
                break;
            case file:
                // A file message counts only when its "video" string extra is non-empty; the cast
                // to FileContent matches the file content type checked by this case.
                FileContent fileContent = (FileContent) message.getContent();
                String isVideo = fileContent.getStringExtra("video");
                if (!TextUtils.isEmpty(isVideo)) {
                    boo = true;
                }
                break;
            default:
                break;
        }
        return boo;
    }


    /**
     * 发送消息
     *
     * @param message
     * @param callback
     */
    public void sendMessage(Message message, BasicCallback callback) {
        // The completion callback is attached before sendMessage starts the send, so the result
        // reaches it; with a null callback the message is sent without one.
        if (callback != null) {
            message.setOnSendCompleteCallback(callback);
        }
        JMessageClient.sendMessage(message);
        MessageSendingOptions options = new MessageSendingOptions();
        options.setRetainOffline(false);
    }

    //////////////////////////////群聊操作////////////////////////////////


    /**
     * 获取当前用户群组列表
     */

    public void getGroupIDList(final GroupIDListListener listener) {
        // A null listener skips the request entirely.
        if (listener != null) {
            // Each call collects its own infos, so two refreshes at once neither mix nor lose them.
            final List<GroupInfo> groupInfos = new ArrayList<>();
            // A one-element array holds the reply count because the anonymous callbacks can
            // capture only final locals.
            final int[] replies = {0};
            JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
                @Override
                public void gotResult(int i, String s, List<Long> list) {
                    // A non-zero code from the id lookup goes straight to onFail with the SDK
                    // message; a null or empty id list gets a fixed message instead.
                    if (i == 0) {
                        if (list != null && list.size() > 0) {
                            for (int x = 0; x < list.size(); x++) {
                                Long l = list.get(x);
                                // One info request per id is issued at once without waiting, so
                                // infos are added in the order replies arrive, not in id order.
                                // E.g. with 3 ids and one failed lookup, replies reaches 3 and two
                                // infos go to onSuccess.
                                JMessageClient.getGroupInfo(l, new GetGroupInfoCallback() {
                                    @Override
                                    public void gotResult(int i, String s, GroupInfo groupInfo) {
                                        replies[0]++;
                                        if (i == 0) {
                                            groupInfos.add(groupInfo);
                                        } else {
                                            Log.e("text123", "onFail:  s = " + s);
                                        }
                                        // Every reply is counted, successful or not. Once all ids
                                        // have replied, the infos gathered go to onSuccess, or
                                        // onFail when none succeeded. A failed lookup is only
                                        // logged and adds nothing.
                                        if (list.size() == replies[0]) {
                                            if (groupInfos.isEmpty()) {
                                                // When every lookup failed, s here is the message of
                                                // the reply that arrived last.
                                                listener.onFail(s);
                                            } else {
                                                listener.onSuccess(groupInfos);
                                            }
                                        }


                                    }
                                });
                            }
                        } else {
                            listener.onFail("没有群组");
                        }
                    } else {
                        listener.onFail(s);
                    }
                }
            });
        }
    }

    /**
     * @param groupID     群id
     * @param groupName   要修改的群名
     * @param groupListener
     */
    public void updateGroupName(final long groupID, final String groupName, final GroupListener groupListener) {
        // Renaming is a GroupInfo method, so the group is fetched first. A failure at either step
        // passes its SDK message to onFail, and success reports the group id.
        JMessageClient.getGroupInfo(groupID, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int i, String s, GroupInfo groupInfo) {
                if (i == 0) {
                    groupInfo.updateName(groupName, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                groupListener.onSuccess(groupID);
                            } else {
                                groupListener.onFail(s);
                            }
                        }
                    });

                } else {
                    groupListener.onFail(s);
                }
            }
        });
    }

    /**
     * 修改群组头像
     *
     * @param groupID      群id
     * @param avatar       头像
     * @param groupListener
     */
    public void updateAvatar(final long groupID, final File avatar, final GroupListener groupListener) {
        JMessageClient.getGroupInfo(groupID, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int i, String s, GroupInfo groupInfo) {
                // The same fetch-then-update chain as updateGroupName, here replacing the group
                // avatar with the given file.
                if (i == 0) {
                    groupInfo.updateAvatar(avatar, "", new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                groupListener.onSuccess(groupID);
                            } else {
                                groupListener.onFail(s);
                            }
                        }
                    });
                } else {
                    groupListener.onFail(s);
                }
            }
        });

    }

    /**
     * 设置群资料
     *
     * @param groupID     群id
     * @param groupName    群名字
     * @param file        群头像文件
     * @param groupListener 回调
     */
    public void setGroupData(final long groupID, final String groupName, final File file, final GroupListener groupListener) {
        // Counts successful updates for this call only. Both updates start together, and only the
        // one that raises the count to 2 calls onSuccess: avatar done then name done gives 1 then
        // 2, so onSuccess runs once.
        final AtomicInteger done = new AtomicInteger();
        JMessageClient.getGroupInfo(groupID, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int i, String s, GroupInfo groupInfo) {
                if (i == 0) {
                    groupInfo.updateAvatar(file, "", new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                if (2 == done.incrementAndGet()) {
                                    groupListener.onSuccess(groupID);
                                }
                            } else {
                                // A failure reports at once and leaves the counter alone, so the
                                // count cannot reach 2 afterwards; if both updates fail, onFail
                                // runs for each.
                                groupListener.onFail(s);
                            }
                        }
                    });
                    groupInfo.updateName(groupName, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                if (2 == done.incrementAndGet()) {
                                    groupListener.onSuccess(groupID);
                                }
                            } else {
                                groupListener.onFail(s);
                            }
                        }
                    });

                } else {
                    groupListener.onFail(s);
                }
            }
        });
    }


    /**
     * 创建群，群名自定义
     *
     * @param groupName    群名字
     * @param parentKey           自己的userName
     * @param parentKeys          自己的userName除一个群主外的其他成员
     * @param keys                要添加的成员userName
     * @param groupListener 回调
     */
    public void createGroup(final String groupName, final String parentKey, final List<String> parentKeys, final List<String> keys, final GroupListener groupListener) {

        // Success here only means the group exists. The listener hears from addGroupMembers with
        // the new id, so a failure while adding members ends in onFail even though the group was
        // made.
        JMessageClient.createGroup(groupName, "", new CreateGroupCallback() {
            @Override
            public void gotResult(int i, String s, long groupId) {
                if (i == 0) {
                    addGroupMembers(groupId, parentKey, parentKeys, keys, groupListener);
                } else {
                    groupListener.onFail(s);
                }
            }
        });
    }

    /**
     * 创建群，群名自定义
     *
     * @param groupName    群名字
     * @param avatar    群头像文件的路径
     * @param parentKey           自己的userName
     * @param parentKeys          自己的userName除一个群主外的其他成员
     * @param keys                要添加的成员userName
     * @param groupListener 回调
     */
    public void createGroup(final String groupName, String avatar, final String parentKey, final List<String> parentKeys, final List<String> keys, final GroupListener groupListener) {
        // An empty or null avatar path falls back to the overload without an avatar; otherwise the
        // path is wrapped in a File and sent with the create request.
        if (TextUtils.isEmpty(avatar)) {
            createGroup(groupName, parentKey, parentKeys, keys, groupListener);
        } else {
            File avatarFile = new File(avatar);
            JMessageClient.createGroup(groupName, "", avatarFile, "", new CreateGroupCallback() {
                @Override
                public void gotResult(int i, String s, long groupId) {
                    if (i == 0) {
                        addGroupMembers(groupId, parentKey, parentKeys, keys, groupListener);
                    } else {
                        groupListener.onFail(s);
                    }
                }
            });
        }
    }

    /**
     * 添加群成员
     * @param groupId
     * @param parentUserName
     * @param parentKeys
     * @param keys
     * @param groupListener
     */
    public void addGroupMembers(final long groupId, final String parentUserName, final List<String> parentKeys, final List<String> keys, final GroupListener groupListener) {
        // parentKeys and keys are merged only to test whether anyone is to be added, and both must
        // be non-null for addAll.
        List<String> userNames = new ArrayList<>();
        userNames.addAll(parentKeys);
        userNames.addAll(keys);
        if (userNames != null && userNames.size() > 0) {
            // parentKeys go first, in the call that also passes parentUserName, and keys follow
            // only after that call succeeds. E.g. parentKeys [a] with keys [] ends in onSuccess
            // after one call, while parentKeys [] with keys [b] takes the single-call branch
            // below.
            if (parentKeys != null && parentKeys.size() > 0) {
                JMessageClient.addGroupMembers(groupId, parentUserName, parentKeys, new BasicCallback() {
                    @Override
                    public void gotResult(int i, String s) {
                        if (i == 0) {
                            if (keys != null && keys.size() > 0) {
                                JMessageClient.addGroupMembers(groupId, keys, new BasicCallback() {
                                    @Override
                                    public void gotResult(int i, String s) {
                                        if (i == 0) {
                                            groupListener.onSuccess(groupId);
                                        } else {
                                            groupListener.onFail(s);
                                        }

                                    }
                                });
                            } else {
                                groupListener.onSuccess(groupId);
                            }
                        } else {
                            groupListener.onFail(s);
                        }


                    }
                });
            } else {
                if (keys != null && keys.size() > 0) {
                    JMessageClient.addGroupMembers(groupId, keys, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            if (i == 0) {
                                groupListener.onSuccess(groupId);
                            } else {
                                groupListener.onFail(s);
                            }
                        }
                    });
                } else {
                    groupListener.onFail("请选择成员");
                }


            }


        } else {
            groupListener.onFail("请选择成员");
        }
    }



    /**
     * 判断是否是群主
     *
     * @param classGroupOwner   集体群群主
     * @param accessToken       要判断的用户标识
     * @return  群主为true,不是群主为false
     */
    public boolean isClassGroupOwner(List<String> classGroupOwner, String accessToken) {
        boolean isOwner = false;
        // A linear search using TextUtils.equals, which treats two nulls as equal; a null or empty
        // owner list returns false. E.g. owners [x, y] with y returns true at the second item.
        if (classGroupOwner != null && classGroupOwner.size() > 0) {
            for (int x = 0; x < classGroupOwner.size(); x++) {
                String owner = classGroupOwner.get(x);
                if (TextUtils.equals(owner, accessToken)) {
                    isOwner = true;
                    break;
                }
            }
            return isOwner;
        } else {
            return isOwner;
        }
    }

    /**
     * 退出群组
     * @param groupId
     * @param groupListener
     */
    public void exitGroup(final long groupId, final GroupListener groupListener) {
        JMessageClient.exitGroup(groupId, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    // On success the stored conversation is fetched before it is deleted, so the
                    // deleteConversation Event carries it; only then is the local copy removed and
                    // onSuccess called.
                    Conversation mConv = JMessageClient.getGroupConversation(groupId);
                    Event event = new Event.Builder().setType(EventType.deleteConversation).setConversation(mConv).build();
                    EventBus.getDefault().post(event);
                    JMessageClient.deleteGroupConversation(groupId);


                    groupListener.onSuccess(groupId);
                } else {
                    groupListener.onFail(s);
                }
            }
        });
    }

    /**
     * @param groupID      群id
     * @param groupListener
     */
    public void adminDissolveGroup(final long groupID, final GroupListener groupListener) {
        JMessageClient.adminDissolveGroup(groupID, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                // Mirrors exitGroup: after the dissolve succeeds, the conversation is announced,
                // deleted locally and then the id is reported.
                if (i == 0) {

                    Conversation mConv = JMessageClient.getGroupConversation(groupID);
                    Event event = new Event.Builder().setType(EventType.deleteConversation).setConversation(mConv).build();
                    EventBus.getDefault().post(event);
                    JMessageClient.deleteGroupConversation(groupID);
                    groupListener.onSuccess(groupID);
                } else {
                    groupListener.onFail(s);
                }
            }
        });
    }


    /**
     * 删除群成员
     *
     * @param id            群Id
     * @param groupListener 回调
     */
    public void removeGroupMember(final long id, String appkey, String userName, final GroupListener groupListener) {
        // The single user is wrapped in a list because the SDK call takes a list of names; an
        // empty app key selects the overload without one.
        List<String> deleteUserName = new ArrayList<String>();
        deleteUserName.add(userName);
        if (TextUtils.isEmpty(appkey)) {
            JMessageClient.removeGroupMembers(id, deleteUserName, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {
                        groupListener.onSuccess(id);
                    } else {
                        groupListener.onFail(s);
                    }
                }
            });
        } else {
            JMessageClient.removeGroupMembers(id, appkey, deleteUserName, new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                    if (i == 0) {
                        groupListener.onSuccess(id);
                    } else {
                        groupListener.onFail(s);
                    }
                }
            });
        }
    }

    /**
     * 更新头像
     *
     * @param path 头像路径
     * @param callback 回调
     */
    public void updateUserAvatar(String path, BasicCallback callback) {
        // The path is wrapped in a File without checking that it exists, and the SDK reports the
        // outcome through callback.
        File file = new File(path);
        JMessageClient.updateUserAvatar(file, callback);
    }

    public void removeGroupMembers(final long id, List<String> users, final GroupListener groupListener) {
        // Works like removeGroupMember, but for a list of users and never with an app key.
        JMessageClient.removeGroupMembers(id, users, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    groupListener.onSuccess(id);
                } else {
                    groupListener.onFail(s);
                }
            }
        });
    }

    public void setGroupMemSilence(GroupInfo groupInfo, String username, String appkey, boolean isSilence, final GroupListener groupListener) {
        groupInfo.setGroupMemSilence(username, appkey, isSilence, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0) {
                    // No group id is at hand here, so -1 goes to onSuccess and the listener cannot
                    // tell from it which group changed.
                    groupListener.onSuccess(-1L);
                } else {
                    groupListener.onFail(s);
                }
            }
        });
    }

    public boolean isKeepSilence(GroupInfo groupInfo, String username) {

        // The two-argument form passes a null app key to the SDK.
        return groupInfo.isKeepSilence(username, null);
    }

    public boolean isKeepSilence(GroupInfo groupInfo, String username, String appkey) {

        return groupInfo.isKeepSilence(username, appkey);
    }


    /**
     * 获取视频的缩略图
     *
     * @param filePath 视频文件的路径
     * @return Bitmap
     */
    public Bitmap getBitmapToVideo(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // An exception from setDataSource reaches the caller, but the finally still releases
            // the retriever. An error from release is only logged, so it cannot replace the
            // returned frame. getFrameAtTime with no time lets the platform pick the frame and may
            // return null.
            mmr.setDataSource(filePath);
            Bitmap bitmap = mmr.getFrameAtTime();
            return bitmap;
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                Log.e("IMManager", "release failed", e);
            }
        }


    }

    /**
     * 处理群组通知事件
     *
     * @param event
     */
    public void setMessageEventView(Context context, MessageEvent event) {
        UserInfo mMyInfo = JMessageClient.getMyInfo();
        Message message = event.getMessage();
        // Other content types are ignored. The target info is cast to GroupInfo, which holds only
        // for group notifications.
        if (message.getContentType() == ContentType.eventNotification) {
            GroupInfo groupinfo = ((GroupInfo) message.getTargetInfo());
            long gid = groupinfo.getGroupID();
            String guName = groupinfo.getGroupName();
            EventNotificationContent content = (EventNotificationContent) message.getContent();
            EventNotificationContent.EventNotificationType type = content.getEventNotificationType();
            switch (type) {
                case group_member_removed:   //用户被踢出群
                    List<String> u = ((EventNotificationContent) message.getContent()).getUserNames();
                    // The current user is matched by nickname or user name against the removed
                    // names, so only a removal that includes this user opens the dialog.
                    if (u.contains(mMyInfo.getNickname()) || u.contains(mMyInfo.getUserName())) {
                        showGroupDissolvedDialog(context, gid, "你已经被群主移除[" + guName + "]群");
                    }
                    break;
                case group_dissolved:   //群主解散群
                    // Dissolution shows the dialog whichever member receives it, with the group
                    // name in the text.
                    showGroupDissolvedDialog(context, gid, "(" + guName + ")群已经被解散");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 显示群组解散的dialog
     *
     * @param tips 提示文字
     */
    public void showGroupDissolvedDialog(Context context, long groupId, String tips) {
        // Same cleanup as exitGroup, with the event built from the conversation fetched before
        // deletion. Then the dialog activity starts with tips under the "msg" extra.
        Conversation mConv = JMessageClient.getGroupConversation(groupId);
        Event event = new Event.Builder().setType(EventType.deleteConversation).setConversation(mConv).build();
        EventBus.getDefault().post(event);
        JMessageClient.deleteGroupConversation(groupId);


        Intent i = new Intent(context, GroupDissolvedDialog.class);
        i.putExtra("msg", tips);
        context.startActivity(i);
    }


    public void getUserInfo(String userName, String appKey, GetUserInfoCallback infoCallback) {
        // Passes straight through; infoCallback gets the SDK result.
        JMessageClient.getUserInfo(userName, appKey, infoCallback);
    }

}
