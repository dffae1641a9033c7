/*
 * Plain holder for one row, with getters and setters only and no Serializable. Start and duration
 * are both in seconds, so a ban that starts at 1000 with a duration of 600 ends at 1600.
 */
package com.obderel.flteacher.db.bean;

/**
 * 一条禁言记录(BANNED表)：开始时间和时长都以秒计，groupId为禁言所在的群
 */
public class BannedBean {

	/** 禁言时长(秒) */
	private long benedItem;
	/** 禁言所在的群 */
	private String groupId;
	/** 禁言开始的时间(秒) */
	private long benedDateItem;

	public long getBenedItem() {
		return benedItem;
	}

	public void setBenedItem(long benedItem) {
		this.benedItem = benedItem;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getBenedDateItem() {
		return benedDateItem;
	}

	public void setBenedDateItem(long benedDateItem) {
		this.benedDateItem = benedDateItem;
	}
}
