/*
 * Fixes BaseResponse's type argument to a list of StudentForLookEvaluteBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.StudentForLookEvaluteBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class StudentForLookEvaluteResponse extends BaseResponse<List<StudentForLookEvaluteBean>>{
    //学生查看老师给评价列表
}
