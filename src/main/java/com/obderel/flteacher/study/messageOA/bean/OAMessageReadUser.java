/*
 * Describes one user in a read list by department, organisation, phone, id and name, all as
 * Strings. toString prints all five fields.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class OAMessageReadUser {
	public String departName;
	public String orgName;
	public String phone;
	public String userId;
	public String userName;

	@Override
	public String toString() {
		return "OAMessageReadUser{" +
				"departName='" + departName + '\'' +
				", orgName='" + orgName + '\'' +
				", phone='" + phone + '\'' +
				", userId='" + userId + '\'' +
				", userName='" + userName + '\'' +
				'}';
	}
}
