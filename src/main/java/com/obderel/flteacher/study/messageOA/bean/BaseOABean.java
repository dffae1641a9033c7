/*
 * Carries a list of OABean entries with a success string, a baseUrl and an integer total that
 * starts at zero. Its toString does not print total.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.util.List;

public class BaseOABean {
	public String success;
	public String baseUrl;
	public int total;
	public List<OABean> data;

	@Override
	public String toString() {
		return "BaseMessageOABean{" +
				"baseUrl='" + baseUrl + '\'' +
				", data=" + data +
				", success='" + success + '\'' +
				'}';
	}
}
