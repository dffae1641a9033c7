/*
 * Reply for the unread recipients of a notice, with staff and students kept in two separate lists
 * inside response.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.utils.http.HttpBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知未读人员返回：教职工与学生两组
 */
public class TeaAndStuGroup extends HttpBean {

	public Group response;

	public static class Group {

		/**
		 * Both lists start out empty instead of null, so getTeacher and getStudent return a usable
		 * list unless something later sets the field to null.
		 */
		private List<TeaAndStuBean> TEACHER = new ArrayList<TeaAndStuBean>();
		private List<TeaAndStuBean> STUDENT = new ArrayList<TeaAndStuBean>();

		public List<TeaAndStuBean> getTeacher() {
			return TEACHER;
		}

		public List<TeaAndStuBean> getStudent() {
			return STUDENT;
		}
	}
}
