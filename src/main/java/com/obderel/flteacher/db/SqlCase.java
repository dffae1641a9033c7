/*
 * Names the tables and columns shared by the database classes; USERID maps to the column
 * FK_USERID, and one ID column name serves both BANNED and Colors.
 */
package com.obderel.flteacher.db;

public class SqlCase {
    public static final String BANNED = "BANNED";// 加入黑名单
    public static final String ID = "ID";// 主键
    public static final String BANNED_DATE_ITME = "BANNED_DATE_ITME";// 黑名单的拉入日期
    public static final String BANNED_GROUP_ID = "BANNED_GROUP_ID";// 黑名单的群ID
    public static final String BANNED_ITME = "BANNED_ITME";// 时间长度

    public static final String Colors = "Colors";// 颜色表
    public static final String USERID = "FK_USERID";// 用户ID
    public static final String COLORS = "COLORS";// 颜色

}
