/*
 * Holds an unread count defaulting to 0 and a post list that starts empty rather than null.
 */
package com.obderel.flteacher.personal_center.bean;

import java.util.ArrayList;
import java.util.List;

public class ClassCircleResponse{
    public int NOTREADSUM = 0;
    public List<ClassDynamicBean> CLASSDYNAMIC = new ArrayList<ClassDynamicBean>();
}
