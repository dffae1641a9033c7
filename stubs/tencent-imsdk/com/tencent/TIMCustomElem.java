/* Stand-in for the Tencent IM SDK v2 (com.tencent.TIM*), which no registry serves; Tencent's IM server can't be had here, so nobody is ever logged in. */
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
