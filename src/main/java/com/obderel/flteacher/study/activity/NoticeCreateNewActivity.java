/*
 * A notice-composing screen that collects a title, body text, a sender identity and up to three
 * file attachments, then passes them all to NoticeReceiveEntityNewActivity. onCreate reads the
 * role list from the intent, binds the views and seeds the attachment grid with a single "add"
 * placeholder tile. It then requests the teacher's departments with request code 0, and
 * onEventRunEnd uses the reply to fill departmentBeans and the identity label. Tapping the
 * identity label opens an action sheet, and the selection callback saves the chosen department id
 * to preferences. Files picked in SelectFileActivity return through onActivityResult and are
 * inserted ahead of the placeholder tile.
 */
package com.obderel.flteacher.study.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.study.bean.EduDepartment;
import com.obderel.flteacher.study.bean.EduDepartmentBean;
import com.obderel.flteacher.utils.LocalUrlManager;
import com.obderel.flteacher.utils.NumberUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "DefaultLocale" })
public class NoticeCreateNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ActionSheetDialog.OnSheetItemClickListener {

	private EditText titleEt, contentEt;
	private TextView tv_add_file, identityTv;
	private GridViewEx fileGridViewEx;
	private Button nextBtn;

	private Context context;
	private List<TeacherClassRoleInfo> roleInfos;
	private List<EduDepartmentBean> departmentBeans;
	private TeacherBean userInfo;
	private FileAdapter fileAdapter;
	// The placeholder tile flagged with isAdd. This one instance is removed and re-added, so the
	// adapter's contains checks rely on it being the same object.
	private FileAttachmentBean defaultItem;
	/**
	 * 记录用户的最高权限
	 */
	private int maxRolecode = -1;
	private final int num = 3;
	// Set when the identity label is tapped before departments have loaded, so that the sheet
	// opens as soon as the reply arrives. No shown code resets it to false.
	private boolean isShowIdentity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_create_new);
		setBackListener();
		setDefinedTitle("发布通知");

		// getIntentData must run first because it assigns context, which the toasts use.
		getIntentData();

		findView();

		setListener();

		// init must follow findView because it needs fileGridViewEx. loadTeaIdentity must follow
		// init because it reads userInfo.
		init();
		loadTeaIdentity();
	}

	private void init() {
		departmentBeans = new LinkedList<>();
		userInfo = getUsetIfor();
		fileAdapter = new FileAdapter();
		fileGridViewEx.setAdapter(fileAdapter);
		defaultItem = new FileAttachmentBean();
		defaultItem.setAdd(true);
		// The grid starts with only the add tile, so tapping it is the only way to attach a file.
		fileAdapter.addItem(defaultItem);
	}

	private void setListener() {
		nextBtn.setOnClickListener(this);
		fileGridViewEx.setOnItemClickListener(this);
		identityTv.setOnClickListener(this);
		contentEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops ancestor views from intercepting touches, so the multi-line content field
				// can scroll inside a scrolling parent. Returning false keeps the field's normal
				// touch handling.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	private void findView() {
		fileGridViewEx = (GridViewEx) findViewById(R.id.notice_create_file_gvex);
		nextBtn = (Button) findViewById(R.id.notice_create_btn_next);
		titleEt = (EditText) findViewById(R.id.notice_create_et_title);
		contentEt = (EditText) findViewById(R.id.notice_create_et_content);
		tv_add_file = (TextView) findViewById(R.id.notice_create_tv_add_file);
		identityTv = (TextView) findViewById(R.id.notice_create_tv_identity);

	}

	@SuppressWarnings("unchecked")
	private void getIntentData() {
		context = this;
		roleInfos = (List<TeacherClassRoleInfo>) getIntent().getSerializableExtra("roleInfos");
		if (!ValidateUtil.isEmpty(roleInfos)) {
			for (TeacherClassRoleInfo teacherClassRoleInfo : roleInfos) {
				// Keeps the smallest ROLECODE, with -1 meaning no role has been seen yet. For
				// codes 3, 1, 2 the result is 1, which the field's own comment treats as the
				// highest permission.
				if (maxRolecode == -1) {
					maxRolecode = teacherClassRoleInfo.getROLECODE();
					continue;
				}
				if (maxRolecode > teacherClassRoleInfo.getROLECODE()) {
					maxRolecode = teacherClassRoleInfo.getROLECODE();
				}
			}
		} else {
			// A missing or empty list only shows a toast. The screen stays open and roleInfos is
			// still forwarded later, possibly as null.
			SysUtil.showShortToast(context, R.string.data_eorr);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_create_tv_identity:
			// Reuses the cached departments when they exist. Otherwise it refetches and flags the
			// sheet to open once the reply arrives.
			if (!ValidateUtil.isEmpty(departmentBeans)) {
				showIdentity(departmentBeans);
			} else {
				isShowIdentity = true;
				loadTeaIdentity();
			}
			break;
		case R.id.notice_create_btn_next:
			// Disabled during validation to block repeated taps. Every exit path below re-enables
			// it.
			nextBtn.setClickable(false);
			String title = titleEt.getText().toString().trim();
			if (ValidateUtil.isEmpty(title)) {
				SysUtil.showShortToast(context, "标题不能为空！");
				nextBtn.setClickable(true);
				break;
			}
			// 限制发消息标题计数功能
			if (title.length() > 40) {
				SysUtil.showShortToast(context, "标题不能超过40个字符！");
				nextBtn.setClickable(true);
				break;
			}
			String content = contentEt.getText().toString().trim();
			if (ValidateUtil.isEmpty(content)) {
				SysUtil.showShortToast(context, "内容不能为空！");
				nextBtn.setClickable(true);
				break;
			}
			// The label is only filled from the department reply or a sheet selection, so an empty
			// label means no identity was ever loaded.
			String identity = identityTv.getText().toString().trim();
			if (ValidateUtil.isEmpty(identity)) {
				SysUtil.showShortToast(context, "请选择身份！");
				nextBtn.setClickable(true);
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("content", content);
			bundle.putString("identity", identity);
			bundle.putSerializable("roleInfos", (Serializable) roleInfos);
			// getFiles drops the placeholder, so only real attachments are forwarded.
			bundle.putSerializable("files", (Serializable) getFiles());
			openActivity(NoticeReceiveEntityNewActivity.class, bundle);
			nextBtn.setClickable(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(int which) {
		// The code treats which as 1-based: which 1 maps to departmentBeans.get(0), the teacher's
		// personal entry. Out-of-range values are ignored.
		if (which > 0 && which <= departmentBeans.size()) {
			EduDepartmentBean eduDepartmentBean = departmentBeans.get(which - 1);
			identityTv.setText(eduDepartmentBean.getDEPARTMENTNAME());
			if (userInfo != null) {
				Map<String, String> identityMap = new HashMap<String, String>();
				identityMap.put("user_id_key", userInfo.getFK_USERID());
				// The department id is stored as a string, together with the user id, as one JSON
				// map under this key. getCommonText later matches it against fetched ids.
				identityMap.put("KEY_USER_COMMON_Identity_S_TEA", eduDepartmentBean.getDEPARTMENTID() + "");
				PreferencesService.setSetting_Str(context, "KEY_USER_COMMON_Identity_S_TEA", gson.toJson(identityMap));

			}
		}
	}

	@Override
	public void onEventRunEnd(int requestCode, String message) {

		super.onEventRunEnd(requestCode, message);
		switch (requestCode) {
		case 0:
			EduDepartment department = gson.fromJson(message, EduDepartment.class);
			// Any reply that fails to parse or whose code is not 200 only produces a toast and
			// leaves the list unchanged.
			if (department != null && 200 == department.code) {
				departmentBeans.clear();
				// A synthetic first entry with id -1 and the teacher's own name, so the sheet
				// always begins with a personal identity. userInfo is non-null here because the
				// request is only sent when it exists.
				departmentBeans.add(new EduDepartmentBean(-1, userInfo.getNAME()));
				if (!ValidateUtil.isEmpty(department.response)) {
					departmentBeans.addAll(department.response);
				}
				// Restores the saved identity if its id matches a fetched department. Otherwise it
				// falls back to the first entry, the teacher's name.
				String sommonIdetity = getCommonText();
				if (ValidateUtil.isEmpty(sommonIdetity)) {
					sommonIdetity = departmentBeans.get(0).getDEPARTMENTNAME();
				}
				identityTv.setText(sommonIdetity);
				if (isShowIdentity) {
					showIdentity(departmentBeans);
				}

			} else {
				SysUtil.showShortToast(context, R.string.no_data);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onExceptionEolor(int requestCode, String desc) {
		super.onExceptionEolor(requestCode, desc);
	}

	private String getCommonText() {
		// Returns the empty string when no saved id matches, which makes the caller use its
		// default.
		String identityText = "";
		int idetityId = getCommonId("KEY_USER_COMMON_Identity_S_TEA");
		if (!ValidateUtil.isEmpty(departmentBeans)) {
			for (EduDepartmentBean departmentBean : departmentBeans) {
				if (departmentBean.getDEPARTMENTID() == idetityId) {
					identityText = departmentBean.getDEPARTMENTNAME();
					break;
				}
			}
		}
		return identityText;
	}

	/**
	 * 显示选择身份list状态
	 * 
	 * @param list
	 */
	private void showIdentity(List<EduDepartmentBean> list) {
		// Items are added in list order, so sheet item n corresponds to list index n-1 in the
		// selection callback.
		ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
		for (EduDepartmentBean info : list) {
			sheetDialog.addSheetItem(info.getDEPARTMENTNAME(), null, this);
		}
		sheetDialog.show();
	}

	/**
	 * 网络请求获取用户身份
	 */
	private void loadTeaIdentity() {
		if (userInfo != null) {
			Map<String, String> event = new HashMap<String, String>();
			event.put("UserID", "" + userInfo.getFK_USERID());
			// Request code 0 is the only case handled in onEventRunEnd.
			pushEvent(0, true, HttpURL.HTTP_GetDeptByTeacher, event);
		} else {
			SysUtil.showLongToast(context, R.string.back_retry);
		}
	}

	private List<FileAttachmentBean> getFiles() {
		List<FileAttachmentBean> files = new LinkedList<FileAttachmentBean>();
		for (FileAttachmentBean attachmentBean : fileAdapter.getAllItem()) {
			// The placeholder has no path, so it is filtered out here.
			if (!ValidateUtil.isEmpty(attachmentBean.getPath())) {
				files.add(attachmentBean);
			}
		}
		return files;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileAttachmentBean attachmentBean = (FileAttachmentBean) parent.getItemAtPosition(position);
		// Only the placeholder opens the picker. Tapping a file tile does nothing.
		if (attachmentBean != null && attachmentBean.isAdd()) {
			Bundle pBundle = new Bundle();
			pBundle.putString("path", LocalUrlManager.downLoadUrl);
			// onActivityResult does not check this request code 1, only the result code.
			openActivityForResult(SelectFileActivity.class, pBundle, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// Assumes data is non-null whenever the result is RESULT_OK.
			File file = (File) data.getSerializableExtra("file");
			if (file != null) {
				FileAttachmentBean attachmentBean = new FileAttachmentBean();
				attachmentBean.setFileName(file.getName());
				attachmentBean.setPath(file.getPath());
				attachmentBean
						.setFileSize(NumberUtils.getFormatNumber2((double) file.length() / 1024) + "k");
				// The type is "file/" plus the text after the last dot, so report.pdf gives
				// file/pdf. A name with no dot gives lastIndexOf -1, so the whole name is used.
				attachmentBean.setFileType("file/"
						+ file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()));

				// Inserts before the last item, which is the placeholder whenever the picker can
				// be reached.
				int i = 0;
				if (fileAdapter.getCount() >= 1) {
					i = fileAdapter.getCount() - 1;
				}
				fileAdapter.addItem(i, attachmentBean);
				// Trace: [add] becomes [f1, add], then [f1, f2, add], then [f1, f2, f3, add]. That
				// last state has a count of 4, so the placeholder is dropped, capping attachments
				// at three.
				if (fileAdapter.getCount() > 3 && fileAdapter.getAllItem().contains(defaultItem)) {
					fileAdapter.removeItem(defaultItem);
				}
			}
		}
	}

	class FileAdapter extends SetBaseAdapter<FileAttachmentBean> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder hoder = null;
			if (convertView == null) {
				// Inflated without a parent, so the layout's root parameters are not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_create_new, null);
				hoder = new ViewHoder(convertView);
				convertView.setTag(hoder);
			} else {
				hoder = (ViewHoder) convertView.getTag();
			}
			FileAttachmentBean fileAttachmentBean = (FileAttachmentBean) getItem(position);
			if (fileAttachmentBean != null) {
				hoder.setVule(position, fileAttachmentBean);
			}
			return convertView;
		}

		class ViewHoder {
			RelativeLayout image_ll;
			ImageView image, delete_image;
			TextView name;
			int position;

			public ViewHoder(View view) {
				image = (ImageView) view.findViewById(R.id.item_notice_create_image);
				delete_image = (ImageView) view.findViewById(R.id.item_notice_create_delete_image);
				image_ll = (RelativeLayout) view.findViewById(R.id.item_notice_create_image_ll);
				name = (TextView) view.findViewById(R.id.item_notice_create_name);
			}

			public void setVule(int position, final FileAttachmentBean fileAttachmentBean) {
				this.position = position;

				// The placeholder shows only the add icon. The delete icon stays INVISIBLE rather
				// than GONE, so the tile keeps its space.
				if (fileAttachmentBean.isAdd()) {
					name.setVisibility(View.GONE);
					delete_image.setVisibility(View.INVISIBLE);
					image.setImageResource(R.drawable.icon_addpic_unfocused);
				} else {
					// Rebuilt on every bind because recycled views may now show a different
					// attachment.
					delete_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeItem(fileAttachmentBean);
							// Brings the placeholder back once fewer than three items remain. For
							// example, deleting one of three files leaves two, and the placeholder
							// is appended at the end, so the insert-before-last rule still holds.
							if (fileAdapter.getCount() < 3 && !fileAdapter.getAllItem().contains(defaultItem)) {
								fileAdapter.addItem(defaultItem);
							}
							// When only the placeholder is left, the "add file" hint is shown
							// again.
							if (fileAdapter.getCount() == 1 && fileAdapter.getAllItem().contains(defaultItem)) {
								tv_add_file.setVisibility(View.VISIBLE);
							}
						}
					});
					image.setImageResource(R.drawable.ico_document);
					name.setText(fileAttachmentBean.getFileName());
					// The hint is hidden whenever any file tile is bound.
					tv_add_file.setVisibility(View.GONE);
					delete_image.setVisibility(View.VISIBLE);
					name.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
