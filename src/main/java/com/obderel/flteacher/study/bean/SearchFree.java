/*
 * Wraps one page of notice-recipient search results: the total page count and the matching tree
 * nodes in the public response field.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.util.List;

/**
 * 通知接收对象的搜索（历史记录/搜索结果）返回
 */
public class SearchFree extends HttpBean {

	public int pageCount;
	public List<NoticeTreeServiceBean> response;
}
