/*
 * Feeds Message rows into a chat ListView. getView inflates one row layout per new view, caches
 * its children in a ViewHolder, and reuses that holder when the view is recycled. It then lets the
 * Message subclass draw itself into the holder, passing a per-sender colour from the local
 * database and the current teacher. Because rows are recycled, each message's showMessage has to
 * reset whatever an earlier message left in the shared views.
 */
package com.obderel.flteacher.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.im.modle.Message;
import com.obderel.flteacher.view.CircleImageView;

import java.util.List;

/**
 * 聊天界面适配器：每行由消息自己显示（Message.showMessage）。
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Every row uses this single layout, including its left and right variants and its
     * system-message part.
     */
    private int resourceId;
    private TeacherBean mTeacherBean;
    /**
     * One SQLManagement per adapter, used to look up each sender's colour while rows are drawn.
     */
    private SQLManagement db;

    public ChatAdapter(Context context, int resource, List<Message> objects, TeacherBean bean) {
        super(context, resource, objects);
        resourceId = resource;
        mTeacherBean = bean;
        db = new SQLManagement(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row is inflated only when the ListView has no view to recycle. Otherwise the cached
        // holder is reused, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) convertView.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) convertView.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) convertView.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) convertView.findViewById(R.id.rightPanel);
            viewHolder.leftAvatar = (CircleImageView) convertView.findViewById(R.id.leftAvatar);
            viewHolder.rightAvatar = (CircleImageView) convertView.findViewById(R.id.rightAvatar);
            viewHolder.sending = (ProgressBar) convertView.findViewById(R.id.sending);
            viewHolder.error = (ImageView) convertView.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) convertView.findViewById(R.id.sender);
            viewHolder.userType_tv = (TextView) convertView.findViewById(R.id.userType_tv);
            viewHolder.rightDesc = (TextView) convertView.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) convertView.findViewById(R.id.systemMessage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Message data = getItem(position);
        // The row layout is shared with the JMessage chat; these two parts are JMessage's only.
        convertView.findViewById(R.id.system_info).setVisibility(View.GONE);
        convertView.findViewById(R.id.item_all_rl).setVisibility(View.VISIBLE);
        // The colour is looked up for every row, because a recycled view may have last shown a
        // different sender.
        data.showMessage(viewHolder, getContext(), db.getColor(data.getSender()), mTeacherBean);
        return convertView;
    }

    /**
     * Filled once per inflated row. Message subclasses write directly into these views and toggle
     * them.
     */
    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView userType_tv;
        public TextView systemMessage;
        public TextView rightDesc;
        public CircleImageView leftAvatar;
        public CircleImageView rightAvatar;
    }
}
