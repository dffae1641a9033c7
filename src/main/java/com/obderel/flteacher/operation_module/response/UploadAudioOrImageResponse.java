/*
 * Response type fixing BaseWMResponse's payload to UploadAudioOrImageBean, with no members of its
 * own.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.UploadAudioOrImageBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class UploadAudioOrImageResponse extends BaseWMResponse<UploadAudioOrImageBean> {
}
