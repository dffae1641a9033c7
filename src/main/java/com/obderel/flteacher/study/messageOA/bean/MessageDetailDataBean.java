/*
 * Carries the data part of a message: title, author name, publish date, organisation, content,
 * attachment flag and count, and the attached files. It is Serializable. The files list serializes
 * only if the List object held is Serializable, and OAMessageDetailDataFile already is.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.io.Serializable;
import java.util.List;

public class MessageDetailDataBean implements Serializable{
	public String title;
	public String username;
	public String publishDate;
	public String orgname;
	public String content;
	public String haveAttache;
	public String attachCnt;
	public List<OAMessageDetailDataFile> files;

	@Override
	public String toString() {
		return "MessageDetailDataBean{" +
				"title='" + title + '\'' +
				", username='" + username + '\'' +
				", publishDate='" + publishDate + '\'' +
				", orgname='" + orgname + '\'' +
				", content='" + content + '\'' +
				", haveAttache='" + haveAttache + '\'' +
				", attachCnt='" + attachCnt + '\'' +
				", files=" + files +
				'}';
	}
}
