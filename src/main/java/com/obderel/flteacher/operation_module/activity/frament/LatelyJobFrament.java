/*
 * Shows a paged list of recent homework for one class and one subject. Users pick the class or
 * subject from a dimmed dropdown overlay, pull down to reload and pull up to load more, and can
 * open a homework management screen if they hold that permission. onActivityCreated wires the
 * views, loads the stored permission JSON and takes the class list from the host JobActivity; if
 * any classes exist, setData picks the first one, starts the first load and registers on EventBus.
 * Every list request goes out as request code 3, and getSuccess either replaces or appends rows
 * depending on the shared paging offset. The selected class and subject ids, the two open/closed
 * toggle flags and courseClass together decide what the overlay shows and what each request sends.
 */
package com.obderel.flteacher.operation_module.activity.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.AuthorityManagementBena;
import com.obderel.flteacher.activity.bean.WMUserInforBean;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.operation_module.activity.JobDetailsActvity;
import com.obderel.flteacher.operation_module.bean.LatelyJobBean;
import com.obderel.flteacher.operation_module.bean.LatelyJobClassBean;
import com.obderel.flteacher.operation_module.bean.LatelyJobClassDataBean;
import com.obderel.flteacher.operation_module.bean.LatelyJobResponse;
import com.obderel.flteacher.operation_module.event.PublishHomeWorkSucceedEvent;
import com.obderel.flteacher.study.activity.WorkManagementFranmetActivity;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.ListViewHeightEx;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host activity must be a JobActivity, because onActivityCreated casts getActivity() to it to
 * read the class list.
 */
public class LatelyJobFrament extends BaseFrament implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private WMUserInforBean wMUserInfor;
    private LatelyJobAdapter adapter;
    private PullToRefreshListView lately_PRLV;
    private ArrayList<String> latelyList=new ArrayList<>();
    /**
     * Subject choices for the overlay, refilled from each successful response that carries a
     * non-empty subject list; otherwise the previous list is kept.
     */
    private ArrayList<LatelyJobClassBean> courseList=new ArrayList<>();
    private TextView layout_old_job;
    private RelativeLayout rl_default_no_data;
    private Button but_reload;
    /**
     * Paging offset sent as "start": it is reset to 0 by a pull-down or a publish event and grows
     * by len on each pull-up, e.g. 0, 10, 20.
     */
    private int start=0;
    private int len=10;
    private LinearLayout layout_old_job_LL;
    private TextView layout_old_job_s;
    private AuthorityManagementBena management;
    private RelativeLayout class_course_RL;
    private ListViewHeightEx class_course_lvx;
    private Button class_bt,course_bt;
    /**
     * True means the next tap on that button opens the overlay; false means the overlay is open
     * for that list and the next tap closes it.
     */
    private boolean classClick=true,course=true;
    private ClassCourseAdapter classCourseAdapter;
    private JobActivity mActivity;
    private LatelyJobClassDataBean mData;
    /**
     * True while the overlay lists subjects, false while it lists classes; the overlay item click
     * uses it to decide which id to take.
     */
    private boolean courseClass;
    /**
     * Selected class id and subject id; 0 means nothing is selected, and a subject id of 0 makes a
     * pull-down send subjectInt "1".
     */
    private int classBean =0,courseBean =0;
    private List<LatelyJobClassBean> classList=new ArrayList<>();
    /**
     * Last class picked in the overlay; onEventMainThread posts it again after homework is
     * published.
     */
    private LatelyJobClassBean classs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frament_lately_job, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // inti has to run before setOClickAdapter, because the listeners attach to the views that
        // inti looks up.
        inti(getView());
        wMUserInfor = getWMUserInforDate();
        setManagementBena();
        setOClickAdapter();
        mActivity =(JobActivity)getActivity();
        mData = mActivity.mData;
        // With no classes no request is sent and the fragment does not register on EventBus, so
        // the list stays empty.
        if (mData!=null&&mData.getClasses().size()>0) {
            setData();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    private void inti(View v) {
        View header= LayoutInflater.from(getActivity()).inflate(R.layout.layout_old_job,null);
        lately_PRLV=(PullToRefreshListView)v.findViewById(R.id.lately_PRLV);
        rl_default_no_data=(RelativeLayout)v.findViewById(R.id.rl_default_no_data);
        but_reload=(Button)v.findViewById(R.id.but_reload);
        layout_old_job_LL=(LinearLayout)v.findViewById(R.id.layout_old_job_LL);
        layout_old_job_s=(TextView)v.findViewById(R.id.layout_old_job_s);
        // BOTH enables pull-down, which reloads from offset 0, and pull-up, which fetches the next
        // page.
        lately_PRLV.setMode(PullToRefreshBase.Mode.BOTH);
        class_course_RL=(RelativeLayout)v.findViewById(R.id.class_course_RL);
        class_course_lvx=(ListViewHeightEx)v.findViewById(R.id.class_course_lvx);
        // Alpha 190 out of 255 makes the overlay background semi-transparent over the list.
        class_course_RL.getBackground().setAlpha(190);
        course_bt=(Button)v.findViewById(R.id.course_bt);
        classCourseAdapter=new ClassCourseAdapter();
        class_course_lvx.setAdapter(classCourseAdapter);
        class_bt=(Button)v.findViewById(R.id.class_bt);
        adapter=new LatelyJobAdapter();
        layout_old_job=(TextView) header.findViewById(R.id.layout_old_job);
        layout_old_job.setOnClickListener(this);
        ListView lv= lately_PRLV.getRefreshableView();
        lv.addHeaderView(header);
        lately_PRLV.setAdapter(adapter);
        latelyList=new ArrayList<>();
    }

    private void setOClickAdapter() {
        class_bt.setOnClickListener(this);
        course_bt.setOnClickListener(this);
        but_reload.setOnClickListener(this);
        lately_PRLV.setOnRefreshListener(this);
        class_course_RL.setOnClickListener(this);
        class_course_RL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the overlay schedules a reset 200 ms later: both toggles go back to
                // "closed", both buttons return to black with down arrows, and the overlay is
                // hidden. Returning false leaves the touch unconsumed.
                class_course_RL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        classClick=true;
                        course=true;
                        course_bt.setTextColor(getResources().getColor(R.color.text_black_tv));
                        course_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.btn_down_black, 0);
                        class_bt.setTextColor(getResources().getColor(R.color.text_black_tv));
                        class_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_down_black, 0);
                        class_course_RL.setVisibility(View.GONE);
                    }
                }, 200);
                return false;
            }
        });

        class_course_lvx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itme=parent.getItemAtPosition(position);
                if (itme!=null){
                    // courseClass tells whether the overlay currently shows subjects or classes,
                    // so the item is read as one or the other.
                    if (courseClass){
                        LatelyJobClassBean course=(LatelyJobClassBean)itme;
                        // A subject pick only stores the subject id and relabels the button; only
                        // a class pick is posted on EventBus.
                        courseBean = course.getSubjectID();
                        classCourseAdapter.setSelect(course.getSubjectID());
                        course_bt.setText(course.getSubject());
                        course_bt.setTextColor(getResources().getColor(R.color.text_black_tv));
                        course_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.btn_down_black, 0);
                    }else {
                        classs=(LatelyJobClassBean) itme;
                        classBean=classs.getId();
                        classCourseAdapter.setSelect(classs.getId());
                        class_bt.setText(classs.getTitle());
                        class_bt.setTextColor(getResources().getColor(R.color.text_black_tv));
                        class_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_down_black, 0);
                        // Broadcasts the chosen class to other EventBus subscribers.
                        EventBus.getDefault().post(classs);
                    }
                    classClick=true;
                    course=true;
                    classCourseAdapter.notifyDataSetChanged();
                    // After a pick, the list reloads from offset 0 with the new class and subject
                    // filter.
                    onPullDownToRefresh(lately_PRLV);
                    class_course_RL.setVisibility(View.GONE);
               }

            }
        });

        lately_PRLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itme=parent.getItemAtPosition(position);
                if (itme!=null){
                    // The tapped row's bean is passed on together with the current class id as a
                    // string, e.g. "12".
                    LatelyJobBean bean=(LatelyJobBean)itme;
                    Intent intent=new Intent(getActivity(),JobDetailsActvity.class);
                    intent.putExtra("bean",bean);
                    intent.putExtra("CLASSID",classBean+"");
                    startActivity(intent);
               }

            }
        });
    }


    @Subscribe
    public void onEventMainThread(PublishHomeWorkSucceedEvent event){
        // Publishing restarts from the first page, but always sends subjectInt "0", even when no
        // subject is selected.
        start=0;
        gethttpSuccess(classBean+"",courseBean+"","0","","");
        if(classs!=null)EventBus.getDefault().post(classs);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Only the filters arrive as parameters; start and len come from the fields, and every caller
     * shown passes empty begin and end. Request code 3 is the one getSuccess handles.
     */
    private void gethttpSuccess(String classID,String subjectID,String subjectInt,String begin,String end) {
        Map<String,String> map = new HashMap<>();
        map.put("classid",classID);
        map.put("subjectID",subjectID);
        map.put("subjectInt",subjectInt);
        map.put("start",start+"");
        map.put("len",len+"");
        map.put("begin",begin);
        map.put("end",end);
        httpGet(3, "/index.php?r=teachingV3/homework/list", map, null);
    }

    @Override
    public void getFailur(int method, HttpException httpException, String msg) {
         // The refresh indicator is stopped for every failure, whatever the request code.
         lately_PRLV.onRefreshComplete();
        super.getFailur(method, httpException, msg);
        switch (method){
            case 2:
                rl_default_no_data.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setData() {
        // The local classs hides the field of the same name, so the field stays null until a class
        // is picked from the overlay, and onEventMainThread posts nothing before then.
        classList.clear();
        classList.addAll(mData.getClasses());
        LatelyJobClassBean classs=mData.getClasses().get(0);
        classBean = classs.getId();
        class_bt.setText(classs.getTitle());
        classCourseAdapter.setSelect(classs.getId());
        onPullDownToRefresh(lately_PRLV);
        EventBus.getDefault().post(classs);


    }


    @Override
    public void getSuccess(int method, String msg) {
        // The refresh indicator is stopped for every success, whatever the request code.
        lately_PRLV.onRefreshComplete();
        super.getSuccess(method, msg);
        switch (method){
            case 3:
                if (!TextUtils.isEmpty(msg)){
                    LatelyJobResponse response=gson.fromJson(msg,LatelyJobResponse.class);
                    if (response!=null&&response.getData()!=null){
                        // The subject list is replaced only when the response carries at least one
                        // subject.
                        if (response.getData().getSubject()!=null&&response.getData().getSubject().size()>0){
                            courseList.clear();
                            courseList.addAll(response.getData().getSubject());
                        }
                        if (response.getData().getList()!=null&&response.getData().getList().size()>0){
                            // On the first page the rows replace the list; on later pages they are
                            // appended, e.g. start=10 adds the rows after the first ten.
                            if(start==0){
                                adapter.replaceAll(response.getData().getList());
                            }else {
                                adapter.addAll(response.getData().getList());
                            }
                        }else {
                            // An empty first page clears the list, while an empty later page
                            // leaves the loaded rows in place.
                            if(start==0&&(response.getData().getList()==null||response.getData().getList().size()==0)){
                                adapter.clear();
                            }
                        }
                    }
                    // The no-data view follows the adapter's total row count, not just the size of
                    // this response.
                    if (adapter.getCount()>0){
                        rl_default_no_data.setVisibility(View.GONE);
                    }else {
                        rl_default_no_data.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_old_job:
                // Management opens only when the stored permissions include WORK_MANAGEMENT.
                if (getauthorityManagement(AuthorityManagementType.WORK_MANAGEMENT))
                WorkManagementFranmetActivity.launch(getActivity());
                break;
            case R.id.layout_old_job_s:
                if (getauthorityManagement(AuthorityManagementType.WORK_MANAGEMENT))
                    WorkManagementFranmetActivity.launch(getActivity());
                break;
            case R.id.but_reload:
                onPullDownToRefresh(lately_PRLV);
                break;
            case R.id.course_bt:
                // When opening: if there are no subjects, the overlay stays hidden, but the button
                // still turns cyan and the toggle still flips to open.
                if(course){
                    if (courseList.size()>0){
                        courseClass=true;
                        classCourseAdapter.replaceAll(courseList);
                        class_course_RL.setVisibility(View.VISIBLE);
                    }
                    // A subject id of 0 selects 0, so only an item whose class id or subject id is
                    // 0 would be highlighted.
                    if(courseBean!=0) {
                        classCourseAdapter.setSelect(courseBean);
                    }else {
                        classCourseAdapter.setSelect(0);
                    }
                    course_bt.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                    course_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_up_blue, 0);
                    class_bt.setTextColor(getResources().getColor(R.color.text_black_tv));
                    class_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_down_black, 0);
                    classCourseAdapter.notifyDataSetChanged();
                    course=false;
                }else {
                    course=true;
                    course_bt.setTextColor(getResources().getColor(R.color.text_black_tv));
                    course_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_down_black, 0);
                    class_course_RL.setVisibility(View.GONE);
                }
                // Any tap on the subject button sets the class toggle back to closed, so the next
                // class tap opens the class list.
                classClick=true;
                break;
            case R.id.class_bt:
                if(classClick){
                    if (classList.size()>0){
                        courseClass=false;
                        classCourseAdapter.replaceAll(classList);
                        class_course_RL.setVisibility(View.VISIBLE);
                    }
                    if (classBean!=0){
                        classCourseAdapter.setSelect(classBean);
                    }else {
                        classCourseAdapter.setSelect(0);
                    }
                    class_bt.setTextColor(getResources().getColor(R.color.text_cyan_tv));
                    class_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_up_blue, 0);
                    course_bt.setTextColor(getResources().getColor(R.color.text_black_tv));
                    course_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_down_black, 0);
                    classCourseAdapter.notifyDataSetChanged();
                    classClick=false;
                }else {
                    classClick=true;
                    class_bt.setTextColor(getResources().getColor(R.color.text_black_tv));
                    class_bt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_down_black, 0);
                    class_course_RL.setVisibility(View.GONE);

                }
                // Likewise, any tap on the class button sets the subject toggle back to closed.
                course=true;
                break;
        }
    }

   @Override
   public boolean getauthorityManagement(int i){
       // Does a linear scan of the stored permission ids. It returns false when no permissions
       // were loaded or the array is null; e.g. permissions {3, 7} and i=7 match at j=1 and give
       // true.
       boolean bol=false;
       if (management!=null){
           if (management.getAuthority()!=null){
               int[ ] authority= management.getAuthority();
               for (int j=0;j<authority.length;j++){
                   if(i==authority[j]){
                       bol=true;
                       break;
                   }
               }
           }
       }
       return bol;
   }

    public void setManagementBena() {
        // An empty stored value leaves management null, so every permission check returns false.
        String str=PreferencesService.getSetting_Str(getActivity(), "KEY_AUTHORITY_MANAGEMENT","");
        if (!TextUtils.isEmpty(str)){
            management=gson.fromJson(str,AuthorityManagementBena.class);
        }
    }

    private void translateAnimation(int from_x, int to_x) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0,  0,   0, 0);
        translateAnimation.setDuration(200);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        start=0;
        // subjectInt is "1" when no subject is selected and "0" once a subject id is set; start is
        // reset before the request is built.
        if (courseBean ==0){
            gethttpSuccess(classBean +"",courseBean +"","1","","");
        }else {
            gethttpSuccess(classBean +"",courseBean +"","0","","");
        }


    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The offset advances before the request, e.g. from 10 to 20 with len 10.
        start+=len;
        gethttpSuccess(classBean +"",courseBean +"","0","","");
    }

    /**
     * Row adapter for the homework list; it keeps one HolderView per recycled row view in the view
     * tag.
     */
    public class LatelyJobAdapter extends SetBaseAdapter<LatelyJobBean>{

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            // A new row is inflated only when no recycled view is available; otherwise its holder
            // comes back from the tag.
            if (convertView==null){
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.adapter_lately_job,null);
                holder=new HolderView(convertView);
                convertView.setTag(holder);
            }else {
                holder=(HolderView)convertView.getTag();
            }
            LatelyJobBean value=(LatelyJobBean) getItem(position);
            holder.setValue(value);
            return convertView;
        }

        class HolderView{
           private  CircleImageView avater_type_civ;
           private TextView subject_name_tv,itme_tv,content_text_tv;
           public HolderView(View v){
               avater_type_civ=(CircleImageView)v.findViewById(R.id.avater_type_civ);
               subject_name_tv=(TextView)v.findViewById(R.id.subject_name_tv);
               itme_tv=(TextView)v.findViewById(R.id.itme_tv);
               content_text_tv=(TextView)v.findViewById(R.id.content_text_tv);
           }

            public void setValue(LatelyJobBean bean){
                subject_name_tv.setText(bean.getSubject());
                // A timing of 0 shows the formatted begin time alone; any other value wraps the
                // same time in a scheduled-send label.
                if(bean.getTiming()==0)itme_tv.setText((TimeUtils.setDataItme(bean.getBegin()))+"");
                else itme_tv.setText("定时:"+TimeUtils.setDataItme(bean.getBegin())+"发送");
                content_text_tv.setText(bean.getTitle());
                // The number derived from the subject name is passed as a string with the subject
                // to choose and display the avatar.
                int intData=getSimulationInt(bean.getSubject());
                MediaUtils.displayImageHeadicon(getActivity(),avater_type_civ,intData+"",bean.getSubject(),"");
            }
            // Sum of the subject's bytes plus its length, used to pick a default avatar
            private int getSimulationInt(String subject){
                // For example, "ab" gives bytes 97 + 98 = 195, plus length 2, for 197. An empty or
                // null subject gives 0, and bytes above 127 add negative values because Java bytes
                // are signed.
                int intData=0;
                if(!TextUtils.isEmpty(subject)){
                    byte[] bytes=subject.getBytes();
                    for (int j = 0; j < bytes.length; j++) {
                        intData+=bytes[j];
                    }
                    intData+=subject.length();
                }
                return intData;
            }
        }
    }


    private class ClassCourseAdapter extends SetBaseAdapter<LatelyJobClassBean>{
        /**
         * Holds either a class id or a subject id, depending on which list the overlay is showing.
         */
        private int select;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView garder_name_tv;
            if (convertView==null){
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.adapter_class_course,null);
                garder_name_tv=(TextView)convertView.findViewById(R.id.garder_name_tv);
                convertView.setTag(garder_name_tv);
            }else {
                garder_name_tv=(TextView)convertView.getTag();
            }
            LatelyJobClassBean info=(LatelyJobClassBean) getItem(position);
            // An item is drawn blue when select equals either its id or its subject id, and gray
            // otherwise.
            if(select!=info.getId()&&select!=info.getSubjectID()){
                garder_name_tv.setTextColor(getResources().getColor(R.color.text_hei_grayn));
            }else {
                garder_name_tv.setTextColor(getResources().getColor(R.color.title_tv_blue_color));
            }
            // Class rows show their title and subject rows their subject name; when both are empty
            // the text is left as it was.
            if(!TextUtils.isEmpty(info.getTitle())){
                garder_name_tv.setText(info.getTitle());
            }else {
                if(!TextUtils.isEmpty(info.getSubject()))
                    garder_name_tv.setText(info.getSubject());
            }
            return convertView;
        }
        public void setSelect(int select) {
            this.select = select;
        }
    }
}
