/*
 * Wraps the recognised exercise list. Unlike the other beans here, the list has no default, so it
 * is null until set.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The recognised exam of one answer card.
 */
public class ExamDataBean implements Serializable {
    private List<ExercisesBean> exercises;

    public List<ExercisesBean> getExercises() {
        return exercises;
    }

    public void setExercises(List<ExercisesBean> exercises) {
        this.exercises = exercises;
    }
}
