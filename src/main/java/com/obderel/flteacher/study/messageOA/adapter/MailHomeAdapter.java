/*
 * Backs the mail inbox list with an ArrayList of MailInfo and offers replace, append, remove and
 * read-state helpers, each of which calls notifyDataSetChanged after changing data. Each row shows
 * an avatar, an unread dot, the sender, attachment, star and important markers, the formatted send
 * time and the subject. Each row sits inside a SwipeMenuLayout whose menu holds a delete label.
 * Row taps and delete taps are passed by position to one MailItemClickListener set through
 * addMailItemClickListener, and do nothing while none is set. The flags treat the string "0" as
 * off, so any other value, including null, shows the attachment, star or important marker.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.MailInfo;
import com.obderel.flteacher.study.messageOA.interfac.MailItemClickListener;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class MailHomeAdapter extends BaseAdapter {

    private Context mContext;
    public List<MailInfo> mInfoList = new ArrayList<>();
    private MailItemClickListener mListener;
    /**
     * Label for the swipe delete button; setDeleteText replaces it, and an empty or null value
     * makes getView hide the button.
     */
    private String delete_str="删除";

    public MailHomeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears and refills the existing list instead of assigning a new one, so mInfoList stays the
     * same object.
     */
    public void addAndClearAllInfo(List<MailInfo> mailInfos) {
        this.mInfoList.clear();
        this.mInfoList.addAll(mailInfos);
        notifyDataSetChanged();
    }

    public void addInfo(List<MailInfo> mailInfos) {
        mInfoList.addAll(mailInfos);
        notifyDataSetChanged();
    }

    public void removeItem(MailInfo mailInfo) {
        mInfoList.remove(mailInfo);
        notifyDataSetChanged();
    }

    /**
     * Counts entries whose read flag is "0", the value for which getView shows the unread dot;
     * flags "0", "1", "0" give 2.
     */
    public int getReadNumber() {
        int count = 0;
        if (mInfoList != null && mInfoList.size() > 0) {
            for (int i = 0; i < mInfoList.size(); i++) {
                if (TextUtils.equals(mInfoList.get(i).read, "0")) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Sets every entry's flag to "1", which hides all dots; with an empty list it returns without
     * refreshing.
     */
    public void readAll() {
        if (mInfoList != null && mInfoList.size() > 0) {
            for (int i = 0; i < mInfoList.size(); i++) {
                mInfoList.get(i).read = "1";
            }
            notifyDataSetChanged();
        }

    }

    public void addMailItemClickListener(MailItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {

        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public MailInfo getItem(int i) {
        return mInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the position.
        return i;
    }

    /**
     * Changing the label refreshes the list, so rows already on screen pick up the new text or
     * hide the button.
     */
    public void setDeleteText(String deleteStr){
        delete_str=deleteStr;
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HV hv = null;
        if (view == null) {
            hv = new HV();
            view = View.inflate(mContext, R.layout.item_mail_home, null);
            hv.item_mail_sl = (SwipeMenuLayout) view.findViewById(R.id.item_mail_sl);
            hv.item_mail_content_ll=view.findViewById(R.id.item_mail_content_ll);
            hv.item_mail_message_cv = (CircleImageView) view.findViewById(R.id.item_mail_message_cv);
            hv.item_mail_point_tv = view.findViewById(R.id.item_mail_point_tv);
            hv.item_mail_name_tv = (TextView) view.findViewById(R.id.item_mail_name_tv);
            hv.item_mail_other_file_im = view.findViewById(R.id.item_mail_other_file_im);
            hv.item_mail_other_start_im = view.findViewById(R.id.item_mail_other_start_im);
            hv.item_mail_time_tv = (TextView) view.findViewById(R.id.item_mail_time_tv);
            hv.item_mail_flag_tv = view.findViewById(R.id.item_mail_flag_tv);
            hv.item_mail_them_tv = (TextView) view.findViewById(R.id.item_mail_them_tv);
            hv.item_mail_content_tv = (TextView) view.findViewById(R.id.item_mail_content_tv);
            hv.item_mail_delete_tv = (TextView) view.findViewById(R.id.item_mail_delete_tv);
            view.setTag(hv);
        } else {
            hv = (HV) view.getTag();
        }

        // Every branch below sets the visibility in both directions because recycled rows still
        // carry the state of an earlier item.
        MailInfo mailInfo = mInfoList.get(i);
        //圆形头像
        MediaUtils.displayImageHeadicon(mContext, hv.item_mail_message_cv, mailInfo.sendUsername,mailInfo.sendUsername, "");
        //未读取标志
        if (TextUtils.equals("0", mailInfo.read)) {
            hv.item_mail_point_tv.setVisibility(View.VISIBLE);
        } else {
            hv.item_mail_point_tv.setVisibility(View.GONE);
        }
        //发件人
        hv.item_mail_name_tv.setText(mailInfo.sendUsername);
        //是否有附件
        if (TextUtils.equals("0", mailInfo.haveAttach)) {
            hv.item_mail_other_file_im.setVisibility(View.GONE);
        } else {
            hv.item_mail_other_file_im.setVisibility(View.VISIBLE);
        }
        //是否加星标
        if (TextUtils.equals("0", mailInfo.starTarget)) {
            hv.item_mail_other_start_im.setVisibility(View.GONE);
        } else {
            hv.item_mail_other_start_im.setVisibility(View.VISIBLE);
        }
        //时间
        String timeStr = TimeUtils.getOATimeToStr(mailInfo.sendTime);
        hv.item_mail_time_tv.setText(timeStr);
        //是否重要标记
        if (TextUtils.equals("0", mailInfo.important)) {
            hv.item_mail_flag_tv.setVisibility(View.GONE);
        } else {
            hv.item_mail_flag_tv.setVisibility(View.VISIBLE);
        }
        //主题
        String subjectStr=mailInfo.subject;
        // A null or empty subject falls back to a fixed placeholder text.
        if(TextUtils.isEmpty(subjectStr)){
            subjectStr="无主题";
        }
        hv.item_mail_them_tv.setText(subjectStr);
        //内容
        hv.item_mail_content_tv.setText("");

        // Listeners are replaced on every bind so they report the position this row now holds.
        hv.item_mail_content_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.onItemCheckListener(i);
                }
            }
        });

        //删除操作
        hv.item_mail_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.onDeleteCheckListener(i);
                }
            }
        });
        // A non-empty label is shown; otherwise the delete button is removed from the swipe menu.
        if(!TextUtils.isEmpty(delete_str)) {
            hv.item_mail_delete_tv.setText(delete_str);
            hv.item_mail_delete_tv.setVisibility(View.VISIBLE);
        }else{
            hv.item_mail_delete_tv.setVisibility(View.GONE);
        }
        // Closes any swipe menu left open on a recycled row.
        hv.item_mail_sl.smoothClose();
        return view;

    }

    /**
     * Caches the row's view lookups; it is stored as the row's tag.
     */
    class HV {
        CircleImageView item_mail_message_cv;
        View item_mail_content_ll;
        SwipeMenuLayout item_mail_sl;
        View item_mail_point_tv;
        TextView item_mail_name_tv;
        View item_mail_other_file_im;
        View item_mail_other_start_im;
        TextView item_mail_time_tv;
        View item_mail_flag_tv;
        TextView item_mail_them_tv;
        TextView item_mail_content_tv;
        TextView item_mail_delete_tv;
    }
}
