/*
 * Groups the users of one homework into three lists: those who submitted, those who have not
 * submitted, and those who have not read it. Each list holds its own static nested record type,
 * and all three lists are null until their setters run. Each class fixes serialVersionUID at 1L.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class HomeWorkStatusBean  implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<IsSubmit> ISSUBMIT;
	
	private List<NotSubmit> NOTSUBMIT;
	
	private List<NotRead> NOTREAD;
	
	public List<NotRead> getNOTREAD() {
		return NOTREAD;
	}

	public void setNOTREAD(List<NotRead> nOTREAD) {
		NOTREAD = nOTREAD;
	}

	public List<IsSubmit> getISSUBMIT() {
		return ISSUBMIT;
	}

	public void setISSUBMIT(List<IsSubmit> iSSUBMIT) {
		ISSUBMIT = iSSUBMIT;
	}

	public List<NotSubmit> getNOTSUBMIT() {
		return NOTSUBMIT;
	}

	public void setNOTSUBMIT(List<NotSubmit> nOTSUBMIT) {
		NOTSUBMIT = nOTSUBMIT;
	}

	/**
	 * IsSubmit stores FK_USERID as an int, while NotSubmit and NotRead store it as a String, so
	 * code comparing users across lists must convert one side.
	 */
	public static class IsSubmit implements Serializable {
		private static final long serialVersionUID = 1L;
		/*
		 * 用户id
		 */
		private int FK_USERID;
		
		/**
		 * 姓名
		 */
		private String NAME = "";
		
		

		/**
		 * 是否有评语
		 */
		private int ISREVIEW;
		
		/**
		 * 作业的Id
		 */
		private int HOMEWORKID;
		
		/**
		 * 是否发送短信
		 */
		private int SENDSMS;
		
		public int getFK_USERID() {
			return FK_USERID;
		}


		public void setFK_USERID(int fK_USERID) {
			FK_USERID = fK_USERID;
		}


		/**
		 * HOMEWORKID, ISREVIEW and SENDSMS are ints that default to 0 when not set; NAME defaults
		 * to "", so getNAME returns null only if null was set.
		 */
		public int getHOMEWORKID() {
			return HOMEWORKID;
		}

		public int getSENDSMS() {
			return SENDSMS;
		}


		public void setSENDSMS(int sENDSMS) {
			SENDSMS = sENDSMS;
		}


		public void setHOMEWORKID(int hOMEWORKID) {
			HOMEWORKID = hOMEWORKID;
		}


		public int getISREVIEW() {
			return ISREVIEW;
		}


		public void setISREVIEW(int iSREVIEW) {
			ISREVIEW = iSREVIEW;
		}


		public String getNAME() {
			return NAME;
		}


		public void setNAME(String nAME) {
			NAME = nAME;
		}


		
	}
	
	/**
	 * NotSubmit carries the same fields as IsSubmit apart from the type of the id, and its getters
	 * and setters do no checks or conversion.
	 */
	public static class NotSubmit implements Serializable {
		private static final long serialVersionUID = 1L;
		/*
		 * 用户id
		 */
		private String FK_USERID;
		
		/**
		 * 姓名
		 */
		private String NAME = "";
		
		/**
		 * 作业的Id
		 */
		private int HOMEWORKID;
		
		/**
		 * 是否有评语
		 */
		private int ISREVIEW;
		
		/**
		 * 是否发送短信
		 */
		private int SENDSMS;
		
		/**
		 * Returns null when no id was set, since FK_USERID has no initializer.
		 */
		public String getFK_USERID() {
			return FK_USERID;
		}


		public void setFK_USERID(String fK_USERID) {
			FK_USERID = fK_USERID;
		}


		public int getHOMEWORKID() {
			return HOMEWORKID;
		}

		public int getSENDSMS() {
			return SENDSMS;
		}


		public void setSENDSMS(int sENDSMS) {
			SENDSMS = sENDSMS;
		}


		public void setHOMEWORKID(int hOMEWORKID) {
			HOMEWORKID = hOMEWORKID;
		}


		public int getISREVIEW() {
			return ISREVIEW;
		}


		public void setISREVIEW(int iSREVIEW) {
			ISREVIEW = iSREVIEW;
		}


		public String getNAME() {
			return NAME;
		}


		public void setNAME(String nAME) {
			NAME = nAME;
		}


		
	}
	
	/**
	 * This NotRead differs from HomeWorkBean.NotRead by also holding HOMEWORKID and by defaulting
	 * NAME to ""; the two are unrelated types and cannot be assigned to each other.
	 */
	public static class NotRead implements Serializable{
private static final long serialVersionUID = 1L;
		
		/*
		 * 用户id
		 */
		private String FK_USERID;
		
		/**
		 * 姓名
		 */
		private String NAME = "";
		
		/**
		 * 是否已经注册
		 */
		private int ISREGISTER;
		
		/**
		 * 作业的Id
		 */
		private int HOMEWORKID;
		
		/**
		 * 是否发送短信
		 */
		private int SENDSMS;
		
		public String getFK_USERID() {
			return FK_USERID;
		}


		public void setFK_USERID(String fK_USERID) {
			FK_USERID = fK_USERID;
		}


		public int getHOMEWORKID() {
			return HOMEWORKID;
		}


		public void setHOMEWORKID(int hOMEWORKID) {
			HOMEWORKID = hOMEWORKID;
		}


		/**
		 * ISREGISTER is an int flag that defaults to 0 when absent.
		 */
		public int getISREGISTER() {
			return ISREGISTER;
		}


		public void setISREGISTER(int iSREGISTER) {
			ISREGISTER = iSREGISTER;
		}


		public String getNAME() {
			return NAME;
		}


		public void setNAME(String nAME) {
			NAME = nAME;
		}

		public int getSENDSMS() {
			return SENDSMS;
		}


		public void setSENDSMS(int sENDSMS) {
			SENDSMS = sENDSMS;
		}

	}

}
