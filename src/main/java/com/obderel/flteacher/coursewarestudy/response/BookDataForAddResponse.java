/*
 * Types a BaseWMResponse payload as BookDataForAddBean and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.BookDataForAddBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class BookDataForAddResponse extends BaseWMResponse<BookDataForAddBean> {
}
