/*
 * Lists the members of one group picked in OAMessageUserClassActivity and lets the user tick them
 * as required readers. The group item and the parameter name arrive as intent extras. Rows come
 * from the static OAMessageUserClassActivity.mUserInfoMap when it already holds some; otherwise
 * they come from a server request. The title bar's back action writes the rows, with their
 * isSelected flags, back into that map, and this is how the selections reach the caller's onStart.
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
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OAMessageUserInfoListActivity extends BaseActivity {
	private ListView user_info_list_lv;
	private OAUserInfoAdapter mAdapter;
	private OAUserInfo mItem;
	private View no_data_rl;
	private TeacherBean mTeacherBean;
	private String mClass;
	private Button btn_function;
	
	View.OnClickListener mClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_tv:
				// Stores the full row list, ticked or not, under the group's id; finishing any
				// other way stores nothing.
				OAMessageUserClassActivity.mUserInfoMap.put(mItem.id, mAdapter.getAllData());
				finish();
				break;
			case R.id.no_data_tv_text_btn:
				getData();
				break;
			case R.id.btn_function:
				List<OAUserInfo> allData = mAdapter.getAllData();
				int c=0;
				for (int i = 0; i < allData.size(); i++) {
					OAUserInfo info = allData.get(i);
					if(info.isSelected){
						c++;
					}
				}
				// Acts as a toggle. When every row is ticked, all are cleared; otherwise all are
				// ticked, so 3 of 5 ticked becomes 5 of 5.
				if(c==allData.size()){
					for (int i = 0; i < allData.size(); i++) {
						allData.get(i).isSelected=false;
					}
				}else{
					for (int i = 0; i < allData.size(); i++) {
						allData.get(i).isSelected=true;
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_list_activity);
		setDefinedTitle("必读人员");
		findViewById(R.id.back_tv).setOnClickListener(mClickListener);
		btn_function=(Button) findViewById(R.id.btn_function);
		btn_function.setVisibility(View.VISIBLE);
		btn_function.setText("全选");
		btn_function.setOnClickListener(mClickListener);
		user_info_list_lv=(ListView) findViewById(R.id.user_info_list_lv);
		mAdapter=new OAUserInfoAdapter(this);
		user_info_list_lv.setAdapter(mAdapter);
		no_data_rl=findViewById(R.id.no_data_rl);
		findViewById(R.id.no_data_tv_text_btn).setOnClickListener(mClickListener);
		mTeacherBean=initLocalUserInfo();
		mItem = (OAUserInfo) getIntent().getSerializableExtra("bean");
		mClass = getIntent().getStringExtra("class");
		
		// The title falls back to the group's name when itemvalue is empty.
		if(TextUtils.isEmpty(mItem.itemvalue)){
			setDefinedTitle(mItem.name);
		}else{
			setDefinedTitle(mItem.itemvalue);
		}
		List<OAUserInfo> mUserInfo = OAMessageUserClassActivity.mUserInfoMap.get(mItem.id);
		// A stored list that is empty also triggers a request.
		if(mUserInfo!=null&&mUserInfo.size()>0){
			mAdapter.setListInfo(mUserInfo);
		}else{
			getData();
		}
	}

	private void getData() {
		Map<String, String> event_3=new HashMap<String, String>();
		event_3.put("orgid", mTeacherBean.getORGANIZATIONID()+"");
		// Duty groups are identified by itemcode, other groups by id.
		if("duty".equals(mClass)){
			event_3.put(mClass, mItem.itemcode);
		}else{
			event_3.put(mClass, mItem.id);
		}
		pushEventGet(3, true, HttpURL.message_get_GroupUser_list, event_3);
	}

	@Override
	public void onEventRunEnd(int code, String event) {
		super.onEventRunEnd(code, event);
		OAUserInfoList notice = gson.fromJson(event, OAUserInfoList.class);
		if(notice!=null&&TextUtils.equals("true", notice.success)){
			// An empty or failed response keeps the rows already shown, and the overlay below
			// reflects that.
			if(!ValidateUtil.isEmpty(notice.data)){
				backPageSize = notice.data.size();
				List<OAUserInfo> response = notice.data;
				mAdapter.setListInfo(response);
			}
		}
		
		int count = mAdapter.getCount();
		if(count==0){
			no_data_rl.setVisibility(View.VISIBLE);
		}else{
			no_data_rl.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onExceptionEolor(int code, String event) {
		super.onExceptionEolor(code, event);
		// The empty-state overlay is shown on any error, even when rows are already displayed.
		no_data_rl.setVisibility(View.VISIBLE);
	}
}
