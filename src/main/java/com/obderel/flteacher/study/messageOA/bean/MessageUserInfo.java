/*
 * Wraps a single TeaAndStuBean under the field name teacher.
 */
package com.obderel.flteacher.study.messageOA.bean;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;

public class MessageUserInfo {
	public TeaAndStuBean teacher;
}
