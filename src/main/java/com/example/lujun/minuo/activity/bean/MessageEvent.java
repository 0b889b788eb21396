/*
 * Holds one message string, set once by the constructor and only read back.
 */
package com.example.lujun.minuo.activity.bean;

public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
