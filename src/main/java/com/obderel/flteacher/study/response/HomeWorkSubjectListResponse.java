/*
 * Fixes BaseResponse's type argument to a list of HomeWorkSubjectListBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.HomeWorkSubjectListBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class HomeWorkSubjectListResponse extends BaseResponse<List<HomeWorkSubjectListBean>> {
    //获取科目列表
}
