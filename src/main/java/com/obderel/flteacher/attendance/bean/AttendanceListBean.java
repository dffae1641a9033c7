package com.obderel.flteacher.attendance.bean;

import java.io.Serializable;

/**
 * 考勤列表中的一个人
 *
 */
public class AttendanceListBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private String FK_USERID;		//用户id
	private String NAME = "";		//姓名
	private int STATE;				//考勤状态 -1异常 0正常 1迟到 2早退 3缺勤

	public String getFK_USERID() {
		return FK_USERID;
	}

	public String getNAME() {
		return NAME;
	}

	public int getSTATE() {
		return STATE;
	}
}
