/*
 * Holds appraisal data in two parts. The first is a list of Situation entries, one per student,
 * each with a uid, a name and that student's Item answers. The second is an Exercise tree that
 * nests QuestionItem, Question and Options down to integer option ids. Each Item carries its
 * scores as Strings, an int type and a list of SubjectiveAnswerBean answers. Every list field
 * starts as an empty ArrayList, so walking a freshly built bean finds empty lists rather than
 * null, while exercise itself starts null.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeachAppraiseListBean implements Serializable {
    private List<Situation> situation = new ArrayList<>();
    /**
     * This field has no initializer, so getExercise returns null until setExercise is called;
     * check it before walking into getItem.
     */
    private Exercise exercise;

    public List<Situation> getSituation() {
        return situation;
    }

    public void setSituation(List<Situation> situation) {
        this.situation = situation;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public static class Situation implements Serializable {
        private String uid;
        private String uname;
        private List<Item> item = new ArrayList<>();

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public List<Item> getItem() {
            return item;
        }

        public void setItem(List<Item> item) {
            this.item = item;
        }
    }

    /**
     * One answered item of a student. optionID and answer are text, and so are the three score
     * fields itemScore, score and tscore, which need parsing before any math.
     */
    public static class Item implements Serializable {
        private String aexid;
        private String optionID;
        private String answer;
        private String itemScore;
        private String score;
        private String tscore;
        private int type;
        /**
         * Starts as an empty list that callers can add answers to; the getter returns the list
         * itself, so adding to it changes this Item.
         */
        private List<SubjectiveAnswerBean> listSubjectiveAnswer = new ArrayList<>();

        public String getAexid() {
            return aexid;
        }

        public void setAexid(String aexid) {
            this.aexid = aexid;
        }

        public String getOptionID() {
            return optionID;
        }

        public void setOptionID(String optionID) {
            this.optionID = optionID;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getItemScore() {
            return itemScore;
        }

        public void setItemScore(String itemScore) {
            this.itemScore = itemScore;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getTscore() {
            return tscore;
        }

        public void setTscore(String tscore) {
            this.tscore = tscore;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<SubjectiveAnswerBean> getListSubjectiveAnswer() {
            return listSubjectiveAnswer;
        }

        public void setListSubjectiveAnswer(List<SubjectiveAnswerBean> listSubjectiveAnswer) {
            this.listSubjectiveAnswer = listSubjectiveAnswer;
        }
    }

    /**
     * The question side of the data runs from Exercise to QuestionItem to Question to Options,
     * each level only a list of the next, ending at an int id.
     */
    public static class Exercise implements Serializable {
        private List<QuestionItem> item = new ArrayList<>();

        public List<QuestionItem> getItem() {
            return item;
        }

        public void setItem(List<QuestionItem> item) {
            this.item = item;
        }
    }

    public static class QuestionItem implements Serializable {
        private List<Question> question = new ArrayList<>();

        public List<Question> getQuestion() {
            return question;
        }

        public void setQuestion(List<Question> question) {
            this.question = question;
        }
    }

    public static class Question implements Serializable {
        private List<Options> options = new ArrayList<>();

        public List<Options> getOptions() {
            return options;
        }

        public void setOptions(List<Options> options) {
            this.options = options;
        }
    }

    public static class Options implements Serializable {
        /**
         * Defaults to 0 when never set, so 0 cannot tell an unset id apart from a real id of 0.
         */
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
