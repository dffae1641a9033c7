/*
 * Binds the generic base response to one IntegralBean payload, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.IntegralBean;
import com.obderel.flteacher.utils.BaseResponse;

public class IntegralResponse extends BaseResponse<IntegralBean> {
}
