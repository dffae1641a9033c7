/*
 * Shows the current user's point total in a circle view under a cyan title bar, with links to the
 * points history and points rules screens. loadIntegral sends the user ID as request 0, and
 * onScodeBack draws the returned total. On a failed or empty reply the circle is left as it is.
 */
package com.obderel.flteacher.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.personal_center.bean.IntegralBean;
import com.obderel.flteacher.personal_center.response.IntegralResponse;
import com.obderel.flteacher.utils.NumberUtils;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.InTegralCircleView;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: IntegralMallActivity
 * @Package com.obderel.flteacher.personal_center.activity
 * @Description: 展示积分界面
 */
public class IntegralMallActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_function;
    private InTegralCircleView icv_view;

    private TeacherBean userInfo;
    private IntegralBean integralBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_mall);
        initViews();
        initEvents();
        init();
        // Runs after init because init loads userInfo; without a stored user no request is sent.
        loadIntegral();
    }

    private void loadIntegral() {
        if (userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserID", "" + userInfo.getFK_USERID());
            pushEvent(0, false, HttpURL.HTTP_GetIntegration2, map);
        }
    }

    private void init() {
        userInfo = getUsetIfor();
        setDefinedTitle("积分");
        setBackListener();
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("积分规则");
    }

    private void initEvents() {
        btn_function.setOnClickListener(this);
    }

    /**
     * Besides finding views, restyles the shared title bar: cyan background, white back text with
     * the back icon, white title and button text, and the divider line hidden.
     */
    private void initViews() {
        icv_view = (InTegralCircleView) findViewById(R.id.icv_view);
        btn_function = (Button) findViewById(R.id.btn_function);
        findViewById(R.id.tv_integral_details).setOnClickListener(this);
        findViewById(R.id.relativeLayout1).setBackgroundColor(getResources().getColor(R.color.text_cyan_tv));
        TextView back_tv = (TextView) findViewById(R.id.back_tv);
        back_tv.setTextColor(getResources().getColor(R.color.white));
        back_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back), null, null, null);
        TextView title_centre_tv = (TextView) findViewById(R.id.title_centre_tv);
        title_centre_tv.setTextColor(getResources().getColor(R.color.white));
        btn_function.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.line_title_default).setVisibility(View.GONE);
    }

    @Override
    public void onEventRunEnd(int taskId, String json) {
        super.onEventRunEnd(taskId, json);
        switch (taskId) {
            case 0:
                onScodeBack(json);
                break;

            default:
                break;
        }
    }

    /**
     * Only a reply that carries a response object changes the circle; the total is formatted by
     * NumberUtils.getFormatNumber1 and drawn with the points background color and white.
     */
    private void onScodeBack(String json) {
        IntegralResponse res = (IntegralResponse) ParseUtils.parseJson(json, IntegralResponse.class);
        if (res != null && res.getResponse() != null) {
            integralBean = res.getResponse();
            icv_view.setCircleParameter(NumberUtils.getFormatNumber1(integralBean.getINTEGRATION()), getResources().getColor(R.color.circle_bg_for_integral),
                    getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_integral_details:
                openActivity(IntegralGetDetailsActivity.class);
                break;
            // The title bar's function button, labelled as the rules entry in init, opens the
            // rules screen.
            case R.id.btn_function:
                openActivity(IntegralsRuleActivity.class);
                break;
            default:
                break;
        }
    }

}
