/*
 * Shows the web page behind a poster in a WebView, titles the screen by poster type and reports
 * the view to the server (event 2). Page scripts can call openImage through the imagelistner
 * bridge to open a tapped picture in a viewer, with the bridge hooked up again after each page
 * finishes loading. Back first steps through web history, and closing depends on from: when it is
 * 1 (launched from the start screen), the app sends the user to the main screen if logged in and
 * online, or to login otherwise. On that path the permission list is requested (event 1) and its
 * raw reply is saved to preferences.
 */
package com.obderel.flteacher.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.bean.AccountBean;
import com.obderel.flteacher.activity.bean.StartOrHomePosterBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.WebViewUtils;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewForPostDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String DATA_KEY_FOR_WebViewForPostDetailsActivity = "WebViewForPostDetailsActivity";
    private static final String FROM = "from";
    private WebView webView;
    private StartOrHomePosterBean.PosterBean posterBean;
    private TextView title_centre_tv;
    private String url;
    private TextView back_tv;
    private TextView tv_close;
    /**
     * 1 means opened from the start screen and 2 from the home screen; only 1 changes what closing
     * the page does.
     */
    private int from;
    private TeacherBean userInfo;
    private AccountBean userAccount;

    /**
     * @param from:1=启动，2=首页
     */
    public static void launch(Context context, StartOrHomePosterBean.PosterBean posterBean, int from) {
        Intent intent = new Intent(context, WebViewForPostDetailsActivity.class);
        intent.putExtra(DATA_KEY_FOR_WebViewForPostDetailsActivity, posterBean);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_for_post_details);
        getIntentDatas();
        initViews();
        initEvents();
        init();
    }

    private void getIntentDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            posterBean = (StartOrHomePosterBean.PosterBean) intent.getSerializableExtra(DATA_KEY_FOR_WebViewForPostDetailsActivity);
            // A missing extra defaults to 2, so closing simply finishes the activity.
            from = intent.getIntExtra(FROM, 2);
        }

    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
        back_tv = (TextView) findViewById(R.id.back_tv);
        tv_close = (TextView) findViewById(R.id.tv_close);
    }

    private void initEvents() {
        back_tv.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    /**
     * The WebView is set up before any URL loads. A poster with no URL closes the screen at once,
     * and no view is reported.
     */
    private void init() {
        initWebView();
        if (posterBean != null && !TextUtils.isEmpty(posterBean.getADVERHTMLURL())) {
            int type = posterBean.getADVERTYPE();
            if (type == 0) {//0广告，1教育动态，2活动
                title_centre_tv.setText("广告");
            } else if (type == 1) {
                title_centre_tv.setText("教育动态");
            } else if (type == 2) {
                title_centre_tv.setText("活动");
            } else {
                title_centre_tv.setText(R.string.about_name);
            }
            url = posterBean.getADVERHTMLURL();
            webView.loadUrl(url);
            upLoadReaded();
        } else {
            doCloseCurrentActivity();
        }

    }

    private void upLoadReaded() {
        Map<String, String> map = new HashMap<>();
        map.put("AdverID", "" + posterBean.getADVERID());
        // Reports the click for this advert. Event code 2 has no case in onEventRunEnd, so its
        // reply is not used.
        pushEvent(2, false, HttpURL.HTTP_AddClickCount, map);
    }

    private void initWebView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);// 支持JS
        // Exposes JavascriptInterface to page scripts under the name imagelistner; the listeners
        // added in onPageFinished call openImage through this name.
        webView.addJavascriptInterface(new JavascriptInterface(), "imagelistner");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed, stepping back in web history if possible
                // and closing otherwise; all other keys fall through to default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (WebViewForPostDetailsActivity.this.webView.canGoBack()) {
                            WebViewForPostDetailsActivity.this.webView.goBack();
                        } else {
                            doCloseCurrentActivity();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    doCloseCurrentActivity();
                }
                break;
            case R.id.tv_close:
                doCloseCurrentActivity();
                break;
        }
    }

    private void doCloseCurrentActivity() {

        if (from == 1) {
            goHomeByLoginStatus();
        } else {
            finish();
        }
    }

    private void goHomeByLoginStatus() {
        userInfo = getUsetIfor();
        userAccount = getUserAccount();
        // The user is treated as logged in only when the stored teacher info is non-empty and the
        // network is available; every other case opens the login screen.
        if (!ValidateUtil.isEmpty(userInfo)) {//登录状态，不为空
            if (TeacherApplication.isNetworkAvailable()) {
                if (userInfo != null) {
                    //获取 权限信息
                    Map<String, String> maps = new HashMap<>();
                    maps.put("UserID", String.valueOf(userInfo.getFK_USERID()));
                    // The permission request is fired just before this activity finishes; its
                    // reply is handled in onEventRunEnd under code 1.
                    pushEvent(1, false, HttpURL.HTTP_GetAllFUNCTION, maps);

                    startFunctionService();
                    MainActivity.launch(this, userInfo);
                    finish();
                } else {
                    LoginActivity.launch(this);
                    finish();
                }
            } else {
                LoginActivity.launch(this);
                finish();
            }
        } else {//非登录状态
            LoginActivity.launch(this);
            finish();
        }
    }

    @Override
    public void onEventRunEnd(int eventCode, String json) {
        super.onEventRunEnd(eventCode, json);
        switch (eventCode) {
            case 1:
                // Stores the raw JSON reply; appending "" turns a null reply into the text "null".
                PreferencesService.setSetting_Str(this, "KEY_AUTHORITY_MANAGEMENT", json + "");
                break;
        }

    }

    /**
     * Left empty and not passing to the base handler, so failed click reports and permission
     * requests show nothing.
     */
    @Override
    public void onExceptionEolor(int eventCode, String json) {

    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injection runs after each page finishes, because a new page load replaces the
            // previous page's scripts.
            WebViewUtils.addImgTagLookBigPictureListener(webView, "imagelistner", "openImage");
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // After a load error, the view steps back to the previous page if there is one;
            // otherwise the failed page stays.
            super.onReceivedError(view, errorCode, description, failingUrl);
            SysUtil.showShortToast(WebViewForPostDetailsActivity.this, "加载错误!");
            if (webView.canGoBack()) {
                WebViewForPostDetailsActivity.this.webView.goBack();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (!TextUtils.isEmpty(message)) {
                SysUtil.showShortToast(WebViewForPostDetailsActivity.this, message);
            }
            result.confirm();
            return true;
        }
    }

    private class JavascriptInterface {

        /**
         * 打开图片处理
         *
         * @param img ：网络图片路径
         */
        @android.webkit.JavascriptInterface
        public void openImage(String imgs, String img) {
            List<String> images = getImages(imgs);
            if (images != null) {
                int currentImagesPosition = getCurrentImagesPosition(images, img);
                toLookBigPicture(images, currentImagesPosition, true);
            }
        }

    }

    /**
     * Returns the index of the first exact match, or 0 when there is none or img is empty; for
     * example, [a, b, c] with b gives 1.
     */
    private int getCurrentImagesPosition(List<String> images, String img) {
        if (images != null && !TextUtils.isEmpty(img)) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).equals(img)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * For example, "a.jpg,b.jpg" becomes a fixed-size list [a.jpg, b.jpg]; an empty or null string
     * returns null, and openImage then does nothing.
     */
    private List<String> getImages(String imgs) {
        if (!TextUtils.isEmpty(imgs)) {
            String[] split = imgs.split(",");
            if (split != null) {
                return Arrays.asList(split);
            }
        }
        return null;
    }
}
