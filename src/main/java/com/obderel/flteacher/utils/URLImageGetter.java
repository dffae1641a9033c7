/*
 * Turns each img tag of an html string into a blank placeholder, then fills and sizes that
 * placeholder when the image loader answers. Each getter records its html for its TextView in the
 * shared SHOWING map when it is constructed. A load callback lays the TextView out again only
 * while that map still holds the same html, so a later getter for the same view silences the
 * callbacks of earlier ones.
 */
package com.obderel.flteacher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Html.fromHtml 用的 ImageGetter：先返回一个空的占位图，图片在后台线程下载
 * （经 Universal Image Loader，带缓存），下载完放进占位图并刷新 TextView。
 * 图片按屏幕密度放大显示，超出 TextView 可用宽度时等比缩小。
 */
public class URLImageGetter implements Html.ImageGetter {

    /** 每个 TextView 当前显示的 html；列表复用 TextView 后，旧内容的图片回来时不再刷新 */
    private static final Map<TextView, String> SHOWING = new WeakHashMap<TextView, String>();

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private Context context;
    private TextView container;
    private String html;

    public URLImageGetter(Context context, TextView container, String html) {
        this.context = context;
        this.container = container;
        this.html = html;
        SHOWING.put(container, html);
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        // Zero bounds make the text lay out with no room for the image until it arrives; an empty
        // source keeps it that way, since no load starts.
        urlDrawable.setBounds(0, 0, 0, 0);
        if (TextUtils.isEmpty(source)) {
            return urlDrawable;
        }
        ImageLoader.getInstance().loadImage(source, OPTIONS, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap leaves the placeholder empty and zero-sized.
                if (loadedImage == null) {
                    return;
                }
                Drawable drawable = new BitmapDrawable(context.getResources(), loadedImage);
                float density = context.getResources().getDisplayMetrics().density;
                // Example: a 200x100 bitmap at density 2 becomes 400x200; with 300 px free, height
                // becomes 200*300/400 = 150 and width 300, integer division rounding down.
                int width = Math.round(loadedImage.getWidth() * density);
                int height = Math.round(loadedImage.getHeight() * density);
                int maxWidth = container.getWidth() - container.getPaddingLeft()
                        - container.getPaddingRight();
                // Before the TextView is laid out its width is 0, so the screen width stands in,
                // without subtracting any padding.
                if (maxWidth <= 0) {
                    maxWidth = context.getResources().getDisplayMetrics().widthPixels;
                }
                if (width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                // The inner drawable draws into its own bounds, while the placeholder's bounds
                // tell the TextView how much room the image takes.
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                if (TextUtils.equals(html, SHOWING.get(container))) {
                    // 重新设置文字让 TextView 按新的图片大小重新排版
                    container.setText(container.getText());
                }
            }
        });
        return urlDrawable;
    }

    /** 占位图：图片下载完成前什么也不画 */
    private static class UrlDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
