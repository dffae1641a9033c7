/*
 * Response type that binds BaseWMResponse's type parameter to CorrectTheTestPaperProgressBean and
 * declares nothing more.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.CorrectTheTestPaperProgressBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class CorrectTheTestPaperProgressResponse extends BaseWMResponse<CorrectTheTestPaperProgressBean> {
}
