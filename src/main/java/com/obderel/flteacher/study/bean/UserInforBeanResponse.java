/*
 * Models the user-lookup reply. response holds three role slots, and a caller tells the user's
 * role by which slot is non-null. All roles share the fields of BaseUserInfo. Students add a class
 * and enrolment time, teachers add title, years at the school and education, and parents add
 * nothing.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.io.Serializable;

/**
 * GetUserWithID 返回：按身份填写 student / teacher / parent 之一
 */
public class UserInforBeanResponse extends HttpBean {

	public User response;

	/**
	 * More than one slot may be null, so callers have to check each slot before reading it.
	 */
	public static class User implements Serializable {
		public StudentUser student;
		public TeacherUser teacher;
		public ParentUser parent;
	}

	/**
	 * 各身份共有的资料
	 */
	public static class BaseUserInfo implements Serializable {
		public String FK_USERID;
		public String NAME;
		public String PHOTOURL;
		public String GENDER;// "0" 女 "1" 男
		public String PHONE;
		public String BIRTHDAY;
		public String ADDRESS;
		public String ACCOUNTNAME;// 学号或者教师编号
	}

	public static class StudentUser extends BaseUserInfo {
		public String CLASSNAME;
		public String ENROLLTIME;// 入学时间
	}

	public static class TeacherUser extends BaseUserInfo {
		public String THETITLE;// 职称
		public String OFSCHOOLAGE;// 校龄
		public String RECORDSCHOOLING;// 学历
	}

	/**
	 * Adds no fields beyond the shared profile, but it still gives parent data its own type next
	 * to the other two roles.
	 */
	public static class ParentUser extends BaseUserInfo {
	}
}
