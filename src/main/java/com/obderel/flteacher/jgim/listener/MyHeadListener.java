/*
 * Turns a tap on a chat avatar into either a direct user-info screen or a parent-detail screen.
 * Users whose app key is not IMContent.Parent_appkye open ChatUserInforActivity at once. For
 * parents, a backend request is sent through the chat activity's pushEvent, keyed by group id or
 * by the parent's user name. The set methods later take such a response, build a SortModel from
 * mFromUser and its students, store it in TeacherApplication.model and open
 * ChatParentInfoActivity. mFromUser is shared state, so HeadClickListener or ClickHead must run
 * before any set method.
 */
package com.obderel.flteacher.jgim.listener;

import android.text.TextUtils;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.obderel.flteacher.activity.bean.StudentToParentBean;
import com.obderel.flteacher.activity.bean.StudentToParentInfo;
import com.obderel.flteacher.application.TeacherApplication;
import com.obderel.flteacher.im.activity.ChatParentInfoActivity;
import com.obderel.flteacher.im.activity.ChatUserInforActivity;
import com.obderel.flteacher.im.bean.MyStudent;
import com.obderel.flteacher.im.bean.SortModel;
import com.obderel.flteacher.im.bean.StudentEvaluteResponse;
import com.obderel.flteacher.im.bean.StudentMemberChildBean;
import com.obderel.flteacher.im.bean.StudentMemberGoupBean;
import com.obderel.flteacher.jgim.IMContent;
import com.obderel.flteacher.jgim.activity.IMChatActivity;
import com.obderel.flteacher.jgim.bean.ParentStudentInfo;
import com.obderel.flteacher.utils.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHeadListener implements  HeadListener {
	/**
	 * Set only on the public-group path and passed on by setPublicGroupUserInfo; other paths pass
	 * -1.
	 */
	private long mGroupId;
	private String mGroupOwner;
	/**
	 * The user whose avatar was tapped; read by every set method when building the SortModel.
	 */
	private UserInfo mFromUser;
	private IMChatActivity mChatActivity;

	public MyHeadListener(IMChatActivity activity) {
		mChatActivity = activity;
	}

	@Override
	public void HeadClickListener(Conversation mConv, Message message) {
		if (mConv != null) {
			UserInfo fromUser = message.getFromUser();
			mFromUser = fromUser;

			// Non-parent senders get the plain user screen with -1 as group id, and no request is
			// made.
			if (!TextUtils.equals(mFromUser.getAppKey(), IMContent.Parent_appkye)) {
				ChatUserInforActivity.launch(mChatActivity, mFromUser.getUserName(), mFromUser.getNickname(),
						mFromUser.getAppKey(), -1);
				return;
			}

			// 判断消息类型
			if (mConv.getType() == ConversationType.group) {
				// 群组
				GroupInfo mGroupInfo = (GroupInfo) mConv.getTargetInfo();
				// 获取群组类型
				GroupBasicInfo.Type groupType = mGroupInfo.getGroupType();

				switch (groupType) {
				case public_group:
					// 公开群
					long groupID = mGroupInfo.getGroupID();
					mGroupId = groupID;
					// Public groups look up students by the group id, turned into a string.
					getPublicGroup(groupID + "");
					break;
				case private_group:
					// 私有群
					mGroupInfo.getGroupOwner();
					// eachMember:群成员info
					String eachMember=mFromUser.getUserName();

					// Private groups look up students by the sender's user name, not by group id.
					getParentPrivateGroup(eachMember);
					break;

				default:
					break;
				}
			} else {
				// 单聊

				getPrivateInfo(fromUser.getUserName());
			}
		}
	}

	/**
	 * 群聊
	 * 
	 * @param groupID
	 */
	public void getPublicGroup(String groupID) {
		// Request code 1 with key IMGid.
		Map<String, String> event = new HashMap<String, String>();
		event.put("IMGid", groupID);
		mChatActivity.pushEvent(1, true, HttpURL.HTTP_GetStudentByIMGid, event);
	}

	/**
	 * 自己添加消息点击后的单聊
	 * 
	 * @param targetInfo
	 */
	public void ClickHead(UserInfo targetInfo) {
		mFromUser = targetInfo;
		// Same app-key split as HeadClickListener, but for a user chosen directly instead of a
		// message sender.
		if (!TextUtils.equals(mFromUser.getAppKey(), IMContent.Parent_appkye)) {
			mFromUser.getAppKey();
			ChatUserInforActivity.launch(mChatActivity, mFromUser.getUserName(), mFromUser.getNickname(),
					mFromUser.getAppKey(), -1);

			return;
		}

		// The two-argument form also stores targetInfo as mFromUser before sending the request.
		getPrivateInfo(targetInfo.getUserName(), targetInfo);

	}

	/**
	 * 老师获取私有群聊的学生
	 * @param groupId
	 */
	public void getTeacherPrivateGroup(String groupId){
		// Request code 4, keyed by IMGid.
		Map<String, String> event = new HashMap<String, String>();
		event.put("IMGid", groupId+"");
		mChatActivity.pushEvent(4, true, HttpURL.HTTP_GetParentByTeacherClass, event);
	}
	
	/**
	 * 家长获取私有群聊的数据
	 * @param groupId
	 */
	public void getParentPrivateGroup(String groupId) {
		// Request code 3 with key ParentUserID, the same request getPrivateInfo sends.
		Map<String, String> event = new HashMap<String, String>();
		event.put("ParentUserID", groupId+"");
		mChatActivity.pushEvent(3, true, HttpURL.HTTP_GetStudentByParentID, event);
	}
	

	/**
	 * 群消息单聊(老师)
	 * 
	 * @param fromUser
	 */
	public void getPrivateInfo(String fromUser) {

		Map<String, String> event = new HashMap<String, String>();
		event.put("ParentUserID", fromUser + "");
		mChatActivity.pushEvent(3, true, HttpURL.HTTP_GetStudentByParentID, event);
	}

	/**
	 * 单聊（群消息聊天记录中的消息） 老师的单聊
	 * 
	 * @param fromUser
	 */
	public void getPrivateInfo(String fromUser, UserInfo userinfo) {
		Map<String, String> event = new HashMap<String, String>();
		event.put("ParentUserID", fromUser + "");

		// Replacing mFromUser here makes the later set method build its model for this user.
		mFromUser = userinfo;

		mChatActivity.pushEvent(3, true, HttpURL.HTTP_GetStudentByParentID, event);
	}

	/**
	 * 消息页的家长和老师信息数据展示(老师)
	 * 
	 * @param sortModel
	 */
	public void showMessageInfo(SortModel sortModel, long GroupID, String mGroupOwner) {
		// The model is published globally before the detail screen opens, with "2" and the given
		// group id.
		TeacherApplication.model = sortModel;
		UserInfo timUserProfile = sortModel.geTIMUserProfile();
		ChatParentInfoActivity.launch(mChatActivity, timUserProfile.getUserName(), timUserProfile.getNickname(), "2",
				GroupID);
	}

	/**
	 * 给当前消息页的用户重新赋值（入学生）
	 * 
	 * @param dataStu
	 */
	public void setPrivateInfo(ParentStudentInfo dataStu) {
		SortModel sortModel = new SortModel();
		// Starts with an empty student list so a null response, or one missing its response or
		// ALLSTUDENT, still opens the screen with no students.
		sortModel.setTIMUserProfile(mFromUser);

		sortModel.students = new ArrayList<StudentToParentBean>();
		if (dataStu != null && dataStu.response != null && dataStu.response.ALLSTUDENT != null) {
			List<ParentStudentInfo.Student> allstudent = dataStu.response.ALLSTUDENT;

			List<StudentToParentBean> learnMembers = new ArrayList<StudentToParentBean>();

			for (int i = 0; i < allstudent.size(); i++) {
				ParentStudentInfo.Student item = allstudent.get(i);
				StudentToParentBean learnStudentBean = new StudentToParentBean();
				// Only user id, name, gender and photo URL are copied into each bean.
				learnStudentBean.FK_USERID = item.FK_USERID;
				learnStudentBean.NAME = item.NAME;
				learnStudentBean.GENDER = item.GENDER;
				learnStudentBean.PHOTOURL = item.PHOTOURL;
				learnMembers.add(learnStudentBean);
			}
			sortModel.students = learnMembers;
		}
		TeacherApplication.model = sortModel;
		showMessageInfo(sortModel, -1, mGroupOwner);
	}

	/**
	 * 公聊的单聊学生内容
	 * 
	 * @param data_stu
	 */
	public void setPublicGroupUserInfo(StudentToParentInfo data_stu) {
		Map<String, List<StudentToParentBean>> response = data_stu.response;
		// The response maps user names to student lists; if mFromUser has no entry, students ends
		// up null.
		List<StudentToParentBean> learncircle = response.get(mFromUser.getUserName());

		SortModel sortModel = new SortModel();
		sortModel.setTIMUserProfile(mFromUser);
		sortModel.students = learncircle;

		showMessageInfo(sortModel, mGroupId, "");
	}

	/**
	 * 给当前消息页的用户重新赋值（私有聊的单聊学生内容）
	 * 
	 * @param data_Stu
	 */
	public void setPrivateGroup(StudentEvaluteResponse data_Stu) {
		// Flattens the PARENT lists of all groups, then keeps the STUDENT lists of entries whose
		// PARENT_USERID equals mFromUser's user name. Every branch opens the screen with group id
		// -1; with no parents or no matching students, the student list stays empty.
		List<StudentMemberGoupBean> dataStuResponse = data_Stu.getResponse();
		List<StudentMemberChildBean> listParent = new ArrayList<StudentMemberChildBean>();

		SortModel sortModel = new SortModel();
		sortModel.setTIMUserProfile(mFromUser);

		sortModel.students = new ArrayList<StudentToParentBean>();

		TeacherApplication.model = sortModel;

		if (dataStuResponse != null && dataStuResponse.size() > 0) {

			for (int i = 0; i < dataStuResponse.size(); i++) {
				StudentMemberGoupBean goupInfo = dataStuResponse.get(i);
				List<StudentMemberChildBean> parent = goupInfo.PARENT;
				// No de-duplication: a parent listed in two groups with one student each yields
				// two students.
				listParent.addAll(parent);
			}

			// 如果没有家长
			if (listParent.size() <= 0) {
				showMessageInfo(sortModel, -1, mGroupOwner);
			} else {
				List<MyStudent> listStudent = new ArrayList<MyStudent>();

				for (int i = 0; i < listParent.size(); i++) {
					StudentMemberChildBean itme = listParent.get(i);
					String fromuserID = mFromUser.getUserName();
					// 查找出来对应的学生
					if (TextUtils.equals(fromuserID, itme.PARENT_USERID)) {
						List<MyStudent> student = itme.STUDENT;
						listStudent.addAll(student);
					}
				}
				// 如果学生为0
				if (listStudent.size() <= 0) {
					showMessageInfo(sortModel, -1, mGroupOwner);
				} else {
					// Converts the matched students into beans with the same four fields used
					// elsewhere.
					List<StudentToParentBean> todayLesson = new ArrayList<StudentToParentBean>();
					for (int i = 0; i < listStudent.size(); i++) {
						MyStudent itme = listStudent.get(i);
						StudentToParentBean student = new StudentToParentBean();

						student.FK_USERID = itme.FK_USERID;
						student.NAME = itme.NAME;
						student.GENDER = itme.GENDER;
						student.PHOTOURL = itme.PHOTOURL;

						todayLesson.add(student);
					}
					sortModel.students = todayLesson;
					TeacherApplication.model = sortModel;
					showMessageInfo(sortModel, -1, mGroupOwner);
				}
			}
		} else {
			showMessageInfo(sortModel, -1, mGroupOwner);
		}
	}
	
}
