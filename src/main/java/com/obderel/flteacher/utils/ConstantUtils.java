package com.obderel.flteacher.utils;

/**
 * 数据常量
 */
public class ConstantUtils {

	/**
	 * 请假未审核
	 */
	public static final int LEAVE_STATUS_UNAUDIT = 2;
	/**
	 * 请假同意
	 */
	public static final int LEAVE_STATUS_AGREED = 1;
	/**
	 *  请假不同意
	 */
	public static final int LEAVE_STATUS_UNAGREED = 0;
	/**
	 * 家长访客
	 */
	public static final int USER_TYPE_PAR = 0;
	/**
	 * 老师访客
	 */
	public static final int USER_TYPE_TEA = 1;
	/**
	 * 区级
	 */
	public static final int ROLE_TYPE_AREA_MANAGEMENT = 0;
	/**
	 * 学校管理人员
	 */
	public static final int ROLE_TYPE_MANAGEMENT = 1;
	/**
	 * 班级班主任
	 */
	public static final int ROLE_TYPE_TEACHER_CHARGE = 2;
	/**
	 * 教师
	 */
	public static final int ROLE_TYPE_TEACHER = 3;
	
	/**
	 * 公共工友
	 */
	public static final int ROLE_TYPE_COMMONWORKER = 4;
	
	/**
	 * 年级组长
	 */
	public static final int ROLE_TYPE_GRA_HEAD = 5;
	
	/**
	 * 区域组织
	 */
	public static final int ORGANIZATION_TYPE_AREA = 0;
	/**
	 * 学校组织
	 */
	public static final int ORGANIZATION_TYPE_SCH = 1;
	/**
	 * 其他组织
	 */
	public static final int ORGANIZATION_TYPE_OTHER = 2;
	
	/**
	 * 作业
	 */
	public static final int PUSH_MESSAGE_TYPE_HOMEWORK = 1;
	/**
	 * 通知
	 */
	public static final int PUSH_MESSAGE_TYPE_NOTICE = 2;
	/**
	 * 成绩
	 */
	public static final int PUSH_MESSAGE_TYPE_SCORE = 3;
	/**
	 * 请假
	 */
	public static final int PUSH_MESSAGE_TYPE_LEAVE = 4;
	/**
	 * 班级管理
	 */
	public static final int PUSH_MESSAGE_TYPE_CLASS_MANAGE = 6;
	
	/**
	 * 校园报修回复推送
	 */
	public static final int PUSH_MESSAGE_TYPE_REPAIR=8;
	
	/**
	 * 校园维护推送
	 */
	public static final int PUSH_MESSAGE_TYPE_MAINTENANC=9;
	
	
	/**
	 * 考勤信息推送
	 */
	public static final int PUSH_MESSAGE_TYPE_ATTENDANCE=10;
	
	/**
	 * 通知审核推送
	 */
	public static final int PUSH_MESSAGE_TYPE_NOTICE_AUDIT=14;
	
	
	
	/**
	 * 上传通知的附件类型
	 */
	public static final String UPLOAD_FILE_TYPE_NOTICE = "1";
	/**
	 * 上传请假附件的类型
	 */
	public static final String UPLOAD_FILE_TYPE_LEAVE = "2";
	/**
	 * 上传个人相册图片的类型
	 */
	public static final String UPLOAD_FILE_TYPE_ALBUM = "7";
	/**
	 * 上传班级圈图片的类型
	 */
	public static final String UPLOAD_FILE_TYPE_CLA_CIRCLE = "8";
	/**
	 * 上传维修单的类型
	 */
	public static final String UPLOAD_FILE_TYPE_PUB_MAINT = "9";
	
	/**
	 * 上传头像
	 */
	public static final String UPLOAD_FILE_TYPE_HEAD = "40";
	/**
	 * 上传错误日志信息
	 */
	public static final String UPLOAD_FILE_TYPE_ERROR_LOGS = "41";
	/**
	 * 上传作文比赛图片
	 */
	public static final String UPLOAD_FILE_TYPE_ESSAY_COMPET = "42";
	/**
	 * 上传IM文件
	 */
	public static final String UPLOAD_FILE_TYPE_IM_COMPET = "43";
	
	/**
	 * 教育单位树，区域code
	 */
	public static final int NOTICE_TREE_DATA_CODE_AREA = 0;
	/**
	 * 教育单位树，校区code
	 */
	public static final int NOTICE_TREE_DATA_CODE_SCH = 1;
	/**
	 * 教育单位树，年级code
	 */
	public static final int NOTICE_TREE_DATA_CODE_GRA = 2;
	/**
	 * 教育单位树，班级code
	 */
	public static final int NOTICE_TREE_DATA_CODE_CLA = 3;
	
	/**
	 * 教育单位树，老师code
	 */
	public static final int NOTICE_TREE_DATA_CODE_TEA = 4;
	
	/**
	 * 教育单位树，学生code
	 */
	public static final int NOTICE_TREE_DATA_CODE_STU = 5;
	/**
	 * 智慧学校教育单位树，班级code
	 */
	public static final int NOTICE_TREE_DATA_CODE_EDU_GROUP = 0;
	/**
	 * 智慧学校教育单位树，部门code
	 */
	public static final int NOTICE_TREE_DATA_CODE_EDU_GROUP2 = 1;
	/**
	 * 智慧学校教育单位树，单位code
	 */
	public static final int NOTICE_TREE_DATA_CODE_GROUP_UNIT = 6;
	/**
	 * 智慧学校教育单位树，人员code
	 */
	public static final int NOTICE_TREE_DATA_CODE_GROUP_PERSON = 7;
	/**
	 * 教育单位树最新类型，区级或者校级
	 */
	public static final int NOTICE_TREE_DATA_NEW_LEVEL_ARE_OR_SCH = 0;
	/**
	 * 教育单位树最新类型，部门级（例如年级级别）
	 */
	public static final int NOTICE_TREE_DATA_NEW_LEVEL_DEP = 1;
	/**
	 * 教育单位树最新类型，年级或科目级别
	 */
	public static final int NOTICE_TREE_DATA_NEW_LEVEL_GRA = 2;
	/**
	 * 教育单位树最新类型，科目或班级级别
	 */
	public static final int NOTICE_TREE_DATA_NEW_LEVEL_SUB = 3;
	/**
	 * 教育单位树最新类型，班级级别
	 */
	public static final int NOTICE_TREE_DATA_NEW_LEVEL_CLA = 4;	
	/**
	 * 教育单位树传到webview数据后，老师标识
	 */
	public static final int NOTICE_TREE_DATA_NEW_LEVEL_TEA = 5;
	/**
	 * 教育单位树传到webview数据后，学生标识
	 */
	public static final int NOTICE_TREE_DATA_NEW_LEVEL_STU = 6;
	/**
	 * 文件支持的类型
	 */
	public static final String notice_file_type = "png|jpg|jpeg|gif|bmp|docx|doc|xls|xlsx|pdf|txt";
	/**
	 * 文件支持的正则表达式
	 */
	public static final String notice_reg = "(?i).+?\\.(png|jpg|jpeg|gif|bmp|docx|doc|xls|xlsx|pdf|txt)";
	/**
	 * 图片支持的类型
	 */
	public static final String notice_img_type = "png|jpg|jpeg|gif|bmp";
	/**
	 * 图片支持的正则表达式
	 */
	public static final String notice_reg_img = "(?i).+?\\.(png|jpg|jpeg|gif|bmp)";
}
