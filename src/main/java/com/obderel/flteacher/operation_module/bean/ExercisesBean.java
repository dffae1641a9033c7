/*
 * Holds one exercise as a plain serializable bean: an ID, a type string, an item count and a list
 * of ExercisesItmes. Each item is itself Serializable, so the whole tree can be serialized.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.List;

public class ExercisesBean implements Serializable {
    private String exerciseID;
    private String type;
    /**
     * Stored separately from items, so nothing here keeps it equal to items.size().
     */
    private int itemCount;
    private List<ExercisesItmes> items;

    public String getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(String exerciseID) {
        this.exerciseID = exerciseID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public List<ExercisesItmes> getItems() {
        return items;
    }

    public void setItems(List<ExercisesItmes> items) {
        this.items = items;
    }
}
