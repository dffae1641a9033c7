/*
 * Lets the user pick teachers and parents on two pager pages and then either creates a group or
 * adds members to one, depending on groupId. launch packs the name, avatar and id into the intent,
 * and onCreate reads them back. In add mode, onCreate first fetches the group's members and hands
 * their user names to both picker fragments before the pages are built. submit reads both
 * fragments' selections and calls IMManager, and its callbacks close the progress view. groupId
 * decides the mode in onCreate, in the title and in submit. The pager's adapter stays null until
 * showPages runs, and submit relies on that.
 */
package com.obderel.flteacher.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseFranmetActivity;
import com.obderel.flteacher.jgim.IMContent;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.listener.GroupListener;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.study.activity.Franmet.StudentMemberFranmet;
import com.obderel.flteacher.study.activity.Franmet.TeacherMemberFranmet;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.FragmentAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群成员：老师和家长两页。A group id of -1 creates the group (name and avatar from
 * CrateGroupActivity) with the picked members; any other id adds the picked members to that
 * group, whose present members are not offered again.
 */
public class GroupMemberActivity extends BaseFranmetActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Intent extra keys, shared by launch when writing and onCreate when reading.
	 */
	private static final String GROUP_NAME = "groupName";
	private static final String AVATAR = "avatar";
	private static final String GROUP_ID = "groupId";

	private String groupName;
	private String avatar;
	private long groupId;
	private ViewPager member_vp;
	private Button teacher_bt;
	private Button parent_bt;
	private TeacherMemberFranmet teacherFranmet;
	private StudentMemberFranmet studentFranmet;

	/**
	 * @param avatar  群头像的本地路径，可为空
	 * @param groupId -1 建群，否则给该群加成员
	 */
	public static void launch(Activity activity, String groupName, String avatar, long groupId) {
		Intent intent = new Intent(activity, GroupMemberActivity.class);
		intent.putExtra(GROUP_NAME, groupName);
		intent.putExtra(AVATAR, avatar);
		intent.putExtra(GROUP_ID, groupId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_group_member);
		groupName = getIntent().getStringExtra(GROUP_NAME);
		avatar = getIntent().getStringExtra(AVATAR);
		// A missing extra falls back to -1, so the screen opens in create mode.
		groupId = getIntent().getLongExtra(GROUP_ID, -1L);
		intiTilet(-1L == groupId ? "选择群成员" : "添加群成员", "完成", 0, this);
		member_vp = (ViewPager) findViewById(R.id.im_member_vp);
		teacher_bt = (Button) findViewById(R.id.im_teacher_bt);
		parent_bt = (Button) findViewById(R.id.im_parent_bt);
		// The pager opens on page 0, so the teacher tab starts out highlighted to match.
		teacher_bt.setSelected(true);
		teacher_bt.setOnClickListener(this);
		parent_bt.setOnClickListener(this);
		member_vp.setOnPageChangeListener(this);
		// Both fragments are built before any network call, so the group-info callback can pass
		// them the member list before they are added to the pager.
		teacherFranmet = new TeacherMemberFranmet();
		studentFranmet = new StudentMemberFranmet();
		if (-1L == groupId) {
			showPages();
		} else {
			// The present members must be known before the pickers load their lists.
			JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
				@Override
				public void gotResult(int i, String s, GroupInfo groupInfo) {
					// A code of 0 is success, and the member names are collected from the returned
					// group. Any other code shows the message and closes the screen, since the
					// pickers cannot be filled without the member list.
					if (i == 0) {
						List<String> members = new ArrayList<String>();
						for (UserInfo user : groupInfo.getGroupMembers()) {
							members.add(user.getUserName());
						}
						teacherFranmet.setTeacherfranmet(members);
						studentFranmet.setStudentFranmet(members);
						showPages();
					} else {
						SysUtil.showShortToast(GroupMemberActivity.this, s);
						finish();
					}
				}
			});
		}
	}

	/**
	 * The pager's adapter is set only here, so until this runs, submit sees a null adapter and
	 * does nothing.
	 */
	private void showPages() {
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		member_vp.setAdapter(adapter);
		adapter.addFragment(teacherFranmet);
		adapter.addFragment(studentFranmet);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_tv:
				finish();
				break;
			case R.id.im_teacher_bt:
				member_vp.setCurrentItem(0);
				break;
			case R.id.im_parent_bt:
				member_vp.setCurrentItem(1);
				break;
			case R.id.btn_function:
				submit();
				break;
			default:
				break;
		}
	}

	/**
	 * Parents belong to the parents' app (IMContent.Parent_appkye), teachers to this one.
	 */
	private void submit() {
		// The pages are not built yet because the group info is still loading, so there are no
		// selections to read.
		if (member_vp.getAdapter() == null) {
			return;
		}
		List<String> teachers = teacherFranmet.getSelectVule();
		List<String> parents = studentFranmet.getSelectVule();
		// At least one person from either page must be picked; otherwise no request is sent.
		if (teachers.isEmpty() && parents.isEmpty()) {
			SysUtil.showShortToast(this, "请选择成员");
			return;
		}
		IMManager manager = IMManager.getInstance();
		// The progress view opened here is closed at the start of every success and failure
		// callback below.
		showProgress();
		if (-1L == groupId) {
			manager.createGroup(groupName, avatar, IMContent.Parent_appkye, parents, teachers, new GroupListener() {
				@Override
				public void onSuccess(long id) {
					closeProgress();
					SysUtil.showShortToast(GroupMemberActivity.this, "创建群成功");
					// The group-naming screen is reached through its static reference and closed,
					// so it does not remain behind the new chat.
					if (CrateGroupActivity.CrateGroup != null) {
						CrateGroupActivity.CrateGroup.finish();
					}
					// The group lists load again on "ok".
					EventBus.getDefault().post("ok");
					// The id passed to onSuccess is the new group's id, so the chat opens straight
					// into that group.
					IMChatActivity.launch(GroupMemberActivity.this, groupName, "", "", id);
					finish();
				}

				@Override
				public void onFail(String error) {
					closeProgress();
					SysUtil.showShortToast(GroupMemberActivity.this, error);
				}
			});
		} else {
			// Uses the same app-key split between parents and teachers as createGroup. The id
			// given to onSuccess is not needed in add mode.
			manager.addGroupMembers(groupId, IMContent.Parent_appkye, parents, teachers, new GroupListener() {
				@Override
				public void onSuccess(long id) {
					closeProgress();
					SysUtil.showShortToast(GroupMemberActivity.this, "添加成员成功");
					finish();
				}

				@Override
				public void onFail(String error) {
					closeProgress();
					SysUtil.showShortToast(GroupMemberActivity.this, error);
				}
			});
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// This runs for swipes and for the setCurrentItem calls in onClick alike, so the two tab
		// buttons always follow the visible page.
		teacher_bt.setSelected(index == 0);
		parent_bt.setSelected(index == 1);
	}
}
