/*
 * Binds one day's entry and exit records: each row gets an entry or exit label from TYPE and a
 * time formatted by TimeUtils.getHHMM, coloured from STATE.
 */
package com.obderel.flteacher.attendance.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.attendance.bean.HistoryDetailsOneDayBean;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class HistoryAttendanceDetailsAdapter extends CommonAdapter<HistoryDetailsOneDayBean.OneDayAttendance> {
    private Context context;

    public HistoryAttendanceDetailsAdapter(Context context, List<HistoryDetailsOneDayBean.OneDayAttendance> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
    }

    @Override
    public void convert(ViewHolder holder, HistoryDetailsOneDayBean.OneDayAttendance t) {
        // TYPE values other than 0 or 1 leave the label text unchanged.
        if (t.getTYPE()==1) {//0-离校,1-进校
            holder.setText(R.id.tv_in_or_out, "进校:");
        }else if (t.getTYPE()==0) {//0-离校,1-进校
            holder.setText(R.id.tv_in_or_out, "离校:");
        }
        
        TextView tv_status=(TextView) holder.getView(R.id.tv_status);
        int status=t.getSTATE();
        // Only state 0 is drawn black; every other state is drawn red.
        if (status==0) {
            tv_status.setTextColor(context.getResources().getColor(R.color.text_black_tv));
        }else{
            tv_status.setTextColor(context.getResources().getColor(R.color.text_red_tv));
        }
        tv_status.setText(TimeUtils.getHHMM(t.getTIME()));
    }

}
