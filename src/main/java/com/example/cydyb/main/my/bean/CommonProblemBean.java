/*
 * Mirrors the problem reply as data.list of title and content pairs. Field names double as the
 * JSON keys a reflective parser such as Gson matches, so renaming one drops that value.
 */
package com.example.cydyb.main.my.bean;

import java.util.List;

/** Product.problem: questions with their answers. */
public class CommonProblemBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
