/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;

    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 0 = original, 1 = compressed. */
    public void setLevel(int level) {
        this.level = level;
    }

    /** The thumb, large and original copies are made by the server on upload: none here. */
    public List<TIMImage> getImageList() {
        return new ArrayList<TIMImage>();
    }
}
