package com.obderel.flteacher.application;

/**
 * 教师正在管理的班级（TeacherApplication.teacherClassInfo），目前没有界面写入它
 */
public class ClassInfo {
}
