/*
 * Wraps a BaseData page in a response holding the string status fields code, message and success,
 * plus a baseUrl. success is kept as a String, not a boolean.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class BaseMessageOABean {
	public BaseData data;
	public String code;
	public String message;
	public String success;
	public String baseUrl;

	@Override
	public String toString() {
		return "BaseMessageOABean{" +
				"baseUrl='" + baseUrl + '\'' +
				", code='" + code + '\'' +
				", data=" + data +
				", message='" + message + '\'' +
				", success='" + success + '\'' +
				'}';
	}
}
