package com.example.lujun.minuo.activity.bean;

public class InfoBean {

    private int code;

    public int getCode() {
        return code;
    }
}
