/*
 * Holds one homework assignment: its text, id, subject, publish and deadline times, a timer value,
 * attached media, and the users who have and have not read it. Media, IsRead and NotRead are
 * static nested classes, so they can be created on their own without an enclosing HomeWorkBean.
 * Every class here fixes serialVersionUID at 1L, so serialized copies stay readable after
 * compatible field changes instead of failing on a recomputed id.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class HomeWorkBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The strings start as "" but the three lists start as null, so callers must null-check
	 * getMEDIA, getISREAD and getNOTREAD before iterating.
	 */
	private String HOMEWORKCONTENT = "";
	
	private int HOMEWORKID;
	
	private int SHOWTIMEING;
	
	/**
	 * Both times are stored as text, and nothing here parses or checks their format.
	 */
	private String LATEFINISHTIME = "";
	
	private String PUBLISHTIME = "";
	
	private int SUBJECTID;
	
	private String SUBJECTNAME = "";
	
	private List<Media> MEDIA;
	
	private List<IsRead> ISREAD;
	private List<NotRead> NOTREAD;
	public String getHOMEWORKCONTENT() {
		return HOMEWORKCONTENT;
	}
	public void setHOMEWORKCONTENT(String hOMEWORKCONTENT) {
		HOMEWORKCONTENT = hOMEWORKCONTENT;
	}
	public int getHOMEWORKID() {
		return HOMEWORKID;
	}
	public void setHOMEWORKID(int hOMEWORKID) {
		HOMEWORKID = hOMEWORKID;
	}
	public int getSHOWTIMEING() {
		return SHOWTIMEING;
	}
	public void setSHOWTIMEING(int sHOWTIMEING) {
		SHOWTIMEING = sHOWTIMEING;
	}
	public String getLATEFINISHTIME() {
		return LATEFINISHTIME;
	}
	public void setLATEFINISHTIME(String lATEFINISHTIME) {
		LATEFINISHTIME = lATEFINISHTIME;
	}
	public String getPUBLISHTIME() {
		return PUBLISHTIME;
	}
	public void setPUBLISHTIME(String pUBLISHTIME) {
		PUBLISHTIME = pUBLISHTIME;
	}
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
	public List<Media> getMEDIA() {
		return MEDIA;
	}
	public void setMEDIA(List<Media> mEDIA) {
		MEDIA = mEDIA;
	}
	public List<IsRead> getISREAD() {
		return ISREAD;
	}
	public void setISREAD(List<IsRead> iSREAD) {
		ISREAD = iSREAD;
	}
	public List<NotRead> getNOTREAD() {
		return NOTREAD;
	}
	public void setNOTREAD(List<NotRead> nOTREAD) {
		NOTREAD = nOTREAD;
	}
	
	
	/**
	 * The three URL fields have no default, so any of them may be null when that URL was not set.
	 */
	public static class Media implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 媒体类型
		 */
		private int MEDIATYPE;
		
		/**
		 * 媒体文件存放路径
		 */
		private String MEDIAURL;
		
		/**
		 * 图片的大图存放路径
		 */
		private String BIGMEDIAURL;
		/**
		 * 图片的小图存放路径
		 */
		private String SMALLMEDIAURL;
		
		public int getMEDIATYPE() {
			return MEDIATYPE;
		}
		
		public void setMEDIATYPE(int mEDIATYPE) {
			MEDIATYPE = mEDIATYPE;
		}
		
		public String getMEDIAURL() {
			return MEDIAURL;
		}
		
		public void setMEDIAURL(String mEDIAURL) {
			MEDIAURL = mEDIAURL;
		}

		public String getBIGMEDIAURL() {
			return BIGMEDIAURL;
		}

		public void setBIGMEDIAURL(String bIGMEDIAURL) {
			BIGMEDIAURL = bIGMEDIAURL;
		}

		public String getSMALLMEDIAURL() {
			return SMALLMEDIAURL;
		}

		public void setSMALLMEDIAURL(String sMALLMEDIAURL) {
			SMALLMEDIAURL = sMALLMEDIAURL;
		}

	}
	
	/**
	 * IsRead keeps only a user id and a name, both null until set; the id is a String, unlike the
	 * int id in HomeWorkStatusBean.IsSubmit.
	 */
	public static class IsRead implements Serializable{
		private static final long serialVersionUID = 1L;
		/*
		 * 用户id
		 */
		private String FK_USERID;
	
		
		/**
		 * 姓名
		 */
		private String NAME;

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
		

}
	
	/**
	 * This NotRead is separate from HomeWorkStatusBean.NotRead despite the shared simple name, and
	 * it has no HOMEWORKID, so code that handles both must import or qualify the right one.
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
		private String NAME;
		
		/**
		 * 是否已经注册
		 */
		private int ISREGISTER;
		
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

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String nAME) {
			NAME = nAME;
		}

		/**
		 * ISREGISTER and SENDSMS are int flags that default to 0; this class does not restrict
		 * them to any set of values.
		 */
		public int getISREGISTER() {
			return ISREGISTER;
		}

		public void setISREGISTER(int iSREGISTER) {
			ISREGISTER = iSREGISTER;
		}

		public int getSENDSMS() {
			return SENDSMS;
		}

		public void setSENDSMS(int sENDSMS) {
			SENDSMS = sENDSMS;
		}
		}
}
