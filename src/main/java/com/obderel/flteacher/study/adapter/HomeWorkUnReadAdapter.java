/*
 * Binds each student who has not viewed the homework: name, a blue registered or red unregistered
 * tag, and, only for unregistered students, whether an SMS was sent.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.HomeWorkStatusBean;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**
 * 未查看作业的学生列表：姓名、是否注册，未注册的显示是否已发短信
 */
public class HomeWorkUnReadAdapter extends CommonAdapter<HomeWorkStatusBean.NotRead> {

	public HomeWorkUnReadAdapter(Context context, List<HomeWorkStatusBean.NotRead> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, HomeWorkStatusBean.NotRead t) {
		holder.setText(R.id.tv_name, t.getNAME());
		TextView tvRegister = holder.getView(R.id.is_register);// 是否注册
		TextView is_send_mess = holder.getView(R.id.is_send_mess);// 是否已发短信
		// Only 1 counts as registered; any other value takes the unregistered branch.
		if (t.getISREGISTER() == 1) {
			tvRegister.setText("[已注册]");
			tvRegister.setTextColor(mContext.getResources().getColor(R.color.text_blue1));
			// Hidden explicitly so that a recycled row from an unregistered student does not keep
			// its SMS label.
			is_send_mess.setVisibility(View.GONE);
		} else {
			tvRegister.setText("[未注册]");
			tvRegister.setTextColor(mContext.getResources().getColor(R.color.text_red_tv));
			is_send_mess.setVisibility(View.VISIBLE);
			// 1 means sent; every other value shows 未发短信.
			if (t.getSENDSMS() == 1) {
				is_send_mess.setText("已发短信");
			} else {
				is_send_mess.setText("未发短信");
			}
		}
	}
}
