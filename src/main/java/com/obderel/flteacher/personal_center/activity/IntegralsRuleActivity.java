/*
 * Fetches the points rules once, when the screen opens, sending UserType "1" as request 0. The
 * rules are shown in a list with an optional tip above it. onGetRuleBack appends the rules to
 * listRules, which feeds the adapter, and builds the tip from the reply's Other field.
 */
package com.obderel.flteacher.personal_center.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.personal_center.adapter.IntegralRuleAdapter;
import com.obderel.flteacher.personal_center.bean.IntegralsRuleBean;
import com.obderel.flteacher.personal_center.response.IntegralsRuleResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: IntegralsRuleActivity
 * @Package com.obderel.flteacher.personal_center.activity
 * @Description: 积分规则界面
 */
public class IntegralsRuleActivity extends BaseActivity {
    private ListView lv_rule;
    private IntegralRuleAdapter adapterRule;
    private TextView tv_tip;

    private List<IntegralsRuleBean> listRules = new ArrayList<IntegralsRuleBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integrals_rule);
        initViews();
        initEvents();
        init();
        // The only request: rules load once per screen, and a failed load is not retried here.
        getNetDatas();
    }

    private void getNetDatas() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserType", "1");
        pushEvent(0, HttpURL.HTTP_GetIntegralRule, map);
    }

    private void initViews() {
        lv_rule = (ListView) findViewById(R.id.lv_rule);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

    }

    private void initEvents() {
    }

    private void init() {
        setDefinedTitle("积分规则");
        setBackListener();
        adapterRule = new IntegralRuleAdapter(this, listRules, R.layout.item_integral_rule);
        lv_rule.setAdapter(adapterRule);
    }

    @Override
    public void onEventRunEnd(int taskId, String json) {
        super.onEventRunEnd(taskId, json);
        switch (taskId) {
            case 0:
                onGetRuleBack(json);
                break;

            default:
                break;
        }
    }

    private void onGetRuleBack(String json) {
        IntegralsRuleResponse res = (IntegralsRuleResponse) ParseUtils.parseJson(json, IntegralsRuleResponse.class);
        if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
            // The tip joins the one_day_max_integral string, Other and 分; example: Other "50"
            // shows that string followed by 50分, while an empty Other hides the tip.
            if(!TextUtils.isEmpty(res.getOther())){
                tv_tip.setText(getString(R.string.one_day_max_integral)+res.getOther()+"分");
                tv_tip.setVisibility(View.VISIBLE);
            }else{
                tv_tip.setVisibility(View.GONE);
            }
            // Appended without clearing, which holds because getNetDatas runs only once, from
            // onCreate.
            listRules.addAll(res.getResponse());
            adapterRule.notifyDataSetChanged();
        } else if (res != null && !TextUtils.isEmpty(res.getMsg())) {
            SysUtil.showShortToast(this, res.getMsg());
        } else {
            SysUtil.showShortToast(this, "获取积分细则失败！");
        }
    }


}
