/*
 * Holds the server endpoints as compile-time string constants. Each one is YM_URL followed by a
 * relative path, so changing the base moves every endpoint at once.
 */
package com.example.lujun.minuo.activity.utils;

public class HttpConstants {
    /**
     * Ends with a slash because the paths below have no leading one. For example, HOME_PAGE_URL is
     * this base followed by app/protype.
     */
    public final static String YM_URL = "http://203.0.113.10/";
    public final static String HOME_PAGE_URL = YM_URL+"app/protype";
    public final static String SYONE_URL = YM_URL+"app/proclass";
    public final static String LOGIN_URL = YM_URL+"app/login";

    public final static String ORDER_LIST_URL = YM_URL+"app/order/list";//获取用户所有订单列表
    public final static String INFO_URL = YM_URL+"app/editinfo";
    public final static String MYINFO = YM_URL+"app/userinfo";

    public final static String SEARCHSHOPMENU = YM_URL+"app/product/prolist";
    public final static String SEARCHSHOPALL = YM_URL+"app/product/list";

    public final static String ISUPDATE = YM_URL+"app/appVersion/get";//版本检测接口
    public final static String GONGGAO = YM_URL+"app/dict/getNotice";//公告
    public final static String WDXX = YM_URL+"app/notify/list";//消息列表
    public final static String ISREAD = YM_URL+"app/notify/isread";//设置为已读
    /**
     * Resolves to the same path as ORDER_LIST_URL, so both constants reach one endpoint.
     */
    public final static String DDLB = YM_URL+"app/order/list";//订单列表
    public final static String CANCLEDD = YM_URL+"app/order/batchRemove";//取消订单
    public final static String CUIDAN = YM_URL+"app/order/reminder";//订单再次催单
    public final static String GETDDXQ = YM_URL+"app/orderbranch/list";//获取订单详情
    public final static String HQDDBZ = YM_URL+"app/dict/getOrdRemarks";

    public final static String GETGUIGE = YM_URL+"app/productSpec/getListByProductId";
    public final static String TJDDJK = YM_URL+"app/order/save";
    public final static String ORDERPAY = YM_URL+"app/topay";
    /**
     * WXEntryActivity calls this after a successful share callback, with id, userId and token
     * added through MyJsonObjectRequest.appendParameter.
     */
    public final static String FENXIANGCG = YM_URL+"app/bContent/share";
    public final static String GERGAOZHI = YM_URL+"app/bContent/list";
    public final static String MYINCOME = YM_URL+"app/bContent/shareList";//我的收益
    public final static String SHOUZHIMINGXI = YM_URL+"app/payrecord/getDetail";
    public final static String RECHARGE = YM_URL+"app/recharge";
}
