/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
