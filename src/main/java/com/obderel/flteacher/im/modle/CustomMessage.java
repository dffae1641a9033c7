/*
 * Parses a Tencent IM custom message's first element into a Type once, in the constructor. Only a
 * JSON userAction of 14 gives TYPING. Null data, bad JSON and any other action give INVALID. The
 * message has no bubble, no summary and nothing to save.
 */
package com.obderel.flteacher.im.modle;

import android.content.Context;

import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.im.adapter.ChatAdapter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息：its data is JSON {"userAction": n}; 14 means the other side is typing. Custom
 * messages are not shown in the chat.
 */
public class CustomMessage extends Message {

    public enum Type {
        TYPING,
        INVALID,
    }

    /**
     * The userAction value that marks a typing notice.
     */
    private static final int TYPE_TYPING = 14;

    private Type type;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // Assumes element 0 is a TIMCustomElem. The type is fixed here, and getType only returns
        // it.
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        type = parse(elem.getData());
    }

    private Type parse(byte[] data) {
        if (data == null) {
            return Type.INVALID;
        }
        try {
            // optInt returns 0 when userAction is absent or not numeric, so such data is INVALID.
            // For example, {"userAction":14} gives TYPING, while {} gives INVALID.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            return json.optInt("userAction") == TYPE_TYPING ? Type.TYPING : Type.INVALID;
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            return Type.INVALID;
        }
    }

    public Type getType() {
        return type;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context, int defcolor, TeacherBean person) {
    }

    @Override
    public String getSummary() {
        return "";
    }

    @Override
    public void save() {
    }
}
