/*
 * Response type fixing BaseWMResponse's payload to ExamSituationBean, with no added members.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.ExamSituationBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class ExamSituationResponse extends BaseWMResponse<ExamSituationBean> {
}
