/*
 * Lets the user tick target units and then publishes the shared draft in
 * TeacherApplication.mAllOAInfoBean to them. The unit list loads with request code 0. The send
 * button writes comma-joined ids and names into the draft, disables itself and calls uploadFile.
 * uploadFile publishes at once when there are no attachments, or uploads them first and publishes
 * with the returned file data through sendMessage (code 10010). A publish reply sets
 * OAMessageHomeActivity.isGetData, opens the home screen and finishes, while upload or publish
 * failures re-enable the send button.
 */
package com.obderel.flteacher.study.messageOA;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.study.messageOA.adapter.OAUserInfoAdapter;
import com.obderel.flteacher.study.messageOA.bean.AllOAInfoBean;
import com.obderel.flteacher.study.messageOA.bean.OAFileBean;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布到全部单位: 选择范围内的单位, 然后发布 TeacherApplication.mAllOAInfoBean 中的公告, 有附件时先上传
 */
public class OAMessageOrganListActivity extends BaseActivity {
	private OAUserInfoAdapter mAdapter;
	private View no_data_rl;
	private View messageoa_organ_send_btn;
	private AllOAInfoBean mAllOAInfoBean;
	private UploadProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messageoa_organ_list_activity);
		setDefinedTitle("选择单位");
		setBackListener();
		// The draft is shared through a static field on the application object. This screen reads
		// its title, content and Files and writes orgid and orgname into it.
		mAllOAInfoBean = TeacherApplication.mAllOAInfoBean;
		Button btn_function = (Button) findViewById(R.id.btn_function);
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("全选");
		btn_function.setOnClickListener(mClickListener);
		ListView messageoa_organ_lv = (ListView) findViewById(R.id.messageoa_organ_lv);
		mAdapter = new OAUserInfoAdapter(this);
		messageoa_organ_lv.setAdapter(mAdapter);
		no_data_rl = findViewById(R.id.no_data_rl);
		findViewById(R.id.no_data_tv_text_btn).setOnClickListener(mClickListener);
		messageoa_organ_send_btn = findViewById(R.id.messageoa_organ_send_btn);
		messageoa_organ_send_btn.setOnClickListener(mClickListener);
		getData();
	}

	private void getData() {
		// The unit list is requested with no parameters. The retry button on the no-data view
		// calls this again.
		pushEventGet(0, true, HttpURL.message_organ_lsit_file, new HashMap<String, String>());
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_data_tv_text_btn:
				getData();
				break;
			case R.id.btn_function:
				// All ticked: clear all; otherwise tick all.
				List<OAUserInfo> allData = mAdapter.getAllData();
				// Example: with 3 units all ticked, c equals size, so every unit is cleared. With
				// 1 of 3 ticked, all become ticked. An empty list has c == size == 0, so nothing
				// changes.
				int c = 0;
				for (OAUserInfo info : allData) {
					if (info.isSelected) {
						c++;
					}
				}
				for (OAUserInfo info : allData) {
					info.isSelected = c != allData.size();
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.messageoa_organ_send_btn:
				// Each pick adds a leading comma, and substring(1) below drops the first one. For
				// example, ids 7 and 9 build ",7,9", which becomes "7,9".
				String orgid = "";
				String orgname = "";
				for (OAUserInfo info : mAdapter.getAllData()) {
					if (info.isSelected) {
						orgid += "," + info.id;
						orgname += "," + info.name;
					}
				}
				// An empty string here means no unit is ticked.
				if (TextUtils.isEmpty(orgid)) {
					SysUtil.showShortToast(OAMessageOrganListActivity.this, "请选择单位");
					return;
				}
				mAllOAInfoBean.orgid = orgid.substring(1);
				mAllOAInfoBean.orgname = orgname.substring(1);
				// The button stays disabled through the upload and the publish so a second tap
				// cannot send twice. Every failure path below turns it back on.
				messageoa_organ_send_btn.setClickable(false);
				uploadFile();
				break;
			}
		}
	};

	private void uploadFile() {
		List<FileAttachmentBean> files = mAllOAInfoBean.Files;
		// With no attachments there is nothing to upload, so the notice is published directly with
		// no files parameter.
		if (ValidateUtil.isEmpty(files)) {
			sendMessage(null);
			return;
		}
		Map<String, String> sMap = new HashMap<String, String>();
		sMap.put("FileType", "1");
		Map<Integer, File> fMap = new HashMap<Integer, File>();
		// Each file is keyed by its index, from 0 to n-1, in draft order.
		for (int i = 0; i < files.size(); i++) {
			fMap.put(i, new File(files.get(i).getPath()));
		}
		progressDialog = new UploadProgressDialog(this);
		progressDialog.upLoadFile(HttpURL.message_upload_file, sMap, fMap, new FileRequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0, List<FileAttachmentBean> resultList) {
				// An empty result list counts as a failure even though the upload call itself
				// succeeded.
				if (!ValidateUtil.isEmpty(resultList)) {
					sendMessage(resultList);
				} else {
					SysUtil.showShortToast(OAMessageOrganListActivity.this, R.string.submit_failure);
					messageoa_organ_send_btn.setClickable(true);
				}
				// The dialog is closed after sendMessage has queued the publish request.
				progressDialog.dismiss();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				SysUtil.showShortToast(OAMessageOrganListActivity.this, R.string.submit_failure);
				messageoa_organ_send_btn.setClickable(true);
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Builds the publish request from the draft. When there are uploaded files, they are added as
	 * a JSON array under "files".
	 */
	private void sendMessage(List<FileAttachmentBean> resultList) {
		Map<String, String> event = new HashMap<String, String>();
		event.put("orgname", mAllOAInfoBean.orgname);
		event.put("title", mAllOAInfoBean.title);
		event.put("content", mAllOAInfoBean.oaContent);
		event.put("orgid", mAllOAInfoBean.orgid);
		if (resultList != null && resultList.size() > 0) {
			List<OAFileBean> beanList = new ArrayList<OAFileBean>();
			for (FileAttachmentBean item : resultList) {
				OAFileBean bean = new OAFileBean();
				bean.ext = item.ext;
				bean.fizeSize = item.fizeSize;
				bean.name = item.name;
				bean.url = item.url;
				bean.smallUrl = item.smallUrl;
				// fileUrl and url are both taken from the upload result's url.
				bean.fileUrl = item.url;
				beanList.add(bean);
			}
			event.put("files", gson.toJson(beanList));
		}
		// Code 10010 is the value onEventRunEnd and onExceptionEolor check for the publish result.
		pushEvent(10010, true, HttpURL.message_send_message, event);
	}

	/**
	 * Code 0: 单位列表; Code 10010: 发布
	 */
	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		switch (code) {
		case 0:
			OAUserInfoList list = gson.fromJson(event, OAUserInfoList.class);
			// The list is used only when success is the string "true". Otherwise the adapter keeps
			// what it had.
			if (list != null && TextUtils.equals("true", list.success)) {
				mAdapter.setListInfo(list.data);
			}
			// The no-data view follows the adapter count, so it also shows after a failed or empty
			// load.
			no_data_rl.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			break;
		case 10010:
			// The flag is set before the home screen starts, so its list reloads when it comes to
			// the front.
			OAMessageHomeActivity.isGetData = true;
			startActivity(new Intent(this, OAMessageHomeActivity.class));
			finish();
			break;
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		// A publish error re-enables sending. Any other code is treated as the unit list failing
		// to load.
		if (code == 10010) {
			SysUtil.showShortToast(this, "操作失败");
			messageoa_organ_send_btn.setClickable(true);
		} else {
			no_data_rl.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
