/*
 * Fixes BaseResponse's type argument to a single EvaluateDetailsBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.EvaluateDetailsBean;
import com.obderel.flteacher.utils.BaseResponse;

public class EvaluateDetailsResponse extends BaseResponse<EvaluateDetailsBean>{
    //老师对学生的评价
}
