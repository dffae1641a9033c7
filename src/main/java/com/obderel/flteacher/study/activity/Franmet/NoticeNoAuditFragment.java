/*
 * Lists notices awaiting audit in a pull-to-refresh recycler view, loading them from the server
 * one page at a time. Pulling down, and the first display, restart at page 0 and replace the list;
 * pulling up requests the next page and appends it. Both paths remember the previous page number
 * so that a failed or non-200 reply can restore it. The reply handler also decides whether pulling
 * up stays enabled. The paging fields pageNO, pageSize, pageCount and backPageSize are not
 * declared here and come from BaseFrament.
 */
package com.obderel.flteacher.study.activity.Franmet;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.study.activity.NoticeItemActivity;
import com.obderel.flteacher.study.bean.Notice;
import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.utils.TimeUtils;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetRecyclerViewAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.Listener.PtrRefreshListener;
import com.obderel.flteacher.view.RefreshRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeNoAuditFragment extends BaseFrament implements PtrRefreshListener {

    private RefreshRecyclerView refreshListView;
    private NoticeNoAuditAdapter noAdapter;
    private Context context;
    /**
     * Tells the reply handler whether to replace the list (true) or append to it (false); it is
     * set by whichever pull callback ran last.
     */
    private boolean isRefresh = true;
    /**
     * The page number before the latest request, put back when that request fails or returns a
     * non-200 code.
     */
    private int prevPageNO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice_no_audit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The setup runs here instead of in onCreateView because findView reads getView(), which
        // is only available after onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        findView();
        setListener();
        initView();
        init();
        // Calling the refresh callback directly loads the first page without the user having to
        // pull.
        onRefreshBegin(refreshListView.getPtrLayout());
    }

    private void setListener() {
        refreshListView.setOnPtrRefreshListener(this);
    }

    private void init() {
        // The adapter must exist before the first load at the end of onActivityCreated, because
        // the reply handler writes into noAdapter.
        noAdapter = new NoticeNoAuditAdapter(context);
        refreshListView.setAdapter(noAdapter);
    }

    private void initView() {
        // A GridLayoutManager with a single vertical column lays the rows out like a plain list.
        refreshListView.getRecyclerView().setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
    }

    private void findView() {
        refreshListView = (RefreshRecyclerView) getView().findViewById(R.id.fragment_notice_no_audit_recyclerView);
    }

    private void loadWaitAuditData() {
        Map<String, String> event = new HashMap<>();
        // Status "1" selects the notices requested here. The request is sent with code 0, the same
        // code that both reply handlers switch on.
        event.put("Status", "1");
        event.put("PageNO", String.valueOf(pageNO));
        event.put("PageSize", String.valueOf(pageSize));
        pushEvent(0, true, HttpURL.HTTP_GetNotCheckNotice, event);
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
        isRefresh = false;
        // For example, pulling up while on page 2 sets prevPageNO to 2 and pageNO to 3, and a
        // failed reply puts 2 back.
        prevPageNO = pageNO;
        pageNO++;
        loadWaitAuditData();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        isRefresh = true;
        prevPageNO = pageNO;
        // A refresh always restarts from page 0, so page numbers count from zero.
        pageNO = 0;
        loadWaitAuditData();
    }

    @Override
    public void onEventRunEnd(int requstCode, String event) {
        super.onEventRunEnd(requstCode, event);
        switch (requstCode) {
            case 0:
                Notice notice = gson.fromJson(event, Notice.class);
                if (notice != null) {
                    // Only a code of 200 changes the data, page count or size of the last page; an
                    // empty response clears the list only on refresh, and another code restores
                    // the page number.
                    if (200 == notice.code && !ValidateUtil.isEmpty(notice.response)) {
                        pageCount = notice.pageCount;
                        backPageSize = notice.response.size();
                        if (isRefresh) {
                            noAdapter.replaceAll(notice.response);
                        } else {
                            noAdapter.addAll(notice.response);
                        }
                    } else if (200 == notice.code && isRefresh) {
                        backPageSize = 0;
                        noAdapter.replaceAll(new ArrayList<NoticeBean>());
                    } else if (200 != notice.code) {
                        pageNO = prevPageNO;
                    }
                }
                // Pulling up stays enabled only when the last page was full and the adapter holds
                // fewer than pageCount*pageSize items. With pageSize 10 and pageCount 3, a full
                // second page leaves 20 < 30 and keeps BOTH, a full third page brings 30 and
                // switches to REFRESH, and a short page of 7 switches at once. If the reply could
                // not be parsed, the check reuses the values from the previous reply.
                if (backPageSize >= pageSize && noAdapter.getItemCount() < pageCount * pageSize) {
                    refreshListView.setMode(PtrFrameLayout.Mode.BOTH);
                } else {
                    refreshListView.setMode(PtrFrameLayout.Mode.REFRESH);
                }
                refreshListView.refreshComplete2();
                break;
        }
    }

    @Override
    public void onExceptionEolor(int requstCode, String event) {
        super.onExceptionEolor(requstCode, event);
        switch (requstCode) {
            case 0:
                // On failure the page number is restored and the indicator stopped, and the list
                // and mode stay as they were.
                pageNO = prevPageNO;
                refreshListView.refreshComplete2();
                break;
        }
    }

    class NoticeNoAuditAdapter extends SetRecyclerViewAdapter<NoticeBean, NoticeNoAuditAdapter.NoticeNoAuditViewHolder> implements View.OnClickListener {
        private Context context;

        public NoticeNoAuditAdapter(Context context) {
            this.context = context;
        }

        @Override
        public NoticeNoAuditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoticeNoAuditViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notice_audit_no, parent, false));
        }

        @Override
        public void onBindViewHolder(NoticeNoAuditViewHolder holder, int position) {
            NoticeBean bean = getItem(position);
            if (bean != null) {
                // The notice is stored on the row view as its tag, so the single click listener,
                // the adapter itself, can tell which row was tapped.
                holder.item.setTag(bean);
                holder.item.setOnClickListener(this);
                holder.setValue(position, bean);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the row container's id is handled; the notice is read back from the tag set
                // while binding.
                case R.id.item_notice_audit_no_ll:
                    NoticeBean bean = (NoticeBean) v.getTag();
                    if (bean != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("NoticeBean", bean);
                        // openActivity is not declared in the adapter; the call reaches it through
                        // the enclosing fragment, because the adapter is a non-static inner class.
                        openActivity(NoticeItemActivity.class, bundle);
                    }
                    break;
            }
        }


        class NoticeNoAuditViewHolder extends RecyclerView.ViewHolder {
            View item;
            TextView school, teaName, noticeTitle, fileNum, time, auditPerson, auditResult, auditTime;
            int position;

            public NoticeNoAuditViewHolder(View convertView) {
                super(convertView);
                item = convertView.findViewById(R.id.item_notice_audit_no_ll);
                school = (TextView) convertView.findViewById(R.id.item_notice_audit_no_tv_school);
                teaName = (TextView) convertView.findViewById(R.id.item_notice_audit_no_tv_tea_name);
                noticeTitle = (TextView) convertView.findViewById(R.id.item_notice_audit_no_tv_notice_title);
                fileNum = (TextView) convertView.findViewById(R.id.item_notice_audit_no_tv_file_num);
                time = (TextView) convertView.findViewById(R.id.item_notice_audit_no_tv_time);
                auditPerson = (TextView) convertView.findViewById(R.id.item_notice_audit_no_tv_audit_person);
                auditResult = (TextView) convertView.findViewById(R.id.item_notice_audit_no_tv_audit_result);
                auditTime = (TextView) convertView.findViewById(R.id.item_notice_audit_no_tv_audit_time);
            }

            /**
             * Each text is given a label prefix in Chinese. The attachment count is the size of
             * the MEDIA list. A CHECKSTATUS of "2" shows as not passed, and any other value,
             * including null, shows as passed. An empty time leaves its field blank rather than
             * showing the label alone.
             */
            public void setValue(int position, NoticeBean bean) {
                this.position = position;
                school.setText("学校：" + bean.getORGANIZATIONNAME());
                teaName.setText("姓名：" + bean.getUSERNAME());
                noticeTitle.setText("通知：" + bean.getNOTICETITLE());
                fileNum.setText(bean.getMEDIA().size() + "个附件");
                auditResult.setText("2".equals(bean.getCHECKSTATUS()) ? "未通过" : "已通过");
                if (!ValidateUtil.isEmpty(bean.getPUBLISHTIME())) {
                    time.setText("提交时间：" + TimeUtils.setDataItme(bean.getPUBLISHTIME()));
                } else {
                    time.setText("");
                }
                if (!ValidateUtil.isEmpty(bean.getCHECKTIME())) {
                    auditTime.setText("审核时间：" + TimeUtils.setDataItme(bean.getCHECKTIME().longValue()));
                } else {
                    auditTime.setText("");
                }
            }
        }
    }
}
