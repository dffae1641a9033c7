/*
 * Fixes BaseResponse's type argument to a single LeaveDetailsBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.LeaveDetailsBean;
import com.obderel.flteacher.utils.BaseResponse;

public class LeaveDetailsResponse extends BaseResponse<LeaveDetailsBean> {
    //请假详情
}
