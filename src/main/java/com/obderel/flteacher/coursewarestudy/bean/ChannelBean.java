/*
 * Wraps a catalog list of ResourceTypeBean.ResourceType items from the operation module; the list
 * starts empty and setCatalog replaces it wholesale.
 */
package com.obderel.flteacher.coursewarestudy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;

public class ChannelBean implements Serializable {
    private List<ResourceTypeBean.ResourceType> catalog = new ArrayList<>();

    public List<ResourceTypeBean.ResourceType> getCatalog() {
        return catalog;
    }

    public void setCatalog(List<ResourceTypeBean.ResourceType> catalog) {
        this.catalog = catalog;
    }
}
