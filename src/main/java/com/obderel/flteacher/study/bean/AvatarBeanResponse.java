/*
 * Wraps the response holding a single URL string, which defaults to empty.
 */
package com.obderel.flteacher.study.bean;

public class AvatarBeanResponse{
    public AvatarBean response;//网络请求结果

    public class AvatarBean {
        public String URL = "";
    }

}
