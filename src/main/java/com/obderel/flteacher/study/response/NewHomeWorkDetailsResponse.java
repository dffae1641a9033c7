/*
 * Fixes BaseResponse's type argument to a single NewHomeWorkDetailsBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.NewHomeWorkDetailsBean;
import com.obderel.flteacher.utils.BaseResponse;

public class NewHomeWorkDetailsResponse extends BaseResponse<NewHomeWorkDetailsBean> {
    //老师端查看某一个学生的作业详情情况
}
