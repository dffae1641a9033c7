/*
 * Turns a teacher's list of role records into boolean flags read through getters. ROLECODE 0 sets
 * ARE when ORGANIZATIONTYPE is 0, or sch when it is 1. Code 1 sets dep, 2 sets classHead, 3 sets
 * classTea and 5 sets graHead; other codes are skipped. Flags are only ever set to true, so
 * several roles add up. A list that ValidateUtil.isEmpty reports as empty leaves every flag false.
 * The setters let callers override any flag later.
 */
package com.obderel.flteacher.study.adapter;

import com.obderel.flteacher.activity.bean.TeacherClassRoleInfo;
import com.obderel.flteacher.utils.ValidateUtil;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 判断角色实体类
 * 
 */
public class RoleJudge implements Serializable
{
    // 教育局管理员
    private boolean ARE       = false;

    // 学校管理员
    private boolean sch       = false;

    /**
     * Set for ROLECODE 1.
     */
    private boolean dep       = false;

    // 班主任
    private boolean classHead = false;

    // 班级老师
    private boolean classTea  = false;

    /**
     * Set for ROLECODE 5.
     */
    private boolean graHead   = false;

    public RoleJudge(List<TeacherClassRoleInfo> roleInfos, int ORGANIZATIONTYPE)
    {
        if (!ValidateUtil.isEmpty(roleInfos))
        {
            for (TeacherClassRoleInfo info : roleInfos)
            {
                // Switching on the code means one record sets at most one flag.
                switch (info.getROLECODE())
                {
                case 0:
                    // 教育管理局
                    if (ORGANIZATIONTYPE == 0)
                    {
                        ARE = true;
                    }
                    else
                    // 学校
                    if (ORGANIZATIONTYPE == 1)
                    {
                        sch = true;
                    }
                    break;
                case 1:
                    dep = true;
                    break;
                case 2:
                    classHead = true;
                    break;
                case 3:
                    classTea = true;
                    break;
                case 5:
                    graHead = true;
                    break;
                default:
                    break;
                }
            }
        }
    }

    public boolean isARE()
    {
        return ARE;
    }

    public void setARE(boolean aRE)
    {
        ARE = aRE;
    }

    public boolean isSch()
    {
        return sch;
    }

    public void setSch(boolean sch)
    {
        this.sch = sch;
    }

    public boolean isDep()
    {
        return dep;
    }

    public void setDep(boolean dep)
    {
        this.dep = dep;
    }

    public boolean isClassHead()
    {
        return classHead;
    }

    public void setClassHead(boolean classHead)
    {
        this.classHead = classHead;
    }

    public boolean isClassTea()
    {
        return classTea;
    }

    public void setClassTea(boolean classTea)
    {
        this.classTea = classTea;
    }

    public boolean isGraHead()
    {
        return graHead;
    }

    public void setGraHead(boolean graHead)
    {
        this.graHead = graHead;
    }

}
