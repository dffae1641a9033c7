/*
 * Binds each home menu cell. A regular app shows its remote icon and an unread badge. The cell
 * flagged isShowMore instead shows a fixed more icon and a 新 badge driven by otherHaveMoreMessage.
 * Clicks go to the MainMenuOnItemClickListener with the cell position and 0.
 */
package com.obderel.flteacher.study.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.bean.MainMenuBean;
import com.obderel.flteacher.study.callBack.MainMenuOnItemClickListener;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;

import java.util.List;

/**
 * 首页应用网格：图标、名称与未读角标；"全部功能"格在其余应用有未读时显示提醒
 */
public class MainMenuAdapter extends CommonAdapter<MainMenuBean> {

	private MainMenuOnItemClickListener mainMenuOnItemClickListener;
	private boolean otherHaveMoreMessage = false;// 未显示在首页的应用是否有未读

	public MainMenuAdapter(Context context, List<MainMenuBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	public void setMainMenuOnItemClickListener(MainMenuOnItemClickListener listener) {
		this.mainMenuOnItemClickListener = listener;
	}

	/**
	 * Rebinds every cell so that the more cell picks up the new flag at once.
	 */
	public void setOtherHaveMoreMessage(boolean otherHaveMoreMessage) {
		this.otherHaveMoreMessage = otherHaveMoreMessage;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, MainMenuBean t) {
		ImageView iv_icon = holder.getView(R.id.iv_icon);
		TextView tv_message_number = holder.getView(R.id.tv_message_number);
		holder.setText(R.id.tv_name, t.getAPPNAME());
		if (t.isShowMore()) {
			iv_icon.setImageResource(R.drawable.study1_ico_more);
			if (otherHaveMoreMessage) {
				tv_message_number.setVisibility(View.VISIBLE);
				tv_message_number.setText("新");
			} else {
				// Hidden explicitly so that a recycled cell does not keep an old badge.
				tv_message_number.setVisibility(View.GONE);
			}
		} else {
			TeacherApplication.setBitmapUseAnimation(iv_icon, t.getICON(),
					ScreanUtils.dip2px(mContext, 42), ScreanUtils.dip2px(mContext, 42),
					R.drawable.ico_home_loading, 1000);
			int messageNum = t.getNOTREADCOUNT();
			// Zero or negative counts hide the badge.
			if (messageNum <= 0) {
				tv_message_number.setVisibility(View.GONE);
			} else {
				tv_message_number.setVisibility(View.VISIBLE);
				// Example: 5 shows "5", 9 shows "9", 10 or more shows "9+".
				tv_message_number.setText(messageNum <= 9 ? messageNum + "" : "9+");
			}
		}
		// Captured at bind time; a recycled view is rebound through convert, which sets a new
		// listener with the new position.
		final int position = holder.getPosition();
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mainMenuOnItemClickListener != null) {
					// The second argument is always 0 from this adapter.
					mainMenuOnItemClickListener.onMainMenuItemClick(position, 0);
				}
			}
		});
	}
}
