/*
 * Adds a long press on each row's content to the month-grouped history adapter; the press reports
 * the row position to a listener. The listener is kept here as well as passed to the parent.
 * convert reads it when the press happens, so a listener set after the rows are bound still takes
 * effect.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.HomeWorkSubjectListBean;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**
 * 近期发布的作业列表：左滑删除、点击查看，另加长按删除
 */
public class HomeWorkNearlyAdapter extends HistoryHomeWorkWithMonthAdapter {

    private OnItemLongClickListener longClickListener;

    public HomeWorkNearlyAdapter(Context context, List<HomeWorkSubjectListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, HomeWorkSubjectListBean t) {
        super.convert(holder, t);
        // Captured at bind time; when a view is recycled, convert runs again and replaces the
        // listener with the new position.
        final int position = holder.getPosition();
        holder.getView(R.id.ll_subject_content).setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(position);
                }
                // Returns true even with no listener, so the long press is consumed.
                return true;
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener);
        longClickListener = listener;
    }
}
