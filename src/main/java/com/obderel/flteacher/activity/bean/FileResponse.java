/*
 * Extends HttpBean with two public FileAttachmentBean lists, response and data, both null until
 * assigned.
 */
package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.util.List;

/**
 * 我的文件返回数据
 */
public class FileResponse extends HttpBean {

	public List<FileAttachmentBean> response;

	public List<FileAttachmentBean> data;

}
