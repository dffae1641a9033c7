/*
 * Shows one day's attendance for a teacher's class, split into five tabs: all, late, early leave,
 * absent and abnormal. onCreate first asks the server for the teacher's class roles (request code
 * 0). onEventRunEnd picks the first class with a non-zero role code and calls onRefresh, which
 * posts the attendance request (request code 1) with the class id, the user id and the selected
 * date. The response fills five lists and counters through setStateBean, and the `states` field
 * decides which list the adapter shows, both after a reload and after a tab tap. The date picker,
 * the class sheet, the reload button and onStart all go through onRefresh, and an EventBus event
 * keeps the cached card number current.
 */
package com.obderel.flteacher.attendance.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.attendance.bean.AttendanceBean;
import com.obderel.flteacher.attendance.bean.AttendanceBeanResponse;
import com.obderel.flteacher.attendance.bean.AttendanceListBean;
import com.obderel.flteacher.attendance.event.ModifyAttendanceEvent;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.RefreshListView;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One instance handles tab and title taps, pull-to-refresh, load-more and row taps. Requests go
 * through pushEvent, and their results come back by request code in onEventRunEnd or
 * onExceptionEolor.
 */
public class AttendanceActivity extends BaseActivity implements View.OnClickListener, RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private RefreshListView check_attendance_lv;
    private RelativeLayout rl_default_no_data;
    private ImageView iv_refresh_tip;
    private TextView tv_refresh_tip,title_text_tv;
    private TextView tv_no_data,all_tv,all,late_tv,late,early_tv,early,absence_tv,absence,abnormal_tv,abnormal,time_data_tv;
    private Button but_reload,btn_function;
    private AttendanceAdpter adapter;
    /**
     * onRefresh resets this to 0, but the request built in loadAttendInfor does not include it.
     */
    private int pageNO=0;
    private AttendanceBean bean;
    /**
     * The five lists start empty so a tab tap before the first response shows an empty list;
     * setStateBean later replaces them with the response's own lists.
     */
    private List<AttendanceListBean> details = new ArrayList<>();;//全部
    private List<AttendanceListBean> lates= new ArrayList<>();;//迟到
    private List<AttendanceListBean> earlys= new ArrayList<>();;//早退
    private List<AttendanceListBean> absences= new ArrayList<>();;//缺勤
    private List<AttendanceListBean> abnormals= new ArrayList<>();;//异常
    private SimpleDateFormat format;
    /**
     * data is the selected day sent as DateStr; datas is the day the activity was created. Both
     * use the yyyy-MM-dd pattern, so comparing them as strings tells whether the picked day is
     * that day.
     */
    private String data="",datas="";
    /**
     * Read once at creation; the date picker uses it both as its starting day and as its maximum,
     * so the picker always opens on the creation day, not on the last day picked.
     */
    private Calendar calendar = Calendar.getInstance();
    private ArrayList<TeacherClassRoleInfo> classInfos;
    private TeacherClassRoleInfo currentClassRoleInfo;
    /**
     * Tab index shared by setColor, onClick and setStateBean: 0 all, 1 late, 2 early leave, 3
     * absent, 4 abnormal. Because setStateBean reads it, a reload keeps the tab the user had
     * chosen.
     */
    private int states=0;//0,1,2,3,4

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_teacher);
        format = new SimpleDateFormat("yyyy-MM-dd");
        datas = format.format(new Date());
        // The screen starts on the creation day, so the first attendance request asks for that
        // day.
        data=datas;
        // Attendance cannot load until this class-role response sets currentClassRoleInfo; until
        // then loadAttendInfor does nothing.
        loadGradeClass();
        inti();
        cancelNotification(10);
        // Paired with the unregister in onDestroy so ModifyAttendanceEvent reaches this screen
        // while it exists.
        EventBus.getDefault().register(this);
    }



    private void inti() {
        TextView text_back = (TextView) findViewById(R.id.text_back);
        RelativeLayout main_title=(RelativeLayout) findViewById(R.id.main_title);
        title_text_tv=(TextView) findViewById(R.id.title_text_tv);
        Button btn_popwindow = (Button) findViewById(R.id.btn_popwindow);
        btn_function = (Button) findViewById(R.id.btn_function);
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("考勤卡");
        btn_popwindow.setVisibility(View.VISIBLE);
        LinearLayout all_ll=(LinearLayout) findViewById(R.id.all_ll);
        all_tv=(TextView) findViewById(R.id.all_tv);
        all=(TextView) findViewById(R.id.all);
        LinearLayout late_ll=(LinearLayout) findViewById(R.id.late_ll);
        late_tv=(TextView) findViewById(R.id.late_tv);
        late=(TextView) findViewById(R.id.late);
        LinearLayout early_ll=(LinearLayout) findViewById(R.id.early_ll);
        early_tv=(TextView) findViewById(R.id.early_tv);
        early=(TextView) findViewById(R.id.early);
        LinearLayout absence_ll=(LinearLayout) findViewById(R.id.absence_ll);
        absence_tv=(TextView) findViewById(R.id.absence_tv);
        absence=(TextView) findViewById(R.id.absence);
        LinearLayout abnormal_ll=(LinearLayout) findViewById(R.id.abnormal_ll);
        abnormal_tv=(TextView) findViewById(R.id.abnormal_tv);
        abnormal=(TextView) findViewById(R.id.abnormal);
        time_data_tv=(TextView) findViewById(R.id.time_data_tv);
        
        check_attendance_lv=(RefreshListView) findViewById(R.id.check_attendance_lv);
        rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
        iv_refresh_tip = (ImageView) findViewById(R.id.iv_refresh_tip);
        // The tip icon and text of the shared empty-state layout stay hidden; only tv_no_data and
        // but_reload are used in it.
        iv_refresh_tip.setVisibility(View.GONE);
        tv_refresh_tip = (TextView) findViewById(R.id.tv_refresh_tip);
        tv_refresh_tip.setVisibility(View.GONE);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        but_reload = (Button) findViewById(R.id.but_reload);
        adapter = new AttendanceAdpter();
        check_attendance_lv.setAdapter(adapter);
        check_attendance_lv.setOnRefreshListener(this);
        check_attendance_lv.setOnLoadListener(this);
        all_ll.setOnClickListener(this);
        late_ll.setOnClickListener(this);
        early_ll.setOnClickListener(this);
        absence_ll.setOnClickListener(this);
        abnormal_ll.setOnClickListener(this);
        text_back.setOnClickListener(this);
        main_title.setOnClickListener(this);
        time_data_tv.setOnClickListener(this);
        btn_function.setOnClickListener(this);
        but_reload.setOnClickListener(this);
        check_attendance_lv.setOnItemClickListener(this);
        
        String itme=TimeUtils.setDataItmesee(System.currentTimeMillis());
        // When TimeUtils returns a label for the current time, it is shown in parentheses after
        // the date; otherwise the plain date is shown.
        if(TextUtils.isEmpty(itme))
        {
        	time_data_tv.setText(datas);
        }else
        {
        	time_data_tv.setText(datas+" ("+itme+")");
        }
    }

	/**
     * 对item 进行标亮
     *
     * @param code
     */
    private void setColor(int code) {
    	// Every count and label pair is first reset to gray, then only the pair for code is
    	// coloured cyan. A code outside 0 to 4 leaves all five gray.
    	all_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        all.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        late_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        late.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        early_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        early.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        absence_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        absence.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        abnormal_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        abnormal.setTextColor(getResources().getColor(R.color.text_hei_grayn));
        switch (code) {
            case 0:
            	all_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                all.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                break;
            case 1:
            	 late_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                 late.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                break;
            case 2:
            	early.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                early_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                break;
            case 3:
            	absence_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                absence.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                break;
            case 4:
            	abnormal_tv.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                abnormal.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                break;
        }
    }
    private void setStateBean(AttendanceBean bean)
    {
    	this.bean=bean;
    	// Each group is dereferenced directly, so the response must carry all five groups. The
    	// lists become the response's own list objects, and later tab taps show them without
    	// another request.
    	details = bean.getALL().getDETAILS();//全部
        lates= bean.getLATE().getDETAILS();//迟到
        earlys= bean.getEARLY().getDETAILS();//早退
        absences= bean.getABSENCE().getDETAILS();//缺勤
        abnormals= bean.getOTHER().getDETAILS();//异常
        //个数查询
        all_tv.setText(bean.getALL().getCOUNT()+"");
        late_tv.setText(bean.getLATE().getCOUNT()+"");
        early_tv.setText(bean.getEARLY().getCOUNT()+"");
        absence_tv.setText(bean.getABSENCE().getCOUNT()+"");
        abnormal_tv.setText(bean.getOTHER().getCOUNT()+"");
        // Only the full list decides between the list and the empty-state view. If it has entries,
        // the selected tab is shown even when that tab's list is empty.
        if (details != null && details.size() > 0) {
            check_attendance_lv.setVisibility(View.VISIBLE);
            rl_default_no_data.setVisibility(View.GONE);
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
        	}else {
        		check_attendance_lv.setVisibility(View.GONE);
                rl_default_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("暂时还没有考勤信息哦!");
                tv_no_data.setTextSize(24);
                but_reload.setVisibility(View.GONE);
        	}
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, for example after returning from the detail
        // or card screen. Before the class roles arrive, the call reaches loadAttendInfor and does
        // nothing.
        onRefresh();
    }
    /**接收修改后的考勤卡号*/
    @Subscribe
    public void onEventMainThread(ModifyAttendanceEvent event)
    {
    	 // Only the cached bean is updated, so the next tap on the card button passes the new
    	 // number. An event that arrives before any attendance data is ignored.
    	 if(event != null)
         {
         	String cardNumber = event.getAttendanceCardNumber();
             if(bean != null && !TextUtils.isEmpty(cardNumber))
             {
             	bean.setCARDNO(cardNumber);
             }
         }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * listview ite点击
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's user id and name, the selected date and the current class role code go to the
        // detail screen. Nothing opens while no class is selected.
        Object itme = parent.getItemAtPosition(position);
        if (itme != null) {
        	AttendanceListBean bean = (AttendanceListBean) itme;
            if (bean != null && currentClassRoleInfo != null)
                AttendanceDetailActivity.launch(this,String.valueOf(bean.getFK_USERID()),data,bean.getNAME(),currentClassRoleInfo.getROLECODE());
        }
    }

    /**
     * 班级选择弹出窗
     *
     */
    private void ActionSheetDialog(final ArrayList<TeacherClassRoleInfo> classInfos) {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // One sheet item per class, labelled with grade name plus class name.
        for (TeacherClassRoleInfo info : classInfos) {
            dialog.addSheetItem(info.getGRADENAME() + info.getCLASSNAME(),
                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The sheet's index is taken minus one, so the first item (which 1)
                            // selects classInfos.get(0).
                            currentClassRoleInfo = classInfos.get(which - 1);
                            if (currentClassRoleInfo != null){
                                title_text_tv.setText(currentClassRoleInfo.getGRADENAME() + currentClassRoleInfo.getCLASSNAME());
                                // Reloads for the new class while keeping the selected date and
                                // tab.
                                onRefresh();
                            }
                        }
                    });
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_ll:
                setColor(0);
                states=0;
                // Colour and states are set before the list swap, so a later reload stays on this
                // tab even when the list here is null and nothing is swapped.
                if(details!= null)
                adapter.replaceAll(details);
            	break;
            case R.id.late_ll:
                setColor(1);
                states=1;
                if(lates!=null)
                adapter.replaceAll(lates);
            	break;
            case R.id.early_ll:
                setColor(2);
                states=2;
                if(earlys!=null)
                adapter.replaceAll(earlys);
            	break;
            case R.id.absence_ll:
                setColor(3);
                states=3;
                if(absences!=null)
                adapter.replaceAll(absences);
            	break;
            case R.id.abnormal_ll:
                setColor(4);
                states=4;
                if(abnormals!=null)
                adapter.replaceAll(abnormals);
            	break;
            case R.id.time_data_tv:
            	//日期
            	datePickerDialog();
            	break;
            case R.id.but_reload:
                onRefresh();
                break;
            case R.id.text_back:
            	//返回
            	finish();
                break;
            case R.id.btn_function:
            	 // The card screen gets the card number from the last response, or an empty string
            	 // when no attendance data has loaded yet.
            	 if (bean != null)
            	 ManageStudentAttendanceCardActivity.launch(this,bean.getCARDNO());
            	 else 
             		ManageStudentAttendanceCardActivity.launch(this,"");
            	
            	break;
            case R.id.main_title:
                // classInfos stays null until a class-role response with code 200 and a non-empty
                // list arrives, so the title does nothing before that.
                if (classInfos != null)
                ActionSheetDialog(classInfos);
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择
     *
     */
    private void datePickerDialog() {
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The picker's month is zero-based, hence +1. For month 2 and day 5, monthTemp
                // becomes "03" and dayTemp "05"; month < 9 is the same test as month + 1 < 10.
                String monthTemp = (month + 1) + "";
                String dayTemp = day + "";
                if (month < 9) monthTemp = "0" + monthTemp;
                if (day < 10) dayTemp = "0" + day;
                data = year + "-" + monthTemp + "-" + dayTemp;
                // The date string is compared with datas so the chosen day gets the "today" label
                // only when it matches the creation day exactly in yyyy-MM-dd form.
                if(data.equals(datas))
                {
                	time_data_tv.setText(data+" (今天)");
                }else
                {
                	time_data_tv.setText(data);
                }
                // Reloads for the new date with the current class and tab.
                onRefresh();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH)) {

            // Sets the dialog title again on every wheel change so it stays on the fixed text
            // instead of a date.
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                setTitle("设置日期");
            }
        };

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The dialog closes only through its buttons; touching outside or pressing back does not
        // close it.
        dialog.setCancelable(false);
        dialog.setTitle("设置日期");
        // Days after the creation moment cannot be picked.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }
    @Override
    public void onExceptionEolor(int code, String event) {
        super.onExceptionEolor(code, event);
        // Only a failed attendance request (code 1) is handled here. It stops the refresh
        // animation and shows the error text with the reload button, which calls onRefresh.
        switch (code) {
            case 1:
                check_attendance_lv.onRefreshComplete();
                check_attendance_lv.setVisibility(View.GONE);
                rl_default_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setText("系统异常,请重新加载...");
                tv_no_data.setTextSize(24);
                but_reload.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        switch (code) {
            case 0:
                // Class-role response: entries with FK_CLASSID -1 are dropped, and all other
                // classes stay selectable from the title sheet whatever their role code.
                TeacherClassRole classRole = gson.fromJson(event, TeacherClassRole.class);
                if (classRole != null && 200 == classRole.code && !ValidateUtil.isEmpty(classRole.response)) {
                    classInfos = new ArrayList<TeacherClassRoleInfo>();
                    for (TeacherClassRoleInfo classRoleInfo : classRole.response) {
                        if (classRoleInfo.getFK_CLASSID() != -1)
                            classInfos.add(classRoleInfo);
                    }
                    for (TeacherClassRoleInfo classRoleInfo : classInfos) {
                        // The first kept class with a non-zero role code becomes current. If none
                        // qualifies, currentClassRoleInfo is not set here and a permission toast
                        // is shown instead of a load.
                        if (classRoleInfo.getROLECODE() != 0) {
                            currentClassRoleInfo = classRoleInfo;
                            break;
                        }
                    }
                    if (currentClassRoleInfo != null && currentClassRoleInfo.getROLECODE() != 0) {
                        title_text_tv.setText(currentClassRoleInfo.getGRADENAME() + currentClassRoleInfo.getCLASSNAME());
                        onRefresh();
                    } else {
                        SysUtil.showShortToast(this, "您没有查看班级的权限....");
                    }
                } else {
                    SysUtil.showShortToast(this, R.string.no_class_data);
                }
                break;
            case 1:
                // The refresh animation is stopped before parsing, so it ends even when the
                // response has no data.
                check_attendance_lv.onRefreshComplete();
                AttendanceBeanResponse response = gson.fromJson(event, AttendanceBeanResponse.class);
                // If the parsed response or its body is null, nothing on screen changes apart from
                // the stopped animation.
                if (response != null && response.getResponse() != null) {
                    if (response.getResponse() != null) {
                        rl_default_no_data.setVisibility(View.GONE);
                        check_attendance_lv.setVisibility(View.VISIBLE);
                        setStateBean(response.getResponse());
                    } else {
                        check_attendance_lv.setVisibility(View.GONE);
                        rl_default_no_data.setVisibility(View.VISIBLE);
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
        // Every reload path (pull, reload button, date, class, onStart) ends here and always
        // requests the whole day again.
        pageNO = 0;
        loadAttendInfor();
    }

    /**
     * 获取老师班级信息
     *
     */
    private void loadGradeClass() {
        Map<String, String> event = new HashMap<String, String>();
        // The class roles are looked up for the logged-in user's id.
        event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
        pushEvent(0, false, HttpURL.HTTP_TEACHERCLASSROLE, event);
    }

    /**
     * 获取考勤信息
     *
     */
    private void loadAttendInfor() {
        // Without a current class there is nothing to ask for, so no request is sent and the list
        // keeps its old content.
        if (currentClassRoleInfo != null) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("ClassID", String.valueOf(currentClassRoleInfo.getFK_CLASSID()));
            event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
            event.put("DateStr", data);
            // Request code 1 routes the reply to case 1 of onEventRunEnd and a failure to case 1
            // of onExceptionEolor.
            pushEvent(1, false, HttpURL.HTTP_GetAttendInfoWithTeacher, event);
        }
    }

    /**
     * 启动该界面的入口
     *
     */
    public static void launch(Activity activity) {
        // Takes no extras: the class and date are chosen inside the screen.
        Intent intent = new Intent(activity, AttendanceActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 考勤列表 adpter
     */
    class AttendanceAdpter extends SetBaseAdapter<AttendanceListBean> {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(AttendanceActivity.this).inflate(R.layout.adpter_attendance, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AttendanceListBean bean = (AttendanceListBean) getItem(position);
            holder.setValue(bean);
            return convertView;
        }
        class ViewHolder {
            private TextView name_tv,state_tv;

            public ViewHolder(View v) {
                name_tv = (TextView) v.findViewById(R.id.name_tv);
                state_tv=(TextView) v.findViewById(R.id.state_tv);
            }

            public void setValue(AttendanceListBean bean) {
            	name_tv.setText(bean.getNAME());
            	String state="";
            	int color=R.color.text_hei_grayn;
            	// Status codes map to text and colour: -1 abnormal, 1 late, 2 early leave and 3
            	// absent in red, 0 normal in gray. Any other code leaves empty text in gray.
            	switch (bean.getSTATE()) {
            	case -1:
            		state="异常";
            		color=R.color.red;
            		break;
            	case 0:
            		state="正常";
            		color=R.color.text_hei_grayn;
            		break;
            	case 1:
            		state="迟到";
            		color=R.color.red;
            		break;
            	case 2:
            		state="早退";
            		color=R.color.red;
            		break;
            	case 3:
            		state="缺勤";
            		color=R.color.red;
            		break;
            	}
            	// Colour and text are set on every bind so a recycled row does not keep the
            	// previous student's status.
            	state_tv.setTextColor(AttendanceActivity.this.getResources().getColor(color));
            	state_tv.setText(state);
            }
        }
    }
}
