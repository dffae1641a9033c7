/*
 * Pairs a page count with a single HomeworkCheckBean; they hold their defaults, 0 and null, until
 * their setters run.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;

public class HomeworkCheckResponse implements Serializable{
	
	
	private int pageCount;
	
	private HomeworkCheckBean response;

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public HomeworkCheckBean getResponse() {
		return response;
	}

	public void setResponse(HomeworkCheckBean response) {
		this.response = response;
	}

	
}
