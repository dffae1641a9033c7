/*
 * Shows a teacher's leave requests for one class at a time, in a ViewPager with a tab row and a
 * sliding cursor under the tabs. On create it wires the views, then asks for the teacher's class
 * roles with request tag 0; onEventRunEnd filters the reply, picks a current class and calls
 * showFragment. showFragment rebuilds the pager: with three pages (pending, agreed, refused) when
 * the teacher's role code is 2, or with only the last two otherwise, and the isTeacherHead flag
 * records which layout is live. onPageSelected and onTabClicked both read that flag and the
 * adapter size to map pages to tab buttons.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.bean.PushTypeBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.study.activity.Franmet.LeaveDisposeFragment;
import com.obderel.flteacher.study.activity.Franmet.LeaveProcessedFragmentNO;
import com.obderel.flteacher.study.activity.Franmet.LeaveProcessedFragmentOk;
import com.obderel.flteacher.utils.ScreanUtils;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.adapter.SimpleSlidingAroundAdapter;
import com.obderel.flteacher.utils.http.HttpURL;
import com.obderel.flteacher.view.SimpleSlidingAroundView;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LeaveAcitivty extends BaseFranmetActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, ActionSheetDialog.OnSheetItemClickListener {

	public static final String IsApproved_dispose = "0";
	public static final String IsApproved_processed = "1";
	public static final String IsApproved_processed_ok = "2";
	public static final String IsApproved_processed_no = "3";
	
	/**
	 * Created once in initFragment and reused by every showFragment call, so switching class
	 * reloads these same instances instead of making new ones.
	 */
	private LeaveDisposeFragment disposeFragment;
	private LeaveProcessedFragmentOk processedFragment_ok;
	private LeaveProcessedFragmentNO processedFragment_no;
	
	private Context context;
	private TextView titleTv;// 标题
	private LinearLayout right_ll; // 右键
	private Button btn_function; // 班级列表视图
	private TextView backTv;
	/**
	 * Cursor width in pixels, equal to the screen width divided by the current page count; page n
	 * sits at offset * n.
	 */
	private int offset;// 动画图片偏移量
	/**
	 * X position the cursor last slid to, kept so the next slide starts where the previous one
	 * ended.
	 */
	private int offsetX = 0;// 动画图片当前X偏移量
	// 适配器
	private LeaveAdapter leaveAdapter;
	// 视图控件
	private Button[] mTabs;
	private Button disposeBtn; // 待处理
	private Button processedBtn_ok; // 同意
	private Button processedBtn_no; // 拒绝
	private ImageView cursorIv; // 动画图片
	private ViewPager containerVp;

	private ClassGradeAdapter classGradeAdapter;// 班级List适配器
	/**
	 * Classes the teacher can pick from, holding only entries whose class id is not -1; the sheet
	 * items and the item index in onClick(int) depend on this order.
	 */
	private List<TeacherClassRoleInfo> classRoleInfos;
	private TeacherClassRoleInfo currentClass;

	private RelativeLayout leave_grade_RL;
	
	private SimpleSlidingAroundView classAroundView;
	private LinearLayout selectColumnLl;

	private RelativeLayout disposeRl;
	private RelativeLayout processedRl_ok;
	private RelativeLayout processedRl_no;
	
	private ImageView btn_roomuser; // 班级选择箭头

	/**
	 * True while the pager holds three pages (role code 2); page index then equals tab index,
	 * otherwise tab index is page index plus one.
	 */
	private boolean isTeacherHead = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_leave);
		// Order matters: init reads the buttons found here, and initClassView must create
		// classGradeAdapter before the class reply arrives and calls replaceAll on it.
		findView();
		init();
		setListener();
		loadGradeClass();
		enabledRegisterReceiver(true);
		cancelNotification(4); // 取消Notification
	}

	// 设置监听
	private void setListener() {
		containerVp.setOnPageChangeListener(this);
		backTv.setOnClickListener(this);
		right_ll.setOnClickListener(this);
		btn_function.setOnClickListener(this);
	}

	// 单击事件几种主要
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_tv:
			onBackPressed();
			break;
		// Both title controls open a sheet listing every class, then rotate the arrow open or
		// closed depending on whether the grade panel is showing.
		case R.id.right_ll:
		case R.id.btn_function: 
			ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
			for (TeacherClassRoleInfo item : classRoleInfos) {
				// Always true for stored items, since onEventRunEnd already dropped id -1, so
				// sheet positions match list positions.
				if (-1 != item.getFK_CLASSID()) {
					dialog.addSheetItem(item.getGRADENAME()+item.getCLASSNAME(),null, this);
				}
			}	
			dialog.show();
			if (leave_grade_RL.getVisibility() == View.VISIBLE) {
				closeGrade();
			} else {
				openGrade();
			}
			break;
		}
	}

	@Override
	public void onClick(int which) {
		if (which > 0 && which <= classRoleInfos.size()) {
			TeacherClassRoleInfo item = classRoleInfos.get(which-1);
			if (null != item) {
				// Compares by reference, so picking the class already shown only shows a toast
				// instead of reloading the pages.
				if (item != currentClass){
					currentClass = item;
					btn_function.setText(currentClass.getGRADENAME()+currentClass.getCLASSNAME());
					showFragment(currentClass);
				} else {
					SysUtil.showShortToast(context, R.string.isTheCurrentClass);
				}
				closeGrade();
			}
		}
	}

	public void onTabClicked(View view) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Button-to-page mapping depends on layout: in the three-page layout each button maps to
		// its own index; in the two-page layout agreed is page 0 and refused page 1, and the
		// pending button does nothing.
		if (isTeacherHead && null != leaveAdapter && leaveAdapter.getCount() == 3) {
			switch (view.getId()) {
			case R.id.leave_btn_dispose:
				if (containerVp.getCurrentItem() != 0) {
					containerVp.setCurrentItem(0);
				}
				break;
			case R.id.leave_btn_processed_ok:
				if (1 != containerVp.getCurrentItem()) {
					containerVp.setCurrentItem(1);
				}
				break;
			case R.id.leave_btn_processed_no:
				if (2 != containerVp.getCurrentItem()) {
					containerVp.setCurrentItem(2);
				}
				break;
			}
		} else if (!isTeacherHead && null != leaveAdapter && leaveAdapter.getCount() == 2) {
			switch (view.getId()) {
			case R.id.leave_btn_processed_ok:
				if (containerVp.getCurrentItem() != 0) {
					containerVp.setCurrentItem(0);
				}
				break;
			case R.id.leave_btn_processed_no:
				if (1 != containerVp.getCurrentItem()) {
					containerVp.setCurrentItem(1);
				}
				break;
			}
		}
		transaction.commit();
	}

	@Override
	public void onEventRunEnd(int tag, String resultJson) {
		super.onEventRunEnd(tag, resultJson);
		TeacherClassRole classRole = null;
		switch (tag) {
		case 0: 
			classRole = gson.fromJson(resultJson, TeacherClassRole.class);
			// Only a parsed reply with code 200 and a non-empty response replaces the class list;
			// anything else shows a no-data toast and leaves the list as it was.
			if (null != classRole && 200 == classRole.code
					&& !ValidateUtil.isEmpty(classRole.response)) {
				classRoleInfos.clear();
				for (TeacherClassRoleInfo item : classRole.response) {
					if (item.getFK_CLASSID() != -1) {
						classRoleInfos.add(item);
						// 第一次进来显示班主任的
						if (2 == item.getROLECODE()) {
							currentClass = item;
						}
					}
				}
				// With no role-2 entry the first kept class is used, e.g. a reply of [id -1, class
				// A, class B] shows A.
				if (!ValidateUtil.isEmpty(classRoleInfos) && null == currentClass) {
					currentClass = classRoleInfos.get(0);
				}
				if (null != currentClass) {
					btn_function.setText(currentClass.getGRADENAME()+currentClass.getCLASSNAME());
					classGradeAdapter.replaceAll(classRoleInfos);
					showFragment(currentClass);
				}
			} else {
				SysUtil.showShortToast(context, R.string.no_class_data);
			}
				 
		}
	}

	@Override
	public void onExceptionEolor(int tag, String ety) {
		super.onExceptionEolor(tag, ety);
	}

	private void initFragment() {
		disposeFragment = new LeaveDisposeFragment();
		processedFragment_ok = new LeaveProcessedFragmentOk();
		processedFragment_no = new LeaveProcessedFragmentNO();
	}

	/**
	 * Rebuilds the pager for the given class: role code 2 gives three pages, any other code gives
	 * two. It then points each page at the class and loads its data.
	 */
	private void showFragment(TeacherClassRoleInfo item) {
		if (2 == item.getROLECODE()){ // 班主任
			isTeacherHead = true;
			mTabs[0].setTextColor(getResources()
					.getColor(R.color.text_cyan_tv));
			mTabs[1].setTextColor(getResources().getColor(
					R.color.text_hei_grayn));
			mTabs[2].setTextColor(getResources().getColor(
					R.color.text_hei_grayn));

			disposeRl.setVisibility(View.VISIBLE);
			// Detaching the old adapter before attaching a new one makes the pager drop its
			// previous pages, since the page count may change from 3 to 2 or back.
			containerVp.setAdapter(null);
			leaveAdapter = new LeaveAdapter(getSupportFragmentManager());
			leaveAdapter.addFragment(disposeFragment);
			leaveAdapter.addFragment(processedFragment_ok);
			leaveAdapter.addFragment(processedFragment_no);
			containerVp.setAdapter(leaveAdapter);

	 
			disposeFragment.setClassInfo(item);
			disposeFragment.loadData(true);

			processedFragment_ok.setClassInfo(item);
			processedFragment_ok.loadData(true);

			processedFragment_no.setClassInfo(item);
			processedFragment_no.loadData(true);

		} else { // 科任老师
			isTeacherHead = false;
			mTabs[1].setTextColor(getResources()
					.getColor(R.color.text_cyan_tv));
			mTabs[2].setTextColor(getResources().getColor(
					R.color.text_hei_grayn));
			disposeRl.setVisibility(View.GONE);
			containerVp.setAdapter(null);
			leaveAdapter = new LeaveAdapter(getSupportFragmentManager());
			leaveAdapter.addFragment(processedFragment_ok);
			leaveAdapter.addFragment(processedFragment_no);
			containerVp.setAdapter(leaveAdapter);

			processedFragment_ok.setClassInfo(item);
			processedFragment_ok.loadData(true);

			processedFragment_no.setClassInfo(item);
			processedFragment_no.loadData(true);
		}
		// Resizes the cursor for the new page count and moves it back to the first tab.
		getProgress(leaveAdapter.getCount());
	}

	/**
	 * 加载班级信息
	 * */
	private void loadGradeClass() {
		// The request carries only the logged-in user's id under the key UserID.
		Map<String,String> parames=new HashMap<String,String>();
		parames.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		pushEvent(0, true,  HttpURL.HTTP_TEACHERCLASSROLE, parames);
	}

	/**
	 * Example: a 1080-pixel-wide screen with 3 pages gives a 360-pixel cursor; with 2 pages it is
	 * 540 pixels. number is the adapter count, 2 or 3, after showFragment.
	 */
	private void getProgress(int number) {
		ViewGroup.LayoutParams para = cursorIv.getLayoutParams();
		TeacherApplication.getScreenWidth();// 获得当前手机的分辨率-像素

		offset = TeacherApplication.getScreenWidth() / number;
		para.width = offset;
		cursorIv.setLayoutParams(para);
		// Resets before animating so the cursor lands at the first tab after a class switch,
		// matching a fresh pager that starts on page 0.
		offsetX = 0;
		translateAnimation(offsetX, 0, 0, 0);
		cursorIv.setVisibility(View.VISIBLE);
	}

	private void initClassView() {
		btn_roomuser.setImageResource(R.drawable.icon_title_down_arrow);
		btn_roomuser.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = btn_roomuser.getLayoutParams();
		// Sizes the arrow to 12 dp, converted to pixels for this screen density.
		layoutParams.width = ScreanUtils.dip2px(this, 12);
		layoutParams.height = ScreanUtils.dip2px(this, 12);
		btn_roomuser.setLayoutParams(layoutParams);

		classGradeAdapter = new ClassGradeAdapter();
		classAroundView.setAdapter(classGradeAdapter);
	}

	// =========================[ 初始化事件 ]=========================
	/**
	 * 入口初始化
	 * */
	private void init() {
		classRoleInfos = new LinkedList<TeacherClassRoleInfo>();
		mTabs = new Button[3];
		mTabs[0] = disposeBtn;
		mTabs[1] = processedBtn_ok;
		mTabs[2] = processedBtn_no;
		mTabs[0].setSelected(true);

		// A limit of 2 keeps up to two pages on each side alive, so in the three-page layout none
		// of the lists is destroyed when swiping.
		containerVp.setOffscreenPageLimit(2);

		initTitle();
		initClassView();
		initFragment();
	}

	/**
	 * 初始化标题
	 * */
	private void initTitle() {
		ViewGroup.LayoutParams para = backTv.getLayoutParams();
		para.width = (int) getResources().getDimension(
				R.dimen.leave_item_width_left);
		backTv.setLayoutParams(para);

		// Gives the right-hand area the same width as the back button.
		ViewGroup.LayoutParams para2 = right_ll.getLayoutParams();
		para2.width = para.width;
		right_ll.setLayoutParams(para2);
		btn_function.setVisibility(View.VISIBLE);
		// setTextSize with a single float uses scaled pixels, so this is 15 sp.
		btn_function.setTextSize(15);
		titleTv.setText("\u8bf7\u5047");
	}

	/**
	 * 绑定视图控件
	 * */
	private void findView() {
		context = this;
		backTv = (TextView) findViewById(R.id.back_tv);
		titleTv = (TextView) findViewById(R.id.title_centre_tv);
		right_ll = (LinearLayout) findViewById(R.id.right_ll);
		btn_function = (Button) findViewById(R.id.btn_function);

		selectColumnLl = (LinearLayout) findViewById(R.id.leave_ll_select_column);
		disposeRl = (RelativeLayout) findViewById(R.id.leave_rl_dispose);
		disposeBtn = (Button) findViewById(R.id.leave_btn_dispose);
		processedRl_ok = (RelativeLayout) findViewById(R.id.leave_rl_processed_ok);
		processedBtn_ok = (Button) findViewById(R.id.leave_btn_processed_ok);
		processedRl_no = (RelativeLayout) findViewById(R.id.leave_rl_processed_no);
		processedBtn_no = (Button) findViewById(R.id.leave_btn_processed_no);
		cursorIv = (ImageView) findViewById(R.id.leave_iv_cursor);
		containerVp = (ViewPager) findViewById(R.id.leave_container_vp);
		classAroundView = (SimpleSlidingAroundView) findViewById(R.id.leave_grade_gv);
		leave_grade_RL = (RelativeLayout) findViewById(R.id.leave_grade_RL);
		btn_roomuser = (ImageView) findViewById(R.id.btn_roomuser);
	}

	/**
	 * Starts this screen from the given activity, with no extras in the intent.
	 */
	public static void launch(Activity activity){
		Intent intent = new Intent(activity, LeaveAcitivty.class);
		activity.startActivity(intent);
	}

	private void openGrade() {
		rotateAnimation(btn_roomuser, 0, 180);
	}

	/**
	 * Turning from 180 to 360 degrees leaves the arrow in the same pose as 0, so open and close
	 * can alternate without resetting.
	 */
	private void closeGrade() {
		rotateAnimation(btn_roomuser, 180, 360);
	}

	private void rotateAnimation(View view, int start, int end) {
		// Pivot at the centre of the view on both axes; fillAfter keeps the rotated pose after the
		// 300 ms run.
		Animation animation = new RotateAnimation(start, end,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(300);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	private void translateAnimation(View view, int start, int end) {
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
				start, end);
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	private void translateAnimation(int xFromDelta, int xToDelta,
			int yFromDelta, int yToDelta) {
		// Saved before starting so the next call can start from here; fillAfter holds the cursor
		// at the end point, since the animation does not move the view's layout position.
		offsetX = xToDelta;
		Animation animation = new TranslateAnimation(xFromDelta, xToDelta,
				yFromDelta, yToDelta);
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursorIv.startAnimation(animation);
	}

	// ================[ 滑动与点击事件 ]================
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
		if (leaveAdapter.getCount() == 3 && isTeacherHead) {
			if (0 == pos) {
				mTabs[0].setTextColor(getResources().getColor(
						R.color.text_cyan_tv));
				mTabs[1].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
				mTabs[2].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
			} else if (1 == pos) {
				mTabs[1].setTextColor(getResources().getColor(
						R.color.text_cyan_tv));
				mTabs[0].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
				mTabs[2].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
			} else {
				mTabs[2].setTextColor(getResources().getColor(
						R.color.text_cyan_tv));
				mTabs[0].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
				mTabs[1].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
			}
		} else if (leaveAdapter.getCount() == 2 && !isTeacherHead) {
			if (0 == pos) {
				mTabs[1].setTextColor(getResources().getColor(
						R.color.text_cyan_tv));
				mTabs[0].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
				mTabs[2].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
			} else if (1 == pos) {
				mTabs[2].setTextColor(getResources().getColor(
						R.color.text_cyan_tv));
				mTabs[0].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
				mTabs[1].setTextColor(getResources().getColor(
						R.color.text_hei_grayn));
			}
		}
		translateAnimation(offsetX, offset * pos, 0, 0);
	}

	/**
	 * Feeds the sliding class panel; showFragment fills it through replaceAll in onEventRunEnd.
	 */
	private class ClassGradeAdapter extends
			SimpleSlidingAroundAdapter<TeacherClassRoleInfo> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Reuses a recycled row when given one and takes its holder from the tag, so inflation
			// and view lookups happen only for new rows.
			if (null == convertView) { 
				convertView = View.inflate(context, R.layout.item_class_grade,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.setInfo(getItem(position));
			return convertView;
		}
		
		class ViewHolder{
			LinearLayout layout;
			TextView grade_tv;
			TextView class_tv;
			
			public ViewHolder(View convertView){
				layout = (LinearLayout) convertView.findViewById(R.id.background_iv);
				grade_tv = (TextView) convertView.findViewById(R.id.grade_tv);
				class_tv = (TextView) convertView.findViewById(R.id.class_tv);
			}
			
			public void setInfo(TeacherClassRoleInfo role){
				// Gives the row a new background from SysUtil.randomColorValue each time it is
				// bound, so a reused row may change colour when scrolled.
				layout.setBackgroundResource(SysUtil.randomColorValue());
				grade_tv.setText(role.getGRADENAME()+"");
				class_tv.setText(role.getCLASSNAME()+"");
			}
		}
		
	}

	/**
	 * 适配器
	 * */
	class LeaveAdapter extends FragmentStatePagerAdapter {
		private FragmentManager fm;
		private List<Fragment> fragments;

		public LeaveAdapter(FragmentManager supportFragmentManager) {
			super(supportFragmentManager);
			this.fm = supportFragmentManager;
			this.fragments = new LinkedList<Fragment>();
		}

		/**
		 * Ignores null and tells the pager the count changed after each add.
		 */
		public void addFragment(Fragment mFragment) {
			if (null != mFragment) {
				fragments.add(mFragment);
				notifyDataSetChanged();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		/**
		 * Lets callers check which layout is live; onReceive uses it to test whether the pending
		 * page is present.
		 */
		public boolean  contains(Object obj){
			return fragments.contains(obj);
		}
	}
	
	
	

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String data = intent.getStringExtra("data");
		PushTypeBean bean = gson.fromJson(data, PushTypeBean.class); 
		// 是班级管理老师有权限
		if (null != currentClass && null != leaveAdapter
				&& 2 == currentClass.getROLECODE()
				&& leaveAdapter
						.contains(disposeFragment)) {
			SysUtil.showLongToast(context, R.string.push_came_to_leave);
		}
	}
	
	/**
	 * Returns the pager position, not the tab index; in the two-page layout page 0 is the agreed
	 * tab.
	 */
	public int getCurrentFragmentIndex(){
		return containerVp.getCurrentItem();
	}
	
	
}
