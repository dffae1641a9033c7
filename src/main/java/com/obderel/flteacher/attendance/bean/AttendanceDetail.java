/*
 * Read-only holder for one day's attendance: its date, its state code and the list of in and out
 * records, each an AttendanceDetailBean.
 */
package com.obderel.flteacher.attendance.bean;

import java.util.List;

/**
 * 某人某天的考勤详情
 *
 */
public class AttendanceDetail {
	private String TIME;						//考勤日期 yyyy-MM-dd
	private int STATE;							//当天考勤状态
	private List<AttendanceDetailBean> ATTEND;	//当天的进离校记录

	public String getTIME() {
		return TIME;
	}

	public int getSTATE() {
		return STATE;
	}

	public List<AttendanceDetailBean> getATTEND() {
		return ATTEND;
	}
}
