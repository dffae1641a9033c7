/*
 * Carries a status code, a message and a list of ExamBean results.
 */
package com.obderel.flteacher.study.bean;

import java.io.Serializable;
import java.util.List;

public class ExamResponse implements Serializable {

	public int code;
	public String msg;

	public List<ExamBean> response;

}
