/*
 * Binds each points rule to a row with its name and its score formatted by NumberUtils. The score
 * is always prefixed with "+", whatever its sign.
 */
package com.obderel.flteacher.personal_center.adapter;

import android.content.Context;

import com.obderel.flteacher.R;
import com.obderel.flteacher.personal_center.bean.IntegralsRuleBean;
import com.obderel.flteacher.utils.NumberUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class IntegralRuleAdapter extends CommonAdapter<IntegralsRuleBean> {


    public IntegralRuleAdapter(Context context, List<IntegralsRuleBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, IntegralsRuleBean t) {
        holder.setText(R.id.tv_name, t.getNAME())
                .setText(R.id.tv_score, "+" + NumberUtils.getFormatNumber1(t.getSCORE()));
    }
}
