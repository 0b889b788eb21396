/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.example.lujun.minuo.activity.bean;

public class SyInfoBean {
}
