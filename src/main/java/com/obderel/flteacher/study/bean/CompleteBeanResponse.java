/*
 * Parsed reply for a page of completion entries, together with the page count that the server
 * reports.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.util.List;

/**
 * 标记练习完成列表返回
 */
public class CompleteBeanResponse extends HttpBean {

	private List<CompleteBean> response;
	private int pageCount;

	public List<CompleteBean> getResponse() {
		return response;
	}

	public int getPageCount() {
		return pageCount;
	}
}
