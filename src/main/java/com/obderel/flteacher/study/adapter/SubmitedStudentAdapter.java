/*
 * Binds each submitted-homework row to the student's name, and shows a status label only when
 * ISREVIEW is 0.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.HomeWorkStatusBean.IsSubmit;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

public class SubmitedStudentAdapter extends CommonAdapter<IsSubmit> {

	public SubmitedStudentAdapter(Context context, List<IsSubmit> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, IsSubmit t) {
			holder.setText(R.id.tv_name, t.getNAME());
		// Any value other than 0 hides the label, including values outside the two the comment
		// lists.
		if (t.getISREVIEW() == 0) { // 0:已提交未批阅,1:已提交已批阅,
			holder.getView(R.id.tv_status).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.tv_status).setVisibility(View.GONE);

		}
	}

}
