/*
 * Lets a teacher pick a class and an exam, then opens the score result screen for them. On start
 * it reuses cached teacher roles or requests them (request 1), then requests the classes for those
 * roles (request 2) and preselects the first class. Tapping the exam field requests the chosen
 * class's exams (request 0) and shows them in an action sheet. The sheet's onClick(int) uses
 * selectType to tell class picks from exam picks, and the check button needs both a class and an
 * exam.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.ClassBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.study.bean.ClassResponse;
import com.obderel.flteacher.study.bean.ExamBean;
import com.obderel.flteacher.study.bean.ExamResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @Description:成绩查询页面
 */
public class ScoreCheckActivity extends BaseActivity implements View.OnClickListener,
		ActionSheetDialog.OnSheetItemClickListener {
	/**
	 * 0 while the class sheet is open and 1 while the exam sheet is open; onClick(int) reads it to
	 * choose which list the picked item indexes.
	 */
	private int selectType = 0;
	private Context context;
	private EditText classEt;
	private EditText examEt;
	private Button checkBtn;
	private ClassBean currentClass;
	private ExamBean currentExam;

	/**
	 * Filled from the class and exam responses; entries with id -1 stay in the lists but are never
	 * shown in the sheets.
	 */
	private List<ClassBean> classBeans;
	private List<ExamBean> examBeans;
	private List<TeacherClassRoleInfo> roleInfos;
	private TeacherBean userInfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_check);
		setBackListener();
		setDefinedTitle("成绩查询");
		findView();
		setListener();
		init();
	}

	private void init() {
		classBeans = new LinkedList<>();
		examBeans = new LinkedList<>();
		userInfor = getUsetIfor();
		roleInfos = getTeacherClassRoles();
		// Without a logged-in teacher no request is made, so the class list stays empty and
		// tapping the class field shows the no-class toast.
		if (userInfor != null) {
			if (ValidateUtil.isEmpty(roleInfos)) {
				loadTeacherClassRoles(userInfor);
			} else {
				loadRoleClass(roleInfos);
			}
		}
	}

	/**
	 * 获取当前老师角色
	 * @param teacher
	 */
	private void loadTeacherClassRoles(TeacherBean teacher) {
		Map<String, String> event = new HashMap<>();
		event.put("UserID", String.valueOf(teacher.getFK_USERID()));
		pushEvent(1, true, HttpURL.HTTP_TEACHERCLASSROLE, event);
	}

	@Override
	public void onEventRunEnd(int flag_request, String event) {
		super.onEventRunEnd(flag_request, event);
		switch (flag_request) {
			case 0:
				ExamResponse response = gson.fromJson(event, ExamResponse.class);
				if (response != null && 200 == response.code) {
					if (ValidateUtil.isEmpty(response.response)) {
						SysUtil.showShortToast(context, R.string.no_data);
					} else {
						examBeans.clear();
						examBeans.addAll(response.response);
						selectExam(examBeans);
					}
				} else {
					SysUtil.showShortToast(context, R.string.no_data);
				}
				break;
			case 1:
				TeacherClassRole classRole = gson.fromJson(event, TeacherClassRole.class);
				if (classRole != null && 200 == classRole.code) {
					if (!ValidateUtil.isEmpty(classRole.response)) {
						// Stored so the fetched roles replace the missing cached ones; an empty or
						// failed response sends no class request.
						roleInfos = classRole.response;
						loadRoleClass(classRole.response);
					}
				}
				break;
			case 2:
				ClassResponse classResponse = gson.fromJson(event, ClassResponse.class);
				if (classResponse != null && 200 == classResponse.code) {
					if (!ValidateUtil.isEmpty(classResponse.response)) {
						classBeans.clear();
						classBeans.addAll(classResponse.response);
						if (classBeans != null && classBeans.size() > 0) {
							// The first class is chosen automatically even if its id is -1; the
							// exam field checks for -1 before loading.
							currentClass = classBeans.get(0);
							classEt.setText(currentClass.getCLASSNAME());
						}
	
					}
				}
				break;
	
		}
	}

	/**
	 * 获取当前角色的班级
	 * @param response
	 */
	private void loadRoleClass(List<TeacherClassRoleInfo> response) {
		if (userInfor != null) {
			Map<String, String> params = new HashMap<>();
			params.put("UserID", String.valueOf(userInfor.getFK_USERID()));
			// The role ids are sent as a single JSON array string built by getRoleID.
			params.put("RoleID", getRoleID(response));
			pushEvent(2, true, HttpURL.HTTP_GetClassByRole, params);
		}
	}

	@Override
	public void onExceptionEolor(int flag_request, String event) {
		super.onExceptionEolor(flag_request, event);
	}
	/**
	 * Collects the distinct role codes in list order, drops -1, and serialises them with gson. For
	 * codes 3, 3, 5, -1 the result is [3,5], and null or empty input gives [].
	 */
	private String getRoleID(List<TeacherClassRoleInfo> infos) {
		List<Integer> ids = new LinkedList<>();
		if (!ValidateUtil.isEmpty(infos)) {
			for (TeacherClassRoleInfo roleInfo : infos) {
				if (!ids.contains(roleInfo.getROLECODE()) && roleInfo.getROLECODE() != -1) {
					ids.add(roleInfo.getROLECODE());
				}
			}
		}
		return gson.toJson(ids);
	}

	private void setListener() {
		classEt.setOnClickListener(this);
		examEt.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
	}

	private void findView() {
		context = this;
		classEt = (EditText) findViewById(R.id.score_et_class);
		examEt = (EditText) findViewById(R.id.score_et_exam);
		checkBtn = (Button) findViewById(R.id.score_btn_check);
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ScoreCheckActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.score_et_class:
				// The exam is cleared before the class sheet opens, so it stays cleared even when
				// no new class is picked.
				clearCurrentExamData();
				if (!ValidateUtil.isEmpty(classBeans)) {
					selectClass(classBeans);
				} else {
					SysUtil.showShortToast(context, R.string.no_class_data);
				}
				break;
			case R.id.score_et_exam:
				if (currentClass != null && -1 != currentClass.getFK_CLASSID()) {
					loadExam();
				} else {
					SysUtil.showShortToast(context, R.string.please_select_class);
				}
				break;
			case R.id.score_btn_check:
				// The exam is passed as a Serializable and the class id as a string.
				if (currentExam != null && currentClass != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("exam", currentExam);
					bundle.putString("classId", currentClass.getFK_CLASSID() + "");
					openActivity(ScoreResultActivity2.class, bundle);
				} else {
					SysUtil.showShortToast(context, R.string.please_select_exam);
				}
				break;
	
		}
	}

	private void clearCurrentExamData() {
		currentExam = null;
		examEt.setText("");
	}

	private void loadExam() {
		Map<String, String> params = new HashMap<>();
		// Reads the user again from the base class rather than using userInfor; UserType is always
		// 1 here.
		params.put("UserID", getUsetIfor().getFK_USERID() + "");
		params.put("UserType", "1");
		params.put("ClassID", currentClass.getFK_CLASSID() + "");
		pushEvent(0, HttpURL.HTTP_ExamQuery, params);
	}

	private void selectExam(List<ExamBean> examBeans) {
		selectType = 1;
		ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
		for (ExamBean info : examBeans) {
			if (-1 != info.getQUESTIONID()) {
				sheetDialog.addSheetItem(info.getQUESTIONNAME(), null, this);
			}
		}
		sheetDialog.show();
	}

	/**
	 * Maps a 1-based sheet position to a list index by counting only entries whose id is not -1.
	 * For ids -1, 10, 11 and which 2, index 1 counts as 1 and index 2 as 2, so 2 is returned.
	 * Returns -1 when which is below 1 or past the shown items.
	 */
	private int classIndex(int which) {
		for (int i = 0, n = 0; i < classBeans.size(); i++) {
			if (-1 != classBeans.get(i).getFK_CLASSID() && ++n == which) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same mapping as classIndex, over examBeans and their question ids.
	 */
	private int examIndex(int which) {
		for (int i = 0, n = 0; i < examBeans.size(); i++) {
			if (-1 != examBeans.get(i).getQUESTIONID() && ++n == which) {
				return i;
			}
		}
		return -1;
	}

	private void selectClass(List<ClassBean> infos) {
		selectType = 0;
		ActionSheetDialog sheetDialog = new ActionSheetDialog(this).builder();
		for (ClassBean info : infos) {
			if (-1 != info.getFK_CLASSID()) {
				sheetDialog.addSheetItem(info.getCLASSNAME(), null, this);
			}
		}
		sheetDialog.show();
	}

	@Override
	public void onClick(int which) {
		if (selectType == 0) {
			// which counts the shown sheet items from 1, skipping entries with id -1. Values outside
			// the shown items are ignored.
			int index = classIndex(which);
			if (index >= 0) {
				// Exams loaded for the previous class are dropped when a new class is picked.
				examBeans.clear();
				currentClass = classBeans.get(index);
				classEt.setText(currentClass.getCLASSNAME());
			}
		} else if (selectType == 1) {
			int index = examIndex(which);
			if (index >= 0) {
				currentExam = examBeans.get(index);
				examEt.setText(currentExam.getQUESTIONNAME());
			}
		}
	}
}
