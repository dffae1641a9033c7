/*
 * Extends HttpBean with a response list of EvaluateSelectParentBean classes.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.util.List;

public class EvaluateSelectResponse extends HttpBean {

	public List<EvaluateSelectParentBean> response;

}
