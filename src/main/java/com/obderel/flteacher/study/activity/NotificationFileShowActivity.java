/*
 * Shows one network file, described by a NetworkFileBean passed in the intent extras, and lets the
 * user download it or mark it as a favorite. onCreate reads the bean, binds views and listeners,
 * and then fills the header and configures the WebView in init; it previews the file automatically
 * only on Wi-Fi. show picks a viewer by MEDIATYPE: images go to the zoomable image view or, for
 * GIFs, to the WebView; PDFs are downloaded once into the local download folder and rendered by
 * PDFView; plain text is fetched on a worker thread and passed to the handler; other types open in
 * an online document viewer inside the WebView. While content loads, ll_file_progress replaces
 * ll_, and ll_ comes back when loading fails.
 */
package com.obderel.flteacher.study.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.NetworkFileBean;
import com.obderel.flteacher.coursewarestudy.event.ModifyResourceStatusEvent;
import com.obderel.flteacher.coursewarestudy.response.SimpleWMResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.LocalUrlManager;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.SystemUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpUtilsHelper;
import com.obderel.flteacher.view.TouchImageView;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click listener. Favorite requests use request code 0, and their replies come
 * back to getSuccess or getFailur.
 */
public class NotificationFileShowActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_;
    private LinearLayout ll_file_progress;
    private RelativeLayout rl_download_progress;
    private ImageView iv_icon;
    private TextView tv_name;
    private TextView tv_online_show;
    private Button btn_download;
    private TouchImageView imageView;
    private WebView webView;
    private FrameLayout rl_pdf;
    private PDFView pdfView;
    private TextView tv_pdf_title;
    private TextView tv_download_progress;
    /**
     * Set only in getIntentData. When it is null the activity finishes, and onCreate never reaches
     * init or load.
     */
    private NetworkFileBean fileBean;
    private Context context;
    private  ImageView btn_roomuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_file_show);
        getIntentData();
        findView();
        setListener();
        // Without a file the activity is already finishing
        if (fileBean == null) {
            // findView and setListener have already run by this point, so they must cope with a
            // missing bean; findView hides the favorite button in that case.
            return;
        }
        init();
        load();
    }

    private void load() {
        // Off Wi-Fi nothing loads until the user taps the online-show text, which calls show
        // directly.
        if (SystemUtils.isWifi(context)) {
            show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the PDF renderer's resources. pdfView is bound in findView even when no PDF was
        // opened.
        pdfView.recycle();
        super.onDestroy();
    }

    PDFView.Configurator configurator;

    private void showPDF(String path) {
        if (!ValidateUtil.isEmpty(path)) {
            File file = new File(path);
            // Renders the local file with swiping on and no minimap. The progress area stays up
            // until loadComplete swaps it for the PDF container, and each page change writes a
            // label such as 3/12.
            pdfView.fromFile(file).defaultPage(1).showMinimap(false).enableSwipe(true).onLoad(new OnLoadCompleteListener() {

                @Override
                public void loadComplete(int nbPages) {
                    ll_file_progress.setVisibility(View.GONE);
                    rl_pdf.setVisibility(View.VISIBLE);
                }
            }).onPageChange(new OnPageChangeListener() {

                @Override
                public void onPageChanged(int page, int pageCount) {
                    tv_pdf_title.setText(page + "/" + pageCount);
                }
            }).load();


        }
    }

    private void setListener() {
        tv_online_show.setOnClickListener(this);
        btn_download.setOnClickListener(this);
        btn_roomuser. setOnClickListener(this);
        findViewById(R.id.back_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.notificationFileShow_tv_online_show:
                show();
                break;
            case R.id.notificationFileShow_btn_download:// 下载
                // The download does nothing, and shows no message, unless storage is present, the
                // network is reachable and MEDIAURL is set.
                if (SysUtil.isHasSdcard() && SysUtil.isNetWorkVisible(context) && !ValidateUtil.isEmpty(fileBean.getMEDIAURL())) {
                    // The name is first checked against the download folder; a null path means the
                    // file would land outside it, so only an error toast is shown.
                    String path = resolveDownloadPath(fileBean.getMEDIANAME());
                    if (path == null) {
                        SysUtil.showShortToast(context, R.string.data_eorr);
                        break;
                    }
                    File file = new File(path);
                    // An existing file is never downloaded again; the toast tells the user where
                    // it already is.
                    if (!file.exists()) {
                        DownLoadFile(fileBean.getMEDIAURL(), path);
                    } else {
                        SysUtil.showShortToast(context, "文件已存在，路径为：" + path);
                    }
                }
                break;
            case R.id.btn_roomuser:
                Map<String, String> map = new HashMap<String, String>();
               String s = fileBean.getResourceId()+"";
               if(TextUtils.isEmpty(s)){
                   s =  fileBean.fileId;
               }
                map.put("id", s);
                map.put("type", fileBean.getResourceType()+"");
                // A selected button means the file is already a favorite, so action 2 removes it
                // and action 1 adds it. The selection changes only after the server confirms.
                if(btn_roomuser.isSelected()){
                    map.put("action","2");
                }else{
                    map.put("action","1");
                }
                // Request code 0 is the value getSuccess and getFailur switch on.
                httpGet(0, "/index.php?r=dsapi/resource/favorite", map, new HashMap<String, String>());
                break;
            default:
                break;
        }
    }

    @Override
    public void getSuccess(int code, String result) {
        super.getSuccess(code, result);
        switch (code) {
            case 0: {
                SimpleWMResponse res = (SimpleWMResponse) ParseUtils.parseWMJson(result,SimpleWMResponse.class);
                // Status 0 counts as success. A null parse result or any other status falls
                // through to the failure toasts.
                if(res != null && res.getStatus() == 0 ){
                    if(btn_roomuser.isSelected()){
                        SysUtil.showShortToast(this,"取消收藏成功！");
                    }else {
                        SysUtil.showShortToast(this,"收藏成功！");
                    }
                    // The event carries 0 only when a favorite was removed and the bean has no
                    // fileId; every other successful toggle posts 1 for the same resource id and
                    // type.
                    if(btn_roomuser.isSelected() && TextUtils.isEmpty(fileBean.fileId)) {
                        EventBus.getDefault().post(new ModifyResourceStatusEvent(fileBean.getResourceId(), fileBean.getResourceType(),0));
                    }else{
                        EventBus.getDefault().post(new ModifyResourceStatusEvent(fileBean.getResourceId(), fileBean.getResourceType(),1));
                    }
                    // Flipped last, because the toasts and the event above read the state from
                    // before the toggle.
                    btn_roomuser.setSelected(btn_roomuser.isSelected()?false:true);
                }else{
                    if(btn_roomuser.isSelected()){
                        SysUtil.showShortToast(this,"取消收藏失败！");
                    }else {
                        SysUtil.showShortToast(this,"收藏失败！");
                    }

                }
            }break;
        }
    }

    @Override
    public void getFailur(int code, HttpException ex, String result) {
        super.getFailur(code, ex, result);
        switch (code) {
            case 0: {
                // A network failure uses the same wording as a rejected reply, chosen from the
                // state before the toggle.
                if(btn_roomuser.isSelected()){
                    SysUtil.showShortToast(this,"取消收藏失败！");
                }else {
                    SysUtil.showShortToast(this,"收藏失败！");
                }
                }
            break;
        }
    }

    private void show3() {
        ll_.setVisibility(View.GONE);
        ll_file_progress.setVisibility(View.VISIBLE);
        webView.loadUrl("http://api.idocv.com/view/url?url="+fileBean.getMEDIAURL());
    }

    private void show() {
        // The info area is hidden and progress is shown before any branch runs. Each path later
        // hides progress on success or restores ll_ on failure.
        ll_.setVisibility(View.GONE);
        ll_file_progress.setVisibility(View.VISIBLE);
        // Types 0, 3 and 4 have their own viewers. Every other value, including 1 and 2, goes to
        // the online document viewer.
        switch (fileBean.getMEDIATYPE()) {
            case 0:
                if (!ValidateUtil.isEmpty(fileBean.getBIGMEDIAURL())) {
                    showImage();
                } else {
                    SysUtil.showLongToast(context, "返回数据有误");
                }
                break;
            case 3:// pdf
                // PDFs are cached in the download folder under the media name, so a second view
                // reads the local file. The storage and network check still applies when the file
                // is already present.
                if (SysUtil.isHasSdcard() && SysUtil.isNetWorkVisible(context)) {
                    String localUrl = resolveDownloadPath(fileBean.getMEDIANAME());
                    if (localUrl == null) {
                        SysUtil.showShortToast(context, "读取失败");
                        ll_file_progress.setVisibility(View.GONE);
                        ll_.setVisibility(View.VISIBLE);
                        break;
                    }
                    File file = new File(localUrl);
                    if (!file.exists()) {
                        DownLoadPDFFile(fileBean.getMEDIAURL(), localUrl);
                    } else {
                        showPDF(localUrl);
                    }
                } else {
                    SysUtil.showShortToast(context, "读取失败");
                    ll_file_progress.setVisibility(View.GONE);
                    ll_.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // downTxtFile runs on a worker thread so the UI thread is not blocked. Its result
                // map is posted as message 1 to handler, which updates the WebView on the UI
                // thread.
                new Thread() {
                    public void run() {
                        handler.obtainMessage(1, HttpUtilsHelper.downTxtFile(fileBean.getMEDIAURL())).sendToTarget();
                    }

                    ;
                }.start();
                break;
            default:
                if (fileBean.getMEDIATYPE() == 1) {
                    // Type 1 renders at device width, while type 2 uses a wide viewport zoomed out
                    // to fit the page on screen.
                    webView.getSettings().setUseWideViewPort(false);
                    webView.getSettings().setLoadWithOverviewMode(false);
                } else if (fileBean.getMEDIATYPE() == 2) {
                    webView.getSettings().setUseWideViewPort(true);
                    webView.getSettings().setLoadWithOverviewMode(true);
                }
                getOfficeView();
                break;
        }
    }

    /**
     * Builds the path by joining the download folder and the name, then accepts it only if its
     * canonical form lies strictly inside the folder. For example, folder /sdcard/dl/ with a.pdf
     * gives /sdcard/dl/a.pdf, which passes, while ../x.pdf resolves to /sdcard/x.pdf and yields
     * null. A folder without a trailing separator, such as /sdcard/dl with a.pdf, gives
     * /sdcard/dla.pdf and also yields null. The plain joined string is returned, and an
     * IOException yields null.
     */
    private static String resolveDownloadPath(String name) {
        String base = LocalUrlManager.downLoadUrl;
        String path = base + name;
        try {
            File baseDir = new File(ValidateUtil.isEmpty(base) ? "." : base).getCanonicalFile();
            File target = new File(ValidateUtil.isEmpty(base) ? "." + File.separator + name : path).getCanonicalFile();
            // The appended separator stops a sibling such as /sdcard/dl2 from matching a folder
            // named /sdcard/dl.
            if (target.getPath().startsWith(baseDir.getPath() + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private void showImage() {
        boolean isGif = false;
        String url = fileBean.getBIGMEDIAURL();
        // Only a final extension of exactly .gif or .GIF counts. Mixed case such as .Gif, and URLs
        // without a dot, go to the image view.
        if (url.lastIndexOf(".") != -1) {
            String key = url.substring(url.lastIndexOf("."), url.length());
            if (key.equals(".GIF") || key.equals(".gif")) {
                isGif = true;
            }
        }
        if (isGif) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // The image is centered by absolute positioning, and its src is built from MEDIAURL
            // and HTML-escaped so quotes in it cannot end the attribute.
            String html = "<html><img style='text-align: center;margin: auto;position: absolute;top: 0;left: 0;right: 0;bottom: 0;' src=\"" + TextUtils.htmlEncode(fileBean.getMEDIAURL() + "") + "\"></html>";
            webView.loadDataWithBaseURL("file:///", html, "text/html", "utf-8", "");
        } else {
            // Static images skip the WebView, so progress is hidden here rather than in
            // onPageFinished.
            ll_file_progress.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            AsyncLoadImage.displayNetImage(imageView, fileBean.getBIGMEDIAURL(), R.drawable.bg_noimg);
        }
    }

    private void DownLoadFile(String serverUrl, String localUrl) {
        HttpUtilsHelper.DownLoadFile(serverUrl, localUrl, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
                btn_download.setText("下载中...");
                rl_download_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                rl_download_progress.setVisibility(View.GONE);
                btn_download.setText("下载完成");
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                rl_download_progress.setVisibility(View.GONE);
                btn_download.setText("下载失败,重新下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Shows whole-percent progress; for example, 512 of 2048 bytes gives floor(25.0) =
                // 25%.
                tv_download_progress.setText((int) Math.floor((double) current / total * 100) + "%");
            }
        });
    }

    private void DownLoadPDFFile(String serverUrl, final String localUrl) {
        // Unlike DownLoadFile, this path shows no button text or percentage. The shared progress
        // area stays up until the PDF loads or the download fails.
        HttpUtilsHelper.DownLoadFile(serverUrl, localUrl, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                ll_file_progress.setVisibility(View.GONE);
                showPDF(localUrl);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                SysUtil.showShortToast(context, "读取失败");
                ll_file_progress.setVisibility(View.GONE);
                // Failure restores the info area so the download button can still be used.
                ll_.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Character set for text previews. It stays empty until the first text message, when the
     * handler falls back to utf-8.
     */
    private String encode = "";

    private void init() {
        // Favorite controls and a type-based title appear only for comeFrom 1. Here the button is
        // shown even when isFavorite is -1, which overrides the check in findView.
        if(fileBean.getComeFrom() == 1){
            btn_roomuser.setVisibility(View.VISIBLE);
            if(fileBean.getIsFavorite() == 1){
                btn_roomuser.setSelected(true);
            }else{
                btn_roomuser.setSelected(false);
            }
            setDefinedTitle(fileBean.getResourceTypeName());
        }else{
            setDefinedTitle("文件预览");
        }
        tv_name.setText(fileBean.getMEDIANAME());
        AsyncLoadImage.displayNetImage(iv_icon, fileBean.getPHOTOURL(), R.drawable.bg_noimg);
        btn_download.setText("下载文件（" + fileBean.getMEDIASIZE() + "）");
        initWebView();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            String data = map.get("result");
            String errorMessage = map.get("errorMessage");
            if (ValidateUtil.isEmpty(encode)) {
                encode = "utf-8";
            }
            // An empty result means the fetch failed, so the info area returns and errorMessage is
            // shown.
            if (ValidateUtil.isEmpty(data)) {
                ll_file_progress.setVisibility(View.GONE);
                ll_.setVisibility(View.VISIBLE);
                SysUtil.showShortToast(context, errorMessage);
            } else {
                // Text content is escaped so it is shown as plain text, not markup
                webView.loadDataWithBaseURL(null, "<pre>" + TextUtils.htmlEncode(data) + "</pre>", "text/html", encode, null);
            }
        }
    };

    /**
     * The settings and clients set here are shared by the GIF, text and document paths. They must
     * be in place before show runs, and init ensures that.
     */
    public void initWebView() {
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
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
                // Each finished page hides the progress area and reveals the WebView.
                ll_file_progress.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
    }

    private void findView() {
        ll_ = (LinearLayout) findViewById(R.id.notificationFileShow_ll_);
        ll_file_progress = (LinearLayout) findViewById(R.id.notificationFileShow_ll_file_progress);
        rl_download_progress = (RelativeLayout) findViewById(R.id.notificationFileShow_rl_download_progress);
        iv_icon = (ImageView) findViewById(R.id.notificationFileShow_iv_icon);
        tv_name = (TextView) findViewById(R.id.notificationFileShow_tv_name);
        tv_online_show = (TextView) findViewById(R.id.notificationFileShow_tv_online_show);
        btn_download = (Button) findViewById(R.id.notificationFileShow_btn_download);
        imageView = (TouchImageView) findViewById(R.id.notificationFileShow_ImageView);
        webView = (WebView) findViewById(R.id.notificationFileShow_WebView);
        rl_pdf = (FrameLayout) findViewById(R.id.notificationFileShow_rl_pdf);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        tv_pdf_title = (TextView) findViewById(R.id.notificationFileShow_tv_pdf_title);
        tv_download_progress = (TextView) findViewById(R.id.notificationFileShow_tv_download_progress);
        btn_roomuser = (ImageView) findViewById(R.id.btn_roomuser);
        // Sizes the button to wrap its selector image, whose selected state marks a favorite.
        ViewGroup.LayoutParams _params = btn_roomuser.getLayoutParams();
        _params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        _params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        btn_roomuser.setImageResource(R.drawable.selector_resource_attention);
        btn_roomuser.setLayoutParams(_params);
        // The button is hidden for a null bean, for isFavorite -1, or when comeFrom is not 1.
        if(fileBean != null && fileBean.getIsFavorite() != -1 && fileBean.getComeFrom() == 1){
            btn_roomuser.setVisibility(View.VISIBLE);
        }else{
            btn_roomuser.setVisibility(View.GONE);
        }
    }

    private void getIntentData() {
        context = NotificationFileShowActivity.this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The bean must arrive serialized under the fileBean extra. Without extras, or with
            // that key missing, it stays null.
            fileBean = (NetworkFileBean) extras.getSerializable("fileBean");
        }
        if (fileBean == null) {
            SysUtil.showShortToast(context, R.string.data_eorr);
            // finish only schedules the close, so onCreate keeps running and must check fileBean
            // itself.
            finish();
        }
    }

    private void getOfficeView() {
        String head="http://office.example/op/embed.aspx/?src=";
        // LOOKURL is preferred and MEDIAURL is the fallback. The chosen address is appended as-is
        // after src=, followed by fixed viewer parameters.
        String allUrl = fileBean.getLOOKURL();
        if(TextUtils.isEmpty(allUrl)){
            allUrl = fileBean.getMEDIAURL();
        }
        if(!TextUtils.isEmpty(allUrl)){
            allUrl = head+ allUrl+"&access_token=1&access_token_ttl=0&wdMobileHost=2";
            webView.loadUrl(allUrl);
            return;
        }
        // Reached only when both addresses are empty.
        SysUtil.showShortToast(this,"文件地址问空");
    }
}
