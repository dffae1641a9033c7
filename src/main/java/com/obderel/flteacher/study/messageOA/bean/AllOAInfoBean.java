/*
 * Holds one notice to publish: its title and body text, the organisation by id and name, the users
 * who must read it, and a list of FileAttachmentBean attachments. toString prints every field for
 * logging.
 */
package com.obderel.flteacher.study.messageOA.bean;

import com.obderel.flteacher.activity.bean.FileAttachmentBean;

import java.util.List;

public class AllOAInfoBean {
	public String title;
	public String oaContent;
	public String orgid;
	public String orgname;
	public String mustReadUser;
	public List<FileAttachmentBean> Files;

	@Override
	public String toString() {
		return "AllOAInfoBean{" +
				"title='" + title + '\'' +
				", oaContent='" + oaContent + '\'' +
				", orgid='" + orgid + '\'' +
				", orgname='" + orgname + '\'' +
				", mustReadUser='" + mustReadUser + '\'' +
				", Files=" + Files +
				'}';
	}
}
