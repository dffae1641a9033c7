/*
 * Carries a status code, a message and a list of ClassBean results.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.ClassBean;

import java.io.Serializable;
import java.util.List;

public class ClassResponse implements Serializable {

	public int code;
	public String msg;

	public List<ClassBean> response;

}
