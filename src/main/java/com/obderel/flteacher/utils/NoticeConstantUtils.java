/*
 * Chinese display labels for notice recipient categories, school scope and organisational levels.
 */
package com.obderel.flteacher.utils;

public class NoticeConstantUtils {

	/**
	 * The CATEGORY_ labels read: administrator, class teachers, class students, head teacher only,
	 * students, group teachers, teachers and students, and teachers.
	 */
	public static final String CATEGORY_ADM="管理员";
	
	public static final String CATEGORY_CLA_TEA="班级老师";
	
	public static final String CATEGORY_CLA_STU="班级学生";
	
	public static final String CATEGORY_ONLY_TEA_HEAD="仅班主任";
	
	public static final String CATEGORY_ALL_STU="学生";
	
	public static final String CATEGORY_GTOUP_TEA="分组老师";
	
	public static final String CATEGORY_ALL_TEA_STU="老师和学生";
	
	public static final String CATEGORY_ALL_TEA="老师";
	
	public static final String ONE_SCH="学校";
	
	public static final String TWO_ALL_SCH="全校";
	
	/**
	 * The LEVEL_ labels read: district, school, grade, grade subject, subject, class and
	 * department.
	 */
	public static final String LEVEL_ARE="区级";
	
	public static final String LEVEL_SCH="校级";
	
	public static final String LEVEL_GRA="年级";
	
	public static final String LEVEL_GRA_SUB="年级科目";
	
	public static final String LEVEL_SUB="科目";
	
	public static final String LEVEL_CLA="班级";
	
	public static final String LEVEL_DEP="部门";
	
	
}
