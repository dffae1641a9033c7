/*
 * Gson target for the group and member list responses in this package; callers accept it only when
 * success is the string "true" and read the rows from data.
 */
package com.obderel.flteacher.study.messageOA;

import com.obderel.flteacher.study.messageOA.bean.OAUserInfo;

import java.util.List;

public class OAUserInfoList {
	public String baseUrl;
	public List<OAUserInfo> data;
	public String success;
	public String total;
	
	@Override
	public String toString() {
		return "OAUserInfoList{" +
				"baseUrl='" + baseUrl + '\'' +
				", data=" + data +
				", success='" + success + '\'' +
				", total='" + total + '\'' +
				'}';
	}
}
