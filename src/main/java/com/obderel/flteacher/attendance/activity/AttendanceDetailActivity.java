/*
 * Shows one student's attendance for a single day. onCreate reads userID, time, name and
 * classRoleInfo from the launching Intent and sends the day-detail request as task code 0;
 * onRestart sends the same request again. onEventRunEnd parses the reply with gson and hands its
 * AttendanceDetail to setAttendanceDetail, which fills the date and the colored day state, then
 * replaces the adapter's rows with the ATTEND entries. Each row shows whether it is a leaving or
 * an entering time, plus its clock time. When classRoleInfo is 2 and TimeUtil.setDataItmeBoolean
 * accepts a row's TIME, that row shows an arrow, and tapping it opens ModificationActivity for
 * that record.
 */
package com.obderel.flteacher.attendance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.attendance.bean.AttendanceDetail;
import com.obderel.flteacher.attendance.bean.AttendanceDetailBean;
import com.obderel.flteacher.attendance.bean.AttendanceDetailBeanResponse;
import com.obderel.flteacher.utils.TimeUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.ListViewEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 详细考勤记录
 */
public class AttendanceDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView date_tv;
    private TextView early_tv;
    private ListViewEx detail_lv;
    private AttendanceDetailAdapter adapter;
    /**
     * userID and time are sent as UserID and DateStr, and name becomes the title. datas holds
     * today's date as yyyy-MM-dd and is compared with the day's TIME in setAttendanceDetail.
     */
    private String userID,time,name,datas;
    private TextView line_tv,text_tv;//横线
    private SimpleDateFormat format;
    /**
     * This is 0 when the extra is missing. Only the value 2 turns on the row arrows, the editing
     * tap and text_tv.
     */
    private int classRoleInfo;//班级身份
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);
        // inti runs before the request is sent, so the views and the adapter that
        // setAttendanceDetail writes into already exist when a reply is applied.
        inti();

        userID=getIntent().getStringExtra("userID");
        time=getIntent().getStringExtra("time");

        name=getIntent().getStringExtra("name");
        classRoleInfo=getIntent().getIntExtra("classRoleInfo", 0);


        // datas is compared with the day's TIME by exact string equality, so text_tv can appear
        // only if TIME uses this same yyyy-MM-dd form.
        format = new SimpleDateFormat("yyyy-MM-dd");
        datas = format.format(new Date());
        // The title shows the student name, with 考勤历史 (attendance history) as the function text.
        // onClick handles back_tv and btn_function.
        intiTilet(name,"考勤历史", 0, this);
        Map<String, String> map=new HashMap<String, String>();
        map.put("UserID", userID);
        map.put("DateStr", time);
        // Task code 0 ties this request to the case 0 branch of onEventRunEnd, which parses and
        // shows the reply.
        pushEvent(0, HttpURL.HTTP_GetAttendDetailsByTimeAndStudent, map);
    }
    private void inti(){
        date_tv=(TextView)findViewById(R.id.date_tv);
        early_tv=(TextView)findViewById(R.id.early_tv);
        detail_lv=(ListViewEx)findViewById(R.id.detail_lv);
        line_tv=(TextView)findViewById(R.id.line_tv);
        text_tv=(TextView)findViewById(R.id.text_tv);
        adapter=new AttendanceDetailAdapter();
        detail_lv.setAdapter(adapter);
        detail_lv.setOnItemClickListener(this);
    }


    @Override
    protected void onRestart() {
        // Runs when the activity comes back after being stopped, for example after
        // ModificationActivity closes. It re-sends the same request so that edited records show
        // up.
        super.onRestart();
        Map<String, String> map=new HashMap<String, String>();
        map.put("UserID", userID);
        map.put("DateStr", time);
        pushEvent(0, HttpURL.HTTP_GetAttendDetailsByTimeAndStudent, map);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // itme is the AttendanceDetailBean behind the tapped row. A null item ends the method
        // without doing anything.
        Object itme=parent.getItemAtPosition(position);
        if (itme !=null) {
            AttendanceDetailBean bean=(AttendanceDetailBean) itme;

            // These are the same checks setValue uses to show arrow_iv: classRoleInfo 2, a
            // non-empty TIME, and TimeUtil.setDataItmeBoolean returning true. So a tap opens
            // editing exactly on the rows that show an arrow.
            if (classRoleInfo==2&&!TextUtils.isEmpty(bean.getTIME())) {
                if (TimeUtil.setDataItmeBoolean(bean.getTIME())) {
                    // The record ID is passed as a String, and TYPE, TIME and STATE are passed
                    // unchanged.
                    ModificationActivity.launch(AttendanceDetailActivity.this, String.valueOf(bean.getID()), bean.getTYPE(), bean.getTIME(), bean.getSTATE());
                }

            }
        }
    }
    private void setAttendanceDetail(AttendanceDetail beans){
        // text_tv is shown only when the day being viewed equals today's date and classRoleInfo is
        // 2. Because equals is called on datas, a null TIME simply hides it.
        if (datas.equals(beans.getTIME())&&classRoleInfo==2) {
            text_tv.setVisibility(View.VISIBLE);
        }else {
            text_tv.setVisibility(View.GONE);
        }
        date_tv.setText(beans.getTIME());

        String state = "";
        // The grey default color and empty text stay in place for any STATE outside -1 to 3.
        int color = R.color.text_hei_grayn;
        // STATE maps to a label and a color: -1 abnormal, 0 normal in cyan, 1 late, 2 left early,
        // 3 absent, with every case except 0 in red. For example, STATE 1 shows 迟到 in red.
        switch (beans.getSTATE()) {
            case -1:
                state = "异常";
                color = R.color.red;
                break;

            case 0:
                state = "正常";
                color = R.color.text_cyan_tv;
                break;

            case 1:
                state = "迟到";
                color = R.color.red;
                break;

            case 2:
                state = "早退";
                color = R.color.red;
                break;

            case 3:
                state = "缺勤";
                color = R.color.red;
                break;
            default:
                break;
        }

        // color holds a resource ID, so it is resolved through getResources before being applied.
        early_tv.setTextColor(getResources().getColor(color));
        early_tv.setText(state);
        // A null or empty ATTEND list hides the divider and empties the rows.
        if (beans.getATTEND()!=null&&beans.getATTEND().size()>0) {
            line_tv.setVisibility(View.VISIBLE);
            adapter.replaceAll(beans.getATTEND());
        }else {
            line_tv.setVisibility(View.GONE);
            adapter.replaceAll(new ArrayList<AttendanceDetailBean>());
        }

    }
    @Override
    public void onEventRunEnd(int taskcode, String result) {
        super.onEventRunEnd(taskcode, result);
        AttendanceDetailBeanResponse bean=null;
        switch (taskcode) {
            case 0:
                // If the reply has no response object, nothing is changed and the screen keeps its
                // earlier data.
                bean = gson.fromJson(result, AttendanceDetailBeanResponse.class);
                if (bean!=null&&bean.getResponse()!=null) {

                    setAttendanceDetail(bean.getResponse());

                }

                break;
            default:
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.btn_function:
                // Opens the history screen for this student. userID is parsed to an int here, so
                // it must be a decimal integer string.
                AttendanceHistoryActivity.launch(AttendanceDetailActivity.this, Integer.parseInt(userID));
                break;
            default:
                break;
        }
    }

    /**
     * Rows are recycled through convertView. A row view is inflated, and its ViewHolder stored as
     * the tag, only when no view is offered for reuse.
     */
    class AttendanceDetailAdapter extends SetBaseAdapter<AttendanceDetailBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AttendanceDetailAdapter.ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AttendanceDetailActivity.this).inflate(R.layout.adapter_attendance_detail, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AttendanceDetailAdapter.ViewHolder) convertView.getTag();
            }
            AttendanceDetailBean bean = (AttendanceDetailBean) getItem(position);
            holder.setValue(bean);
            return convertView;
        }


        /**
         * Caches the three row views so that each bind skips findViewById.
         */
        class ViewHolder {
            private TextView enter_state_tv;
            private TextView enter_school_data_tv;
            private ImageView arrow_iv;
            public ViewHolder(View v) {
                enter_state_tv = (TextView) v.findViewById(R.id.enter_state_tv);
                enter_school_data_tv = (TextView) v.findViewById(R.id.enter_school_data_tv);
                arrow_iv = (ImageView) v.findViewById(R.id.arrow_iv);
            }
            public void setValue(AttendanceDetailBean bean) {
                // arrow_iv gets its visibility set in every branch. This matters because a
                // recycled row may still carry the arrow state of the bean it showed before.
                if (classRoleInfo!=2) {
                    arrow_iv.setVisibility(View.GONE);
                }else {
                    if (!TextUtils.isEmpty(bean.getTIME())) {
                        if (TimeUtil.setDataItmeBoolean(bean.getTIME())) {
                            arrow_iv.setVisibility(View.VISIBLE);
                        }else {
                            arrow_iv.setVisibility(View.GONE);

                        }
                    }else {
                        arrow_iv.setVisibility(View.GONE);
                    }
                }
                // sdfs parses the full TIME, and sdf reformats the result to the clock part only.
                SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String type = "";
                // TYPE 0 labels the row as a leaving time (离校时间) and TYPE 1 as an entering time
                // (进校时间). Any other value leaves the label empty.
                switch (bean.getTYPE()) {
                    case 0:
                        type = "离校时间";
                        break;

                    case 1:
                        type = "进校时间";

                        break;

                    default:

                        break;
                }
                // The clock text is red for STATE -1, 1, 2 and 3 and grey for 0. For any other
                // STATE the color is not set here.
                switch (bean.getSTATE()) {
                    case -1:
                        enter_school_data_tv.setTextColor(getResources().getColor(R.color.red));
                        break;

                    case 0:
                        enter_school_data_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
                        break;

                    case 1:
                        enter_school_data_tv.setTextColor(getResources().getColor(R.color.red));
                        break;

                    case 2:
                        enter_school_data_tv.setTextColor(getResources().getColor(R.color.red));
                        break;

                    case 3:
                        enter_school_data_tv.setTextColor(getResources().getColor(R.color.red));
                        break;


                    default:
                        break;
                }
                enter_state_tv.setText(type + "");
                // TIME is expected as yyyy-MM-dd HH:mm and only the clock part is shown, so a
                // value ending in 07:45 displays 07:45. If parsing fails, itme stays empty and the
                // text stays empty.
                enter_school_data_tv.setText("");
                if (!TextUtils.isEmpty(bean.getTIME())) {
                    String itme = "";
                    try {
                        Date date = sdfs.parse(bean.getTIME());
                        itme = sdf.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(itme))
                        enter_school_data_tv.setText(itme);
                }
            }
        }

    }
    /**
     * Callers pass userID, time (sent as DateStr), name for the title, and classRoleInfo.
     * btn_function also needs userID to parse as an int.
     */
    public static void launch(Activity context, String userID,String time,String name,int classRoleInfo) {
        Intent intent = new Intent(context, AttendanceDetailActivity.class);
        intent.putExtra("userID", userID);
        intent.putExtra("time", time);
        intent.putExtra("name", name);
        intent.putExtra("classRoleInfo", classRoleInfo);
        context.startActivity(intent);
    }
}
