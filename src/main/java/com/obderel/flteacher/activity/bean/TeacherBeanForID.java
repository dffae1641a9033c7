/*
 * Extends HttpBean with a teacher payload of id, profile and organization values.
 */
package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.utils.http.HttpBean;

/**
 * 根据老师ID获取老师信息
 */
public class TeacherBeanForID extends HttpBean{

	public MyTeacher teacher;

	/**
	 * MyTeacher is a non-static inner class, so each instance needs an enclosing TeacherBeanForID
	 * to be created.
	 */
	public class MyTeacher {
		public String FK_USERID;
		public int GENDER;
		public String ACCOUNTNAME;
		public String PHONE;
		public String BIRTHDAY;
		public String NAME;
		public int USERTYPE; // 用户身份
		public int ORGANIZATIONTYPE;
		public String ORGANIZATIONNAME;
		public int ATTOPENED;
		public int ORGANIZATIONID;

	}

}
