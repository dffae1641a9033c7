/*
 * Holds one message: title, body, send time, sender name, link, related id, and two nested parts,
 * a mail part and a message data part. It is Serializable, and Java serialization of an instance
 * works only while each nested object is too. Both MessageDetailMailBean and MessageDetailDataBean
 * implement it.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.io.Serializable;

public class MessageDetailBean implements Serializable {
	public String id;
	public String msgTitle;
	public String msgContent;
	public String sendTime;
	public String msgFromName;
	public String linkUrl;
	public String relid;
	public MessageDetailMailBean mailInfo;
	public MessageDetailDataBean msgData;

	@Override
	public String toString() {
		return "MessageDetailBean{" +
				"id='" + id + '\'' +
				", msgTitle='" + msgTitle + '\'' +
				", msgContent='" + msgContent + '\'' +
				", sendTime='" + sendTime + '\'' +
				", msgFromName='" + msgFromName + '\'' +
				", linkUrl='" + linkUrl + '\'' +
				", relid='" + relid + '\'' +
				", mailInfo=" + mailInfo +
				", msgData=" + msgData +
				'}';
	}
}
