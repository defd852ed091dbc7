/*
 * Holds the parsed about-page reply; no setter or constructor assigns the fields, so only a
 * reflective parser such as the Gson in Http.post fills them, and any can be null.
 */
package com.example.cydyb.main.my.bean;

import java.util.List;

/** Product.getProductInfo: logo, name and description lines. */
public class AboutBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String product_name;
        private List<String> description;

        public String getLogo() {
            return logo;
        }

        public String getProduct_name() {
            return product_name;
        }

        public List<String> getDescription() {
            return description;
        }
    }
}
