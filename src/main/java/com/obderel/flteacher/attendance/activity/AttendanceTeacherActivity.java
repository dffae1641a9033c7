/*
 * Shows one class's attendance problems for a single day and lets the teacher filter them by
 * status. launch passes the class detail and a date string as extras; onCreate reads them, wires
 * the views in inti and calls onRefresh, which posts a request keyed by ClassID and DateStr under
 * event id 1. onEventRunEnd parses the reply for that id and hands it to setStateBean, which sorts
 * entries into per-status lists, fills the count labels and shows the list picked by the shared
 * states index. Tapping a status tab sets states and swaps the adapter's list without a new
 * request, while choosing a date in the picker replaces data and reloads.
 */
package com.obderel.flteacher.attendance.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.attendance.bean.AttendanceListBean;
import com.obderel.flteacher.attendance.bean.AttendanceTeacherBeanResponse;
import com.obderel.flteacher.attendance.bean.TeacherOrGradeAttendanceBean;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按天统计班级考勤
 */
public class AttendanceTeacherActivity extends BaseActivity implements View.OnClickListener, RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    //考勤时间
    private TextView time_data_tv;
    private int pageNO = 0;
    private RefreshListView check_attendance_lv;
    // 全部
    private List<AttendanceListBean> details = new ArrayList<>();
    // 迟到
    private List<AttendanceListBean> lates = new ArrayList<>();
    // 早退
    private List<AttendanceListBean> earlys = new ArrayList<>();
    // 缺勤
    private List<AttendanceListBean> absences = new ArrayList<>();
    // 异常
    private List<AttendanceListBean> abnormals = new ArrayList<>();
    /**
     * Date string in yyyy-MM-dd form, sent as DateStr and shown in time_data_tv; it starts as the
     * "time" extra and is replaced by each date chosen in the picker.
     */
    private String data = "";
    private RelativeLayout rl_default_no_data;
    private ImageView iv_refresh_tip;
    private TextView tv_refresh_tip;
    private TextView tv_no_data;
    private Button but_reload;
    /**
     * Captured once when the activity is built, so its fields seed the picker's initial date and
     * its time in millis caps the latest selectable date.
     */
    private Calendar calendar = Calendar.getInstance();
    private SimpleDateFormat format;
    /**
     * Today's date in the same format as data, set in onCreate and compared with data to decide
     * whether to append the today marker to the date label.
     */
    private String time = "";
    /**
     * Current filter: 0 all, 1 late, 2 early leave, 3 absent, 4 abnormal, the same codes setColor
     * and setStateBean use; it is not reset on refresh, so reloaded data is shown under the tab
     * already chosen.
     */
    private int states = 0;
    private AttendanceAdpter adapter;
    private TextView title_text_tv;

    private TextView all_tv;
    private TextView all;
    private TextView late_tv;
    private TextView late;
    private TextView early_tv;
    private TextView early;
    private TextView absence_tv;
    private TextView absence;
    private TextView abnormal_tv;
    private TextView abnormal;
    /**
     * Class detail from the intent; when it is null no request is ever sent and the title keeps
     * its layout text.
     */
    private TeacherOrGradeAttendanceBean.AttendanceDetails setailClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // The pattern must match the string built in onDateSet, otherwise data.equals(time) would
        // never spot today.
        format = new SimpleDateFormat("yyyy-MM-dd");
        time = format.format(new Date());
        // Both extras are read before inti because inti uses data for the date label and
        // setailClass for the title.
        setailClass = (TeacherOrGradeAttendanceBean.AttendanceDetails) getIntent().getSerializableExtra("detail");
        data = getIntent().getStringExtra("time");
        inti();
        onRefresh();
        cancelNotification(10);

    }

    /**
     * 初始化views
     */
    private void inti() {
        TextView text_back = (TextView) findViewById(R.id.text_back);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_title);
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);
        LinearLayout all_ll = (LinearLayout) findViewById(R.id.all_ll);
        all_tv = (TextView) findViewById(R.id.all_tv);
        all = (TextView) findViewById(R.id.all);
        LinearLayout late_ll = (LinearLayout) findViewById(R.id.late_ll);
        late_tv = (TextView) findViewById(R.id.late_tv);
        late = (TextView) findViewById(R.id.late);


        LinearLayout early_ll = (LinearLayout) findViewById(R.id.early_ll);
        early_tv = (TextView) findViewById(R.id.early_tv);
        early = (TextView) findViewById(R.id.early);


        LinearLayout absence_ll = (LinearLayout) findViewById(R.id.absence_ll);
        absence_tv = (TextView) findViewById(R.id.absence_tv);
        absence = (TextView) findViewById(R.id.absence);


        LinearLayout abnormal_ll = (LinearLayout) findViewById(R.id.abnormal_ll);
        abnormal_tv = (TextView) findViewById(R.id.abnormal_tv);
        abnormal = (TextView) findViewById(R.id.abnormal);


        time_data_tv = (TextView) findViewById(R.id.time_data_tv);
        check_attendance_lv = (RefreshListView) findViewById(R.id.check_attendance_lv);
        // 无数据或无网时，默认显示
        rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
        rl_default_no_data.setBackgroundResource(R.color.white);
        iv_refresh_tip = (ImageView) findViewById(R.id.iv_refresh_tip);
        iv_refresh_tip.setVisibility(View.GONE);
        tv_refresh_tip = (TextView) findViewById(R.id.tv_refresh_tip);
        tv_refresh_tip.setVisibility(View.GONE);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        but_reload = (Button) findViewById(R.id.but_reload);
        adapter = new AttendanceAdpter();
        check_attendance_lv.setAdapter(adapter);
        check_attendance_lv.setOnRefreshListener(this);
        check_attendance_lv.setOnLoadListener(this);
        // 点击事件
        all_ll.setOnClickListener(this);
        late_ll.setOnClickListener(this);
        early_ll.setOnClickListener(this);
        absence_ll.setOnClickListener(this);
        abnormal_ll.setOnClickListener(this);
        text_back.setOnClickListener(this);
        but_reload.setOnClickListener(this);
        time_data_tv.setOnClickListener(this);
        check_attendance_lv.setOnItemClickListener(this);
        // Appends the today marker only when the passed date equals today's formatted date, e.g.
        // data equal to time shows the date followed by "(今天)".
        if (!time.equals(data)) {
            time_data_tv.setText(data);
        } else {
            time_data_tv.setText(data + " (今天)");
        }
        if (setailClass != null) {
            title_text_tv.setText("" + setailClass.getNAME());
        }
    }


    /**
     * Resets every count label and caption to gray, then colors only the pair for code in cyan; a
     * code outside 0 to 4 leaves everything gray.
     */
    private void setColor(int code) {
        // 全部
        all_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        all.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        // 迟到
        late_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        late.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        // 早退
        early_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        early.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        // 缺勤
        absence_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        absence.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        // 异常
        abnormal_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        abnormal.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        switch (code) {
            case 0:
                // 全部
                all_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                all.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                break;
            case 1:
                // 迟到
                late_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                late.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                break;
            case 2:
                // 早退
                early.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                early_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                break;
            case 3:
                // 缺勤
                absence_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                absence.setTextColor(getResources().getColor(R.color.text_cyan_tv));

                break;
            case 4:
                // 异常 4
                abnormal_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                abnormal.setTextColor(getResources().getColor(R.color.text_cyan_tv));

                break;
        }

    }

    /**
     * Expects a non-null entry list, which onEventRunEnd checks first. Entries are sorted by
     * STATE: 3 absent, -1 abnormal, 1 late, 2 early; any other value, such as 0, only appears
     * under all. Example: states 1, 1, 3, 0 give lates 2, absences 1, all 4.
     */
    private void setStateBean(AttendanceTeacherBeanResponse sesponse) {
        // All five lists are cleared first so counts from the previous date don't carry over.
        details.clear();
        lates.clear();
        earlys.clear();
        absences.clear();
        abnormals.clear();
        if (sesponse.getResponse().size() > 0) {
            check_attendance_lv.setVisibility(View.VISIBLE);
            for (AttendanceListBean bean : sesponse.getResponse()) {
                // details ends up referring to the response's own list rather than the cleared
                // one, so the all tab shows every returned entry in server order.
                details = sesponse.getResponse();
                switch (bean.getSTATE()) {
                    case 3:// 缺勤
                        absences.add(bean);
                        break;
                    case -1:// 异常
                        abnormals.add(bean);
                        break;
                    case 1: // 迟到
                        lates.add(bean);
                        break;
                    case 2:// 早退

                        earlys.add(bean);
                        break;
                    default:
                        break;
                }
            }
            if ((details != null && details.size() > 0)) {
                check_attendance_lv.setVisibility(View.VISIBLE);
                rl_default_no_data.setVisibility(View.GONE);
                // Reapplies the tab the user already chose, so a refresh does not jump back to
                // all.
                switch (states) {
                    case 0:
                        adapter.replaceAll(details);
                        break;
                    case 1:
                        adapter.replaceAll(lates);
                        break;
                    case 2:
                        adapter.replaceAll(earlys);
                        break;
                    case 3:
                        adapter.replaceAll(absences);
                        break;
                    case 4:
                        adapter.replaceAll(abnormals);
                        break;
                }
            }
        } else {
            // An empty list means no problems that day, so the panel shows a success message and
            // hides the reload button, which is meant for errors.
            check_attendance_lv.setVisibility(View.GONE);
            rl_default_no_data.setVisibility(View.VISIBLE);
            tv_no_data.setText("考勤正常!");
            tv_no_data.setTextSize(24);
            but_reload.setVisibility(View.GONE);
        }

        // Counts are written on every reply; after an empty reply the five lists were just
        // cleared, so each label reads 0.
        all_tv.setText("" + details.size());
        late_tv.setText("" + lates.size());
        early_tv.setText("" + earlys.size());
        absence_tv.setText("" + absences.size());
        abnormal_tv.setText("" + abnormals.size());

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched through the parent view rather than the adapter; a position that
        // yields null opens nothing.
        Object itme = parent.getItemAtPosition(position);
        if (itme != null) {
            AttendanceListBean bean = (AttendanceListBean) itme;
            // Opens the per-student detail for the same date currently shown, passing the user id
            // as a string.
            if (bean != null) {
                //启动考勤详情
                AttendanceDetailTeacherActivity.launch(this, String.valueOf(bean.getFK_USERID()), data, bean.getNAME(), -1);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Status tabs recolor, set states and swap the adapter's list from data already loaded;
        // only the date label and the reload button trigger a new request.
        switch (v.getId()) {
            case R.id.all_ll:// 全部
                setColor(0);
                if (details != null) {
                    states = 0;
                    adapter.replaceAll(details);
                }
                break;
            case R.id.late_ll:// 迟到
                setColor(1);
                states = 1;
                if (lates != null) {
                    adapter.replaceAll(lates);
                }
                break;
            case R.id.early_ll:// 早退
                setColor(2);
                states = 2;
                if (earlys != null) {
                    adapter.replaceAll(earlys);
                }
                break;
            case R.id.absence_ll:// 缺勤
                setColor(3);
                states = 3;
                if (absences != null) {
                    adapter.replaceAll(absences);
                }
                break;
            case R.id.abnormal_ll:// 异常
                setColor(4);
                states = 4;
                if (abnormals != null) {
                    adapter.replaceAll(abnormals);
                }
                break;
            case R.id.time_data_tv://日期
                datePickerDialog();
                break;
            case R.id.but_reload:
                onRefresh();
                break;
            case R.id.text_back:// 返回
                finish();
                break;
        }
    }

    /**
     * 日期选择器对话框
     */
    private void datePickerDialog() {

        // The anonymous subclass overrides onDateChanged; the listener builds the new date string
        // and reloads.
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    // 选中日期时调用
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        // DatePicker months are zero-based, hence +1; month index below 9 means
                        // months 1 to 9, which get a leading zero, e.g. index 2 gives "03", day 5
                        // gives "05", index 10 gives "11".
                        String monthTemp = "" + (month + 1);
                        String dayTemp = "" + day;
                        if (month < 9) {
                            monthTemp = "0" + monthTemp;
                        }
                        if (day < 10) {
                            dayTemp = "0" + day;
                        }
                        data = year + "-" + monthTemp + "-"
                                + dayTemp;
                        // Same today check as in inti, so picking today again restores the marker.
                        if (data.equals(time)) {
                            time_data_tv.setText(data + " (今天)");
                        } else {
                            time_data_tv.setText(data);
                        }
                        // Reloads for the new date; the current filter tab stays selected.
                        onRefresh();
                    }
                }, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar.get(Calendar.DATE)) {
            // Runs on every change of the spinners and puts the fixed title back each time.
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                // 在这里我们刷新对话框标题
                setTitle("设置日期");
            }
        };

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {//对话框按下后退键或返回键

            @Override
            public void onCancel(DialogInterface arg0) {

            }
        });
        // With both set to false, neither an outside touch nor the back key closes the dialog;
        // only its buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("设置日期");
        // The calendar holds the moment the activity was created, so later days cannot be picked.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    @Override
    public void onExceptionEolor(int eventWhat, String event) {
        super.onExceptionEolor(eventWhat, event);
        check_attendance_lv.onRefreshComplete();
        rl_default_no_data.setVisibility(View.VISIBLE);
        check_attendance_lv.setVisibility(View.GONE);
        tv_no_data.setText("系统异常,请重新加载...");
        tv_no_data.setTextSize(24);
        but_reload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEventRunEnd(int eventWhat, String event) {
        super.onEventRunEnd(eventWhat, event);
        // Only event id 1, the one loadAttendInfor posts, is handled.
        switch (eventWhat) {
            case 1:
                // The refresh indicator is stopped before parsing, so it also stops when the reply
                // has no entry list.
                check_attendance_lv.onRefreshComplete();
                AttendanceTeacherBeanResponse response = gson.fromJson(event, AttendanceTeacherBeanResponse.class);
                // A null reply or missing entry list leaves the screen as it was.
                if (response != null && response.getResponse() != null) {
                    if (response != null && response.getResponse() != null) {
                        check_attendance_lv.setVisibility(View.VISIBLE);
                        rl_default_no_data.setVisibility(View.GONE);
                        setStateBean(response);
                    } else {
                        rl_default_no_data.setVisibility(View.VISIBLE);
                        check_attendance_lv.setVisibility(View.GONE);
                        tv_no_data.setText("暂时还没有考勤信息哦!");
                        tv_no_data.setTextSize(24);
                        but_reload.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }


    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // Always restarts from the first page before reloading the whole day.
        pageNO = 0;
        loadAttendInfor();
    }

    /**
     * 根据班级加载异常考勤信息
     */
    private void loadAttendInfor() {
        // Without a class detail nothing is posted, so the refresh indicator is never completed by
        // a reply.
        if (setailClass != null) {
            Map<String, String> event = new HashMap<>();
            event.put("ClassID", String.valueOf(setailClass.getID()));
            event.put("DateStr", data);
            // Event id 1 is the value onEventRunEnd switches on to route this reply to
            // setStateBean.
            pushEvent(1, false, HttpURL.HTTP_GetAbnormalAttendByClass, event);

        }

    }

    /**
     * The detail is passed as a Serializable extra, read back with getSerializableExtra under the
     * same "detail" key.
     */
    public static void launch(Activity activity, TeacherOrGradeAttendanceBean.AttendanceDetails detail, String time) {
        Intent intent = new Intent(activity, AttendanceTeacherActivity.class);
        intent.putExtra("detail", detail);
        intent.putExtra("time", time);
        activity.startActivity(intent);

    }

    /**
     * Rows are recycled: a new row is inflated only when convertView is null, and its ViewHolder
     * is kept in the tag so later calls skip the findViewById lookups.
     */
    class AttendanceAdpter extends SetBaseAdapter<AttendanceListBean> {

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                convertView = LayoutInflater.from(AttendanceTeacherActivity.this).inflate(
                        R.layout.adpter_attendance, null);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            AttendanceListBean bean = (AttendanceListBean) getItem(position);

            //赋值考勤信息
            holder.setValue(bean);


            return convertView;
        }


        class ViewHolder {

            private TextView name_tv;
            private TextView state_tv;

            public ViewHolder(View v) {
                // 名字
                name_tv = (TextView) v.findViewById(R.id.name_tv);
                // 状态
                state_tv = (TextView) v.findViewById(R.id.state_tv);

            }

            /**
             * Maps STATE to a label and color: 0 is gray "正常", and -1, 1, 2 and 3 are red; any
             * other value leaves the label empty and the color gray.
             */
            public void setValue(AttendanceListBean bean) {
                // 名字
                name_tv.setText(bean.getNAME());
                String state = "";
                int color = R.color.text_hei_grayn;

                switch (bean.getSTATE()) {
                    case -1:
                        // 异常
                        state = "异常";
                        color = R.color.red;

                        break;
                    case 0:
                        // 正常
                        state = "正常";
                        color = R.color.text_hei_grayn;

                        break;
                    case 1:
                        // 迟到
                        state = "迟到";
                        color = R.color.red;

                        break;
                    case 2:
                        // 早退
                        state = "早退";
                        color = R.color.red;
                        break;
                    case 3:
                        // 缺勤
                        state = "缺勤";
                        color = R.color.red;

                        break;
                }
                state_tv
                        .setTextColor(getResources().getColor(color));

                state_tv.setText(state);

            }
        }
    }

}
