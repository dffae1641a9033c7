/*
 * Binds BaseWMResponse, not BaseResponse, to one StudentsAnswerForScoreBean payload, adding
 * nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.operation_module.bean.StudentsAnswerForScoreBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class StudentsAnswerForScoreResponse extends BaseWMResponse<StudentsAnswerForScoreBean>{
}
