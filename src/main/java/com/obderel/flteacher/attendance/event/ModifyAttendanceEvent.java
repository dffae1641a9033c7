/*
 * Carries a changed attendance card number as an event payload; the number is given at
 * construction and can be replaced later.
 */
package com.obderel.flteacher.attendance.event;

/**
 * 修改了考勤卡号的event
 * 
 *
 */
public class ModifyAttendanceEvent {

	private String attendanceCardNumber;

	public ModifyAttendanceEvent(String attendanceCardNumber) {
		this.attendanceCardNumber = attendanceCardNumber;
	}

	public String getAttendanceCardNumber() {
		return attendanceCardNumber;
	}

	public void setAttendanceCardNumber(String attendanceCardNumber) {
		this.attendanceCardNumber = attendanceCardNumber;
	}
}
