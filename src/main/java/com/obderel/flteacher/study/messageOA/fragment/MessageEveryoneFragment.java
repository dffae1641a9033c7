/*
 * Pages OA notices from message_notice_info_list into the base MessageAndOAAdapter, asking for 10
 * rows at a time and numbering pages from 1. Pull-down restarts at page 1 through
 * mMessageStates.getMessageData; pull-up asks for the next page while the adapter holds fewer rows
 * than the total in the last reply. onEventRunEnd stores that total in backPageSize, passes page 1
 * to addAllInfo and later pages to addInfo, and onExceptionEolor undoes a failed page step. The
 * handler installed in onAttach makes showButtonView toggle the base's batch-select bar.
 */
package com.obderel.flteacher.study.messageOA.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.study.messageOA.bean.BaseMessageOABean;
import com.obderel.flteacher.study.messageOA.bean.MessageOABean;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStates;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStatesBean;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OA 消息查看界面
 */
public class MessageEveryoneFragment extends BaseMessageFragment {
 
	public MessageHomeActivity mFragmentActivity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mFragmentActivity = (MessageHomeActivity) activity;
		// Routes the base buttons and row actions to mMessageStates, which is already built by its
		// field initializer.
		this.mBaseUserMessageStates=mMessageStates;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragment_message_prl.setOnRefreshListener(mOnRefreshListener);
		// Sets the no-data panel from whatever the adapter holds before any reply arrives.
		if (mAdapter.getCount() == 0) {
			showNoDataView(true);
		} else {
			showNoDataView(false);
		}
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			fragment_message_prl.setMode(PullToRefreshBase.Mode.BOTH);
			mMessageStates.getMessageData();
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			int count = mAdapter.getCount();
			// backPageSize holds the server's total. Example: with a total of 23, a count of 10
			// requests page 2, a count of 20 requests page 3, and a count of 23 ends the pull-up.
			if (count < backPageSize) {
				pageNO++;
				getData();
			} else {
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
	
	public UserMessageStates mMessageStates = new UserMessageStatesBean() {

		@Override
		public void getMessageData() {
			// Pages start at 1 here, so onEventRunEnd checks pageNO == 1 for the first page, and
			// onExceptionEolor never lowers pageNO below 1.
			pageNO=1;
			getData();
		}

		@Override
		public void showButtonView(boolean isShow) {
			// Shows or hides the base's selected/delete bar and switches the adapter's checkboxes
			// with it.
			showMessageHomeFragmentLl(isShow);
		}

		@Override
		public void showMessageDetails(MessageOABean bean) {
		}

		@Override
		public void deleteMessage(MessageOABean bean) {
		}

		@Override
		public void setNewMessage(MessageOABean bean) {
		}

		@Override
		public void deleteMessages() {
		}

		@Override
		public void setDedMessages() {
		}

		@Override
		public void sendMessage() {
		}

		@Override
		public void findMySendMessage() {
		}

		@Override
		public void fragmentNotifyDataSetChanged() {
		}
	};
	
	private void getData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("page",String.valueOf(pageNO));
		// The page size is fixed at 10 rows here and does not use pageSize.
		map.put("rows","10");
		pushEventGet(0, true, HttpURL.message_notice_info_list, map);
		// The no-data panel is shown as soon as the request is sent; onEventRunEnd or
		// onExceptionEolor resets it from the adapter count.
		showNoDataView(true);
	}
	@Override
	public void onEventRunEnd(int t, String resultJson) {
		super.onEventRunEnd(t, resultJson);
		if (fragment_message_prl.isRefreshing()) {
			fragment_message_prl.onRefreshComplete();
		}
		switch (t) {
		case 0:
			BaseMessageOABean mBaseMessageOABean= gson.fromJson(resultJson, BaseMessageOABean.class);
			List<MessageOABean> mDataList = new ArrayList<MessageOABean>();
			if (mBaseMessageOABean != null) {
				if (mBaseMessageOABean.code.equals("200")) {
					if(!ValidateUtil.isEmpty(mBaseMessageOABean.data)){
						
						// This is the overall total, not the size of this page; pull-up compares
						// the adapter count against it.
						backPageSize = mBaseMessageOABean.data.total;
						mDataList.addAll(mBaseMessageOABean.data.data);
						if (pageNO == 1) {
							mAdapter.addAllInfo(mDataList);
						} else {
							mAdapter.addInfo(mDataList);
						}
						
						
					}
				}
			}
			break;

		default:
			break;
		}
		if (mAdapter.getCount() == 0) {
			showNoDataView(true);
		} else {
			showNoDataView(false);
		}
	}
	@Override
	public void onExceptionEolor(int t, String resultJson) {
		super.onExceptionEolor(t, resultJson);
		// Page 1 is the first page, so only later pages are stepped back after a failed request.
		if (t == 0 && pageNO > 1) {
			pageNO--;
		}
		if (mAdapter.getCount() == 0) {
			showNoDataView(true);
		} else {
			showNoDataView(false);
		}
	}
}
