/*
 * Shows the details screen of one chat group: its name, avatar, a grid of up to seven member
 * avatars, a no-disturb toggle and a single leave-or-dissolve button. onCreate runs inti and then
 * loadGroupMember, and onRestart runs loadGroupMember again. loadGroupMember drops class group
 * owners from the member list, fills the grid, and uses the group type and owner to choose what
 * the user may do. That choice is stored in out_dissmss_group, which onClick reads later. A new
 * avatar arrives through the base class callbacks onPicturePath or onEventRunEnd and is sent
 * through IMManager.updateAvatar.
 */
package com.obderel.flteacher.im.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.obderel.flteacher.R;
import com.obderel.flteacher.activity.BaseActivity;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.db.SQLManagement;
import com.obderel.flteacher.im.utils.PushUtil;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.listener.GroupListener;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.study.bean.AvatarBeanResponse;
import com.obderel.flteacher.utils.AsyncLoadImage;
import com.obderel.flteacher.utils.SysUtil;
import com.obderel.flteacher.utils.adapter.SetBaseAdapter;
import com.obderel.flteacher.view.CircleImageView;
import com.obderel.flteacher.view.GridViewEx;
import com.obderel.flteacher.view.dialog.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupInforActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds the most recently created instance until it is destroyed.
	 */
	public static GroupInforActivity activity;
	private GridViewEx population_group_gv;
	private TextView group_name_tv, group_population_tv;
	private CircleImageView avatar_iv;
	private RelativeLayout add_member_Rll;
	private GroupInfoAdapter adapter;
	private Button out_dissolve_bt;
	/**
	 * Read from the "groupID" intent extra in inti; -1 is used when the extra is absent.
	 */
	private long mStrGroupID = -1;
	private String mStrGroupName;
	/**
	 * Role code set by loadGroupMember: "1" for a public group (button hidden), "2" for the owner
	 * of a private group (dissolve), "3" for any other member of a private group (leave). While it
	 * is still empty, a click on out_dissolve_bt does nothing, because neither branch in onClick
	 * matches.
	 */
	private String out_dissmss_group = "";
	private ToggleButton my_tole_bt;
	private GroupInfo mGroupInfo;
	private Conversation mConversation;
	/**
	 * Local copy of the group's no-disturb flag: 1 means on, anything else means off. The toggle
	 * handler relies on it matching the toggle's checked state.
	 */
	private int mNoDisturb;
	private SQLManagement db;
	private IMManager mManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		mManager = IMManager.getInstance();
		// Used here only through setColors, which turns an ID string into a colour index for the
		// placeholder avatars.
		db = new SQLManagement(this);
		setContentView(R.layout.acitivty_group_infor);
		// inti must run first, because it sets mGroupInfo, the views and the adapter that
		// loadGroupMember uses.
		inti();
		loadGroupMember();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static reference, so it is cleared only
		// when it still points here.
		if (activity == this) {
			activity = null;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads so the member grid, the count and the role reflect changes made while another
		// screen was on top.
		loadGroupMember();
	}

	private void inti() {
		intiTilet("群组详情", "", 0, this);
		mStrGroupID = getIntent().getLongExtra("groupID", -1);
		mStrGroupName = getIntent().getStringExtra("groupName");
		mConversation = mManager.getConversation(mStrGroupID, "", "");
		// The cast assumes the conversation is a group conversation, whose target info is a
		// GroupInfo.
		mGroupInfo = (GroupInfo)mConversation.getTargetInfo();
		avatar_iv = (CircleImageView) findViewById(R.id.avatar_iv);
		group_name_tv = (TextView) findViewById(R.id.group_name_tv);
		group_population_tv = (TextView) findViewById(R.id.group_population_tv);
		add_member_Rll = (RelativeLayout) findViewById(R.id.add_member_Rll);
		out_dissolve_bt = (Button) findViewById(R.id.out_dissolve_bt);
		my_tole_bt = (ToggleButton) findViewById(R.id.my_tole_bt);
		population_group_gv = (GridViewEx) findViewById(R.id.population_group_gv);

		adapter = new GroupInfoAdapter();// 全部群成员
		population_group_gv.setAdapter(adapter);

		group_name_tv.setText(mStrGroupName);
		group_population_tv.setOnClickListener(this);
		findViewById(R.id.group_population_iv).setOnClickListener(this);
		add_member_Rll.setOnClickListener(this);
		out_dissolve_bt.setOnClickListener(this);
		avatar_iv.setOnClickListener(this);
		// Disabled by default; loadGroupMember enables it only for the owner of a private group,
		// so only that user can open the photo sheet.
		avatar_iv.setClickable(false);

		// The toggle is set before its listener is attached, so showing the stored state does not
		// send a request.
		mNoDisturb = mGroupInfo.getNoDisturb();
		if (1 == mNoDisturb) {
			my_tole_bt.setChecked(true);
		} else {
			my_tole_bt.setChecked(false);
		}

		// Both branches do the same thing. modifyReceiveMessageOpt flips the stored mNoDisturb
		// rather than setting it from isChecked, so mNoDisturb must always mirror the toggle.
		my_tole_bt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					modifyReceiveMessageOpt();
				} else {
					modifyReceiveMessageOpt();
				}
			}
		});

	}
	
	@Override
	protected void onPicturePath(String path) {
		super.onPicturePath(path);
		setGroupHead(path);
	}
	
	/**
	 * Sends a local picture file as the new group avatar. On success it shows the placeholder
	 * first and then replaces it with the bitmap fetched from the group, but only if that fetch
	 * returns status 0.
	 */
	private void setGroupHead(String path){
		File file = new File(path);
		showProgress();
		mManager.updateAvatar(mStrGroupID, file, new GroupListener() {
			@Override
			public void onSuccess(long gourpId) {
				closeProgress();
				// The colour index is keyed by the group ID. Together with the group name it gives
				// the same placeholder as loadGroupMember.
				int index = db.setColors(mStrGroupID + "");
				Bitmap bitmapDefault = TeacherApplication.getBitmap(GroupInforActivity.this, mStrGroupName, index);
				AsyncLoadImage.loadNetImage(avatar_iv, (Bitmap)null, bitmapDefault);
				mGroupInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
					@Override
					public void gotResult(int status, String desc, Bitmap bitmap) {
						if (status == 0) {
							AsyncLoadImage.loadNetImage(avatar_iv, bitmap, bitmapDefault);
						}
					}
				});
			}
			
			@Override
			public void onFail(String msg) {
				closeProgress();
				SysUtil.showShortToast(GroupInforActivity.this, "修改了头像失败！");
			}
		});
	}
	
	@Override
	public void onEventRunEnd(int flag, String result) {
		super.onEventRunEnd(flag, result);
		switch (flag) {
		case 1:// 上传头像
			// Flag 1 is the avatar-upload request. The JSON reply is parsed into
			// AvatarBeanResponse, and nothing happens if it or its inner response is null.
			AvatarBeanResponse response = gson.fromJson(result, AvatarBeanResponse.class);
			if (response != null && response.response != null) {
				String path = response.response.URL;
				File file = new File(path);
				showProgress();
				mManager.updateAvatar(mStrGroupID, file, new GroupListener() {
					@Override
					public void onSuccess(long gourpId) {
						closeProgress();
						// The avatar view is refreshed from the returned URL, and the toast shown,
						// only when the URL is non-empty.
						if (!TextUtils.isEmpty(response.response.URL)) {
							int index = db.setColors(mStrGroupID + "");
							Bitmap bitmapDefault = TeacherApplication.getBitmap(GroupInforActivity.this, mStrGroupName, index);
							AsyncLoadImage.loadNetImage(avatar_iv, response.response.URL, bitmapDefault);
							SysUtil.showShortToast(GroupInforActivity.this, "您已经修改了头像！");
						}
					}
					
					@Override
					public void onFail(String msg) {
						closeProgress();
						SysUtil.showShortToast(GroupInforActivity.this, "修改了头像失败！");
					}
				});
			}
			break;
		}
	}
	
	@Override
	public void onExceptionEolor(int flag, String result) {
		super.onExceptionEolor(flag, result);
	}

	private void modifyReceiveMessageOpt() {
		// Returns when the toggle already matches mNoDisturb. Example: mNoDisturb is 0 and the
		// user checks the box, so true != false and the code continues, sets mNoDisturb to 1 and
		// sends the request. If it fails, mNoDisturb goes back to 0 and setChecked(false) fires
		// the listener again. This time false == false, so it returns instead of looping.
		if (my_tole_bt.isChecked() == (1 == mNoDisturb)) {
			return;
		}
		// The flag is flipped before the request completes, which makes the guard above treat the
		// new toggle state as already handled.
		if (1 == mNoDisturb) {
			mNoDisturb = 0;
		} else {
			mNoDisturb = 1;
		}
		showProgress();
		mGroupInfo.setNoDisturb(mNoDisturb, new BasicCallback() {
			
			@Override
			public void gotResult(int status, String desc) {
				closeProgress();
				// On success the setChecked call matches the current state, so the guard ignores
				// the listener call it triggers.
				if (status == 0) {
					if (1 == mNoDisturb) {
						my_tole_bt.setChecked(true);
					} else {
						my_tole_bt.setChecked(false);
					}
				} else {
					// On failure both the flag and the toggle are undone, and a toast reports the
					// error.
					mNoDisturb = (1 == mNoDisturb) ? 0 : 1;
					my_tole_bt.setChecked(1 == mNoDisturb);
					SysUtil.showShortToast(GroupInforActivity.this, "设置失败");
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar_iv:
			new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							initCamera(true);
						}
					}).addSheetItem("从相册获取", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							openPohot(true);
						}
					}).show();
			break;
		case R.id.group_population_iv:
		case R.id.group_population_tv:
			// Passes the role code so the member list can work with the same permission level.
			MemberListActivity.launch(this, mStrGroupID, out_dissmss_group);
			break;
		case R.id.add_member_Rll:
			GroupMemberActivity.launch(this, "", "", mStrGroupID);
			break;
		case R.id.out_dissolve_bt:
			// "2" dissolves the group and "3" leaves it. On success of either, the open chat
			// screen (if any) and this screen are closed, after clearing PushUtil.refreshMessag.
			if (!TextUtils.isEmpty(out_dissmss_group) && out_dissmss_group.equals("2")) {
				mManager.adminDissolveGroup(mStrGroupID, new GroupListener() {
					
					@Override
					public void onSuccess(long groupId) {
						PushUtil.refreshMessag = false;
						SysUtil.showShortToast(GroupInforActivity.this, "您已经解散该群了");
						if (IMChatActivity.activity != null) {
							IMChatActivity.activity.finish();
						}
						finish();
					}
					
					@Override
					public void onFail(String msg) {
						SysUtil.showShortToast(GroupInforActivity.this, "解散该群失败了");
					}
				});
			} else if (out_dissmss_group.equals("3")) {
				mManager.exitGroup(mStrGroupID, new GroupListener() {
					@Override
					public void onSuccess(long groupId) {
						PushUtil.refreshMessag = false;
						SysUtil.showShortToast(GroupInforActivity.this, "已经退出该群了");
						if (IMChatActivity.activity != null) {
							IMChatActivity.activity.finish();
						}
						finish();
					}
					
					@Override
					public void onFail(String msg) {
						SysUtil.showShortToast(GroupInforActivity.this, "退出该群失败了");
					}
				});
			}
			break;
		case R.id.back_tv:
			finish();
			break;

		}
	}

	private void loadGroupMember() {
		// Builds the shown list from the group's members, skipping any user whose name
		// isIsClassGroupOwner matches against the current user's class_group_owner list.
		List<UserInfo> infoListBase = mGroupInfo.getGroupMembers();
		List<UserInfo> infoList = new ArrayList<UserInfo>();
		List<String> class_group_owner = getUsetIfor().class_group_owner;
		for (int i = 0; i < infoListBase.size(); i++) {
			UserInfo info = infoListBase.get(i);
			if (!mManager.isClassGroupOwner(class_group_owner, info.getUserName())) {
				infoList.add(info);
			}
		}
		adapter.replaceAll(infoList);
		
		int index = db.setColors(mStrGroupID + "");
		Bitmap bitmapDefault = TeacherApplication.getBitmap(GroupInforActivity.this, mStrGroupName, index);
		// The placeholder is shown at once. The callback below then applies the fetched bitmap
		// whatever its status, unlike setGroupHead, which checks for status 0.
		AsyncLoadImage.loadNetImage(avatar_iv, (Bitmap)null, bitmapDefault);
		mGroupInfo.getAvatarBitmap(new GetAvatarBitmapCallback() {
			@Override
			public void gotResult(int status, String desc, Bitmap bitmap) {
				AsyncLoadImage.loadNetImage(avatar_iv, bitmap, bitmapDefault);
			}
		});

		// The role and the buttons change only when at least one member remains after filtering.
		// Otherwise out_dissmss_group and the button visibility keep their previous values.
		if (infoList != null && infoList.size() > 0) {
			GroupBasicInfo.Type type = mGroupInfo.getGroupType();
			String admin = mGroupInfo.getGroupOwner();
			switch (type) {
			case private_group:
				if (getUsetIfor().getFK_USERID().equals(admin)) {
					// The count excludes filtered owners. Example: 10 members with 1 class group
					// owner shows "9".
					group_population_tv.setText(infoList.size() + "");
					out_dissmss_group = "2";
					out_dissolve_bt.setVisibility(View.VISIBLE);
					add_member_Rll.setVisibility(View.VISIBLE);
					avatar_iv.setClickable(true);
					out_dissolve_bt.setText(R.string.dissmss_group);
				} else {
					group_population_tv.setText(infoList.size() + "");
					out_dissmss_group = "3";
					out_dissolve_bt.setVisibility(View.VISIBLE);
					add_member_Rll.setVisibility(View.GONE);
					out_dissolve_bt.setText(R.string.out_group);
				}
				break;
			case public_group:
				group_population_tv.setText(infoList.size() + "");
				out_dissmss_group = "1";
				out_dissolve_bt.setVisibility(View.GONE);
				add_member_Rll.setVisibility(View.GONE);
				break;
			}
		}

	}

	/** 设置群成员头像 */
	private void setAvatarBitmap(final UserInfo info, final ImageView view, int index) {
		// The placeholder is built from the member's nickname and a colour index, and shown at
		// once. It is replaced only when the avatar fetch reports status 0.
		final Bitmap bitmapDefault = TeacherApplication.getBitmap(this, info.getNickname(), index);
		AsyncLoadImage.loadNetImage(view, (Bitmap)null, bitmapDefault);
		info.getAvatarBitmap(new GetAvatarBitmapCallback() {
			@Override
			public void gotResult(int i, String s, Bitmap bitmap) {
				if (i == 0) {
					AsyncLoadImage.loadNetImage(view, bitmap, bitmapDefault);
				}
			}
		});
	}

	/**
	 * Starts this screen with the extras that inti reads, "groupID" as a long and "groupName" as a
	 * string.
	 */
	public static void launch(Activity activity, long groupID, String groupName) {
		Intent intent = new Intent(activity, GroupInforActivity.class);
		intent.putExtra("groupName", groupName);
		intent.putExtra("groupID", groupID);
		activity.startActivity(intent);
	}

	/**
	 * Grid adapter over the filtered member list. It shows each member's avatar with a colour
	 * placeholder keyed by user ID.
	 */
	@SuppressLint("InflateParams")
	class GroupInfoAdapter extends SetBaseAdapter<UserInfo> {

		@Override
		public int getCount() {
			// The grid is capped at seven cells. Example: 12 members gives 7, 4 members gives 4,
			// and a null list gives 0.
			int count = 0;
			if (mListObject == null) {
				count = 0;
			} else if (mListObject.size() > 7) {
				count = 7;
			} else {
				count = mListObject.size();
			}
			return count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView avatar_image_iv;
			if (convertView == null) {
				convertView = LayoutInflater.from(GroupInforActivity.this).inflate(R.layout.adapter_group_infor, null);
				avatar_image_iv = (ImageView) convertView.findViewById(R.id.avatar_image_iv);

				// The tag holds the ImageView, so a recycled cell skips findViewById.
				convertView.setTag(avatar_image_iv);
			} else {
				avatar_image_iv = (ImageView) convertView.getTag();
			}

			UserInfo info = (UserInfo) getItem(position);
			// The colour index is keyed by the member's user ID, so each member keeps the same
			// placeholder colour across reloads.
			int index = db.setColors(info.getUserID() + "");
			setAvatarBitmap(info, avatar_image_iv, index);
			return convertView;
		}
	}
}
