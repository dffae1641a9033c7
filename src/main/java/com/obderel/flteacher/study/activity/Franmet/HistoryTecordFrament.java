/*
 * Shows a class's homework history as an expandable list with years as groups and months as
 * children. The host passes the class to setGradClassVule, which sends request 0 with the class
 * and user ids, and the response refills the list and expands every year. The reload button and
 * pull-to-refresh send the same request again, and tapping a month opens
 * HistoryHomeWorkWithMonthActivity for that month. An empty result or a failed request shows the
 * no-data layout in place of the list.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.activity.HistoryHomeWorkWithMonthActivity;
import com.obderel.flteacher.study.adapter.HistoryHomeworkDateAdapter;
import com.obderel.flteacher.study.bean.GragedClassBean;
import com.obderel.flteacher.study.bean.HomeWorkSubjectDateBean;
import com.obderel.flteacher.study.response.HomeWorkSubjectDateResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.CustomExpandableListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史记录
 */
public class HistoryTecordFrament extends BaseFrament implements View.OnClickListener,
        HistoryHomeworkDateAdapter.OnChildClickListener, CustomExpandableListView.OnRefreshListener {

    private CustomExpandableListView celv_history;
    private RelativeLayout rl_default_no_data;
    private HistoryHomeworkDateAdapter mAdapter;

    /**
     * Backing list given to the adapter; it is refilled in place so the adapter sees the new data.
     */
    private List<HomeWorkSubjectDateBean> listDatas = new ArrayList<HomeWorkSubjectDateBean>();
    private GragedClassBean gradeClassInfo;
    private TeacherBean userInfo;

    private View rootView;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation and detached from its old parent
        // before being returned, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frament_history_tecord, null);
            context = getActivity();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found before listeners are set and the adapter is attached, and init also
        // loads the user info that getHistroyDatas needs.
        initViews();
        initEvents();
        init();
    }

    /**
     * 初始化业务
     */
    private void init() {
        userInfo = getUsetIfor();
        // Only pull-to-refresh is enabled; loading more is turned off.
        celv_history.setCanLoadMore(false);
        mAdapter = new HistoryHomeworkDateAdapter(listDatas, context);
        mAdapter.setOnChildClickListener(this);
        celv_history.setAdapter(mAdapter);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        celv_history = (CustomExpandableListView) rootView.findViewById(R.id.celv_history);
        rl_default_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_default_no_data);
    }

    private void initEvents() {
        rootView.findViewById(R.id.but_reload).setOnClickListener(this);
        // Consuming every group click keeps the years from being collapsed by a tap.
        celv_history.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        celv_history.setOnRefreshListener(this);
    }

    /**
     * 设置年级班级的值，显示历史记录的ui
     */
    public void setGradClassVule(GragedClassBean classs) {
        if (classs != null) {
            this.gradeClassInfo = classs;
            if (rl_default_no_data != null && celv_history != null) {
                rl_default_no_data.setVisibility(View.GONE);
                celv_history.setVisibility(View.VISIBLE);
            }
            getHistroyDatas();
        } else {
            if (rl_default_no_data != null && celv_history != null) {
                rl_default_no_data.setVisibility(View.VISIBLE);
                celv_history.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_reload:
                if (gradeClassInfo != null) {
                    getHistroyDatas();
                }
                break;
        }
    }

    /**
     * 获取历史记录数据
     */
    private void getHistroyDatas() {
        // Needs userInfo and a non-null gradeClassInfo; UserType is always sent as "1".
        if (userInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("ClassID", "" + gradeClassInfo.getFK_CLASSID());
            map.put("UserID", "" + userInfo.getFK_USERID());
            map.put("UserType", "1");
            pushEvent(0, HttpURL.HTTP_GetHistoryHomeWorkTime, map);
        }
    }

    @Override
    public void onEventRunEnd(int eventCode, String response) {
        super.onEventRunEnd(eventCode, response);
        switch (eventCode) {
            // 请求历史记录时间
            case 0:
                onGetDateDataBack(response);
                break;

            default:
                break;
        }
    }

    /**
     * 处理月份安排数据
     */
    private void onGetDateDataBack(String jsonValue) {
        // The refresh indicator is stopped first, whatever the result.
        celv_history.onRefreshComplete();
        HomeWorkSubjectDateResponse res = (HomeWorkSubjectDateResponse) ParseUtils.parseJson(jsonValue, HomeWorkSubjectDateResponse.class);
        if (res != null && res.getResponse() != null && res.getResponse().size() > 0) {
            listDatas.clear();
            rl_default_no_data.setVisibility(View.GONE);
            celv_history.setVisibility(View.VISIBLE);
            // 填充适配器
            listDatas.addAll((Collection) res.getResponse());
            mAdapter.notifyDataSetChanged();
            // Every year group is expanded, which fits with group clicks being consumed.
            for (int i = 0; i < listDatas.size(); i++) {
                celv_history.expandGroup(i);
            }
            celv_history.smoothScrollToPosition(0);
        } else {
            rl_default_no_data.setVisibility(View.VISIBLE);
            celv_history.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        // Copies the class id and the group's year into the month object passed to the month
        // activity.
        HomeWorkSubjectDateBean years = listDatas.get(groupPosition);
        HomeWorkSubjectDateBean.Month month = (HomeWorkSubjectDateBean.Month) years.getMONTHLIST().get(childPosition);
        month.setClassId(gradeClassInfo.getFK_CLASSID());
        month.setYear(years.getYEAR());
        // 进入-跳转-显示作业列表
        HistoryHomeWorkWithMonthActivity.launch(context, month);
    }

    @Override
    public void onExceptionEolor(int eventCode, String response) {
        super.onExceptionEolor(eventCode, response);
        switch (eventCode) {
            case 0:
                // A failed history request shows the no-data layout and ends the refresh.
                if (rl_default_no_data != null && celv_history != null) {
                    if (celv_history != null) {
                        rl_default_no_data.setVisibility(View.VISIBLE);
                        celv_history.setVisibility(View.GONE);
                        celv_history.onRefreshComplete();
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        getHistroyDatas();
    }
}
