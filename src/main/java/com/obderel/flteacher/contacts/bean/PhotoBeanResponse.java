/*
 * Holds a page of class album results: a message, the total page count as a public field, and the
 * PhotoResponse body.
 */
package com.obderel.flteacher.contacts.bean;

/**
 * 班级相册列表的返回，pageCount 为总页数
 */
public class PhotoBeanResponse {

	private String msg;
	public int pageCount;
	private PhotoResponse response;

	public String getMsg() {
		return msg;
	}

	public PhotoResponse getResponse() {
		return response;
	}
}
