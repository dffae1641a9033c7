/*
 * Binds NoticeBean items from the SetBaseAdapter's data into rows of item_notice_list. getView
 * inflates a row only when no recycled view is offered and stores a ViewHolder in the view's tag.
 * On reuse it reads the holder back, so findViewById runs once per row view. setvalues then fills
 * the cached views from the item, choosing the icon from the read flag and hiding optional parts
 * when their data is empty.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;

/**
 * 已读通知书
 *
 */
public class NotesReceiverOldAdapter extends SetBaseAdapter<NoticeBean> // 已读通知书
{
	/**
	 * Used only to inflate row layouts in getView.
	 */
	private Context mContext;

	public NotesReceiverOldAdapter(Context context) // 已读通知书
	{
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) // 已读通知书
	{
		ViewHolder hv;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_notice_list, null);
			hv = new ViewHolder(convertView);
			convertView.setTag(hv);
		} else {
			hv = (ViewHolder) convertView.getTag();
		}

		// A null item skips binding, so the row keeps whatever a recycled view last showed.
		final NoticeBean item = (NoticeBean) getItem(position);

		if (item != null) {
			hv.setvalues(position, item);
		}

		return convertView;
	}

	class ViewHolder // 已读通知书
	{
		public ImageView photoUrlImage; // 头像
		public TextView fileText; // 附件
		public TextView titleText; // 标题
		public TextView nameText; // 姓名
		public TextView timeText; // 时间
		int position;

		public ViewHolder(View view) // 已读通知书
		{
			photoUrlImage = (ImageView) view.findViewById(R.id.item_notice_iv_photo); // 头像
			fileText = (TextView) view.findViewById(R.id.item_notice_tv_file); // 附件
			titleText = (TextView) view.findViewById(R.id.item_notice_tv_titleText); // 标题
			nameText = (TextView) view.findViewById(R.id.item_notice_tv_nameText); // 姓名
			timeText = (TextView) view.findViewById(R.id.item_notice_tv_timeText); // 时间
		}

		public void setvalues(int position, NoticeBean item) // 已读通知书
		{
			this.position = position;

			// Any ISREAD other than 1, such as 0 or 2, gets the unread icon.
			if (item.getISREAD() == 1) { // 是否已读;0：未读，1：已读
				photoUrlImage.setImageResource(R.drawable.ico_oldinform); // 已读图标
			} else {
				photoUrlImage.setImageResource(R.drawable.ico_newinform); // 未读图标
			}
			// The attachment label shows only when MEDIA is non-empty. Both branches set
			// visibility, so a recycled row never keeps the previous item's state.
			if (!ValidateUtil.isEmpty(item.getMEDIA())) {
				fileText.setVisibility(View.VISIBLE);
			} else {
				fileText.setVisibility(View.GONE);
			}
			titleText.setText(item.getNOTICETITLE()); // 标题
			nameText.setText(item.getUSERNAME()); // 姓名
			// An empty publish time clears the text instead of leaving an earlier row's time.
			if (!ValidateUtil.isEmpty(item.getPUBLISHTIME())) {
				timeText.setText(TimeUtils.setDataItme(item.getPUBLISHTIME())); // 时间
			} else {
				timeText.setText("");
			}
		}

	}

}
