package com.obderel.flteacher.attendance.bean;

/**
 * 一条进校或离校记录
 *
 */
public class AttendanceDetailBean {
	private int ID;				//记录id，修改时间时上传
	private int TYPE;			//0离校 1进校
	private String TIME;		//刷卡时间 yyyy-MM-dd HH:mm:ss
	private int STATE;			//考勤状态

	public int getID() {
		return ID;
	}

	public int getTYPE() {
		return TYPE;
	}

	public String getTIME() {
		return TIME;
	}

	public int getSTATE() {
		return STATE;
	}
}
