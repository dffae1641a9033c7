/*
 * Runs the feedback screen: it lists the current user's past feedback messages and submits new
 * ones. The list fetch (request 0) and the submission (request 1) both go through pushEvent, and
 * onEventRunEnd routes each reply by its request id. A successful submit clears the input and
 * fetches the list again, and pull-to-refresh fetches it too.
 */
package com.obderel.flteacher.study.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.adapter.HelpMessageAdapter;
import com.obderel.flteacher.study.bean.HelpMessageBean;
import com.obderel.flteacher.study.response.HelpMessageResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.RefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈界面
 */
public class OperationHelpActivity extends BaseActivity implements RefreshListView.OnRefreshListener, View.OnClickListener {

	private RefreshListView refreshListView;
	private EditText et_content;
	/**
	 * Owned by the activity and shared with the adapter, so it is refilled in place and the
	 * adapter notified rather than replaced.
	 */
	private List<HelpMessageBean> listMessages = new ArrayList<HelpMessageBean>();
	private HelpMessageAdapter adapterMessage;
	private TeacherBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_help);
		initViews();
		initEvents();
		// init must run before the first fetch because it loads userInfo and creates the adapter
		// that the reply fills.
		init();
		getMessageDatas(true);
	}

	/**
	 * 获取聊天列表数据
	 */
	private void getMessageDatas(boolean showDialog) {
		// Without a logged-in user no request is sent.
		if (userInfo != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userInfo.getFK_USERID() + "");
			pushEvent(0, showDialog, HttpURL.HTTP_GetFeedback, map);
		}
	}

	private void initViews() {
		refreshListView = (RefreshListView) findViewById(R.id.rlv_message);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	private void initEvents() {
		findViewById(R.id.tv_send).setOnClickListener(this);
	}

	private void init() {
		userInfo = getUsetIfor();
		setDefinedTitle("意见反馈");
		setBackListener();
		initListView();
	}

	/**
	 * 设置列表集
	 */
	private void initListView() {
		adapterMessage = new HelpMessageAdapter(this, listMessages, R.layout.item_help_message, userInfo);
		refreshListView.setAdapter(adapterMessage);
		refreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onEventRunEnd(int requestId, String url) {
		super.onEventRunEnd(requestId, url);
		switch (requestId) {
		case 0:
			onGetMessageBack(url);
			break;
		case 1:
			onSubmitBack(url);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交返回
	 * @param url 返回结果
	 */
	private void onSubmitBack(String url) {
		SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(url, SimpleResponse.class);
		// Only code 200 counts as success. Otherwise the server's message is shown if present, and
		// a generic failure toast if not.
		if(res != null && !TextUtils.isEmpty(res.getCode()) && res.getCode().equals("200")){
			et_content.setText("");
			getMessageDatas(true);
		}else if(res != null && !TextUtils.isEmpty(res.getMsg())){
			SysUtil.showShortToast(OperationHelpActivity.this, res.getMsg());
		}else {
			SysUtil.showShortToast(OperationHelpActivity.this, "提交失败！");
		}
	}

	/**
	 * 消息获取
	 * @param url 返回结果
     */
	private void onGetMessageBack(String url) {
		// The spinner is stopped before parsing, so it ends even when the reply is unusable.
		refreshListView.onRefreshComplete();
		HelpMessageResponse res = (HelpMessageResponse) ParseUtils.parseJson(url, HelpMessageResponse.class);
		// An empty or unparsable reply leaves the current list unchanged.
		if(res != null && res.getResponse() != null && res.getResponse().size() >0){
			listMessages.clear();
			listMessages.addAll((Collection) res.getResponse());
			adapterMessage.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		getMessageDatas(true);
	}

	@Override
	public void onExceptionEolor(int requestId, String exception) {
		super.onExceptionEolor(requestId, exception);
		// An error on either request stops the refresh spinner.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send:
			summit();
			break;
		}
	}

	private void summit() {
		String content = et_content.getText().toString();
		if(TextUtils.isEmpty(content)){
			SysUtil.showShortToast(OperationHelpActivity.this, "请填写反馈意见后再提交哦！");
		}else {
			// Only space characters are removed for this check, so other whitespace counts as
			// content. The text sent is the original, untrimmed input.
			String replaceAll = et_content.getText().toString().replaceAll(" ", "");
			if(TextUtils.isEmpty(replaceAll)){
				SysUtil.showShortToast(OperationHelpActivity.this, "请填写反馈意见后再提交哦！");
			}else {
				// The user is read again at submit time instead of reusing the field set in init.
				TeacherBean userInfo = getUsetIfor();
				if (userInfo != null) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", userInfo.getFK_USERID() + "");
					map.put("Recommend", content);
					pushEvent(1,true,HttpURL.HTTP_SubmitFeedback,map);
				}else{
					SysUtil.showShortToast(OperationHelpActivity.this, "提交失败！");
				}
			}
		}
	}
}
