/*
 * Lets the sender choose required readers for an announcement and then publish it. Four radio tabs
 * (department, duty, grade, subject) load group lists with request codes 0 to 3, and non-empty
 * results are cached in mListMap under each radio button's id. Tapping a group opens
 * OAMessageUserInfoListActivity, which stores that group's members and their isSelected flags in
 * the static mUserInfoMap. onStart merges those flags into mInfoList, which feeds both the bottom
 * popup and the mustReadUser parameter. Publishing uploads any attachments from
 * TeacherApplication.mAllOAInfoBean first, then posts the message with code 10010; a success opens
 * OAMessageHomeActivity.
 */
package com.obderel.flteacher.study.messageOA;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.study.messageOA.adapter.OAUserInfoClassAdapter;
import com.obderel.flteacher.study.messageOA.bean.AllOAInfoBean;
import com.obderel.flteacher.study.messageOA.bean.OAFileBean;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.study.messageOA.interfac.OABottomPopupWindowClickListener;
import com.obderel.flteacher.study.messageOA.view.OABottomPopupWindow;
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

public class OAMessageUserClassActivity extends BaseActivity {

	private ListView set_this_school_read_lv;
	private TextView set_this_school_read_tv;
	private View set_this_school_read_btn;
	private OAUserInfoClassAdapter mAdapter;
	private View no_data_rl;
	private Map<String, List<OAUserInfo>> mListMap = new HashMap<String, List<OAUserInfo>>();								//存放每个标签下标签数据
	/**
	 * Shared with OAMessageUserInfoListActivity, keyed by a group item's id, and holds that
	 * group's member rows with their isSelected flags; it outlives this activity instance until
	 * onDestroy or clearSelectData clears it.
	 */
	public static Map<String,List<OAUserInfo>> mUserInfoMap=new HashMap<String,List<OAUserInfo>>();
	/**
	 * Supplies the org name, title, content and attachment list of the message being published;
	 * onDestroy nulls the application's reference to it.
	 */
	private AllOAInfoBean mAllOAInfoBean;
	/**
	 * Maps a tab label held in mUserClass to the request parameter name that the member list
	 * screen uses to load a group's people.
	 */
	private Map<String, String> mStringMap=new HashMap<String, String>();
	/**
	 * Starts on the department tab, which matches the code 0 request sent at the end of onCreate.
	 */
	private String mUserClass="部门";
	/** Request code of the shown tab; list responses for other tabs are not shown. */
	private int mTabCode=0;
	private UploadProgressDialog progressDialog;
	private TeacherBean mTeacherBean;
	/**需要发布消息对象的集合*/
	private List<OAUserInfo> mInfoList=new ArrayList<OAUserInfo>();
	private OABottomPopupWindow mBottomWindow;
	private View set_this_school_num_icon_tv;
	private View set_this_school_line_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_this_school_read_activity);
		setDefinedTitle("发布公告");
		setBackListener();
		mAllOAInfoBean = TeacherApplication.mAllOAInfoBean;
		mStringMap.put("部门", "deptid");
		mStringMap.put("年级", "gradeid");
		mStringMap.put("科目", "subjectid");
		mStringMap.put("岗位", "duty");
		mTeacherBean=initLocalUserInfo();
		RadioGroup set_this_read_rg=(RadioGroup) findViewById(R.id.set_this_read_rg);
		set_this_read_rg.setOnCheckedChangeListener(mCheckedChangeListener);
		set_this_school_read_lv=(ListView) findViewById(R.id.set_this_school_read_lv);
		set_this_school_read_tv=(TextView) findViewById(R.id.set_this_school_read_tv);
		set_this_school_read_btn=findViewById(R.id.set_this_school_read_btn);
		set_this_school_read_btn.setOnClickListener(mClickListener);
		findViewById(R.id.set_this_school_read_ll).setOnClickListener(mClickListener);
		mAdapter=new OAUserInfoClassAdapter(this);
		set_this_school_read_lv.setAdapter(mAdapter);
		no_data_rl=findViewById(R.id.no_data_rl);
		findViewById(R.id.no_data_tv_text_two).setVisibility(View.GONE);
		findViewById(R.id.no_data_tv_text_btn).setVisibility(View.GONE);
		set_this_school_read_lv.setOnItemClickListener(mItemClickListener);
		set_this_school_num_icon_tv=findViewById(R.id.set_this_school_num_icon_tv);
		set_this_school_line_tv=findViewById(R.id.set_this_school_line_tv);
		mBottomWindow = new OABottomPopupWindow(this);
		mBottomWindow.addOABottomPopupWindowClickListener(mOABottomPopupWindowClickListener);
		progressDialog = new UploadProgressDialog(this);
		
		// The department tab is checked first, so its list is requested at once with code 0, which
		// matches the initial mTabCode.
		Map<String, String> event_0=new HashMap<String, String>();
		event_0.put("orgid", mTeacherBean.getORGANIZATIONID()+"");
		pushEventGet(0, true, HttpURL.message_get_OrgDepts_list, event_0);
	}
	
	//汇总各分组中已选中的人员（按id去重）
	@Override
	protected void onStart() {
		super.onStart();
		// Runs again each time the user returns from the member list, so the count always reflects
		// what that screen last stored.
		mInfoList.clear();
		// Keyed by user id so that a person ticked in two groups counts once; for example, id "7"
		// selected under a department and under a grade gives one entry, and the label shows 1.
		Map<String, OAUserInfo> map=new HashMap<String, OAUserInfo>();
		for (String key : mUserInfoMap.keySet()) {
			List<OAUserInfo> infoList = mUserInfoMap.get(key);
			for (int i = 0; i < infoList.size(); i++) {
				OAUserInfo info = infoList.get(i);
				if(info.isSelected){
					map.put(info.id, info);
				}
			}
		}
		for (String key : map.keySet()) {
			OAUserInfo info = map.get(key);
			mInfoList.add(info);
		}
		int size = mInfoList.size();
		set_this_school_read_tv.setText("已选必读人员"+size+"人");
	}
	
	RadioGroup.OnCheckedChangeListener mCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Cached list for the newly checked tab. Without one, the adapter is emptied until the
			// response for the new tab arrives.
			List<OAUserInfo> oaUserInfos = mListMap.get(group.getCheckedRadioButtonId()+"");
			if(oaUserInfos!=null&&oaUserInfos.size()>0){
				mAdapter.setListInfo(oaUserInfos);
			}else{
				mAdapter.setListInfo(new ArrayList<OAUserInfo>());
			}
			// The request for an uncached tab is sent whether or not the adapter still holds rows.
			if(mAdapter.getCount()==0){
				no_data_rl.setVisibility(View.VISIBLE);
			}else{
				no_data_rl.setVisibility(View.GONE);
			}
				switch (group.getCheckedRadioButtonId()) {
				case R.id.set_this_read_rb_0:
					mUserClass="部门";
					mTabCode=0;
					// setAdapterInfo never caches an empty or discarded response, so such a tab is
					// requested again every time it is checked.
					if(oaUserInfos==null){
						// Only the department request sends the organization id; the other three
						// tabs send no parameters.
						Map<String, String> event_0=new HashMap<String, String>();
						event_0.put("orgid", mTeacherBean.getORGANIZATIONID()+"");
						pushEventGet(0, true, HttpURL.message_get_OrgDepts_list, event_0);
					}
					break;
				case R.id.set_this_read_rb_1:
					mUserClass="岗位";
					mTabCode=1;
					if(oaUserInfos==null){
						Map<String, String> event_1=new HashMap<String, String>();
						pushEventGet(1, true, HttpURL.message_get_Dutys_list, event_1);
					}
					break;
				case R.id.set_this_read_rb_2:
					mUserClass="年级";
					mTabCode=2;
					if(oaUserInfos==null){
						Map<String, String> event_2=new HashMap<String, String>();
						pushEventGet(2, true, HttpURL.message_get_OrgGrades_list, event_2);
					}
					break;
				case R.id.set_this_read_rb_3:
					mUserClass="科目";
					mTabCode=3;
					if(oaUserInfos==null){
						Map<String, String> event_3=new HashMap<String, String>();
						pushEventGet(3, true, HttpURL.message_get_OrgSubjects_list, event_3);
					}
					break;
				default:
					break;
				}
		}
	};
	
	//清空已选人员的回调
	OABottomPopupWindowClickListener mOABottomPopupWindowClickListener = new OABottomPopupWindowClickListener() {
		@Override
		public void clearSelectData() {
			// After this, reopening any group finds no stored rows, so its members are requested
			// again with nothing ticked.
			mUserInfoMap.clear();
			mInfoList.clear();
			mBottomWindow.replaceAll(mInfoList);
			set_this_school_read_tv.setText("已选必读人员0人");
		}
	};

	View.OnClickListener mClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_this_school_read_btn:
				uploadFile();
				break;
			case R.id.set_this_school_read_ll:
				// The popup opens only when at least one person is selected, and a second tap on
				// the bar closes it.
				if(mInfoList.size()<=0){
					SysUtil.showShortToast(OAMessageUserClassActivity.this, "请选择必读人员");
					return;
				}
				if(mBottomWindow.isShowing()){
					mBottomWindow.dismiss();
					return;
				}
				// Refreshes the popup from the latest merged selection before showing it.
				mBottomWindow.replaceAll(mInfoList);
				mBottomWindow.showPop(set_this_school_num_icon_tv,set_this_school_line_tv);
				break;
			default:
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener mItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			OAUserInfo item = mAdapter.getItem(position);
			Intent intent=new Intent(OAMessageUserClassActivity.this, OAMessageUserInfoListActivity.class);
			intent.putExtra("bean",item);
			// On the duty tab this extra is "duty", which makes the member screen send the item's
			// itemcode instead of its id.
			intent.putExtra("class", mStringMap.get(mUserClass));
			startActivity(intent);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A later instance starts with nobody selected and reads whatever bean the application
		// holds at that time.
		TeacherApplication.mAllOAInfoBean=null;
		mUserInfoMap.clear();
	}
	
	private void sendMessage(List<FileAttachmentBean> resultList) {
		Map<String, String> event=new HashMap<String, String>();
		event.put("orgname", mAllOAInfoBean.orgname);
		event.put("title", mAllOAInfoBean.title);
		event.put("content", mAllOAInfoBean.oaContent);
		event.put("orgid", mTeacherBean.getORGANIZATIONID()+"");
		// Joins the ids with commas. For ids "3" and "5" the loop builds ",3,5", and the substring
		// drops the leading comma to give "3,5".
		String userId="";
		for (int i = 0; i < mInfoList.size(); i++) {
			String id = mInfoList.get(i).id;
			userId+=","+id;
		}
		// With no one selected the string stays empty, and mustReadUser is left out of the
		// request.
		if(!TextUtils.isEmpty(userId)){
			userId=userId.substring(1, userId.length());
			event.put("mustReadUser", userId);
		}
		// Uploaded file records are sent as a JSON array; fileUrl repeats url.
		if(resultList!=null&&resultList.size()>0){
			List<OAFileBean> beanList=new ArrayList<OAFileBean>();
			for (int i = 0; i < resultList.size(); i++) {
				FileAttachmentBean item = resultList.get(i);
				OAFileBean bean=new OAFileBean();
				bean.ext=item.ext;
				bean.fizeSize=item.fizeSize;
				bean.name=item.name;
				bean.url=item.url;
				bean.smallUrl=item.smallUrl;
				bean.fileUrl=item.url;
				beanList.add(bean);
			}
			event.put("files", gson.toJson(beanList));
		}
		// Code 10010 lets onEventRunEnd and onExceptionEolor tell the send result apart from list
		// loads 0 to 3.
		pushEvent(10010, true, HttpURL.message_send_message, event);
	}
	
	private void uploadFile() {
		// Without attachments the message is sent straight away; otherwise every file is uploaded
		// first and the message is sent from the upload callback.
		if(mAllOAInfoBean.Files.size()<=0){
			sendMessage(null);
		}else{
			Map<String, String> sMap = new HashMap<String, String>();
			sMap.put("FileType", "1");
			// Files are keyed by their position, 0 to n-1, in attachment order.
			Map<Integer, File> fMap = new HashMap<Integer, File>();
			List<FileAttachmentBean> files = mAllOAInfoBean.Files;
			if (!ValidateUtil.isEmpty(files)) {
				for (int i = 0; i < files.size(); i++) {
					fMap.put(i, new File(files.get(i).getPath()));
				}
			}
			progressDialog = new UploadProgressDialog(this);
			progressDialog.upLoadFile(HttpURL.message_upload_file, sMap,
					fMap, new FileRequestCallBack() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0,
								List<FileAttachmentBean> resultList) {
							// An upload that reports success but returns no file records is
							// treated as a failure, and the message is not sent.
							if (!ValidateUtil.isEmpty(resultList)) {
								sendMessage(resultList);
							}else{
								SysUtil.showShortToast(OAMessageUserClassActivity.this,
										R.string.submit_failure);
								set_this_school_read_btn.setClickable(true);
							}
							// The dialog is dismissed on both branches, so a failed upload does
							// not leave it open.
							progressDialog.dismiss();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							SysUtil.showShortToast(OAMessageUserClassActivity.this, R.string.submit_failure);
							set_this_school_read_btn.setClickable(true);
							progressDialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		// Every response passes through setAdapterInfo, which skips code 10010 and parses the rest
		// as group lists.
		setAdapterInfo(code, event);
		switch (code) {
		case 10010:
			// A successful send sets isGetData before opening the home screen.
			Intent intent=new Intent(this, OAMessageHomeActivity.class);
			OAMessageHomeActivity.isGetData=true;
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void setAdapterInfo(int code, String event) {
		if(code!=10010){
			OAUserInfoList notice = gson.fromJson(event, OAUserInfoList.class);
			if(notice!=null&&TextUtils.equals("true", notice.success)){
				// backPageSize is updated from any successful list response, before the tab check.
				backPageSize = notice.data.size();
				List<OAUserInfo> response = notice.data;
				// Drops results for a tab that is no longer shown. If the user switches from
				// department to duty before code 0 returns, mTabCode is 1, so that list is neither
				// shown nor cached, and department is requested again when checked.
				if(code!=mTabCode){
					return;
				}
				mAdapter.setListInfo(response);
				if(mAdapter.getCount()==0){
					no_data_rl.setVisibility(View.VISIBLE);
				}else{
					no_data_rl.setVisibility(View.GONE);
					switch (code) {
					case 0:
						// The key is the radio button id as a string, the same form
						// onCheckedChanged uses for its lookup.
						mListMap.put(R.id.set_this_read_rb_0+"", response);
						break;
					case 1:
						mListMap.put(R.id.set_this_read_rb_1+"", response);
						break;
					case 2:
						mListMap.put(R.id.set_this_read_rb_2+"", response);
						break;
					case 3:
						mListMap.put(R.id.set_this_read_rb_3+"", response);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		// Only a failed send shows a toast; a failed list load just updates the empty-state
		// overlay below.
		switch (code) {
		case 10010:
			SysUtil.showShortToast(this, "操作失败");
			break;

		default:
			break;
		}
		if(mAdapter.getCount()==0){
			no_data_rl.setVisibility(View.VISIBLE);
		}else{
			no_data_rl.setVisibility(View.GONE);
		}
	}

}
