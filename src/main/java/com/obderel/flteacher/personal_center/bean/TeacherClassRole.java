/*
 * Holds a response envelope: status code, message and a list of TeacherClassRoleInfo, null until
 * set.
 */
package com.obderel.flteacher.personal_center.bean;

import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;

import java.io.Serializable;
import java.util.List;

public class TeacherClassRole implements Serializable {
    public int code;
    public String msg;
    public List<TeacherClassRoleInfo> response;
}
