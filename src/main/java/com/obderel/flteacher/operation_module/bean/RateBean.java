/*
 * Wraps a list of Rate entries, each linking an exercise ID to a rate kept as text and to a
 * position. getDoubleRate turns that text into a number for callers that compute with it.
 */
package com.obderel.flteacher.operation_module.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RateBean implements Serializable {
    /**
     * Starts as an empty list, so getRates is not null unless setRates is given null.
     */
    private List<Rate> rates = new ArrayList<>();

    public List<Rate> getRates() {
        return rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
    }

    public static class Rate implements Serializable {
        private String exerciseID;
        private String rate;
        private int position;

        public String getExerciseID() {
            return exerciseID;
        }

        public void setExerciseID(String exerciseID) {
            this.exerciseID = exerciseID;
        }

        public String getRate() {
            return rate;
        }

        /**
         * rate as a number; 0 when it is empty or not a number.
         */
        public double getDoubleRate() {
            try {
                // For example "0.75" gives 0.75; a null rate makes parseDouble throw, and the
                // catch turns that into 0 as well.
                return Double.parseDouble(rate);
            } catch (Exception e) {
                return 0;
            }
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
