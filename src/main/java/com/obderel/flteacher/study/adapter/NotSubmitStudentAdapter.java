/*
 * Lists students who have not submitted homework; each row shows only the student's NAME in
 * tv_name.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.HomeWorkStatusBean.NotSubmit;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**   
 * @Description:  未提交作业学生适配器
 */
public class NotSubmitStudentAdapter extends CommonAdapter<NotSubmit>
{
    public NotSubmitStudentAdapter(Context context, List<NotSubmit> datas,
            int layoutId)
    {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, NotSubmit t)
    {
        holder.setText(R.id.tv_name, t.getNAME());
    }

}
