/*
 * Reply to a review, with a numeric code, a message, and in other the points earned from that
 * review.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.GetIntegralBean;

/**
 * 审核后返回：other 中带本次获得的积分
 */
public class GetIntegralResponse {

	private int code;
	private String msg;
	private GetIntegralBean other;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public GetIntegralBean getOther() {
		return other;
	}
}
