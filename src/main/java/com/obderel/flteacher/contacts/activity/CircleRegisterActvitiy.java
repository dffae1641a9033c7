/*
 * Shows a paged list of the comments and likes that concern the current user in one class circle,
 * with pull-to-refresh at both ends. onCreate reads the class info that launch put in the intent,
 * reports the comments as read (event code 2), then loads page 0 through pushEvent. Replies to
 * code 1 come back through onEventRunEnd, which replaces or appends adapter rows and advances
 * pageNO. That page counter is shared state: pull-down, the no-data button and an OK result from
 * the details screen reset it to 0, while pull-up reuses its current value. Tapping a row opens
 * the details screen for that row's dynamic.
 */
package com.obderel.flteacher.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.MediaBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.contacts.bean.CircleRegisterBan;
import com.obderel.flteacher.contacts.bean.CircleRegisterBanResponse;
import com.obderel.flteacher.personal_center.activity.ClassCircleAboutUsDetailsActivity;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 与我相关页面
 */
public class CircleRegisterActvitiy extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {

    private TeacherClassRoleInfo classInfor;
    private TeacherBean userInfo;
    /** 没有数据时显示的公用视图 */
    private RelativeLayout no_data_rl;
    private TextView no_data_tv_text_btn;
    private CircleRegisterAdapte adpter;
    private PullToRefreshListView register_lv;
    /**
     * Passed to the details screen when a row is tapped; onActivityResult does not compare against
     * it, so any OK result triggers a reload.
     */
    private int requestCodeForDetails =65426;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitiy_circle_register);
        intiTilet("与我相关", "", 0, this);
        // The key must match the one launch uses; the read report below dereferences this object
        // and userInfo without a null check, so the extra is a precondition for opening this
        // screen.
        classInfor=(TeacherClassRoleInfo) getIntent().getSerializableExtra("circleInfor");
        userInfo = getUsetIfor();
       // Must run before the first load, because onPullDownToRefresh and the response handler use
       // register_lv and adpter, which are created here.
       inti();
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserID", ""+userInfo.getFK_USERID());
        map.put("ClassID", ""+classInfor.getFK_CLASSID());
        // Event code 2 reports the comments as read; onEventRunEnd only completes the refresh
        // indicator for this code and parses nothing.
        pushEvent(2, false, HttpURL.HTTP_ReportCommentRead, map);
        onPullDownToRefresh(register_lv);
    }

    /**
     * 初始化
     */
    private void inti() {
        register_lv=(PullToRefreshListView) findViewById(R.id.register_lv);
        register_lv.setMode(PullToRefreshBase.Mode.BOTH);
        no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
        no_data_tv_text_btn = (TextView) findViewById(R.id.no_data_tv_text_btn);
        adpter = new CircleRegisterAdapte();
        register_lv.setAdapter(adpter);
        register_lv.setOnRefreshListener(this);
        no_data_tv_text_btn.setOnClickListener(this);
        register_lv.setOnItemClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes onEventRunEnd replace the adapter contents instead of appending to
        // them.
        pageNO = 0;
        pushEvent(pageNO);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNO already holds the next page to fetch, because onEventRunEnd increments it after
        // each non-empty reply; an empty or failed reply leaves it unchanged, so pulling up again
        // asks for the same page.
        pushEvent(pageNO);
    }

/**
 * 请求与我相关的评论列表
 * @param PageNO
 */
    protected void pushEvent(int PageNO) {
       // When either the class info or the user is missing, no request is sent at all.
       if(classInfor!=null&&userInfo!=null){
           Map<String, String> map = new HashMap<String, String>();
           map.put("ClassID", ""+classInfor.getFK_CLASSID());
           map.put("UserID", ""+userInfo.getFK_USERID());
           map.put("PageNO", PageNO+"");
           map.put("PageSize", pageSize + "");
           pushEvent(1, false, HttpURL.HTTP_GetCommentWithUserID, map);
       }
    }

    @Override
    public void onExceptionEolor(int code, String event) {
        // Only failures of the list request (code 1) are passed to the base handler and stop the
        // refresh indicator; failures of other codes are ignored here.
        switch (code) {
            case 1:
                super.onExceptionEolor(code, event);
                register_lv.onRefreshComplete();
                break;
        }
    }

    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        // Runs for every event code, so the indicator also stops when the read report (code 2)
        // finishes.
        register_lv.onRefreshComplete();
        switch (code){
            case 1:
                CircleRegisterBanResponse circleRegisterBanResponse= gson.fromJson(event,CircleRegisterBanResponse.class);
                if(circleRegisterBanResponse!=null){
                    if(circleRegisterBanResponse.getResponse()!=null&&circleRegisterBanResponse.getResponse().size()>0){
                        // pageNO still holds the page that was requested. After two loaded pages
                        // pageNO is 2, so the rows are appended; on page 0 they replace the list,
                        // which drops stale rows after a refresh.
                        if(pageNO!=0){
                            adpter.addAll(circleRegisterBanResponse.getResponse());
                        }else {
                            adpter.replaceAll(circleRegisterBanResponse.getResponse());
                        }
                        pageNO++;
                        // pageNO already points at the next page to request. With a page count of
                        // 3, pull-up stays enabled until page 2 has arrived and pageNO becomes 3,
                        // and then only pull-down refresh remains.
                        if(pageNO>=circleRegisterBanResponse.getPageCount()){
                            register_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            register_lv.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }else{
                        // An empty reply for page 0 empties the list and shows the no-data view.
                        // An empty reply for a later page keeps the rows already loaded, so the
                        // list stays visible and only the toast appears.
                        if(pageNO==0){
                            adpter.clear();
                        }
                        if(adpter.getCount()>0){
                            no_data_rl.setVisibility(View.GONE);
                            register_lv.setVisibility(View.VISIBLE);
                        }else{
                            no_data_rl.setVisibility(View.VISIBLE);
                            register_lv.setVisibility(View.GONE);
                        }
                        Toast.makeText(this, "暂无数据....", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            case R.id.no_data_tv_text_btn:
                onPullDownToRefresh(register_lv);
                break;
        }
    }

    /**
     * 跳转到此页面
     * @param activity
     * @param infor
     */
    public static void launch(Activity activity, TeacherClassRoleInfo infor){
        Intent intent =new Intent(activity,CircleRegisterActvitiy.class);
        intent.putExtra("circleInfor",infor);
        activity.startActivity(intent);
    }


    /**
     * Builds one row per CircleRegisterBan; the row views are cached in a ViewHoler stored as the
     * row view's tag.
     */
    class CircleRegisterAdapte extends SetBaseAdapter<CircleRegisterBan>{


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoler holer=null;
            // A new row is inflated only when the list has no recycled view to reuse; a recycled
            // view brings its holder back through getTag.
            if(convertView==null){
                convertView= LayoutInflater.from(CircleRegisterActvitiy.this).inflate(R.layout.adapte_circle_register,null);
                holer=new ViewHoler(convertView);
                convertView.setTag(holer);
            }else{
                holer=(ViewHoler) convertView.getTag();
            }
            CircleRegisterBan ifor=(CircleRegisterBan) getItem(position);
            holer.setValue(ifor);
            return convertView;
        }
        class ViewHoler{
            private CircleImageView avatar_iv;//头像
            private TextView name_tv;//姓名
            private TextView content_tv;//正文
            private ImageView reply_iv;//回复的图片
            private TextView reply_content_tv;//回复的内容
            private TextView itme_tv;//发布时间
            public ViewHoler(View v){
                avatar_iv=(CircleImageView) v.findViewById(R.id.avatar_iv);
                name_tv=(TextView) v.findViewById(R.id.name_tv);
                content_tv=(TextView) v.findViewById(R.id.content_tv);
                itme_tv=(TextView) v.findViewById(R.id.itme_tv);
                reply_content_tv=(TextView) v.findViewById(R.id.reply_content_tv);
                reply_iv=(ImageView) v.findViewById(R.id.reply_iv);
            }
            public void setValue(CircleRegisterBan value){
                MediaUtils.displayImageHeadicon(CircleRegisterActvitiy.this, avatar_iv, value.getFK_USERID()+"", value.getNAME(), value.getPHOTOURL());
                name_tv.setText(value.getNAME());
                // TYPE 0 shows the comment text with no icon. TYPE 1 is a like: the text is
                // cleared and a praise icon is drawn to its left.
                switch (value.getTYPE()) {
                    case 0://文字评论
                        content_tv.setText(""+value.getCONTENT());
                        content_tv.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                        break;
                    case 1://赞
                        content_tv.setText("");
                        content_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_praise),null,null,null);
                        break;
                }
                // The time text is cleared when no publish time is present.
                if(!TextUtils.isEmpty(value.getPUBLISHTIME())){
                    itme_tv.setText(""+ TimeUtils.setDataItme(value.getPUBLISHTIME()));
                }else{
                    itme_tv.setText("");
                }
                // Only the first media item is shown, and the reply text is hidden whenever any
                // media exists. The dynamic's text appears only when there is no media, and both
                // views are hidden when neither is present.
                if(value.getMEDIA()!=null&&value.getMEDIA().size()>0){
                    reply_content_tv.setVisibility(View.GONE);
                    MediaBean media=value.getMEDIA().get(0);
                    switch (media.getMEDIATYPE()) {
                        // Images load the large media URL, with bg_noimg as the fallback drawable.
                        case 0://图片
                            reply_iv.setVisibility(View.VISIBLE);
                            TeacherApplication.setBitmapEx(reply_iv,media.getBIGMEDIAURL(),R.drawable.bg_noimg);
                            break;
                        case 1://录音
                        case 2://视频
                            reply_iv.setVisibility(View.GONE);
                            break;
                    }
                }else if(!TextUtils.isEmpty(value.getDYNAMICCONTENT())){
                    reply_content_tv.setVisibility(View.VISIBLE);
                    reply_iv.setVisibility(View.GONE);
                    reply_content_tv.setText(""+value.getDYNAMICCONTENT());
                }else{
                    reply_content_tv.setVisibility(View.GONE);
                    reply_iv.setVisibility(View.GONE);
                }
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions from the pull-to-refresh list count one leading row ahead of the adapter's
        // items, so position 1 maps to adapter item 0.
        CircleRegisterBan bean= (CircleRegisterBan) adpter.getItem(position-1);
        if(bean!=null){
            ClassCircleAboutUsDetailsActivity.launch(this,bean.getFK_CLASSDYNAMICID(),requestCodeForDetails);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from any started activity reloads page 0, so changes made on the details
        // screen show up in the list.
        if(resultCode== Activity.RESULT_OK){
            pageNO=0;
            pushEvent(pageNO);
        }
    }
}
