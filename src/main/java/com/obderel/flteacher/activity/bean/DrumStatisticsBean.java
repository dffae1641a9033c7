/*
 * Holds notice, homework and leave counts plus a ds_id. Each is an int that stays zero until its
 * setter runs.
 */
package com.obderel.flteacher.activity.bean;

/**
 * 刷新广播信息数量实体bean
 */
public class DrumStatisticsBean {

	/**
	 * ds_id is private and reached only through getDs_id and setDs_id.
	 */
	private int ds_id;
	
	private int NOTICENUM;//通知通告数量
	private int HOMEWORKNUM; //作业数量
	private int LEAVENUM; //请假数量
	
	public int getDs_id() {
		return ds_id;
	}
	public void setDs_id(int ds_id) {
		this.ds_id = ds_id;
	}
	public int getNOTICENUM() {
		return NOTICENUM;
	}
	public void setNOTICENUM(int nOTICENUM) {
		NOTICENUM = nOTICENUM;
	}
	public int getHOMEWORKNUM() {
		return HOMEWORKNUM;
	}
	public void setHOMEWORKNUM(int hOMEWORKNUM) {
		HOMEWORKNUM = hOMEWORKNUM;
	}
	public int getLEAVENUM() {
		return LEAVENUM;
	}
	public void setLEAVENUM(int lEAVENUM) {
		LEAVENUM = lEAVENUM;
	}
}
