/*
 * Renders the combined notice and message list through CommonAdapter's convert callback, with a
 * multi-select mode switched by showCheckBox. In normal mode a row can be swiped to reveal
 * settings and delete actions. In select mode the checkbox area is visible, swiping is disabled,
 * and row taps flip the bean's isCheck. All three actions pass the bean to
 * OnMessageItemClickListener, which is called without a null check and so must be supplied.
 * getCheckMessage then collects the beans that match a given check state.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.MessageOABean;
import com.obderel.flteacher.study.messageOA.interfac.OnMessageItemClickListener;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageAndOAAdapter extends CommonAdapter<MessageOABean> {
    private Context mContext;
    /**
     * The list handed to the superclass is also kept here; showCheckBox, getCheckMessage and
     * addInfo read or change this field, while addAllInfo goes through the base class's
     * addAllData.
     */
    public List<MessageOABean> datas;

    private OnMessageItemClickListener mListener;
    private boolean showCheckBox = false;

    public MessageAndOAAdapter(Context context, List<MessageOABean> datas, int layoutId, OnMessageItemClickListener listener) {
        super(context, datas, layoutId);
        this.mContext = context;
        this.datas = datas;
        this.mListener = listener;
    }

    public void addAllInfo(List<MessageOABean> datas) {
        this.addAllData(datas);
    }

    public void addInfo(List<MessageOABean> datas) {
        // When the field is null, the caller's list is adopted as it is; otherwise the new items
        // are appended to the existing list.
        if (this.datas == null) {
            this.datas = datas;
        } else {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Acts only when datas is non-empty: with a null or empty list the mode flag stays unchanged.
     * Entering or leaving the mode clears every check.
     */
    public void showCheckBox(boolean showCheckBox) {
        if (datas != null && datas.size() > 0) {
            this.showCheckBox = showCheckBox;
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).isCheck = false;
            }
            notifyDataSetChanged();
        }
    }

    public List<MessageOABean> getCheckMessage(boolean bool) {
        List<MessageOABean> beanList = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                MessageOABean messageOABean = datas.get(i);
                // Comparing the string forms amounts to comparing the booleans: true returns the
                // checked beans, false the unchecked ones.
                if (TextUtils.equals(bool + "", messageOABean.isCheck + "")) {
                    beanList.add(messageOABean);
                }
            }
        }
        return beanList;
    }

    @Override
    public void convert(ViewHolder holder, final MessageOABean messageOABean) {
        final TextView item_oa_point_tv = holder.getView(R.id.item_oa_point_tv);
        CircleImageView item_oa_message_cv = holder.getView(R.id.item_oa_message_cv);
        TextView item_oa_message_content_tv = holder.getView(R.id.item_oa_message_content_tv);
        TextView item_oa_message_name_tv = holder.getView(R.id.item_oa_message_name_tv);
        TextView item_oa_message_time_tv = holder.getView(R.id.item_oa_message_time_tv);

        View item_oa_message_ll = holder.getView(R.id.item_oa_message_ll);
        final ImageView item_oa_message_cb = holder.getView(R.id.item_oa_message_cb);
        final View item_oa_message_cb_rl = holder.getView(R.id.item_oa_message_cb_rl);

        final SwipeMenuLayout item_oa_sl = holder.getView(R.id.item_oa_sl);
        View item_oa_message_set_tv = holder.getView(R.id.item_oa_message_set_tv);
        View item_oa_message_delete_tv = holder.getView(R.id.item_oa_message_delete_tv);

        //未读取标记
        String isread = messageOABean.isread;
        // Only "0" shows the unread dot; null or any other value counts as read.
        if ("0".equals(isread)) {
            item_oa_point_tv.setVisibility(View.VISIBLE);
        } else {
            item_oa_point_tv.setVisibility(View.GONE);
        }

        // Select mode turns swiping off so that a tap on a row can toggle its check instead of
        // opening the menu.
        if (!showCheckBox) {
            item_oa_message_cb_rl.setVisibility(View.GONE);
            item_oa_sl.setSwipeEnable(true);
        } else {
            item_oa_message_cb_rl.setVisibility(View.VISIBLE);
            item_oa_sl.setSwipeEnable(false);
        }

        if (messageOABean.isCheck) {
            // message_check_0 is drawn for a checked bean and message_check_1 for an unchecked
            // one.
            item_oa_message_cb.setBackgroundResource(R.drawable.message_check_0);
        } else {
            item_oa_message_cb.setBackgroundResource(R.drawable.message_check_1);
        }
        //圆形头像
        String msgType = messageOABean.msgType;
        // An empty or null type falls back to "1". Codes not listed in the switch keep the default
        // avatar character set just below.
        if (TextUtils.isEmpty(msgType)) {
            msgType = "1";
        }
        String headName = "培";
        switch (msgType) {
            case "1":
                headName = "培";
                break;
            case "2":
                headName = "评";
                break;
            case "3":
                headName = "邮";
                break;
            case "4":
                headName = "告";
                break;
            case "8":
                headName = "教";
                break;
        }
        // The chosen character is passed as both name arguments of the avatar helper.
        MediaUtils.displayImageHeadicon(mContext, item_oa_message_cv, headName, headName, "");
        //内容
        item_oa_message_content_tv.setText(messageOABean.msgTitle);
        item_oa_message_name_tv.setText("发布人: " + messageOABean.msgFromName);
        String timeStr = TimeUtils.getOATimeToStr(messageOABean.sendTime);
        item_oa_message_time_tv.setText(timeStr);

        String publisher = messageOABean.publisher;
        if (!TextUtils.isEmpty(publisher)) {
        }

        // Closes any swipe menu left open on a recycled row.
        item_oa_sl.smoothClose();

        item_oa_message_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the checkbox area's visibility at click time, not from the
                // field. The checkbox image is repainted right away without a refresh, and
                // onItemClick is called in both modes.
                if (item_oa_message_cb_rl.getVisibility() == View.VISIBLE) {
                    messageOABean.isCheck = !messageOABean.isCheck;
                    if (messageOABean.isCheck) {
                        item_oa_message_cb.setBackgroundResource(R.drawable.message_check_0);
                    } else {
                        item_oa_message_cb.setBackgroundResource(R.drawable.message_check_1);
                    }
                }
                mListener.onItemClick(messageOABean);
            }
        });
        // The settings and delete buttons in the swipe menu pass the bean to the listener and do
        // not change the list themselves.
        item_oa_message_set_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemSetClick(messageOABean);
            }
        });
        item_oa_message_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemClickDelete(messageOABean);
            }
        });
    }
}
