package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.utils.BaseWMResponse;

/**
 * Payload of the video / voice / image / exercise detail calls: one resource.
 */
public class ResourceDetailResponse extends BaseWMResponse<ResourceChannelIntroBean.ResourceIntroBean> {
}
