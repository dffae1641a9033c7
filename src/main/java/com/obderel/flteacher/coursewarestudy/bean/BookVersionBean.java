/*
 * Serializable list of Version entries, each an id with a title; the list starts empty, so a new
 * object iterates zero times.
 */
package com.obderel.flteacher.coursewarestudy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Textbook versions (publishers) of the teacher's school type and subject.
 */
public class BookVersionBean implements Serializable {
    private List<Version> version = new ArrayList<>();

    public List<Version> getVersion() {
        return version;
    }

    public void setVersion(List<Version> version) {
        this.version = version;
    }

    /**
     * One version entry; an unset entry holds id 0 and a null title.
     */
    public static class Version implements Serializable {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
