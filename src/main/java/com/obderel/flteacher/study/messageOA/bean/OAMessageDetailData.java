/*
 * Holds the full detail of one notice: id, title, content, author id and name, organisation,
 * publish date, delete flag, read and total counts, and its attachment flag, count and files. It
 * is Serializable, which holds only while the files list and its OAMessageDetailDataFile items
 * serialize too. Counts and flags are Strings, so callers parse them before any arithmetic.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.io.Serializable;
import java.util.List;

public class OAMessageDetailData implements Serializable {
	public String attachCnt;
	public String content;
	public List<OAMessageDetailDataFile> files;
	public String haveAttache;
	public String id;
	public String isDelete;
	public String orgname;
	public String publishDate;
	public String readCnt;
	public String title;
	public String total;
	public String userid;
	public String username;

	@Override
	public String toString() {
		return "OAMessageDetailData{" +
				"attachCnt='" + attachCnt + '\'' +
				", content='" + content + '\'' +
				", files=" + files +
				", haveAttache='" + haveAttache + '\'' +
				", id='" + id + '\'' +
				", isDelete='" + isDelete + '\'' +
				", orgname='" + orgname + '\'' +
				", publishDate='" + publishDate + '\'' +
				", readCnt='" + readCnt + '\'' +
				", title='" + title + '\'' +
				", total='" + total + '\'' +
				", userid='" + userid + '\'' +
				", username='" + username + '\'' +
				'}';
	}
}
