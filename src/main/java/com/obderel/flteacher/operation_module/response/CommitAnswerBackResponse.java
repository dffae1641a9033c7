/*
 * Response type fixing BaseWMResponse's payload to CommitAnswerBackBean, with no members of its
 * own.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.CommitAnswerBackBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class CommitAnswerBackResponse extends BaseWMResponse<CommitAnswerBackBean> {
}
