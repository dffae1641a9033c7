/*
 * Types a BaseWMResponse payload as ResourceChannelIntroBean and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class ResourceChannelIntroResponse extends BaseWMResponse<ResourceChannelIntroBean> {
}
