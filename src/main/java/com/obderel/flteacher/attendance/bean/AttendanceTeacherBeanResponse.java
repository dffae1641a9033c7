/*
 * Read-only wrapper whose response field holds the list of people with abnormal attendance.
 */
package com.obderel.flteacher.attendance.bean;

import java.util.List;

/**
 * 班级异常考勤的返回，response 为异常考勤的人员列表
 */
public class AttendanceTeacherBeanResponse {
	private List<AttendanceListBean> response;

	public List<AttendanceListBean> getResponse() {
		return response;
	}
}
