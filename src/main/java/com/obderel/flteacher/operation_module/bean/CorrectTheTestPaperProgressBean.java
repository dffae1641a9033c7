/*
 * Lists progress for each exercise: every entry pairs an int eid with two int counts, finish and
 * unfinish. The outer list starts empty, so iterating needs no null check unless setExercises is
 * given null.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CorrectTheTestPaperProgressBean implements Serializable {
    private List<Exercises> exercises = new ArrayList<>();

    public List<Exercises> getExercises() {
        return exercises;
    }

    public void setExercises(List<Exercises> exercises) {
        this.exercises = exercises;
    }

    public static class Exercises implements Serializable {
        private int eid;
        /**
         * finish and unfinish are stored separately; their sum is neither kept nor checked here.
         */
        private int finish;
        private int unfinish;

        public int getEid() {
            return eid;
        }

        public void setEid(int eid) {
            this.eid = eid;
        }

        public int getFinish() {
            return finish;
        }

        public void setFinish(int finish) {
            this.finish = finish;
        }

        public int getUnfinish() {
            return unfinish;
        }

        public void setUnfinish(int unfinish) {
            this.unfinish = unfinish;
        }
    }
}
