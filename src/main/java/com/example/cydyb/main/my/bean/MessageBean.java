package com.example.cydyb.main.my.bean;

import java.util.List;
import java.util.Map;

/** Message.getList: the member's messages, each with title, content and time. */
public class MessageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each message is a plain key-to-string map, so no field names are checked when parsing.
         */
        private List<Map<String, String>> list;

        public List<Map<String, String>> getList() {
            return list;
        }
    }
}
