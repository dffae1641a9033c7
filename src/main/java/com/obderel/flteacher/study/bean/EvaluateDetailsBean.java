/*
 * Holds one student's review history: class name, student user id, name and the list of reviews.
 * Each nested Evaluate entry carries the text, read flag, time, reviewed student id, teacher name
 * and id, and photo URLs. No field has a default, so any field missing from the source stays null,
 * or 0 for ints.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluateDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 提交点评的班级名称
	 */
	private String CLASSNAME;

	/**
	 * 点评对象的uerid
	 */
	private String FK_USERID;
	/**
	 * 学生姓名
	 */
	private String NAME;

	/**
	 * 点评列表
	 */
	private List<Evaluate> REVIEW;

	

	public String getCLASSNAME() {
		return CLASSNAME;
	}

	public void setCLASSNAME(String cLASSNAME) {
		CLASSNAME = cLASSNAME;
	}

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<Evaluate> getREVIEW() {
		return REVIEW;
	}

	public void setREVIEW(List<Evaluate> rEVIEW) {
		REVIEW = rEVIEW;
	}

	/**
	 * Static nested, so an Evaluate can be created and serialized without an enclosing
	 * EvaluateDetailsBean.
	 */
	public static class Evaluate implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * 点评内容
		 */
		private String CONTENT;
		/**
		 * 0:未读;1:已读
		 */
		private int ISREAD;
		/**
		 * 提交点评时间
		 */
		private String REVIEWTIME;
		/**
		 * 点评对象的ID
		 */
		private int REVIEWSTUDENTID;

		/**
		 * 老师姓名
		 */
		private String TEACHERNAME;
		/**
		 * 老师id
		 */
		private String TEACHERUSERID;

		/**
		 * 点评图片
		 */
		private List<String> PHOTOURL;

		public String getCONTENT() {
			return CONTENT;
		}

		public void setCONTENT(String cONTENT) {
			CONTENT = cONTENT;
		}

		public int getISREAD() {
			return ISREAD;
		}

		public void setISREAD(int iSREAD) {
			ISREAD = iSREAD;
		}

		public String getREVIEWTIME() {
			return REVIEWTIME;
		}

		public void setREVIEWTIME(String rEVIEWTIME) {
			REVIEWTIME = rEVIEWTIME;
		}

		public int getREVIEWSTUDENTID() {
			return REVIEWSTUDENTID;
		}

		public void setREVIEWSTUDENTID(int rEVIEWSTUDENTID) {
			REVIEWSTUDENTID = rEVIEWSTUDENTID;
		}

		public String getTEACHERNAME() {
			return TEACHERNAME;
		}

		public void setTEACHERNAME(String tEACHERNAME) {
			TEACHERNAME = tEACHERNAME;
		}

		public String getTEACHERUSERID() {
			return TEACHERUSERID;
		}

		public void setTEACHERUSERID(String tEACHERUSERID) {
			TEACHERUSERID = tEACHERUSERID;
		}

		public List<String> getPHOTOURL() {
			return PHOTOURL;
		}

		public void setPHOTOURL(List<String> pHOTOURL) {
			PHOTOURL = pHOTOURL;
		}

	}
}
