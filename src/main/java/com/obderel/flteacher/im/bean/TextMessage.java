/*
 * Wraps a Tencent IM text message, either received or built from the input box. It draws the
 * message's text, run through IMExpressionUtil, in a chat bubble. The row uses the Message helpers
 * clearView, getBubbleView and showStatus, in that order.
 */
package com.obderel.flteacher.im.bean;

import android.content.Context;
import android.text.Editable;
import android.util.TypedValue;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.obderel.flteacher.im.modle.Message;
import com.obderel.flteacher.jgim.utils.IMExpressionUtil;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 文字消息
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 发送的文字消息
     */
    public TextMessage(Editable s) {
        // An outgoing message holds one text element with the box's current contents.
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s.toString());
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, int defcolor, TeacherBean person) {
        viewHolder.rightMessage.setBackgroundResource(R.drawable.skin_aio_user_bubble_nor);
        viewHolder.leftMessage.setBackgroundResource(R.drawable.skin_aio_friend_bubble_nor);
        clearView(viewHolder, context, defcolor, person);
        TextView tv = new TextView(context);
        // 17sp text, one size smaller than the 18sp duration label on voice messages.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // The summary is converted by IMExpressionUtil before display. The list preview in the
        // conversation list shows the unconverted getSummary string.
        tv.setText(IMExpressionUtil.getString(getSummary(), context));
        getBubbleView(viewHolder, context, defcolor, person).addView(tv);
        showStatus(viewHolder);
    }

    /**
     * The text of every text element, joined.
     */
    @Override
    public String getSummary() {
        StringBuilder result = new StringBuilder();
        // Non-text elements are skipped. For example, elements [text "Hi", image, text "!"] give
        // "Hi!", and a message with no text elements gives "".
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem.getType() == TIMElemType.Text) {
                result.append(((TIMTextElem) elem).getText());
            }
        }
        return result.toString();
    }

    @Override
    public void save() {
    }
}
