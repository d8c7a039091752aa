/*
 * Holds one self-test as two lists. item gives the questions, each with options that carry a point
 * value, and answer gives the result texts, each tied to a band of points. The class only holds
 * data: no method here sums points, sorts bands or checks them. Gaps or overlaps between bands
 * therefore come through as they are.
 */
package com.fenlavan.app.healthy.entity;

import java.util.List;

/**
 * A health self-test: its questions (item) and the result text for each score band (answer).
 */
public class TestDetail {
    /**
     * Questions, kept in the order the list holds them.
     */
    private List<ItemBean> item;
    private List<AnswerBean> answer;

    public List<ItemBean> getItem() {
        return item;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public void setAnswer(List<AnswerBean> answer) {
        this.answer = answer;
    }

    /**
     * A question with its options.
     */
    public static class ItemBean {
        private String item_desc;
        private List<ItemOptionBean> item_option;

        public String getItem_desc() {
            return item_desc;
        }

        public void setItem_desc(String item_desc) {
            this.item_desc = item_desc;
        }

        public List<ItemOptionBean> getItem_option() {
            return item_option;
        }

        public void setItem_option(List<ItemOptionBean> item_option) {
            this.item_option = item_option;
        }

        /**
         * An answer option and the points it scores.
         */
        public static class ItemOptionBean {
            private String option_desc;
            /**
             * Points this option adds; an int, so zero and negative values are held too.
             */
            private int point;

            public String getOption_desc() {
                return option_desc;
            }

            public void setOption_desc(String option_desc) {
                this.option_desc = option_desc;
            }

            public int getPoint() {
                return point;
            }

            public void setPoint(int point) {
                this.point = point;
            }
        }
    }

    /**
     * The result text for the scores from begin_point to end_point.
     */
    public static class AnswerBean {
        /**
         * Lower end of the band. Whether this end and end_point count as inside the band is not
         * decided anywhere in this class.
         */
        private int begin_point;
        private int end_point;
        private String answer;

        public int getBegin_point() {
            return begin_point;
        }

        public void setBegin_point(int begin_point) {
            this.begin_point = begin_point;
        }

        public int getEnd_point() {
            return end_point;
        }

        public void setEnd_point(int end_point) {
            this.end_point = end_point;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
