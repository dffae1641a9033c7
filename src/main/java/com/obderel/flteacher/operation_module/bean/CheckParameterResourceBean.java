/*
 * Holds one selectable filter option: the int type names its group as the class comment gives,
 * three int fields carry the option's value, and select records whether it is checked.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;

/**
 * One filter choice; type 0 source, 1 exercise type, 2 difficulty.
 */
public class CheckParameterResourceBean implements Serializable {
    private int type;
    /**
     * The value fields default to 0 when not set, so a 0 alone cannot tell an unset value from a
     * real zero.
     */
    private int resourceType;
    private int exercisesType;
    private int difficultyType;
    /**
     * Starts false, so a new option is unchecked until setSelect(true) is called.
     */
    private boolean select;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getExercisesType() {
        return exercisesType;
    }

    public void setExercisesType(int exercisesType) {
        this.exercisesType = exercisesType;
    }

    public int getDifficultyType() {
        return difficultyType;
    }

    public void setDifficultyType(int difficultyType) {
        this.difficultyType = difficultyType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
