/*
 * Binds the generic base response to one UpLoadUserHeadImageBean payload, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.UpLoadUserHeadImageBean;
import com.obderel.flteacher.utils.BaseResponse;

public class UpLoadHeadImageResponse extends BaseResponse<UpLoadUserHeadImageBean> {
}
