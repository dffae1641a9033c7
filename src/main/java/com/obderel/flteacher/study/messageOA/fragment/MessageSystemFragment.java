/*
 * Shows the messages requested with msgType "1,2" in the list and adapter inherited from
 * BaseMessageFragment. It supports paged loading, tap-to-open detail, single and batch deletion,
 * and batch mark-as-read. Each server call carries a task code: 0 page, 1 delete, 2 read, 3
 * detail. onEventRunEnd applies successful results per code, and onExceptionEolor undoes per-code
 * state on failure. The actions reach this fragment through mMessageStates, which onAttach hands
 * to the base class. mItemMessageOABean carries the tapped or single-deleted message from the
 * request to its result.
 */
package com.obderel.flteacher.study.messageOA.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.obderel.flteacher.study.messageOA.MessageDetailActivity;
import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.study.messageOA.bean.BaseMessageOABean;
import com.obderel.flteacher.study.messageOA.bean.MessageDetail;
import com.obderel.flteacher.study.messageOA.bean.MessageOABean;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStates;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStatesBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统管理消息
 *
 */

public class MessageSystemFragment extends BaseMessageFragment
{
    /**
     * Set in onAttach by a cast, so the host must be a MessageHomeActivity.
     */
    public MessageHomeActivity mFragmentActivity;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.mFragmentActivity = (MessageHomeActivity) activity;
        // mMessageStates is non-null here because field initializers run at construction, before
        // onAttach.
        this.mBaseUserMessageStates = mMessageStates;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        fragment_message_prl.setOnRefreshListener(mOnRefreshListener);
        // The listener is registered before the first load so the later refresh completion affects
        // this list.
        mMessageStates.getMessageData();
    }

    PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            // Turns pull-up back on in case the last page had switched it off.
            fragment_message_prl.setMode(PullToRefreshBase.Mode.BOTH);

            // Resets paging directly here, with the same effect as
            // mMessageStates.getMessageData().
            pageNO = 1;
            // The label drops any selection count during the reload.
            message_home_fragment_tv.setText("已选");
            getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
        {
            int count = mAdapter.getCount();
            // Pull-up continues while fewer rows are shown than the server total. For a total of
            // 15 at 10 rows per page, page 2 loads at count 10, and at count 15 loading stops.
            if (count < backPageSize)
            {
                pageNO++;
                getData();
            }
            else
            {
                // The 200 ms delay lets the pull gesture finish before the spinner is closed. The
                // mode is then set to pull-down only.
                refreshView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fragment_message_prl.onRefreshComplete();
                        fragment_message_prl.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }, 200L);

            }
        }
    };

    private void getData()
    {
        Map<String, String> event = new HashMap<String, String>();
        event.put("page", String.valueOf(pageNO));
        event.put("rows", "10");
        event.put("msgType", "1,2");
        // Task code 0 routes the reply to the paging branch of onEventRunEnd.
        pushEventGet(0, true, HttpURL.message_system_info_list, event);
    }

    /**
     * Target of the pending single delete or detail request. It is cleared once that request is
     * handled.
     */
    private MessageOABean mItemMessageOABean = null;

    @Override
    public void onEventRunEnd(int taskCode, String bundle)
    {
        super.onEventRunEnd(taskCode, bundle);
        // Any result closes an open pull spinner, whatever the task code.
        if (fragment_message_prl.isRefreshing())
        {
            fragment_message_prl.onRefreshComplete();
        }
        switch (taskCode)
        {
            case 0:
                BaseMessageOABean message = gson.fromJson(bundle, BaseMessageOABean.class);
                List<MessageOABean> mDataList = new ArrayList<>();
                // A null body, a code other than "200" or empty data all count as a failed page.
                if (message != null && message.code.equals("200")
                        && !ValidateUtil.isEmpty(message.data))
                {
                    backPageSize = message.data.total;
                    mDataList.addAll(message.data.data);
                    // A first page goes to addAllInfo, while later pages are passed to addInfo.
                    if (pageNO == 1)
                    {
                        mAdapter.addAllInfo(mDataList);
                    }
                    else
                    {
                        mAdapter.addInfo(mDataList);
                    }
                }
                else if (pageNO > 1)
                {
                    // Undoes the pageNO++ from onPullUpToRefresh, so a retry requests the same
                    // page.
                    pageNO--;
                }
                break;
            case 1:
                // Null after a batch delete, because only deleteMessage sets this field.
                if (mItemMessageOABean != null)
                {
                    mAdapter.datas.remove(mItemMessageOABean);
                    mItemMessageOABean = null;
                }
                List<MessageOABean> checkMessage = mAdapter.getCheckMessage(false);
                mAdapter.addAllInfo(checkMessage);
                break;
            case 2:
                List<MessageOABean> datas = mAdapter.datas;
                MessageOABean messageOABean;
                // Updates rows in place instead of reloading: checked rows become read ("1") and
                // are unchecked.
                for (int i = 0; i < datas.size(); i++)
                {
                    messageOABean = datas.get(i);
                    if (messageOABean.isCheck)
                    {
                        messageOABean.isread = "1";
                        messageOABean.isCheck = false;
                    }
                }
                // The label shows no count because nothing is checked any more.
                message_home_fragment_tv.setText("已选");
                mAdapter.notifyDataSetChanged();
                break;
            case 3:
                // Marks the tapped message read locally before opening its detail.
                mItemMessageOABean.isread = "1";
                mAdapter.notifyDataSetChanged();
                mItemMessageOABean = null;
                MessageDetail data = gson.fromJson(bundle, MessageDetail.class);

                // The detail screen receives the parsed body and its base URL as extras.
                Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
                intent.putExtra("data", data.data);
                intent.putExtra("baseUrl", data.baseUrl);
                startActivity(intent);
                break;
        }

        // Checked after every task, so deletions that empty the list also show the empty view.
        if (mAdapter.getCount() == 0)
        {
            showNoDataView(true);
        }
        else
        {
            showNoDataView(false);
        }
    }

    @Override
    public void onExceptionEolor(int taskCode, String toastInfo)
    {
        super.onExceptionEolor(taskCode, toastInfo);
        if (fragment_message_prl.isRefreshing())
        {
            fragment_message_prl.onRefreshComplete();
        }

        // The empty view is updated on failure as well, since the list may already be empty.
        if (mAdapter.getCount() == 0)
        {
            showNoDataView(true);
        }
        else
        {
            showNoDataView(false);
        }

        switch (taskCode)
        {
            case 0:
                if (pageNO > 1)
                {
                    // Keeps pageNO on the last page that loaded.
                    pageNO--;
                }
                break;
            case 3:
                // Clears the pending target so a later tap can start a fresh request.
                mItemMessageOABean = null;
                SysUtil.showShortToast(getActivity(), toastInfo);
                break;
        }
    }

    //  ---------------消息操作---------------------

    public UserMessageStates mMessageStates = new UserMessageStatesBean()
    {
        @Override
        public void getMessageData()
        {
            // Starts over from page 1 and fetches it.
            pageNO = 1;
            getData();
        }

        @Override
        public void showButtonView(boolean isShow)
        {
            showMessageHomeFragmentLl(isShow);
        }

        @Override
        public void showMessageDetails(MessageOABean messageBean)
        {
            // Checked rows turn a tap into a count update, for example "已选2" for two checked. The
            // detail request only goes out when nothing is checked.
            List<MessageOABean> checkMessage = mAdapter.getCheckMessage(true);
            //当前已选择消息长度时则不改变"查看详情"
            if (checkMessage != null && checkMessage.size() > 0)
            {
                message_home_fragment_tv.setText("已选" + checkMessage.size());
            }
            else
            {
                message_home_fragment_tv.setText("已选");
                mItemMessageOABean = messageBean;
                getOAMessageDetail(3, messageBean.id);
            }
        }

        @Override
        public void deleteMessage(MessageOABean messageBean)
        {
            // Remembered so that case 1 removes this exact object from adapter.datas.
            mItemMessageOABean = messageBean;
            deleteOAMessageDelete(1, messageBean.id);
        }

        @Override
        public void deleteMessages()
        {
            List<MessageOABean> checkMessage = mAdapter.getCheckMessage(true);
            String s;
            String mIds = "";
            if (checkMessage != null && checkMessage.size() > 0)
            {
                MessageOABean messageOABean;
                for (int i = 0; i < checkMessage.size(); i++)
                {
                    messageOABean = checkMessage.get(i);
                    s = messageOABean.id;
                    // Builds the id list with a comma before each id. substring(1) then removes
                    // the first comma: ",4,8" becomes "4,8".
                    mIds += "," + s;
                }
                deleteOAMessageDelete(1, mIds.substring(1, mIds.length()));

            }
            else
            {
                // An empty selection sends no request and only shows a toast.
                SysUtil.showShortToast(getActivity(), "请选择消息");
            }
        }

        @Override
        public void setDedMessages()
        {
            List<MessageOABean> checkMessage = mAdapter.getCheckMessage(true);
            String s;
            String mIds = "";
            if (checkMessage != null && checkMessage.size() > 0)
            {
                MessageOABean messageOABean;
                for (int i = 0; i < checkMessage.size(); i++)
                {
                    messageOABean = checkMessage.get(i);
                    s = messageOABean.id;
                    mIds += "," + s;
                }
                // Joins the ids the same way as deleteMessages but sends them under code 2, the
                // mark-read branch.
                readOAMessageRead(2, mIds.substring(1, mIds.length()));

            }
            else
            {
                SysUtil.showShortToast(getActivity(), "请选择消息");
            }
        }
    };

}
