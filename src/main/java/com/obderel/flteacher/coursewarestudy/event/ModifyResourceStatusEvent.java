/*
 * Stays unchanged once built, because the constructor sets the resource id, type and favourite
 * flag and only getters follow. TestPaperStructureActivity posts one on the default EventBus after
 * each confirmed favourite toggle.
 */
package com.obderel.flteacher.coursewarestudy.event;

import java.io.Serializable;

/**
 * Event posted when a resource's favourite state changes (isFavorite 1 = favourite).
 */
public class ModifyResourceStatusEvent implements Serializable {
    private int resourceId;
    private int resourceType;
    private int isFavorite;

    public ModifyResourceStatusEvent(int resourceId, int resourceType, int isFavorite) {
        this.resourceId = resourceId;
        this.resourceType = resourceType;
        this.isFavorite = isFavorite;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getIsFavorite() {
        return isFavorite;
    }
}
