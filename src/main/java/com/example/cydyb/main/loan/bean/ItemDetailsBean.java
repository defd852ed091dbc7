/*
 * Gson target for one product's details. data carries display strings such as name, amount range,
 * deadline and rate, the lists required and application, an input string and the deadline_select
 * choices. Each field is filled by matching its key, and a key missing from the reply leaves its
 * field null.
 */
package com.example.cydyb.main.loan.bean;

import java.util.List;

/** Prod.getProdInfo: one product's details. */
public class ItemDetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String name;
        private String money_str;
        private String deadline;
        private String rate;
        private String app_amount;
        private List<String> required;
        private List<String> application;
        private String input;
        private List<DeadlineSelectBean> deadline_select;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getMoney_str() {
            return money_str;
        }

        public String getDeadline() {
            return deadline;
        }

        public String getRate() {
            return rate;
        }

        public String getApp_amount() {
            return app_amount;
        }

        public List<String> getRequired() {
            return required;
        }

        public List<String> getApplication() {
            return application;
        }

        public String getInput() {
            return input;
        }

        public List<DeadlineSelectBean> getDeadline_select() {
            return deadline_select;
        }

        /**
         * One choice in deadline_select, holding only its str text.
         */
        public static class DeadlineSelectBean {
            private String str;

            public String getStr() {
                return str;
            }
        }
    }
}
