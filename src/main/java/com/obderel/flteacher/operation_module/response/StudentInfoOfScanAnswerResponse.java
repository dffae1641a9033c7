/*
 * Response type whose BaseWMResponse payload is a list of StudentInfoOfScanAnswerBean rather than
 * a single bean, with nothing added.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.StudentInfoOfScanAnswerBean;
import com.obderel.flteacher.utils.BaseWMResponse;

import java.util.List;

public class StudentInfoOfScanAnswerResponse extends BaseWMResponse<List<StudentInfoOfScanAnswerBean>> {
}
