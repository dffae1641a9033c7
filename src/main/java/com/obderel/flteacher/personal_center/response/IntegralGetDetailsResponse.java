/*
 * Binds the generic base response to a list of IntegralsGetDetailsBean records, adding no members.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.IntegralsGetDetailsBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class IntegralGetDetailsResponse extends BaseResponse<List<IntegralsGetDetailsBean>> {
}
