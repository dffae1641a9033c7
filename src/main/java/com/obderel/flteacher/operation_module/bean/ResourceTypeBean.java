/*
 * Serializable holder of a catalog list of ResourceType entries. Each entry carries a title, an
 * int type, three CheckParameterResourceBean selections, a list of
 * ResourceChannelIntroBean.ResourceIntroBean items and a current page number. The list and the
 * page counter are instance fields, so separate entries never share them. No method does more than
 * get or set one field.
 */
package com.obderel.flteacher.operation_module.bean;

import com.obderel.flteacher.coursewarestudy.bean.ResourceChannelIntroBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResourceTypeBean implements Serializable {

    /**
     * catalog has no initial value, so getCatalog returns null until setCatalog is called.
     */
    private List<ResourceType> catalog;

    public List<ResourceType> getCatalog() {
        return catalog;
    }

    public void setCatalog(List<ResourceType> catalog) {
        this.catalog = catalog;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing ResourceTypeBean and can be
     * built and serialized on its own.
     */
    public static class ResourceType implements Serializable {
        private String title;
        private CheckParameterResourceBean checkResourceType;
        private CheckParameterResourceBean checkExercisesType;
        private CheckParameterResourceBean checkDifficultyType;
        /**
         * Each entry gets its own empty list at construction; the setter stores the given list
         * itself, so later changes by the caller show up here.
         */
        private List<ResourceChannelIntroBean.ResourceIntroBean> listChannelDetailCache = new ArrayList<>();

        public List<ResourceChannelIntroBean.ResourceIntroBean> getListChannelDetailCache() {
            return listChannelDetailCache;
        }

        public void setListChannelDetailCache(List<ResourceChannelIntroBean.ResourceIntroBean> listChannelDetailCache) {
            this.listChannelDetailCache = listChannelDetailCache;
        }

        /**
         * Page counter starts at 0 and is stored as given, with no range check.
         */
        private int currentPage =0;//当前当前页数

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * type defaults to 0; no values are checked here.
         */
        private int type;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public CheckParameterResourceBean getCheckResourceType() {
            return checkResourceType;
        }

        public void setCheckResourceType(CheckParameterResourceBean checkResourceType) {
            this.checkResourceType = checkResourceType;
        }

        public CheckParameterResourceBean getCheckExercisesType() {
            return checkExercisesType;
        }

        public void setCheckExercisesType(CheckParameterResourceBean checkExercisesType) {
            this.checkExercisesType = checkExercisesType;
        }

        public CheckParameterResourceBean getCheckDifficultyType() {
            return checkDifficultyType;
        }

        public void setCheckDifficultyType(CheckParameterResourceBean checkDifficultyType) {
            this.checkDifficultyType = checkDifficultyType;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }
    }


}
