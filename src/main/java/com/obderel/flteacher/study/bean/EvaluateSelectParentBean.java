/*
 * Holds one class in the review-target picker: its id, name, student count, students, and two
 * selection values kept on the client. STUDENTCOUNT, isSelect and selectCount are stored
 * separately from STUDENT, and nothing in this class derives them from the list, so callers must
 * keep them consistent.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.activity.bean.StudentBean;
import com.obderel.flteacher.utils.http.HttpBean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class EvaluateSelectParentBean extends HttpBean implements Serializable {

  /** 班级id */
  private int CLASSID = -1;
  /** 班级名 */
  private String CLASSNAME = "";
  /** 班级人数 */
  private int STUDENTCOUNT = 0;

  /** 班级下面的所以学生 */
  public List<StudentBean> STUDENT = new LinkedList<StudentBean>();
  /** 该班级是否全被选中 */
  private boolean isSelect = false;
  /** 该班级下面有多少个学生被选中 */
  private int selectCount = 0;

  public int getCLASSID() {
    return CLASSID;
  }

  public void setCLASSID(int cLASSID) {
    CLASSID = cLASSID;
  }

  public String getCLASSNAME() {
    return CLASSNAME;
  }

  public void setCLASSNAME(String cLASSNAME) {
    CLASSNAME = cLASSNAME;
  }

  public int getSTUDENTCOUNT() {
    return STUDENTCOUNT;
  }

  public void setSTUDENTCOUNT(int sTUDENTCOUNT) {
    STUDENTCOUNT = sTUDENTCOUNT;
  }

  public List<StudentBean> getSTUDENT() {
    return STUDENT;
  }

  public void setSTUDENT(List<StudentBean> sTUDENT) {
    STUDENT = sTUDENT;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean isSelect) {
    this.isSelect = isSelect;
  }

  public int getSelectCount() {
    return selectCount;
  }

  public void setSelectCount(int selectCount) {
    this.selectCount = selectCount;
  }

}
