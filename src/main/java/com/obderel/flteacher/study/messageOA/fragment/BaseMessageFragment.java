/*
 * Base fragment for the message list screens. It inflates fragment_message_info and wires up a
 * pull-to-refresh list, the action buttons and a no-data panel. Every button tap and row action
 * goes to the UserMessageStates object that a subclass stores in mBaseUserMessageStates; while
 * that field is null, taps are ignored. The show* helpers toggle three panels using views looked
 * up in onViewCreated, so they must not be called before it. The OA helpers at the end send GET
 * requests whose replies come back under the caller's tag t.
 */
package com.obderel.flteacher.study.messageOA.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.study.messageOA.adapter.MessageAndOAAdapter;
import com.obderel.flteacher.study.messageOA.bean.MessageOABean;
import com.obderel.flteacher.study.messageOA.interfac.OnMessageItemClickListener;
import com.obderel.flteacher.study.messageOA.interfac.UserMessageStates;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.AlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMessageFragment extends BaseFrament {
	/**
	 * Built in initAdapter over mDataList; showMessageHomeFragmentLl and the row listener both act
	 * on this adapter, not on any adapter a subclass sets on the list later.
	 */
	public MessageAndOAAdapter mAdapter;
	/**
	 * Receives every button tap and row action routed by the listeners below; subclasses assign it
	 * before the user can interact.
	 */
	public UserMessageStates mBaseUserMessageStates;
	public PullToRefreshListView fragment_message_prl;
	/**
	 * Backing list for the adapter; nothing else in this class writes to it.
	 */
	private List<MessageOABean> mDataList = new ArrayList<MessageOABean>();
	private View no_data_rl;
	private View message_home_manager_ll;
	private View message_home_fragment_ll;
	public TextView message_home_fragment_tv;
	private View message_send_oa_ll;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_info, container, false);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fragment_message_prl = (PullToRefreshListView) view.findViewById(R.id.fragment_message_prl);
		// BOTH enables pull-down and pull-up, so a subclass's OnRefreshListener2 receives both
		// callbacks.
		fragment_message_prl.setMode(PullToRefreshBase.Mode.BOTH);
		message_home_manager_ll=view.findViewById(R.id.message_home_manager_ll);//包含发布，转发，已发
		message_home_fragment_ll=view.findViewById(R.id.message_home_fragment_ll);//包含已选和删除
		message_home_fragment_tv=(TextView) view.findViewById(R.id.message_home_fragment_tv);
		
		no_data_rl=view.findViewById(R.id.no_data_rl);
		// mClickListener has no case for the panel's own id, so a tap on the panel falls to
		// default; only no_data_tv_text_btn triggers a reload.
		no_data_rl.setOnClickListener(mClickListener);
		view.findViewById(R.id.no_data_tv_text_btn).setOnClickListener(mClickListener);
		view.findViewById(R.id.message_home_fragment_red_btn).setOnClickListener(mClickListener);
		view.findViewById(R.id.message_home_fragment_delete_btn).setOnClickListener(mClickListener);
		view.findViewById(R.id.message_home_send_btn).setOnClickListener(mClickListener);
		view.findViewById(R.id.message_home_sending_btn).setOnClickListener(mClickListener);
		
		message_send_oa_ll=view.findViewById(R.id.message_send_oa_ll);
		view.findViewById(R.id.message_oa_send_btn).setOnClickListener(mClickListener);
		// Runs last, so a subclass can still swap the list's adapter after super.onViewCreated
		// returns.
		initAdapter();
	}
	public void initAdapter() {
		// Rows report taps through mOnMessageItemClickListener, which routes them to onItemClick,
		// onItemClickDelete or onItemSetClick below.
		mAdapter=new MessageAndOAAdapter(getActivity(), mDataList, R.layout.item_oa_message,mOnMessageItemClickListener);
		fragment_message_prl.setAdapter(mAdapter);
	}

	/**
	 * 无数据展示
	 */
	public void showNoDataView(boolean isShow){
		if(isShow){
			no_data_rl.setVisibility(View.VISIBLE);
		}else{
			no_data_rl.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示发表，转发，已发图标, 只根据权限判断
	 * @param b 未使用
	 */
	public void showMessageHomeManagerLl(boolean b) {
		if(getauthorityManagement(AuthorityManagementType.PUBLISH_NOTIFICATION)){
			message_home_manager_ll.setVisibility(View.VISIBLE);
		}else{
			message_home_manager_ll.setVisibility(View.GONE);
		}
	}
	/**
	 * @param b 是显示已选，删除
	 */
	public void showMessageHomeFragmentLl(boolean b) {
		if(b){
			message_home_fragment_ll.setVisibility(View.VISIBLE);
		}else{
			message_home_fragment_ll.setVisibility(View.GONE);
		}
		// The label is reset on both show and hide, so each batch session starts from the plain
		// "已选" text.
		message_home_fragment_tv.setText("已选");
		// Keeps the row checkboxes in step with the bar; onItemClick treats the bar's visibility
		// as the batch-mode flag.
		mAdapter.showCheckBox(b);
	}
	
	public void showOAMessageLl(boolean b){
		if(b){
			message_send_oa_ll.setVisibility(View.VISIBLE);
		}else{
			message_send_oa_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 按钮点击事件
	 */
  View.OnClickListener	mClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until a subclass installs its handler, every button here does nothing.
			if(mBaseUserMessageStates!=null){
				switch (v.getId()) {
				case R.id.no_data_tv_text_btn: //OA,APP消息
					mBaseUserMessageStates.getMessageData();
					break;
				case R.id.message_oa_send_btn: //OA 发布消息
					// Both the OA publish button and the APP edit button call sendMessage, so one
					// handler serves both layouts.
					mBaseUserMessageStates.sendMessage();
					break;
				
				case R.id.message_home_send_btn: //APP消息 已发
					mBaseUserMessageStates.findMySendMessage();
					break;
				case R.id.message_home_sending_btn: //APP消息 编辑
					mBaseUserMessageStates.sendMessage();
					break;
					
				case R.id.message_home_fragment_red_btn: //已阅
					mBaseUserMessageStates.setDedMessages();
					break;
				case R.id.message_home_fragment_delete_btn:
					// deleteMessages runs only from the dialog button's listener, never straight
					// from this tap.
					AlertDialog dialog = new AlertDialog(getActivity()).builder();
					dialog.setTitle("提示");
					dialog.setMsg("确定删除");
					dialog.setButton("", "", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBaseUserMessageStates.deleteMessages();
						}
					});
					dialog.show();
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * listView Item 点击事件
	 */
	OnMessageItemClickListener mOnMessageItemClickListener = new OnMessageItemClickListener() {
		
		@Override
		public void onItemClick(final MessageOABean item) {
			if(mBaseUserMessageStates!=null){
				// In batch mode a tap only ticks or unticks, also when it unticks the last row.
				if (message_home_fragment_ll.getVisibility() == View.VISIBLE && mAdapter.getCheckMessage(true).isEmpty()) {
					// Reached only while the batch bar is visible and getCheckMessage(true)
					// returns an empty list; if any row is checked, or the bar is hidden, the tap
					// goes on to showMessageDetails.
					message_home_fragment_tv.setText("已选");
					return;
				}
				mBaseUserMessageStates.showMessageDetails(item);
			}
		}
		
		@Override
		public void onItemClickDelete(final MessageOABean item) {
			if(mBaseUserMessageStates!=null){
				// item is final so the dialog's listener can capture it and delete that exact row
				// once confirmed.
				AlertDialog dialog = new AlertDialog(getActivity()).builder();
				dialog.setTitle("提示");
				dialog.setMsg("确定删除");
				dialog.setButton("", "", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaseUserMessageStates.deleteMessage(item);
					}
				});
				dialog.show();
			}
		}
		
		@Override
		public void onItemSetClick(final MessageOABean item) {
			if(mBaseUserMessageStates!=null){
				mBaseUserMessageStates.setNewMessage(item);
			}
		}
	};
	
	/**
	 * OA 消息已读
	 * @param t
	 * @param ids
	 */
	public void readOAMessageRead(int t,String ids){
		// All three OA helpers send a single "id" entry holding ids as a GET request tagged with
		// t; the caller chooses t and handles the reply under that tag.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", ids);
		pushEventGet(t, true, HttpURL.message_oa_read, map);
	}
	/**
	 * 删除OA 消息
	 * @param t
	 * @param ids
	 */
	public void deleteOAMessageDelete(int t,String ids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", ids);
		pushEventGet(t, true, HttpURL.message_oa_delete, map);
	}
	/**
	 * 获取OA 某个消息数据
	 * @param t
	 * @param ids
	 */
	public void getOAMessageDetail(int t,String ids){
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", ids);
		pushEventGet(t, true, HttpURL.message_oa_detail, map);
	}
}
