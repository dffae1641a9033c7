/*
 * Lets the user choose which audience a notice goes to and then publishes it. The notice's title,
 * content, publishing identity, recipient list, category codes, role checker and attachments all
 * arrive in the launch extras. onCreate reads the extras and stops early when required values are
 * missing; otherwise it builds the audience labels from the role and category codes and preselects
 * the first label. Pressing complete disables the button and uploads any attachments first; only a
 * non-empty upload result goes on to submit, which posts the notice as event 0. The event
 * callbacks re-enable the button, and a response code of 200 opens the message home screen.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.FileAttachmentBean;
import com.obderel.flteacher.activity.bean.OtherHttpBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.study.adapter.RoleJudge;
import com.obderel.flteacher.study.callBack.FileRequestCallBack;
import com.obderel.flteacher.study.messageOA.MessageHomeActivity;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.utils.http.UploadProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 选择人群
 */
public class NoticeCrowdActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 那类人群
	 */
	private ListView categoryLv;
	private Button completeBtn;
	private CategoryLvAdapter categoryLvAdapter;

	/**
	 * Recipients chosen earlier; sent as JSON in NoticeObjects, and an empty or missing list ends
	 * the activity.
	 */
	private List<Map<String, String>> selectList;
	/**
	 * Category codes held as strings and compared against "1" to "4"; after getIntentData it is
	 * never null.
	 */
	private List<String> category;
	private RoleJudge roleJudge;

	private Context context;
	private String title = "";
	private String content = "";
	private String identity = "";

	// 是否时毕业班班主任
	private boolean isGra_Myself = false;
	// 是否是授课班主任
	private boolean isClss_Myself = false;
	// 上传文件列表
	private List<FileAttachmentBean> files;
	// 返回服务器的路径
	private List<FileAttachmentBean> serviceFiles;

	/**
	 * Audience labels shown in the list; each label must match a case in getCategory, or the
	 * notice is sent with category -1.
	 */
	private String[] rClassArr;
	/**
	 * Only uploadFile creates this dialog, so it stays null when there are no attachments, which
	 * is why reSetSubmitStatic checks it.
	 */
	private UploadProgressDialog progressDialog;
	private TeacherBean userInfor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_crowd);

		setBackListener();
		setDefinedTitle("选择人群");
		getIntentData();
		// 数据不全时已结束页面,不再初始化
		if (isFinishing()) {
			return;
		}
		findView();
		setListener();
		init();
	}

	private void init() {
		userInfor = getUsetIfor();
		serviceFiles = new LinkedList<>();
		// 处理是那类人群
		initClass();
		categoryLvAdapter = new CategoryLvAdapter();
		categoryLv.setAdapter(categoryLvAdapter);
		if (!ValidateUtil.isEmpty(rClassArr)) {
			completeBtn.setVisibility(View.VISIBLE);
			List<String> s = arrayToList(rClassArr);
			// Preselects the first label, so getCategory has a valid value even if the user never
			// taps a row; for example, an administrator gets "管理员", which maps to 6.
			categoryLvAdapter.setSelect(s.get(0));
			categoryLvAdapter.replaceAll(s);
		}
	}

	/**
	 * Every branch assigns rClassArr. Example: category ["2"] with isClss_Myself gives three
	 * labels, while ["1","2"] fails onlyClaAndGra and contains "1", so only "老师" is offered.
	 */
	private void initClass() {
		if (roleJudge.isARE()) {
			rClassArr = new String[] { "管理员" };
		} else if (onlyClaAndGra()) {
			// 只是班主任,教授了毕业与班
			if (category.size() == 1) {
				// 只给授课班级发送
				if (isClss_Myself) {
					rClassArr = new String[] { "老师", "学生", "老师和学生" };
				} else if (isGra_Myself) {
					// 毕业班主任
					rClassArr = new String[] { "老师", "学生", "老师和学生", "仅班主任" };
				} else if (roleJudge.isDep()) {
					rClassArr = new String[] { "老师", "仅班主任" };
				} else {
					rClassArr = new String[] { "老师", "学生", "老师和学生" };
				}
			} else {
				// Reached when the codes are exactly "2" and "4".
				if (roleJudge.isDep() && !isGra_Myself) {
					rClassArr = new String[] { "老师" };
				} else {
					rClassArr = new String[] { "老师", "学生", "老师和学生" };
				}
			}
		} else {
			if (roleJudge.isDep() || category.contains("1")
					|| category.contains("3")) {
				rClassArr = new String[] { "老师" };
			} else {
				rClassArr = new String[] { "老师", "学生", "老师和学生" };
			}
		}
	}

	/**
	 * True only for the code sets {"2"}, {"4"} or {"2","4"}. The ""+ turns a null element into
	 * "null", so it is not matched, and a duplicate such as ["2","2"] fails because "4" is absent.
	 */
	private boolean onlyClaAndGra() {
		if (category.size() == 1
				&& (TextUtils.equals((""+category.get(0)),"2") || 
						TextUtils.equals((""+category.get(0)),"4"))) {
			return true;
		} else if (category.size() == 2
				&& category.contains("2")
				&& category.contains("4")) {
			return true;
		} else {
			return false;
		}
	}

	private void setListener() {
		categoryLv.setOnItemClickListener(this);
		completeBtn.setOnClickListener(this);
	}

	private void getIntentData() {
		// Set before the validation below, because the error toast needs it.
		context = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title", "");
			content = bundle.getString("content", "");
			identity = bundle.getString("identity", "");
			selectList = (List<Map<String, String>>) bundle
					.getSerializable("selectList");
			category = (List<String>) bundle.getSerializable("category");
			roleJudge = (RoleJudge) bundle.getSerializable("roleJudge");
			files = (List<FileAttachmentBean>) bundle.getSerializable("files");

			isGra_Myself = bundle.getBoolean("isGra_Myself",false);
			isClss_Myself = bundle.getBoolean("isClss_Myself",false);
		}
		// Keeps category non-null so that initClass and onlyClaAndGra can safely call size and
		// contains.
		if (category == null) {
			category = new LinkedList<String>();
		}
		// Category and files are optional. finish() makes isFinishing() true, which stops onCreate
		// before the views are set up.
		if (ValidateUtil.isEmpty(title) || ValidateUtil.isEmpty(content)
				|| ValidateUtil.isEmpty(identity)
				|| ValidateUtil.isEmpty(selectList)
				|| ValidateUtil.isEmpty(roleJudge)) {
			SysUtil.showShortToast(context, R.string.data_eorr);
			finish();
		}
	}

	private void findView() {
		categoryLv = (ListView) findViewById(R.id.notice_crowd_lv_category);
		completeBtn = (Button) findViewById(R.id.notice_crowd_btn_complete);
	}

	/**
	 * A null or empty array yields an empty list.
	 */
	private List<String> arrayToList(String array[]) {
		List<String> list = new LinkedList<String>();
		if (!ValidateUtil.isEmpty(array)) {
			for (int i = 0; i < array.length; i++) {
				list.add(array[i]);
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) { // 完成
		case R.id.notice_crowd_btn_complete:
			// Blocks repeated taps while a request is in flight; reSetSubmitStatic or the upload
			// failure paths turn clicks back on.
			completeBtn.setClickable(false);
			// Clears paths left from an earlier attempt so that a retry does not send them twice.
			serviceFiles.clear();
			if (!ValidateUtil.isEmpty(files)) {
				uploadFile();
			} else {
				showProgress();
				submit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventRunEnd(int what, String result) {
		super.onEventRunEnd(what, result);
		switch (what) {
		// Resets the button and dialog before parsing, so the UI recovers whatever the outcome. A
		// null bean counts as a failure.
		case 0:
			reSetSubmitStatic();
			OtherHttpBean bean = gson.fromJson(result, OtherHttpBean.class);
			if (bean != null && 200 == bean.code) {
				Intent intent = new Intent();
				intent.setClass(context, MessageHomeActivity.class);
				startActivity(intent);
			} else {
				SysUtil.showShortToast(context, R.string.submit_failure);
			}
			break;

		}
	}

	@Override
	public void onExceptionEolor(int what, String result) {
		super.onExceptionEolor(what, result);
		reSetSubmitStatic();
	}
	
	
	/**
	 * Sends all attachments in one request, keyed by index 0 to n-1, with FileType fixed at 1. The
	 * returned server entries are appended to serviceFiles, and only then does submit run.
	 */
	private void uploadFile() {
		Map<String, String> sMap = new HashMap<>();
		sMap.put("FileType", 1 + "");
		Map<Integer, File> fMap = new HashMap<>();
		if (!ValidateUtil.isEmpty(files)) {
			for (int i = 0; i < files.size(); i++) {
				fMap.put(i, new File(files.get(i).getPath()));
			}
		}
		progressDialog = new UploadProgressDialog(this);
		progressDialog.upLoadFile(HttpURL.HTTP_UploadFile, sMap, fMap,
				new FileRequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo,
							List<FileAttachmentBean> result) {
						if (!ValidateUtil.isEmpty(result)) {
							serviceFiles.addAll(result);
							submit();
						} else {
							SysUtil.showShortToast(context,
									R.string.submit_failure);
							completeBtn.setClickable(true);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						SysUtil.showShortToast(context, R.string.submit_failure);
						completeBtn.setClickable(true);
					}
				});

	}

	private void reSetSubmitStatic() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		completeBtn.setClickable(true);
	}

	/**
	 * <br>
	 * 发布通知.<br>
	 */
	private void submit() {
		// Without a user id no request is made; the button is re-enabled and an error is shown.
		if (userInfor == null || TextUtils.isEmpty(userInfor.getFK_USERID())) {
			reSetSubmitStatic();
			SysUtil.showShortToast(context, R.string.data_eorr);
		} else {
			Map<String, String> event = new HashMap<>();
			event.put("NoticeTitle", title);
			event.put("NoticeContent", content);
			event.put("PublishDept", identity);
			event.put("NoticeObjects", gson.toJson(selectList));
			// Turns the selected label into its numeric code; see getCategory.
			event.put("NoticeCategory", getCategory() + "");
			// Media is added only when the upload returned entries, so a notice without files
			// leaves it out.
			if (!ValidateUtil.isEmpty(serviceFiles)) {
				event.put("Media", gson.toJson(serviceFiles));
			}
			// Event id 0 is the value handled by case 0 in onEventRunEnd.
			pushEvent(0, false, HttpURL.HTTP_SubmitNotice2, event);
		}
	}

	/**
	 * Maps labels to codes: 老师 0, 学生 1, 老师和学生 2, 仅班主任 5, 管理员 6. An unmatched label, including the
	 * initial empty string, gives -1.
	 */
	private int getCategory() {
		int result = -1;
		switch (categoryLvAdapter.getSelect()) {
		case "老师":
			result = 0;
			break;
		case "学生":
			result = 1;
			break;
		case "老师和学生":
			result = 2;
			break;
		case "仅班主任":
			result = 5;
			break;
		case "管理员":
			result = 6;
			break;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Items are the label strings that init passed to replaceAll.
		String item = (String) parent.getItemAtPosition(position);
		if (!ValidateUtil.isEmpty(item)) {
			categoryLvAdapter.setSelect(item);
			categoryLvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * List adapter for the audience labels that tracks a single selected label. Rows are recycled
	 * by storing a ViewHolder in the view's tag.
	 */
	class CategoryLvAdapter extends SetBaseAdapter<String> {

		String select = "";

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_notice_category, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String bean = (String) getItem(position);
			if (bean != null) {
				holder.setValue(bean, position);
			}
			return convertView;
		}

		public String getSelect() {
			return select;
		}

		public void setSelect(String select) {
			this.select = select;
		}

		class ViewHolder {
			ImageView icon;
			TextView name;
			int position;

			public ViewHolder(View convertView) {
				icon = (ImageView) convertView
						.findViewById(R.id.item_notice_category_select_icon);
				name = (TextView) convertView
						.findViewById(R.id.item_notice_category_name);

			}

			public void setValue(String bean, int position) {
				this.position = position;
				name.setText(bean);
				// Selection is matched by string equality, so the row whose text equals select
				// shows the checked icon and all other rows show the unchecked one.
				if (bean.equals(select)) {
					icon.setImageResource(R.drawable.ico_select_on);
				} else {
					icon.setImageResource(R.drawable.ico_select);
				}
			}
		}
	}
}
