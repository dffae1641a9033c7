/*
 * Binds the generic base response to one AboutUsCommandDetailsBean payload, adding no members.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.AboutUsCommandDetailsBean;
import com.obderel.flteacher.utils.BaseResponse;

public class AboutUsCommandDetailsResponse extends BaseResponse<AboutUsCommandDetailsBean> {

}
