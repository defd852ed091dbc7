package com.example.cydyb;

/** The plain server reply: {ret, msg, data}. */
public class BaseData {
    private int ret;
    private String msg;
    private String data;

    public int getRet() {
        return ret;
    }

    /**
     * LoginActivity shows this text as a toast after a code request.
     */
    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
