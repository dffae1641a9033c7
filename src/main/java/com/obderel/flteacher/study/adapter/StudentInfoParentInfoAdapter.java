/*
 * Binds each parent row to a name and a bracketed relation label, and draws a divider under every
 * row except the last.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.HomeWorkStudentBean.Parent;
import com.obderel.flteacher.utils.RelationUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class StudentInfoParentInfoAdapter extends CommonAdapter<Parent> {

	private List<Parent> datas = null;

	public StudentInfoParentInfoAdapter(Context context, List<Parent> datas, int layoutId) {
		super(context, datas, layoutId);
		this.datas = datas;
	}

	@Override
	public void convert(ViewHolder holder, Parent t) {
		// The relation code is mapped to a display name and wrapped in square brackets.
		holder.setText(R.id.tv_name, t.getNAME()).setText(R.id.tv_relation, "[" + RelationUtils.getReationNameByCode(t.getRELATION()) + "]");
		boolean lineIsVisiable = lineIsVisiable(holder.getPosition());
		if (lineIsVisiable) {
			holder.getView(R.id.line).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.line).setVisibility(View.GONE);
		}

	}

	/**
	 * Compares against the list size, so with 3 parents positions 0 and 1 return true and position
	 * 2 returns false, leaving no divider under the last row.
	 */
	private boolean lineIsVisiable(int position) {
		int count = datas.size();
		if (count != position + 1) {
			return true;
		}
		return false;
	}
}
