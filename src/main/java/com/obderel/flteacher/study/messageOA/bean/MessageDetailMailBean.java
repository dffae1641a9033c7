/*
 * Serializable mail part of a message: subject, content, attachment flag and attachment count.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.io.Serializable;

public class MessageDetailMailBean implements Serializable{
	public String subject;
	public String content;
	public String haveAttache;
	public String attachCnt;
}
