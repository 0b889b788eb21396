/*
 * Single-method callback that hands one String to the implementer.
 */
package com.example.lujun.minuo.activity.assistant;

public interface getDataBackListener {

    void resfh(String date);
}
