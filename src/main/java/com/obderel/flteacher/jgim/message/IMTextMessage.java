/*
 * Shows a text message as a TextView in the chat bubble, with the text passed through
 * IMExpressionUtil to build a span string. A long press opens a popup above the bubble whose
 * single view copies the text to the clipboard. Text is white when isSelf() is true and black
 * otherwise. getSummary reports the "businessCard" extra in place of the text when one is set, and
 * save does nothing.
 */
package com.obderel.flteacher.jgim.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.jgim.adapter.IMChatAdapter;
import com.obderel.flteacher.jgim.utils.IMExpressionUtil;
import com.obderel.flteacher.utils.SystemUtils;

/**
 * 文字消息
 */
public class IMTextMessage extends IMBaseMessage {

	public IMTextMessage(Message message) {
		this.message = message;
	}

	@Override
	public void showMessage(final IMChatAdapter.ViewHolder viewHolder, final Context context, final int childPosition, final Conversation conv, final TeacherBean teacherBean) {
		viewHolder.rightMessage.setBackgroundResource(R.drawable.skin_aio_user_bubble_nor);
		viewHolder.leftMessage.setBackgroundResource(R.drawable.skin_aio_friend_bubble_nor);
		clearView(viewHolder, context, childPosition, conv, teacherBean);
		final TextView tv = new TextView(TeacherApplication.getContext());
		// 17 sp text size, so the text scales with the user's font setting.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		tv.setTextColor(TeacherApplication.getContext().getResources()
				.getColor(isSelf() ? R.color.white : R.color.black));
		if (message != null) {
			viewHolder.system_info.setVisibility(View.GONE);
			viewHolder.item_all_rl.setVisibility(View.VISIBLE);
			final TextContent textContent = (TextContent) message.getContent();
			String str = textContent.getText();
			SpannableStringBuilder stringBuilder = IMExpressionUtil.getString(
					str, context);
			// A leading space goes in front of the converted text, and the copy action copies the
			// shown text, so the copied string also starts with that space.
			stringBuilder.insert(0, " ");
			tv.setText(stringBuilder);
			final RelativeLayout layout = getBubbleView(viewHolder, context, childPosition, conv, teacherBean);
			layout.addView(tv);
			showStatus(viewHolder);
			tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A fresh popup and copy view are built on every long press; each popup is
					// dismissed by the copy tap or by a touch outside.
					final PopupWindow window = new PopupWindow(context);
					final TextView v1 = new TextView(context);
					v1.setBackgroundResource(R.drawable.ico_copy);
					v1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SystemUtils.copyToClipBoard(context, tv.getText().toString());
							window.dismiss();
						}
					});
					window.setContentView(v1);
					window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
					window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					// Focusable lets the popup take input while it is shown; together with
					// outside-touchable, the touch interceptor below receives ACTION_OUTSIDE
					// events.
					window.setFocusable(true);
					window.setBackgroundDrawable(null);
					window.setOutsideTouchable(true);
					window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					//获取控件在屏幕上的位置
					int loc[] = new int[2];
					// The popup's top-left is placed at the bubble's screen x and above its top by
					// the text view's height plus 20 px, with gravity 0, that is no gravity. For
					// example, a bubble top at 600 and text height 50 give y = 530.
					layout.getLocationOnScreen(loc);
					// A touch outside the popup dismisses it; returning false still delivers
					// the touch, so the copy click works.
					window.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								window.dismiss();
							}
							return false;
						}
					});
					//在指定的位置弹出
					window.showAtLocation(layout, 0, loc[0], loc[1] - tv.getHeight() - 20);
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}
	}

	@Override
	public String getSummary() {
		// Returns the businessCard string extra if present, otherwise the message text.
		TextContent textContent = (TextContent) message.getContent();
		String extraBusiness = textContent.getStringExtra("businessCard");
		return extraBusiness != null ? extraBusiness : textContent.getText();
	}

	@Override
	public void save() {

	}
}
