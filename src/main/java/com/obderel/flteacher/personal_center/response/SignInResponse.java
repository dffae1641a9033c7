/*
 * Binds the generic base response to a list of SignInBean records, adding nothing.
 */
package com.obderel.flteacher.personal_center.response;

import com.obderel.flteacher.personal_center.bean.SignInBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class SignInResponse extends BaseResponse<List<SignInBean>> {
}
