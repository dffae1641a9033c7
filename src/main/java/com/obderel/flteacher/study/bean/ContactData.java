/*
 * Extends HttpBean with a response list of ContactsParentBean groups.
 */
package com.obderel.flteacher.study.bean;

import com.obderel.flteacher.utils.http.HttpBean;

import java.io.Serializable;
import java.util.List;

public class ContactData extends HttpBean implements Serializable {

    public List<ContactsParentBean> response;

}
