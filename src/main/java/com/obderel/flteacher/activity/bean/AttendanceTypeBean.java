package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

/**
 * 考勤推送弹窗的类型信息。The push receiver passes an empty one and sets the text on the dialog
 * itself.
 */
public class AttendanceTypeBean implements Serializable {
}
