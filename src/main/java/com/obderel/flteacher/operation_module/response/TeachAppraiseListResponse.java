/*
 * Response type fixing BaseWMResponse's payload to TeachAppraiseListBean and adding no members.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.TeachAppraiseListBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class TeachAppraiseListResponse extends BaseWMResponse<TeachAppraiseListBean> {
}
