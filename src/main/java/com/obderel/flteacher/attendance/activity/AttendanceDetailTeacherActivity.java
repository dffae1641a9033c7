/*
 * Shows one person's attendance for a single day, using the same request, keyed by UserID and
 * DateStr, as the student detail screen, but without any editing path. onCreate reads the Intent
 * extras and sends the request as task code 0, and onRestart sends it again. onEventRunEnd parses
 * the reply with gson and passes its AttendanceDetail to setAttendanceDetail. That method fills
 * the date and the colored day state, then loads the ATTEND rows into the adapter. Each row shows
 * whether it is a leaving or an entering time, plus the HH:mm part of its TIME.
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
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.attendance.bean.AttendanceDetail;
import com.obderel.flteacher.attendance.bean.AttendanceDetailBean;
import com.obderel.flteacher.attendance.bean.AttendanceDetailBeanResponse;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.ListViewEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 老师考勤记录
 */
public class AttendanceDetailTeacherActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView date_tv;
    private TextView early_tv;
    private ListViewEx detail_lv;
    private AttendanceDetailAdapter adapter;
    /**
     * userID and time are sent as UserID and DateStr, and name becomes the title.
     */
    private String userID,time,name;
    private TextView lien_tv;//横线
    private int classRoleInfo;//班级身份
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_teacher_detail);
        // inti runs before the request is sent, so the views and the adapter exist by the time any
        // reply is applied.
        inti();

        userID=getIntent().getStringExtra("userID");
        time=getIntent().getStringExtra("time");

        name=getIntent().getStringExtra("name");
        classRoleInfo=getIntent().getIntExtra("classRoleInfo", 0);

        // The title is the name with empty function text. back_tv and btn_function are handled in
        // onClick.
        intiTilet(name,"", 0, this);
        Map<String, String> map=new HashMap<String, String>();
        map.put("UserID", userID);
        map.put("DateStr", time);
        // Task code 0 links this request to the case 0 branch of onEventRunEnd.
        pushEvent(0, HttpURL.HTTP_GetAttendDetailsByTimeAndStudent, map);
    }
    private void inti(){
        date_tv=(TextView)findViewById(R.id.date_tv);
        early_tv=(TextView)findViewById(R.id.early_tv);
        lien_tv=(TextView)findViewById(R.id.lien_tv);
        detail_lv=(ListViewEx)findViewById(R.id.detail_lv);
        adapter=new AttendanceDetailAdapter();
        detail_lv.setAdapter(adapter);
        detail_lv.setOnItemClickListener(this);
    }


    @Override
    protected void onRestart() {
        // Re-sends the request each time the activity returns from the stopped state, so the list
        // reflects changes made on other screens.
        super.onRestart();
        Map<String, String> map=new HashMap<String, String>();
        map.put("UserID", userID);
        map.put("DateStr", time);
        pushEvent(0, HttpURL.HTTP_GetAttendDetailsByTimeAndStudent, map);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.getItemAtPosition(position);
    }
    private void setAttendanceDetail(AttendanceDetail beans){
        // The day header shows TIME exactly as received, with no reformatting.
        date_tv.setText(beans.getTIME());
        String state = "";
        // The grey color and empty text remain for any STATE outside -1 to 3.
        int color = R.color.text_hei_grayn;
        // STATE maps to a label and a color: -1 abnormal, 0 normal in cyan, 1 late, 2 left early,
        // 3 absent, with every case except 0 in red. For example, STATE 3 shows 缺勤 in red.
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
        // color is a resource ID, so it is resolved through getResources first.
        early_tv.setTextColor(getResources().getColor(color));
        early_tv.setText(state);
        // lien_tv is the divider above the list. A null or empty ATTEND hides it and empties the
        // rows.
        if (beans.getATTEND()!=null&&beans.getATTEND().size()>0) {
            lien_tv.setVisibility(View.VISIBLE);
            adapter.replaceAll(beans.getATTEND());
        }else {
            lien_tv.setVisibility(View.GONE);
            adapter.clear();
        }

    }
    @Override
    public void onEventRunEnd(int taskcode, String result) {
        super.onEventRunEnd(taskcode, result);
        AttendanceDetailBeanResponse bean=null;
        switch (taskcode) {
            case 0:
                bean = gson.fromJson(result, AttendanceDetailBeanResponse.class);
                // A reply without a response object changes nothing, so the last shown data stays
                // on screen.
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
                // Opens the history screen. Integer.parseInt requires userID to be a decimal
                // integer string.
                AttendanceHistoryActivity.launch(AttendanceDetailTeacherActivity.this, Integer.parseInt(userID));
                break;
            default:
                break;
        }
    }

    /**
     * Row views are recycled. A view is inflated and given a ViewHolder tag only when convertView
     * is null; otherwise the holder stored on the reused view is used.
     */
    class AttendanceDetailAdapter extends SetBaseAdapter<AttendanceDetailBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AttendanceDetailAdapter.ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AttendanceDetailTeacherActivity.this).inflate(R.layout.adapter_attendance_teacher_detail, null);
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
         * Holds the two row views. Unlike the student screen, these rows have no arrow.
         */
        class ViewHolder {
            private TextView enter_state_tv;
            private TextView enter_school_data_tv;

            public ViewHolder(View v) {
                enter_state_tv = (TextView) v.findViewById(R.id.enter_state_tv);
                enter_school_data_tv = (TextView) v.findViewById(R.id.enter_school_data_tv);
            }
            public void setValue(AttendanceDetailBean bean) {
                // sdfs parses the full TIME, and sdf formats the parsed Date back to hours and
                // minutes only.
                SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String type = "";
                // TYPE 0 labels the row as a leaving time (离校时间) and TYPE 1 as an entering time
                // (进校时间). Other values leave the label empty.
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
                // The clock text is red for STATE -1, 1, 2 and 3 and grey for 0. Any other STATE
                // sets no color here.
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
                // Only the HH:mm part of a yyyy-MM-dd HH:mm TIME is shown. A TIME that does not
                // parse leaves the text empty.
                enter_school_data_tv.setText("");
                if (!TextUtils.isEmpty(bean.getTIME())&&!TextUtils.isEmpty(bean.getTIME())) {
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
     * Starts the screen with userID, time (sent as DateStr), name for the title, and classRoleInfo
     * as Intent extras.
     */
    public static void launch(Activity context, String userID,String time,String name,int classRoleInfo) {
        Intent intent = new Intent(context, AttendanceDetailTeacherActivity.class);
        intent.putExtra("userID", userID);
        intent.putExtra("time", time);
        intent.putExtra("name", name);
        intent.putExtra("classRoleInfo", classRoleInfo);
        context.startActivity(intent);
    }
}
