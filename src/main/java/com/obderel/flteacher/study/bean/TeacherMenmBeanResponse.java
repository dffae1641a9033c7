/*
 * Reply holding the teacher members of a group as a list in the public response field.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.contacts.bean.TeaAndStuBean;
import com.obderel.flteacher.utils.http.HttpBean;

import java.util.List;

/**
 * 群组教师成员返回
 */
public class TeacherMenmBeanResponse extends HttpBean {

	public List<TeaAndStuBean> response;
}
