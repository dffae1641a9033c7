/*
 * Envelope around one OAMessageDetailData with code, message, success and baseUrl strings.
 * toString prints each of them, nesting the detail's own text.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class OAMessageDetail {
	public OAMessageDetailData data;
	public String code;
	public String message;
	public String success;
	public String baseUrl;

	@Override
	public String toString() {
		return "OAMessageDetail{" +
				"baseUrl='" + baseUrl + '\'' +
				", code='" + code + '\'' +
				", data=" + data +
				", message='" + message + '\'' +
				", success='" + success + '\'' +
				'}';
	}
}
