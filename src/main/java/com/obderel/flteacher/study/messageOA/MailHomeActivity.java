/*
 * Drives a paged mail list for one folder at a time. The folder name picked from the pop-up list
 * maps to a request URL, and getData, the pull-to-refresh listener and the retry button each reset
 * or advance the page and ask for it again. Every request goes out through pushEventGet with a
 * small integer code, and onEventRunEnd or onExceptionEolor branch on that same code to update the
 * adapter, the title and the empty view. mMailInfo holds the mail that a pending delete, read or
 * draft request acts on; the handlers for those requests, or any failure, clear it. When a detail
 * screen returns, onStart reads the static mMailDetail_Code with mMailDetail_id to patch the list
 * locally or reload it, then resets both.
 */
package com.obderel.flteacher.study.messageOA;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.study.messageOA.adapter.MailHomeAdapter;
import com.obderel.flteacher.study.messageOA.bean.MailDetail;
import com.obderel.flteacher.study.messageOA.bean.MailDetailBean;
import com.obderel.flteacher.study.messageOA.bean.MailDetailInfo;
import com.obderel.flteacher.study.messageOA.bean.MailInfo;
import com.obderel.flteacher.study.messageOA.bean.MailListBean;
import com.obderel.flteacher.study.messageOA.bean.MailListInfo;
import com.obderel.flteacher.study.messageOA.interfac.MailItemClickListener;
import com.obderel.flteacher.study.messageOA.view.OAPopWindow;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * pageNO, isRefresh, backPageSize, gson and pushEventGet come from BaseActivity. isRefresh decides
 * whether a code-0 response replaces the adapter contents or is appended to them.
 */
public class MailHomeActivity extends BaseActivity {
    /**
     * In BOTH mode, pulling down reloads page 1 and pulling up loads the next page until the
     * adapter holds backPageSize items.
     */
    private PullToRefreshListView mail_home_plv;

    //全部的Title集合
    private List<String> mListTitle;
    //标题和url的对应
    private Map<String, String> mAllUrl;
    //当前请求的Url
    private String mThisUrl = "";
    //显标题
    private TextView main_title;

    /**
     * Empty-state layout, updated after each response and each local removal. Its button reloads
     * page 1.
     */
    private View no_data_rl;
    //弹出的对话框
    private OAPopWindow mWindow;
    private MailHomeAdapter mAdapter;
    /**
     * The mail that the next delete, read or draft-detail request acts on. The response handlers
     * read it again, so it must be set before those requests are sent.
     */
    private MailInfo mMailInfo = null;
    /**
     * Mark-all-read control, visible only while the inbox URL is current.
     */
    private View mail_read_all_tv;
    //详情页返回时要处理的操作Code
    public static int mMailDetail_Code = -1;
    //操作那个item的id
    private String mMailDetail_id = "";
    //未读数量
    private int notRead = 0;

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Closes the folder pop-up before switching, so it does not stay over the reloaded
            // list.
            if (mWindow.mPopWindow.isShowing()) {
                mWindow.mPopWindow.dismiss();
            }
            // position indexes mListTitle, which is the same list given to OAPopWindow, so pop-up
            // rows and titles line up.
            String item = mListTitle.get(position);
            String url = mAllUrl.get(item);
            // Picking the folder already shown does nothing, so its loaded pages are kept.
            if (!TextUtils.equals(mThisUrl, url)) {
                mThisUrl = url;
                if (mThisUrl.equals(HttpURL.mail_get_all)) {//只有收邮箱可以全部已读
                    mail_read_all_tv.setVisibility(View.VISIBLE);
                } else {
                    mail_read_all_tv.setVisibility(View.GONE);
                }
                main_title.setText(item);
                // A new folder always restarts at page 1 and replaces the adapter contents instead
                // of appending to them.
                pageNO = 1;
                isRefresh = true;
                getData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_home_activity);
        main_title = (TextView) findViewById(R.id.title_text_tv);
        //显示Title图片
        findViewById(R.id.btn_popwindow).setVisibility(View.VISIBLE);
        main_title.setText("收件邮");
        findViewById(R.id.text_back).setOnClickListener(mClickListener);

        Button btn_function = (Button) findViewById(R.id.btn_function);
        btn_function.setVisibility(View.VISIBLE);
        btn_function.setText("写邮件");
        btn_function.setOnClickListener(mClickListener);
        main_title.setOnClickListener(mClickListener);

        mListTitle = new ArrayList<>();
        mListTitle.add("收件箱");
        mListTitle.add("星标邮件");
        mListTitle.add("发件箱");
        mListTitle.add("草稿箱");
        mListTitle.add("已删除");
        mAllUrl = new HashMap<>();
        mAllUrl.put("收件箱", HttpURL.mail_get_all);
        mAllUrl.put("星标邮件", HttpURL.mail_get_target_all);
        mAllUrl.put("发件箱", HttpURL.mail_send_all);
        mAllUrl.put("草稿箱", HttpURL.mail_get_draft_all);
        mAllUrl.put("已删除", HttpURL.mail_get_delete_all);
        //默认是收件箱
        mThisUrl = HttpURL.mail_get_all;
        // The pop-up is built from the same title list that mOnItemClickListener indexes by
        // position.
        mWindow = new OAPopWindow(this, mListTitle);
        ListView listView = mWindow.getListView();
        listView.setOnItemClickListener(mOnItemClickListener);
        findViewById(R.id.mail_find_ll).setOnClickListener(mClickListener);

        mail_read_all_tv = findViewById(R.id.mail_read_all_tv);
        mail_read_all_tv.setOnClickListener(mClickListener);
        findViewById(R.id.no_data_tv_text_btn).setOnClickListener(mClickListener);
        no_data_rl = findViewById(R.id.no_data_rl);

        mail_home_plv = (PullToRefreshListView) findViewById(R.id.mail_home_plv);
        mail_home_plv.setOnRefreshListener(mOnRefreshListener);
        mail_home_plv.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new MailHomeAdapter(this);
        mAdapter.addMailItemClickListener(mMailItemClickListener);
        mail_home_plv.setAdapter(mAdapter);
        //请求网络
        pageNO = 1;
        isRefresh = true;
        // The first load uses the inbox URL set above.
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each branch matches mMailDetail_id against the ids in the adapter's list. A code with no
        // matching id leaves the list as it is.
        int i;
        //删除邮件
        if (mMailDetail_Code == 10086) {
            List<MailInfo> mInfoList = mAdapter.mInfoList;
            for (i = 0; i < mInfoList.size(); i++) {
                MailInfo item = mInfoList.get(i);
                if (TextUtils.equals(mMailDetail_id, item.id)) {
                    // Removes only the first match and then stops. The empty view is updated
                    // because the list may now be empty.
                    mAdapter.removeItem(item);
                    if (mAdapter.getCount() == 0) {
                        no_data_rl.setVisibility(View.VISIBLE);
                    } else {
                        no_data_rl.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
        //切换星标状态
        if (mMailDetail_Code == 10010) {
            List<MailInfo> mInfoList = mAdapter.mInfoList;
            for (i = 0; i < mInfoList.size(); i++) {
                MailInfo item = mInfoList.get(i);
                if (TextUtils.equals(mMailDetail_id, item.id)) {
                    // starTarget is a string flag: "0" becomes "1" and any other value becomes
                    // "0".
                    if ("0".equals(item.starTarget)) {
                        item.starTarget = "1";
                    } else {
                        item.starTarget = "0";
                    }
                    //在星标邮件列表中切换后，从列表中移除
                    if (mThisUrl.equals(HttpURL.mail_get_target_all)) {
                        // The removal is followed directly by break, so the loop never steps
                        // through the changed list.
                        mInfoList.remove(item);
                    }
                    break;
                }
            }
            // The adapter is notified even when no id matched.
            mAdapter.notifyDataSetChanged();
        }
        //刷新数据
        if (mMailDetail_Code == 12315) {
            pageNO = 1;
            isRefresh = true;
            getData();
        }

        // Both are reset so one result is applied once. A later onStart, for example after
        // returning from MailSendActivity, sees -1 and changes nothing.
        mMailDetail_Code = -1;
        mMailDetail_id = null;
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_back://返回
                    finish();
                    break;
                case R.id.btn_function:
                    Log.e("text123", "我是发邮件");
                    Intent intent = new Intent(MailHomeActivity.this, MailSendActivity.class);
                    startActivity(intent);
                    break;
                case R.id.title_text_tv:
                    Log.e("text123", "选择类型");
                    // The folder pop-up opens anchored to the search title view, not to the tapped
                    // title.
                    mWindow.showTop(findViewById(R.id.mail_find_title_tv));
                    break;
                case R.id.mail_find_ll://搜索按钮
                    Intent intentSearch = new Intent(MailHomeActivity.this,
                            MailSearchActivity.class);
                    startActivity(intentSearch);
                    break;
                case R.id.mail_read_all_tv:
                    readAll();
                    break;
                case R.id.no_data_tv_text_btn:
                    pageNO = 1;
                    isRefresh = true;
                    getData();
                    break;
            }
        }
    };

    MailItemClickListener mMailItemClickListener = new MailItemClickListener() {
        @Override
        public void onItemCheckListener(int position) {
            // Unread mails (read equal to "0") are first marked read on the server, and the code-4
            // response then opens the detail. Read mails open it at once.
            final MailInfo item = mAdapter.getItem(position);
            mMailInfo = item;
            if (TextUtils.equals("0", mMailInfo.read)) {
                readItem();//调用读邮件的网络接口
            } else {
                gotoDetailActivity();
            }

        }

        @Override
        public void onDeleteCheckListener(final int position) {
            AlertDialog dialog = new AlertDialog(MailHomeActivity.this)
                    .builder();
            dialog.setTitle("提示");
            dialog.setMsg("确定删除");
            // The confirm handler looks the item up by position when pressed and stores it in
            // mMailInfo, so deleteItem and the code-2 response both act on it.
            dialog.setButton("", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MailInfo item = mAdapter.getItem(position);
                    mMailInfo = item;
                    deleteItem();
                }
            });
            dialog.show();
        }
    };


    /**
     * 刷新
     */
    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pulling down restores BOTH mode in case an earlier pull-up switched the list to
            // PULL_FROM_START.
            pageNO = 1;
            isRefresh = true;
            mail_home_plv.setMode(PullToRefreshBase.Mode.BOTH);
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            int count = mAdapter.getCount();
            // backPageSize is set from the response's total, so another page is asked for only
            // while fewer items are loaded than that total. For example, with a total of 23 and 20
            // loaded at page 2, page 3 is requested.
            if (count < backPageSize) {
                pageNO++;
                getData();
                isRefresh = false;
            } else {
                // When everything is loaded, the indicator closes after 200 ms and pulling up is
                // turned off until the next pull-down.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mail_home_plv.onRefreshComplete();
                        mail_home_plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }, 200);
            }
        }
    };

    /**
     * 获取网络的数据
     */
    private void getData() {
        // Nothing is sent while no folder URL is set.
        if (!TextUtils.isEmpty(mThisUrl)) {
            Map<String, String> event = new HashMap<>();
            event.put("page", "" + pageNO);
            // Each request asks for 10 rows of the current page.
            event.put("rows", "10");
            // Code 0 routes the reply to the list branch of onEventRunEnd.
            pushEventGet(0, true, mThisUrl, event);
        }
    }

    /**
     * 获取草稿箱详情的数据
     */
    private void getDetailInfo() {
        // Only the drafts path calls this. Code 1 routes the reply to the branch that opens
        // MailSendActivity with the draft.
        if (mMailInfo != null) {
            Map<String, String> event = new HashMap<>();
            event.put("id", mMailInfo.id);
            pushEventGet(1, true, HttpURL.mail_get_detail, event);
        }
    }

    /**
     * 删除的邮件
     */
    private void deleteItem() {
        if (mMailInfo != null) {
            Map<String, String> event = new HashMap<>();
            event.put("id", mMailInfo.id);
            // In the deleted folder the same action calls the complete-delete URL. Both use code
            // 2, so the response is handled the same way.
            if (mThisUrl.equals(HttpURL.mail_get_delete_all)) {
                //彻底删除
                pushEventGet(2, true, HttpURL.mail_complete_delete, event);
            } else {
                //普通删除
                pushEventGet(2, true, HttpURL.mail_delete, event);
            }
        }
    }

    /**
     * 全部已读
     */
    private void readAll() {
        Map<String, String> event = new HashMap<>();
        // Sends an empty parameter map. Code 3 leads to every loaded item being marked read
        // locally.
        pushEventGet(3, true, HttpURL.mail_read_all, event);
    }

    /**
     * 单个邮件的已读
     */
    private void readItem() {
        if (mMailInfo != null) {
            Map<String, String> event = new HashMap<>();
            event.put("id", mMailInfo.id);
            // Code 4 leads to the item being shown as read and its detail being opened.
            pushEventGet(4, true, HttpURL.mail_read_item, event);
        }
    }

    /**
     * Code======0：获取邮箱
     * Code======1：获取草稿箱
     * Code == =2:删除
     * Code == 3:全部已读
     * Code == 4:单个已读
     * <p>
     * 网络请求结束
     *
     * @param event
     */
    @Override
    public void onEventRunEnd(int code, String event) {
        super.onEventRunEnd(code, event);
        // The refresh indicator is closed for every response code, not only for list loads.
        if (mail_home_plv.isRefreshing()) {
            mail_home_plv.onRefreshComplete();
        }

        List<MailInfo> infoList = new ArrayList<MailInfo>();
        switch (code) {
            case 0:
                MailListBean message = gson.fromJson(event, MailListBean.class);
                MailListInfo data = message.data;
                // notRead feeds the inbox title here and is decremented after a single read.
                notRead = data.notRead;
                infoList.addAll(data.data);
                // total becomes backPageSize, the limit that onPullUpToRefresh compares the item
                // count with.
                backPageSize = data.total;
                if (isRefresh) {
                    mAdapter.addAndClearAllInfo(infoList);
                } else {
                    mAdapter.addInfo(infoList);
                }
                //刷新未读提示
                if (HttpURL.mail_get_all.equals(mThisUrl)) {
                    // Only the inbox title shows the unread count; for example, 5 unread gives
                    // 收件箱(5).
                    main_title.setText("收件箱(" + notRead + ")");
                }
                //设置Adater的Text
                if (mThisUrl.equals(HttpURL.mail_get_delete_all)) {
                    // The delete text for every row depends on the folder. The deleted folder gets
                    // the permanent-delete label.
                    mAdapter.setDeleteText("彻底删除");
                } else {
                    mAdapter.setDeleteText("删除");
                }
                break;
            case 1://草稿箱进入详情
                // mMailInfo is the draft stored before getDetailInfo. It is shown as read before
                // the reference is dropped.
                mMailInfo.read = "1";
                mAdapter.notifyDataSetChanged();
                mMailInfo = null;
                MailDetailBean bean = gson.fromJson(event, MailDetailBean.class);
                MailDetail item = bean.data;
                MailDetailInfo mailInfo = item.mailInfo;
                // The recipient and copy lists are built from the raw fields before the detail is
                // handed over through the static MailSendActivity.mOldData rather than as an
                // intent extra.
                mailInfo.copytoList = mailInfo.getMailUserList(mailInfo.copyto);
                mailInfo.recipientList = mailInfo.getMailUserList(mailInfo.recipient);
                MailSendActivity.mOldData = bean.data;
                Intent intent = new Intent(this, MailSendActivity.class);
                intent.putExtra("tag", "all");
                startActivity(intent);
                break;
            case 2:
                // Removes the mail stored when the delete dialog was confirmed.
                mAdapter.removeItem(mMailInfo);
                mMailInfo = null;
                break;
            case 3:
                // Marks every loaded item read locally and sets the inbox count to zero without
                // reloading.
                mAdapter.readAll();
                if (HttpURL.mail_get_all.equals(mThisUrl)) {
                    main_title.setText("收件箱(" + 0 + ")");
                }
                break;
            case 4:
                mMailInfo.read = "1";
                mAdapter.notifyDataSetChanged();
                //刷新未读提示
                if (HttpURL.mail_get_all.equals(mThisUrl)) {
                    // A single read lowers the stored count. For example, 3 becomes 2 and the
                    // title shows 收件箱(2).
                    notRead -= 1;
                    main_title.setText("收件箱(" + notRead + ")");
                }
                //进入详情界面
                gotoDetailActivity();
                break;
        }
        // The empty view is recomputed after every response code, including detail and read
        // actions.
        if (mAdapter.getCount() == 0) {
            no_data_rl.setVisibility(View.VISIBLE);
        } else {
            no_data_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Code==2：删除异常
     * Code==3：全部已读异常
     * Code==4：单个已读异常
     * <p>
     * 网络请求失败
     *
     * @param code
     * @param event
     */
    @Override
    public void onExceptionEolor(int code, String event) {
        super.onExceptionEolor(code, event);
        if (mail_home_plv.isRefreshing()) {
            mail_home_plv.onRefreshComplete();
        }
        // For code 0, only the page is rolled back. Codes 2 to 4 show the returned message as a
        // toast. Other codes only close the refresh indicator.
        switch (code) {
            case 0:
                // A failed page load gives its page number back, so the next pull-up asks for it again.
                if (!isRefresh) {
                    pageNO--;
                }
                break;
            case 2:
            case 3:
            case 4:
                SysUtil.showShortToast(this, event);
                break;
        }
        // Any failure drops the pending mail reference, whatever the code.
        mMailInfo = null;
    }

    /**
     * 进入邮件的详情
     */
    private void gotoDetailActivity() {
        // The folder is found by comparing the current URL with the mapped URLs. The deleted
        // folder also adds the tag 删除 to the intent.
        if (mThisUrl.equals(mAllUrl.get("已删除"))) {//已删除
            Intent intent = new Intent(this, MailDetailActivity.class);
            intent.putExtra("id", mMailInfo.id);
            intent.putExtra("tag", "删除");
            // The id is kept so onStart can find this item when the detail screen reports a result
            // through mMailDetail_Code.
            mMailDetail_id = mMailInfo.id;
            mMailInfo = null;
            startActivity(intent);
        } else if (mThisUrl.equals(mAllUrl.get("草稿箱"))) {//草稿箱先获取详情再进入编辑
            // Drafts keep mMailInfo set, because the code-1 response still needs it.
            getDetailInfo();
        } else {//其他邮箱
            Intent intent = new Intent(this, MailDetailActivity.class);
            intent.putExtra("id", mMailInfo.id);
            mMailDetail_id = mMailInfo.id;
            mMailInfo = null;
            startActivity(intent);
        }
    }
}
