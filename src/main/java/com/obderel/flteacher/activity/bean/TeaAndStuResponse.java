/*
 * Has the same shape as TeaAndStuDatasResponse: code, msg and a TeaAndStuBean list.
 */
package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;

import java.util.List;

public class TeaAndStuResponse {
	
	public int code;
	
	public String msg;
	
	public List<TeaAndStuBean> response;

}
