/*
 * Binds BaseWMResponse to BookAndSchoolTypeMapBean so that a response body can be typed by this
 * class.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.BookAndSchoolTypeMapBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class BookAndSchoolTypeMapResponse extends BaseWMResponse<BookAndSchoolTypeMapBean> {
}
