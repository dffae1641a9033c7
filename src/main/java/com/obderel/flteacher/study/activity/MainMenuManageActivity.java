/*
 * Shows the teacher's app menu as two grids: a draggable "my apps" grid and an "other apps" grid,
 * both filled from a server request whose reply arrives in onEventRunEnd under tag 0. Entries with
 * ISTATIC == 1 are taken out of both lists and kept in listStaticMenu, so they are not shown here
 * but are listed first in each upload. The manage button toggles edit mode. Entering it snapshots
 * both lists, items then move between the grids through the adapters' delete and add callbacks,
 * and finishing uploads the new order under tag 1; cancelling, or a failed upload, restores the
 * snapshot. Outside edit mode a tapped item opens its feature by APPCODE, after a permission check
 * for most codes.
 */
package com.obderel.flteacher.study.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.AuthorityManagementType;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.attendance.activity.AttendanceActivity;
import com.obderel.flteacher.attendance.activity.AttendanceForSchoolManagerFragmentActivity;
import com.obderel.flteacher.coursewarestudy.activity.StudyResourceMainActivity;
import com.obderel.flteacher.operation_module.activity.JobActivity;
import com.obderel.flteacher.personal_center.activity.ClassCircleNewActivity;
import com.obderel.flteacher.personal_center.activity.ClassPhotoNewActivity;
import com.obderel.flteacher.study.adapter.ManageOtherMainMenuAdapter;
import com.obderel.flteacher.study.adapter.MyMainMenuAdapter;
import com.obderel.flteacher.study.bean.MainMenuBean;
import com.obderel.flteacher.study.bean.MainMenuManageBean;
import com.obderel.flteacher.study.bean.UploadMainMenuBean;
import com.obderel.flteacher.study.callBack.MainMenuOnItemClickListener;
import com.obderel.flteacher.study.response.MainMenuManageResponse;
import com.obderel.flteacher.utils.ParseUtils;
import com.obderel.flteacher.utils.PreferencesService;
import com.obderel.flteacher.utils.SimpleResponse;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.DynamicGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部应用的功能主界面
 */
public class MainMenuManageActivity extends BaseActivity implements View.OnClickListener,
		MyMainMenuAdapter.OnItemClickDeleteListener, ManageOtherMainMenuAdapter.OnClickAddItemListener,
		View.OnLayoutChangeListener {

	/**
	 * Shown when the menu request succeeds; hidden in favour of rl_default_no_data when the
	 * request fails or returns no response.
	 */
	private View							ll_content;
	private View							rl_default_no_data;
	private TextView						back_tv;
	private DynamicGridView					dgv_my_menus;					// 我的应用
	private GridView						gv_other_menus;					// 其他类型

	private TeacherBean						userInfo;
	private Button							btn_function;					// 管理

	/**
	 * Static entries collected by removeStaticModule. It is only appended to, skipping APPCODEs
	 * already present, so it lasts across reloads and supplies the first upload positions.
	 */
	private List<MainMenuBean>				listStaticMenu	= new ArrayList<MainMenuBean>();
	/**
	 * User's own menus in server order, sorted by MyComparator and handed to myMainMenuAdapter.
	 * Edits after loading go through the adapter, which is read back with getItems.
	 */
	private List<MainMenuBean>				listMyMenus		= new ArrayList<MainMenuBean>();
	/**
	 * Backing list of manageOtherMainMenuAdapter. It is changed in place and followed by
	 * notifyDataSetChanged, so it must not be replaced.
	 */
	private List<MainMenuBean>				listOtherMenus	= new ArrayList<MainMenuBean>();

	private MyComparator					myComparator;					// 排序规则
	private ManageOtherMainMenuAdapter		manageOtherMainMenuAdapter;	// 其他应用
	private MyMainMenuAdapter				myMainMenuAdapter;				// 我的应用
	private LinearLayout					ll_others;

	private MyGridViewOnItemClickListener	mGridViewOnItemClickListener;

	/**
	 * True from pressing 管理 until pressing 完成 or cancelling. While set, item taps are ignored and
	 * back cancels instead of closing.
	 */
	private boolean							isEdit			= false;
	/**
	 * Snapshot taken by saveStatus when editing starts, restored by rollbackStatus on cancel or on
	 * a failed upload.
	 */
	private List<MainMenuBean>				listMyMenusTemp	= new ArrayList<MainMenuBean>();
	private List<MainMenuBean>				listOtherMenusTemp	= new ArrayList<MainMenuBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu_manage);
		// initEvents must run before init: it creates mGridViewOnItemClickListener, which init
		// hands to both adapters. init sets userInfo, without which getMenuDatas sends nothing.
		initViews();
		initEvents();
		init();
		getMenuDatas(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is set whenever a menu item is opened, so returning from a feature reloads the
		// menus without a progress dialog.
		if (getHaveMessageStatus() == true) {
			getMenuDatas(false);
		}
	}

	/**
	 * Sends request tag 0; its reply is handled by onGetMenuDatasBack and its failure by
	 * onExceptionEolor. Does nothing when no user is loaded.
	 */
	private void getMenuDatas(boolean showDialog) {
		if (userInfo != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserType", "1");
			pushEvent(0, showDialog, HttpURL.HTTP_GetAppModel3, map);
		}
	}

	private void initViews() {
		ll_content = findViewById(R.id.ll_content);
		rl_default_no_data = findViewById(R.id.rl_default_no_data);
		back_tv = (TextView) findViewById(R.id.back_tv);
		btn_function = (Button) findViewById(R.id.btn_function);
		dgv_my_menus = (DynamicGridView) findViewById(R.id.dgv_my_menus);
		gv_other_menus = (GridView) findViewById(R.id.gv_other_menus);
		ll_others = (LinearLayout) findViewById(R.id.ll_others);
	}

	private void initEvents() {
		back_tv.setOnClickListener(this);
		mGridViewOnItemClickListener = new MyGridViewOnItemClickListener();
		btn_function.setOnClickListener(this);
		// Layout changes of the drag grid reach onLayoutChange, which re-applies edit mode while
		// editing.
		dgv_my_menus.addOnLayoutChangeListener(this);
		findViewById(R.id.but_reload).setOnClickListener(this);
	}

	private void init() {
		userInfo = getUsetIfor();
		setDefinedTitle("全部应用");
		btn_function.setText("管理");
		btn_function.setVisibility(View.VISIBLE);
		initDynamicGridView();
		initGridView();
	}

	/**
	 * 初始化“我的应用”的GridView
	 */
	private void initDynamicGridView() {
		dgv_my_menus.setSelector(new ColorDrawable(Color.TRANSPARENT));
		myComparator = new MyComparator();
		// Delete taps come back to onClickDelete, and item taps go to the shared listener, which
		// reads type 0 from this adapter.
		myMainMenuAdapter = new MyMainMenuAdapter(this, 4, listMyMenus);
		myMainMenuAdapter.setOnItemClickDeleteListener(this);
		myMainMenuAdapter.setMainMenuOnItemClickListener(mGridViewOnItemClickListener);
		dgv_my_menus.setAdapter(myMainMenuAdapter);
	}

	/**
	 * 初始化“其他类型”的GraidView
	 */
	private void initGridView() {
		manageOtherMainMenuAdapter = new ManageOtherMainMenuAdapter(this, listOtherMenus,
				R.layout.item_manage_other_main_menu);
		manageOtherMainMenuAdapter.setMainMenuOnItemClickListener(mGridViewOnItemClickListener);
		gv_other_menus.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_other_menus.setAdapter(manageOtherMainMenuAdapter);
		// Add taps come back to onClickAddItem; the shared listener reads type 1 entries from
		// listOtherMenus.
		manageOtherMainMenuAdapter.setOnClickAdditemListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			String backStr = back_tv.getText().toString();
			// In edit mode the back text reads 取 消, so the tap cancels editing and rolls back
			// rather than closing.
			if (!isEdit) {
				finish();
			} else {
				onIsEditClickBack();
			}
			break;

		case R.id.but_reload:
			getMenuDatas(true);
			break;
		case R.id.btn_function:
			// Finishing leaves edit mode on the grid and both adapters, then reports the new
			// order; a failed report restores the pre-edit snapshot.
			if (isEdit) {
				dgv_my_menus.stopEditMode();
				myMainMenuAdapter.endEdit();
				manageOtherMainMenuAdapter.endEdit();
				btn_function.setText("管理");
				back_tv.setText("返 回");
				isEdit = false;
				// 上传
				upLoadMenus();
			} else {
				// The snapshot is taken before edit mode starts, so a cancel restores the state
				// seen on entry.
				saveStatus();
				dgv_my_menus.startEditMode();
				myMainMenuAdapter.startEdit();
				manageOtherMainMenuAdapter.startEdit();
				btn_function.setText("完成");
				back_tv.setText("取 消");
				isEdit = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by the back text and the system back key while editing; leaves edit mode and discards
	 * every change made since saveStatus.
	 */
	private void onIsEditClickBack() {
		isEdit = false;
		dgv_my_menus.stopEditMode();
		myMainMenuAdapter.endEdit();
		manageOtherMainMenuAdapter.endEdit();
		back_tv.setText("返 回");
		btn_function.setText("管理");
		// 回滚数据
		rollbackStatus();
	}

	/**
	 * Rebuilds both grids from the temp lists: the other list is restored in place with
	 * notifyDataSetChanged, and the my-apps adapter through clear and add. ll_others replaces the
	 * other grid when that list is empty.
	 */
	private void rollbackStatus() {
		listOtherMenus.clear();
		listOtherMenus.addAll(listOtherMenusTemp);
		manageOtherMainMenuAdapter.notifyDataSetChanged();
		myMainMenuAdapter.clear();
		myMainMenuAdapter.add(listMyMenusTemp);
		if (listOtherMenus.isEmpty()) {
			ll_others.setVisibility(View.VISIBLE);
			gv_other_menus.setVisibility(View.GONE);
		} else {
			ll_others.setVisibility(View.GONE);
			gv_other_menus.setVisibility(View.VISIBLE);
		}
	}

	private void saveStatus() {
		listOtherMenusTemp.clear();
		listMyMenusTemp.clear();
		listOtherMenusTemp.addAll(listOtherMenus);
		// Read from the adapter rather than listMyMenus, since onClickAddItem and onClickDelete
		// act on the adapter's items; each item is cast to MainMenuBean.
		List<Object> items = myMainMenuAdapter.getItems();
		if (items != null) {
			for (Object object : items) {
				listMyMenusTemp.add((MainMenuBean) object);
			}
		}
	}

	/**
	 * Builds the upload order with static entries first at positions 0 to n-1, then my apps in
	 * adapter order continuing from n. For example, two static entries and three apps give
	 * positions 0, 1, then 2, 3, 4. The list is sent as JSON under APPCode with request tag 1.
	 */
	private void upLoadMenus() {
		if (userInfo == null || myMainMenuAdapter == null) {
			return;
		}
		List<UploadMainMenuBean> list = new ArrayList<UploadMainMenuBean>();
		List<Object> items = myMainMenuAdapter.getItems();
		if (items != null) {
			for (int i = 0; i < listStaticMenu.size(); i++) {
				MainMenuBean m = listStaticMenu.get(i);
				UploadMainMenuBean bean = new UploadMainMenuBean(m.getAPPCODE(), i);
				list.add(bean);
			}

			for (int i = 0; i < items.size(); i++) {
				MainMenuBean m = (MainMenuBean) items.get(i);
				UploadMainMenuBean bean = new UploadMainMenuBean(m.getAPPCODE(), listStaticMenu.size()
						+ i);
				list.add(bean);
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID_ParentID", "" + userInfo.getFK_USERID());
			map.put("UserType", "1");
			map.put("APPCode", gson.toJson(list));
			pushEvent(1, HttpURL.HTTP_ReportAppModel, map);
		}
	}

	/**
	 * Routes each finished request by tag: 0 is the menu load, 1 the order upload, 2 the
	 * permission refresh. The permission reply is stored as a string under
	 * KEY_AUTHORITY_MANAGEMENT before setManagementBena runs.
	 */
	@Override
	public void onEventRunEnd(int tag, String values) {
		super.onEventRunEnd(tag, values);
		switch (tag) {
		case 0:
			onGetMenuDatasBack(values);
			break;
		case 1:
			onUploadBack(values);
			break;
		case 2:
			PreferencesService.setSetting_Str(this, "KEY_AUTHORITY_MANAGEMENT", values + "");
			setManagementBena();
			break;
		default:
			break;
		}
	}

	/**
	 * Request failures: a failed load shows the no-data view, and a failed upload restores the
	 * pre-edit snapshot.
	 */
	@Override
	public void onExceptionEolor(int tag, String values) {
		super.onExceptionEolor(tag, values);
		switch (tag) {
		case 0:
			ll_content.setVisibility(View.GONE);
			rl_default_no_data.setVisibility(View.VISIBLE);
			break;
		case 1:
			rollbackStatus();

			break;
		default:
			break;
		}
	}

	/**
	 * Succeeds only when the parsed code is exactly "200"; anything else, including an unparsable
	 * reply, restores the snapshot. The server message is toasted when present, otherwise a fixed
	 * text. On success result code 389 is set for the caller.
	 */
	private void onUploadBack(String values) {
		SimpleResponse res = (SimpleResponse) ParseUtils.parseJson(values, SimpleResponse.class);
		if (res == null || TextUtils.isEmpty(res.getCode()) || !res.getCode().equals("200")) {
			rollbackStatus();
			if (res != null && !TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(this, res.getMsg());
			} else {
				SysUtil.showShortToast(this, "上报失败！");
			}
		} else {
			if (res != null && !TextUtils.isEmpty(res.getMsg())) {
				SysUtil.showShortToast(this, res.getMsg());
			} else {
				SysUtil.showShortToast(this, "上报成功！");
			}
			setResult(389);
		}
	}

	/**
	 * A missing response shows the no-data view. Otherwise static entries are stripped from both
	 * lists, my apps are sorted and loaded into the adapter, and each grid is hidden when its list
	 * is empty, with ll_others standing in for the other grid.
	 */
	private void onGetMenuDatasBack(String values) {
		MainMenuManageResponse res = (MainMenuManageResponse) ParseUtils.parseJson(values,
				MainMenuManageResponse.class);
		if (res == null || res.getResponse() == null) {
			ll_others.setVisibility(View.VISIBLE);
			gv_other_menus.setVisibility(View.GONE);
			ll_content.setVisibility(View.GONE);
			rl_default_no_data.setVisibility(View.VISIBLE);
			return;
		}
		ll_content.setVisibility(View.VISIBLE);
		rl_default_no_data.setVisibility(View.GONE);
		List<MainMenuBean> myMenus = ((MainMenuManageBean) res.getResponse()).getMYMODE();
		myMenus = removeStaticModule(myMenus);
		List<MainMenuBean> otherMenus = ((MainMenuManageBean) res.getResponse()).getOTHERMODE();
		otherMenus = removeStaticModule(otherMenus);
		if (myMenus != null && myMenus.size() > 0) {
			dgv_my_menus.setVisibility(View.VISIBLE);
			listMyMenus.clear();
			listMyMenus.addAll(myMenus);
			Collections.sort(listMyMenus, myComparator);
			myMainMenuAdapter.clear();
			myMainMenuAdapter.add(listMyMenus);
		} else {
			dgv_my_menus.setVisibility(View.GONE);
		}

		if (otherMenus != null && otherMenus.size() > 0) {
			ll_others.setVisibility(View.GONE);
			gv_other_menus.setVisibility(View.VISIBLE);
			listOtherMenus.clear();
			listOtherMenus.addAll(otherMenus);
			manageOtherMainMenuAdapter.notifyDataSetChanged();
		} else {
			ll_others.setVisibility(View.VISIBLE);
			gv_other_menus.setVisibility(View.GONE);
		}
	}

	/**
	 * 移除静态模块，并把它们记入静态模块列表
	 */
	private List<MainMenuBean> removeStaticModule(List<MainMenuBean> list) {
		// Removes ISTATIC == 1 entries from the given list in place and returns that same list, or
		// null when given null. Removed entries go to listStaticMenu unless one with the same
		// APPCODE is already there, so reloads add no duplicates.
		List<MainMenuBean> temp = new ArrayList<MainMenuBean>();
		if (list != null && list.size() > 0) {
			// Matches are gathered first and removed afterwards, since removing inside this
			// for-each over list would throw ConcurrentModificationException.
			for (MainMenuBean menu : list) {
				if (menu.getISTATIC() == 1) {
					temp.add(menu);
				}
			}
			if (temp.size() > 0) {
				for (MainMenuBean menu : temp) {
					list.remove(menu);
				}
			}
			for (MainMenuBean menu : temp) {
				boolean isHave = false;
				for (int i = 0; i < listStaticMenu.size(); i++) {
					MainMenuBean m = listStaticMenu.get(i);
					if (m.getAPPCODE() == menu.getAPPCODE()) {
						isHave = true;
						break;
					}
				}
				if (isHave == false) {
					listStaticMenu.add(menu);
				}
			}
		}
		return list;
	}

	/**
	 * 我的应用的MainMenuAdapter的删除点击
	 */
	@Override
	public void onClickDelete(int position, MainMenuBean menu) {
		// Keeps at least one entry in my apps, so the last one cannot be moved out.
		if (myMainMenuAdapter.getItems().size() == 1) {
			SysUtil.showShortToast(this, "我的应用个数不能小于1！");
			return;
		}
		// Moves the entry to the end of the other list and shows that grid, which may have been
		// replaced by ll_others.
		myMainMenuAdapter.remove(menu);
		listOtherMenus.add(menu);
		manageOtherMainMenuAdapter.notifyDataSetChanged();
		ll_others.setVisibility(View.GONE);
		gv_other_menus.setVisibility(View.VISIBLE);
	}

	/**
	 * “其他类型”的ItemAdapter的点击
	 */
	@Override
	public void onClickAddItem(int position, MainMenuBean menu) {
		// Appends to my apps and removes by position from listOtherMenus, so position must index
		// that list. The my-apps grid is shown in case it was hidden for being empty.
		myMainMenuAdapter.add(menu);
		dgv_my_menus.setVisibility(View.VISIBLE);
		listOtherMenus.remove(position);
		manageOtherMainMenuAdapter.notifyDataSetChanged();
		if (listOtherMenus.isEmpty()) {
			ll_others.setVisibility(View.VISIBLE);
			gv_other_menus.setVisibility(View.GONE);
		}
	}

	/**
	 * 菜单项点击的listener
	 */
	private class MyGridViewOnItemClickListener implements MainMenuOnItemClickListener {

		/**
		 * Ignored while editing. Type 0 reads the entry from myMainMenuAdapter, type 1 from
		 * listOtherMenus, and other types open nothing. The reload flag is set before dispatch, so
		 * onRestart refetches on return. Codes without a case, such as 8, open nothing.
		 */
		@Override
		public void onMainMenuItemClick(int position, int type) {
			if (!isEdit) {
				MainMenuBean menu = null;
				if (type == 0) {
					menu = (MainMenuBean) myMainMenuAdapter.getItem(position);
				} else if (type == 1) {
					menu = listOtherMenus.get(position);
				}
				if (menu != null) {
					setHaveMessageStatus(true);
					switch (menu.getAPPCODE()) {
					case 0:
						// 工作管理
						if (isHaveWMPermission(0)) {
							openActivity(JobActivity.class);
						} else {
							if (getauthorityManagement(AuthorityManagementType.WORK_MANAGEMENT)) {
								WorkManagementFranmetActivity.launch(MainMenuManageActivity.this);
							} else {
								// On denial the permissions are re-requested with tag 2, so a
								// right granted since the last fetch takes effect on the next tap.
								httpManagemet();
								SysUtil.showShortToast(MainMenuManageActivity.this, R.string.no_teacher_role);
							}
						}
						break;
					case 1:
						// 通知管理
						openActivity(NoticeActivity.class);
						break;
					case 2:
						// 学生请假
						if (getauthorityManagement(AuthorityManagementType.VACATE_CHECK)) {
							LeaveAcitivty.launch(MainMenuManageActivity.this);
						} else {
							httpManagemet();
							SysUtil.showShortToast(MainMenuManageActivity.this, R.string.no_teacher_role);
						}
						break;
					case 3:
						// 成绩查行
						if (getauthorityManagement(AuthorityManagementType.RESULT_CHECK)) {
							ScoreCheckActivity.launch(MainMenuManageActivity.this);
						} else {
							httpManagemet();
							SysUtil.showShortToast(MainMenuManageActivity.this, R.string.no_teacher_role);
						}
						break;
					case 4:
						// 通讯录
						openActivity(ContactsNewActivity.class);
						break;
					case 5:
						// 班级圈
						ActivityManageClassStudent.launch(MainMenuManageActivity.this, 0);
						break;
					case 9:
						// 公开报修
						openActivity(PublicRepairActivity.class);
						break;
					case 10:
						// 录入综合素质评价
						if (getauthorityManagement(AuthorityManagementType.CREATE_EVALUATE)) {
							EvaluateStudentFragmentActivty.launch(MainMenuManageActivity.this);
						} else {
							httpManagemet();
							SysUtil.showShortToast(MainMenuManageActivity.this, R.string.no_teacher_role);
						}
						break;
					case 11:
						// 公共维修记录
						if (getauthorityManagement(AuthorityManagementType.PUBLIC_MAINTENANCE)) {
							openActivity(PublicMaintenanceRecordActivity.class);
						} else {
							httpManagemet();
							SysUtil.showShortToast(MainMenuManageActivity.this, R.string.no_teacher_role);
						}
						break;
					case 12:
						// 考勤
						if (getauthorityManagement(AuthorityManagementType.LOOK_SCHOOL_ATTENDANCE)) {
							// School-wide attendance takes precedence; a user with only
							// LOOK_ATTENDANCE gets the personal view.
							openActivity(AttendanceForSchoolManagerFragmentActivity.class);
						} else if (getauthorityManagement(AuthorityManagementType.LOOK_ATTENDANCE)) {
							AttendanceActivity.launch(MainMenuManageActivity.this);
						} else {
							httpManagemet();
							SysUtil.showShortToast(MainMenuManageActivity.this, R.string.no_teacher_role);
						}
						break;
					case 15:
						// 教学资源
						if (isHaveWMPermission(0)) {
							openActivity(StudyResourceMainActivity.class);
						} else {
							// Unlike the other denials, this one does not re-request permissions.
							SysUtil.showShortToast(MainMenuManageActivity.this, R.string.no_teacher_role);
						}
						break;
					case 30:
						// Web entries open only when they carry an APP_URL; otherwise the tap does
						// nothing.
						if (!TextUtils.isEmpty(menu.getAPP_URL())) {
							WebViewForHelpActivity.launch(MainMenuManageActivity.this, menu);
						}
						break;
					case 32:
						// 公告审核
						if (getauthorityManagement(AuthorityManagementType.LOOK_NOTICE_AUDIT)) {
							openActivity(NoticeAuditActivity.class);
						} else {
							httpManagemet();
							SysUtil.showShortToast(MainMenuManageActivity.this, R.string.no_teacher_role);
						}
						break;
					case 6:
						// 班级圈
						openActivity(ClassCircleNewActivity.class);
						break;
					case 7:
						// 班级相册
						openActivity(ClassPhotoNewActivity.class);
						break;
					}
				}
			}
		}
	}

	/**
	 * 界面LayoutChange
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		// While editing, each relayout of the drag grid calls startEditMode again, so edit mode is
		// re-applied after the grid's contents change.
		if (isEdit) {
			dgv_my_menus.startEditMode();
		}
	}

	private class MyComparator implements Comparator<MainMenuBean> {

		@Override
		public int compare(MainMenuBean lhs, MainMenuBean rhs) {
			// A null entry compares equal to anything.
			if (lhs == null || rhs == null) {
				return 0;
			} else {
				// Entries with a larger ISTATIC sort ahead; entries of the same kind compare equal,
				// so the stable sort keeps their server order.
				if (lhs.getISTATIC() > rhs.getISTATIC()) {
					return -1;
				} else if (lhs.getISTATIC() == rhs.getISTATIC()) {
					// 同类的不进行排序
					return 0;
				} else if (lhs.getISTATIC() < rhs.getISTATIC()) {
					return 1;
				} else {
					return 0;
				}
			}

		}
	}

	private boolean getHaveMessageStatus() {
		// Preference flag under this key, defaulting to false; it is set true here whenever a menu
		// item is opened.
		return PreferencesService.getSetting_Boo(this, "KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", false);
	}

	private void setHaveMessageStatus(boolean status) {
		PreferencesService.setSetting_Boo(this, "KEY_HAVEW_NEW_MESSAGE_FOR_HOME_ACTIVITY_TEACHER", status);
	}

	/**
	 * 请求当前用户的权限数据
	 */
	private void httpManagemet() {
		// Requests the user's rights with tag 2 and no dialog, and the reply is stored by
		// onEventRunEnd. The user is read afresh through getUsetIfor rather than from userInfo.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		pushEvent(2, false, HttpURL.HTTP_GetAllFUNCTION, maps);
	}

	@Override
	public void onBackPressed() {
		// While editing, the back key cancels and rolls back instead of closing.
		if (isEdit) {
			onIsEditClickBack();
		} else {
			super.onBackPressed();
		}
	}

}
