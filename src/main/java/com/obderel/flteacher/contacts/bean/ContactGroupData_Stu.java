/*
 * Result holder exposing a code, a message and a TeaAndStuBean list as public fields, with no
 * accessors.
 */
package com.obderel.flteacher.contacts.bean;

import java.util.List;

public class ContactGroupData_Stu {
		public int code ;
		public String msg ;
		public List<TeaAndStuBean> response ;

}
