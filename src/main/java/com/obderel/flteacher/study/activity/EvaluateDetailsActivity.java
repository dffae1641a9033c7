/*
 * Shows one student's review header (photo, name and class) above a pull-to-refresh list of
 * reviews fetched page by page, and lets the viewer delete a review. Requests go out through
 * pushEvent with a code, 0 to load a page and 1 to delete, and replies come back through
 * onEventRunEnd or onExceptionEolor, which dispatch on that same code. currentPage is the shared
 * cursor: a request with 0 replaces listDatas, each non-empty reply advances it by one, and
 * pulling down or a successful delete resets it to 0. A successful delete also sets result code
 * 125 for the fragment that opened the screen through launch.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.adapter.EvaluateDetailsAdapter;
import com.obderel.flteacher.study.bean.EvaluateDetailsBean;
import com.obderel.flteacher.study.response.EvaluateDetailsResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.RefrenshUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点评详情
 */

public class EvaluateDetailsActivity extends BaseActivity implements View.OnClickListener,EvaluateDetailsAdapter.OnClickDeleteListener,PullToRefreshBase.OnRefreshListener2<ListView>{
    private LinearLayout ll_content;
    //数据内容布局
    private LinearLayout ll_datas;
    private RelativeLayout rl_default_no_data;
    private LinearLayout ll_no_evaluate;
    //点评详情列表布局
    private PullToRefreshListView lv_evaluates;
    private View headerView;
    //头像图标
    private CircularImage  circularImage;
    //姓名及班级名称
    private TextView tv_class_name;
    private EvaluateDetailsAdapter mAdapter;
    //获取到的数据
    private List<EvaluateDetailsBean.Evaluate> listDatas=new ArrayList<EvaluateDetailsBean.Evaluate>();
    private String studentId;
    private TeacherBean userInfo;
    /**
     * 当前页码
     * */
    private int currentPage=0;
    /**
     * 页面显示条目数
     * */
    private int pageSize=10;
    /**
     * Starts the screen through the fragment, so the result code set after a delete reaches that
     * fragment's onActivityResult; the activity argument only supplies the Intent's context.
     */
    public static void launch(BaseFrament fragment,Activity activity , String studentId, int requestCode){
        Intent intent=new Intent(activity, EvaluateDetailsActivity.class);
        intent.putExtra("studentId", studentId);
        fragment.startActivityForResult(intent,requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_details);
        // Order matters: studentId must be read before getNetDatas sends it, and initViews must
        // inflate headerView before init attaches it to the list.
        getIntentDatas();
        initViews();
        initEvents();
        init();
        getNetDatas();
    }

    //获取网络数据
    private void getNetDatas() {
        // Example: the first open sends PageNO=0 and PageSize=10; after one non-empty reply
        // currentPage is 1, so a pull-up then asks for PageNO=1.
        Map<String,String> map=new HashMap<String, String>();
        map.put("UserID",""+studentId);
        map.put("PageNO",""+currentPage);
        map.put("PageSize",""+pageSize);
        // Request code 0 makes onEventRunEnd route the reply to onGetDetailsBack, and a failure to
        // the code 0 case of onExceptionEolor.
        pushEvent(0,HttpURL.HTTP_GetReviewDetails,map);
    }

    //获取意图传递的数据
    private void getIntentDatas() {
        Intent intent=getIntent();
        // When the extra is absent, studentId stays null and the request is still sent.
        if(intent!=null){
            //获取学生ID
            studentId=intent.getStringExtra("studentId");
        }
    }

    //初始化视图
    private void initViews() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_datas = (LinearLayout) findViewById(R.id.ll_datas);
        rl_default_no_data = (RelativeLayout) findViewById(R.id.rl_default_no_data);
        ll_no_evaluate = (LinearLayout) findViewById(R.id.ll_no_evaluate);
        lv_evaluates = (PullToRefreshListView) findViewById(R.id.lv_evaluates);
        // Inflated without a parent because init adds it to the list as a header.
        headerView = getLayoutInflater().inflate(R.layout.header_for_evaluate_details,null);
        circularImage = (CircularImage) headerView.findViewById(R.id.civ_class_image);
        tv_class_name = (TextView) headerView.findViewById(R.id.tv_class_name);
    }

    //初始化事件
    private void initEvents() {
        // 重新加载按钮点击事件
        findViewById(R.id.but_reload).setOnClickListener(this);
        // 列表刷新布局
        lv_evaluates.setOnRefreshListener(this);
    }

    //初始化数据
    private void init() {
        // 设置标题
        setDefinedTitle("点评详情");
        // 设置返回按钮点击事件
        setBackListener();
        // 获取登录信息
        userInfo = getUsetIfor();
        //初始化列表
        ListView refreshableView = lv_evaluates.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require, and then
        // stays above all review rows.
        refreshableView.addHeaderView(headerView);
        mAdapter=new EvaluateDetailsAdapter(userInfo,this,listDatas,R.layout.item_evaluate_details);
        // Routes the adapter's delete taps to onClickDelete, which asks for confirmation before
        // sending anything.
        mAdapter.setOnClickDeleteListener(this);
        lv_evaluates.setAdapter(mAdapter);
    }
    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        // Dispatches on the same code passed to pushEvent: 0 for the page load, 1 for the delete.
        switch (code) {
            case 0://点评详情获取后
                onGetDetailsBack( event);
                break;
            case 1://点评删除后
                onDeleteBack(event);
                break;
            default:
                break;
        }
    }


    /**
     * 删除点评后
     * */
    private void onDeleteBack(String event) {
        SimpleResponse res=(SimpleResponse) ParseUtils.parseJson(event,SimpleResponse.class);
        // Success requires the code text to be exactly "200": then the server message, or a
        // default text, is shown, result 125 is set, and page 0 is reloaded; any other reply, a
        // null parse result included, shows the server message if there is one, or else a failure
        // text.
        if(res!=null&&!TextUtils.isEmpty(res.getCode())&&res.getCode().equals("200")){
            //有消息返回
            if(!TextUtils.isEmpty(res.getMsg()))SysUtil.showShortToast(this,res.getMsg());
            else SysUtil.showShortToast(this,"删除成功！");
            //给上一级返回删除成功
            setResult(125);
            //重新获取列表
            currentPage=0;
            // currentPage goes back to 0, so the reload fetches the first page and replaces the
            // list instead of appending to it.
            getNetDatas();
        }else if(res!=null&&!TextUtils.isEmpty(res.getMsg()))
             SysUtil.showShortToast(this,res.getMsg());
        else SysUtil.showShortToast(this,"删除失败！");
    }

    /**
     * 获取点评列表后
     * */
    private void onGetDetailsBack(String event) {
        //关闭下拉以及上拉刷新
        lv_evaluates.onRefreshComplete();
        // A null parse result or a reply without a response body falls to the else branch, which
        // swaps the content for the no-data layout with its reload button.
        EvaluateDetailsResponse res= (EvaluateDetailsResponse) ParseUtils.parseJson(event,EvaluateDetailsResponse.class);
        if(res!=null&&res.getResponse()!=null){
            //外层数据显示
            ll_content.setVisibility(View.VISIBLE);
            rl_default_no_data.setVisibility(View.GONE);
            EvaluateDetailsBean detailsBean=res.getResponse();
            //显示头像
            MediaUtils.displayImageHeadicon(this,circularImage,""+detailsBean.getFK_USERID(),detailsBean.getNAME(),"123");
            //显示姓名及班级名称
            tv_class_name.setText(detailsBean.getNAME()+" / "+detailsBean.getCLASSNAME());
            //判断是否存在点评数据
            if(detailsBean.getREVIEW()!=null&&detailsBean.getREVIEW().size()>0){
                //有点评数据时将列表布局设置成高度填充父局
                ViewGroup.LayoutParams layoutParams=lv_evaluates.getLayoutParams();
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so once reviews exist the list takes
                // the full height of its parent.
                layoutParams.height=-1;
                lv_evaluates.setLayoutParams(layoutParams);
                //如果当前显示为第一页，则将原有数据清空
                if(currentPage==0)listDatas.clear();
                listDatas.addAll(detailsBean.getREVIEW());
                mAdapter.notifyDataSetChanged();
                //显示点评列表 所以隐藏暂无点评布局
                ll_no_evaluate.setVisibility(View.GONE);
                // The cursor moves only after a non-empty page, so an empty later page leaves both
                // the list and currentPage unchanged, and the next pull-up asks for the same page
                // again.
                currentPage++;
                RefrenshUtils.setRefrenshMode(lv_evaluates,res,currentPage);
                ll_datas.requestLayout();
            }else if(currentPage==0){//没有点评数据时将列表布局高度包裹内容
                //获取列表布局参数
                ViewGroup.LayoutParams layoutParams=lv_evaluates.getLayoutParams();
                //包裹内容
                layoutParams.height=-2;
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so with no reviews the list shrinks
                // to its header and ll_no_evaluate shows below it.
                lv_evaluates.setLayoutParams(layoutParams);
                //清空原有数据，并且更新列表
                listDatas.clear();
                // An empty reply for page 0 clears the whole list.
                mAdapter.notifyDataSetChanged();
                ll_no_evaluate.setVisibility(View.VISIBLE);
                RefrenshUtils.setRefrenshUnuseable(lv_evaluates);
                ll_datas.requestLayout();
            }

        }else{
            // Shown whenever the reply cannot be read or has no response body, whatever page was
            // requested.
            ll_content.setVisibility(View.GONE);
            rl_default_no_data.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onExceptionEolor(int code, String event) {
        super.onExceptionEolor(code, event);
        switch (code) {
            case 0:
                // Only a failed page load (code 0) is handled here: the refresh indicator is
                // stopped and the no-data layout is shown, while a failed delete (code 1) gets
                // only the base class handling.
                lv_evaluates.onRefreshComplete();
                ll_content.setVisibility(View.GONE);
                rl_default_no_data.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_reload://重新加载按钮事件
                // Reload reuses currentPage as it stands; after a failed first load it is still 0,
                // so the first page is fetched again.
                getNetDatas();
                break;
            default:
                break;
        }
    }


    @Override
    public void onClickDelete(int position,final EvaluateDetailsBean.Evaluate evaluate) {
        // The delete request is sent only from the positive button; the negative button's listener
        // does nothing itself.
        new AlertDialog(this).builder().setMsg("是否要删除此条评论？").setTitle("提示").
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without login info nothing is sent and no message appears; otherwise the
                        // logged-in user id and the review's REVIEWSTUDENTID go out with code 1,
                        // so the reply lands in onDeleteBack.
                        if(userInfo!=null){
                            Map<String, String> map=new HashMap<String, String>();
                            map.put("UserID",""+userInfo.getFK_USERID());
                            map.put("REVIEWSTUDENTID",""+evaluate.getREVIEWSTUDENTID());
                            pushEvent(1,HttpURL.HTTP_DeleteReview,map);
                        }
                    }
                }).
                setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes the reply replace the list instead of appending to it.
        currentPage=0;
        getNetDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses currentPage as already advanced by the last non-empty reply, so this fetches the
        // next page.
        getNetDatas();
    }
}
