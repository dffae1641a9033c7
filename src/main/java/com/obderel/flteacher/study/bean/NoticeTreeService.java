/*
 * Extends HttpBean with a response list of top-level NoticeTreeServiceBean nodes.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.util.List;

public class NoticeTreeService extends HttpBean {
    public List<NoticeTreeServiceBean> response;
}
