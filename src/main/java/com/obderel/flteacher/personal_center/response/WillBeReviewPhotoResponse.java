/*
 * Binds the generic base response to a list of WillBeReviewPhotoBean records, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.WillBeReviewPhotoBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class WillBeReviewPhotoResponse extends BaseResponse<List<WillBeReviewPhotoBean>> {
}
