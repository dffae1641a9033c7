package com.obderel.flteacher.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 剪贴板、网络类型等系统功能
 */
public class SystemUtils {

    /** 复制文字到剪贴板 */
    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** 当前网络是否为 WiFi */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 长按 anchor 时在它上方弹出“复制”，点一下把 textView 的文字复制到剪贴板。
     * xOffset 为相对 anchor 左边的水平偏移，yOffset 为弹窗与 anchor 上边的间距（px）。
     */
    public static void copyFunction(final Context context, final View anchor,
                                    final TextView textView, final int xOffset, final int yOffset) {
        anchor.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final PopupWindow window = new PopupWindow(context);
                TextView copy = new TextView(context);
                copy.setText("复制");
                copy.setTextColor(Color.WHITE);
                copy.setTextSize(14);
                int padH = SysUtil.dp2px(context, 14);
                int padV = SysUtil.dp2px(context, 8);
                copy.setPadding(padH, padV, padH, padV);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(0xCC333333);
                bg.setCornerRadius(SysUtil.dp2px(context, 4));
                copy.setBackgroundDrawable(bg);
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        copyToClipBoard(context, textView.getText().toString());
                        SysUtil.showShortToast(context, "已复制");
                        window.dismiss();
                    }
                });
                window.setContentView(copy);
                window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setFocusable(true);
                window.setOutsideTouchable(true);
                // 点在弹窗外时关闭
                window.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            window.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                copy.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xOffset,
                        location[1] - copy.getMeasuredHeight() - yOffset);
                return true;
            }
        });
    }
}
