package com.example.lujun.minuo.activity.bean;

import java.io.Serializable;

/**
 * Serializable bundle of public string order fields, passable wherever Serializable values are
 * accepted.
 */
public class OrderExpress implements Serializable {

    public String orderNo;
    public String orderId;
    public String isCuiDan;
    public String cuidanNum;
    public String state;
}
