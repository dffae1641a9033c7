/*
 * Response type that sets BaseWMResponse's payload type to ExamScoreDistributionBean and adds
 * nothing.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.ExamScoreDistributionBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class ExamScoreDistributionResponse extends BaseWMResponse<ExamScoreDistributionBean> {
}
