package com.obderel.flteacher.im.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.im.modle.Conversation;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.CircleTextView;
import com.obderel.flteacher.view.SwipeMenuLayout;

import java.util.List;

/**
 * 会话列表适配器（最近会话）
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class ConversationAdapter extends ArrayAdapter<Conversation> {

    /**
     * Adapter for the recent-conversation list. Each row shows name, avatar, last message, time
     * and unread badge, and has a content area and a delete button that call back through the
     * listeners below.
     */
    private int resourceId;

    /**
     * Shared across all getView calls and overwritten on each one, so it only refers to the row
     * bound most recently.
     */
    private View view;

    /**
     * Like view, this holds only the holder of the row bound most recently.
     */
    private ViewHolder viewHolder;

    private SQLManagement db;

    private Context mContext;

    public ConversationAdapter(Context context, int textViewResourceId, List<Conversation> con) {
        super(context, textViewResourceId, con);
        db = new SQLManagement(context);
        resourceId = textViewResourceId;
    }

    /**
     * A recycled convertView already carries its ViewHolder as its tag (set below), so the
     * findViewById lookups run only once per inflated row.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        Conversation data = getItem(position);     //获取当前项的实例
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflating with a null parent means the root's layout_* attributes from the XML are
            // not applied.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.name);
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_message);
            viewHolder.time = (TextView) view.findViewById(R.id.message_time);
            viewHolder.unread = (CircleTextView) view.findViewById(R.id.unread_num);
            viewHolder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            viewHolder.ll_contentView = (LinearLayout) view.findViewById(R.id.ll_contentView);
            view.setTag(viewHolder);
        }
        // 将当前会话绑定到可点击的条目上
        viewHolder.ll_contentView.setTag(data);
        // The conversation is stored on both clickable views so the click handler reads the row's
        // current item even after the view is recycled for another position.
        viewHolder.tv_delete.setTag(data);
        viewHolder.tvName.setText(data.getName());
        int colr = db.getColor(data.getIdentify());        //获取颜色
        //设置头像，默认图片由名字和颜色生成
        Bitmap map = TeacherApplication.getBitmap(mContext, data.getName(), colr);
        AsyncLoadImage.loadNetImage(viewHolder.avatar, data.getAvatar(), map);
        //最后一条消息的内容
        viewHolder.lastMessage.setText(data.getLastMessageSummary() + "");
        //最后一条消息的时间
        viewHolder.time.setText(TimeUtil.getTodayOrYesterday(data.getLastMessageTime() * 1000L));
        viewHolder.unread.setBackgroundColor(
            viewHolder.unread.getContext().getResources().getColor(R.color.red));
        //未读消息
        long unRead = data.getUnreadNum();
        // Zero or negative counts hide the badge with INVISIBLE, so it still keeps its space in
        // the layout.
        if (unRead <= 0) {
            viewHolder.unread.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unread.setVisibility(View.VISIBLE);
            String unReadStr = String.valueOf(unRead);
            // The badge is capped at three characters, so 150 shows "99+" while 99 shows "99".
            if (unRead > 99) {
                unReadStr = "99+";
            }
            viewHolder.unread.setText(unReadStr);
        }
        // The holder itself is the click listener, so there is one listener per row view rather
        // than one per bind.
        viewHolder.ll_contentView.setOnClickListener(viewHolder);
        viewHolder.tv_delete.setOnClickListener(viewHolder);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int poi, Conversation con);
    }

    private ConversationAdapter.OnItemClickListener listener;

    public void setOnItemClickListener(ConversationAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickDeleteListener {
        void onItemClickDelete(int poi, Conversation con);
    }

    private ConversationAdapter.OnItemClickDeleteListener deleteListener;

    public void setOnItemClickDeleteListener(ConversationAdapter.OnItemClickDeleteListener listener) {
        this.deleteListener = listener;
    }

    public class ViewHolder implements View.OnClickListener {

        public CircleImageView avatar;

        public TextView tvName;

        public TextView lastMessage;

        public TextView time;

        public CircleTextView unread;

        public TextView tv_delete;

        public LinearLayout ll_contentView;

        public SwipeMenuLayout delete_view;

        /**
         * Both callbacks always receive 0 as the position. The conversation comes from the tag set
         * in getView.
         */
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_contentView:
                    Conversation data = (Conversation) ll_contentView.getTag();
                    if (data != null && listener != null) {
                        listener.onItemClick(0, data);
                    }
                    break;
                case R.id.tv_delete:
                    Conversation datas = (Conversation) tv_delete.getTag();
                    if (datas != null && deleteListener != null) {
                        deleteListener.onItemClickDelete(0, datas);
                    }
                    // The swipe menu is closed only when delete_view has been assigned. The delete
                    // callback runs first.
                    if (delete_view != null) {
                        delete_view.quickClose();
                    }
                    break;
            }
        }
    }
}
