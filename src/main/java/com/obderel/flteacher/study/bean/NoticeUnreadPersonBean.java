/*
 * One named group of people who have not read a notice; its member list starts empty and is filled
 * through the list that getChilds returns.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知未读人员分组（教职工/学生）
 */
public class NoticeUnreadPersonBean {

	private String name;// 组名
	/**
	 * Never null; getChilds returns this same list, so members are added to it directly.
	 */
	private List<TeaAndStuBean> childs = new ArrayList<TeaAndStuBean>();// 组内人员

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TeaAndStuBean> getChilds() {
		return childs;
	}
}
