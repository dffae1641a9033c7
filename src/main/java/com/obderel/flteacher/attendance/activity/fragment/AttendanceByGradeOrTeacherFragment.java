/*
 * Shows a per-date attendance summary as an expandable list of groups and their members, for
 * either of two modes selected by type. The host calls setType before the fragment's activity is
 * created. onActivityCreated then wires the views, reads the user, fixes today's date and binds
 * the adapter to the shared listDatas list, then asks for today's data. Reload and the date dialog
 * both resend the request for currentDate. The answer arrives in onEventRunEnd or
 * onExceptionEolor, which refill or empty listDatas in place, so the adapter, which holds the same
 * list, only needs notifying.
 */
package com.obderel.flteacher.attendance.activity.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.attendance.activity.AttendanceTeacherActivity;
import com.obderel.flteacher.attendance.adapter.SchoolManagerAttendanceAdapter;
import com.obderel.flteacher.attendance.bean.TeacherOrGradeAttendanceBean;
import com.obderel.flteacher.attendance.response.TeacherOrGradeAttendanceResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.http.HttpURL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点名-班级或者老师(type 0-班级 1-老师)
 */
public class AttendanceByGradeOrTeacherFragment extends BaseFrament implements View.OnClickListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener {

    /**
     * Inflated once and kept across view re-creation, so the widgets found in initViews stay valid
     * for the fragment's lifetime.
     */
    private View rootView;
    private Context context;
    private TextView tv_date;
    private TeacherBean userInfo;
    private ExpandableListView elv_content;
    private View rl_default_no_data;
    private Calendar calendar;
    DatePickerDialog datePickerDialog;

    /**
     * 0-年级 1-老师
     */
    private int type = 0;
    /**
     * Date sent with each request, in yyyy-MM-dd form; starts as today and is replaced by each
     * date picked in the dialog.
     */
    private String currentDate;//当前日期 不同于系统默认时间
    private SchoolManagerAttendanceAdapter mAdapter;
    /**
     * One list instance shared with the adapter and the expand and collapse handlers; it is
     * cleared and refilled rather than replaced, which keeps the adapter bound to it.
     */
    private List<TeacherOrGradeAttendanceBean> listDatas = new ArrayList<TeacherOrGradeAttendanceBean>();
    /**
     * Today's date string, taken once in init; the date label compares the picked date against it
     * to decide on the "(今天)" suffix.
     */
    private String strTodayDate;//系统默认日期

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_attendance_by_grade_or_teacher, null);
            context = getActivity();
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view still attached to an earlier container would make the framework throw when
        // it is added again, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: initEvents reads type, init loads userInfo and currentDate, and
        // getNetDatas needs both, so the request must come last.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
        init();
        getNetDatas(currentDate);
    }

    private void getNetDatas(String date) {
        // Before init has run, or if no user is available, nothing is sent and the list keeps its
        // current content.
        if (userInfo!=null) {
            Map<String,String> map=new HashMap<String, String>();
            map.put("UserID", ""+userInfo.getFK_USERID());
            // The mode maps inversely to the server's UserType: type 0 sends "1" and type 1 sends
            // "0"; any other type sends no UserType at all.
            if (type==0) {
                map.put("UserType", "1");
            }else if (type==1) {
                map.put("UserType", "0");
            }
            map.put("DateStr", date);
            // The request is tagged with code 0, the code that onEventRunEnd and onExceptionEolor
            // switch on to route its result here.
            pushEvent(0, HttpURL.HTTP_GetAttendBySchool, map);
        }
    }

    private void initViews() {
        elv_content = (ExpandableListView) rootView.findViewById(R.id.elv_content);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        rl_default_no_data = rootView.findViewById(R.id.rl_default_no_data);
    }

    private void initEvents() {
        elv_content.setOnGroupCollapseListener(this);
        elv_content.setOnGroupExpandListener(this);
        // Only mode 1 registers the child click handler, so setType has to be called before this
        // runs for member rows to open the detail screen.
        if (type==1) {//只有年管端点名老师的时候有子级列表可以点击
            elv_content.setOnChildClickListener(this);
        }
        rootView.findViewById(R.id.ll_check_date).setOnClickListener(this);
        rootView.findViewById(R.id.but_reload).setOnClickListener(this);
    }

    private void initExpandableListView() {
        mAdapter=new SchoolManagerAttendanceAdapter(listDatas,context,type);
        elv_content.setAdapter(mAdapter);
    }

    @SuppressLint("SimpleDateFormat")
    private void init() {
        calendar = Calendar.getInstance();
        // Loaded here and not earlier, so getNetDatas gets its user only after init has run.
        userInfo = getUsetIfor();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        strTodayDate=sdf.format(new Date(System.currentTimeMillis()));
        currentDate=strTodayDate;
        tv_date.setText(strTodayDate+"(今天)");
        initExpandableListView();
    }
    
    /**
     * 设置 type 0-年管-班级  1-老师-班级
     * @param type
     */
    public void setType(int type){
        this.type=type;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // The open flag is kept on the bean because the adapter's group holder reads it to set the
        // indicator's selected state.
        listDatas.get(groupPosition).setOpen(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        listDatas.get(groupPosition).setOpen(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_check_date:
            datePickerDialog();
            break;
        case R.id.but_reload:
            getNetDatas(currentDate);
            break;
        default:
            break;
        }
    }

    private void datePickerDialog() {
        // The dialog is built on first use and reused afterwards, so its start date and upper
        // limit come from the calendar taken in init.
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                private String day;
                private String month;

                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added and single digits are
                    // zero-padded to match the yyyy-MM-dd format of strTodayDate; for example
                    // monthOfYear 2 and dayOfMonth 5 give "03" and "05".
                    month = "" + ((monthOfYear + 1));
                    if (monthOfYear + 1 < 10) {
                        month = "0" + month;
                    }
                    day = "" + dayOfMonth;
                    if (dayOfMonth < 10) {
                        day = "0" + day;
                    }
                    currentDate=year + "-" + month + "-" + day;
                    // Since both strings share one fixed-width format, this holds only when the
                    // picked date is today.
                    if (currentDate.endsWith(strTodayDate)) {
                        tv_date.setText(currentDate+"(今天)");
                    }else{
                        tv_date.setText(currentDate);
                    }
                    getNetDatas(currentDate);
                }

            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Dates after the moment captured in init cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            // 不点击屏幕或按BACK键或按其他按键的时候不会让对话框消失
            datePickerDialog.setCancelable(false);
            // 点击对话框意外不会让对话框消失
            datePickerDialog.setCanceledOnTouchOutside(false);
        }
        datePickerDialog.show();
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A member row opens the teacher detail screen with the member and the date now shown, so
        // the detail view matches the list's date.
        if (type==1) {
            AttendanceTeacherActivity.launch(getActivity(),listDatas.get(groupPosition).getGROUPMEMEBERS().get(childPosition),currentDate);
        }
        // Returning false leaves the click unconsumed.
        return false;
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        switch (code) {
        case 0:
            onGetDatasBack(event);
            break;

        default:
            break;
        }
    }

    private void onGetDatasBack(String event) {
        TeacherOrGradeAttendanceResponse res = (TeacherOrGradeAttendanceResponse) ParseUtils.parseJson(event, TeacherOrGradeAttendanceResponse.class);
        // A null result, a null list or an empty list all fall through to the no-data view.
        if (res!=null && res.getResponse()!=null && res.getResponse().size()>0) {
            elv_content.setVisibility(View.VISIBLE);
            rl_default_no_data.setVisibility(View.GONE);
            listDatas.clear();
            listDatas.addAll(res.getResponse());
            mAdapter.notifyDataSetChanged();
            // Each new result set starts with every group folded.
            for (int i=0;i<mAdapter.getGroupCount();i++) {
                elv_content.collapseGroup(i);
            }
        }else{
            //显示当前没有数据
            elv_content.setVisibility(View.GONE);
            rl_default_no_data.setVisibility(View.VISIBLE);
            listDatas.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onExceptionEolor(int code, String event) {
        super.onExceptionEolor(code, event);
        switch (code) {
        case 0:
            // A failed request clears the list and shows the no-data view, so rows from an earlier
            // date are not left on screen.
            listDatas.clear();
            mAdapter.notifyDataSetChanged();
            elv_content.setVisibility(View.GONE);
            rl_default_no_data.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    
}
