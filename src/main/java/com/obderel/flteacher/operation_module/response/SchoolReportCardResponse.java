/*
 * Response type binding BaseWMResponse's payload to SchoolReportCardBean, with no members of its
 * own.
 */
package com.obderel.flteacher.operation_module.response;

import com.obderel.flteacher.operation_module.bean.SchoolReportCardBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class SchoolReportCardResponse extends BaseWMResponse<SchoolReportCardBean> {
}
