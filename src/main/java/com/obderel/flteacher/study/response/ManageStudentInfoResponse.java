/*
 * Fixes BaseResponse's type argument to a single ManageStudentInfoBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.ManageStudentInfoBean;
import com.obderel.flteacher.utils.BaseResponse;

public class ManageStudentInfoResponse extends BaseResponse<ManageStudentInfoBean> {
//    管理详细信息
}
