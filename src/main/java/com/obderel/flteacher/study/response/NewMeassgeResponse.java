/*
 * Fixes BaseResponse's type argument to a list of NewMessageBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.NewMessageBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class NewMeassgeResponse extends BaseResponse<List<NewMessageBean>> {
}
