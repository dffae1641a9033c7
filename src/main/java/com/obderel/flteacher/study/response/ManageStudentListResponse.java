/*
 * Fixes BaseResponse's type argument to a single ManageStudentListBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.ManageStudentListBean;
import com.obderel.flteacher.utils.BaseResponse;

public class ManageStudentListResponse extends BaseResponse<ManageStudentListBean> {
    //管理学生列表
}
