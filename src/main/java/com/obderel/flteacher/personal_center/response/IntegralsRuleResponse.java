/*
 * Binds the generic base response to a list of IntegralsRuleBean records, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.IntegralsRuleBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class IntegralsRuleResponse extends BaseResponse<List<IntegralsRuleBean>> {
}
