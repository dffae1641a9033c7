/*
 * Types BaseResponse with HistoryDetailsOneDayBean and adds no members of its own.
 */
package com.obderel.flteacher.attendance.response;

import com.obderel.flteacher.attendance.bean.HistoryDetailsOneDayBean;
import com.obderel.flteacher.utils.BaseResponse;

public class HistoryDetailsOneDayResponse extends BaseResponse<HistoryDetailsOneDayBean> {
}
