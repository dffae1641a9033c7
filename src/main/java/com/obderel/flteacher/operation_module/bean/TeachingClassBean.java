/*
 * Holds a list of Classes entries, each with an int id, a title and a boolean checked flag; the
 * list starts empty rather than null.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeachingClassBean implements Serializable {
    private List<Classes> classes = new ArrayList<>();

    public List<Classes> getClasses() {
        return classes;
    }

    public void setClasses(List<Classes> classes) {
        this.classes = classes;
    }

    public static class Classes implements Serializable {
        private int id;
        private String title;
        /**
         * Defaults to false, so a freshly built entry is unchecked until setChecked(true) is
         * called; the flag lives only in this object.
         */
        private boolean checked;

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

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
