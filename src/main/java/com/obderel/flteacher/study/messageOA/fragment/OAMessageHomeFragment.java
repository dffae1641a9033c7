/*
 * Shows a paged, pull-to-refresh list of OA messages fetched from one of three server endpoints,
 * picked by the title string passed to getTitleType. onAttach fills the title-to-endpoint map and
 * selects the default endpoint. onViewCreated builds the adapter and asks userMessageStates for
 * page 1. Every request goes through pushEventGet with an event code, and the response comes back
 * in onEventRunEnd or onExceptionEolor. Code 0 is a list page, 10013 a delete and 10089 a detail.
 * The inherited pageNO, isRefresh and backPageSize fields carry paging state between the refresh
 * listener, getData and the response handlers.
 */
package com.obderel.flteacher.study.messageOA.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.study.messageOA.OAMessageDetailActivity;
import com.obderel.flteacher.study.messageOA.OAMessageHomeActivity;
import com.obderel.flteacher.study.messageOA.OAMessageSetActivity;
import com.obderel.flteacher.study.messageOA.adapter.OAAdapter;
import com.obderel.flteacher.study.messageOA.bean.BaseOABean;
import com.obderel.flteacher.study.messageOA.bean.OABean;
import com.obderel.flteacher.study.messageOA.bean.OAMessageDetail;
import com.obderel.flteacher.study.messageOA.interfac.OAAdapterItemClickListener;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStates;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStatesBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAMessageHomeFragment extends BaseMessageFragment {
    /**
     * Host activity, which supplies isManager, the title text, btn_function and roleInfos; the
     * cast in onAttach fails with ClassCastException under any other activity.
     */
    private OAMessageHomeActivity mActivity;
    private OAAdapter mAdapter;
    /**
     * Keys are the exact title strings that getTitleType receives; values are the endpoints
     * getData will query.
     */
    Map<String ,String> mapUrl = new HashMap<>();
    /**
     * Endpoint used by getData for every page until getTitleType changes it.
     */
    private String thisUrl;
    /**
     * Row last opened through getDetailData; the 10089 branch marks it read again.
     */
    private OABean mItem;
    private List<OABean> mOAListBeans = new ArrayList<>();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (OAMessageHomeActivity) activity;
        // Gives the base class this fragment's callback object; the field initializer has already
        // created it before onAttach runs.
        mBaseUserMessageStates = userMessageStates;
        mapUrl.put("全部公告", HttpURL.message_notify_info_list);
        mapUrl.put("我必读的", HttpURL.message_send_notify_info_list);
        mapUrl.put("我发布的", HttpURL.message_get_notify_info_list);
        // Defaults to the same endpoint as the first map entry, so choosing that title first does
        // not trigger a reload.
        thisUrl = HttpURL.message_notify_info_list;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.message_home_fragment_delete_btn).setVisibility(View.GONE);
        // Starts the page-1 load through the same path that pull-down uses.
        userMessageStates.getMessageData();
        String userId = getUsetIfor().getFK_USERID();
        // The adapter keeps the shared mOAListBeans list and receives the manager flag, the
        // current user id and the row callbacks.
        mAdapter = new OAAdapter(getActivity(), mOAListBeans, mActivity.isManager, R.layout.item_oa_message, userId, mOnItemClickListener);
        fragment_message_prl.setAdapter(mAdapter);
        fragment_message_prl.setOnRefreshListener(mOnRefreshListener);
        // Both branches end up in the same call, because showButtonView ignores its argument and
        // reads mActivity.isManager itself.
        if (mActivity.isManager){
            userMessageStates.showButtonView(true);
        }else {
            userMessageStates.showButtonView(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Static flag that another screen sets; it is cleared before reloading so the list reloads
        // once, not on every later onStart.
        if (OAMessageHomeActivity.isGetData){
            OAMessageHomeActivity.isGetData = false;
            userMessageStates.getMessageData();
        }
    }
    OAAdapterItemClickListener mOnItemClickListener = new OAAdapterItemClickListener() {
        @Override
        public void onItemClick(OABean item) {
            getDetailData(item);
        }

        @Override
        public void onItemCheckBox() {
            Log.e("text123", "Box: ---->>>");
            // Counts checked rows for the selection label, e.g. three checked rows show "已选3".
            int size = mAdapter.getCheckMessage(true).size();
            message_home_fragment_tv.setText("已选"+size);
        }

        @Override
        public void onClickSetMessageInfo(OABean item) {

        }

        @Override
        public void onClickDeleteMessageInfo(final OABean item) {
            AlertDialog alertDialog = new AlertDialog(getActivity()).builder();
            alertDialog.setTitle("提示");
            alertDialog.setMsg("确定删除");
            // Confirming sends a single-id delete, whose result arrives as event 10013.
            alertDialog.setButton("", "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOAMessage(item.notifyId);
                }
            });
            alertDialog.show();
        }
    };
    /**
     * Marks the row read only locally, redraws it and opens the detail screen with the notifyId;
     * no request is made here.
     */
    private void getDetailData(OABean item){
        mItem = item;
        Log.e("text123", "getData: ---->>>");
        mItem.isRead = "1";
        mAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getActivity(), OAMessageDetailActivity.class);
        intent.putExtra("id", item.notifyId);
        startActivity(intent);
    }
    private void getDetailInfo(String messageId){
        Map<String, String> info = new HashMap<>();
        info.put("notifyid", messageId);
        // The response is handled as event 10089, which relies on mItem already being set.
        pushEventGet(10089, true, HttpURL.message_cancel_ao_message_detail, info);
    }
    //获取消息
    private void getData() {
        // Asks for page pageNO with 10 rows from thisUrl, e.g. pageNO 3 sends page=3, rows=10; the
        // result returns as event 0.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pageNO));
        map.put("rows", "10");
        pushEventGet(0, true, thisUrl, map);
    }
    /**
     * 删除OA消息
     * @param messageId
     */
    private void deleteOAMessage(String messageId){
        Map<String, String> info = new HashMap<>();
        info.put("notifyid", messageId);
        pushEventGet(10013, true, HttpURL.message_cancel_ao_message, info);
    }
    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener =
            new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Turns load-more back on after an earlier pull-up at the end of the list
                    // switched to PULL_FROM_START.
                    fragment_message_prl.setMode(PullToRefreshBase.Mode.BOTH);
                    userMessageStates.getMessageData();
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    int count = mAdapter.getCount();
                    // backPageSize holds the server's total; e.g. total 25 with 20 rows shown
                    // fetches page 3, while 25 rows shown ends paging.
                    if (count < backPageSize) {
                        pageNO++;
                        getData();
                        // Switches to append mode, so the next event-0 response is added to the
                        // rows instead of replacing them.
                        isRefresh = false;
                    } else {
                        // At the end of the list it stops the spinner after 200 ms and allows only
                        // pull-down until the next refresh.
                        refreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fragment_message_prl.onRefreshComplete();
                                fragment_message_prl.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }, 200);
                    }
                }
            };
    /**
     * Passed to the base class in onAttach; any method not overridden here keeps the empty body
     * from UserMessageStatesBean.
     */
    public UserMessageStates userMessageStates = new UserMessageStatesBean() {
        @Override
        public void getMessageData() {
            // A reload always restarts at page 1 in replace mode.
            isRefresh = true;
            pageNO = 1;
            getData();
        }

        @Override
        public void showButtonView(boolean isShow) {
            // The trimmed text is discarded; only the showOAMessageLl call changes the view.
            mActivity.btn_function.getText().toString().trim();
            showOAMessageLl(mActivity.isManager);
        }

        @Override
        public void deleteMessages() {
            List<OABean> checkMessage = mAdapter.getCheckMessage(true);
            // With nothing checked, no request is sent and the title is left unchanged.
            if (checkMessage.isEmpty()) {
                return;
            }
            // Builds a leading-comma string and then drops the first character, e.g. ids 5 and 9
            // give ",5,9" and then "5,9".
            String notifyId = "";
            for (int i = 0; i < checkMessage.size(); i++) {
                OABean oaBean = checkMessage.get(i);
                String notifyId1 = oaBean.notifyId;
                notifyId= notifyId+","+notifyId1;
            }
            String substring = notifyId.substring(1,notifyId.length());
            deleteOAMessage(substring);
            // Runs right after the request is sent, before the delete result comes back.
            mActivity.showTitleInfo();
        }

        @Override
        public void setDedMessages() {

        }
        @Override
        public void sendMessage() {
            Intent intent = new Intent(getActivity(), OAMessageSetActivity.class);
            // roleInfos must be Serializable at runtime, or the cast throws ClassCastException.
            intent.putExtra("roleInfos",(Serializable)mActivity.roleInfos);
            startActivity(intent);
        }

        @Override
        public void getTitleType(String title) {
            // Reloads only when the endpoint actually changes, so choosing the current title again
            // does nothing.
            String s = mapUrl.get(title);
            if (!TextUtils.equals(s,thisUrl)){
                thisUrl = s;
                getMessageData();
            }
        }
    };
    @Override
    public void onEventRunEnd(int eventCode, String resultJson) {
        super.onEventRunEnd(eventCode, resultJson);
        // Stops the spinner whatever event has finished.
        if (fragment_message_prl.isRefreshing()){
            fragment_message_prl.onRefreshComplete();
        }
        switch (eventCode){
            case 0:
                BaseOABean baseOABean = gson.fromJson(resultJson, BaseOABean.class);
                List<OABean> data = new ArrayList<>();
                // Only a response whose success is "true" changes backPageSize and the rows;
                // isRefresh decides between replace and append.
                if (baseOABean!=null&&baseOABean.success.equals("true")){
                    backPageSize = baseOABean.total;
                    data.addAll(baseOABean.data);
                    if (isRefresh) {
                        mAdapter.addAllInfo(data);
                    } else {
                        mAdapter.addInfo(data);
                    }

                }
               // Set and delete controls appear only when the activity title is "我发布的"; this runs
               // even when the parse failed.
               boolean isSendMessage =  "我发布的".equals(mActivity.title_text_tv.getText().toString().trim()) ;
                mAdapter.showSetAndDeleteView(isSendMessage);
                break;
            case 10013:
                // After a successful delete the adapter is reset to getCheckMessage(false), the
                // counterpart of the checked-rows call that deleteMessages uses.
                List<OABean> checkMessage = mAdapter.getCheckMessage(false);
                mAdapter.addAllInfo(checkMessage);
                break;
            case 10089:
                mItem.isRead = "1";
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), OAMessageDetailActivity.class);
                // The detail screen is opened with the id from the response, not the id of the
                // clicked row.
                OAMessageDetail OAMessageDetail = gson.fromJson(resultJson, OAMessageDetail.class);
                intent.putExtra("id", OAMessageDetail.data.id);
                startActivity(intent);
                break;
        }
        // Re-evaluated after every event, so the empty view also follows deletions.
        if (mAdapter.getCount() == 0) {
            showNoDataView(true);
        } else {
            showNoDataView(false);
        }
    }

    @Override
    public void onExceptionEolor(int eventCode, String errorMsg) {
        super.onExceptionEolor(eventCode, errorMsg);
        // Failures also stop the spinner so the list does not stay stuck in refreshing.
        if (fragment_message_prl.isRefreshing()){
            fragment_message_prl.onRefreshComplete();
        }
        switch (eventCode){
            case 0:
                // A failed load-more keeps the current rows and gives its page back; only a failed
                // refresh shows the empty view.
                if (isRefresh) {
                    showNoDataView(true);
                } else {
                    pageNO--;
                }
                break;
            case 10013:
                // Only failed deletes produce a toast; failures for other event codes show
                // nothing.
                SysUtil.showShortToast(getActivity(),"操作失败");
                break;
        }
    }
}
