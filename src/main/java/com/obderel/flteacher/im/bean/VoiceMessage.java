/*
 * Wraps a Tencent IM sound message, either received or recorded locally. It shows the duration in
 * the bubble and plays the element's local file through MediaUtil when the bubble is tapped. The
 * row uses the Message helpers clearView, getBubbleView and showStatus, in that order.
 */
package com.obderel.flteacher.im.bean;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.obderel.flteacher.im.modle.Message;
import com.obderel.flteacher.im.utils.MediaUtil;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音消息
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 发送的语音消息
     *
     * @param duration 时长（秒）
     * @param filePath 录音文件
     */
    public VoiceMessage(long duration, String filePath) {
        // An outgoing voice message holds one sound element, with the recording's path and its
        // duration in seconds.
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, int defcolor, TeacherBean person) {
        viewHolder.rightMessage.setBackgroundResource(R.drawable.skin_aio_user_bubble_nor);
        viewHolder.leftMessage.setBackgroundResource(R.drawable.skin_aio_friend_bubble_nor);
        clearView(viewHolder, context, defcolor, person);
        // Assumes element 0 is a sound element. It is final because the click listener below reads
        // its path.
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // For example, a duration of 5 shows as "5’".
        tv.setText(elem.getDuration() + "’");
        getBubbleView(viewHolder, context, defcolor, person).addView(tv);
        getBubbleView(viewHolder, context, defcolor, person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the file is missing, FileInputStream throws FileNotFoundException, which
                    // is an IOException, so the user sees the toast instead of a crash.
                    MediaUtil.getInstance().play(new FileInputStream(elem.getPath()));
                } catch (IOException e) {
                    Toast.makeText(v.getContext(), "语音文件不可用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // Fixed text, because audio has nothing to quote in a list preview.
        return "[语音]";
    }

    @Override
    public void save() {
    }
}
