/*
 * Pairs a code and msg with a list of TeaAndStuBean entries in response.
 */
package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;

import java.util.List;

public class TeaAndStuDatasResponse {

	public int code;

	public String msg;

	public List<TeaAndStuBean> response;

}
