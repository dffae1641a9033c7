/*
 * Types a BaseWMResponse payload as ChannelBean and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.ChannelBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class ChannelBeanResponse extends BaseWMResponse<ChannelBean> {
}
