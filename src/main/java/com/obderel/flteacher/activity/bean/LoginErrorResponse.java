package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.utils.BaseResponse;

/**
 * 登陆返回弹窗数据
 *
 */
public class LoginErrorResponse extends BaseResponse<LoginErrorBean> {

}
