/*
 * Holds a single AttendanceDetail in its response field and stores nothing else.
 */
package com.obderel.flteacher.attendance.bean;

public class AttendanceDetailBeanResponse {
	private AttendanceDetail response;

	public AttendanceDetail getResponse() {
		return response;
	}

	public void setResponse(AttendanceDetail response) {
		this.response = response;
	}

	
	
}
