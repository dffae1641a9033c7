/*
 * Fixes BaseResponse's type argument to a single HomeWorkBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.HomeWorkBean;
import com.obderel.flteacher.utils.BaseResponse;

public class HomeWorkResponse extends BaseResponse<HomeWorkBean> {
    //  上传作业完成的要的返回值
}
