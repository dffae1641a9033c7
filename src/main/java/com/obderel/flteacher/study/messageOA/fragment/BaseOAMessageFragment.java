/*
 * Abstract subclass of BaseMessageFragment that adds no members.
 */
package com.obderel.flteacher.study.messageOA.fragment;

public abstract class BaseOAMessageFragment extends BaseMessageFragment {

}
