/*
 * Nests exercise results three levels deep: a detail holds topics, each topic holds exercises, and
 * each exercise carries an int id plus exerciseScore and score as strings. Both lists start empty,
 * so walking from a detail down to its exercises needs no null check unless a setter is given
 * null. The detail itself has no default and stays null until set.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerExamDetailsBean implements Serializable {
    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public static class Detail implements Serializable {
        private List<Topic> topic = new ArrayList<>();

        public List<Topic> getTopic() {
            return topic;
        }

        public void setTopic(List<Topic> topic) {
            this.topic = topic;
        }
    }

    public static class Topic implements Serializable {
        private List<Exercise> exercises = new ArrayList<>();

        public List<Exercise> getExercises() {
            return exercises;
        }

        public void setExercises(List<Exercise> exercises) {
            this.exercises = exercises;
        }
    }

    public static class Exercise implements Serializable {
        private int id;
        /**
         * Scores are strings, so a caller doing arithmetic must parse them and handle empty or
         * non-numeric values.
         */
        private String exerciseScore;
        private String score;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getExerciseScore() {
            return exerciseScore;
        }

        public void setExerciseScore(String exerciseScore) {
            this.exerciseScore = exerciseScore;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
