/*
 * Shows a teacher's class circle: a pull-to-zoom list of class posts under a profile header, with
 * likes, comments, deletion and class switching. On start it asks the server for the user's class
 * roles, picks a current class, then loads that class's posts into ClassCircleAdapter one page at
 * a time. Every server reply arrives in onEventRunEnd, keyed by the request ID given to pushEvent.
 * Row actions from the adapter store the tapped row's view and position in shared fields, and the
 * matching reply later updates that row through the adapter. The end of a pull-to-zoom, the
 * EventBus change event and a returning screen with result code 6 all reload from page 0, while
 * the list footer fetches the next page.
 */
package com.obderel.flteacher.personal_center.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.contacts.activity.CircleCorrelationssActvitiy;
import com.obderel.flteacher.contacts.activity.CircleRegisterActvitiy;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.contacts.event.ModyfyClassCircleDynamicEvent;
import com.obderel.flteacher.jgim.utils.WordFilter;
import com.obderel.flteacher.personal_center.adapter.ClassCircleAdapter;
import com.obderel.flteacher.personal_center.bean.ClassCircle;
import com.obderel.flteacher.personal_center.bean.ClassDynamicBean;
import com.obderel.flteacher.personal_center.bean.DynamicCommentBean;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SimpleSlidingAroundAdapter;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;
import com.obderel.flteacher.view.PullToZoomBase;
import com.obderel.flteacher.view.PullToZoomListViewEx;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;
import com.obderel.flteacher.view.poupwindows.InputPopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;

/**
 * 功能：班级圈
 */
@SuppressLint("WrongViewCast")
public class ClassCircleNewActivity extends BaseActivity implements
        PullToZoomBase.OnPullZoomListener, PullToZoomListViewEx.OnLoadMoreListener, ClassCircleAdapter.DynamicListener,
        View.OnClickListener {

    private PullToZoomListViewEx classCircleLv;
    private ClassCircleAdapter circleAdapter;
    private InputPopView inputPopView;
    private TeacherClassRoleInfo info;
    private List<TeacherClassRoleInfo> classInfos;
    /**
     * Static, so every instance of this screen shares it. It stays true while the class picker is
     * open and blocks a second picker until the dialog's dismiss listener clears it.
     */
    private static boolean isShowClaDialog = false;
    /**
     * The class whose posts are listed and whose role controls posting. It is null until the
     * class-role reply selects one, and a ROLECODE of 0 blocks both viewing and posting.
     */
    private TeacherClassRoleInfo currentClassRoleInfo;
    /**
     * Built by sendComment before the request goes out, and added to the row when the comment
     * reply comes back, so the list shows the comment without a reload.
     */
    private DynamicCommentBean currentComment;
    private RelativeLayout myclass_rl;
    private TextView my_class_tv;
    private TextView tv_register;

    /**
     * Adapter index of the row last acted on. A value of -1 means no row has been chosen yet,
     * which keeps the send button inert. Like, delete and comment all overwrite it, so a reply is
     * applied to whichever row was stored last.
     */
    private int position = -1;
    private View mClassTitleRl;
    /**
     * Row view paired with position and handed back to the adapter when a reply arrives. Like,
     * delete and comment replies are ignored while it is null.
     */
    private View view;
    /** 评论是否发送中 **/
    private boolean isSending = false;
    /**
     * Unread-count badge in the header, set from NOTREADSUM on each non-empty page of posts.
     */
    private TextView promotbg_tv;
    private LinearLayout correlationss_ll;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: findView creates the adapter and the input popup that setListener and the
        // replies rely on, and the class-role request starts only after both exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_circle);
        findView();
        setListener();
        loadGradeClass();
        // Registered here and unregistered in onDestroy, so change events reach only a live
        // screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Any ModyfyClassCircleDynamicEvent goes back to the first page and reloads the current class,
     * replacing the list.
     */
    @Subscribe
    public void onEventMainThread(ModyfyClassCircleDynamicEvent event) {
        pageNO = 0;
        loadDynamicRefresh();
    }

    @Override
    public void onEventRunEnd(int requestID, String result) {
        super.onEventRunEnd(requestID, result);
        if (!ValidateUtil.isEmpty(result)) {
            switch (requestID) {
                case 0:// 获取班级和角色类型
                    TeacherClassRole classRole = gson.fromJson(result,
                            TeacherClassRole.class);
                    if (classRole != null && 200 == classRole.code) {
                        if (!ValidateUtil.isEmpty(classRole.response)) {
                            classInfos = new ArrayList<TeacherClassRoleInfo>();
                            // Entries whose FK_CLASSID is -1 are left out, so classInfos holds
                            // only real classes.
                            for (TeacherClassRoleInfo classRoleInfo : classRole.response) {
                                if (classRoleInfo.getFK_CLASSID() != -1) {
                                    classInfos.add(classRoleInfo);
                                }
                            }
                            // The first class is the default, but the first one with ROLECODE 2
                            // takes over. Example: roles [1, 2, 2] select the second entry, while
                            // [1, 1] keep the first.
                            if (classInfos.size() > 0)
                                currentClassRoleInfo = classInfos.get(0);
                            for (TeacherClassRoleInfo classRoleInfo : classInfos) {
                                if (classRoleInfo.getROLECODE() == 2) {
                                    currentClassRoleInfo = classRoleInfo;
                                    break;
                                }
                            }
                            // Only a non-zero role shows the class name and starts loading posts
                            // at pageNO. With role 0, or with no usable class, the name is hidden
                            // and a no-permission toast appears.
                            if (!ValidateUtil.isEmpty(currentClassRoleInfo) && currentClassRoleInfo.getROLECODE() != 0) {
                                my_class_tv.setVisibility(View.VISIBLE);
                                my_class_tv.setText(currentClassRoleInfo.getGRADENAME()
                                        + currentClassRoleInfo.getCLASSNAME());
                                loadDynamic(currentClassRoleInfo, String.valueOf(pageNO),
                                        String.valueOf(pageSize));
                            } else {
                                my_class_tv.setVisibility(View.GONE);
                                SysUtil.showShortToast(context, "您没有查看班级的权限....");
                            }
                        }
                    }
                    break;
                case 1:// 获取班级圈动态消息
                    ClassCircle classCircle = gson.fromJson(result,
                            ClassCircle.class);
                    // A non-empty page updates the unread badge, the page count and the rows. An
                    // empty or unreadable page only moves the footer to its end state.
                    if (classCircle != null && classCircle.response != null && classCircle.response.CLASSDYNAMIC != null && classCircle.response.CLASSDYNAMIC.size() > 0) {
                        if (classCircle.response.NOTREADSUM > 0) {
                            promotbg_tv.setVisibility(View.VISIBLE);
                            // The badge is capped at two characters: 12 unread shows "9+", 5 shows
                            // "5", and 0 hides the badge.
                            if (classCircle.response.NOTREADSUM > 9) {
                                promotbg_tv.setText("9+");
                            } else {
                                promotbg_tv.setText(classCircle.response.NOTREADSUM + "");
                            }
                        } else {
                            promotbg_tv.setVisibility(View.GONE);
                        }
                        pageCount = classCircle.pageCount;
                        // Page 0 means a refresh, so the rows are replaced; later pages are
                        // appended.
                        if (pageNO == 0) {
                            circleAdapter.replaceAll(classCircle.response.CLASSDYNAMIC);
                        } else {
                            circleAdapter.addAll(classCircle.response.CLASSDYNAMIC);
                        }
                        // 页码加1
                        pageNO++;
                        // After the increment, pageNO counts the pages received. Example: with
                        // pageCount 3, adding the third page makes pageNO 3, so the footer shows
                        // the end text and offers no more loading.
                        if (pageNO == pageCount) {
                            classCircleLv.onLoadMore(false, getResources()
                                    .getString(R.string.p2refresh_end_load_more));// 加载结束
                        } else {
                            classCircleLv.onLoadMore(true, "点击"
                                    + getResources().getString(
                                    R.string.p2refresh_head_load_more));// 点击加载更多
                        }
                        // noDataShow gets the adapter's total row count after the merge, not the
                        // size of this page.
                        noDataShow(circleAdapter.getCount(), this);
                    } else {
                        // On the first page, an empty result still replaces the old rows.
                        // Switching to a class with no posts therefore does not leave the previous
                        // class's posts on screen.
                        if (pageNO == 0 && classCircle != null && classCircle.response != null) {
                            circleAdapter.replaceAll(classCircle.response.CLASSDYNAMIC);
                        }
                        classCircleLv.onLoadMore(false, getResources().getString(R.string.p2refresh_end_load_more));// 加载结束
                    }

                    break;
                case 3:// 点赞
                    // The like is applied to the stored row only after the server answers with
                    // code 200.
                    if (view != null && 200 == gson.fromJson(result, HttpBean.class).code) {
                        circleAdapter.praise(view, position);
                    }
                    break;
                case 4:// 取消点赞
                    if (view != null && 200 == gson.fromJson(result, HttpBean.class).code) {
                        circleAdapter.cancelPraise(view, position);
                    }
                    break;
                case 5:// 删除动态
                    // The row is removed by looking up the item at the stored position, so that
                    // index must still point at the deleted post when the reply arrives.
                    if (view != null && 200 == gson.fromJson(result, HttpBean.class).code) {
                        SysUtil.showShortToast(context, R.string.delete_dynamic_success);
                        circleAdapter.removeItem((ClassDynamicBean) circleAdapter
                                .getItem(position));
                    }
                    break;
                case 6:// 发表动态评论
                    ReviewedPhotoResponse resultResponse = gson.fromJson(result, ReviewedPhotoResponse.class);
                    // Both branches add the comment to the row locally, clear isSending and close
                    // the input. The points dialog appears only when the response carries "other"
                    // data. isSending is otherwise reset only when the request fails, in
                    // onExceptionEolor.
                    if (view != null && resultResponse != null) {
                        if (currentComment != null && resultResponse.getOther() != null) {
                            circleAdapter.addComment(view, position, currentComment);
                            isSending = false;
                            inputPopView.dismiss();
                            OtherBean bean = resultResponse.getOther();
                            new GetIntegralTipDialog(this, bean.getADDINTEGRATION(), bean.getISFULL(), resultResponse.getMsg(), new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
                                @Override
                                public void onIntegtalDilogDismiss() {
                                }
                            }).show();
                        } else {
                            circleAdapter.addComment(view, position, currentComment);
                            isSending = false;
                            inputPopView.dismiss();
                            SysUtil.showShortToast(context, resultResponse.getMsg());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onExceptionEolor(int requestID, String result) {
        // Failure handling for the two requests that hold UI state. A failed delete makes the
        // stored row's delete button clickable again, and a failed comment clears isSending so
        // another send is allowed.
        super.onExceptionEolor(requestID, result);
        switch (requestID) {
            case 5:// 删除动态
                TextView deleteBtn = (TextView) view
                        .findViewById(R.id.delete_button);
                deleteBtn.setClickable(true);
                break;
            case 6:// 发表动态评论
                isSending = false;
                break;
        }
    }

    private void setListener() {
        // A send is accepted only after a row has been chosen through onComment and while no
        // comment is in flight. The text is trimmed, and whitespace-only input is ignored.
        // isSending is set before the request, so further taps are rejected until the reply or a
        // failure.
        inputPopView.setOnSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > -1 && !isSending) {
                    String content = inputPopView.getCommentText().getText()
                            .toString().trim();
                    if (!ValidateUtil.isEmpty(content)) {
                        isSending = true;
                        sendComment(content);
                    }
                }
            }
        });
    }

    /**
     * 功能:获取班级和角色类型
     */
    private void loadGradeClass() {
        // The reply comes back as request 0 and drives class selection and the first page load.
        Map<String, String> event = new HashMap<String, String>();
        event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
        pushEvent(0, false,HttpURL.HTTP_TEACHERCLASSROLE, event);
    }


    /**
     * 功能:获取班级圈动态信息
     *
     * @param classRoleInfo 班级信息
     * @param PageNO   页码
     * @param PageSize 页容量
     */
    private void loadDynamic(TeacherClassRoleInfo classRoleInfo, String PageNO,
                             String PageSize) {
        // If no class has been selected, the class list is fetched again instead; its reply then
        // selects a class and loads posts.
        if (classRoleInfo != null) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("ClassID", String.valueOf(classRoleInfo.getFK_CLASSID()));
            event.put("UserID", "" + getUsetIfor().getFK_USERID());
            event.put("PageNO", PageNO);
            event.put("PageSize", PageSize);
            // The page number and size are sent as strings, and the reply is handled as request 1.
            pushEvent(1, false,HttpURL.HTTP_GetClassDynamic, event);
        } else {
            loadGradeClass();
        }
    }


    private void findView() {
        // context is set first because the popup and the adapter created below use it.
        context = this;
        final TeacherBean userInfo = getUsetIfor();
        classCircleLv = (PullToZoomListViewEx) findViewById(R.id.class_circle_ListView);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenHeight = dm.heightPixels;
        int mScreenWidth = dm.widthPixels;
        // The header height is first set to 9/16 of the screen width and then replaced by 40% of
        // the screen height. Example: on a 1080 by 1920 pixel screen, the width-based 607 is
        // discarded and the header is 768 pixels tall.
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
                mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        headerParams.height = (int) (mScreenHeight * 0.4);
        classCircleLv.setHeaderLayoutParams(headerParams);
        View header = View.inflate(this, R.layout.profile_head_new_view, null);
        ImageView user_name_iv = (ImageView) header
                .findViewById(R.id.user_name_iv);
        myclass_rl = (RelativeLayout) header.findViewById(R.id.myclass_rl);
        my_class_tv = (TextView) header.findViewById(R.id.my_class_tv);

        correlationss_ll = (LinearLayout) header.findViewById(R.id.correlationss_ll);
        promotbg_tv = (TextView) header.findViewById(R.id.promotbg_tv);

        tv_register = (TextView) header.findViewById(R.id.tv_register);// 互动记录

        myclass_rl.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        correlationss_ll.setOnClickListener(this);

        View zoomView = View.inflate(this, R.layout.profile_zoom_view, null);

        // One popup is reused for every comment, and setListener attaches its send handler.
        inputPopView = new InputPopView(context);

        classCircleLv.setHeaderView(header);
        classCircleLv.setZoomView(zoomView);
        classCircleLv.addFooterView(true);
        classCircleLv.setOnPullZoomListener(this);
        classCircleLv.setOnLoadListener(this);

        // The footer starts in its tap-to-load-more state before any page has arrived.
        classCircleLv.onLoadMore(true, "点击"
                + getResources().getString(R.string.p2refresh_head_load_more));// 点击加载更多

        // The adapter gets this activity both in its constructor and as DynamicListener, so like,
        // comment, delete and image taps on rows come back to the on-methods below.
        circleAdapter = new ClassCircleAdapter(context, getUsetIfor(), this);
        circleAdapter.setDynamicListener(this);
        classCircleLv.setAdapter(circleAdapter);
        CircularImage mUserHeadIv = (CircularImage) findViewById(R.id.user_head_iv);
        TextView mUserNameTv = (TextView) findViewById(R.id.user_name_tv);
        mUserNameTv.setText(userInfo.getNAME());
        MediaUtils.displayImageHeadicon(context, mUserHeadIv, "" + userInfo.getFK_USERID(), userInfo.getNAME(),userInfo.getPHOTOURL());

        findViewById(R.id.class_title_back_ll).setOnClickListener(this);
        findViewById(R.id.class_title_fa_biao_iv).setOnClickListener(this);
        mClassTitleRl = findViewById(R.id.class_title_rl);
        // Runs on touch events from the list. The event code sets a first color, then the position
        // of the header's interaction-record label decides the final one. Example: at density 3,
        // 50dp is 150 pixels, so a label top at y 120 in the window gives a blue title bar and one
        // at y 400 a transparent bar.
        classCircleLv.setTouchEventListener(new PullToZoomListViewEx.MYEventListener() {

            @Override
            public void myEventListener(int event) {
                LogUtil.e("event" + event);
                if (event == 0) {
                    mClassTitleRl.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    mClassTitleRl.setBackgroundColor(getResources().getColor(R.color.title_tv_blue_color));
                }
                // 位置数组
                int[] position = new int[2];
                tv_register.getLocationInWindow(position);
                LogUtil.e("position[1] = " + position[1]);

                int titleOffset = SysUtil.dp2px(ClassCircleNewActivity.this, 50.0F);

                if (titleOffset >= position[1]) {
                    // 修改标题栏的背景颜色
                    mClassTitleRl.setBackgroundColor(getResources().getColor(R.color.title_tv_blue_color));
                } else {
                    mClassTitleRl.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        // Gender 0 and 1 each pick their own icon, and any other value keeps the image from the
        // layout.
        int gender = userInfo.getGENDER();
        if (0 == gender) {
            user_name_iv.setImageResource(R.drawable.class_xingbie_nv);
        } else if (1 == gender) {
            user_name_iv.setImageResource(R.drawable.class_xingbienan);
        }
    }

    @Override
    public void onPullZooming(int newScrollValue) {
    }

    @Override
    public void onPullZoomEnd() {
        // Releasing a pull-to-zoom gesture also acts as a refresh from page 0.
        loadDynamicRefresh();
    }

    @Override
    public void onLoadMore() {
        // Load-more fetches page pageNO, which onEventRunEnd already advanced after the previous
        // page.
        loadDynamicMore();
    }

    /**
     * 功能：发送班级圈状态广播
     */
    @Override
    public void onUITelit(int itme) {
        // Broadcasts the adapter's item value with the TCLASSCR action and NAME fixed to "1".
        // Receivers elsewhere react to it; this screen does nothing further.
        Intent intent = new Intent();
        intent.putExtra("ITME", itme);
        intent.putExtra("NAME", "1");
        intent.setAction("android.intent.action.TCLASSCR");
        sendBroadcast(intent);
    }

    /**
     * 功能:刷新动态表
     */
    private void loadDynamicRefresh() {
        // Resetting pageNO to 0 makes the reply replace the list rather than append to it.
        pageNO = 0;
        loadDynamic(currentClassRoleInfo, String.valueOf(pageNO),
                String.valueOf(pageSize));
    }

    /**
     * 功能:加载更多动态表
     */
    private void loadDynamicMore() {
        loadDynamic(currentClassRoleInfo, String.valueOf(pageNO),
                String.valueOf(pageSize));
    }

    /**
     * 功能:发表动态评论
     */
    private void sendComment(String content) {
        // Sensitive words are replaced before the text is both sent and stored in currentComment,
        // so the comment shown locally matches what was sent.
        WordFilter wordFilter = WordFilter.getInstance();
        content = wordFilter.replaceSensitiveWord(content);
        // The target post comes from the stored position set in onComment.
        ClassDynamicBean info = (ClassDynamicBean) circleAdapter.getItem(position);
        currentComment = new DynamicCommentBean();
        currentComment.setFK_CLASSDYNAMICID(info.getFK_CLASSDYNAMICID());
        currentComment.setFK_USERID(getUsetIfor().getFK_USERID());
        currentComment.setUSERNAME(getUsetIfor().getNAME());
        currentComment.setPHOTOURL(getUsetIfor().getPHOTOURL());
        currentComment.setCONTENT(content);
        Map<String, String> event = new HashMap<String, String>();
        event.put("ClassDynamicID", String.valueOf(currentComment.getFK_CLASSDYNAMICID()));
        event.put("UserID", String.valueOf(currentComment.getFK_USERID()));
        event.put("Content", currentComment.getCONTENT());
        // The reply is request 6, and isSending stays true until that reply or a failure arrives.
        pushEvent(6, false,HttpURL.HTTP_CommentClassDynamic, event);
    }

    @Override
    public void onPraise(View view, int position, ClassDynamicBean info) {
        // Stores the row before sending, so the request-3 reply can update it. The lock only
        // groups these writes; a later row action still overwrites them before the reply arrives.
        synchronized (this) {
            this.position = position;
            this.view = view;
            Map<String, String> event = new HashMap<String, String>();
            event.put("ClassDynamicID", String.valueOf(info.getFK_CLASSDYNAMICID()));
            event.put("UserID",	String.valueOf(getUsetIfor().getFK_USERID()));
            pushEvent(3, false,HttpURL.HTTP_PraiseClassDynamic, event);
        }
    }

    @Override
    public void onCancelPraise(View view, int position, ClassDynamicBean delet) {
        synchronized (this) {
            this.position = position;
            this.view = view;
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("ClientType", "1");
            paramsMap.put("VersionNumber", "1");
            onEventRunEnd(4, "456789876");
        }
    }

    @Override
    public void onComment(View view, int position, ClassDynamicBean info) {
        // While a comment is in flight, the popup does not open and a sending toast appears
        // instead, so position and view cannot change under the pending reply.
        if (!isSending) {
            this.position = position;
            this.view = view;
            // my_class_tv only supplies the window for the popup, and Gravity.BOTTOM places the
            // popup at the bottom of the screen.
            inputPopView.showAtLocation(my_class_tv, Gravity.BOTTOM, 0, 0);
        } else {
            SysUtil.showLongToast(context, "评论发送中...");
        }
    }

    @Override
    public void onDeleteComment(View view, int position, ClassDynamicBean info) {
    }

    @Override
    public void onDeleteDynamic(View view, int position, ClassDynamicBean info) {
        // The reply is request 5, which removes the stored row when the server answers with code
        // 200.
        synchronized (this) {
            this.position = position;
            this.view = view;
            Map<String, String> event = new HashMap<String, String>();
            event.put("ClassDynamicID", String.valueOf(info.getFK_CLASSDYNAMICID()));
            event.put("UserID",	String.valueOf(getUsetIfor().getFK_USERID()));
            pushEvent(5, false,HttpURL.HTTP_DeleteClassDynamic, event);
        }
    }

    @Override
    public void onImage(List<String> picList, int position) {
        // Opens the image viewer at the tapped picture's index in picList.
        toLookBigPicture(picList, position, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 6 with isRefresh set to true reloads from page 0; any other result
        // leaves the list as it is.
        if (resultCode == 6) {
            boolean isRefresh = data.getBooleanExtra("isRefresh", false);
            if (isRefresh) {
                loadDynamicRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_title_back_ll:
                finish();
                break;
            case R.id.class_title_fa_biao_iv:// 发表
                // Posting opens ClassCircleCreateActivity with the current class and all classes,
                // and only for a non-zero role.
                if (currentClassRoleInfo != null && currentClassRoleInfo.getROLECODE() != 0) {
                    ClassCircleCreateActivity.launch(this, currentClassRoleInfo, classInfos);
                } else {
                    SysUtil.showShortToast(context, "您没有发表班级圈的权限....");
                }
                break;
            case R.id.no_data_tv_text_btn:
                pageNO = 0;
                // Retry from the empty state: isRefresh is set on the base class before page 0 is
                // reloaded.
                isRefresh = true;
                loadDynamic(currentClassRoleInfo, String.valueOf(pageNO), String.valueOf(pageSize));
                break;
            case R.id.myclass_rl:
                // The class picker opens only when at least one real class is known.
                if (classInfos != null && classInfos.size() > 0) {
                    classActionSheetDialog();
                }
                break;
            case R.id.tv_register:
                if (currentClassRoleInfo != null) {
                    CircleCorrelationssActvitiy.launch(this, currentClassRoleInfo);
                }
                break;
            case R.id.correlationss_ll:
                if (currentClassRoleInfo != null) {
                    // The unread badge is hidden before CircleRegisterActvitiy is opened.
                    promotbg_tv.setVisibility(View.GONE);
                    CircleRegisterActvitiy.launch(this, currentClassRoleInfo);
                }
                break;
        }
    }

    private synchronized void classActionSheetDialog() {
        // The static flag keeps repeated taps from stacking pickers. Back presses and outside
        // touches do not cancel this dialog.
        if (classInfos != null && !isShowClaDialog) {
            // Removes -1 class IDs again, editing classInfos in place so the sheet indices below
            // line up with the list.
            removeUnUseItem(classInfos);
            isShowClaDialog = true;
            ActionSheetDialog dialog = new ActionSheetDialog(this);
            dialog.builder();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            for (TeacherClassRoleInfo info : classInfos) {
                dialog.addSheetItem(info.getGRADENAME()
                                + info.getCLASSNAME(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Sheet items are numbered from 1, hence which - 1. Example:
                                // tapping the second class gives which 2 and index 1.
                                TeacherClassRoleInfo info = classInfos.get(which - 1);
                                // Choosing the current class again does nothing. A new class
                                // becomes current even with role 0, which keeps posting blocked
                                // for it, and its name is shown in both cases.
                                if (!info.equals(currentClassRoleInfo)) {
                                    currentClassRoleInfo = info;
                                    if (currentClassRoleInfo.getROLECODE() != 0) {
                                        pageNO = 0;
                                        loadDynamic(info, String.valueOf(pageNO), String.valueOf(pageSize));
                                    } else {
                                        SysUtil.showShortToast(context, "您没有查看班级的权限....");
                                    }
                                    my_class_tv.setText(currentClassRoleInfo.getGRADENAME()
                                            + currentClassRoleInfo.getCLASSNAME());
                                }
                            }
                        });
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the flag on dismiss lets the picker open again.
                    isShowClaDialog = false;
                }
            });
            dialog.show();
        }
    }

    /**
     * 功能:移除班级id为-1的项，直接修改传入的列表
     *
     * @param classDataList2 班级列表
     */
    private void removeUnUseItem(List<TeacherClassRoleInfo> classDataList2) {
        // Matches are collected first and removed in a second pass, because removing inside the
        // index loop would skip the element after each removal. Null entries are kept.
        List<TeacherClassRoleInfo> listTemp = new ArrayList<TeacherClassRoleInfo>();
        int i;
        for (i = 0; i < classDataList2.size(); i++) {
            TeacherClassRoleInfo info = classDataList2.get(i);
            if (info != null) {
                if (info.getFK_CLASSID() == -1) {
                    listTemp.add(info);
                }
            }
        }

        for (i = 0; i < listTemp.size(); i++) {
            // remove(Object) compares with equals, so each call deletes the first entry equal to
            // the collected one.
            classDataList2.remove(listTemp.get(i));
        }
    }

    /**
     * Binds class entries to item_class_grade rows. It reuses convertView and its tagged
     * ViewHolder, so findViewById runs only when a row is first inflated.
     */
    private class ClassGradeAdapter extends
            SimpleSlidingAroundAdapter<TeacherClassRoleInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context,
                        R.layout.item_class_grade, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.setInfo((TeacherClassRoleInfo) getItem(position));
            return convertView;
        }

        class ViewHolder {
            /** 透明背景 */
            LinearLayout layout;
            /** 年级 */
            TextView grade_tv;
            /** 班级 */
            TextView class_tv;

            public ViewHolder(View convertView) {
                layout = (LinearLayout) convertView
                        .findViewById(R.id.background_iv);
                grade_tv = (TextView) convertView.findViewById(R.id.grade_tv);
                class_tv = (TextView) convertView.findViewById(R.id.class_tv);
            }

            public void setInfo(TeacherClassRoleInfo info) {
                // The background resource comes from SysUtil.randomColorValue on every bind. The
                // names are joined to an empty string, so a null name shows as the text null.
                layout.setBackgroundResource(SysUtil.randomColorValue());
                grade_tv.setText("" + info.getGRADENAME());
                class_tv.setText("" + info.getCLASSNAME());
            }
        }


    }
    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the registration in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
