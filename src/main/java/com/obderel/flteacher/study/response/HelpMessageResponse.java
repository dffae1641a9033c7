/*
 * Fixes BaseResponse's type argument to a list of HelpMessageBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.HelpMessageBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class HelpMessageResponse extends BaseResponse<List<HelpMessageBean>> {
}
