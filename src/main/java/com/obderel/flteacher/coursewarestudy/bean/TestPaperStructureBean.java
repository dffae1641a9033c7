/*
 * Serializable paper detail: header fields plus an ordered topic list, each topic holding an
 * ordered exercise list. TestPaperStructureActivity turns topics into expandable groups and
 * exercises into children by list position, and opens an exercise by its id.
 */
package com.obderel.flteacher.coursewarestudy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A test paper: its topics (大题) and their exercises.
 */
public class TestPaperStructureBean implements Serializable {
    private int id;
    private String title;
    private String examType;
    private String author;
    /**
     * Scores are Strings throughout this bean, and the activity concatenates them into labels as
     * given, so a null score shows as the text null.
     */
    private String score;
    private int isFavorite;
    /**
     * Starts empty; a paper with no topics yields an expandable list with no groups.
     */
    private List<Topic> topic = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public List<Topic> getTopic() {
        return topic;
    }

    public void setTopic(List<Topic> topic) {
        this.topic = topic;
    }

    /**
     * One topic; its position in the topic list is its group position in the activity's list.
     */
    public static class Topic implements Serializable {
        private String title;
        private String score;
        /**
         * List order sets the numbering, so index 0 is labelled 第1题.
         */
        private List<Exercise> exercises = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public List<Exercise> getExercises() {
            return exercises;
        }

        public void setExercises(List<Exercise> exercises) {
            this.exercises = exercises;
        }
    }

    /**
     * Carries only an id and a score; the id is what opens the exercise detail screen.
     */
    public static class Exercise implements Serializable {
        private int id;
        private String score;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
