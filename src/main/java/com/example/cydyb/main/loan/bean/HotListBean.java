/*
 * Gson target for a product list reply: data holds total and the list of ListBean rows, each with
 * id, name, logo, money_str, rate and rate_type as strings. Field names match the reply's keys, so
 * renaming a field leaves it null after parsing.
 */
package com.example.cydyb.main.loan.bean;

import java.util.List;

/** Prod.getList: one page of a class's products and the number of pages. */
public class HotListBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One product row, in the form HomeAdapter binds it.
         */
        public static class ListBean {
            private String id;
            private String name;
            private String logo;
            private String money_str;
            private String rate;
            private String rate_type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getMoney_str() {
                return money_str;
            }

            public String getRate() {
                return rate;
            }

            public String getRate_type() {
                return rate_type;
            }
        }
    }
}
