/*
 * Carries a list of ResourceIntroBean entries that starts empty; each entry mixes fields read from
 * data with a select flag kept on the client. ResourceChannelForBookBean and
 * ResourceDetailResponse reuse the same item type.
 */
package com.obderel.flteacher.coursewarestudy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceChannelIntroBean implements Serializable {
    private List<ResourceIntroBean> list = new ArrayList<>();

    public List<ResourceIntroBean> getList() {
        return list;
    }

    public void setList(List<ResourceIntroBean> list) {
        this.list = list;
    }

    /**
     * One resource; url is a String for most types, duration is in seconds, select is set locally.
     */
    public static class ResourceIntroBean implements Serializable {
        private int id;
        /**
         * Int code for the kind of resource; code that reads url has to branch on it, since url's
         * runtime type depends on the kind.
         */
        private int type;
        private String title;
        /**
         * 1 means favourite, matching ModifyResourceStatusEvent; any other value, including the
         * default 0, means not.
         */
        private int isFavorite;
        /**
         * Declared as Object, so a reader must check its runtime type before casting it to String.
         */
        private Object url;
        /**
         * Kept as text, so it must be parsed before any arithmetic.
         */
        private String size;
        private String thumb;
        /**
         * Whole seconds as an int, so 150 means two minutes thirty.
         */
        private int duration;
        private int playNum;
        private String author;
        /**
         * diff, exerType and examType are held as plain strings with no parsing here.
         */
        private String diff;
        private String exerType;
        private String examType;
        /**
         * Defaults to false on every new entry and changes only through setSelect.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(int isFavorite) {
            this.isFavorite = isFavorite;
        }

        public Object getUrl() {
            return url;
        }

        public void setUrl(Object url) {
            this.url = url;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getPlayNum() {
            return playNum;
        }

        public void setPlayNum(int playNum) {
            this.playNum = playNum;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDiff() {
            return diff;
        }

        public void setDiff(String diff) {
            this.diff = diff;
        }

        public String getExerType() {
            return exerType;
        }

        public void setExerType(String exerType) {
            this.exerType = exerType;
        }

        public String getExamType() {
            return examType;
        }

        public void setExamType(String examType) {
            this.examType = examType;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
