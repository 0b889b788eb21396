/*
 * Read-only holder of a reply's status code and a single result carrying one string value; it has
 * no message field.
 */
package com.example.lujun.minuo.activity.bean;

public class GongGaoBean {

    private ResultEntity result;
    private int code;

    public ResultEntity getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public class ResultEntity {

        private String value;

        public String getValue() {
            return value;
        }
    }
}
