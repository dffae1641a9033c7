package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.utils.BaseResponse;

/**
 * 启动页返回数据
 */
public class StartPosterResponse extends BaseResponse<StartOrHomePosterBean> {
}
