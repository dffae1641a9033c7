/*
 * Groups token, refreshToken, class_group_owner, updatePWD and a TeacherBean profile in one
 * payload.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;
import java.util.List;

public class UserIfnfoResponse implements Serializable {
	public String token;
	public String refreshToken;
	public List<String> class_group_owner;
	public String updatePWD;
	public TeacherBean teacher;
}
