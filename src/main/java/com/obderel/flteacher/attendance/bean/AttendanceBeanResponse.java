/*
 * Wrapper whose single response field holds one AttendanceBean and is exposed read-only.
 */
package com.obderel.flteacher.attendance.bean;

/**
 * 老师查看班级当天考勤的返回，response 为当天的考勤信息
 */
public class AttendanceBeanResponse {
	private AttendanceBean response;

	public AttendanceBean getResponse() {
		return response;
	}
}
