/*
 * Fixes BaseResponse's type argument to a list of HomeWorkSubjectDateBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.HomeWorkSubjectDateBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class HomeWorkSubjectDateResponse extends BaseResponse<List<HomeWorkSubjectDateBean>> {
    //获取科目列表----通过日期获取科目列表
}
