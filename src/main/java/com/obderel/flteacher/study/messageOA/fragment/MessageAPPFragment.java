/*
 * Shows received APP notices page by page, numbering pages from 0. onViewCreated installs a
 * NotesReceiverOldAdapter and requests the first page; getData sends UserID, PageNO and PageSize
 * under tag 0, and onEventRunEnd replaces the rows for page 0 and appends later pages. Pull-down
 * restarts at page 0, pull-up loads the next page, and onExceptionEolor undoes a page step whose
 * request failed. Base button taps reach mMessageStates, which onAttach installs. Publishing
 * checks permission, fetches the class role under tag 10019, and opens the notice editor with it.
 */
package com.obderel.flteacher.study.messageOA.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.study.activity.NotesDetailActivity;
import com.obderel.flteacher.study.activity.NoticeCreateNewActivity;
import com.obderel.flteacher.study.bean.Notice;
import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.study.messageOA.MessageMySendActivity;
import com.obderel.flteacher.study.messageOA.adapter.NotesReceiverOldAdapter;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStates;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStatesBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APP 消息查看界面
 */
public class MessageAPPFragment extends BaseMessageFragment {

	/**
	 * Cast in onAttach, so the host must be a MessageHomeActivity; its isManager flag is read in
	 * onViewCreated.
	 */
	public MessageHomeActivity mFragmentActivity;
	/**
	 * Hides the base mAdapter. Code in this class uses this NoticeBean adapter, while code in
	 * BaseMessageFragment still refers to its own field.
	 */
	private NotesReceiverOldAdapter mAdapter;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mFragmentActivity = (MessageHomeActivity) activity;
		// mMessageStates is a field initializer, so it already exists here; assigning it makes the
		// base button and row listeners act on this screen.
		this.mBaseUserMessageStates = mMessageStates;
	}
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Kept so fragmentNotifyDataSetChanged can later flag this same notice as read.
			currentNoticeBean = (NoticeBean) parent.getItemAtPosition(position);
			if (currentNoticeBean != null) {
				Intent intent = new Intent(getActivity(),NotesDetailActivity.class);
				intent.putExtra("info", currentNoticeBean);
				// Started through the host activity, so the result for request code 1 goes to the
				// activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(intent, 1);
			}
		}
	};
	PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Restarts at page 0 and turns pull-up back on, since it is switched off once the last
			// page has been reached.
			pageNO = 0;
			fragment_message_prl.setMode(PullToRefreshBase.Mode.BOTH);
			getData();
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			int count = mAdapter.getCount();
			// More data is requested only while every page loaded so far was full; otherwise the
			// refresh ends and pull-up is turned off.
			if (count >= (pageNO + 1) * pageSize) {
				// Example, if pageSize were 10: page 0 brings 10 rows, 10 >= 10, so page 1 is
				// requested; if that page brings 4 rows, 14 < 20 and the next pull-up takes the
				// else branch.
				pageNO++;
				getData();
			} else {
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						fragment_message_prl.onRefreshComplete();
						// Pull-up stays off until the next pull-down sets the mode back to BOTH.
						fragment_message_prl.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}, 200);
			}
		}
	};
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragment_message_prl.setOnRefreshListener(mOnRefreshListener);
		//设置adapter
		mAdapter = new NotesReceiverOldAdapter(getActivity());
		fragment_message_prl.setAdapter(mAdapter);
		fragment_message_prl.setOnItemClickListener(mItemClickListener);
		
		
		// Initial load of page 0.
		mMessageStates.getMessageData();
		mMessageStates.showButtonView(mFragmentActivity.isManager);//根据角色判断
	}
	private void getData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		map.put("PageNO", String.valueOf(pageNO));
		map.put("PageSize", String.valueOf(pageSize));
		pushEvent(0, true, HttpURL.HTTP_GetReceivedNotice, map);
	}
	@Override
	public void onEventRunEnd(int t, String resultJson) {
		super.onEventRunEnd(t, resultJson);
		switch (t) {
		case 0:
			// The spinner is closed before parsing, so it also closes when the reply has a non-200
			// code or no rows.
			if (fragment_message_prl.isRefreshing()) {
				fragment_message_prl.onRefreshComplete();
			}
			Notice notice = gson.fromJson(resultJson, Notice.class);
			if (notice != null) {
				if (200 == notice.code) {
					if(!ValidateUtil.isEmpty(notice.response)){
						backPageSize = notice.response.size();
						List<NoticeBean> list = notice.response;
						// Page 0 replaces the rows, so a pull-down does not duplicate them; an
						// empty response leaves the adapter unchanged, on page 0 too.
						if (pageNO == 0) {
							mAdapter.replaceAll(list);
						} else {
							mAdapter.addAll(list);
						}
					}
				}
			}
			break;
		case 10019://班主任信息 发布
			TeacherClassRole teacherClassRole = gson.fromJson(resultJson,TeacherClassRole.class);
			// Final step of the publish flow started by sendMessage and loadTeacherClassRole: the
			// role data goes to the editor as "roleInfos".
			Intent intent = new Intent(getActivity(),NoticeCreateNewActivity.class);
			intent.putExtra("roleInfos",(Serializable) teacherClassRole.response);
			startActivity(intent);
			break;
		default:
			break;
		}
		// Runs for every tag, including 10019, so the panel always matches the adapter's current
		// row count.
		if (mAdapter.getCount() == 0) {
			showNoDataView(true);
		} else {
			showNoDataView(false);
		}
	}
	@Override
	public void onExceptionEolor(int t, String resultJson) {
		super.onExceptionEolor(t, resultJson);
		if (fragment_message_prl.isRefreshing()) {
			fragment_message_prl.onRefreshComplete();
		}
		// Pull-up raised pageNO before sending the request; for example, a failed step from 2 to 3
		// returns it to 2, so the next pull-up asks for page 3 again.
		if (t == 0 && pageNO > 0) {
			pageNO--;
		}
		switch (t) {

		default:
			if (mAdapter.getCount() == 0) {
				showNoDataView(true);
			} else {
				showNoDataView(false);
			}
			SysUtil.showShortToast(getActivity(), R.string.data_eorr);
			break;
		}
	}
	/**
	 *  简单的实现方法 按钮接口事件
	 */
	public UserMessageStates mMessageStates = new UserMessageStatesBean() {
		@Override
		public void getMessageData() {
			pageNO=0;
			getData();
		}
		@Override
		public void showButtonView(boolean isShow) {
			showMessageHomeManagerLl(isShow);
		}
		@Override
		public void sendMessage() {
			// Permission is checked before any network call; loadTeacherClassRole then continues
			// the flow under tag 10019.
			if(!getauthorityManagement(AuthorityManagementType.PUBLISH_NOTIFICATION)){
				SysUtil.showShortToast(getActivity(), "暂无权限");
				return;
			}
			loadTeacherClassRole();
		}
		@Override
		public void findMySendMessage() {
			openActivity(MessageMySendActivity.class, null);
		}
		@Override
		public void fragmentNotifyDataSetChanged() {
			if(currentNoticeBean!=null){
				// Marks the notice read only on the device and redraws the list; no request is
				// sent here.
				currentNoticeBean.setISREAD(1);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	};
	/**
	 * 加载当前班主任信息
	 */
	private void loadTeacherClassRole() {
		// Stops before the request when there is no user or no user id.
		if (getUsetIfor() == null || ValidateUtil.isEmpty(getUsetIfor().getFK_USERID())) {
			SysUtil.showShortToast(getActivity(), R.string.data_eorr);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		pushEvent(10019, true, HttpURL.HTTP_TEACHERCLASSROLE, map);
	}
	private NoticeBean currentNoticeBean;
}
