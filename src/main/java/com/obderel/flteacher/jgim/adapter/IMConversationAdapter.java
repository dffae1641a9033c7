package com.obderel.flteacher.jgim.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.jgim.utils.IMExpressionUtil;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.CircleTextView;
import com.obderel.flteacher.view.SwipeMenuLayout;

import java.util.List;

/**
 * 最近会话列表适配器：名称、头像、最后一条消息、时间和未读数；左滑出现删除。
 */
public class IMConversationAdapter extends ArrayAdapter<Conversation> {

    private int resourceId;
    private SQLManagement db;
    private OnConversationListener listener;

    public IMConversationAdapter(Context context, int resource, List<Conversation> list) {
        super(context, resource, list);
        resourceId = resource;
        db = new SQLManagement(context);
    }

    public void setOnConversationListener(OnConversationListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.delete_view = (SwipeMenuLayout) convertView;
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
            viewHolder.time = (TextView) convertView.findViewById(R.id.message_time);
            viewHolder.unread = (CircleTextView) convertView.findViewById(R.id.unread_num);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            viewHolder.ll_contentView = (LinearLayout) convertView.findViewById(R.id.ll_contentView);
            viewHolder.ll_contentView.setOnClickListener(viewHolder);
            viewHolder.tv_delete.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Conversation conv = getItem(position);
        viewHolder.conversation = conv;
        String name = getTitle(conv);
        viewHolder.tvName.setText(name);
        final Bitmap map = TeacherApplication.getBitmap(getContext(), name, db.getColor(getIdentify(conv)));
        AsyncLoadImage.loadNetImage(viewHolder.avatar, (Bitmap) null, map);
        GetAvatarBitmapCallback avatarCallback = new GetAvatarBitmapCallback() {
            @Override
            public void gotResult(int status, String desc, Bitmap bitmap) {
                if (status == 0 && bitmap != null) {
                    AsyncLoadImage.loadNetImage(viewHolder.avatar, bitmap, map);
                }
            }
        };
        if (conv.getType() == ConversationType.group) {
            ((GroupInfo) conv.getTargetInfo()).getAvatarBitmap(avatarCallback);
        } else {
            UserInfo user = (UserInfo) conv.getTargetInfo();
            if (!TextUtils.isEmpty(user.getAvatar())) {
                user.getAvatarBitmap(avatarCallback);
            }
        }
        List<Message> last = IMManager.getInstance().getMessages(conv, 0, 1);
        viewHolder.lastMessage.setText(last.isEmpty() ? "" : getSummary(last.get(0)));
        viewHolder.time.setText(TimeUtil.getTodayOrYesterday(conv.getLastMsgDate()));
        int unRead = conv.getUnReadMsgCnt();
        // The badge keeps its room when hidden; above 99 it shows "99+".
        if (unRead <= 0) {
            viewHolder.unread.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unread.setVisibility(View.VISIBLE);
            viewHolder.unread.setText(unRead > 99 ? "99+" : String.valueOf(unRead));
        }
        return convertView;
    }

    /**
     * 会话名称：群名，或对方的昵称（没有昵称时用用户名）。
     */
    public static String getTitle(Conversation conv) {
        if (conv.getType() == ConversationType.group) {
            return ((GroupInfo) conv.getTargetInfo()).getGroupName();
        }
        UserInfo user = (UserInfo) conv.getTargetInfo();
        return TextUtils.isEmpty(user.getNickname()) ? user.getUserName() : user.getNickname();
    }

    private String getIdentify(Conversation conv) {
        if (conv.getType() == ConversationType.group) {
            return String.valueOf(((GroupInfo) conv.getTargetInfo()).getGroupID());
        }
        return ((UserInfo) conv.getTargetInfo()).getUserName();
    }

    /**
     * 消息摘要，e.g. the text of a text message, "[图片]" for an image.
     */
    private CharSequence getSummary(Message message) {
        switch (message.getContentType()) {
            case text:
                return IMExpressionUtil.getString(((TextContent) message.getContent()).getText(), getContext());
            case image:
                return "[图片]";
            case voice:
                return "[语音]";
            case video:
            case file:
                return "[小视频]";
            case eventNotification:
                return ((EventNotificationContent) message.getContent()).getEventText();
            default:
                return "";
        }
    }

    public interface OnConversationListener {
        void onItemClick(Conversation conv);

        void onItemClickDelete(Conversation conv);
    }

    class ViewHolder implements View.OnClickListener {
        Conversation conversation;
        CircleImageView avatar;
        TextView tvName;
        TextView lastMessage;
        TextView time;
        CircleTextView unread;
        TextView tv_delete;
        LinearLayout ll_contentView;
        SwipeMenuLayout delete_view;

        @Override
        public void onClick(View v) {
            if (listener == null || conversation == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.ll_contentView:
                    listener.onItemClick(conversation);
                    break;
                case R.id.tv_delete:
                    delete_view.quickClose();
                    listener.onItemClickDelete(conversation);
                    break;
            }
        }
    }
}
