/*
 * Types a BaseWMResponse payload as BookInfoBean and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.BookInfoBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class BookInfoResponse extends BaseWMResponse<BookInfoBean> {
}
