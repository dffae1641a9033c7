package com.obderel.flteacher.attendance.response;

import com.obderel.flteacher.attendance.bean.TeacherOrGradeAttendanceBean;
import com.obderel.flteacher.utils.BaseResponse;

import java.util.List;

/**
 * 根据GradeID获取所有老师考勤响应类
 * 根据ClassID获取班级所有学生考勤情况
 * 
 *
 */
public class TeacherOrGradeAttendanceResponse extends BaseResponse<List<TeacherOrGradeAttendanceBean>>{
	
}
