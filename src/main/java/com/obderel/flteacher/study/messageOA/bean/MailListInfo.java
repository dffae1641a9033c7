/*
 * A page of MailInfo rows with integer notRead and total counts.
 */
package com.obderel.flteacher.study.messageOA.bean;

import java.util.List;

public class MailListInfo {
    public List<MailInfo> data;
    public int notRead;
    public int total;
}
