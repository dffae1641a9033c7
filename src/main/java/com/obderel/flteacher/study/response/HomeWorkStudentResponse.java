/*
 * Fixes BaseResponse's type argument to a single HomeWorkStudentBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.HomeWorkStudentBean;
import com.obderel.flteacher.utils.BaseResponse;

public class HomeWorkStudentResponse extends BaseResponse<HomeWorkStudentBean> {
    //获取学生作业列表   ----通过科目获取学生列表
}
