/*
 * Types a BaseWMResponse payload as plain Object, which leaves the body untyped.
 */
package com.obderel.flteacher.coursewarestudy.response;

import com.obderel.flteacher.utils.BaseWMResponse;

public class SimpleWMResponse extends BaseWMResponse<Object> {
}
