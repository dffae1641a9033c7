/*
 * Declares one no-argument callback, Checked, for implementers to supply.
 */
package com.obderel.flteacher.study.messageOA.interfac;

public interface CheckedChangeListener {
    void Checked();
}
