/*
 * Shows pending parent applications, each row with the relation in brackets, student name,
 * application time, phone and a checkbox. Each checkbox change writes into that item's checked
 * flag, recounts the whole list, and tells OnSelectedAllOrAllUnSelectListener whether all rows, no
 * rows, or some rows are checked.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.ManageStudentListBean.NotReviewStudent;
import com.obderel.flteacher.utils.RelationUtils;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**   
 * @Description:  管理学生审核家长信息适配器
 */
public class ReviewStudentAdapter extends CommonAdapter<NotReviewStudent>
{

    private List<NotReviewStudent> datas;

    private OnSelectedAllOrAllUnSelectListener listener;

    public ReviewStudentAdapter(Context context, List<NotReviewStudent> datas,
            int layoutId)
    {
        super(context, datas, layoutId);

        this.datas = datas;
    }

    public void setAllSelectedOrAllUnSelectListener(OnSelectedAllOrAllUnSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, NotReviewStudent t)
    {

        holder.setText(R.id.tv_relation,
                "[" + RelationUtils.getReationNameByCode(t.getRELATION()) + "]")
                .setText(R.id.tv_name, t.getSTUDENTNAME())
                .setText(R.id.tv_time, "申请时间： " + TimeUtil.getSimpleDateFormat(t.getAPPLYTIME()))
                .setText(R.id.tv_phone, t.getPHONE());

        CheckBox ck_check_parent = (CheckBox) holder.getView(R.id.ck_check_parent);

        // The new listener is attached before setChecked. When setChecked restores a recycled
        // row's state, any change event then reaches the listener for this position, rather than
        // the old listener writing this state into another item.
        ck_check_parent.setOnCheckedChangeListener(new MyOnCheckedChangeListener(holder.getPosition()));

        ck_check_parent.setChecked(t.isChecked());
    }

    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        private int position;

        public MyOnCheckedChangeListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Keeps the model in step with the box, so redraws restore the right state.
            datas.get(position).setChecked(isChecked);

            // 遍历列表中的学生，统计选中与未选中的数量
            int count = datas.size();
            int trueCount = 0;
            int falseCount = 0;

            for (int i = 0 ; i < datas.size() ; i++)
            {
                NotReviewStudent student = datas.get(i);

                boolean checked = student.isChecked();

                if (checked)
                {
                    trueCount++;
                }
                else
                {
                    falseCount++;
                }
            }
            // Callback pairs: (true, true) means all are checked, (false, true) means none are,
            // and (false, false) means a mix. Example: 3 rows with 2 checked gives (false, false).
            if (listener != null && trueCount == count)
            {
                listener.onSelectAllOrAllUnSelect(true, true);
            }
            else if (listener != null && falseCount == count)
            {
                listener.onSelectAllOrAllUnSelect(false, true);
            }
            else if (listener != null)
            {
                listener.onSelectAllOrAllUnSelect(false, false);
            }
        }

    }

    public interface OnSelectedAllOrAllUnSelectListener
    {
        /**
         * isChecked tells whether the list is uniform; isAllSelected tells which way it is
         * uniform.
         */
        public void onSelectAllOrAllUnSelect(boolean isAllSelected,
                boolean isChecked);
    }

}
