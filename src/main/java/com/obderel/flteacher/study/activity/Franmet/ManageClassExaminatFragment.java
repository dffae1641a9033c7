/*
 * Lists students waiting for approval into a class, each with a checkbox, and sends approval or
 * rejection for all checked students in one request. The host ActivityManageClassStudent pushes
 * data in through onGetReviewDatas and reloads through refeshClassDatas, which is called by pull
 * to refresh, the reload button and a successful review. The views are set up once, on first
 * inflation. The check-all box and the adapter's row selections are kept in step by
 * onSelectAllOrAllUnSelect, onCheckedChanged and the flags changeAllChecked and isBeSelect.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.study.activity.ActivityManageClassStudent;
import com.obderel.flteacher.study.adapter.ReviewStudentAdapter;
import com.obderel.flteacher.study.bean.ManageStudentListBean;
import com.obderel.flteacher.study.response.GetIntegralResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageClassExaminatFragment extends BaseFrament implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener,PullToRefreshBase.OnRefreshListener<ListView>, ReviewStudentAdapter.OnSelectedAllOrAllUnSelectListener{
    private Context context;
    private View rootView;
    private PullToRefreshListView lv_review;
    private CheckBox cb_check_all;
    private LinearLayout ll_review_content;
    private RelativeLayout rl_default_no_data;
    private ReviewStudentAdapter adapterReview;
    /**
     * Refilled in place by onGetReviewDatas; each entry's checked flag is what reviewStudent
     * reads.
     */
    private List<ManageStudentListBean.NotReviewStudent> listStudents =new ArrayList<ManageStudentListBean.NotReviewStudent>();// 未审核人列表
    private TeacherClassRoleInfo teacherClassRoleInfo;//教授的班级信息
    private  List<Integer> listReviewIds=new ArrayList<Integer>();//要审核的人的ids
    private boolean changeAllChecked=true;//是否是全部审核或者全部取消,如果为true,则需改变全部列表选择状态，如果为false，设置全部审核状态就可以
    private boolean isBeSelect=false;//是否是被选中的状态,只适用于全选按钮点击事件生效
    private TeacherBean userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup runs inside the null check, so listeners and the adapter are created once per
        // fragment instance even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_manage_class_examinat, null);
            context = getActivity();
            initViews();
            initEvents();
            init();
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
        lv_review=(PullToRefreshListView) rootView.findViewById(R.id.lv_review);
        cb_check_all=(CheckBox) rootView.findViewById(R.id.cb_check_all);
        ll_review_content=(LinearLayout) rootView.findViewById(R.id.ll_review_content);
        rl_default_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_default_no_data);
    }

    private void initEvents() {
        rootView.findViewById(R.id.tv_unpass).setOnClickListener(this);
        rootView.findViewById(R.id.tv_pass).setOnClickListener(this);
        cb_check_all.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.but_reload).setOnClickListener(this);
        lv_review.setOnRefreshListener(this);
    }

    private void init() {
        userInfo=getUsetIfor();
        initListView();
    }

    private void initListView() {
        adapterReview=new ReviewStudentAdapter(context, listStudents, R.layout.item_review_student );
        adapterReview.setAllSelectedOrAllUnSelectListener(this);
        lv_review.setAdapter(adapterReview);
    }

    public void onGetReviewDatas(List<ManageStudentListBean.NotReviewStudent> list,TeacherClassRoleInfo teacherClassRoleInfo) {
        this.teacherClassRoleInfo = teacherClassRoleInfo;
        listStudents.clear();
        // A null list is treated as empty.
        if (list != null) {
            listStudents.addAll(list);
        }
        // the page's views exist once the pager has made it
        if (adapterReview != null) {
            // Stops the pull-to-refresh indicator, which onRefresh leaves running until new data
            // is pushed here.
            lv_review.onRefreshComplete();
            adapterReview.notifyDataSetChanged();
            // An empty list hides the review content and shows the no-data view instead.
            ll_review_content.setVisibility(listStudents.isEmpty() ? View.GONE : View.VISIBLE);
            rl_default_no_data.setVisibility(listStudents.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unpass:// 审核不通过
                reviewStudent(0);
                break;
            case R.id.tv_pass:// 审核通过
                reviewStudent(1);
                break;
            case R.id.but_reload:// 重新刷新数据
                // The host must be ActivityManageClassStudent, as in onRefresh and onReviewBack.
                ActivityManageClassStudent activity=(ActivityManageClassStudent) context;
                activity.refeshClassDatas();
                break;

            default:
                break;
        }
    }

    /**
     * 审核学生
     * @param type 0 为不通过 1为通过
     */
    private void reviewStudent(int type) {
        // With no user, nothing happens, not even the toast.
        if (userInfo!=null) {
            listReviewIds.clear();
            for (int i = 0; i < listStudents.size(); i++) {
                ManageStudentListBean.NotReviewStudent student=listStudents.get(i);
                if (student.isChecked()) {
                    listReviewIds.add(student.getAPPLYID());
                }
            }
            // No checked students means only a toast is shown and no request is sent.
            if (listReviewIds.size()==0) {
                SysUtil.showShortToast(context, "请选择你要审核的名单");
            }else {
                // The checked APPLYIDs are sent as a JSON array, e.g. ids 12 and 15 give
                // "[12,15]", and ApplyStatus is "0" or "1". Request code 0 routes the reply to
                // onReviewBack.
                String ids=new Gson().toJson(listReviewIds);
                Map<String, String> map=new HashMap<String, String>();
                map.put("ApplyIDArray", ids);
                map.put("ApplyStatus", ""+type);
                map.put("UserID", ""+userInfo.getFK_USERID());
                pushEvent(0, HttpURL.HTTP_ReplyApply, map);
            }
        }
    }

    /**
     * 全选或者全不选
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Applies the box state to every row when the change asked for a list-wide update, or when
        // it did not come from the adapter callback, such as a direct tap. Example: all rows are
        // checked and one is unchecked; the adapter passes false with changeAll false, isBeSelect
        // is true, so only the box unticks and the other rows stay checked.
        if (changeAllChecked||!isBeSelect) {
            for (int i = 0; i < listStudents.size(); i++) {
                listStudents.get(i).setChecked(isChecked);
            }
            adapterReview.notifyDataSetChanged();
        }
        // Reset so that the next direct tap on the box applies to all rows again.
        isBeSelect=false;
    }

    /**
     * 获取审核学生返回的数据
     */
    @Override
    public void onEventRunEnd(int requestCode, String event) {
        super.onEventRunEnd(requestCode, event);
        switch (requestCode) {
            case 0:
                onReviewBack(event);
                break;

            default:
                break;
        }
    }

    /**
     * 审核学生后返回的结果
     * @param event
     */
    private void onReviewBack(String event) {
        GetIntegralResponse res=(GetIntegralResponse) ParseUtils.parse(event, GetIntegralResponse.class);
        // Only code 200 counts as success. Any other reply just shows its message, if it has one.
        if (res!=null&&res.getCode()==200) {
            if (!TextUtils.isEmpty(res.getMsg())) {
                SysUtil.showShortToast(context, res.getMsg());
            }
            if (res.getOther()!=null) {
                // When the reply carries points data, the reload waits until the points dialog is
                // dismissed. Without it, the class data reloads at once.
                new GetIntegralTipDialog(context, res.getOther().getADDINTEGRATION(), res.getOther().getISFULL(), "审核成功", new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
                    @Override
                    public void onIntegtalDilogDismiss() {
                        ActivityManageClassStudent activity=(ActivityManageClassStudent) context;
                        activity.refeshClassDatas();
                    }
                }).show();
            }else {
                ActivityManageClassStudent activity=(ActivityManageClassStudent) context;
                activity.refeshClassDatas();
            }
        }else if (res!=null&&!TextUtils.isEmpty(res.getMsg())) {
            SysUtil.showShortToast(context, res.getMsg());
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ActivityManageClassStudent activity=(ActivityManageClassStudent) context;
        activity.refeshClassDatas();
    }

    @Override
    public void onSelectAllOrAllUnSelect(boolean isChecked, boolean changeAll) {
        changeAllChecked=changeAll;
        // isBeSelect is set before setChecked because setChecked fires onCheckedChanged at once
        // when the state changes. If the state is already equal, no callback fires at all.
        if (isChecked!=cb_check_all.isChecked()) {//避免重复设置选择所带来的另一项的改变状态
            isBeSelect=true;
            cb_check_all.setChecked(isChecked);//设置全选或者全不选
        }
    }
}
