/*
 * Response type that fixes BaseWMResponse's payload to ResourceTypeBean and declares nothing more.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class ResourceTypeResponse extends BaseWMResponse<ResourceTypeBean>{
}
