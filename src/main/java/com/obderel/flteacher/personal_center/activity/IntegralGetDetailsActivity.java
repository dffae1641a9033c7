/*
 * Shows the current user's points history as a pull-to-refresh list loaded in pages of 20.
 * getNetDatas sends the user ID, currentPage and pageSize as request 0. onGetDetailsBack appends
 * each non-empty page to listDetails and advances currentPage; pull-down resets the page to 0, so
 * the next reply replaces the list. When the first page is empty or the request fails, the spinner
 * stops and a no-data view with a reload button is shown.
 */
package com.obderel.flteacher.personal_center.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.personal_center.adapter.IntegralGetDetailsAdapter;
import com.obderel.flteacher.personal_center.bean.IntegralsGetDetailsBean;
import com.obderel.flteacher.personal_center.response.IntegralGetDetailsResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.RefrenshUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: IntegralGetDetailsActivity
 * @Package com.obderel.flteacher.personal_center.activity
 * @Description: 获取积分明细
 */
public class IntegralGetDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    private PullToRefreshListView plv_details;
    private IntegralGetDetailsAdapter adapterDetails;

    private TeacherBean userInfo;

    private View rl_default_no_data;

    /**
     * Filled by onGetDetailsBack and handed to the adapter in init; notifyDataSetChanged follows
     * each change.
     */
    private List<IntegralsGetDetailsBean> listDetails = new ArrayList<IntegralsGetDetailsBean>();

    /**
     * Index of the next page to request: 0 until a first non-empty page arrives, then one more
     * after each.
     */
    private int currentPage = 0;//	当前页索引
    private int pageSize = 20;//	每页显示记录数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_get_details);
        initViews();
        initEvents();
        init();
        // Must come after init, which loads userInfo; with no stored user getNetDatas sends
        // nothing.
        getNetDatas();
    }

    private void getNetDatas() {
        if (userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("UserID", "" + userInfo.getFK_USERID());
            // Example: after two non-empty pages currentPage is 2, so a pull-up asks for PageNO 2
            // with PageSize 20.
            map.put("PageNO", "" + currentPage);
            map.put("PageSize", "" + pageSize);
            pushEvent(0, HttpURL.HTTP_GetIntegralHistory, map);
        }
    }

    private void initViews() {
        plv_details = (PullToRefreshListView) findViewById(R.id.plv_details);
        rl_default_no_data = findViewById(R.id.rl_default_no_data);
    }

    private void initEvents() {
        plv_details.setOnRefreshListener(this);
        findViewById(R.id.but_reload).setOnClickListener(this);
    }

    private void init() {
        userInfo = getUsetIfor();
        setDefinedTitle("积分明细");
        setBackListener();
        adapterDetails = new IntegralGetDetailsAdapter(this, listDetails, R.layout.item_integral_get_details);
        plv_details.setAdapter(adapterDetails);
    }

    @Override
    public void onEventRunEnd(int requstCode, String json) {
        super.onEventRunEnd(requstCode, json);
        switch (requstCode) {
            case 0:
                onGetDetailsBack(json);
                break;

            default:
                break;
        }
    }

    private void onGetDetailsBack(String json) {
        // Stops the refresh spinner first, so it ends whatever the reply holds.
        plv_details.onRefreshComplete();
        IntegralGetDetailsResponse res = (IntegralGetDetailsResponse) ParseUtils.parseJson(json, IntegralGetDetailsResponse.class);
        if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
            rl_default_no_data.setVisibility(View.GONE);
            // A reply for page 0 comes from the first load, a pull-down or a reload before any
            // data, so it replaces the old rows instead of adding to them.
            if (currentPage == 0) {
                listDetails.clear();
            }
            listDetails.addAll(res.getResponse());
            adapterDetails.notifyDataSetChanged();
            currentPage++;
            // Passes the reply and the new page count on, so the list's pull modes follow what has
            // been loaded.
            RefrenshUtils.setRefrenshMode(plv_details, res, currentPage);
        } else if(res != null && !TextUtils.isEmpty(res.getMsg())){
            SysUtil.showShortToast(this, res.getMsg());
        }

        // An empty first page turns pulling off entirely, leaving the reload button as the way to
        // try again.
        if (res != null && res.getResponse() != null && res.getResponse().size() == 0 && currentPage == 0) {
            plv_details.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // Covers a failed parse, a missing list and an empty list alike, but only on the first
        // page; an empty later page leaves the rows already shown.
        if ((res == null || res.getResponse() == null || res.getResponse().size() == 0) && currentPage == 0) {
            rl_default_no_data.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onExceptionEolor(int requstCode, String errorMsg) {
        super.onExceptionEolor(requstCode, errorMsg);
        switch (requstCode) {
            case 0:
                plv_details.onRefreshComplete();
                // A failure on a later page keeps the rows already shown and only ends the
                // spinner.
                if (currentPage == 0) {
                    rl_default_no_data.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting before the request makes the reply for page 0 clear the list.
        currentPage = 0;
        getNetDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getNetDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_reload:
                // Reload asks for currentPage as it stands, which is 0 whenever the no-data view
                // is visible, because the view is hidden in the same step that advances the page.
                getNetDatas();
                break;

            default:
                break;
        }
    }


}
