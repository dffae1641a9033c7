/*
 * Callbacks for checking or deleting a list row, identified by its position.
 */
package com.obderel.flteacher.study.messageOA.interfac;

public interface MailItemClickListener {
    void onItemCheckListener(int position);

    void onDeleteCheckListener(int position);
}
