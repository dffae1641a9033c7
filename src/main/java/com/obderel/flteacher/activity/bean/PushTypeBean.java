package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 极光推送自定义消息的内容：{"messageType":1, "title":"...", "content":"..."}
 * messageType picks the screen: 1 homework, 2 notice, 3 score, 4 leave, 6 class management,
 * 8 repair, 9 maintenance, 10 attendance, 14 notice audit.
 */
public class PushTypeBean implements Serializable {

	private int messageType;
	private String title;
	private String content;

	public int getMessageType() {
		return messageType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
}
