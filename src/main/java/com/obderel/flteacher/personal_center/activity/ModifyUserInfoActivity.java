/*
 * Shows and edits the teacher's home address stored in the cached user bean. If an address exists,
 * init starts the field read-only with a modify button; otherwise the field is editable with a
 * save button. The modify button unlocks the field. Saving validates the text and sends the full
 * profile with the new address through pushEvent under action id 0. onModifyUserInfoBack writes
 * the updated bean to the USER_TEACHER preference once the server answers with code 200.
 */
package com.obderel.flteacher.personal_center.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.HashMap;
import java.util.Map;

public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener{
	private Button but_save;	
	private TextView title_centre_tv;
	private EditText et_content;
	private TeacherBean userInfo;
	private Button btn_function;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_info);
		initViews();
		init();
	}
	private void initViews() {
		findViewById(R.id.back_tv).setOnClickListener(this);
		but_save=(Button) findViewById(R.id.but_save);
		title_centre_tv=(TextView) findViewById(R.id.title_centre_tv);
		et_content=(EditText) findViewById(R.id.et_content);
		btn_function=(Button) findViewById(R.id.btn_function);
		but_save.setOnClickListener(this);
		btn_function.setOnClickListener(this);
	}

	private void init() {
		title_centre_tv.setText("家庭地址");
		// This local bean is used only to fill the form. The field userInfo is set later, by
		// upLoadUserInfo.
		TeacherBean userInfo=getUsetIfor();
		if(userInfo!=null&&!TextUtils.isEmpty(userInfo.getADDRESS())){
			et_content.setText(userInfo.getADDRESS());
			btn_function.setVisibility(View.VISIBLE);
			btn_function.setText("修改");
			but_save.setVisibility(View.GONE);
			et_content.setEnabled(false);
		}else{
			et_content.setEnabled(true);
			but_save.setVisibility(View.VISIBLE);
			btn_function.setVisibility(View.GONE);
		}
		et_content.addTextChangedListener(new MyTextWacher());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;
		case R.id.but_save:
			upLoadUserInfo();
			break;
		case R.id.btn_function:
			// Unlocks the read-only field and shows the save button. The modify button itself
			// stays visible.
			et_content.setEnabled(true);
			et_content.requestFocus();
			but_save.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onEventRunEnd(int action, String result) {
		super.onEventRunEnd(action, result);
		switch (action) {
		case 0:
			onModifyUserInfoBack(result);
			break;

		default:
			break;
		}
	}
	private void onModifyUserInfoBack(String result) {
		SimpleResponse res=(SimpleResponse) ParseUtils.parseJson(result, SimpleResponse.class);
		if(res!=null&&!TextUtils.isEmpty(res.getCode())&&res.getCode().equals("200")){
			but_save.setVisibility(View.VISIBLE);
			// userInfo already holds the new address, set in upLoadUserInfo before the request, so
			// the bean saved here matches what was sent.
			String jsonInfo=gson.toJson(userInfo);
			PreferencesService.setSetting_Str(this, "USER_TEACHER", jsonInfo);
			SysUtil.showShortToast(this, "修改信息成功！");
			finish();
		}else{
			// Nothing is saved to preferences on failure, although the in-memory bean still
			// carries the new address.
			SysUtil.showShortToast(this, "修改信息失败！");
		}
	}
	private void upLoadUserInfo() {
		// The bean is reloaded on each save, so the request carries the latest stored values for
		// the other profile fields.
		userInfo=getUsetIfor();
		if(userInfo==null){
			SysUtil.showShortToast(this, "修改用户信息失败！");
			return;
		}
		String strAddr=et_content.getText().toString();
		if(TextUtils.isEmpty(strAddr)){
			SysUtil.showShortToast(this, "家庭地址不能为空！");
			return;
		}
		// Only space characters are removed. Input made purely of spaces is rejected, while tabs
		// or newlines would pass.
		String tempStr=et_content.getText().toString().replaceAll(" ", "");
		if(TextUtils.isEmpty(tempStr)){
			SysUtil.showShortToast(this, "家庭地址不能为空！");
			return;
		}
		String address=strAddr;
		userInfo.setADDRESS(address);
		Map<String, String> map=new HashMap<String, String>();
		// The other profile fields are resent unchanged from the bean, alongside the new address.
		map.put("UserID", userInfo.getFK_USERID()+"");
		map.put("Name", userInfo.getNAME());
		map.put("Gender", userInfo.getGENDER()+"");
		map.put("Birthday", userInfo.getBIRTHDAY());
		map.put("Address", address);
		map.put("GraduationSchool", userInfo.getGRADUATIONSCHOOL());
		map.put("RecordSchooling", userInfo.getRECORDSCHOOLING());
		map.put("TheTitle", userInfo.getTHETITLE());
		map.put("Ofschoolage", userInfo.getOFSCHOOLAGE());
		pushEvent(0, true, HttpURL.HTTP_ModifyTeacherInfo, map);
	}
	
	private class MyTextWacher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String string=et_content.getText().toString();
			// The toast fires only when the length is exactly 30, so every edit that lands on 30
			// characters shows it again. This watcher does not cut longer text.
			if(!TextUtils.isEmpty(string)&&string.length()==30){
				SysUtil.showShortToast(ModifyUserInfoActivity.this,"最多输入30个字符，您已输入30个字符!");
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
}
