/*
 * Serializable description of one selectable user or item: id, name, count, item code and value,
 * organisation and phone. getMailUserList in MailDetailInfo builds these from a JSON array.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.io.Serializable;

public class OAUserInfo implements Serializable {

    public String id;
    public String name;
    public String cnt;
    public String itemcode;
    public String itemvalue;
    public String orgName;
    public String phone;
    /**
     * Selection state, starting false. Neither it nor phone appears in toString.
     */
    public boolean isSelected = false;

    @Override
    public String toString() {
        return "OAUserInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", cnt='" + cnt + '\'' +
                ", itemcode='" + itemcode + '\'' +
                ", itemvalue='" + itemvalue + '\'' +
                ", orgName='" + orgName + '\'' +
                '}';
    }
}
