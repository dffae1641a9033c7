/*
 * Shows one student's attendance for a single day: status, date and a list of detail rows. launch
 * passes a HistoryDetails bean and a user id as extras; getIntentData reads them and finishes the
 * activity when the bean is missing, in which case getNetDatas sends nothing. Otherwise a request
 * keyed by UserID and the bean's TIME goes out, and onEventRunEnd fills the header and refills
 * listDatas, the list the adapter was built on. A failure or an empty reply hides the content
 * behind a no-data panel whose reload button repeats the request.
 */
package com.obderel.flteacher.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.attendance.adapter.HistoryAttendanceDetailsAdapter;
import com.obderel.flteacher.attendance.bean.HistoryAttendancBean;
import com.obderel.flteacher.attendance.bean.HistoryDetailsOneDayBean;
import com.obderel.flteacher.attendance.response.HistoryDetailsOneDayResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAttendanceDetailsActivity extends BaseActivity {

    private TextView tv_date;
    private TextView tv_status;
    private ListView lv_time;
    private HistoryAttendanceDetailsAdapter mAdapter;
    /**
     * This same list instance is given to the adapter in init, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<HistoryDetailsOneDayBean.OneDayAttendance> listDatas = new ArrayList<>();
    private HistoryAttendancBean.HistoryDetails attendance;
    private View rl_default_no_data;
    private View rl_no_list_data;
    private View ll_content;
    /**
     * Falls back to 0 when the intent carries no user id.
     */
    private int userId;

    private static final String DATA_KEY = "data_key";
    private static final String USER_ID = "user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_attendance_details);

        // Intent data is read first and the request goes out last, after init has created
        // mAdapter, which the reply handler updates.
        getIntentData();
        initViews();
        initEvents();
        init();

        getNetDatas();
    }

    private void getNetDatas() {
        // 未传入考勤数据时页面已关闭，不再请求
        if (attendance == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("UserID", "" + userId);
        map.put("DateStr", attendance.getTIME());
        pushEvent(0, HttpURL.HTTP_GetAttendDetailsByTimeAndStudent, map);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            attendance = (HistoryAttendancBean.HistoryDetails) intent.getSerializableExtra(DATA_KEY);
            userId = intent.getIntExtra(USER_ID, 0);
        }
        if (attendance == null) {
            SysUtil.showShortToast(this, "初始化错误！");
            // finish does not end onCreate, so the view setup still runs and getNetDatas relies on
            // its null check instead.
            finish();
        }
    }

    private void initViews() {
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_status = (TextView) findViewById(R.id.tv_status);
        lv_time = (ListView) findViewById(R.id.lv_time);
        ll_content = findViewById(R.id.ll_content);
        rl_default_no_data =  findViewById(R.id.rl_default_no_data);
        rl_no_list_data =  findViewById(R.id.rl_no_list_data);
    }

    private void initEvents() {
        findViewById(R.id.but_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetDatas();
            }
        });
    }

    private void init() {
        setBackListener();
        mAdapter = new HistoryAttendanceDetailsAdapter(this, listDatas, R.layout.item_history_attendance_details);
        lv_time.setAdapter(mAdapter);
    }

    public static void launch(Activity activity, HistoryAttendancBean.HistoryDetails bean, int userId) {
        Intent intent = new Intent(activity, HistoryAttendanceDetailsActivity.class);
        intent.putExtra(DATA_KEY, bean);
        intent.putExtra(USER_ID, userId);
        activity.startActivity(intent);
    }

    /**
     * Same codes as the class screen: 0 is black, 1, 2, 3 and -1 are red; any other value leaves
     * the previous text and color.
     */
    private void setStatus(int status) {
        if (status == 0) {
            tv_status.setText("正常");
            tv_status.setTextColor(getResources().getColor(R.color.text_black_tv));
        } else if (status == 1) {
            tv_status.setText("迟到");
            tv_status.setTextColor(getResources().getColor(R.color.text_red_tv));
        } else if (status == 2) {
            tv_status.setText("早退");
            tv_status.setTextColor(getResources().getColor(R.color.text_red_tv));
        } else if (status == 3) {
            tv_status.setText("缺勤");
            tv_status.setTextColor(getResources().getColor(R.color.text_red_tv));
        } else if (status == -1) {
            tv_status.setText("异常");
            tv_status.setTextColor(getResources().getColor(R.color.text_red_tv));
        }
    }

    @Override
    public void onEventRunEnd(int eventWhat, String event) {
        super.onEventRunEnd(eventWhat, event);
        // The reply is not filtered by eventWhat, since only one request id, 0, is ever sent from
        // here.
        HistoryDetailsOneDayResponse res = (HistoryDetailsOneDayResponse) ParseUtils.parseJson(event,
                HistoryDetailsOneDayResponse.class);
        if (res != null && res.getResponse() != null) {
            ll_content.setVisibility(View.VISIBLE);
            rl_default_no_data.setVisibility(View.GONE);
            HistoryDetailsOneDayBean oneDayBean = res.getResponse();
            setDefinedTitle(oneDayBean.getNAME());
            setStatus(oneDayBean.getSTATE());
            tv_date.setText(oneDayBean.getTIME());
            // The header is filled even when there are no detail rows; in that case a separate
            // panel covers the list area.
            if (oneDayBean.getDETAILS() != null && oneDayBean.getDETAILS().size() > 0) {
                listDatas.clear();
                listDatas.addAll(oneDayBean.getDETAILS());
                mAdapter.notifyDataSetChanged();
                rl_no_list_data.setVisibility(View.GONE);
            } else {
                // 显示无数据
                rl_no_list_data.setVisibility(View.VISIBLE);
            }
        } else {
            // 显示无数据
            setDefinedTitle("考勤历史");
            ll_content.setVisibility(View.GONE);
            rl_default_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onExceptionEolor(int eventWhat, String event) {
        super.onExceptionEolor(eventWhat, event);
        ll_content.setVisibility(View.GONE);
        rl_default_no_data.setVisibility(View.VISIBLE);
        setDefinedTitle("考勤历史");
    }

}
