/*
 * Binds each of the teacher's class roles to a tile showing a shortened grade name and the class
 * name. On every bind the tile's background is set to a resource id returned by
 * SysUtil.randomColorValue.
 */
package com.obderel.flteacher.personal_center.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class TeacherClassAdapter extends CommonAdapter<TeacherClassRoleInfo> {

    public TeacherClassAdapter(Context context, List<TeacherClassRoleInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, TeacherClassRoleInfo t) {
        LinearLayout layout = (LinearLayout) holder.getView(R.id.background_iv);
        layout.setBackgroundResource(SysUtil.randomColorValue());
        holder.setText(R.id.grade_tv, formatGrad(t.getGRADENAME()));
        holder.setText(R.id.class_tv, t.getCLASSNAME());
    }

    /**
     * 格式化年级名称
     */
    private String formatGrad(String grad) {
        // A five-character name is cut to the characters at indices 2 and 3, e.g. "ABCDE" gives
        // "CD"; names of any other length are returned unchanged, and a null name throws from
        // length().
        if (grad.length() == 5) {
            return (String) grad.subSequence(2, 4);
        }
        return grad;
    }

}
