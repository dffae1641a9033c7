/*
 * Serializable tree of textbooks: the top list holds Book entries, each Book holds its ParentTag
 * chapters, and each chapter holds its ChildrenTag sections. Every nested list starts as an empty
 * ArrayList, so a freshly created object can be iterated without a null check; a setter given null
 * replaces that list with null. Because every class is Serializable, a whole tree can travel as an
 * Intent or Bundle extra.
 */
package com.obderel.flteacher.coursewarestudy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookInfoBean implements Serializable {
    private List<Book> textbook = new ArrayList<>();

    public List<Book> getTextbook() {
        return textbook;
    }

    public void setTextbook(List<Book> textbook) {
        this.textbook = textbook;
    }

    /**
     * A textbook of the teacher; isselect 1 marks the one in use.
     */
    public static class Book implements Serializable {
        private int id;
        private String title;
        private int versionID;
        private int schoolTypeID;
        private int subjectID;
        private String subject;
        /**
         * Any value other than 1, including the default 0 of a new object, means the book is not
         * the one in use.
         */
        private int isselect;
        /**
         * Chapters of this book, kept in list order.
         */
        private List<ParentTag> tag = new ArrayList<>();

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

        public int getVersionID() {
            return versionID;
        }

        public void setVersionID(int versionID) {
            this.versionID = versionID;
        }

        public int getSchoolTypeID() {
            return schoolTypeID;
        }

        public void setSchoolTypeID(int schoolTypeID) {
            this.schoolTypeID = schoolTypeID;
        }

        public int getSubjectID() {
            return subjectID;
        }

        public void setSubjectID(int subjectID) {
            this.subjectID = subjectID;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public int getIsselect() {
            return isselect;
        }

        public void setIsselect(int isselect) {
            this.isselect = isselect;
        }

        public List<ParentTag> getTag() {
            return tag;
        }

        public void setTag(List<ParentTag> tag) {
            this.tag = tag;
        }
    }

    /**
     * A chapter; checked is set locally.
     */
    public static class ParentTag implements Serializable {
        private int id;
        /**
         * Depth value kept as given; it is not derived from where the tag sits in the tree.
         */
        private int level;
        private String title;
        /**
         * Same int flag style as Book.isselect, defaulting to 0.
         */
        private int isselect;
        /**
         * Starts empty, so a chapter without sections iterates zero times.
         */
        private List<ChildrenTag> children = new ArrayList<>();
        /**
         * Defaults to false and is independent of isselect, so it changes only through setChecked.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsselect() {
            return isselect;
        }

        public void setIsselect(int isselect) {
            this.isselect = isselect;
        }

        public List<ChildrenTag> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenTag> children) {
            this.children = children;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * A section of a chapter.
     */
    public static class ChildrenTag implements Serializable {
        /**
         * A section carries no nested list, so the tree ends two levels below a Book.
         */
        private int id;
        private int level;
        private String title;
        private int isselect;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsselect() {
            return isselect;
        }

        public void setIsselect(int isselect) {
            this.isselect = isselect;
        }
    }
}
