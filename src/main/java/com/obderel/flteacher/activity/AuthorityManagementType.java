/*
 * Numeric feature codes, matched against the stored authority list by
 * BaseActivityGroup.getauthorityManagement. Codes fall in blocks of a hundred: the leading digits
 * pick a feature area and the last two a sub-right, e.g. 1101 to 1106 all share the 11 block.
 */
package com.obderel.flteacher.activity;

public class AuthorityManagementType {
	/**
	 * These fields are static but not final, so they are not compile-time constants, cannot serve
	 * as switch case labels and can be reassigned at run time.
	 */
	public static int WORK_MANAGEMENT = 101;
	public static int PUBLISH_NOTIFICATION_CHECK = 201;
	public static int PUBLISH_NOTIFICATION = 202;
	public static int RESULT_CHECK = 301;
	public static int CLASS_GROUP = 401;
	public static int VACATE_CHECK = 501;
	public static int VACATE_EXAMINE = 502;
	public static int ADDRESS_BOOK = 601;
	public static int EDUCATION_DYNAMIC = 701;
	public static int PERSONAGE_INFOR = 801;
	public static int SYLLABUS = 901;
	public static int CLASS_RING = 1001;
	public static int CLASS_PULL = 1101;
	public static int CLASS_CTRATE_PHOTO = 1102;
	public static int CLASS_EXAMINE = 1103;
	public static int CLASS_DELETE_PHOTO = 1104;
	public static int CLASS_DELETE_CE = 1105;
	public static int CLASS_SETTING_PHOTO = 1106;
	public static int SHARE = 1201;
	public static int USER_TICKLING = 1301;
	public static int ALTER_PASS = 1401;
	public static int REGARDS = 1501;
	public static int EXIT = 1601;

	public static int REPAIR_SCHOOL = 1801;
	public static int PUBLIC_MAINTENANCE = 1802;
	public static int CREATE_EVALUATE = 1902;

	public static int LOOK_SCHOOL_ATTENDANCE = 2003;
	public static int LOOK_ATTENDANCE = 2001;

	public static int LOOK_NOTICE_AUDIT = 2101;

	public static int OA_MESSAGE = 4201;

}
