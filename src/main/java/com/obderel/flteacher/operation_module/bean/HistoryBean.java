/*
 * Pairs a month key with its total, both kept as Strings, so a caller must parse total before
 * doing arithmetic with it.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

/**
 * Homework count of one month; month is "yyyyMM".
 */
public class HistoryBean implements Serializable {
    private String month;
    private String total;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
