/*
 * Holds one exam's results as two lists of per-subject records: SUBJECTEXAM for each subject's
 * score and rankings, and SUMSCORT for total-score rows, both typed as ExamResultSubjectBean. The
 * record classes are inner rather than static, so a record can only be created through an existing
 * ExamResultBean and keeps a reference to it, and serializing a record also writes that enclosing
 * bean. Neither list has an initial value, so both getters return null until the matching setter
 * runs.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 考试详情结果
 * 
 * 
 */
public class ExamResultBean implements Serializable{

	/**
	 * 考试成绩结果集
	 */
	private List<ExamResultSubjectBean> SUBJECTEXAM;
	/**
	 * 考试总分结果集
	 */
	private List<ExamResultSubjectBean> SUMSCORT;

	/**
	 * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
	 * in this bean.
	 */
	public List<ExamResultSubjectBean> getSUBJECTEXAM() {
		return SUBJECTEXAM;
	}

	public void setSUBJECTEXAM(List<ExamResultSubjectBean> sUBJECTEXAM) {
		SUBJECTEXAM = sUBJECTEXAM;
	}

	public List<ExamResultSubjectBean> getSUMSCORT() {
		return SUMSCORT;
	}

	/**
	 * Replaces the reference outright, so passing null makes getSUMSCORT return null.
	 */
	public void setSUMSCORT(List<ExamResultSubjectBean> sUMSCORT) {
		SUMSCORT = sUMSCORT;
	}

	/**
	 * 单个科目
	 * 
	 * 
	 */
	public class ExamResultSubjectBean implements Serializable {
		/**
		 * FK_USERID has no initializer and stays null until set, while the other String fields
		 * start as empty strings; here it is a String, but in ExamResultAllScoreBean it is an int
		 * defaulting to -1.
		 */
		private String	FK_USERID ;//孩子id（或老师id）
		/**
		 * 单个科目的Id
		 */
		private int SUBJECTID = -1;
		/**
		 * 单个科目的名字
		 */
		private String SUBJECTNAME = "";
		/**
		 * 单个科目的分数
		 */
		private String SCORE = "";
		/**
		 * 年级排名
		 */
		private String GRADERANKING = "";
		/**
		 * 班级排名
		 */
		private String CLSRANKING = "";
		/**
		 * 老师或孩子名字
		 */
		private String FK_USERNAME = "";
		
		/**
		 * 科目图标url
		 */
		private String SUBJECTPHOTOURL ="";
		
		/**
		 * SUBJECTID starts at -1, so -1 means no subject id was set.
		 */
		public int getSUBJECTID() {
			return SUBJECTID;
		}

		public void setSUBJECTID(int sUBJECTID) {
			SUBJECTID = sUBJECTID;
		}

		public String getSUBJECTNAME() {
			return SUBJECTNAME;
		}

		public void setSUBJECTNAME(String sUBJECTNAME) {
			SUBJECTNAME = sUBJECTNAME;
		}

		/**
		 * The score and both rankings are kept as text, so a caller that needs numbers must parse
		 * them and handle the empty default.
		 */
		public String getSCORE() {
			return SCORE;
		}

		public void setSCORE(String sCORE) {
			SCORE = sCORE;
		}

		public String getGRADERANKING() {
			return GRADERANKING;
		}

		public void setGRADERANKING(String gRADERANKING) {
			GRADERANKING = gRADERANKING;
		}

		public String getCLSRANKING() {
			return CLSRANKING;
		}

		public void setCLSRANKING(String cLSRANKING) {
			CLSRANKING = cLSRANKING;
		}

		public String getFK_USERID() {
			return FK_USERID;
		}

		public void setFK_USERID(String fK_USERID) {
			FK_USERID = fK_USERID;
		}

		public String getFK_USERNAME() {
			return FK_USERNAME;
		}

		public void setFK_USERNAME(String fK_USERNAME) {
			FK_USERNAME = fK_USERNAME;
		}

		public String getSUBJECTPHOTOURL() {
			return SUBJECTPHOTOURL;
		}

		public void setSUBJECTPHOTOURL(String sUBJECTPHOTOURL) {
			SUBJECTPHOTOURL = sUBJECTPHOTOURL;
		}

	}
	
	/**
	 * 单个科目
	 * 
	 * 
	 */
	public class ExamResultAllScoreBean implements Serializable {
		/**
		 * 单个科目的Id
		 */
		private int SUBJECTID = -1;
		/**
		 * 单个科目的名字
		 */
		private String SUBJECTNAME = "";
		/**
		 * 单个科目的分数
		 */
		private String SCORE = "";
		/**
		 * 年级排名
		 */
		private String GRADERANKING = "";
		/**
		 * 班级排名
		 */
		private String CLSRANKING = "";
		/**
		 * 老师或孩子id
		 */
		private int FK_USERID = -1;
		/**
		 * 老师或孩子名字
		 */
		private String FK_USERNAME = "";
		/**
		 * 科目图标url
		 */
		private String SUBJECTPHOTOURL ="";
		
		/**
		 * ExamResultAllScoreBean repeats the fields of ExamResultSubjectBean, with FK_USERID as an
		 * int; it is also an inner class and needs an enclosing ExamResultBean to be created.
		 */
		public int getSUBJECTID() {
			return SUBJECTID;
		}

		public void setSUBJECTID(int sUBJECTID) {
			SUBJECTID = sUBJECTID;
		}

		public String getSUBJECTNAME() {
			return SUBJECTNAME;
		}

		public void setSUBJECTNAME(String sUBJECTNAME) {
			SUBJECTNAME = sUBJECTNAME;
		}

		public String getSCORE() {
			return SCORE;
		}

		public void setSCORE(String sCORE) {
			SCORE = sCORE;
		}

		public String getGRADERANKING() {
			return GRADERANKING;
		}

		public void setGRADERANKING(String gRADERANKING) {
			GRADERANKING = gRADERANKING;
		}

		public String getCLSRANKING() {
			return CLSRANKING;
		}

		public void setCLSRANKING(String cLSRANKING) {
			CLSRANKING = cLSRANKING;
		}

		public int getFK_USERID() {
			return FK_USERID;
		}

		public void setFK_USERID(int fK_USERID) {
			FK_USERID = fK_USERID;
		}

		public String getFK_USERNAME() {
			return FK_USERNAME;
		}

		public void setFK_USERNAME(String fK_USERNAME) {
			FK_USERNAME = fK_USERNAME;
		}

		public String getSUBJECTPHOTOURL() {
			return SUBJECTPHOTOURL;
		}

		public void setSUBJECTPHOTOURL(String sUBJECTPHOTOURL) {
			SUBJECTPHOTOURL = sUBJECTPHOTOURL;
		}

	}
}
