/*
 * Response type that binds BaseWMResponse's payload to TeachingClassBean and declares nothing
 * more.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.TeachingClassBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class TeachingClassResponse extends BaseWMResponse<TeachingClassBean>{
}
