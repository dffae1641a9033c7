/*
 * Describes one attached file by name, extension and size, plus three link strings: url, smallUrl
 * and fileUrl. Every value is a String, size included, and toString prints each one.
 */
package com.obderel.flteacher.study.messageOA.bean;

public class OAFileBean {
    public String name;
    public String ext;
    public String url;
    public String smallUrl;
    public String fizeSize;
    public String fileUrl;

    @Override
    public String toString() {
        return "OAFileBean{" +
                "name='" + name + '\'' +
                ", ext='" + ext + '\'' +
                ", url='" + url + '\'' +
                ", smallUrl='" + smallUrl + '\'' +
                ", fizeSize='" + fizeSize + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                '}';
    }
}
