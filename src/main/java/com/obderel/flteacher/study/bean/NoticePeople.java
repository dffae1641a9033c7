/*
 * One person entry with public fields for user ID, name, user type and row ID, plus a toString
 * that prints all four.
 */
package com.obderel.flteacher.study.bean;

public class NoticePeople {

    public int FK_USERID;
    public String NAME;
    public int USERTYPE;
    public int ROW_ID;
    @Override
    public String toString() {
        return "NoticePeople{" +
                "FK_USERID=" + FK_USERID +
                ", NAME='" + NAME + '\'' +
                ", USERTYPE=" + USERTYPE +
                ", ROW_ID=" + ROW_ID +
                '}';
    }
}
