/*
 * Fixes BaseResponse's type argument to a single MainMenuManageBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.MainMenuManageBean;
import com.obderel.flteacher.utils.BaseResponse;

public class MainMenuManageResponse extends BaseResponse<MainMenuManageBean> {
}
