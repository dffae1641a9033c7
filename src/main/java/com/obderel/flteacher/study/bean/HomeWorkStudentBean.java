/*
 * Serializable student record with contact details and a nested list of parents. Each Parent is
 * serializable too, so the whole object graph can be serialized.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学生详细信息（含家长列表）
 */
public class HomeWorkStudentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String USERID;
	private String NAME;
	private String PHOTOURL;
	private int GENDER;// 0 男 1 女
	private String PHONE;
	private String BIRTHDAY;
	private String ADDRESS;
	/**
	 * Null until filled, so callers should check it before iterating.
	 */
	private List<Parent> PARENT;

	public String getUSERID() {
		return USERID;
	}

	public String getNAME() {
		return NAME;
	}

	public String getPHOTOURL() {
		return PHOTOURL;
	}

	public int getGENDER() {
		return GENDER;
	}

	public String getPHONE() {
		return PHONE;
	}

	public String getBIRTHDAY() {
		return BIRTHDAY;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public List<Parent> getPARENT() {
		return PARENT;
	}

	/**
	 * 家长信息
	 */
	public static class Parent implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * The fields are public and also have getters, except PARENT_USERID, which is read only
		 * through the field.
		 */
		public String PARENT_USERID;
		public String NAME;
		public String PHONE;
		public String EMAIL;
		public int RELATION;// 与学生关系

		public String getNAME() {
			return NAME;
		}

		public String getPHONE() {
			return PHONE;
		}

		public String getEMAIL() {
			return EMAIL;
		}

		public int getRELATION() {
			return RELATION;
		}
	}
}
