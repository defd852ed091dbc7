/*
 * Parsed login reply: ret and msg report the outcome and data.member_id names the member. Nothing
 * here sets them, so they come only through reflective parsing.
 */
package com.example.cydyb.main.my.bean;

/** User.login: the member the phone logged in as. */
public class LoginBean {
    private int ret;
    private String msg;
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String member_id;

        public String getMember_id() {
            return member_id;
        }
    }
}
