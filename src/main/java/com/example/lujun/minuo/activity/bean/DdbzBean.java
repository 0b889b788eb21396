/*
 * Read-only holder of a reply with a status code, a message and a list of result entries, each
 * carrying one string value.
 */
package com.example.lujun.minuo.activity.bean;

import java.util.List;

public class DdbzBean {

    private List<ResultEntity> result;
    private String msg;
    private int code;

    public List<ResultEntity> getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Inner, not static, so each entry belongs to an enclosing DdbzBean instance.
     */
    public class ResultEntity {

        private String value;

        public String getValue() {
            return value;
        }
    }
}
