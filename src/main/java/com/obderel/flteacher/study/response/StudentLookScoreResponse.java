/*
 * Fixes BaseResponse's type argument to a single StudentLookScoreBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.StudentLookScoreBean;
import com.obderel.flteacher.utils.BaseResponse;

public class StudentLookScoreResponse extends BaseResponse<StudentLookScoreBean> {
    //学生查看自己成绩列表
}
