/*
 * Single-method callback that passes a product id string to the implementer.
 */
package com.example.lujun.minuo.activity.assistant;

public interface onCallBackListener {
    void updateProduct(String productId);
}
