/*
 * Wraps a Tencent IM message whose first element is a file. It shows the file's name in a chat
 * bubble and copies the file into the public Downloads folder on save. The rows draw through the
 * Message helpers clearView, getBubbleView and showStatus, called in that order.
 */
package com.obderel.flteacher.im.bean;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.obderel.flteacher.im.modle.Message;
import com.obderel.flteacher.im.utils.FileUtil;
import com.tencent.TIMFileElem;
import com.tencent.TIMMessage;

import java.io.File;

/**
 * 文件消息
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, int defcolor, TeacherBean person) {
        // Both bubble backgrounds are reset every time, since the recycled holder may have come
        // from a message type that set other backgrounds.
        viewHolder.rightMessage.setBackgroundResource(R.drawable.skin_aio_user_bubble_nor);
        viewHolder.leftMessage.setBackgroundResource(R.drawable.skin_aio_friend_bubble_nor);
        clearView(viewHolder, context, defcolor, person);
        TextView tv = new TextView(context);
        // White text on your own bubble and black on the other person's.
        tv.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        tv.setText(getSummary());
        getBubbleView(viewHolder, context, defcolor, person).addView(tv);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        // Assumes element 0 is a TIMFileElem. For example, report.pdf shows as "[文件]report.pdf".
        return "[文件]" + ((TIMFileElem) message.getElement(0)).getFileName();
    }

    /**
     * 保存到下载目录
     */
    @Override
    public void save() {
        TIMFileElem elem = (TIMFileElem) message.getElement(0);
        // Copies the file at the element's local path into the Downloads directory under its own
        // name. The application context is used for the result toast.
        boolean saved = FileUtil.createFile(new File(elem.getPath()), elem.getFileName(), Environment.DIRECTORY_DOWNLOADS);
        Toast.makeText(TeacherApplication.getContext(), saved ? "保存成功" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
