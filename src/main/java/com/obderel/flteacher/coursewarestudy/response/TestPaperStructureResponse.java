/*
 * Types a BaseWMResponse payload as TestPaperStructureBean and adds no members.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.coursewarestudy.bean.TestPaperStructureBean;
import com.obderel.flteacher.utils.BaseWMResponse;

public class TestPaperStructureResponse extends BaseWMResponse<TestPaperStructureBean> {
}
