/*
 * Wraps code and msg with a response map whose values are StudentToParentBean lists.
 */
package com.obderel.flteacher.activity.bean;

import java.util.List;
import java.util.Map;

public class StudentToParentInfo {
	
	public int code;
	
	public String msg;
	
	public Map<String, List<StudentToParentBean>> response;
}
