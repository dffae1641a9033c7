/*
 * Collects a notice's title, styled content and file attachments, then hands them to the next
 * screen for choosing recipients. onCreate wires the views and prefills the sender's name and
 * organization. The attachment grid starts with the adapter's defaultItem; tapping an add entry
 * opens SelectFileActivity, and onActivityResult turns the returned File into a
 * FileAttachmentBean. The send button validates the input, stores an AllOAInfoBean in the static
 * TeacherApplication.mAllOAInfoBean, and opens a recipient screen picked by the radio buttons.
 * onDestroy clears that shared field.
 */
package com.obderel.flteacher.study.messageOA;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.study.activity.SelectFileActivity;
import com.obderel.flteacher.study.messageOA.adapter.FileOAAdapter;
import com.obderel.flteacher.study.messageOA.bean.AllOAInfoBean;
import com.obderel.flteacher.utils.LocalUrlManager;
import com.obderel.flteacher.utils.NumberUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.view.GridViewEx;

import java.io.File;
import java.util.List;

public class OAMessageSetActivity extends BaseActivity {

	private EditText send_oa_message_title_et;
	private EditText send_oa_message_content_et;
	private TextView send_oa_message_name_tv;
	private EditText send_oa_message_company_et;
	private RadioButton send_oa_message_company_rb, send_oa_message_all_company_rb;
	private GridViewEx send_oa_message_file_gve;
	private TextView send_oa_message_file_tv;
	
	private FileOAAdapter mAdapter;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_oa_message_activity);
		setDefinedTitle("发布公告");
		setBackListener();
		send_oa_message_title_et = (EditText) findViewById(R.id.send_oa_message_title_et);
		send_oa_message_content_et = (EditText) findViewById(R.id.send_oa_message_content_et);
		findViewById(R.id.send_oa_message_btn).setOnClickListener(mClickListener);
		
		send_oa_message_file_gve = (GridViewEx) findViewById(R.id.send_oa_message_file_gve);
		send_oa_message_file_tv = (TextView) findViewById(R.id.send_oa_message_file_tv);
		send_oa_message_name_tv = (TextView) findViewById(R.id.send_oa_message_name_tv);
		
		send_oa_message_company_et = (EditText) findViewById(R.id.send_oa_message_company_et);
		RadioGroup send_oa_message_company_rg = (RadioGroup) findViewById(R.id.send_oa_message_company_rg);
		send_oa_message_company_rb = (RadioButton) findViewById(R.id.send_oa_message_company_rb);
		send_oa_message_all_company_rb = (RadioButton) findViewById(R.id.send_oa_message_all_company_rb);
		
		mAdapter = new FileOAAdapter(this, send_oa_message_file_tv);
		send_oa_message_file_gve.setAdapter(mAdapter);
		// Seeds the grid with defaultItem; onActivityResult removes it again once the item count
		// exceeds the adapter's num.
		mAdapter.addItem(mAdapter.defaultItem);
		send_oa_message_file_gve.setOnItemClickListener(mItemClickListener);
		TeacherBean usetIfor = getUsetIfor();
		// An ORGANIZATIONTYPE of 1 hides the all-company option, leaving the company option as the
		// only one shown.
		if (usetIfor.getORGANIZATIONTYPE() == 1) {
			send_oa_message_all_company_rb.setVisibility(View.GONE);
		} else {
			send_oa_message_all_company_rb.setVisibility(View.VISIBLE);
		}
		send_oa_message_company_rg.setOnCheckedChangeListener(mCheckedChangeListener);
		send_oa_message_content_et.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the scrolling parent from intercepting touches, so the multi-line content
				// box can scroll its own text. Returning false still lets the EditText handle the
				// event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		initUserInfoData();
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfoData() {
		TeacherBean userInfo = getUsetIfor();
		send_oa_message_name_tv.setText(userInfo.getNAME());
		send_oa_message_company_et.setText(userInfo.getORGANIZATIONNAME());
	}

	RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (group.getCheckedRadioButtonId()) {
			case R.id.send_oa_message_company_rb:
				
				break;
			case R.id.send_oa_message_all_company_rb:
				
				break;
			}
		}
	};

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.send_oa_message_btn:
				String title = send_oa_message_title_et.getText().toString().trim();
				// Content is kept as HTML so text styling survives. The empty check below tests
				// the raw text, not this HTML string.
				String content = Html.toHtml(send_oa_message_content_et.getText());
				// The title is trimmed, so a title made only of spaces is rejected too.
				if (TextUtils.isEmpty(title)) {
					SysUtil.showShortToast(OAMessageSetActivity.this, "请输入标题");
					return;
				} 
				if (TextUtils.isEmpty(send_oa_message_content_et.getText().toString().trim())) {
					SysUtil.showShortToast(OAMessageSetActivity.this, "请输入内容");
					return;
				}
				List<FileAttachmentBean> allItem = mAdapter.getFiles();
				AllOAInfoBean allOAInfoBean = new AllOAInfoBean();
				allOAInfoBean.Files = allItem;
				allOAInfoBean.title = title;
				allOAInfoBean.oaContent = content;
				// The bean reaches the next screens only through this static field, because
				// openActivity is called here with no bundle.
				TeacherApplication.mAllOAInfoBean = allOAInfoBean;
				// Any state other than the company button being checked goes to the organization
				// list, including the case where neither button is checked.
				if (send_oa_message_company_rb.isChecked()) {
					openActivity(OAMessageUserClassActivity.class);
				} else {
					openActivity(OAMessageOrganListActivity.class);
				}
				
				
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared bean so it does not outlive this screen.
		TeacherApplication.mAllOAInfoBean = null;
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FileAttachmentBean itemAtPosition = (FileAttachmentBean) parent.getItemAtPosition(position);
			// Only an entry whose isAdd() is true opens the file picker. Tapping an attached file
			// does nothing here.
			if (itemAtPosition != null && itemAtPosition.isAdd()) {
				Bundle pBundle = new Bundle();
				pBundle.putString("path", LocalUrlManager.downLoadUrl);
				// Request code 1 is the only request this activity starts, which is why
				// onActivityResult does not check requestCode.
				openActivityForResult(SelectFileActivity.class, pBundle, 1);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			File serializableExtra = (File) data.getSerializableExtra("file");
			if (serializableExtra != null) {
				FileAttachmentBean fileAttachmentBean = new FileAttachmentBean();
				fileAttachmentBean.setFileName(serializableExtra.getName());
				fileAttachmentBean.setPath(serializableExtra.getPath());
				// The size is the byte length divided by 1024 and then formatted, plus a "k"
				// suffix. For example, 2048 bytes gives 2.0 before formatting.
				fileAttachmentBean.setFileSize(NumberUtils.getFormatNumber2(serializableExtra.length() / 1024.0) + "k");
				// The type is "file/" plus the text after the last dot, so "notes.pdf" gives
				// "file/pdf". A name with no dot has lastIndexOf of -1, so the substring starts at
				// 0 and "README" gives "file/README".
				fileAttachmentBean.setFileType("file/"
						+ serializableExtra.getName().substring(serializableExtra.getName().lastIndexOf(".") + 1, serializableExtra.getName().length()));
				// Inserts the new file just ahead of the current last entry. With two entries the
				// index is 1, so the last entry stays at the end. An empty adapter inserts at 0.
				int selectedNum = mAdapter.getCount() >= 1 ? mAdapter.getCount() - 1 : 0;
				mAdapter.addItem(selectedNum, fileAttachmentBean);
				
				// Drops defaultItem once the grid holds more than num entries. If num were 3,
				// adding a third file to [A, B, default] makes four entries, and the default entry
				// is removed.
				if (mAdapter.getCount() > mAdapter.num && mAdapter.getAllItem().contains(mAdapter.defaultItem)) {
					mAdapter.removeItem(mAdapter.defaultItem);
				}
			}
		}
	}
}
