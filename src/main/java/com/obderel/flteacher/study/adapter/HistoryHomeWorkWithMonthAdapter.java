/*
 * Binds homework entries to swipeable rows. Each row shows the subject name, title, publish time
 * and a subject avatar, and a suffix is appended to the time when SHOWTIMEING is nonzero. Every
 * bind attaches new listeners that capture the row's position at that moment. The delete button
 * closes the swipe menu and calls the delete callback, and a tap on the content calls the
 * item-click callback. A long press calls the long-click callback. Each of the three callbacks is
 * optional and receives only the position.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.HomeWorkSubjectListBean;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.SwipeMenuLayout;

import java.util.List;

public class HistoryHomeWorkWithMonthAdapter extends CommonAdapter<HomeWorkSubjectListBean> {

    private Context context;

    public HistoryHomeWorkWithMonthAdapter(Context context, List<HomeWorkSubjectListBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, HomeWorkSubjectListBean t) {
        holder.setText(R.id.tv_subject_name, t.getSUBJECTNAME())
                .setText(R.id.tv_content, t.getTITLE());

        // 0 shows the plain formatted time. Any other value shows the same time followed by a
        // suffix.
        if (t.getSHOWTIMEING() == 0) {
            holder.setText(R.id.tv_time, TimeUtil.getSimpleDateFormat(t.getPUBLISHTIME()));
        } else {
            holder.setText(R.id.tv_time, TimeUtil.getSimpleDateFormat(t.getPUBLISHTIME()) + "发送");
        }

        CircleImageView imageView = holder.getView(R.id.iv_subject);
        // The subject id and name are passed with an empty photo URL.
        MediaUtils.displayImageHeadicon(context,imageView, t.getSUBJECTID() + "", t.getSUBJECTNAME(), "");

        TextView tv_delete = holder.getView(R.id.tv_delete);
        SwipeMenuLayout delete_view = holder.getView(R.id.delete_view);
        // New listeners are made on every bind, replacing those from the row's previous use. Each
        // captures the position current at bind time.
        MyOnClickListener myOnClickListener = new MyOnClickListener(holder.getPosition(), delete_view);
        tv_delete.setOnClickListener(myOnClickListener);
        // One listener instance serves both the delete button and the content area. onClick tells
        // them apart by view id.
        holder.getView(R.id.ll_subject_content).setOnClickListener(myOnClickListener);
        holder.getView(R.id.ll_subject_content).setOnLongClickListener(new MyOnLongClickListener(holder.getPosition()));
    }

    private OnClickDeleteListener listener;

    public void setDeleteListener(OnClickDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnClickDeleteListener {
        public void onClickDelete(int position);
    }

    private class MyOnClickListener implements View.OnClickListener {

        private int position;
        private SwipeMenuLayout delete_view;

        public MyOnClickListener(int position, SwipeMenuLayout delete_view) {
            this.position = position;
            this.delete_view = delete_view;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    // The swipe menu is closed before the callback runs, so the row is back in its
                    // resting state whatever the callback does.
                    delete_view.quickClose();
                    if (listener != null) {
                        listener.onClickDelete(position);
                    }
                    break;
                case R.id.ll_subject_content:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When unset, taps on the content do nothing.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    private OnItemLongClickListener onItemLongClickListener;

    private class MyOnLongClickListener implements View.OnLongClickListener {

        private int position;

        public MyOnLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position);
            }
            // Returns true even with no listener registered. This consumes the long press, so no
            // ordinary click fires after it.
            return true;
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);
    }

}
