/*
 * Declares one callback, clearSelectData, which takes no arguments and returns nothing.
 */
package com.obderel.flteacher.study.messageOA.interfac;

public interface OABottomPopupWindowClickListener {
    void  clearSelectData();
}
