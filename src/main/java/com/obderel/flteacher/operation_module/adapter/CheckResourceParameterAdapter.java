/*
 * Adapter that shows each parameter bean as one selectable name row. The displayed text comes from
 * a static helper on the resource-check activity, so the naming rule stays in one place.
 */
package com.obderel.flteacher.operation_module.adapter;

import android.content.Context;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.operation_module.activity.CheckResourceActivity;
import com.obderel.flteacher.operation_module.bean.CheckParameterResourceBean;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class CheckResourceParameterAdapter extends CommonAdapter<CheckParameterResourceBean> {

	public CheckResourceParameterAdapter(Context context,
			List<CheckParameterResourceBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, CheckParameterResourceBean t) {
		// Reflects the bean's select flag in the view's selected state, so selector backgrounds or
		// text colours can mark chosen parameters when rows are rebound.
		TextView tv_name = (TextView) holder.getView(R.id.tv_name);
		CheckResourceActivity.setParameterNameText(tv_name, t);
		tv_name.setSelected(t.isSelect());
	}

}
