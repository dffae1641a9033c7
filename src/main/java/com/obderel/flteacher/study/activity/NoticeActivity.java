/*
 * Shows the teacher's notices in a two-page ViewPager, received and published, where the published
 * page and the publish button appear only when the teacher holds a qualifying class role. onCreate
 * wires the views, then loadTeacherClassRole sends a request of event type 0. The answer to that
 * request is handled in onEventRunEnd, which runs the role check and only then builds the pager
 * through initFragment. Tab taps, page swipes and an optional "target" extra all move the same
 * half-screen cursor and swap the two tab text colours.
 */
package com.obderel.flteacher.study.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.activity.bean.PushTypeBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.personal_center.bean.TeacherClassRole;
import com.obderel.flteacher.study.activity.Franmet.NoticePublishedFragment;
import com.obderel.flteacher.study.activity.Franmet.NoticeReceivedFragment;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.ValidateUtil;
import com.obderel.flteacher.utils.http.HttpURL;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通知activity
 */
public class NoticeActivity extends BaseFranmetActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextView backTv;
	/** 标题 **/
	private TextView titleTv;
	private Button btn_function;
	/** 选择栏的包裹布局 **/
	private LinearLayout selectColumnLl;
	/** 已发、已收按钮 **/
	private Button receivedBtn;
	private Button publishedtn;
	/** 标记切换之间的分割线 **/
	private ImageView cursorIv;
	/** 中间viewpager切换 **/
	private ViewPager listVp;
	/**
	 * Indexed like the pager pages: 0 is the received tab, 1 the published tab.
	 */
	private Button[] mTabs;
	/**
	 * Cursor width and slide distance in pixels, half the screen width; set in getProgress.
	 */
	private int offset;
	private Context context;
	/** 老师的班级角色信息 */
	private List<TeacherClassRoleInfo> roleInfos;
	/** 第一页 **/
	private NoticeReceivedFragment receivedFragment;
	/** 第二页 **/
	private NoticePublishedFragment publishedFragment;
	private NoticeAdapter noticeAdapter;
	/**
	 * Page asked for by the launching intent; 2 opens the published page once the pager is built,
	 * and -1 means no request.
	 */
	private int target = -1;
	
	/**
	 * Request codes checked in onActivityResult; only REQUEST_CODE_RECEIVED leads to a refresh
	 * there.
	 */
	public static final int REQUEST_CODE_RECEIVED = 1;
	public static final int REQUEST_CODE_PUBLISHED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		enabledRegisterReceiver(true);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_notice);
		// Must run before the pager is built, because initFragment reads target.
		getIntentData();
		findView();
		init();
		setListener();
		initData();
		enabledRegisterReceiver(true);
		cancelNotification(2);
	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			// A missing key keeps -1, so no tab switch happens.
			target = bundle.getInt("target", -1);
		}
	}
	/**
	 * 处理业务
	 */
	private void initData() {
		loadTeacherClassRole();
	}

	@Override
	public void onEventRunEnd(int TYPE, String rspData) {
		super.onEventRunEnd(TYPE, rspData);
		// Case 0 matches the event type passed to pushEvent in loadTeacherClassRole.
		switch (TYPE) {
		// 获取班级角色
		case 0:
			TeacherClassRole classRole = gson.fromJson(rspData, TeacherClassRole.class);
			boolean isHaveType = false;
			// A null body, a code other than 200 or an empty role list leaves isHaveType false, so
			// only the received page is built and the publish controls are not made visible here.
			if (classRole != null && 200 == classRole.code && !ValidateUtil.isEmpty(classRole.response)) {
				roleInfos = classRole.response;
				// The first role whose code is 3 or below, or exactly 5, shows the publish button,
				// tab bar and cursor and ends the loop; e.g. codes [4, 2] match on 2, while [4, 6]
				// match nothing.
				for (TeacherClassRoleInfo teacherClassRoleInfo : roleInfos) {
					// 角色码不大于3或等于5时可发布
					if (teacherClassRoleInfo.getROLECODE() <= 3
							|| teacherClassRoleInfo.getROLECODE() == 5) {
						isHaveType = true;
						btn_function.setVisibility(View.VISIBLE);
						selectColumnLl.setVisibility(View.VISIBLE);
						cursorIv.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			// The pager is created only here, so it exists only after a role response has arrived.
			initFragment(isHaveType);
			break;
		default:
			break;
		}
	}
	@Override
	public void onExceptionEolor(int type, String ErrorInfo) {
		super.onExceptionEolor(type, ErrorInfo);
	}
	/**
	 * 加载老师的班级角色信息
	 * 
	 */
	private void loadTeacherClassRole() {
		// Without a user id no request is sent, a toast is shown and the pager is never built.
		if (getUsetIfor() == null || ValidateUtil.isEmpty(getUsetIfor().getFK_USERID())) {
			SysUtil.showShortToast(context, R.string.data_eorr);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("UserID", String.valueOf(getUsetIfor().getFK_USERID()));
		pushEvent(0, true, HttpURL.HTTP_TEACHERCLASSROLE, map);
	}

	private void setListener() {
		listVp.setOnPageChangeListener(this);
		backTv.setOnClickListener(this);
		btn_function.setOnClickListener(this);
	}

	/**
	 * fragment初始化
	 */
	private void initFragment(boolean isShow) {
		// Page order follows addFragment order: the received page is always index 0 and the
		// published page, when allowed, index 1.
		noticeAdapter = new NoticeAdapter(getSupportFragmentManager());
		receivedFragment = new NoticeReceivedFragment();
		noticeAdapter.addFragment(receivedFragment);
		if (isShow) {
			publishedFragment = new NoticePublishedFragment();
			noticeAdapter.addFragment(publishedFragment);
		}
		listVp.setAdapter(noticeAdapter);
		/** 目标为第二页时切换到已发布 **/
		if (target == 2) {
			// Colours the published tab and slides the cursor from 0 to offset before switching,
			// the same as onPageSelected does for page 1.
			mTabs[1].setTextColor(getResources().getColor(R.color.text_cyan_tv));
			mTabs[0].setTextColor(getResources().getColor(R.color.text_hei_grayn));
			translateAnimation(0, offset, 0, 0);
			listVp.setCurrentItem(1);
		}
	}

	/**
	 * 处理光标的长度显示
	 */
	private void getProgress() {
		ViewGroup.LayoutParams para;
		para = cursorIv.getLayoutParams();
		TeacherApplication.getScreenWidth();
		// Half the screen width, e.g. 1080 px gives offset 540, so the cursor spans one of the two
		// tabs.
		int screenWidth = TeacherApplication.getScreenWidth() / 2;
		offset = screenWidth;
		para.width = offset;
		cursorIv.setLayoutParams(para);
		// 让游标向右边移动一个位置
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursorIv.setImageMatrix(matrix);
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Two slots so that tab colouring can use the page index directly.
		mTabs = new Button[2];
		mTabs[0] = receivedBtn;
		mTabs[1] = publishedtn;
		mTabs[0].setSelected(true);
		btn_function.setText("发布");
		titleTv.setText("通知");
		// Must run before any tab animation, since it sets offset.
		getProgress();
	}
	/**
	 * 寻找控件
	 */
	private void findView() {
		context = this;
		backTv = (TextView) findViewById(R.id.back_tv);
		titleTv = (TextView) findViewById(R.id.title_centre_tv);
		btn_function = (Button) findViewById(R.id.btn_function);
		selectColumnLl = (LinearLayout) findViewById(R.id.notice_ll_select_column);
		receivedBtn = (Button) findViewById(R.id.notice_btn_received);
		publishedtn = (Button) findViewById(R.id.notice_btn_published);
		cursorIv = (ImageView) findViewById(R.id.notice_iv_cursor);
		listVp = (ViewPager) findViewById(R.id.notes_list_viewpager);
	}

	/**
	 * Starts the screen without extras, so target stays -1 and the received page is shown first.
	 */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, NoticeActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			onBackPressed();
			break;
		case R.id.btn_function:
			// The role list exists only after a successful role response; it is passed to the
			// create screen as a Serializable extra under the roleInfos key.
			if (!ValidateUtil.isEmpty(roleInfos)) {
				Intent intent = new Intent(context, NoticeCreateNewActivity.class);
				intent.putExtra("roleInfos", (Serializable) roleInfos);
				startActivity(intent);
			} else {
				SysUtil.showShortToast(context, R.string.data_eorr);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches pages only when the tapped tab is not already current; colours and cursor are set
	 * here before setCurrentItem, and onPageSelected then sets them again for the new page.
	 */
	public void onTabClicked(View view) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (view.getId()) {
		case R.id.notice_btn_received:
			if (listVp.getCurrentItem() != 0) {
				mTabs[0].setTextColor(getResources().getColor(R.color.text_cyan_tv));
				mTabs[1].setTextColor(getResources().getColor(R.color.text_hei_grayn));
				translateAnimation(0, offset, 0, 0);
				listVp.setCurrentItem(0);
			}
			break;
		case R.id.notice_btn_published:
			if (1 != listVp.getCurrentItem()) {
				mTabs[1].setTextColor(getResources().getColor(R.color.text_cyan_tv));
				mTabs[0].setTextColor(getResources().getColor(R.color.text_hei_grayn));
				translateAnimation(0, offset, 0, 0);
				listVp.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
		fragmentTransaction.commit();

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// With only the received page there are no tabs to track, so colours and cursor are left
		// alone.
		if (noticeAdapter.getCount() > 1) {
			if (arg0 == 0) {
				mTabs[0].setTextColor(getResources().getColor(R.color.text_cyan_tv));
				mTabs[1].setTextColor(getResources().getColor(R.color.text_hei_grayn));
				// Slides the cursor from offset back to 0; the page 1 branch slides it from 0 to
				// offset.
				translateAnimation(offset, 0, 0, 0);
			} else {
				mTabs[1].setTextColor(getResources().getColor(R.color.text_cyan_tv));
				mTabs[0].setTextColor(getResources().getColor(R.color.text_hei_grayn));
				translateAnimation(0, offset, 0, 0);
			}
		}
	}

	private void translateAnimation(int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
		TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		// fillAfter keeps the cursor at its end position after the 200 ms slide; each slide starts
		// from its own from value.
		anim.setFillAfter(true);
		anim.setDuration(200);
		cursorIv.startAnimation(anim);
	}

	/**
	 * 接收到推送通知的处理
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// The push payload is a JSON string under the data extra, parsed into PushTypeBean; its
		// type and content are only printed, and the user sees a long toast.
		final String customContentString = intent.getStringExtra("data");
		PushTypeBean typeBean = gson.fromJson(customContentString, PushTypeBean.class);
		System.out.println("activity中的通知内容："+typeBean.getMessageType()+"--"+typeBean.getContent());
		SysUtil.showLongToast(context, R.string.push_came_to_notice);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries isRefresh true does anything, and only
		// REQUEST_CODE_RECEIVED then refreshes the received page.
		if (resultCode == RESULT_OK) {
			boolean isRefresh = data.getBooleanExtra("isRefresh",
					false);
			if (isRefresh) {
				switch (requestCode) {
				case REQUEST_CODE_RECEIVED:
					receivedFragment.notifyDataSetChanged();
					break;
				default:
					break;
				}
			
			}
		}
	}

	/**
	 * 0 is the received page and 1 the published page, in the order set by initFragment.
	 */
	public int getCurrentFragmentIndex() {
		return listVp.getCurrentItem();
	}

	/**
	 * Keeps the pages in the order they were added; getCount tells the ViewPager how many pages to
	 * show.
	 */
	class NoticeAdapter extends FragmentPagerAdapter {
		/** 存储viewpager切换的各个fragment **/
		private List<Fragment> fragments;

		public NoticeAdapter(FragmentManager fm) {
			super(fm);
			fragments = new LinkedList<Fragment>();
		}

		public void addFragment(Fragment fragment) {
			// Null fragments are skipped so the count covers only real pages.
			if (null != fragment) {
				fragments.add(fragment);
			}
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}
}
