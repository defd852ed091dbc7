/*
 * Gson target for the article list reply: ret and a list of DataBean items, each with title, thumb
 * and url. Gson fills the private fields by name, so the names must match the reply's keys.
 */
package com.example.cydyb.main.lettertreasure.bean;

import java.util.List;

/** Raiders.getList: the articles. */
public class ItemBean {
    private int ret;
    private List<DataBean> data;

    public int getRet() {
        return ret;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String thumb;
        private String url;

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }
    }
}
