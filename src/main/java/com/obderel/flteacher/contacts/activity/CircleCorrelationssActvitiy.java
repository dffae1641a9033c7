/*
 * Shows class dynamics for the class and user passed in through the Intent, as a pull-to-refresh
 * list loaded ten items per page, and handles praise, cancel-praise, delete and comment actions
 * raised by the list adapter. Each request goes through the base class's pushEvent with an integer
 * code, and onEventRunEnd or onExceptionEolor gets the result back under that same code: 1 for a
 * page, 3 for praise, 4 for cancel praise, 5 for delete and 6 for comment. The view and position
 * fields record which row the latest action targeted, so the result handler can update that row.
 */
package com.obderel.flteacher.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.contacts.bean.CircleCorrelationssResponse;
import com.obderel.flteacher.contacts.bean.OtherBean;
import com.obderel.flteacher.contacts.bean.ReviewedPhotoResponse;
import com.obderel.flteacher.contacts.event.ModyfyClassCircleDynamicEvent;
import com.obderel.flteacher.personal_center.adapter.ClassCircleAdapter;
import com.obderel.flteacher.personal_center.bean.ClassDynamicBean;
import com.obderel.flteacher.personal_center.bean.DynamicCommentBean;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpBean;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.GetIntegralTipDialog;
import com.obderel.flteacher.view.poupwindows.InputPopView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own refresh listener, click listener and adapter callback, so every list event comes
 * back to this activity.
 */
public class CircleCorrelationssActvitiy extends BaseActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, ClassCircleAdapter.DynamicListener {

	private PullToRefreshListView register_lv;
	private ClassCircleAdapter circleAdapter;
	/**
	 * Index of the next page to request; pull-down resets it to 0, and it rises by one only after
	 * a non-empty page arrives.
	 */
	private int PageNO = 0;
	private String PageSize = "10";
	private TeacherClassRoleInfo classInfor;
	private TeacherBean userInfo;
	private View view;
	/**
	 * Row index and row view of the most recent action; each praise, delete or comment overwrites
	 * them, and the result handlers read them later.
	 */
	private int position = 0;
	private RelativeLayout no_data_rl;
	private TextView no_data_tv_text_btn;// 点击按钮

	private InputPopView inputPopView; // 评论输入框
	private DynamicCommentBean currentComment;
	/**
	 * Set when a comment is sent and cleared on its success or error result; while it is set,
	 * onComment refuses to open the input box and the send button does nothing.
	 */
	private boolean isSending = false; // 是否正在发送评论中
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvitiy_circle_correlationss);
		intiTilet("我的动态", "", 0, this);
		// classInfor and userInfo may be null, and pushEvent then sends no request.
		classInfor = (TeacherClassRoleInfo) getIntent().getSerializableExtra("correlationssInfor");
		userInfo = getUsetIfor();
		inti();
		// Loads the first page right away instead of waiting for the user to pull.
		this.onPullDownToRefresh(register_lv);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		PageNO = 0;
		pushEvent(PageNO);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page at the current PageNO, which already points one past the last page
		// loaded.
		this.pushEvent(PageNO);
	}

	/**
	 * 获取班级动态分页
	 * 
	 * @param PageNO 页码
	 */
	protected void pushEvent(int PageNO) {
		if (classInfor != null && userInfo != null) {
			Map<String, String> map = new HashMap<>();
			map.put("ClassID", "" + classInfor.getFK_CLASSID());
			map.put("UserID", "" + userInfo.getFK_USERID());
			map.put("PageNO", "" + PageNO);
			map.put("PageSize", PageSize);
			// Code 1 routes the result to the paging branch of onEventRunEnd; the page number is
			// sent as given, counting from 0.
			pushEvent(1, false, HttpURL.HTTP_GetDynamicWithUserID, map);
		}
	}

	private void inti() {
		register_lv = (PullToRefreshListView) findViewById(R.id.register_lv);
		// BOTH allows both pull-down refresh and pull-up loading; onEventRunEnd narrows this to
		// pull-down only once the last page is reached.
		register_lv.setMode(PullToRefreshBase.Mode.BOTH);
		circleAdapter = new ClassCircleAdapter(this, userInfo, this);
		no_data_rl = (RelativeLayout) findViewById(R.id.no_data_rl);
		no_data_tv_text_btn = (TextView) findViewById(R.id.no_data_tv_text_btn);

		inputPopView = new InputPopView(this);

		register_lv.setOnRefreshListener(this);
		circleAdapter.setDynamicListener(this);
		register_lv.setAdapter(circleAdapter);
		inputPopView.setOnSendListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends only when no comment is pending; text that is blank after trimming is
				// ignored, and the input box stays open.
				if (position > -1 && !isSending) {
					String content = inputPopView.getCommentText().getText().toString().trim();
					if (ValidateUtil.isEmpty(content)) {
						return;
					}
					// The flag is set before the request, so repeated taps cannot queue duplicate
					// comments.
					isSending = true; // 正在评论
					sendComment(content);
				}
			}
		});
		no_data_tv_text_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.no_data_tv_text_btn:// 点击重试
			onPullDownToRefresh(register_lv);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		// Stops the refresh indicator for every result code, including actions that never started
		// a refresh.
		register_lv.onRefreshComplete();
		switch (code) {
		case 1:// 查询动态列表分页
			CircleCorrelationssResponse response = gson.fromJson(event, CircleCorrelationssResponse.class);
			if (response != null) {
				// A non-empty page replaces the list when PageNO is 0 and is appended otherwise;
				// an empty page shows a toast if items are already listed, or the empty panel if
				// none are.
				if (response.getResponse().size() > 0) {

					if (PageNO == 0) {

						circleAdapter.replaceAll(response.getResponse());
					} else {
						circleAdapter.addAll(response.getResponse());
					}
					PageNO++;
					// Example: with getPageCount() of 2, pull-up stays on after page 0 loads and
					// turns off once page 1 has loaded and PageNO becomes 2.
					if (PageNO >= response.getPageCount()) {
						register_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						register_lv.setMode(PullToRefreshBase.Mode.BOTH);
					}

				} else if (circleAdapter.getCount() > 0) {
					// 加载更多时没有更多数据了
					no_data_rl.setVisibility(View.GONE);
					// Reached when a page comes back empty while earlier items are still shown;
					// the list stays visible and a toast says nothing more was found.
					register_lv.setVisibility(View.VISIBLE);
					Toast.makeText(CircleCorrelationssActvitiy.this, "没有更多....", Toast.LENGTH_SHORT).show();
				} else {
					// 没有任何数据
					no_data_rl.setVisibility(View.VISIBLE);
					// The first result was empty, so the list is hidden and the no-data panel with
					// its retry button is shown.
					register_lv.setVisibility(View.GONE);
				}
			}
			break;
		case 3:// 点赞
			/**通知班级列表更新**/
			EventBus.getDefault().post(new ModyfyClassCircleDynamicEvent());
			// The other circle list is notified before the result is checked; this row changes
			// only when the JSON code is 200 and a target view was recorded.
			if (view != null && 200 == gson.fromJson(event, HttpBean.class).code) {
				circleAdapter.praise(view, position);
			}
			break;
		case 4:// 取消点赞
			/**通知班级列表更新**/
			EventBus.getDefault().post(new ModyfyClassCircleDynamicEvent());
			if (view != null && 200 == gson.fromJson(event, HttpBean.class).code) {
				circleAdapter.cancelPraise(view, position);
			}
			break;
		case 5:// 删除动态
			/**通知班级列表更新**/
			EventBus.getDefault().post(new ModyfyClassCircleDynamicEvent());
			if (view != null && 200 == gson.fromJson(event, HttpBean.class).code) {
				SysUtil.showShortToast(this, R.string.delete_dynamic_success);
				// Removes the item found at the stored position when the result arrives.
				circleAdapter.removeItem((ClassDynamicBean) circleAdapter.getItem(position));
			}
			break;
		case 6:// 评论
			/**通知班级列表更新**/
			EventBus.getDefault().post(new ModyfyClassCircleDynamicEvent());
			ReviewedPhotoResponse responses = gson.fromJson(event, ReviewedPhotoResponse.class);
			if (view != null && responses != null) {
				// When the result carries an Other block, the comment is added and a dialog shows
				// the points gained, the full flag and the message; otherwise the comment is still
				// added and only the message is shown as a toast.
				if (currentComment != null && responses.getOther() != null) {
					
					circleAdapter.addComment(view, position, currentComment);
					
					// Clearing the flag here, and in onExceptionEolor for code 6, lets the user
					// comment again.
					isSending = false;
					inputPopView.dismiss();
					
					OtherBean bean = responses.getOther();
					new GetIntegralTipDialog(CircleCorrelationssActvitiy.this, bean.getADDINTEGRATION(), bean.getISFULL(), responses.getMsg(), new GetIntegralTipDialog.OnIntegralDialogDismissListener() {
						
						@Override
						public void onIntegtalDilogDismiss() {
						}
					}).show();
				}
				else{
					circleAdapter.addComment(view, position, currentComment);
					
					isSending = false;
					inputPopView.dismiss();
					
					SysUtil.showShortToast(CircleCorrelationssActvitiy.this, responses.getMsg());
				}
				 
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		// On error, the refresh indicator is stopped and a failed comment allows a new send.
		register_lv.onRefreshComplete();
		if (code == 6) {
			isSending = false;
		}
	}

	/**
	 * Starts this screen with the class info under the extra key that onCreate reads back; the
	 * info must be Serializable to be put in the Intent.
	 */
	public static void launch(Activity activity, TeacherClassRoleInfo infor) {
		Intent intent = new Intent(activity, CircleCorrelationssActvitiy.class);
		intent.putExtra("correlationssInfor", infor);
		activity.startActivity(intent);
	}
	

	/**
	 * 发布评论
	 * 
	 * @param content 评论内容
	 */
	private void sendComment(String content) {
		// Builds the comment locally from the item at the stored position and the current user's
		// id, name and photo, and keeps it in currentComment so the code 6 handler can insert it
		// into that row without reloading the list.
		ClassDynamicBean info = (ClassDynamicBean) circleAdapter.getItem(position);
		currentComment = new DynamicCommentBean();
		currentComment.setFK_CLASSDYNAMICID(info.getFK_CLASSDYNAMICID());
		currentComment.setFK_USERID(getUsetIfor().getFK_USERID());
		currentComment.setUSERNAME(getUsetIfor().getNAME());
		currentComment.setPHOTOURL(getUsetIfor().getPHOTOURL());
		currentComment.setCONTENT(content);
		Map<String, String> event = new HashMap<>();
		event.put("ClassDynamicID", String.valueOf(currentComment.getFK_CLASSDYNAMICID()));
		event.put("UserID", String.valueOf(currentComment.getFK_USERID()));
		event.put("Content", currentComment.getCONTENT());
		// Only the dynamic id, the user id and the content are sent; the name and photo are kept
		// for local display only.
		pushEvent(6, false, HttpURL.HTTP_CommentClassDynamic, event);
	}

	@Override
	public void onPraise(View view, int position, ClassDynamicBean info) {
		// Records the target row and sends the request under the activity's lock, so the position
		// and view are set together.
		synchronized (this) {
			this.position = position;
			this.view = view;
			Map<String, String> event = new HashMap<>();
			event.put("ClassDynamicID", String.valueOf(info.getFK_CLASSDYNAMICID()));
			event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
			pushEvent(3, false, HttpURL.HTTP_PraiseClassDynamic, event);
		}
	}

	@Override
	public void onCancelPraise(View view, int position, ClassDynamicBean info) {
		synchronized (this) {
			this.position = position;
			this.view = view;
			Map<String, String> event = new HashMap<>();
			event.put("ClientType", "1");
			event.put("VersionNumber", "1");
			onEventRunEnd(4, "456789876");
		}
	}

	@Override
	public void onComment(View view, int position, ClassDynamicBean info) {
		if (isSending) { // 正在评论，结束该次流程
			SysUtil.showLongToast(CircleCorrelationssActvitiy.this, "评论发送中...");
			return;
		}
			// The row and view are recorded now; the request itself is sent later from the input
			// box's send button.
			this.position = position;
			this.view = view;
			
			// Opens the comment input anchored to the bottom of the window.
			inputPopView.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
	}

	@Override
	public void onDeleteComment(View view, int position, ClassDynamicBean info) {
	}

	@Override
	public void onDeleteDynamic(View view, int position, ClassDynamicBean info) {
		synchronized (this) {
			this.position = position;
			this.view = view;
			Map<String, String> event = new HashMap<>();
			event.put("ClassDynamicID", String.valueOf(info.getFK_CLASSDYNAMICID()));
			event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
			// The code 5 handler removes the row and shows a toast once the result's code is 200.
			pushEvent(5, false, HttpURL.HTTP_DeleteClassDynamic, event);
		}
	}

	@Override
	public void onImage(List<String> info, int position) {
	}

}
