/*
 * Binds the generic base response to a list of TeacherClassRoleInfo records, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class TeacherClassRoleInfoResponse extends BaseResponse<List<TeacherClassRoleInfo>> {
}
