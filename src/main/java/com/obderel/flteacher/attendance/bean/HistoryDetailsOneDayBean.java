/*
 * Read-only holder for one person's attendance on one day, with a nested record type for each in
 * or out swipe.
 */
package com.obderel.flteacher.attendance.bean;

import java.util.List;

/**
 * 考勤历史中某一天的详情
 *
 */
public class HistoryDetailsOneDayBean {
	private String NAME;						//姓名
	private int STATE;							//当天考勤状态
	private String TIME;						//考勤日期
	private List<OneDayAttendance> ATTEND;		//当天的进离校记录，与AttendanceDetail同一回复

	public String getNAME() {
		return NAME;
	}

	public int getSTATE() {
		return STATE;
	}

	public String getTIME() {
		return TIME;
	}

	/**
	 * Exposed as getDETAILS, although the field it returns is ATTEND.
	 */
	public List<OneDayAttendance> getDETAILS() {
		return ATTEND;
	}

	/**
	 * One swipe: direction, state and time, without the record ID that AttendanceDetailBean
	 * carries.
	 */
	public static class OneDayAttendance {
		private int TYPE;			//0离校 1进校
		private int STATE;			//考勤状态
		private String TIME;		//刷卡时间 yyyy-MM-dd HH:mm:ss

		public int getTYPE() {
			return TYPE;
		}

		public int getSTATE() {
			return STATE;
		}

		public String getTIME() {
			return TIME;
		}
	}
}
