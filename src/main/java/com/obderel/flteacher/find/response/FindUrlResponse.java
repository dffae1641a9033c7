/*
 * BaseResponse typed to carry a FindUrlBean as its payload; adds nothing else.
 */
package com.obderel.flteacher.find.response;

import com.obderel.flteacher.find.bean.FindUrlBean;
import com.obderel.flteacher.utils.BaseResponse;

public class FindUrlResponse extends BaseResponse<FindUrlBean>{

}
