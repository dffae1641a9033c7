package com.obderel.flteacher.activity.bean;

import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

/**
 * 一体机网盘地址返回参数
 *
 */
public class GraduationAndUrlResponse extends BaseResponse<List<GraduationAndUrlBean>> {


}
