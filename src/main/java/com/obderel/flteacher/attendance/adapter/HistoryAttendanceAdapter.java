/*
 * Binds history attendance rows in a generic list adapter: each row shows a time and a status
 * label coloured by the row's state, plus a bottom divider. The constructor keeps the same list it
 * passes to the base class, so the last-row check follows that list's current size.
 */
package com.obderel.flteacher.attendance.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.attendance.bean.HistoryAttendancBean;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class HistoryAttendanceAdapter extends CommonAdapter<HistoryAttendancBean.HistoryDetails> {
    
    private Context context;
    private List<HistoryAttendancBean.HistoryDetails> datas;

    public HistoryAttendanceAdapter(Context context, List<HistoryAttendancBean.HistoryDetails> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context=context;
        this.datas=datas;
    }

    @Override
    public void convert(ViewHolder holder, HistoryAttendancBean.HistoryDetails t) {
        holder.setText(R.id.tv_date, t.getTIME());
        TextView tv_status=(TextView) holder.getView(R.id.tv_status);
        int status=t.getSTATE();
        if (status==0) { //0:正常
            tv_status.setText("正常");
            tv_status.setTextColor(context.getResources().getColor(R.color.text_black_tv));
        }else if (status==1) { //1:迟到
            tv_status.setText("迟到");
            tv_status.setTextColor(context.getResources().getColor(R.color.text_red_tv));
        }else if (status==2) { //2:早退
            tv_status.setText("早退");
            tv_status.setTextColor(context.getResources().getColor(R.color.text_red_tv));
        }else if (status==3) { //3:缺勤
            tv_status.setText("缺勤");
            tv_status.setTextColor(context.getResources().getColor(R.color.text_red_tv));
        }else if (status==(-1)) { //-1:异常
            tv_status.setText("异常");
            tv_status.setTextColor(context.getResources().getColor(R.color.text_red_tv));
        }
        
        // Only the last row hides its divider; with three items, position 2 hides it and positions
        // 0 and 1 show it.
        if (holder.getPosition()==datas.size()-1) {
            holder.getView(R.id.line_bottom).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.line_bottom).setVisibility(View.VISIBLE);
        }
        
    }

}
