/*
 * Stores one student's answer to a homework: who answered, when, the text and the attached media.
 * It also keeps a text flag for whether the teacher has read it, and accessors copy values in and
 * out without checks.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.MediaBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业信息
 */
public class HomeworkaAnswer implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The default empty text is not "1", so a new bean counts as unread. The flag is kept as text,
	 * while HomeworkaReview keeps its read flag as an int.
	 */
	private String TEACHER_ISREAD = "";//批阅阅读记录(1.阅读，其他未阅读)
	private String ANSWERCOMPLETEDTIME = "";//答题时间
	private String ANSWERCONTENT = "";//答题内容
	/**
	 * The ids start at -1 so that an unassigned id can be told apart from a real one.
	 */
	private int FK_HOMEWORKID = -1;//所属作业ID
	private int FK_USERID = -1;//答题用户ID
	private int HOMEWORKANSWERID = -1;//答题ID
	private String USERNAME = "";
	private String USERPHOTOURL = "";
	
	/**
	 * Starts as an empty list, so getMEDIA returns non-null unless setMEDIA is given null. The
	 * getter hands back this same list, so adding to it changes the bean.
	 */
	private List<MediaBean> MEDIA = new ArrayList<MediaBean>();
	
	public String getTEACHER_ISREAD() {
		return TEACHER_ISREAD;
	}
	public void setTEACHER_ISREAD(String tEACHER_ISREAD) {
		TEACHER_ISREAD = tEACHER_ISREAD;
	}
	public String getANSWERCOMPLETEDTIME() {
		return ANSWERCOMPLETEDTIME;
	}
	public void setANSWERCOMPLETEDTIME(String aNSWERCOMPLETEDTIME) {
		ANSWERCOMPLETEDTIME = aNSWERCOMPLETEDTIME;
	}
	public String getANSWERCONTENT() {
		return ANSWERCONTENT;
	}
	public void setANSWERCONTENT(String aNSWERCONTENT) {
		ANSWERCONTENT = aNSWERCONTENT;
	}
	public int getFK_HOMEWORKID() {
		return FK_HOMEWORKID;
	}
	public void setFK_HOMEWORKID(int fK_HOMEWORKID) {
		FK_HOMEWORKID = fK_HOMEWORKID;
	}
	public int getFK_USERID() {
		return FK_USERID;
	}
	public void setFK_USERID(int fK_USERID) {
		FK_USERID = fK_USERID;
	}
	public int getHOMEWORKANSWERID() {
		return HOMEWORKANSWERID;
	}
	public void setHOMEWORKANSWERID(int hOMEWORKANSWERID) {
		HOMEWORKANSWERID = hOMEWORKANSWERID;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public String getUSERPHOTOURL() {
		return USERPHOTOURL;
	}
	public void setUSERPHOTOURL(String uSERPHOTOURL) {
		USERPHOTOURL = uSERPHOTOURL;
	}
	public List<MediaBean> getMEDIA() {
		return MEDIA;
	}
	public void setMEDIA(List<MediaBean> mEDIA) {
		MEDIA = mEDIA;
	}
}
