/*
 * Groups one attendance state as a total count plus the matching AttendanceListBean records.
 */
package com.obderel.flteacher.attendance.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 考勤状态信息
 * 
 *
 */
public class AttendanceStateBean implements Serializable {
	/**
	 * COUNT is set apart from DETAILS, so it need not match the list size; DETAILS starts null.
	 */
	private int COUNT = 0;							//该种考勤状态总数
	private List<AttendanceListBean> DETAILS;		//该种考勤状态数据集合
	
	public int getCOUNT() {
		return COUNT;
	}
	public void setCOUNT(int cOUNT) {
		COUNT = cOUNT;
	}
	public List<AttendanceListBean> getDETAILS() {
		return DETAILS;
	}
	public void setDETAILS(List<AttendanceListBean> dETAILS) {
		DETAILS = dETAILS;
	}
	
}
