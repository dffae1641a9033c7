/*
 * Row callbacks for opening, checkbox changes, setting and deleting; OAMessageHomeFragment
 * implements all four.
 */
package com.obderel.flteacher.study.messageOA.interfac;

import com.obderel.flteacher.study.messageOA.bean.OABean;

public interface OAAdapterItemClickListener {
    void onItemClick(OABean item);
    void onItemCheckBox();
    void onClickSetMessageInfo(OABean item);
    void onClickDeleteMessageInfo(OABean item);
}
