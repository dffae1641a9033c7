/*
 * Serializable holder for a single ResourceTypeBean.ResourceType. The constructor sets it and the
 * setter replaces it. The stored object is the caller's own instance, not a copy.
 */
package com.obderel.flteacher.operation_module.event;

import com.obderel.flteacher.operation_module.bean.ResourceTypeBean;

import java.io.Serializable;

public class CheckResourceBackToListEvent implements Serializable {
    private ResourceTypeBean.ResourceType resourceType;

    public CheckResourceBackToListEvent(ResourceTypeBean.ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public ResourceTypeBean.ResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(ResourceTypeBean.ResourceType resourceType) {
        this.resourceType = resourceType;
    }
}
