package com.obderel.flteacher.attendance.response;

import com.obderel.flteacher.attendance.bean.HistoryAttendancBean;
import com.obderel.flteacher.utils.BaseResponse;

/**
 * 考勤老师记录response
 * 
 *
 */
public class HistoryAttendancResponse extends BaseResponse<HistoryAttendancBean>{
}
