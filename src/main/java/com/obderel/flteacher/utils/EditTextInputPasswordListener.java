/*
 * TextWatcher that cleans a password field after each edit. afterTextChanged rebuilds the text
 * with only allowed characters, up to MAX_LENGTH, and writes it back only when something was
 * dropped. It then restores the cursor and shows one toast. It holds the EditText it watches, so
 * it must be added to that same field.
 */
package com.obderel.flteacher.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 密码输入框监听：只保留字母、数字和 SysUtil.PASSWORD_SYMBOLS 里的符号，长度最多 18 位。
 * 去掉了字符或截断时提示一次。
 */
public class EditTextInputPasswordListener implements TextWatcher {

    public static final int MAX_LENGTH = 18;

    private Context context;
    private EditText editText;

    public EditTextInputPasswordListener(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder kept = new StringBuilder(s.length());
        boolean invalid = false;
        boolean tooLong = false;
        // Example: pasting 20 letters keeps the first 18 and sets tooLong; a space anywhere sets
        // invalid, and that message is the one shown.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isAllowed(c)) {
                invalid = true;
            } else if (kept.length() >= MAX_LENGTH) {
                tooLong = true;
            } else {
                kept.append(c);
            }
        }
        // Unchanged text is left alone, so normal typing does not move the cursor.
        if (!invalid && !tooLong) {
            return;
        }
        // The cursor is clamped to the shorter text; getSelectionEnd may be -1, which the max
        // below turns into 0.
        int cursor = Math.min(editText.getSelectionEnd(), kept.length());
        // 替换会再次回调本方法，那时已没有要去掉的字符，不会循环
        s.replace(0, s.length(), kept);
        editText.setSelection(Math.max(cursor, 0));
        if (invalid) {
            SysUtil.showShortToast(context, "密码只能包含字母、数字和符号");
        } else {
            SysUtil.showShortToast(context, "密码最多" + MAX_LENGTH + "位");
        }
    }

    private static boolean isAllowed(char c) {
        // The letter ranges are ASCII only, so accented or full-width letters are rejected.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || SysUtil.PASSWORD_SYMBOLS.indexOf(c) >= 0;
    }
}
