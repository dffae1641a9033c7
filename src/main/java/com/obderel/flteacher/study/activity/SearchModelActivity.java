/*
 * Provides a search screen: after each pause in typing, it sends the keyword to a global search
 * endpoint and lists the app modules and contacts that come back, followed by a resource-search
 * entry when the user holds that permission. Every edit posts a delayed SearchRunnable, which
 * calls getNetData only if the text is still the same and no request is outstanding. The response
 * arrives through onEventRunEnd with code 0, and onSearchBack rebuilds listShowData from it.
 * SearchAdapter draws the three row kinds, puts a group header on the first row of each kind and
 * paints the keyword red. Tapping a row opens the module, the contact's detail screen or the
 * resource search.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.attendance.activity.AttendanceActivity;
import com.obderel.flteacher.attendance.activity.AttendanceForSchoolManagerFragmentActivity;
import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.coursewarestudy.activity.ResourceSearchActivity;
import com.obderel.flteacher.coursewarestudy.activity.StudyResourceMainActivity;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.personal_center.activity.ClassCircleNewActivity;
import com.obderel.flteacher.personal_center.activity.ClassPhotoNewActivity;
import com.obderel.flteacher.study.bean.MainMenuBean;
import com.obderel.flteacher.study.bean.SearchBean;
import com.obderel.flteacher.study.bean.SearchBean.Model;
import com.obderel.flteacher.study.bean.SearchBean.SearchType;
import com.obderel.flteacher.study.bean.SearchBean.ShowDataBean;
import com.obderel.flteacher.study.messageOA.MailHomeActivity;
import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.study.messageOA.OAMessageHomeActivity;
import com.obderel.flteacher.study.response.SearchResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.CommonAdapter;
import com.obderel.flteacher.utils.adapter.ViewHolder;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.media.MediaUtils;
import com.obderel.flteacher.view.CircularImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：模块搜索
 */
public class SearchModelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows in display order. onItemClick reads this list by position, so its order must match what
     * the adapter shows.
     */
    private List<ShowDataBean> listShowData = new ArrayList<>();
    private EditText et_search;
    private ListView lv_content;
    private SearchAdapter mAdapter;
    private TeacherBean userInfo;
    /**
     * Set in getNetData and cleared when request code 0 either finishes or fails. While it is
     * true, a SearchRunnable whose keyword still matches posts itself again instead of searching.
     */
    private boolean isNetRequest = false; // 是否正在请求网络
    /**
     * Read once in init. onSearchBack appends the resource-search row only when this is true.
     */
    private boolean isHaveResourcePermission; // 是否有资源模块权限
    /**
     * The keyword of the latest request. The response callback only carries the body text, so
     * onEventRunEnd passes this on to label the rows.
     */
    private String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_model);
        // Views must be looked up before initEvents attaches listeners to et_search and
        // lv_content.
        initViews();
        initEvents();
        init();
    }

    private void init() {
        // Without user info the screen closes, because getNetData needs the user id for every
        // request.
        userInfo = getUsetIfor();
        if (userInfo == null) {
            finish();
        } else {
            isHaveResourcePermission = isHaveWMPermission(1);
            // The adapter is built over listShowData, which onSearchBack and the text watcher
            // change before calling notifyDataSetChanged.
            mAdapter = new SearchAdapter(this, listShowData, R.layout.item_search_model_or_member);
            lv_content.setAdapter(mAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back when the user returns from a screen
        // opened here.
        showInputMethodManager();
    }

    /**
     * 弹出输入法（输入法如果处于关闭状态，可以用这个方法）
     */
    public void showInputMethodManager() {
        // The field is made focusable before requestFocus so that the focus request can succeed.
        // The always-visible soft input mode then asks the window to show the keyboard.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initEvents() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        et_search.addTextChangedListener(new MyTextWatcher());
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into listShowData, which holds rows in the order
                // modules, members, then the resource row.
                ShowDataBean bean = listShowData.get(position);
                if (bean.getType() == SearchType.APP_MODEL) {// model
                    startModel(bean.getModel());
                } else if (bean.getType() == SearchType.GROUP_MEMBER) {// member
                    TeaAndStuBean member = bean.getMember();
                    Bundle pBundle = new Bundle();
                    // The whole member object is handed on under "userInfo". Any USERTYPE other
                    // than 0 or 1 opens nothing.
                    pBundle.putSerializable("userInfo", member);
                    // 学生用户 USERTYPE = 0 ，教师用户 USERTYPE = 1
                    if (member.getUSERTYPE() == 0) {
                        openActivity(ContactsStudentInfoActivity.class, pBundle);
                    } else if (member.getUSERTYPE() == 1) {
                        openActivity(ContactsTeacherInfoActivity.class, pBundle);
                    }
                } else if (bean.getType() == SearchType.SEARCH_RESOURCE) {
                    // Passes null for the second argument and the keyword stored in the row, which
                    // is the keyword of the search that produced it.
                    ResourceSearchActivity.launch(SearchModelActivity.this, null, bean.getSearchKeyWord());
                }
            }
        });
    }

    /**
     * 描述：打开模块
     *
     * @param bean Model
     */
    private void startModel(SearchBean.Model bean) {
        // Any APPCODE without a case falls to default and opens nothing. Several cases check a
        // first permission, then fall back to a second screen, and otherwise show the
        // no_teacher_role toast.
        int appCode = bean.getAPPCODE();
        switch (appCode) {
            case 0:// 我的工作
                // Code 0 opens JobActivity when isHaveWMPermission(0) holds, else the work
                // management screen if the user has WORK_MANAGEMENT authority.
                if (isHaveWMPermission(0)) {
                    openActivity(JobActivity.class);
                } else if (getauthorityManagement(AuthorityManagementType.WORK_MANAGEMENT)) {
                    WorkManagementFranmetActivity.launch(SearchModelActivity.this);
                } else {
                    SysUtil.showShortToast(this, R.string.no_teacher_role);
                }
                break;
            case 1:// 通知公告
                openActivity(NoticeActivity.class);
                break;
            case 2:// 行政请假
                if (getauthorityManagement(AuthorityManagementType.VACATE_CHECK)) {
                    LeaveAcitivty.launch(SearchModelActivity.this);
                } else {
                    SysUtil.showShortToast(this, R.string.no_teacher_role);
                }
                break;
            case 3:// 成绩审核
                if (getauthorityManagement(AuthorityManagementType.RESULT_CHECK)) {
                    ScoreCheckActivity.launch(SearchModelActivity.this);
                } else {
                    SysUtil.showShortToast(this, R.string.no_teacher_role);
                }
                break;
            case 4:// 通讯录
                openActivity(ContactsNewActivity.class);
                break;
            case 5:// 行政联络
                ActivityManageClassStudent.launch(this, 0);
                break;
            case 9:// 维修中心
                openActivity(PublicRepairActivity.class);
                break;
            case 10:// 德育评测
                if (getauthorityManagement(AuthorityManagementType.CREATE_EVALUATE)) {
                    EvaluateStudentFragmentActivty.launch(SearchModelActivity.this);
                } else {
                    SysUtil.showShortToast(this, R.string.no_teacher_role);
                }
                break;
            case 11:// 设备维护
                if (getauthorityManagement(AuthorityManagementType.PUBLIC_MAINTENANCE)) {
                    openActivity(PublicMaintenanceRecordActivity.class);
                } else {
                    SysUtil.showShortToast(this, R.string.no_teacher_role);
                }
                break;
            case 12:// 考勤管理
                // The school-wide view is checked first, so a user holding both attendance
                // authorities gets the school view.
                if (getauthorityManagement(AuthorityManagementType.LOOK_SCHOOL_ATTENDANCE)) {
                    openActivity(AttendanceForSchoolManagerFragmentActivity.class);
                } else if (getauthorityManagement(AuthorityManagementType.LOOK_ATTENDANCE)) {
                    AttendanceActivity.launch(SearchModelActivity.this);
                } else {
                    SysUtil.showShortToast(this, R.string.no_teacher_role);
                }
                break;
            case 15:// 微学习
                if (isHaveWMPermission(0)) {
                    openActivity(StudyResourceMainActivity.class);
                } else {
                    SysUtil.showShortToast(this, R.string.no_teacher_role);
                }
                break;
            case 30:// 帮助与反馈
                // The help page opens only when APP_URL is non-empty. Its fields are copied into a
                // MainMenuBean because that is what the launcher takes.
                if (!TextUtils.isEmpty(bean.getAPP_URL())) {
                    MainMenuBean mainMenuBean = new MainMenuBean();
                    mainMenuBean.setAPP_URL(bean.getAPP_URL());
                    mainMenuBean.setAPPCODE(bean.getAPPCODE());
                    mainMenuBean.setAPPNAME(bean.getAPPNAME());
                    mainMenuBean.setICON(bean.getICON());
                    mainMenuBean.setISTATIC(bean.getISTATIC());
                    WebViewForHelpActivity.launch(this, mainMenuBean);
                }
                break;
            case 42:// OA公告
                openActivity(OAMessageHomeActivity.class);
                break;
            case 43:// 邮件
                openActivity(MailHomeActivity.class);
                break;
            case 44:// 消息中心
                openActivity(MessageHomeActivity.class);
                break;
            // Case order has no effect in a switch, so codes 6 and 7 still match here after 44.
            case 6:// 班级圈
                openActivity(ClassCircleNewActivity.class);
                break;
            case 7:// 班级相册
                openActivity(ClassPhotoNewActivity.class);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        et_search = (EditText) findViewById(R.id.et_search);
        lv_content = (ListView) findViewById(R.id.lv_content);
    }

    @Override
    public void onClick(View v) {
        // tv_cancel is the only view given this listener, in initEvents.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * 描述：获取网络数据
     *
     * @param keyWord String
     */
    private void getNetData(String keyWord) {
        // Remembered so that the rows are labelled with the keyword that was sent, even if the
        // field has changed by the time the response arrives.
        this.keyWord = keyWord;
        // Set before pushEvent so that any runnable firing while the request is out defers instead
        // of sending a second one.
        isNetRequest = true;
        Map<String, String> map = new HashMap<String, String>();
        // The user id goes as a string. UserType is always sent as "1".
        map.put("UserID", "" + userInfo.getFK_USERID());
        map.put("UserType", "1");
        map.put("KeyWord", keyWord);
        // Event code 0 identifies this request in onEventRunEnd and onExceptionEolor.
        pushEvent(0, false, HttpURL.HTTP_SearchByGloble, map);
    }

    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        switch (code) {
            case 0:
                // Cleared before the rows are rebuilt, so the next pending runnable may search
                // again.
                isNetRequest = false;
                onSearchBack(event, keyWord);
                break;
        }
    }

    /**
     * 描述：搜索结果处理
     *
     * @param str String
     */
    private void onSearchBack(String str, String keyWord) {
        // Cleared first. A response that fails to parse therefore leaves either nothing or only
        // the resource row.
        listShowData.clear();
        // Json解析
        SearchResponse res = (SearchResponse) ParseUtils.parseJson(str, SearchResponse.class);
        // A null parse result or null payload skips both module rows and member rows.
        if (res != null && res.getResponse() != null) {
            SearchBean searchBean = res.getResponse();
            List<Model> models = searchBean.getMODEL();
            // Module rows are added before member rows, so each kind forms one contiguous block.
            // setTypeView relies on this to put a single header above each block.
            if (models != null && models.size() > 0) {
                for (Model m : models) {
                    ShowDataBean showDataBean = new ShowDataBean();
                    showDataBean.setType(SearchType.APP_MODEL);
                    showDataBean.setSearchKeyWord(keyWord);
                    showDataBean.setModel(m);
                    listShowData.add(showDataBean);
                }
            }
            List<TeaAndStuBean> members = searchBean.getGROUPMEMEBERS();
            if (members != null && members.size() > 0) {
                for (TeaAndStuBean m : members) {
                    ShowDataBean showDataBean = new ShowDataBean();
                    showDataBean.setType(SearchType.GROUP_MEMBER);
                    showDataBean.setMember(m);
                    showDataBean.setSearchKeyWord(keyWord);
                    listShowData.add(showDataBean);
                }
            }
        }
        // The resource row is always added last, even when parsing failed or nothing matched.
        if (isHaveResourcePermission) {
            ShowDataBean showDataBean = new ShowDataBean();
            showDataBean.setType(SearchType.SEARCH_RESOURCE);
            showDataBean.setSearchKeyWord(keyWord);
            listShowData.add(showDataBean);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExceptionEolor(int code, String event) {
        super.onExceptionEolor(code, event);
        switch (code) {
            case 0:
                // Only the flag is reset, so the list keeps showing the previous results.
                isNetRequest = false;
                break;
        }
    }

    /**
     * Fills the shared row layout for each ShowDataBean, switching views on and off according to
     * the row's kind.
     */
    private class SearchAdapter extends CommonAdapter<ShowDataBean> {

        public SearchAdapter(Context context, List<ShowDataBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, ShowDataBean bean) {
            if (bean.getType() == SearchType.APP_MODEL) {
                setModelView(holder, bean);
            } else if (bean.getType() == SearchType.GROUP_MEMBER) {
                setMemberView(holder, bean);
            } else if (bean.getType() == SearchType.SEARCH_RESOURCE) {
                setSearchView(holder, bean);
            }
        }

        private void setSearchView(ViewHolder holder, ShowDataBean bean) {
            // Resource row: the arrow is shown and the image area is hidden.
            setTypeView(holder, bean, "资源");
            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_image).setVisibility(View.GONE);
            TextView tv_name = holder.getView(R.id.tv_name);
            // The keyword begins at index 4 because the prefix before it is four characters long.
            // For the keyword "math", the red span covers 4 to 8.
            String str = "搜索与“" + bean.getSearchKeyWord() + "”有关的资源";
            SpannableString spanStr = new SpannableString(str);
            spanStr.setSpan(new ForegroundColorSpan(Color.RED), 4, 4 + bean.getSearchKeyWord().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_name.setText(spanStr);
        }

        private void setMemberView(ViewHolder holder, ShowDataBean bean) {
            // Member row: the avatar is shown and the module icon is hidden. Rows are recycled, so
            // each branch sets every view it relies on.
            setTypeView(holder, bean, "通讯录");
            holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
            holder.getView(R.id.rl_image).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_model).setVisibility(View.GONE);
            TextView tv_name = holder.getView(R.id.tv_name);
            setColoredText(tv_name, bean.getSearchKeyWord(), bean.getMember().getNAME());
            CircularImage civ_head = holder.getView(R.id.civ_head);
            civ_head.setVisibility(View.VISIBLE);
            // The avatar is looked up by user id (as a string) and name. The empty last argument
            // is passed as is.
            MediaUtils.displayImageHeadicon(mContext, civ_head, bean.getMember().getFK_USERID() + "", bean.getMember().getNAME(), "");
        }

        private void setModelView(ViewHolder holder, ShowDataBean bean) {
            setTypeView(holder, bean, "应用");
            holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
            holder.getView(R.id.rl_image).setVisibility(View.VISIBLE);
            holder.getView(R.id.civ_head).setVisibility(View.GONE);
            ImageView iv_model = holder.getView(R.id.iv_model);
            iv_model.setVisibility(View.VISIBLE);
            // Both branches set padding and background. Otherwise a recycled view would keep the
            // previous row's styling: 15 px padding on blue when ISTATIC is 1, no padding on white
            // for any other value.
            if (bean.getModel().getISTATIC() == 1) {// 本地矢量图
                iv_model.setPadding(15, 15, 15, 15);
                iv_model.setBackgroundColor(getResources().getColor(R.color.title_tv_blue_color));
            } else {
                iv_model.setPadding(0, 0, 0, 0);
                iv_model.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // bg_noimg is the placeholder used while the icon loads or if it fails.
            AsyncLoadImage.displayNetImage(iv_model, bean.getModel().getICON(), R.drawable.bg_noimg);
            TextView tv_name = holder.getView(R.id.tv_name);
            setColoredText(tv_name, bean.getSearchKeyWord(), bean.getModel().getAPPNAME());
        }

        /**
         * Shows the type header only on the first row of its kind and hides the bottom divider
         * only on the last. With two modules and one member, module 1 gets a header and a divider,
         * module 2 gets neither, and the member gets a header with no divider.
         */
        private void setTypeView(ViewHolder holder, ShowDataBean bean, String typeName) {
            boolean isFirst = isCurrentItemFirst(bean);
            boolean isLast = isCurrentItemLast(bean);
            if (isFirst) {
                holder.getView(R.id.ll_type_tip).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_type_line).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_type_tip, typeName);
            } else {
                holder.getView(R.id.ll_type_tip).setVisibility(View.GONE);
                holder.getView(R.id.ll_type_line).setVisibility(View.GONE);
            }
            if (isLast) {
                holder.getView(R.id.view_item_line).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.view_item_line).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds the sublist of rows sharing this bean's type, then tests whether the bean is at
         * index 0. This scans every row on each bind.
         */
        private boolean isCurrentItemFirst(ShowDataBean bean) {
            List<ShowDataBean> temp = new ArrayList<>();
            for (ShowDataBean b : mDatas) {
                if (b.getType() == bean.getType()) {
                    temp.add(b);
                }
            }
            int index = temp.indexOf(bean);
            return index == 0;
        }

        /**
         * Same scan as isCurrentItemFirst, but true when the bean is the final entry of its type.
         */
        private boolean isCurrentItemLast(ShowDataBean bean) {
            List<ShowDataBean> temp = new ArrayList<>();
            for (ShowDataBean b : mDatas) {
                if (b.getType() == bean.getType()) {
                    temp.add(b);
                }
            }
            int index = temp.indexOf(bean);
            return index == temp.size() - 1;
        }

        /**
         * 描述：设置关键字变色
         *
         * @param tv
         * @param keyWorld 关键字
         * @param str
         */
        private void setColoredText(TextView tv, String keyWorld, String str) {
            // Empty or null text shows blank. keyWorld must be non-null, because String.contains
            // throws on null.
            if (TextUtils.isEmpty(str)) {
                tv.setText("");
            } else if (!str.contains(keyWorld)) {
                tv.setText(str);
            } else {
                // Every occurrence of the keyword is painted red, not only the first.
                List<KeyString> list = getKeyWordTextLocation(str, keyWorld);
                SpannableString spanStr = new SpannableString(str);
                for (int i = 0; i < list.size(); i++) {
                    KeyString keyString = list.get(i);
                    spanStr.setSpan(new ForegroundColorSpan(Color.RED), keyString.getStar(), keyString.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv.setText(spanStr);
            }

        }

        /**
         * Finds each match in the part of the string after the previous match, then shifts it back
         * to full-string offsets by adding the previous match's end. For "abab" with "ab": first
         * [0,2), leaving "ab"; then 0 plus 2 gives [2,4); the rest "" has no match, so the list is
         * returned. Matches never overlap.
         */
        private List<KeyString> getKeyWordTextLocation(String str, String keyWorld) {
            List<KeyString> list = new ArrayList<>();
            String strCopy = new String(str);
            while (true) {
                int indexOf = strCopy.indexOf(keyWorld);
                if (indexOf == -1) {
                    return list;
                }
                if (list.size() == 0) {
                    list.add(new KeyString(list.size() + indexOf, keyWorld.length() + indexOf));
                } else {
                    KeyString key = list.get(list.size() - 1);
                    int lastSubEnd = key.getEnd();
                    list.add(new KeyString(indexOf + lastSubEnd, keyWorld.length() + indexOf + lastSubEnd));
                }
                strCopy = strCopy.substring(keyWorld.length() + indexOf);
            }
        }

        /**
         * Start offset (inclusive) and end offset (exclusive) of one match in the full string, in
         * the form setSpan expects.
         */
        private class KeyString {
            private int star;
            private int end;

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public KeyString(int star, int end) {
                this.star = star;
                this.end = end;
            }
        }

    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                // Each edit posts a new runnable holding the text at that moment. If "a" then "ab"
                // are typed within a second, the first runnable sees "ab" ≠ "a" and drops out, and
                // the search runs one second after the last keystroke.
                et_search.postDelayed(new SearchRunnable(s.toString()), 1000);
            } else {// 搜索框为空
                // An emptied field clears the results at once, including the resource row.
                // Runnables still pending find the field empty and do nothing.
                listShowData.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 描述：输入完毕后1s内不再输入进行网络请求
     */
    private class SearchRunnable implements Runnable {
        /**
         * Snapshot of the field when the runnable was posted, compared with the live text when it
         * runs.
         */
        private String lastKeyWord;

        public SearchRunnable(String lastKeyWord) {
            this.lastKeyWord = lastKeyWord;
        }

        @Override
        public void run() {
            String key = et_search.getText().toString();
            // Searches only if the field is unchanged since this runnable was posted and no
            // request is in flight. A keyword whose delay ends during an outstanding request is
            // checked again after the same delay.
            if (!TextUtils.isEmpty(key) && key.equals(lastKeyWord) && !isNetRequest) {
                getNetData(lastKeyWord);
            } else if (!TextUtils.isEmpty(key) && key.equals(lastKeyWord)) {
                et_search.postDelayed(this, 1000);
            }
        }

    }

}
