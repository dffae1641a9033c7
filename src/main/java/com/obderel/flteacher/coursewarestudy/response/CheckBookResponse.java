/*
 * Types a BaseResponse payload as a list of CheckBookBean and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.CheckBookBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class CheckBookResponse extends BaseResponse<List<CheckBookBean>> {
}
