/*
 * Read-only holder for a reply's status code and message text.
 */
package com.example.lujun.minuo.activity.bean;

public class InfoBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
