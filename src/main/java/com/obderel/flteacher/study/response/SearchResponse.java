/*
 * Fixes BaseResponse's type argument to a single SearchBean.
 */
package com.obderel.flteacher.study.response;

import com.obderel.flteacher.study.bean.SearchBean;
import com.obderel.flteacher.utils.BaseResponse;

public class SearchResponse extends BaseResponse<SearchBean> {
    //学习动态的搜索
}
