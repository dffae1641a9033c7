/*
 * Types a BaseWMResponse payload as BookVersionBean and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.BookVersionBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class BookVersionResponse extends BaseWMResponse<BookVersionBean> {
}
