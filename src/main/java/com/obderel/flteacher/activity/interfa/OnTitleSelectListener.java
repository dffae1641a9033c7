/*
 * Callback contract for a popup title picker: reports the chosen position with its label and the
 * popup closing.
 */
package com.obderel.flteacher.activity.interfa;

import com.obderel.flteacher.education_dynamics.bean.EducationListLabelBean;

public interface OnTitleSelectListener {
	public void onStudentSelected(int position,EducationListLabelBean labelBean);
	public void onPopWindowDismiss();
}
