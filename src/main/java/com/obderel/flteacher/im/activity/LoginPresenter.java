/*
 * Logs a teacher into the JMessage chat server through IMManager and binds the JPush alias and
 * tags. longin reports the result to the ImLogin view given in the constructor. setUser has to run
 * first only when longin is then called with an empty userId. setAliasAndTags is independent of
 * login.
 */
package com.obderel.flteacher.im.activity;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obderel.flteacher.activity.bean.TeacherBean;
import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.im.interfaces.ImLogin;
import com.obderel.flteacher.jgim.listener.IMBasicCallback;
import com.obderel.flteacher.jgim.utils.IMManager;
import com.obderel.flteacher.utils.MD5Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * IM登录：以教师的UserID为用户名登录聊天服务器（JMessage），并绑定极光推送的别名和标签
 */
public class LoginPresenter {
	/**
	 * Receives onSuccess or onError from the login callback.
	 */
	private ImLogin view;
	/** 要登录的IM用户名 */
	private String identifier;

	public LoginPresenter(ImLogin view) {
		this.view = view;
	}

	/**
	 * 设置要登录的帐号，identifier为IM用户名（教师UserID）；腾讯云通讯的帐号类型和应用id在JMessage中用不到
	 */
	public void setUser(String accountType, String sdkAppId, String identifier) {
		this.identifier = identifier;
	}

	/**
	 * 登录IM。聊天帐号的密码是明文密码的MD5（大写），与AlertDialogAcrtivity重新登录时所用一致；
	 * userId为空时用setUser设置的帐号
	 */
	public void longin(String userId, String password) {
		// An empty or null userId falls back to the name stored by setUser. For example,
		// longin("", pw) logs in as that identifier.
		String userName = TextUtils.isEmpty(userId) ? identifier : userId;
		// The server sees only the upper-case MD5 of the password, never the plain text.
		IMManager.getInstance().login(userName, MD5Utils.getMD5(password).toUpperCase(), new IMBasicCallback() {
			@Override
			public void onIMSuccess() {
				view.onSuccess();
			}

			@Override
			public void onIMError(String result) {
				view.onError(result);
			}
		});
	}

	/**
	 * 绑定极光推送：别名为教师UserID，标签为所在班级的id（-1表示没有班级，不加入）
	 */
	public void setAliasAndTags(TeacherBean teacher, List<TeacherClassRoleInfo> classRoleInfos, Context context,
			TagAliasCallback callback) {
		Set<String> tags = new HashSet<String>();
		if (classRoleInfos != null) {
			for (TeacherClassRoleInfo roleInfo : classRoleInfos) {
				// A -1 class id is skipped. The HashSet keeps one tag per class when a teacher
				// holds several roles in the same class.
				if (roleInfo.getFK_CLASSID() != -1) {
					tags.add(String.valueOf(roleInfo.getFK_CLASSID()));
				}
			}
		}
		// The application context is passed, so JPush does not keep a reference to the calling
		// activity. An empty tag set is still sent when the teacher has no classes.
		JPushInterface.setAliasAndTags(context.getApplicationContext(), String.valueOf(teacher.getFK_USERID()), tags,
				callback);
	}
}
