/*
 * Nests the reply in two levels: response, then the ALLSTUDENT list of Student entries, each with
 * four string fields.
 */
package com.obderel.flteacher.jgim.bean;

import com.obderel.flteacher.activity.bean.Bean;

import java.util.List;

/**
 * Reply of HTTP_GetStudentByParentID: the students of one parent.
 */
public class ParentStudentInfo extends Bean {
	public Response response;

	public static class Response {
		/**
		 * The class sets no default, so this stays null when the reply carries no list.
		 */
		public List<Student> ALLSTUDENT;
	}

	public static class Student {
		public String FK_USERID;
		public String NAME;
		public String GENDER;
		public String PHOTOURL;
	}
}
