/*
 * Shows a head teacher's class members and pending join requests as two pager pages under a
 * horizontal tab strip. Tab selection and pager position are kept in sync through the shared
 * listLables list. Loading is a two-step chain: a role request (event 0) looks for a role with
 * code 2, and only then is the class-content request (event 1) sent. Its result feeds both
 * fragments, the pending-count badge and the class code button. The class code is refreshed from
 * an EventBus event, and a push broadcast of message type 6 re-runs the class request.
 */
package com.obderel.flteacher.study.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFrament;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.bean.PushTypeBean;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.study.activity.Franmet.ManageClassExaminatFragment;
import com.obderel.flteacher.study.activity.Franmet.ManageClassStudentsFragment;
import com.obderel.flteacher.study.adapter.ClassManageLableAdapter;
import com.obderel.flteacher.study.adapter.LablePagerAdapter;
import com.obderel.flteacher.study.bean.ClassManageLableBean;
import com.obderel.flteacher.study.event.ModifyValidateCodeEvent;
import com.obderel.flteacher.study.response.ManageStudentListResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.Listener.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 班级成员
 */
public class ActivityManageClassStudent extends BaseFranmetActivity implements
		ViewPager.OnPageChangeListener, RecyclerItemClickListener.OnRecyclerViewItemListener, View.OnClickListener {
	/**
	 * Tab index i in listLables matches page i in listFragments, so index 0 is the members page
	 * and index 1 the pending-review page.
	 */
	private ViewPager view_pager;
	private RecyclerView recycler_view;
	private List<ClassManageLableBean> listLables = new ArrayList<ClassManageLableBean>();
	private List<BaseFrament> listFragments = new ArrayList<BaseFrament>();
	// 标签Adapter
	private ClassManageLableAdapter adapterLable;
	// 内容Adapter
	private LablePagerAdapter adapterFragment;
	private ManageClassStudentsFragment fragmentStudents;
	private ManageClassExaminatFragment fragmentReviewStudents;
	private Button btn_function;

	/**
	 * Intent extra naming the tab to open first.
	 */
	private static final String DATA_KEY = "show_location";

	private TeacherBean userInfo;
	/**
	 * Stays null until a role with code 2 is found, and getClassDatas and the class code button do
	 * nothing while it is null.
	 */
	private TeacherClassRoleInfo teacherClassRoleInfo;// 班主任身份
	// 班级验证码
	private String classCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_manage);
		// Runs before init so initLableDatas can read defaultLocation, and init runs before
		// getRoleDatas so userInfo is already set.
		getIntentData();
		initViews();
		initEvents();
		init();
		getRoleDatas();
		cancelNotification(6);
		enabledRegisterReceiver(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Balances the register call made in init.
	    EventBus.getDefault().unregister(this);	
	}

	/**
	 * A default of 1 opens the pending-review tab when the extra is missing.
	 */
	private int defaultLocation = 1;

	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			defaultLocation = intent.getIntExtra(DATA_KEY, 1);
		}
	}

	public static void launch(Context context, int showLocation) {
		Intent intent = new Intent(context, ActivityManageClassStudent.class);
		intent.putExtra(DATA_KEY, showLocation);
		context.startActivity(intent);
	}

	/**
	 * Does nothing when no user is loaded, so the fragments then receive no data at all.
	 */
	private void getRoleDatas() {
		if (userInfo != null) {
			Map<String, String> event = new HashMap<String, String>();
			event.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
			pushEvent(0, true, HttpURL.HTTP_TEACHERCLASSROLE, event);
		}
	}

	/**
	 * Event ids match the first argument of pushEvent: 0 is the role lookup and 1 is the class
	 * content.
	 */
	@Override
	public void onEventRunEnd(int Evendid, String result) {
		super.onEventRunEnd(Evendid, result);
		switch (Evendid) {
		case 0:
			ongGetRoleBack(result);
			break;
		case 1:
			ongClassInfoBack(result);
			break;
		}

	}

	/**
	 * On any failure both fragments get null data, so they can leave their loading state.
	 */
	@Override
	public void onExceptionEolor(int Evendid, String msg) {
		super.onExceptionEolor(Evendid, msg);
		switch (Evendid) {
		case 0:
			fragmentReviewStudents.onGetReviewDatas(null, teacherClassRoleInfo);
			fragmentStudents.onGetStudentDatas(null);
			break;
		case 1:
			fragmentReviewStudents.onGetReviewDatas(null, teacherClassRoleInfo);
			fragmentStudents.onGetStudentDatas(null);
			break;
		}
	}

	private void ongClassInfoBack(String result) {
		ManageStudentListResponse response = (ManageStudentListResponse) ParseUtils
				.parseJson(result, ManageStudentListResponse.class);
		if (response != null && response.getResponse() != null) {
			// The class code button stays hidden unless the invite code is non-empty.
			classCode = response.getResponse().getINVITECODE();
			if (!TextUtils.isEmpty(classCode)) {
				btn_function.setVisibility(View.VISIBLE);
			}
			if (response.getResponse().getNOTREVIEW() != null) {

				fragmentReviewStudents.onGetReviewDatas(response.getResponse()
						.getNOTREVIEW(), teacherClassRoleInfo);
				// The pending count goes on label 1, so 3 unreviewed requests show a badge of 3,
				// and a null list resets it to 0.
				listLables.get(1)
						.setMessageNumber(
								response.getResponse().getNOTREVIEW().size());
			} else {
				listLables.get(1).setMessageNumber(0);
			}
			// The list is refreshed once, after either branch has changed the badge count.
			adapterLable.notifyDataSetChanged();
			if (response.getResponse().getSTUDENT() != null) {
				fragmentStudents.onGetStudentDatas(response.getResponse()
						.getSTUDENT());
			}
		} else if (response != null && !TextUtils.isEmpty(response.getMsg())) {
			// The toast appears only when the response exists but has no payload.
			SysUtil.showShortToast(ActivityManageClassStudent.this,
					response.getMsg());
		}
	}

	/**
	 * 获取身份信息返回
	 * 
	 * @param result
	 */
	private void ongGetRoleBack(String result) {
		// Takes the first role in list order whose ROLECODE is 2 and stops there; later matches
		// are ignored.
		TeacherClassRole TeacherClassRole = gson.fromJson(result,
				TeacherClassRole.class);
		if (TeacherClassRole != null && TeacherClassRole.response != null
				&& TeacherClassRole.response.size() > 0) {
			List<TeacherClassRoleInfo> roleInfos = TeacherClassRole.response;
			for (int i = 0; i < roleInfos.size(); i++) {
				TeacherClassRoleInfo info = roleInfos.get(i);
				if (info.getROLECODE() == 2) {
					// 获取到班主任身份
					teacherClassRoleInfo = info;
					break;
				}
			}

			if (teacherClassRoleInfo != null) {
				getClassDatas();
			} else {
				SysUtil.showShortToast(ActivityManageClassStudent.this,
						"您没有班主任权限！");
				// With no code 2 role, both fragments are still given null so they are not left
				// waiting.
				fragmentReviewStudents.onGetReviewDatas(null,
						teacherClassRoleInfo);
				fragmentStudents.onGetStudentDatas(null);
			}
		} else {
			fragmentReviewStudents.onGetReviewDatas(null, teacherClassRoleInfo);
			fragmentStudents.onGetStudentDatas(null);

			SysUtil.showShortToast(ActivityManageClassStudent.this, "获取班级信息失败！");
		}
	}

	/**
	 * Needs both the user and the head teacher role, so a call made before the role lookup
	 * succeeds is silently skipped.
	 */
	private void getClassDatas() {
		if (userInfo != null && teacherClassRoleInfo != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("UserID", "" + userInfo.getFK_USERID());
			params.put("ClassID", "" + teacherClassRoleInfo.getFK_CLASSID());
			pushEvent(1, true, HttpURL.HTTP_GetClassMessageContent, params);
		}

	}

	private void initViews() {
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		btn_function = (Button) findViewById(R.id.btn_function);
	}

	private void initEvents() {
		view_pager.setOnPageChangeListener(this);
		recycler_view
				.addOnItemTouchListener(new RecyclerItemClickListener(this,
						recycler_view, this));
		btn_function.setOnClickListener(this);
	}

	private void init() {
		userInfo = getUsetIfor();
		// The button text is set here, but the button only appears once a class code arrives.
		btn_function.setText("班级编码");
		setDefinedTitle("班级管理");
		setBackListener();
		// Must run before initViewPager, because the pager picks its start page from the labels
		// this call creates.
		initRecylerView();
		initViewPager();
		//验证码修改
		EventBus.getDefault().register(this);
	}
	@Subscribe
	public void onEventMainThread(ModifyValidateCodeEvent event) {
		if (event != null) {
			classCode = event.getNewClassValidateCode();
		}
	}

	private void initViewPager() {
		// 全部学生
		fragmentStudents = new ManageClassStudentsFragment();
		// 待审核
		fragmentReviewStudents = new ManageClassExaminatFragment();

		listFragments.add(fragmentStudents);
		listFragments.add(fragmentReviewStudents);
		// Both fragments go to the adapter in the same order as the labels, so positions line up.
		adapterFragment = new LablePagerAdapter(getSupportFragmentManager(),
				listFragments);
		view_pager.setAdapter(adapterFragment);
		// Opens on the first selected label; initLableDatas always selects exactly one, so the
		// loop always finds a page.
		for (int i = 0; i < listLables.size(); i++) {
			if (listLables.get(i).isSelected()) {
				view_pager.setCurrentItem(i);
				return;
			}
		}
	}

	private void initRecylerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_view.setLayoutManager(layoutManager);
		initLableDatas();
		adapterLable = new ClassManageLableAdapter(listLables,
				R.layout.item_class_manage_lable);
		recycler_view.setAdapter(adapterLable);
	}

	private void initLableDatas() {
		ClassManageLableBean bean = new ClassManageLableBean();
		bean.setLableName("班级成员");
		listLables.add(bean);

		bean = new ClassManageLableBean();
		bean.setLableName("待审核");
		bean.setMessageNumber(0);
		listLables.add(bean);

		// An out-of-range value falls back to tab 0; for example, show_location 5 opens the
		// members tab.
		if (defaultLocation >= 0 && defaultLocation < listLables.size()) {
			listLables.get(defaultLocation).setSelected(true);
		} else {
			listLables.get(0).setSelected(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Clears every label and marks the new page's label, so swiping updates the tab strip.
	 */
	@Override
	public void onPageSelected(int arg0) {
		for (int i = 0; i < listLables.size(); i++) {
			listLables.get(i).setSelected(false);
		}
		listLables.get(arg0).setSelected(true);
		adapterLable.notifyDataSetChanged();
	}

	/**
	 * A tab tap clears every label, marks the tapped one and moves the pager. The pager then calls
	 * onPageSelected, which repeats the same label update.
	 */
	@Override
	public void onRecyclerViewItemClick(View view, int position) {
		for (int i = 0; i < listLables.size(); i++) {
			listLables.get(i).setSelected(false);
		}
		listLables.get(position).setSelected(true);
		adapterLable.notifyDataSetChanged();
		view_pager.setCurrentItem(position);
	}

	@Override
	public void onRecyclerViewItemLongClick(View view, int position) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_function:
			// The class code screen opens only after the head teacher role is known, since it
			// needs the class ID.
			if (teacherClassRoleInfo != null) {
				ManageClassValidateCodeActivity.launch(
						ActivityManageClassStudent.this, classCode,
						teacherClassRoleInfo.getFK_CLASSID());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 刷新班级数据
	 */
	public void refeshClassDatas(){
		getClassDatas();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent != null) {
			String data = intent.getStringExtra("data");
			if (!TextUtils.isEmpty(data)) {
				PushTypeBean pushTypeBean = gson.fromJson(data,
						PushTypeBean.class);
				if (pushTypeBean != null) {
					// Only push messages of type 6 trigger a toast and a reload of the class data;
					// other types are ignored.
					if (pushTypeBean.getMessageType() == 6) {
						SysUtil.showShortToast(
								ActivityManageClassStudent.this, "有新同学申请加入班级啦！");
						getClassDatas();
					}
				}
			}
		}
	}
}
