/*
 * Binds the generic base response to one BarCodeUrlBean payload, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.BarCodeUrlBean;
import com.obderel.flteacher.utils.BaseResponse;

public class BarCodeUrlResponse extends BaseResponse<BarCodeUrlBean> {

}
