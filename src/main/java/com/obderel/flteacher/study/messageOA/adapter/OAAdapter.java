/*
 * Binds OABean messages into swipeable rows through CommonAdapter's convert, and keeps each item's
 * selection state in the bean's isCheck string. showCheckBox switches rows into selection mode and
 * resets every item to "1". In that mode a row tap toggles isCheck between "0" and "1", and
 * getCheckMessage(true) collects the "0" items. Outside selection mode a row tap is passed to the
 * listener as an item click. The row buttons call back the same listener, and whether the delete
 * button shows depends on edit mode and, when a user id is given, on whether that user published
 * the message.
 */
package com.obderel.flteacher.study.messageOA.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.bean.OABean;
import com.obderel.flteacher.study.messageOA.interfac.OAAdapterItemClickListener;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class OAAdapter extends CommonAdapter<OABean> {
	private Context mContext;
	/**
	 * When true, rows show a check box, swiping is turned off, and taps toggle selection instead
	 * of opening the item.
	 */
	private boolean isShowCheckBox = false;
	private OAAdapterItemClickListener mListener;
	/**
	 * The same list object is passed to the superclass constructor and kept here. showCheckBox,
	 * getCheckMessage and addInfo read or change it directly.
	 */
	private List<OABean> datas;
	private boolean mIsManager = false;
	/**
	 * Set only by the second constructor. When non-empty it decides delete-button visibility for
	 * each row from the publisher id.
	 */
	private String mUserID;

	public OAAdapter(Context context, List<OABean> datas, boolean isManager, int layoutId,
			OAAdapterItemClickListener listener) {
		super(context, datas, layoutId);
		mContext = context;
		this.datas = datas;
		mListener = listener;
		this.mIsManager = isManager;
	}

	public OAAdapter(Context context, List<OABean> datas, boolean isManager, int layoutId, String userId,
			OAAdapterItemClickListener listener) {
		super(context, datas, layoutId);
		mContext = context;
		this.datas = datas;
		mListener = listener;
		this.mIsManager = isManager;
		this.mUserID = userId;
	}

	/**
	 * A null list is replaced by an empty one before it is handed to addAllData.
	 */
	public void addAllInfo(List<OABean> data){
		if(data == null)
			data = new ArrayList<>();
		addAllData(data);
	}
	
	/**
	 * If no list is held, the given list becomes the held list; otherwise its items are appended.
	 * The rows are redrawn either way.
	 */
	public void addInfo(List<OABean> data){
		if (datas == null) {
			datas = data;
		} else {
			datas.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void showCheckBox(boolean b) {
		isShowCheckBox = b;
		// Each item is reset to "1", so entering or leaving selection mode starts with nothing
		// counted by getCheckMessage(true).
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).isCheck = "1";
			}
		}
		notifyDataSetChanged();
	}
	
	boolean isShowSetAndDeleteView = false;
	/**
	 * 修改管理员编辑界面, 点击<设置><删除>
	 * @param b true 处于编辑状态, false 不处于编辑状态
	 */
	public void showSetAndDeleteView(boolean b) {
		isShowSetAndDeleteView = b;
		notifyDataSetChanged();
	}

	/**
	 * With isCheck true it returns items whose isCheck is "0"; with false it returns those with
	 * "1". For example, after two of five rows are toggled in selection mode, true yields those
	 * two and false yields the other three. An empty or null list gives an empty result.
	 */
	public List<OABean> getCheckMessage(boolean isCheck) {
		List<OABean> beanList = new ArrayList<>();
		if (datas != null && datas.size() > 0) {
			String str = "1";
			if (isCheck) {
				str = "0";
			}
			for (int i = 0; i < datas.size(); i++) {
				OABean messageOABean = datas.get(i);
				if (str.equals(messageOABean.isCheck)) {
					beanList.add(messageOABean);
				}
			}
		}
		return beanList;
	}

	@Override
	public void convert(ViewHolder holder, final OABean messageOABean) {
		TextView item_oa_point_tv = (TextView) holder.getView(R.id.item_oa_point_tv);
		CircleImageView item_oa_message_cv = (CircleImageView) holder.getView(R.id.item_oa_message_cv);
		TextView item_oa_message_content_tv = (TextView) holder.getView(R.id.item_oa_message_content_tv);
		TextView item_oa_message_name_tv = (TextView) holder.getView(R.id.item_oa_message_name_tv);
		TextView item_oa_message_time_tv = (TextView) holder.getView(R.id.item_oa_message_time_tv);
		SwipeMenuLayout item_oa_sl = (SwipeMenuLayout) holder.getView(R.id.item_oa_sl);
		View item_oa_message_ll = holder.getView(R.id.item_oa_message_ll);
		ImageView item_oa_message_cb = (ImageView) holder.getView(R.id.item_oa_message_cb);
		View item_oa_message_cb_rl = holder.getView(R.id.item_oa_message_cb_rl);

		View item_oa_message_set_tv = holder.getView(R.id.item_oa_message_set_tv);
		View item_oa_message_delete_tv = holder.getView(R.id.item_oa_message_delete_tv);

		// Only the exact string "0" shows the unread dot; null or any other value hides it.
		String isread = messageOABean.isRead;
		if ("0".equals(isread)) {
			item_oa_point_tv.setVisibility(View.VISIBLE);
		} else {
			item_oa_point_tv.setVisibility(View.GONE);
		}
		if (mIsManager) {
			item_oa_message_set_tv.setVisibility(View.VISIBLE);
		} else {
			item_oa_message_set_tv.setVisibility(View.GONE);
		}

		// In selection mode swiping is disabled and any open swipe menu is closed, so rows cannot
		// show their buttons while being picked.
		if (!isShowCheckBox) {
			item_oa_message_cb_rl.setVisibility(View.GONE);
			item_oa_sl.setSwipeEnable(true);
		} else {
			item_oa_message_cb_rl.setVisibility(View.VISIBLE);
			item_oa_sl.setSwipeEnable(false);
			item_oa_sl.smoothClose();
		}
		/**
		 * 班级编辑页面, 点击<设置><删除> 可用与不可用
		 */
		if(isShowSetAndDeleteView){
			item_oa_message_set_tv.setVisibility(View.VISIBLE);
			item_oa_message_delete_tv.setVisibility(View.VISIBLE);
		}else{
			item_oa_message_set_tv.setVisibility(View.GONE);
			item_oa_message_delete_tv.setVisibility(View.GONE);
		}
		// A non-empty user id overrides the edit-mode choice above: the buttons show only on
		// messages whose publisherId equals that id.
		if(!TextUtils.isEmpty(mUserID)){
			if(TextUtils.equals(mUserID, messageOABean.publisherId)){
				item_oa_message_set_tv.setVisibility(View.VISIBLE);
				item_oa_message_delete_tv.setVisibility(View.VISIBLE);
			}else{
				item_oa_message_set_tv.setVisibility(View.GONE);
				item_oa_message_delete_tv.setVisibility(View.GONE);
			}
		}
		item_oa_sl.smoothClose();
		item_oa_message_set_tv.setVisibility(View.GONE);
		
		String msgType = messageOABean.msgType;
		// An empty or null type falls back to "1". This also keeps null out of the string switch,
		// which would throw.
		if(TextUtils.isEmpty(msgType)){
			msgType = "1";
		}
		String contentType = "培";
		// Type codes not listed here, such as "5", keep the default label set just above.
		switch (msgType) {
		case "1":
			contentType = "培";
			break;
		case "2":
			contentType = "评";
			break;
		case "3":
			contentType = "邮";
			break;
		case "4":
			contentType = "告";
			break;
		case "8":
			contentType = "教";
			break;
		case "9":
			contentType = "公";
			break;
		}
		// The chosen character is passed in both text arguments of displayImageHeadicon.
		MediaUtils.displayImageHeadicon(mContext, item_oa_message_cv,
				contentType, contentType, "");
		item_oa_message_content_tv.setText(messageOABean.title);

		item_oa_message_name_tv.setText("发布人: " + messageOABean.publisher);
		String time = TimeUtils.getOATimeToStr(messageOABean.publishDate);
		item_oa_message_time_tv.setText(time);
		item_oa_sl.smoothClose();
		
		// "0" draws message_check_0 and every other value draws message_check_1, matching the
		// toggle below.
		if ("0".equals(messageOABean.isCheck)) {
			item_oa_message_cb.setBackgroundResource(R.drawable.message_check_0);
		} else {
			item_oa_message_cb.setBackgroundResource(R.drawable.message_check_1);
		}

		// Listeners are set again on every bind, so a recycled row always acts on the bean it
		// currently shows.
		item_oa_message_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!isShowCheckBox) {
					if (mListener != null) {
						mListener.onItemClick(messageOABean);
					}
				} else {
					// The bean's isCheck is toggled and the list redrawn, then the listener is
					// told so it can read the selection again, for example through
					// getCheckMessage.
					String isCheck = messageOABean.isCheck;
					if ("0".equals(isCheck)) {
						messageOABean.isCheck = "1";
					} else {
						messageOABean.isCheck = "0";
					}
					notifyDataSetChanged();
					if (mListener != null) {
						mListener.onItemCheckBox();
					}
				}
			}
		});
		
		item_oa_message_set_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickSetMessageInfo(messageOABean);
				}
			}
		});

		item_oa_message_delete_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickDeleteMessageInfo(messageOABean);
					// After the listener is told, the bean is set to "0", the value
					// getCheckMessage(true) collects. Nothing is redrawn here.
					messageOABean.isCheck = "0";
				}
			}
		});

	}
}
