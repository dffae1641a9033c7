/*
 * Describes one exercise item: its ID, type, score text, an int array of options and a list of
 * nested Answers records. Each Answers record gives an answer string with an order, a total and a
 * subjective ID. Every type here is Serializable, as is int[], so an item can be serialized
 * together with its answers.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.List;

public class ExercisesItmes implements Serializable {
    private String exerciseItemID;
    private String type;
    /**
     * The score is kept as text, so callers that need a number must parse it themselves.
     */
    private String itemScore;
    private int[] option;
    private List<Answers> answers;

    public String getExerciseItemID() {
        return exerciseItemID;
    }

    public void setExerciseItemID(String exerciseItemID) {
        this.exerciseItemID = exerciseItemID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemScore() {
        return itemScore;
    }

    public void setItemScore(String itemScore) {
        this.itemScore = itemScore;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it shows up in this item.
     */
    public int[] getOption() {
        return option;
    }

    public void setOption(int[] option) {
        this.option = option;
    }

    public List<Answers> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answers> answers) {
        this.answers = answers;
    }

    public static class Answers implements Serializable {
        private String answer;
        private int order;
        private int total;
        private String subjectiveID;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getSubjectiveID() {
            return subjectiveID;
        }

        public void setSubjectiveID(String subjectiveID) {
            this.subjectiveID = subjectiveID;
        }
    }
}
