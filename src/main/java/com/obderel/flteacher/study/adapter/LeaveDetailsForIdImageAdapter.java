/*
 * Binds each leave details media item to a grid cell by loading its MEDIAURL into iv_image, with
 * bg_noimg as the fallback drawable.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.bean.LeaveDetailsBean;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**
 * 请假详情的图片网格
 */
public class LeaveDetailsForIdImageAdapter extends CommonAdapter<LeaveDetailsBean.Media> {

	public LeaveDetailsForIdImageAdapter(Context context, List<LeaveDetailsBean.Media> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, LeaveDetailsBean.Media t) {
		// Relies on the layout id given to the constructor containing an iv_image view.
		ImageView iv_image = holder.getView(R.id.iv_image);
		TeacherApplication.setBitmapEx(iv_image, t.getMEDIAURL(), R.drawable.bg_noimg);
	}
}
