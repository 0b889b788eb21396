/*
 * Read-only holder for a reply's status code and message text.
 */
package com.example.lujun.minuo.activity.bean;

public class CuidanBean {

    private String msg;
    private int code;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
