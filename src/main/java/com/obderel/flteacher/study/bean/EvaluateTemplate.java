/*
 * Extends HttpBean with a single EvaluateTemplateBean response.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

public class EvaluateTemplate extends HttpBean {

	public EvaluateTemplateBean response;
	

}
