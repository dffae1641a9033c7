/*
 * Response type binding BaseWMResponse's payload to RateBean and adding nothing.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.RateBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class RateResponse extends BaseWMResponse<RateBean>{
}
