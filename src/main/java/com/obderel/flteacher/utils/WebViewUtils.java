package com.obderel.flteacher.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * WebView 辅助方法
 */
public class WebViewUtils {

    /** 网页用这个查询参数要求显示原生标题栏，如 ...?showNativeTitle=1 */
    public static final String PARAM_SHOW_NATIVE_TITLE = "showNativeTitle";

    /**
     * 给页面里每个 &lt;img&gt; 加点击事件：点击时调用 window[jsObjName][method](全部图片地址用逗号连起来, 被点图片的地址)。
     * 在 onPageFinished 里调用；jsObjName 是 addJavascriptInterface 注册的名字。
     */
    public static void addImgTagLookBigPictureListener(WebView webView, String jsObjName,
                                                       String method) {
        if (webView == null || TextUtils.isEmpty(jsObjName) || TextUtils.isEmpty(method)) {
            return;
        }
        // 地址列表在点击时才收集，后来插入的图片也算在内
        String js = "javascript:(function(){"
                + "var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){"
                + "imgs[i].onclick=function(){"
                + "var all=document.getElementsByTagName('img');var srcs=[];"
                + "for(var j=0;j<all.length;j++){srcs.push(all[j].src);}"
                + "window." + jsObjName + "." + method + "(srcs.join(','),this.src);"
                + "};}})()";
        webView.loadUrl(js);
    }

    /**
     * Whether the page at url wants the app's own title bar: true when its query has
     * showNativeTitle=1 or showNativeTitle=true. Pages of the discover portal draw their own title,
     * so the default is false.
     */
    public static boolean isShowNativeTitle(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String value = Uri.parse(url).getQueryParameter(PARAM_SHOW_NATIVE_TITLE);
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        } catch (UnsupportedOperationException e) {
            // 非层级 Uri（如 about:blank）没有查询参数
            return false;
        }
    }
}
