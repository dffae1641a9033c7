/*
 * Reuses MediaBean unchanged under the type name that ClassDynamicBean's media list expects.
 */
package com.obderel.flteacher.personal_center.bean;

import com.obderel.flteacher.activity.bean.MediaBean;

public class DynamicMediaBean extends MediaBean {
}
