package com.obderel.flteacher.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;

/**
 * <pre>
 * title:Description: 作业检查页面的网络图片列表适配器
 * </pre>
 * Each item is an image URL and each cell shows that image. The item itself is what
 * getItemAtPosition returns, so a click handler can read the URL back.
 */
public class HomeworkCheckImageAdapter extends SetBaseAdapter<String> {

	private Context mContext;

	public HomeworkCheckImageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		// The ImageView is the whole cell, so a recycled cell is reused as it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_homework_check_image, parent, false);
		}
		image = (ImageView) convertView.findViewById(R.id.homework_check_image_iv);
		TeacherApplication.setBitmapEx(image, getItem(position), R.drawable.bg_noimg);
		return convertView;
	}
}
