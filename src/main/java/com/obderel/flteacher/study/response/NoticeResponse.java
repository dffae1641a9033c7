/*
 * Fixes BaseResponse's type argument to a single NoticeBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.NoticeBean;
import com.obderel.flteacher.utils.BaseResponse;

public class NoticeResponse extends BaseResponse<NoticeBean> {
    //公告详情
}
