/*
 * Callback contract for a popup student picker: reports the chosen student and the popup closing.
 */
package com.obderel.flteacher.activity.interfa;

import com.obderel.flteacher.activity.bean.StudentBean;

public interface OnStudentSelectListener {
	public void onStudentSelected(StudentBean studentBean);
	public void onPopWindowDismiss();
}
