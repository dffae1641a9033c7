/*
 * Types a BaseResponse payload as a list of strings and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class SearchHistoryResponse extends BaseResponse<List<String>> {
}
