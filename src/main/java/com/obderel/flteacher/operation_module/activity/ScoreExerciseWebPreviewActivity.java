/*
 * Shows a scoring exercise's analysis page in a WebView and lets the teacher start scoring it.
 * launch puts the ids and the title in the Intent, and onCreate reads them back and finds the
 * WebView. The start button is wired to open ScoreExerciseActivity with the same ids. init then
 * registers with EventBus, sets the title, configures the WebView and loads a local asset page
 * that gets host, ssk and exerciseId in its URL fragment. A NotifyFinishScorePreviewEvent closes
 * the page, and onDestroy tears down the WebView and unregisters.
 */
package com.obderel.flteacher.operation_module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FacilityLoginBean;
import com.obderel.flteacher.operation_module.event.NotifyFinishScorePreviewEvent;
import com.obderel.flteacher.utils.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 评分试题详情预览webview
 *
 */
public class ScoreExerciseWebPreviewActivity extends BaseActivity {
    private WebView web_view;
    private String exerciseId;
    private String assignmentItemID;
    private String classId;
    private String examID;
    private String title;

    /**
     * 启动器
     *
     * @param activity
     * @param exerciseId
     * @param classId
     */
    public static void launch(Activity activity, String exerciseId, String classId, String assignmentItemID, String examID, String title) {
        Intent intent = new Intent(activity, ScoreExerciseWebPreviewActivity.class);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("classId", classId);
        intent.putExtra("examID", examID);
        intent.putExtra("assignmentItemID", assignmentItemID);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * 通知页面关闭
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(NotifyFinishScorePreviewEvent event) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_exercise_web_preview);
        getIntentData();
        initViews();
        initEvents();
        init();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            exerciseId = intent.getStringExtra("exerciseId");
            classId = intent.getStringExtra("classId");
            examID = intent.getStringExtra("examID");
            assignmentItemID = intent.getStringExtra("assignmentItemID");
            title = intent.getStringExtra("title");
        } else {
            SysUtil.showShortToast(this, "初始化失败！");
            finish();
        }
    }

    private void initViews() {
        web_view = (WebView) findViewById(R.id.web_view);

    }

    private void initEvents() {
        findViewById(R.id.but_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击评卷

                ScoreExerciseActivity.launch(ScoreExerciseWebPreviewActivity.this, exerciseId ,classId,  assignmentItemID,  examID);
            }
        });

    }

    private void init() {
        // Pairs with the unregister call in onDestroy; a missing pair would leave this activity
        // registered after it is destroyed.
        EventBus.getDefault().register(this);
        setDefinedTitle(title);
        setBackListener();
        initWebView();
        loadData();
    }

    private void loadData() {

        // The asset URL is built only when getSSK returns a bean; otherwise url keeps its initial
        // value.
        FacilityLoginBean bean = getSSK();
        String url = "";
        if (bean != null) {
            String host = getWMClassRommUrl();
            // The parameters follow '#', so they reach the local page as a fragment rather than as
            // a query sent anywhere.
            url = "file:///android_asset/exercise/analysis.html#host=" + host + "&ssk=" + bean.getSsk() + "&app=phone.yj_ketang&exerciseId=" + exerciseId;
        }
        web_view.loadUrl(url);

    }

    /**
     * 初始化WebView相关属性
     */
    private void initWebView() {
        WebSettings settings = web_view.getSettings();
        settings.setSupportZoom(false);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置支持缩放
        web_view.getSettings().setBuiltInZoomControls(true);

        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down events are handled. Back steps through the WebView history while
                // there is any; returning false lets the activity handle back normally, which
                // closes the page.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (web_view.canGoBack()) {
                            web_view.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and child views are removed before destroy, and the field is nulled
        // afterwards so that nothing calls into the destroyed WebView.
        web_view.stopLoading();
        web_view.removeAllViews();
        web_view.destroy();
        web_view = null;
        EventBus.getDefault().unregister(this);
    }
}
