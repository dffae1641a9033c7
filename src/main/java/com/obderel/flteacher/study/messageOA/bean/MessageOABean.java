/*
 * Holds one message list entry: id, type, title, content, send time, read flag, sender, related
 * id, link, and publisher and notice fields. toString leaves out publisher, publishtime, noticeid
 * and noticetitle.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class MessageOABean {
	public String id;
	public String msgType;
	public String msgTitle;
	public String msgContent;
	public String sendTime;
	/**
	 * The only boolean field, starting false. toString prints it in quotes, the same way as the
	 * string fields.
	 */
	public boolean isCheck = false;
	public String isread;
	public String msgFromName;
	//	关联id
	public String relid;
	public String linkUrl;
	public String publisher;
	public String publishtime;
	public String noticeid;
	public String noticetitle;

	@Override
	public String toString() {
		return "MessageOABean{" +
				"id='" + id + '\'' +
				", msgType='" + msgType + '\'' +
				", msgTitle='" + msgTitle + '\'' +
				", msgContent='" + msgContent + '\'' +
				", sendTime='" + sendTime + '\'' +
				", msgFromName='" + msgFromName + '\'' +
				", isread='" + isread + '\'' +
				", relid='" + relid + '\'' +
				", linkUrl='" + linkUrl + '\'' +
				", isCheck='" + isCheck + '\'' +
				'}';
	}
}
