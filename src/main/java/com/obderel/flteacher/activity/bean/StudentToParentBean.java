/*
 * Holds a student's NAME, PHOTOURL, GENDER and FK_USERID as public text fields.
 */
package com.obderel.flteacher.activity.bean;

public class StudentToParentBean {
	
	public String NAME;
	public String PHOTOURL;
	public String GENDER;
	public String FK_USERID;
	
}
