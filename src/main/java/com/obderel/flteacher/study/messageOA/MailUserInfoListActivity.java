/*
 * Shows the members of one group chosen in MailUserClassActivity and keeps their check marks in
 * step with MailUserClassActivity.mInfoList. Members come from the static mUserInfoMap under the
 * group id when present. Otherwise they come from a request whose response marks members already
 * in mInfoList and stores the list back in that map. Unchecking removes a member from mInfoList
 * here; newly checked members are added by MailUserClassActivity.onRestart after this screen
 * closes.
 */
package com.obderel.flteacher.study.messageOA;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.messageOA.adapter.OAUserInfoAdapter;
import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;
import com.obderel.flteacher.study.messageOA.interfac.CheckedChangeListener;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailUserInfoListActivity extends BaseActivity {

	private TeacherBean mTeacherBean;
	/**
	 * 空白页面
	 */
	private View no_data_rl;
	private Button btn_function;
	private OAUserInfo mItem;
    private ListView user_info_list_lv;
	private OAUserInfoAdapter mAdapter;
	/**
	 * Request parameter name from the caller: deptid, gradeid, subjectid or duty.
	 */
	private String mClass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_list_activity);
		setDefinedTitle("必读人员");
		findViewById(R.id.back_tv).setOnClickListener(mClickListener);
		btn_function=(Button)findViewById(R.id.btn_function);
		user_info_list_lv=(ListView)findViewById(R.id.user_info_list_lv);
		mAdapter=new OAUserInfoAdapter(this);
		btn_function=(Button)findViewById(R.id.btn_function);
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("全选");
		btn_function.setOnClickListener(mClickListener);
		mAdapter.addCheckedChangeListener(mCheckedChangeListener);
		user_info_list_lv.setAdapter(mAdapter);
		no_data_rl = findViewById(R.id.no_data_rl);
		findViewById(R.id.no_data_tv_text_btn).setOnClickListener(mClickListener);
		mTeacherBean = initLocalUserInfo();
		mItem = (OAUserInfo) getIntent().getSerializableExtra("bean");
		mClass = getIntent().getStringExtra("class");
		// The group's itemvalue is the title, or its name when itemvalue is empty.
		if(TextUtils.isEmpty(mItem.itemvalue)){
			setDefinedTitle(mItem.name);
		}else{
			setDefinedTitle(mItem.itemvalue);
		}
		// A list kept from an earlier visit is shown with its check marks, and no request is sent.
		List<OAUserInfo> mUserInfo = MailUserClassActivity.mUserInfoMap.get(mItem.id);
		if(mUserInfo!=null&&mUserInfo.size()>0){
			 mAdapter.setListInfo(mUserInfo);
		}else{
			getData();
		}
	}

	/**
	 * Filters users by organization and by the group. Duty groups are matched by itemcode, the
	 * others by id. Code 3 is the only request this screen sends, so onEventRunEnd does not check
	 * the code.
	 */
	private void getData() {
		Map<String, String> event_3 = new HashMap<String, String>();
		event_3.put("orgid", mTeacherBean.getORGANIZATIONID() + "");
		if("duty".equals(mClass)){
			event_3.put(mClass, mItem.itemcode);
		}else{
			event_3.put(mClass, mItem.id);
		}
		pushEventGet(3, true,
				HttpURL.message_get_GroupUser_list, event_3);
	}

	CheckedChangeListener mCheckedChangeListener=new CheckedChangeListener() {
		
		 @Override
		 public void Checked() {
		     setSendUserList();
		 }
	};
	/**
	 * 选中的用户
	 */
	private void setSendUserList() {
        // For each shown member whose id is in mInfoList, copies the check mark to that entry and
        // removes the entry when unchecked. Checked members missing from mInfoList are not added
        // here.
        List<OAUserInfo> allData = mAdapter.getAllData();
        for (int i = 0; i < allData.size(); i++) {
			OAUserInfo item = allData.get(i);
			for (int j = 0; j < MailUserClassActivity.mInfoList.size(); j++) {
               OAUserInfo info = MailUserClassActivity.mInfoList.get(j);
				if(item.id.equals(info.id)){
					if(item.isSelected){
						info.isSelected=true;
					}else{
						info.isSelected=false;
                        MailUserClassActivity.mInfoList.remove(j);
					}
				}
			}
		}
	}

	View.OnClickListener mClickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_tv:
				finish();
				break;

			case R.id.no_data_tv_text_btn:
				getData();
				break;

			// Unchecks every member when all are checked, otherwise checks every member. With 3 of
			// 5 checked, all 5 become checked; a second tap unchecks all 5. An empty list is left
			// as it is.
			case R.id.btn_function:
                List<OAUserInfo> allData = mAdapter.getAllData();
                int n=0;
                for (int i = 0; i < allData.size(); i++) {
                    OAUserInfo info = allData.get(i);
                    if(info.isSelected){
                        n++;
                    }
                }
                if(n==allData.size()){
                    for (int i = 0; i < allData.size(); i++) {
                        OAUserInfo info = allData.get(i);
                        info.isSelected=false;
                    }
                }else{
                    for (int i = 0; i < allData.size(); i++) {
                        OAUserInfo info = allData.get(i);
                        info.isSelected=true;
                    }
                }
                setSendUserList();
                mAdapter.notifyDataSetChanged();
                break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		OAUserInfoList notice = gson.fromJson(event,
				OAUserInfoList.class);
		// Only a successful, non-empty response replaces the adapter contents.
		if (notice != null
						&& TextUtils.equals("true", notice.success)
						&& !ValidateUtil.isEmpty(notice.data)) {
					backPageSize = notice.data.size();
					List<OAUserInfo> response = notice.data;
                    for (int i = 0; i < response.size(); i++) {
                        OAUserInfo item = response.get(i);
                        for (int j = 0; j < MailUserClassActivity.mInfoList.size(); j++) {
                            OAUserInfo info = MailUserClassActivity.mInfoList.get(j);
                            // Members already in mInfoList start checked.
                            if(item.id.equals(info.id)){
                                item.isSelected=true;
                            }
                        }
                    }
                    mAdapter.setListInfo(response);
				}
		int count = mAdapter.getCount();
		if(count == 0){
            no_data_rl.setVisibility(View.VISIBLE);
        }else {
            no_data_rl.setVisibility(View.GONE);
        }
		// Stores what the adapter holds under the group id, even after an empty or failed
		// response, so MailUserClassActivity.onRestart can read the check marks.
		MailUserClassActivity.mUserInfoMap.put(mItem.id, mAdapter.getAllData());
	}

	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		// Shows the empty page whatever the adapter holds; its retry button calls getData again.
		no_data_rl.setVisibility(View.VISIBLE);
	}
}
