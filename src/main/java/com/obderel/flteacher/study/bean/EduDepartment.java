/*
 * Extends HttpBean with a response list of EduDepartmentBean entries.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.io.Serializable;
import java.util.List;

public class EduDepartment extends HttpBean implements Serializable {

    public List<EduDepartmentBean> response;//网络请求结果


}
