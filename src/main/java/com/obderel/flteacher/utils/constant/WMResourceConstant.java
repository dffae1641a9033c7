/*
 * Three distinct int permission codes, 0 through 2, held as interface constants, which are
 * implicitly static and final.
 */
package com.obderel.flteacher.utils.constant;

public interface WMResourceConstant {
	public int WM_HOME_WORK_MODULE_PERMISSION = 0;
	public int WM_RESOURCE_PERMISSION = 1;
	public int WM_PREPARE_LESSONS_PERMISSION = 2;
}
