/*
 * Response type that fixes BaseWMResponse's payload to AnswerExamDetailsBean and adds nothing.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.AnswerExamDetailsBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class AnswerExamDetailsResponse extends BaseWMResponse<AnswerExamDetailsBean> {
}
