/*
 * Fixes BaseResponse's type argument to a list of BannerBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.BannerBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class BannerResponse extends BaseResponse<List<BannerBean>> {
}
