package com.obderel.flteacher.personal_center.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.personal_center.bean.IntegralsGetDetailsBean;
import com.obderel.flteacher.utils.NumberUtils;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**
 * Points history list. Gains and deductions get different colors and sign prefixes.
 */
public class IntegralGetDetailsAdapter extends CommonAdapter<IntegralsGetDetailsBean> {


    private Context context;

    public IntegralGetDetailsAdapter(Context context, List<IntegralsGetDetailsBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, IntegralsGetDetailsBean t) {
        holder.setText(R.id.tv_name, t.getRULENAME())
                .setText(R.id.tv_time, TimeUtil.getSimpleDateFormat(t.getREVDATE()));
        TextView tv_integral = (TextView) holder.getView(R.id.tv_integral);
        // Zero counts as a deduction and is shown in red with "-". The sign is prefixed here, and
        // the number is passed to the formatter unchanged.
        if (t.getINTEGRAL() > 0) {
            tv_integral.setTextColor(context.getResources().getColor(R.color.text_bule_tv));
            tv_integral.setText("+" + NumberUtils.getFormatNumber1(t.getINTEGRAL()));
        } else {
            tv_integral.setTextColor(context.getResources().getColor(R.color.text_red_tv));
            tv_integral.setText("-" + NumberUtils.getFormatNumber1(t.getINTEGRAL()));
        }

    }
}
