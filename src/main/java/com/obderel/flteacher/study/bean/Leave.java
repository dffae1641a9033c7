/*
 * Wraps one page of leave records with a result code, a message and the total page count.
 */
package com.obderel.flteacher.study.bean;

import java.util.List;

/**
 * 请假记录
 *
 */
public class Leave {

	public int code;
	public String msg;
	public int pageCount;
	
	public List<LeaveBean> response;
}
