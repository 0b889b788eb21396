/*
 * Maps one row of the ORMLite table "user", keyed by shopId, holding a goods entry's name, menu
 * id, price, units, image, info, limits and bought quantity. With useGetSet on each column,
 * ORMLite reads and writes the fields through the getters and setters below, and the string
 * constants name the columns for building queries. Column names and field names differ in places,
 * such as buyCount, which is stored as "buyNum".
 */
package com.example.lujun.minuo.activity.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user")
public class UserBean {


    /**
     * shopId is the primary key, so two beans with the same shopId map to the same row.
     */
    @DatabaseField(columnName = "shopId", id = true,unique = true,useGetSet = true)
    private String shopId;

    /**
     * goodName and shopInfo are declared non-null columns, so a save with either one left null
     * fails in the database.
     */
    @DatabaseField(columnName = "goodName",canBeNull = false,useGetSet = true)
    private String goodName;

    @DatabaseField(columnName = "twoMenuId",useGetSet = true)
    private String twoMenuId;

    @DatabaseField(columnName = "shopPrice",useGetSet = true)
    private String shopPrice;


    @DatabaseField(columnName = "shopUnit",useGetSet = true)
    private String shopUnit;


    /**
     * The bought quantity lives in the column "buyNum" (SHOPNUM), not under its field name.
     */
    @DatabaseField(columnName = "buyNum",useGetSet = true)
    private int buyCount;

    /**
     * These two names cross: the field numlimit is stored in column "limit" (LIMIT) and the field
     * limit in column "numlimit" (NUMLIMIT), so a query on LIMIT matches the values of
     * getNumlimit().
     */
    @DatabaseField(columnName = "limit",useGetSet = true)
    private String numlimit;


    @DatabaseField(columnName = "numlimit",useGetSet = true)
    private String limit;

    @DatabaseField(columnName = "haveguige",useGetSet = true)
    private String haveguige;

    @DatabaseField(columnName = "shopImage",useGetSet = true)
    private String shopImage;

    @DatabaseField(columnName = "sellUnit",useGetSet = true)
    private String sellUnit;

    @DatabaseField(canBeNull = false,columnName = "shopInfo",useGetSet = true)
    private String shopInfo;

    /**
     * ORMLite builds each bean from a row through this no-argument constructor and then fills it
     * through the setters.
     */
    public UserBean(){

    }

    //构造方法
    public UserBean(String shopInfo, String shopId, String goodName, String twoMenuId, String shopPrice, String shopUnit, int buyCount, String numlimit, String limit, String haveguige, String shopImage, String sellUnit) {
        // shopInfo comes first in the parameter list, unlike the field order, and numlimit is
        // passed before limit; all arguments but buyCount are Strings, so a swapped order still
        // compiles.
        this.shopId = shopId;
        this.shopInfo=shopInfo;
        this.goodName = goodName;
        this.twoMenuId = twoMenuId;
        this.shopPrice=shopPrice;
        this.shopUnit = shopUnit;
        this.buyCount = buyCount;
        this.numlimit = numlimit;
        this.limit = limit;
        this.haveguige = haveguige;
        this.shopImage=shopImage;
        this.sellUnit=sellUnit;

    }

    public String getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(String shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getTwoMenuId() {
        return twoMenuId;
    }

    public void setTwoMenuId(String twoMenuId) {
        this.twoMenuId = twoMenuId;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getShopUnit() {
        return shopUnit;
    }

    public void setShopUnit(String shopUnit) {
        this.shopUnit = shopUnit;
    }

    public int getBuyCount() {
        return buyCount;
    }

    /**
     * No range check is made, so zero or negative counts are stored as given.
     */
    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getHaveguige() {
        return haveguige;
    }

    public void setHaveguige(String haveguige) {
        this.haveguige = haveguige;
    }

    public String getShopImage() {
        return shopImage;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    public String getNumlimit() {
        return numlimit;
    }

    public void setNumlimit(String numlimit) {
        this.numlimit = numlimit;
    }

    public String getSellUnit() {
        return sellUnit;
    }

    public void setSellUnit(String sellUnit) {
        this.sellUnit = sellUnit;
    }

    @Override
    public String toString() {
        return "UserBean{" +
                "shopId='" + shopId + '\'' +
                ", goodName='" + goodName + '\'' +
                ", twoMenuId='" + twoMenuId + '\'' +
                ", shopPrice=" + shopPrice +
                ", shopUnit='" + shopUnit + '\'' +
                ", buyCount=" + buyCount +
                ", numlimit='" + numlimit + '\'' +
                ", limit='" + limit + '\'' +
                ", haveguige='" + haveguige + '\'' +
                ", shopImage='" + shopImage + '\'' +
                ", sellUnit='" + sellUnit + '\'' +
                ", shopInfo='" + shopInfo + '\'' +
                '}';
    }
    //字段在数据表中的名字
    public static final String ID = "id";
    /**
     * Each constant matches a columnName above, so renaming a column needs both places changed.
     */
    public static final String SHOPID = "shopId";
    public static final String SHOPNAME = "goodName";
    public static final String TWOMENUID = "twoMenuId";
    public static final String SHOPPRICE = "shopPrice";
    public static final String SHOPNUM = "buyNum";
    public static final String SHOPINFO ="shopInfo";
    public static final String SHOPUNIT ="shopUnit";
    public static final String LIMIT ="limit";
    public static final String HAVEGUIGE ="haveguige";
    public static final String SHOPIMAGE ="shopImage";
    public static final String SELLUNIT ="sellUnit";
    public static final String NUMLIMIT ="numlimit";

}
