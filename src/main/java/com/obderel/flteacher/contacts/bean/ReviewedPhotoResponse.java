/*
 * Read-only result of a photo or post action: a numeric code, a message and an OtherBean with the
 * points details.
 */
package com.obderel.flteacher.contacts.bean;

/**
 * 上传、审核照片，创建相册，发表和评论动态的返回。code 为数字，other 为获得积分的信息
 */
public class ReviewedPhotoResponse {

	private int code;
	private String msg;
	private OtherBean other;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public OtherBean getOther() {
		return other;
	}
}
