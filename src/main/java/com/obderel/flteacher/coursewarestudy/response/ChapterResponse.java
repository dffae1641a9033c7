/*
 * Types a BaseResponse payload as a list of ChapterBean and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.ChapterBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

public class ChapterResponse extends BaseResponse<List<ChapterBean>> {
}
