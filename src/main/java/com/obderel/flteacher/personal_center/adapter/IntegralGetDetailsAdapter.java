/*
 * Binds each points-earning record to a row with its rule name, its date formatted by TimeUtil and
 * its signed amount. Positive amounts get a "+" and the blue color resource, while zero and
 * negative amounts get the red one. The amount is formatted by NumberUtils from its absolute
 * value, with the sign added in front.
 */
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
        // Zero is shown in red like a deduction. A deduction's number carries its own sign, so
        // the "-" goes before its size.
        if (t.getINTEGRAL() > 0) {
            tv_integral.setTextColor(context.getResources().getColor(R.color.text_bule_tv));
            tv_integral.setText("+" + NumberUtils.getFormatNumber1(t.getINTEGRAL()));
        } else {
            tv_integral.setTextColor(context.getResources().getColor(R.color.text_red_tv));
            // Examples: -5 gives "-" plus the formatted 5, and 0 gives no sign at all.
            tv_integral.setText((t.getINTEGRAL() < 0 ? "-" : "") + NumberUtils.getFormatNumber1(Math.abs(t.getINTEGRAL())));
        }

    }
}
