/*
 * Holds a single int id, which is 0 until setId is called.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

public class UploadAudioOrImageBean implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
