/*
 * Binds the generic base response to one VersionBean payload, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.activity.bean.VersionBean;
import com.obderel.flteacher.utils.BaseResponse;

public class CheckVersionResponse extends BaseResponse<VersionBean> {
}
