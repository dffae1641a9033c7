/*
 * Maps one teacher's grade, class and role entry onto the tea_TeacherClassRoleInfo SQLite table
 * through afinal's @Table and @Id annotations, with plain getters and setters around each column.
 */
package com.obderel.flteacher.activity.bean;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "tea_TeacherClassRoleInfo")
public class TeacherClassRoleInfo implements Serializable {

	@Id(column = "id")
	private int id = -1;// 给数据库表添加一个主键ID

	/**
	 * This is the only field with no initializer, so it is null until setFK_USERID is called;
	 * GRADENAME, CLASSNAME and ROLENAME start as empty text instead.
	 */
	private String FK_USERID;
	private int FK_GRADEID = -1;
	private String GRADENAME = "";
	private int FK_CLASSID = -1;
	private String CLASSNAME = "";
	private String ROLENAME = "";
	private int ROLECODE = -1;

	public String getFK_USERID() {
		return FK_USERID;
	}

	public void setFK_USERID(String fK_USERID) {
		FK_USERID = fK_USERID;
	}

	public int getFK_GRADEID() {
		return FK_GRADEID;
	}

	public void setFK_GRADEID(int fK_GRADEID) {
		FK_GRADEID = fK_GRADEID;
	}

	public String getGRADENAME() {
		return GRADENAME;
	}

	public void setGRADENAME(String gRADENAME) {
		GRADENAME = gRADENAME;
	}

	public int getFK_CLASSID() {
		return FK_CLASSID;
	}

	public void setFK_CLASSID(int fK_CLASSID) {
		FK_CLASSID = fK_CLASSID;
	}

	public String getCLASSNAME() {
		return CLASSNAME;
	}

	public void setCLASSNAME(String cLASSNAME) {
		CLASSNAME = cLASSNAME;
	}

	public String getROLENAME() {
		return ROLENAME;
	}

	public void setROLENAME(String rOLENAME) {
		ROLENAME = rOLENAME;
	}

	public int getROLECODE() {
		return ROLECODE;
	}

	public void setROLECODE(int rOLECODE) {
		ROLECODE = rOLECODE;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
