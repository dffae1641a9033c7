/*
 * Fixes BaseResponse's type argument to a single HomeWorkStatusBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.HomeWorkStatusBean;
import com.obderel.flteacher.utils.BaseResponse;

public class HomeWorkStatusResponse extends BaseResponse<HomeWorkStatusBean> {
    //获取学生们某条作业完成状况
}
