/*
 * ImageSpan that centres its drawable on the text's vertical middle. getSize widens the line
 * metrics so the image fits around that middle, and draw shifts the canvas to the same middle
 * before drawing. Both take the middle from the paint's ascent and descent, so layout and drawing
 * agree.
 */
package com.obderel.flteacher.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的 ImageSpan（默认的 ImageSpan 是底部对齐）。
 * Drawable 的大小由调用方 setBounds 决定。
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    /** 行高按图片和文字中较高的一个算，两者的中线重合 */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Ascent is negative, so centerY lies above the baseline. Example: ascent -30 and
            // descent 10 give centerY -10, so a 60 px image needs ascent -40 and descent 20.
            int centerY = (pfm.ascent + pfm.descent) / 2;
            fm.ascent = Math.min(pfm.ascent, centerY - rect.height() / 2);
            fm.descent = Math.max(pfm.descent, centerY + rect.height() / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The advance width is rect.right, which equals the image width when the bounds start at
        // 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字的中线 = 基线 y + (ascent + descent) / 2，图片的中线与它对齐
        int transY = y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2;
        // save and restore keep the translation from shifting whatever is drawn after this span.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
