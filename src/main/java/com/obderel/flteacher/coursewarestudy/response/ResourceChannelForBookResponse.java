/*
 * Types a BaseResponse payload as ResourceChannelForBookBean, extending BaseResponse rather than
 * BaseWMResponse.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelForBookBean;
import com.obderel.flteacher.utils.BaseResponse;

public class ResourceChannelForBookResponse extends BaseResponse<ResourceChannelForBookBean> {
}
