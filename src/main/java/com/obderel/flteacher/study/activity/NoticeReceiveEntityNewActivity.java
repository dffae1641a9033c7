/*
 * Lets the user pick who receives a notice from a recipient tree fetched from the server, then
 * hands the picks to the next screen. The left list holds the top-level categories, and the right
 * list shows the children of the tapped category. Tapping a right row that has children opens a
 * popup list of that row's children. All three lists share the same bean objects, so a checkbox
 * click sets flags on those beans, walks them down through setChildChecked and up through
 * setParentChecked, then refreshes every adapter and the count label. Rows whose OBJID or OBJTYPE
 * is "-1" act as select-all rows for their siblings and are skipped when counting or collecting
 * ids. The next button turns the checked leaves of each category into one map per category via
 * getSelectMap.
 */
package com.obderel.flteacher.study.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.adapter.RoleJudge;
import com.obderel.flteacher.study.bean.NoticeTreeService;
import com.obderel.flteacher.study.bean.NoticeTreeServiceBean;
import com.obderel.flteacher.utils.CharacterParser;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpURL;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NoticeReceiveEntityNewActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TeacherBean userInfor;
    private ListView leftLv, rightLv;
    private TextView addFree;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private LinearLayout rightLl, numLl, rightSearchLl;
    private RelativeLayout titleLl;
    private EditText searchTextET;
    private TextView nextBtn, num;
    private ImageView numIcon;
    /**
     * Popup that lists the categories holding selections; the count bar opens and closes it.
     */
    private BottomPopupWindow bottomWindow;
    /**
     * Popup for a third-level list; popList builds a new one on every open.
     */
    private PopupWindow rightWindow;
    private View line_view;
    /**
     * The left category opened last. Search, the free-member result and the school-only clearing
     * all act on it, and it stays null until the first left tap.
     */
    private NoticeTreeServiceBean currentLeftItem;
    /**
     * getSelectMap fills this with the OBJTYPE of each chosen category except types 5 and 6, and
     * the next button clears it before each build.
     */
    private List<String> category;
    private List<TeacherClassRoleInfo> roleInfos;
    private List<FileAttachmentBean> files;
    /**
     * Grade ids, as strings, taken from role code 5 entries; getSelectMap compares them with the
     * OBJID of grade rows to decide isGra_Myself.
     */
    private List<String> myselfGra;
    private RoleJudge roleJudge;
    /**
     * Request code for the free-member search screen, matched again in onActivityResult.
     */
    private final int requestcode_free = 3;
    private String title="";
    private String content="";
    private String identity="";
    /**
     * Set by getSelectMap. It is true when the grade category has selections, and for a grade head
     * without the school role only if every selected grade is in myselfGra.
     */
    private boolean isGra_Myself = false;
    /**
     * Set to true by getSelectMap whenever the class category has selections; otherwise it stays
     * false after the reset done by the next button.
     */
    private boolean isClss_Myself = false;
    /**
     * Adapter of the most recent third-level popup, refreshed by checkbox clicks made inside that
     * popup.
     */
    private RightAdapter popAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getIntentData, because findView inside it looks the views
        // up.
        setContentView(R.layout.activity_notice_receive_entity_new);
        setBackListener();
        setDefinedTitle("选择接收通知对象");
        getIntentData();//获取上个页面带过来的数据
    }

    private void getIntentData() {
        // Assigned first because the failure toast below needs a context.
        context = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title", "");//上个页面传递过来的通知标题
            content = extras.getString("content", "");//上个页面传递过来的通知内容
            identity = extras.getString("identity", "");//上个页面传递过来的发布通知角色
            roleInfos = (List<TeacherClassRoleInfo>) extras.getSerializable("roleInfos");//上个页面传递过来的角色信息
            files = (List<FileAttachmentBean>) extras.getSerializable("files");//上个页面传递过来的通知附件
        }
        // If any of the four required values is missing or empty, the screen shows a toast and
        // closes without building its views, so no later method runs with a null roleInfos.
        if (ValidateUtil.isEmpty(title) || ValidateUtil.isEmpty(content) || ValidateUtil.isEmpty(identity) || ValidateUtil.isEmpty(roleInfos)) {
            SysUtil.showShortToast(context, R.string.data_eorr);
            NoticeReceiveEntityNewActivity.this.finish();
        } else {
            // Order matters here: findView must run before setListener attaches to the views, and
            // init must run before loadTreeData, which reads userInfor and whose response lands in
            // leftAdapter.
            findView();//初始化view
            setListener();//注册监听
            init();//初始化变量和adapter
            loadTreeData();//加载左边树形数据
        }
    }

    /**
     * 初始化变量
     */
    private void init() {
        userInfor = getUsetIfor();
        // Built from the passed role list plus the user's organization type; the school and
        // grade-head checks all over the screen go through it.
        roleJudge = new RoleJudge(roleInfos, userInfor.getORGANIZATIONTYPE());//角色判断
        myselfGra = new LinkedList<String>();
        leftAdapter = new LeftAdapter();
        leftLv.setAdapter(leftAdapter);
        // false marks the adapter of the main right list; popList creates its own adapter with
        // true.
        rightAdapter = new RightAdapter(false);
        rightLv.setAdapter(rightAdapter);
        category = new LinkedList<String>();
        bottomWindow = new BottomPopupWindow(context);
        //当角色是年级组长时，就把管理的年级ID全部取出来
        if (roleJudge.isGraHead()) {
            for (TeacherClassRoleInfo classRoleInfo : roleInfos) {
                // Keeps only role code 5 entries with a non-negative grade id. For example, the
                // entries (5, grade 7), (5, -1) and (3, grade 8) give ["7"].
                if (classRoleInfo.getROLECODE() == 5 && classRoleInfo.getFK_GRADEID() > -1) {
                    myselfGra.add(classRoleInfo.getFK_GRADEID() + "");
                }
            }
        }
    }

    /**
     * 加载左边树形结构数据
     */
    private void loadTreeData() {
        // Without user info no request is sent, and the left list stays empty.
        if (ValidateUtil.isEmpty(userInfor)) {
            return;
        }
        Map<String, String> event = new HashMap<String, String>();
        event.put("ROLECODE", getRoleCodes(roleInfos));
        event.put("ORGANIZATIONID", userInfor.getORGANIZATIONID() + "");
        event.put("ORGANIZATIONTYPE", userInfor.getORGANIZATIONTYPE() + "");
        event.put("USERID", userInfor.getFK_USERID() + "");
        // The what code 0 routes the server reply to parseTreeData in onEventRunEnd.
        pushEvent(0, true, HttpURL.HTTP_GetNoticeLeftTreeData3, event);
    }

    /**
     * @param roleInfos 角色信息
     * @return 角色code列表（json）
     */
    private String getRoleCodes(List<TeacherClassRoleInfo> roleInfos) {
        // Builds a JSON array of distinct non-negative role codes as strings. For example, the
        // codes 5, 5, -1 and 3 give ["5","3"], and a null or empty list gives [].
        List<String> codes = new LinkedList<String>();
        if (ValidateUtil.isEmpty(roleInfos)) {
            return gson.toJson(codes);
        }
        for (TeacherClassRoleInfo classRoleInfo : roleInfos) {
            if (classRoleInfo.getROLECODE() >= 0 && !codes.contains(classRoleInfo.getROLECODE() + "")) {
                codes.add(classRoleInfo.getROLECODE() + "");
            }
        }
        return gson.toJson(codes);
    }

    @Override
    public void onEventRunEnd(int what, String from) {
        super.onEventRunEnd(what, from);
        // Dispatches on the what code given to pushEvent: 0 is the tree load and 1 is the report
        // of members added by search.
        switch (what) {
            case 0:
                parseTreeData(from);
                break;
            case 1://上传个人单选的对象
                HttpBean httpBean = gson.fromJson(from, HttpBean.class);
                if (null != httpBean && 200 == httpBean.code) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onExceptionEolor(int what, String from) {
        super.onExceptionEolor(what, from);
    }

    /**
     * 解析树形结构数据
     */
    private void parseTreeData(String from) {
        NoticeTreeService treeServiceData = gson.fromJson(from, NoticeTreeService.class);
        // A null reply, a code other than 200 or an empty response only shows a no-data toast and
        // leaves the left list as it was.
        if (null == treeServiceData || 200 != treeServiceData.code || ValidateUtil.isEmpty(treeServiceData.response)) {
            SysUtil.showShortToast(context, R.string.no_data);
            return;
        }
        // These top-level beans become the shared roots that every selection flag and submission
        // walk starts from.
        leftAdapter.replaceAll(treeServiceData.response);
    }

    /**
     * 注册监听
     */
    private void setListener() {
        nextBtn.setOnClickListener(this);
        numLl.setOnClickListener(this);
        addFree.setOnClickListener(this);
        //搜索框输入监听
        searchTextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field text rather than the Editable and trims it, so text made only of
                // spaces counts as empty and restores the full list.
                String str = NoticeReceiveEntityNewActivity.this.searchTextET.getText().toString().trim();
                if (!ValidateUtil.isEmpty(str)) {
                    // The one-argument replaceAll comes from SetBaseAdapter and leaves
                    // RightAdapter's private parentBean and rootType from the last two-argument
                    // call, so headers and parent links still refer to currentLeftItem.
                    rightAdapter.replaceAll(getSerchData(str));
                } else if (currentLeftItem != null) {
                    // The two-argument version re-sorts type 5 lists and sets the parent again.
                    rightAdapter.replaceAll(currentLeftItem.getOBJLIST(), currentLeftItem);
                }
            }

            /**
             * 获取搜索到的数据
             * @param str 搜索内容
             */
            @SuppressLint("DefaultLocale")
            private List<NoticeTreeServiceBean> getSerchData(String str) {
                // Matches within currentLeftItem's children only, on the name containing the text
                // as typed or on the sort letter containing it in upper case, so "z" also matches
                // every row filed under "Z". It gives an empty list when nothing is open.
                List<NoticeTreeServiceBean> serchContactDatas = new LinkedList<NoticeTreeServiceBean>();
                if (currentLeftItem != null && !ValidateUtil.isEmpty(currentLeftItem.getOBJLIST())) {
                    for (NoticeTreeServiceBean bean : currentLeftItem.getOBJLIST()) {
                        if (bean.getOBJNAME().contains(str) || bean.getSortLetters().contains(str.toUpperCase())) {
                            serchContactDatas.add(bean);
                        }
                    }
                }
                return serchContactDatas;
            }
        });
        //左边页面监听
        leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assigned before the check below, so this field changes even when the tap is
                // refused.
                currentLeftItem = (NoticeTreeServiceBean) parent.getItemAtPosition(position);
                // The school row always opens. Other rows open only while the school category is
                // not fully checked, which keeps a whole-school notice from being mixed with other
                // categories.
                if (isSchool(currentLeftItem) || !isSelectAllSchool()) {
                    leftAdapter.setSelectItem(position);
                    leftAdapter.notifyDataSetChanged();
                    showTwo(currentLeftItem);
                } else {
                    SysUtil.showShortToast(context, "选择学校后不能选择其他选项");
                }
            }
        });
        //右边页面监听
        rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeTreeServiceBean bean = (NoticeTreeServiceBean) parent.getItemAtPosition(position);
                // Taps on the row body (not its checkbox) land here and open the row's children in
                // a popup, or show a no-data toast for a leaf.
                showThere(bean);
            }
        });
    }

    /**
     * @param currentLeftItem2 左边选中的项
     * @return 当前选择的是否是学校
     */
    private boolean isSchool(NoticeTreeServiceBean currentLeftItem2) {
        boolean flag = false;
        // True only for a user with the school role tapping a top-level item of OBJTYPE "0".
        if (roleJudge.isSch() && null != currentLeftItem2 && TextUtils.equals("0", currentLeftItem2.getOBJTYPE())) {
            flag = true;
        }
        return flag;
    }

    /**
     * @return 学校是否全选了
     */
    private boolean isSelectAllSchool() {
        boolean flag = false;
        // Always false for users without the school role.
        if (!roleJudge.isSch()) {
            return flag;
        }
        if (!ValidateUtil.isEmpty(leftAdapter.getAllItem())) {
            for (NoticeTreeServiceBean bean : leftAdapter.getAllItem()) {
                if (TextUtils.equals("0", bean.getOBJTYPE())) {
                    // Returns the checked state of the first type "0" left item, which
                    // setParentChecked sets once all of its real children are checked; it returns
                    // false when there is no such item.
                    flag = bean.isChecked();
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 显示第三层数据
     * @param bean
     */
    private void showThere(NoticeTreeServiceBean bean) {
        if (null == bean || ValidateUtil.isEmpty(bean.getOBJLIST())) {
            SysUtil.showShortToast(context, R.string.no_data);
        } else {
            popList(bean);
        }
    }

    /**
     * 显示第二层数据
     * @param bean
     */
    private void showTwo(NoticeTreeServiceBean bean) {
        // When the category has no children the right panel is hidden and emptied, except for
        // types 5 and 6, which open even when empty so members can still be searched or added.
        if ((null == bean || ValidateUtil.isEmpty(bean.getOBJLIST())) && !TextUtils.equals(bean.getOBJTYPE(), "5") && !TextUtils.equals(bean.getOBJTYPE(), "6")) {
            rightLl.setVisibility(View.INVISIBLE);
            rightAdapter.clear();
            SysUtil.showShortToast(context, R.string.no_data);
        } else {
            // The search bar starts hidden and is shown only for type 5, and the add-free footer
            // is shown only for type 6.
            rightSearchLl.setVisibility(View.GONE);
            rightLl.setVisibility(View.VISIBLE);
            rightAdapter.replaceAll(bean.getOBJLIST(), bean);
            if (TextUtils.equals(bean.getOBJTYPE(), "6")) {
                addFree.setVisibility(View.VISIBLE);
            } else {
                addFree.setVisibility(View.GONE);
                if (TextUtils.equals(bean.getOBJTYPE(), "5")) {
                    rightSearchLl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 初始化view
     */
    private void findView() {
        nextBtn = (TextView) findViewById(R.id.notice_receive_btn_next);
        num = (TextView) findViewById(R.id.notice_receive_tv_num);
        numIcon = (ImageView) findViewById(R.id.notice_receive_tv_num_icon);
        numLl = (LinearLayout) findViewById(R.id.notice_receive_tv_num_ll);
        leftLv = (ListView) findViewById(R.id.notice_receive_lv_left);
        rightLv = (ListView) findViewById(R.id.notice_receive_lv_right);
        rightLl = (LinearLayout) findViewById(R.id.notice_receive_ll_right);
        titleLl = (RelativeLayout) findViewById(R.id.title);
        line_view = findViewById(R.id.line_view);
        rightSearchLl = (LinearLayout) findViewById(R.id.notice_receive_ll_right_search);
        searchTextET = (EditText) findViewById(R.id.notice_receive_et_right_searchText);

        // The footer is added here, before init sets rightLv's adapter; showTwo later hides or
        // shows its text instead of removing the footer.
        View addFreell = View.inflate(context, R.layout.notice_receive_tv_right_add_free, null);
        addFree = (TextView) addFreell.findViewById(R.id.notice_receive_tv_right_add_free);
        rightLv.addFooterView(addFreell);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_receive_tv_num_ll://已选择数量的点击事件
                // Toggles the bottom popup. The arrow icon turns from 0 to 180 degrees on open and
                // from 180 to 360 on close.
                if (bottomWindow.isShowing()) {
                    rotateAnimation(numIcon, 180, 360);
                    bottomWindow.dismiss();
                } else {
                    rotateAnimation(numIcon, 0, 180);
                    // Refilled at each open with the left categories that currently hold
                    // selections.
                    bottomWindow.replaceAll(getSelectOneData());

                    Rect frame = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    int screenHeight = TeacherApplication.getScreenHeight() - numLl.getHeight() - line_view.getHeight() - frame.top;

                    View notice_receive_all_ll = findViewById(R.id.notice_receive_all_ll);
                    int[] location = new int[2];
                    notice_receive_all_ll.getLocationOnScreen(location);
                    // This works out to location[1] minus frame.top, so the popup reaches from the
                    // top of the window down to the top of notice_receive_all_ll. For example, a
                    // bar at y 1700 with a status bar ending at 60 gives 1640.
                    int height = TeacherApplication.getScreenHeight() - (TeacherApplication.getScreenHeight() - location[1]) - frame.top;
                    bottomWindow.setHeight(height);
                    bottomWindow.showAtLocation(notice_receive_all_ll, Gravity.TOP, 0, 0);
                }
                break;
            case R.id.notice_receive_btn_next:// 下一步的点击事件
                List<NoticeTreeServiceBean> list = leftAdapter.getAllItem();
                if (!ValidateUtil.isEmpty(list)) {
                    // The category list and both flags are reset because getSelectMap appends to
                    // and sets them; repeated taps would otherwise pile up types.
                    category.clear();
                    isGra_Myself = false;
                    isClss_Myself = false;
                    List<Map<String, String>> selectList = getSelectMap(list);
                    // With no selection map built, the user is asked to choose recipients and the
                    // screen stays open.
                    if ((ValidateUtil.isEmpty(selectList))) {
                        SysUtil.showShortToast(context, "请选择接收对象");
                        return;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("content", content);
                        bundle.putString("identity", identity);// 用户标识
                        // isGra_Myself is only passed for school or grade-head roles, while
                        // isClss_Myself is always passed.
                        if (roleJudge.isSch() || roleJudge.isGraHead()) {
                            bundle.putBoolean("isGra_Myself", isGra_Myself);
                        }
                        bundle.putSerializable("isClss_Myself", isClss_Myself);
                        bundle.putSerializable("roleJudge", roleJudge);
                        bundle.putSerializable("selectList", (Serializable) selectList);// 选择的所有人员
                        bundle.putSerializable("category", (Serializable) category);// 被选择的类别
                        if (!ValidateUtil.isEmpty(files)) {
                            bundle.putSerializable("files", (Serializable) files);//附件
                        }
                        openActivity(NoticeCrowdActivity.class, bundle);
                    }
                }
                break;
            case R.id.notice_receive_tv_right_add_free:// 添加自由成员的点击事件
                Bundle datas = new Bundle();
                // Passes the current right-hand list so the search screen receives the members
                // already shown.
                datas.putSerializable("data", (Serializable) rightAdapter.getAllItem());
                openActivityForResult(NoticeSearchRecipientActivity.class, datas, requestcode_free);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled search leaves every list unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case requestcode_free:
                    @SuppressWarnings("unchecked")
                    List<NoticeTreeServiceBean> addData = (List<NoticeTreeServiceBean>) data.getSerializableExtra("addData");
                    @SuppressWarnings("unchecked")
                    List<NoticeTreeServiceBean> hisData = (List<NoticeTreeServiceBean>) data.getSerializableExtra("hisData");
                    if (null != currentLeftItem) {
                        // The open category's children are replaced wholesale: hisData comes
                        // first, then the newly added members are appended as checked and linked
                        // to the category so setParentChecked can climb from them.
                        currentLeftItem.getOBJLIST().clear();
                        if (!ValidateUtil.isEmpty(hisData)) {
                            currentLeftItem.getOBJLIST().addAll(hisData);
                        }
                        if (!ValidateUtil.isEmpty(addData)) {
                            // Ids of the new members are reported under what code 1 before the
                            // members are appended.
                            upHistroy(addData);
                            currentLeftItem.setChildChecked(true);
                            for (NoticeTreeServiceBean newBean : addData) {
                                newBean.setParentBean(currentLeftItem);
                                newBean.setChecked(true);
                                currentLeftItem.getOBJLIST().add(newBean);
                            }
                        }
                        // The one-argument replaceAll keeps the rootType and parentBean set by the
                        // last showTwo call.
                        rightAdapter.replaceAll(currentLeftItem.getOBJLIST());
                        rightAdapter.notifyDataSetChanged();
                        leftAdapter.notifyDataSetChanged();
                        setSelectNum();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传通过搜索添加的人员
     * @param addData
     */
    private void upHistroy(List<NoticeTreeServiceBean> addData) {
        if (ValidateUtil.isEmpty(addData)) {
            return;
        }
        // The payload holds the user id and a JSON array of the added OBJIDs, for example
        // ["21","34"].
        Map<String, String> event = new HashMap<String, String>();
        event.put("UserID", userInfor.getFK_USERID() + "");
        event.put("SearchAddUserID", getHistroyIds(addData));
        pushEvent(1, false, HttpURL.HTTP_ReportSearchUser, event);
    }

    /**
     * @param addData
     * @return id列表（json）
     */
    private String getHistroyIds(List<NoticeTreeServiceBean> addData) {
        List<String> ids = new LinkedList<String>();
        if (!ValidateUtil.isEmpty(addData)) {
            for (NoticeTreeServiceBean searchFreeBean : addData) {
                ids.add(searchFreeBean.getOBJID());
            }
        }
        return gson.toJson(ids);
    }

    /**
     * @return 有子项被选中的第一层数据
     */
    private List<NoticeTreeServiceBean> getSelectOneData() {
        // Collects left categories marked as holding selections, in their list order, for the
        // bottom popup.
        List<NoticeTreeServiceBean> collection = new LinkedList<NoticeTreeServiceBean>();
        if (!ValidateUtil.isEmpty(leftAdapter.getAllItem())) {
            for (NoticeTreeServiceBean treeBean : leftAdapter.getAllItem()) {
                if (treeBean.isChildChecked()) {
                    collection.add(treeBean);
                }
            }
        }
        return collection;
    }

    /**
     * 显示第三层数据
     */
    private void popList(NoticeTreeServiceBean bean) {
        List<NoticeTreeServiceBean> list = bean.getOBJLIST();

        View contentView = View.inflate(context, R.layout.pop_notice_receive_entity_right, null);
        ListView listView = (ListView) contentView.findViewById(R.id.pop_notice_receive_lv_right);
        TextView name = (TextView) contentView.findViewById(R.id.pop_notice_receive_tv_name_right);
        TextView ok = (TextView) contentView.findViewById(R.id.pop_notice_receive_tv_ok_right);
        name.setText(bean.getOBJNAME());
        // A new adapter with isPop set to true, so checkbox clicks in the popup also refresh it.
        // The two-argument replaceAll makes the tapped row the parent of every row shown.
        popAdapter = new RightAdapter(true);
        listView.setAdapter(popAdapter);
        popAdapter.replaceAll(list, bean);

        // A new popup is built on each call and anchored just below the title bar.
        rightWindow = new PopupWindow(context);
        rightWindow.setContentView(contentView);
        rightWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        rightWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 不获取焦点
        rightWindow.setFocusable(false);
        rightWindow.setAnimationStyle(R.style.PopupAnimation);
        rightWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // With no focus and no outside touch handling, the OK button below is the way this code
        // closes it.
        rightWindow.setOutsideTouchable(false);
        rightWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rightWindow.showAsDropDown(titleLl);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightWindow.isShowing()) {
                    rightWindow.dismiss();
                }
            }
        });
    }

    /**
     * 设置选中的数量
     */
    private void setSelectNum() {
        // Counts second-level rows that are checked or hold checked descendants, skipping
        // select-all rows, under each category that holds selections. For example, a grade
        // category with its select-all row and three grades checked counts 3.
        int number = 0;
        List<NoticeTreeServiceBean> list = leftAdapter.getAllItem();
        if (!ValidateUtil.isEmpty(list)) {
            for (NoticeTreeServiceBean oneBean : list) {
                if (oneBean.isChildChecked()) {
                    if (!ValidateUtil.isEmpty(oneBean.getOBJLIST())) {
                        for (NoticeTreeServiceBean twoBean : oneBean.getOBJLIST()) {
                            if ((twoBean.isChildChecked() || twoBean.isChecked()) && !"-1".equals(twoBean.getOBJID()) && !"-1".equals(twoBean.getOBJTYPE())) {
                                number++;
                            }
                        }
                    }
                }
            }
        }
        num.setText(number + "");
    }

    /**
     * Orders rows so OBJTYPE "-1" rows come first, then rows filed under "#", then rows by sort
     * letter. For example, [B, #, select-all, A] becomes [select-all, #, A, B], and two "-1" rows
     * fall through to the letter comparison.
     */
    class SortComparator implements Comparator<NoticeTreeServiceBean> {
        @Override
        public int compare(NoticeTreeServiceBean o1, NoticeTreeServiceBean o2) {
            int i = -1;
            if ("-1".equals(o1.getOBJTYPE()) && !"-1".equals(o2.getOBJTYPE())) {
                i = -1;
            } else if (!"-1".equals(o1.getOBJTYPE()) && "-1".equals(o2.getOBJTYPE())) {
                i = 1;
            } else {
                if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
                    i = -1;
                } else if (!o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
                    i = 1;
                } else {
                    i = o1.getSortLetters().compareTo(o2.getSortLetters());
                }
            }
            return i;
        }
    }

    class LeftAdapter extends SetBaseAdapter<NoticeTreeServiceBean> {
        /**
         * Position of the highlighted left row; -1 means none, and the left item click sets it.
         */
        private int selectItem = -1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_notice_receive_left, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoticeTreeServiceBean bean = (NoticeTreeServiceBean) this.getItem(position);
            if (null != bean) {
                holder.setValue(bean, position);
            }
            return convertView;
        }

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        class ViewHolder {
            private int position;
            private ImageView icon;
            private TextView name;
            private LinearLayout layout;

            public ViewHolder(View convertView) {
                icon = (ImageView) convertView.findViewById(R.id.item_notice_receive_left_iv_icon);
                name = (TextView) convertView.findViewById(R.id.item_notice_receive_left_tv_name);
                layout = (LinearLayout) convertView.findViewById(R.id.item_notice_receive_left_ll);
            }

            @SuppressLint("NewApi")
            public void setValue(NoticeTreeServiceBean bean, int position) {
                this.position = position;
                // Only the tapped row gets the highlight background; recycled rows are reset to
                // transparent.
                if (position == selectItem) {
                    layout.setBackgroundResource(R.drawable.notice_left_list_item_on);
                } else {
                    layout.setBackgroundColor((getResources().getColor(R.color.transparent)));
                }
                // The tick marks a category with any selection under it.
                if (bean.isChildChecked()) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                }
                name.setText(bean.getOBJNAME());
            }
        }
    }

    class RightAdapter extends SetBaseAdapter<NoticeTreeServiceBean> {
        /**
         * The bean whose children are shown; setValue links each row to it.
         */
        private NoticeTreeServiceBean parentBean;
        /**
         * OBJTYPE of parentBean. Only "5" turns on sorting and letter headers.
         */
        private String rootType = "-1";
        /**
         * true for the third-level popup's adapter, false for the main right list.
         */
        private boolean isPop = false;

        public RightAdapter(boolean isPop) {
            this.isPop = isPop;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_notice_receive_right, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoticeTreeServiceBean bean = (NoticeTreeServiceBean) this.getItem(position);
            if (null != bean) {
                holder.setValue(bean, position);
            }
            return convertView;
        }

        public void replaceAll(List<NoticeTreeServiceBean> collection, NoticeTreeServiceBean parent) {
            // rootType is set before initData because initData sorts only type 5 lists, and the
            // parent is set before the rows are drawn.
            setRootType(parent.getOBJTYPE());
            initData(collection);
            this.setParentBean(parent);
            super.replaceAll(collection);
        }

        @Override
        public void clear() {
            super.clear();
            // Dropping parentBean stops setParent from linking rows to a category that is no
            // longer shown.
            parentBean = null;
        }

        public NoticeTreeServiceBean getParentBean() {
            return parentBean;
        }

        public void setParentBean(NoticeTreeServiceBean parentBean) {
            this.parentBean = parentBean;
        }

        public String getRootType() {
            return rootType;
        }

        public void setRootType(String rootType) {
            this.rootType = rootType;
        }

        private CharacterParser characterParser;
        private SortComparator pinyinComparator;

        @SuppressLint("DefaultLocale")
        private void initData(List<NoticeTreeServiceBean> mSortList) {
            // Only non-empty type 5 lists are sorted; other lists keep the server's order.
            if (!TextUtils.equals(rootType, "5") || mSortList == null || mSortList.size() == 0) {
                return;
            }
            // 实例化汉字转拼音类
            if (characterParser == null) {
                characterParser = new CharacterParser();
            }
            if (pinyinComparator == null) {
                pinyinComparator = new SortComparator();
            }
            for (int i = 0; i < mSortList.size(); i++) {
                NoticeTreeServiceBean sortModel = mSortList.get(i);
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(sortModel.getOBJNAME());
                // Takes the upper-cased first character of the pinyin; a name whose pinyin starts
                // with "zhang" files under "Z", and any first character outside A-Z files under
                // "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
            }
            // Sorts the given list in place, so the list object the parent bean returned is
            // reordered too.
            Collections.sort(mSortList, pinyinComparator);
        }

        /**
         * 获取分组的第一个字母的ASCII值
         * @param position
         */
        public int getSectionForPosition(int position) {
            // Returns the character code of the row's sort letter, for example 90 for "Z".
            return ((NoticeTreeServiceBean) getItem(position)).getSortLetters().charAt(0);
        }

        /**
         * 根据首字母的ASCII值获取其在adapter中的位置
         * @param section
         * @return -1表示查找不到
         */
        @SuppressLint("DefaultLocale")
        public int getPositionForSection(int section) {
            // A linear scan for the first row whose sort letter matches the code; it returns -1
            // when no row matches.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = ((NoticeTreeServiceBean) getItem(i)).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        class ViewHolder implements View.OnClickListener {
            private int position;
            private ImageView icon, arrowIcon;
            private TextView name, sort;
            private CheckBox checkBox;

            public ViewHolder(View convertView) {
                checkBox = (CheckBox) convertView.findViewById(R.id.item_notice_receive_right_cb_icon);
                icon = (ImageView) convertView.findViewById(R.id.item_notice_receive_right_iv_on);
                arrowIcon = (ImageView) convertView.findViewById(R.id.item_notice_receive_right_iv_arrow);
                name = (TextView) convertView.findViewById(R.id.item_notice_receive_right_tv_name);
                sort = (TextView) convertView.findViewById(R.id.item_notice_receive_right_sort);
                // The listener sits on the checkbox rather than the row, so a tap on the row body
                // still reaches rightLv's item click.
                checkBox.setOnClickListener(this);
            }

            public void setValue(NoticeTreeServiceBean bean, int position) {
                this.position = position;
                // The tag holds the bean, so a recycled view acts on the bean it is currently
                // showing.
                checkBox.setTag(bean);
                if (TextUtils.equals(rootType, "5")) {
                    setSort(bean, position);
                } else {
                    sort.setVisibility(View.GONE);
                }
                // Links the row to the adapter's parent, so the upward walk in setParentChecked
                // also works for rows the server sent without a parent link.
                setParent(bean, parentBean);
                name.setText(bean.getOBJNAME());
                if (bean.isChecked()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                // Rows with children show an arrow and a tick instead of a checkbox and are chosen
                // through their popup; leaves show a checkbox.
                if (!ValidateUtil.isEmpty(bean.getOBJLIST())) {
                    arrowIcon.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                    if (bean.isChildChecked()) {
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    arrowIcon.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 设置分组的首字母显示数据
             * @param bean
             * @param position
             */
            private void setSort(NoticeTreeServiceBean bean, int position) {
                // Select-all rows get no header. Other rows show the letter only at the first row
                // of their letter group; for example, rows A, A, B show headers at positions 0 and
                // 2.
                if ("-1".equals(bean.getOBJTYPE())) {
                    sort.setVisibility(View.GONE);
                } else {
                    int section = getSectionForPosition(position);
                    if (position == getPositionForSection(section)) {
                        sort.setText(bean.getSortLetters());
                        sort.setVisibility(View.VISIBLE);
                    } else {
                        sort.setVisibility(View.GONE);
                    }
                }
            }

            private void setParent(NoticeTreeServiceBean bean, NoticeTreeServiceBean parent) {
                if (parent != null && parent != bean.getParentBean()) {
                    bean.setParentBean(parent);
                }
            }

            @Override
            public void onClick(View v) {
                NoticeTreeServiceBean bean = (NoticeTreeServiceBean) checkBox.getTag();
                // Reads the state after the click has already toggled the box.
                boolean isChecked = checkBox.isChecked();
                bean.setChecked(isChecked);
                // 处理勾选后的级联选择
                onClickCheckBox(bean, isChecked);
            }

            /**
             * 点击checkbox的操作
             * @param bean
             * @param isChecked
             */
            private void onClickCheckBox(NoticeTreeServiceBean bean, boolean isChecked) {
                if (null == bean) {
                    return;
                }
                // A select-all row pushes its state to all its siblings through their parent
                // before the upward walk.
                if (("-1".equals(bean.getOBJID()) || "-1".equals(bean.getOBJTYPE()))) {
                    NoticeTreeServiceBean parent = bean.getParentBean();
                    if (null != parent) {
                        setChildChecked(parent, isChecked);
                    }
                }
                setParentChecked(bean, isChecked);
                // For a user with the school role, once the school category is fully checked every
                // other category is cleared, so only school-wide recipients remain.
                if (isChecked && roleJudge.isSch() && currentLeftItem != null && isSelectAllSchool()) {
                    clearSelectData(currentLeftItem);// 如果选择的是学校就清除除了当前数据其他的数据
                }
                refreshForClickTwoOrThere(bean, isChecked);
            }

            private void refreshForClickTwoOrThere(NoticeTreeServiceBean bean, boolean isChecked) {
                // The popup list is refreshed only when the click came from the popup; the main
                // lists and the count always are.
                if (bean.getParentBean() != null) {
                    if (isPop) {
                        if (null != popAdapter) {
                            popAdapter.notifyDataSetChanged();
                        }
                    }
                }
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
                setSelectNum();
            }
        }
    }

    class BottomAdapter extends SetBaseAdapter<NoticeTreeServiceBean> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_notice_receive_bottom, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            NoticeTreeServiceBean bean = (NoticeTreeServiceBean) this.getItem(position);
            if (null != bean) {
                holder.setValue(bean, position);
            }
            return convertView;
        }

        class ViewHolder {
            private int position;
            private TextView num;
            private TextView name;

            public ViewHolder(View convertView) {
                num = (TextView) convertView.findViewById(R.id.item_notice_receive_bottom_tv_num);
                name = (TextView) convertView.findViewById(R.id.item_notice_receive_bottom_tv_name);
            }

            public void setValue(NoticeTreeServiceBean bean, int position) {
                this.position = position;
                name.setText(bean.getOBJNAME());
                // Shows how many direct children are checked or hold checked descendants; when a
                // bean has no children the count text is left as it was.
                if (!ValidateUtil.isEmpty(bean.getOBJLIST())) {
                    int number = 0;
                    for (NoticeTreeServiceBean treeBean : bean.getOBJLIST()) {
                        if (treeBean.isChildChecked() || treeBean.isChecked()) {
                            number++;
                        }
                    }
                    num.setText(number + "");
                }
            }
        }
    }

    class BottomPopupWindow extends PopupWindow implements View.OnClickListener {
        ListView listView;
        TextView clear;
        BottomAdapter adapter;

        public BottomPopupWindow(Context context) {
            // init needs the activity's context to inflate the layout and look up the list and
            // clear button.
            super();
            init(context);
        }

        private void init(Context context) {
            View contentView = View.inflate(context, R.layout.pop_notice_receive_entity_bottom, null);
            listView = (ListView) contentView.findViewById(R.id.pop_notice_receive_lv_bottom);
            clear = (TextView) contentView.findViewById(R.id.pop_notice_receive_tv_clear_bottom);
            this.setContentView(contentView);
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 不获取焦点
            this.setFocusable(false);
            this.setAnimationStyle(R.style.PopupAnimation);
            this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            this.setOutsideTouchable(false);
            this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            adapter = new BottomAdapter();
            listView.setAdapter(adapter);
            clear.setOnClickListener(this);
        }

        public void replaceAll(Collection<NoticeTreeServiceBean> collection) {
            adapter.replaceAll(collection);
        }

        @Override
        public void onClick(View v) {
            // The clear button wipes every selection, empties the popup list and closes the popup.
            clearSelectData();
            adapter.clear();
            dismiss();
        }
    }

    /**
     * 递归设置子节点的选中状态
     * @param parent
     * @param isChecked
     */
    void setChildChecked(NoticeTreeServiceBean parent, boolean isChecked) {
        // Leaves stop the recursion before their own flag is touched. For example, checking the
        // select-all row under grades checks every grade and every class below, and marks each
        // grade as holding selections.
        if (ValidateUtil.isEmpty(parent.getOBJLIST())) {
            return;
        }
        parent.setChildChecked(isChecked);
        List<NoticeTreeServiceBean> childs = parent.getOBJLIST();
        if (!ValidateUtil.isEmpty(childs)) {
            for (int i = 0; i < childs.size(); i++) {
                childs.get(i).setChecked(isChecked);
                setChildChecked(childs.get(i), isChecked);
            }
        }
    }

    /**
     * 设置父节点是否被选中
     * @param bean
     * @param isChecked
     */
    void setParentChecked(NoticeTreeServiceBean bean, boolean isChecked) {
        NoticeTreeServiceBean parent = bean.getParentBean();
        if (null == parent) {
            return;
        }
        NoticeTreeServiceBean allSelectItem = null;
        boolean parentIsChecked;
        if (isChecked) {
            // When a child is checked, the parent is marked as holding selections. It counts as
            // fully checked only if every real child scanned is checked, and the loop stops at the
            // first unchecked one.
            parent.setChildChecked(isChecked);
            List<NoticeTreeServiceBean> childs = parent.getOBJLIST();
            parentIsChecked = true;
            for (int i = 0; i < childs.size(); i++) {
                NoticeTreeServiceBean item = childs.get(i);
                if (!TextUtils.equals(item.getOBJID(), "-1") && !TextUtils.equals(item.getOBJTYPE(), "-1")) {
                    if (!item.isChecked()) {
                        parentIsChecked = false;
                        break;
                    }
                } else {
                    // A select-all row seen during the scan is remembered, so it can be set to the
                    // parent's resulting state.
                    allSelectItem = item;
                }
            }
        } else {
            // When a child is unchecked, the parent is unchecked, and its marker stays only while
            // some other real child is checked or holds checked descendants.
            parentIsChecked = isChecked;
            List<NoticeTreeServiceBean> childs = parent.getOBJLIST();
            boolean hasAnyChecked = false;
            for (int i = 0; i < childs.size(); i++) {
                NoticeTreeServiceBean item = childs.get(i);
                if (!"-1".equals(item.getOBJID()) && !"-1".equals(item.getOBJTYPE())) {
                    if (item.isChecked() || item.isChildChecked()) {
                        hasAnyChecked = true;
                    }
                    if (hasAnyChecked && null != allSelectItem) {
                        break;
                    }
                } else {
                    allSelectItem = item;
                }
            }
            parent.setChildChecked(hasAnyChecked);
        }
        // The select-all row, then the parent, take the result, and the walk repeats one level up.
        // For example, checking the last unchecked of three grades checks the grade category and
        // its select-all row.
        if (null != allSelectItem) {
            allSelectItem.setChecked(parentIsChecked);
        }
        parent.setChecked(parentIsChecked);
        setParentChecked(parent, parentIsChecked);
    }

    /**
     * 获取选择的数据
     * @param list 左边第一层数据
     * @return 每类接收对象的提交数据
     */
    private List<Map<String, String>> getSelectMap(List<NoticeTreeServiceBean> list) {
        List<Map<String, String>> selectList = new LinkedList<Map<String, String>>();
        for (NoticeTreeServiceBean bean : list) {
            // Only categories marked as holding selections and having children produce a map.
            if (bean.isChildChecked() && !ValidateUtil.isEmpty(bean.getOBJLIST())) {
                if (!TextUtils.equals(bean.getOBJTYPE(), "6") && !TextUtils.equals(bean.getOBJTYPE(), "5")) {
                    category.add(bean.getOBJTYPE());
                }
                switch (bean.getOBJTYPE()) {
                    case "0":
                    case "1":
                    case "5":
                    case "6":
                        // Types 0, 1, 5 and 6 send a flat JSON array of the checked leaf ids.
                        addMap(selectList, bean);
                        break;
                    case "2"://年级
                    case "4"://班级
                        Map<String, String> map = new HashMap<String, String>();
                        Map<String, String> claMap = new HashMap<String, String>();
                        String GradeID = "";
                        String ClassID = "";
                        if (TextUtils.equals("2", bean.getOBJTYPE())) {
                            // Starts as true and turns false when a grade head without the school
                            // role has a selected grade outside myselfGra.
                            isGra_Myself = true;
                            for (NoticeTreeServiceBean twoBean : bean.getOBJLIST()) {
                                if (!"-1".equals(twoBean.getOBJID()) && !"-1".equals(twoBean.getOBJTYPE())) {
                                    if (!roleJudge.isSch() && roleJudge.isGraHead()) {//当不是学校发布且角色是年级组长时
                                        if ((twoBean.isChecked() || twoBean.isChildChecked())
                                                && !myselfGra.contains(twoBean.getOBJID())) {
                                            isGra_Myself = false;
                                        }
                                    }
                                    // A fully checked grade sends its own id; a partly checked
                                    // grade sends the ids of its checked leaves as classes.
                                    if (twoBean.isChecked()) {
                                        GradeID += twoBean.getOBJID() + ",";
                                    } else {
                                        if (twoBean.isChildChecked() && !ValidateUtil.isEmpty(twoBean.getOBJLIST())) {
                                            List<NoticeTreeServiceBean> beans = getLastTreeData(twoBean.getOBJLIST());
                                            ClassID += getIds(beans);
                                        }
                                    }
                                }
                            }
                        } else {
                            // For the class category, every checked leaf id is sent as a class.
                            isClss_Myself = true;
                            List<NoticeTreeServiceBean> beans = getLastTreeData(bean.getOBJLIST());
                            ClassID = getIds(beans);
                        }
                        if (!ValidateUtil.isEmpty(GradeID)) {
                            // Drops the trailing comma that getIds leaves. For example, grade 3
                            // fully checked plus classes 41 and 42 give GradeID "3" and ClassID
                            // "41,42".
                            GradeID = GradeID.substring(0, GradeID.length() - 1);
                            claMap.put("GradeID", GradeID);
                        }
                        if (!ValidateUtil.isEmpty(ClassID)) {
                            ClassID = ClassID.substring(0, ClassID.length() - 1);
                            claMap.put("ClassID", ClassID);
                        }
                        // This map is added even when both id strings are empty, in which case
                        // NoticeData is "[{}]".
                        map.put("NoticeType", bean.getOBJTYPE() + "");
                        map.put("NoticeData", "[" + gson.toJson(claMap) + "]");
                        selectList.add(map);
                        break;
                    case "3"://科目
                        Map<String, String> subMap;
                        List<Map<String, String>> subMapList;
                        map = new HashMap<String, String>();
                        subMapList = new LinkedList<Map<String, String>>();
                        // Each subject holding selections sends its SubjectID with the ids of its
                        // checked leaves as GradeID. Subjects with no leaf ids are skipped, and
                        // the category map is added only if at least one subject qualifies.
                        for (NoticeTreeServiceBean treeBean : bean.getOBJLIST()) {
                            if (!"-1".equals(treeBean.getOBJID()) && !"-1".equals(treeBean.getOBJTYPE())) {
                                if (treeBean.isChildChecked()) {
                                    List<NoticeTreeServiceBean> beans = getLastTreeData(treeBean.getOBJLIST());
                                    GradeID = getIds(beans);
                                    if (!ValidateUtil.isEmpty(GradeID)) {
                                        subMap = new HashMap<String, String>();
                                        subMap.put("SubjectID", treeBean.getOBJID() + "");
                                        subMap.put("GradeID", GradeID.substring(0, GradeID.length() - 1));
                                        subMapList.add(subMap);
                                    }
                                }
                            }
                        }
                        if (!ValidateUtil.isEmpty(subMapList)) {
                            map.put("NoticeType", bean.getOBJTYPE() + "");
                            map.put("NoticeData", gson.toJson(subMapList));
                            selectList.add(map);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return selectList;
    }

    /**
     * 获取选中项的id，以逗号结尾拼接
     * @param beans
     */
    private String getIds(List<NoticeTreeServiceBean> beans) {
        // Joins the ids of checked beans, each followed by a comma; for example, 41 and 42 give
        // "41,42,", and callers strip the last character.
        String ids = "";
        if (!ValidateUtil.isEmpty(beans)) {
            for (NoticeTreeServiceBean treeBean : beans) {
                if (treeBean.isChecked()) {
                    ids += treeBean.getOBJID() + ",";
                }
            }
        }
        return ids;
    }

    /**
     * 添加map到总接收列表
     * @param selectList
     * @param bean
     */
    private void addMap(List<Map<String, String>> selectList, NoticeTreeServiceBean bean) {
        // An empty map, meaning no checked leaves, adds nothing.
        Map<String, String> map = getLastTreeSelect(bean);
        if (!ValidateUtil.isEmpty(map)) {
            selectList.add(map);
        }
    }

    /**
     * 获取最后一层选中数据的id组成的提交数据
     * @param rootBean
     */
    private Map<String, String> getLastTreeSelect(NoticeTreeServiceBean rootBean) {
        Map<String, String> map = new HashMap<String, String>();
        List<NoticeTreeServiceBean> selectList = getLastTreeData(rootBean.getOBJLIST());
        if (!ValidateUtil.isEmpty(selectList)) {
            String ids = "";
            for (NoticeTreeServiceBean classBean : selectList) {
                // Each id is wrapped in quotes. For example, leaves 12 and 15 give NoticeData
                // ["12","15"], while no leaves leave the map empty.
                ids += "\"" + classBean.getOBJID() + "\",";
            }
            if (!ValidateUtil.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1);
            }
            map.put("NoticeType", rootBean.getOBJTYPE() + "");
            map.put("NoticeData", "[" + ids + "]");
        }
        return map;
    }

    /**
     * 获取最后一层的选中数据列表
     * @param rootList
     */
    private List<NoticeTreeServiceBean> getLastTreeData(List<NoticeTreeServiceBean> rootList) {
        List<NoticeTreeServiceBean> selectList = new LinkedList<NoticeTreeServiceBean>();
        getLastData(rootList, selectList);
        return selectList;
    }

    /**
     * 递归获取最后一层数据
     * @param rootList
     * @param selectList
     */
    private void getLastData(List<NoticeTreeServiceBean> rootList, List<NoticeTreeServiceBean> selectList) {
        if (!ValidateUtil.isEmpty(rootList)) {
            for (NoticeTreeServiceBean treeBean : rootList) {
                // Descends into nodes marked as holding selections that have children, and
                // collects checked leaves that are not select-all rows. For example, a grade that
                // holds checked classes 41 and 42 yields those two class beans rather than the
                // grade.
                if (!(treeBean.isChildChecked() && !ValidateUtil.isEmpty(treeBean.getOBJLIST()))) {
                    if (treeBean.isChecked() && ValidateUtil.isEmpty(treeBean.getOBJLIST()) && !treeBean.isChildChecked() && !"-1".equals(treeBean.getOBJID()) && !"-1".equals(treeBean.getOBJTYPE())) {
                        selectList.add(treeBean);
                    }
                } else {
                    getLastData(treeBean.getOBJLIST(), selectList);
                }
            }
        }
    }

    /**
     * 清除所有的选择的数据
     */
    private void clearSelectData() {
        List<NoticeTreeServiceBean> list = leftAdapter.getAllItem();
        if (!ValidateUtil.isEmpty(list)) {
            for (NoticeTreeServiceBean noticeTreeBean : list) {
                noticeTreeBean.setChecked(false);
                // Only categories holding selections are walked down recursively, and the walk
                // also clears their markers.
                if (noticeTreeBean.isChildChecked()) {
                    setChildChecked(noticeTreeBean, false);
                }
            }
            // The label is reset directly instead of recounting through setSelectNum.
            num.setText("0");
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除除当前项以外其他项的选择
     * @param bean 当前项
     */
    private void clearSelectData(NoticeTreeServiceBean bean) {
        List<NoticeTreeServiceBean> list = leftAdapter.getAllItem();
        if (!ValidateUtil.isEmpty(list)) {
            for (NoticeTreeServiceBean noticeTreeBean : list) {
                // No adapter is refreshed here; onClickCheckBox refreshes everything right after
                // calling this.
                if (noticeTreeBean != bean && noticeTreeBean.isChildChecked()) {
                    noticeTreeBean.setChecked(false);
                    setChildChecked(noticeTreeBean, false);
                }
            }
        }
    }

    /**
     * 旋转动画
     * @param view
     * @param startDegrees
     * @param endDegrees
     */
    private void rotateAnimation(View view, int startDegrees, int endDegrees) {
        // Rotates about the view's own center over 300 ms; fillAfter keeps the end angle, so the
        // next animation starts where this one stopped.
        Animation rotateAnim = new RotateAnimation(startDegrees, endDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        view.startAnimation(rotateAnim);
    }
}
